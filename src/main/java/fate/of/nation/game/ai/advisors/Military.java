/*
 * Keeps one int per unit role, one field each, behind plain getters and setters so the object can
 * be serialized with the rest of the AI state. Every slot starts at -1 and changes only when its
 * setter is called. There is no validation, so any int, including a negative one, is stored as
 * given.
 */
package fate.of.nation.game.ai.advisors;

import java.io.Serializable;

public class Military implements Serializable {
	private static final long serialVersionUID = 1437407571804406482L;
	/**
	 * There are fourteen independent slots. The skirmisher slot is the only one whose field name
	 * does not end in Id, but its accessors still use the SkirmishId spelling.
	 */
	private int settlerId, engineerId, scoutId, scoutFlyingId,
			meleeId, melee_AttackId, melee_DefendId, melee_Skirmisher, melee_GarrisonId, 
			archersId, cavalryId, flyingId, unlivingId, unlivingId2;

	/**
	 * Sets every slot to -1, so a getter returns -1 for any role whose setter has not been called.
	 */
	public Military() {
		this.settlerId = -1;
		this.engineerId = -1;
		this.scoutId = -1;
		this.scoutFlyingId = -1;
		this.meleeId = -1;
		this.melee_AttackId = -1;
		this.melee_DefendId = -1;
		this.melee_Skirmisher = -1;
		this.melee_GarrisonId = -1;
		this.archersId = -1;
		this.cavalryId = -1;
		this.flyingId = -1;
		this.unlivingId = -1;
		this.unlivingId2 = -1;
	}
	
	public int getSettlerId() {
		return settlerId;
	}

	public int getEngineerId() {
		return engineerId;
	}

	public int getScoutId() {
		return scoutId;
	}

	public int getScoutFlyingId() {
		return scoutFlyingId;
	}

	public int getMeleeId() {
		return meleeId;
	}

	public int getMelee_AttackId() {
		return melee_AttackId;
	}

	public int getMelee_DefendId() {
		return melee_DefendId;
	}

	/**
	 * Returns the melee_Skirmisher field, so this getter and setMelee_SkirmishId are the only way
	 * to reach that slot.
	 */
	public int getMelee_SkirmishId() {
		return melee_Skirmisher;
	}

	public int getMelee_GarrisonId() {
		return melee_GarrisonId;
	}

	public int getArchersId() {
		return archersId;
	}

	public int getCavalryId() {
		return cavalryId;
	}

	public int getFlyingId() {
		return flyingId;
	}

	public int getUnlivingId() {
		return unlivingId;
	}

	public int getUnlivingId2() {
		return unlivingId2;
	}
	
	public void setSettlerId(int settlerId) {
		this.settlerId = settlerId;
	}

	public void setEngineerId(int engineerId) {
		this.engineerId = engineerId;
	}

	public void setScoutId(int scoutId) {
		this.scoutId = scoutId;
	}

	public void setScoutFlyingId(int scoutFlyingId) {
		this.scoutFlyingId = scoutFlyingId;
	}

	public void setMeleeId(int meleeId) {
		this.meleeId = meleeId;
	}
	public void setMelee_AttackId(int melee_AttackId) {
		this.melee_AttackId =melee_AttackId;
	}
	public void setMelee_GarrisonId(int melee_GarrisonId) {
		this.melee_GarrisonId = melee_GarrisonId;
	}
	public void setMelee_DefendId(int melee_DefendId) {
		this.melee_DefendId = melee_DefendId;
	}
	/**
	 * Writes the melee_Skirmisher field, the same one getMelee_SkirmishId reads.
	 */
	public void setMelee_SkirmishId(int melee_Skirmisher) {
		this.melee_Skirmisher = melee_Skirmisher;
	}

	public void setArchersId(int archersId) {
		this.archersId = archersId;
	}

	public void setCavalryId(int cavalryId) {
		this.cavalryId = cavalryId;
	}

	public void setFlyingId(int flyingId) {
		this.flyingId = flyingId;
	}

	public void setUnlivingId(int unlivingId) {
		this.unlivingId = unlivingId;
	}
	public void setUnlivingId2(int unlivingId2) {
		this.unlivingId2 = unlivingId2;
	}
}
