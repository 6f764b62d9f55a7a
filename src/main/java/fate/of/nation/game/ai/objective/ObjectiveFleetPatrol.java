/*
 * Declares the fleet patrol objective, which adds no state and passes id, score, sector and level
 * to Objective.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.world.map.Sector;

public class ObjectiveFleetPatrol extends Objective
{
	private static final long serialVersionUID = 6907568356793968468L;

	public ObjectiveFleetPatrol(int id, int score, Sector sector, int level)
	{
		super(id, score, sector, level);

	}
	
}
