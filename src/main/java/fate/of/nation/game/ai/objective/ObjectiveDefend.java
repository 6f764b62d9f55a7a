/*
 * Holds the state of a defence objective: which of four defence modes it is in, a turn limit, an
 * enemy strength estimate and a target sector and level, besides the staging sector and level kept
 * by Objective.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.world.map.Sector;

public class ObjectiveDefend extends Objective {

	/**
	 * The status constants below equal the positions of these labels, so defenceTypes[status]
	 * gives a status's label, e.g. STATUS_DEFENSIVE_ATTACK (3) maps to "Hunt and destroy".
	 */
	public static final String[] defenceTypes = new String[] {"Hold position", "Repel enemy incursion", "Guard cave opening", "Hunt and destroy"};

	public static final int STATUS_HOLD_POSITION = 0;
	public static final int STATUS_ENEMY_INCURSION = 1;
	public static final int STATUS_GUARD_CAVE_OPENING = 2;
	public static final int STATUS_DEFENSIVE_ATTACK = 3;

	/**
	 * Maximum hunting distance, fixed at 6.
	 */
	public static final int maximumHuntingDistance = 6;

	private static final long serialVersionUID = -5657101344699366484L;

	/**
	 * Not set by the constructor, so it is 0 until setEnemyStrength is called.
	 */
	private int enemyStrength;
	private int status;
	private int turnLimit;
	
	private Sector sector;
	private int level;
	
	/**
	 * Status, turn limit and target are stored as given; no check ties status to the four defined
	 * constants.
	 */
	public ObjectiveDefend(int id, int parentId, Sector stagingSector, int stagingLevel, int status, int turnLimit, Sector sector, int level){

		super(id, parentId, stagingSector, stagingLevel);

		this.status = status;
		this.turnLimit = turnLimit;

		this.sector = sector;
		this.level = level;

	}

	public int getStatus() {
		return status;
	}

	public int getTurnLimit() {
		return turnLimit;
	}

	public Sector getSector() {
		return sector;
	}

	public int getLevel() {
		return level;
	}

	public int getEnemyStrength() {
		return enemyStrength;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTurnLimit(int turnLimit) {
		this.turnLimit = turnLimit;
	}

	public void setSector(Sector sector) {
		this.sector = sector;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setEnemyStrength(int enemyStrength) {
		this.enemyStrength = enemyStrength;
	}
}
