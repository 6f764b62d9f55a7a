/*
 * Records one pending project: a type code, the sector it applies to, a level and a counter of
 * time remaining. Type, sector and level are fixed at construction. The counter can be shifted
 * with changeTimeLeft or overwritten with setTimeLeft.
 */
package fate.of.nation.game.world.empire;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;

public class Project implements Serializable {
	private static final long serialVersionUID = 7706621722071925167L;
	private int type, level;	
	private Sector sector;
	private int timeLeft;
	/**
	 * Each PROJECT_* constant is an index into this array, so PROJECT_ROAD (3) maps to "road"; the
	 * array order and the constants must stay in step.
	 */
	public static final String[] projectTypes = {"intercept", "castle", "citadel", "road", "cancel", "reinforce", "repair"};
	public static final int PROJECT_INTERCEPT = 0; 
	public static final int PROJECT_CASTLE = 1;
	public static final int PROJECT_CITADEL = 2;
	public static final int PROJECT_ROAD = 3;
	public static final int PROJECT_CANCEL = 4;	
	public static final int PROJECT_REINFORCE = 5;
	public static final int PROJECT_REPAIR = 6;

	public Project(int type, Sector sector, int level, int timeLeft) {
		this.type = type;
		this.sector = sector;		
		this.level = level;
		this.timeLeft = timeLeft;
	}
	
	public int getLevel() {
		return level;
	}
	
	public Sector getSector() {
		return sector;
	}

	public int getType() {
		return type;
	}
	
	public int getTimeLeft() {
		return timeLeft;
	}
	
	/**
	 * Adds value to the counter, so a negative value counts it down; for example timeLeft 3 with
	 * changeTimeLeft(-1) gives 2.
	 */
	public void changeTimeLeft(int value) {
		timeLeft += value;
	}
	
	public void setTimeLeft(int value) {
		timeLeft = value;
	}		
	
}
