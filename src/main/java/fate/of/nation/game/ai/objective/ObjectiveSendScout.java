/*
 * Extends Objective with the map sector and level a scout objective targets, alongside the staging
 * position and priority passed to the parent constructor.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.world.map.Sector;

public class ObjectiveSendScout extends Objective {
	
	private static final long serialVersionUID = 1089167045900898159L;
	
	/**
	 * These hold the target position, which the setters can change after construction.
	 */
	private Sector sector;
	private int level;
	
	public ObjectiveSendScout(int id, int stagingLevel, Sector stagingSector,
			int priority, Sector sector, int level) {
		super(id, stagingLevel, stagingSector, priority);
		
		this.sector = sector;
		this.level = level;
		
	}

	public Sector getSector() {
		return sector;
	}

	public int getLevel() {
		return level;
	}

	public void setSector(Sector sector) {
		this.sector = sector;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
}
