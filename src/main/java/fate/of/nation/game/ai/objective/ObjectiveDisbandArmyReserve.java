/*
 * Marks an objective to disband a reserve's armies, carrying only the id, parent id and staging
 * position that Objective stores.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.world.map.Sector;

public class ObjectiveDisbandArmyReserve extends Objective {

	private static final long serialVersionUID = 4396538054723665438L;
	
	public ObjectiveDisbandArmyReserve(int id, int parentId, Sector stagingSector, int stagingLevel){

		super(id, parentId, stagingSector, stagingLevel);
		
		
	}

}
