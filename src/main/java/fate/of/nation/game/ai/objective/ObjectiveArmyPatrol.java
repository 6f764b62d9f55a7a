/*
 * Adds no fields or behaviour, so equals and hashCode still compare it with any Objective by id
 * alone.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.world.map.Sector;

public class ObjectiveArmyPatrol extends Objective{
	private static final long serialVersionUID = 4987366326490938169L;
	public ObjectiveArmyPatrol(int type, int id, Sector stagingSector, int stagingLevel) {
		super(type, id, stagingSector, stagingLevel);
	}
	

}
