/*
 * Objective subtype that adds nothing of its own; its constructor passes id, target level, target
 * sector and AI id to Objective.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.world.map.Sector;

public class ObjectiveArmyReserve extends Objective {

    private static final long serialVersionUID = 7018679466804079579L;

    public ObjectiveArmyReserve(int objectiveId, int targetLevel, Sector targetSector, int aiID) {
        super(objectiveId, targetLevel, targetSector, aiID);
    }

}
