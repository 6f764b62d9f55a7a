package fate.of.nation.game.ai.objective;

import fate.of.nation.game.world.map.Sector;

/**
 * Status starts at 1, while fleets gather at the staging sector, and moves to 2, when they engage
 * near the target.
 */
public class ObjectiveLiftBlockade extends Objective {

    private static final long serialVersionUID = 8078147236555768910L;
    /**
     * Sector of the settlement under blockade.
     */
    private Sector target;
    /**
     * Estimate enemy commerce raiders involved in the blockade.
     */
    private int enemyShips;
    /**
     * Timer stays -1 until status 2 arms it with 5.
     */
    private int status, timer;

    public ObjectiveLiftBlockade(int id, int type, Sector sector, int level, Sector target, int enemyShips) {
        super(id, type, sector, level);
        this.target = target;
        this.enemyShips = enemyShips;
        this.status = 1;
        //timer is set when status is 2. When this value reaches 0 and no enemy fleet is found, the objective is completed.
        this.timer = -1;
    }

    public int getEnemyShips() {
        return enemyShips;
    }

    public int getStatus() {
        return status;
    }

    public Sector getTarget() {
        return target;
    }

    public int getTimer() {
        return timer;
    }

    public void setEnemyShips(int enemyShips) {
        this.enemyShips = enemyShips;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimer(int timer) {
        this.timer = timer;
    }

    public void setTarget(Sector target) {
        this.target = target;
    }

}
