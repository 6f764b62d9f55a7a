/*
 * Holds the state of a road-building objective: a status phase, a target sector and level, and
 * counts of engineers and escorts, on top of the staging sector and level kept by Objective.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.world.map.Sector;

public class ObjectiveBuildRoad extends Objective {

	/**
	 * Five status phases numbered 0 to 4 for the status field.
	 */
	public static final int BUILD_RESOURCES = 0;
	public static final int REACH_STAGING_SECTOR = 1;
	public static final int EXECUTE_OBJECTIVE = 2;
	public static final int RETURN_TO_STAGING_SECTOR = 3;
	public static final int RETURN_TO_TARGET_SECTOR = 4;
	
	private static final long serialVersionUID = 2831251533152288412L;
	
	/**
	 * Stores one of the phase constants above; the constructor sets it from its argument.
	 */
	private int status;
	
	private Sector sector;
	private int level;
	
	/**
	 * Engineer and escort counts are set only through the constructor or setters.
	 */
	private int engineers;
	private int escorts;
	
	public ObjectiveBuildRoad(int id, int parentId, Sector stagingSector, int stagingLevel, int status, Sector sector, int level, int engineers, int escorts){
		
		super(id, parentId, stagingSector, stagingLevel);
		
		this.status = status;
		this.sector = sector;
		this.level = level;
		this.engineers = engineers;
		this.escorts = escorts;
	}

	public int getStatus() {
		return status;
	}

	public Sector getSector() {
		return sector;
	}

	public int getLevel() {
		return level;
	}

	public int getEngineers() {
		return engineers;
	}

	public int getEscorts() {
		return escorts;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSector(Sector sector) {
		this.sector = sector;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setEngineers(int engineers) {
		this.engineers = engineers;
	}

	public void setEscorts(int escorts) {
		this.escorts = escorts;
	}

}
