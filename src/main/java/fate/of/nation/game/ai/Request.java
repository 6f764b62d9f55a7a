/*
 * Describes one request the AI can make. The constructor sets a type code and a priority; tech
 * type, sender id, patrol-cavalry flag, target sector and target level are optional details set
 * afterwards. AI.update starts each turn with an empty list of these.
 */
package fate.of.nation.game.ai;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;

public class Request implements Serializable {
	private static final long serialVersionUID = 298827412084686968L;
	/**
	 * The priority constants fall from 30 for high to 5 for very low; the constructor accepts any
	 * int, not only these.
	 */
	public static final int PRIORITY_HIGH = 30;
	public static final int PRIORITY_MEDIUM = 20;
	public static final int PRIORITY_LOW = 10;
	public static final int PRIORITY_VERY_LOW = 5;
	/**
	 * Request type codes run from 0 to 19, with no constant for 6.
	 */
	public static final int REQUEST_SCOUTS = 0;
	public static final int REQUEST_GARRISON = 1;
	public static final int REQUEST_TECH = 2;
	public static final int REQUEST_POPULATION = 3;
	public static final int REQUEST_ROAD = 4;
	public static final int REQUEST_NEW_SETTLEMENT = 5;
	public static final int REQUEST_CONQUER_SETTLEMENT = 7;
	public static final int REQUEST_REPEL_ENEMY_INCURSION = 8;
	public static final int REQUEST_GUARD_CAVE_OPENING = 9;
	public static final int REQUEST_RAID = 10;
	public static final int REQUEST_ARMY_RESERVES = 11;
	public static final int REQUEST_ATTACK_NEUTRAL = 12;
	public static final int REQUEST_UPGRADE_ARMY = 13;
	public static final int REQUEST_PATROL_FLEET = 14;
	public static final int REQUEST_NAVAL_FLEET= 15;
	public static final int REQUEST_DISBAND_ARMY_RESERVES = 16;
	public static final int REQUEST_BLOCKADE = 17;
	public static final int REQUEST_LIFT_BLOCKADE = 18;
	public static final int REQUEST_SUPPORT_ALLY = 19;

	private int request;
	private int priority;
	/**
	 * Fields not set by the constructor keep Java defaults until their setters run: null for
	 * techType and targetSector, 0 for senderId and targetLevel, and false for patrolCavalry.
	 */
	private String techType;
	private int senderId;
	private boolean patrolCavalry;
	private Sector targetSector;
	private int targetLevel;

	public Request(int request, int priority) {
		this.request = request;
		this.priority = priority;
	}

	public int getRequest() {
		return request;
	}

	public int getPriority() {
		return priority;
	}

	public String getTechType() {
		return techType;
	}

	public int getSenderId() {
		return senderId;
	}

	public boolean getPatrolCavalry() {
		return patrolCavalry;
	}

	public Sector getTargetSector() {
		return targetSector;
	}

	public int getTargetLevel() {
		return targetLevel;
	}

	public void setRequest(int request) {
		this.request = request;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setTechType(String techType) {
		this.techType = techType;
	}

	public void setSenderId(int senderId) {
		this.senderId = senderId;
	}

	public void setPatrolCavalry(boolean patrolCavalry) {
		this.patrolCavalry = patrolCavalry;
	}

	public void setTargetSector(Sector targetSector) {
		this.targetSector = targetSector;
	}

	public void setTargetLevel(int targetLevel) {
		this.targetLevel = targetLevel;
	}
}
