/*
 * Objective that adds a target sector to the staging sector and level held by Objective;
 * ObjectiveBlockadeMethods looks up the target on the staging level's map.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.world.map.Sector;

public class ObjectiveBlockade extends Objective {
    private static final long serialVersionUID = 8014670462805675570L;

    private Sector target;

    public ObjectiveBlockade(int id, int empireId, Sector stagingSector, int stagingLevel, Sector target) {
        super(id, empireId, stagingSector, stagingLevel);
        this.target = target;
    }

    public Sector getTarget() {
        return target;
    }

    public void setTarget(Sector target) {
        this.target = target;
    }

}
