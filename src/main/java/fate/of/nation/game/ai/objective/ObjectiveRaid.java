/*
 * Holds a raid objective: a target sector and level, plus wanted counts of archers, cavalry,
 * attacking melee, defending melee and scouts. The constructor passes sector and level to the base
 * objective, but keeps target and sLevel in its own fields. getSector and getLevel here return
 * those own fields. So code reading the sector or level through this class gets the raid target,
 * not the sector given to the base constructor.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.world.map.Sector;

public class ObjectiveRaid extends Objective {

    private static final long serialVersionUID = 98094963190655730L;
    /**
     * Set from the constructor's target argument and read back by getSector.
     */
    private Sector sector;
    private int level;
    private int archers, cavalry, meleeAttack, meleeDefend, scout;

    /**
     * meleeA and meleeD fill meleeAttack and meleeDefend. All counts are stored as given, with no
     * range check.
     */
    public ObjectiveRaid(int id, int type, Sector sector, int level, Sector target, int sLevel, int archers, int cavalry, int meleeA, int meleeD, int scout) {
        super(id, type, sector, level);
        this.sector = target;
        this.level = sLevel;
        this.archers = archers;
        this.cavalry = cavalry;
        this.meleeAttack = meleeA;
        this.meleeDefend = meleeD;
        this.scout = scout;
    }

    public Sector getSector() {
        return sector;
    }

    public void setSector(Sector sector) {
        this.sector = sector;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getArchers() {
        return archers;
    }

    public void setArchers(int archers) {
        this.archers = archers;
    }

    public int getCavalry() {
        return cavalry;
    }

    public void setCavalry(int cavalry) {
        this.cavalry = cavalry;
    }

    public int getMeleeAttack() {
        return meleeAttack;
    }

    public void setMeleeAttack(int meleeAttack) {
        this.meleeAttack = meleeAttack;
    }

    public int getMeleeDefend() {
        return meleeDefend;
    }

    public void setMeleeDefend(int meleeDefend) {
        this.meleeDefend = meleeDefend;
    }

    public int getScout() {
        return scout;
    }

    public void setScout(int scout) {
        this.scout = scout;
    }

}
