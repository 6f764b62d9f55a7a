/*
 * Derives each AI tuning value by adding the matching field from three Behavior records: race,
 * religion and personality. Each getValue method returns that three-way sum, with two kinds of
 * exception. The NAP base value also adds 20 for each NAP the empire has, and the request and
 * extra-data lookups return 1 for an id missing from the race map. All three Behavior references
 * must be non-null for any getValue method to work.
 */
package fate.of.nation.game.ai;

import fate.of.nation.game.ai.advisors.DiplomacyMethods;
import fate.of.nation.game.world.empire.Empire;

import java.io.Serializable;

public class Personality implements Serializable {
	private static final long serialVersionUID = -1390903485374619489L;
	/**
	 * Character type code given as charType; it is stored as is and is not used by any getter in
	 * this class.
	 */
	private int character;
	private Behavior race;
	private Behavior religion;
	private Behavior personality;

	public Personality(int charType, Behavior race,
			Behavior religion, Behavior personality) {

		this.character = charType;
		this.race = race;
		this.religion = religion;
		this.personality = personality;
	}

	/**
	 * For example, race 2, religion 0 and personality 3 give 5. The other plain getters add up in
	 * the same way, so a negative part lowers the total.
	 */
	public int getValueMinTargetDistance() {
		return race.minTargetDistance + religion.minTargetDistance
				+ personality.minTargetDistance;
	}

	public int getValueScoutRadius() {
		return race.scoutRadius + religion.scoutRadius
				+ personality.scoutRadius;
	}

	public int getValueBorderSectorsPerScout() {
		return race.borderSectorsPerScout + religion.borderSectorsPerScout
				+ personality.borderSectorsPerScout;
	}

	public int getValuePatrolFrequency() {
		return race.patrolFrequency + religion.patrolFrequency
				+ personality.patrolFrequency;
	}

	public int getValueTechPriorityFactor() {
		return race.techPriorityFactor + religion.techPriorityFactor
				+ personality.techPriorityFactor;
	}

	public int getValueTechFood() {
		return race.techFood + religion.techFood + personality.techFood;
	}

	public int getValueTechBasic() {
		return race.techBasic + religion.techBasic + personality.techBasic;
	}

	public int getValueTechMilitary() {
		return race.techMilitary + religion.techMilitary
				+ personality.techMilitary;
	}

	public int getValueTechDevelopment() {
		return race.techDevelopment + religion.techDevelopment
				+ personality.techDevelopment;
	}

	public int getValueTechEnchantment() {
		return race.techEnchantment + religion.techEnchantment
				+ personality.techEnchantment;
	}

	public int getValueDiplomaticNormalisation() {
		return race.diplomaticNormalisation + religion.diplomaticNormalisation
				+ personality.diplomaticNormalisation;
	}

	/**
	 * For example, base values 10, 0 and 5 with two NAPs counted by DiplomacyMethods.totalNAPs
	 * give 15 + 2 * 20 = 55. The empire argument is used only for that count.
	 */
	public int getValueDiplomaticNAPBaseValue(Empire empire) {
		return race.diplomaticNAPBaseValue + religion.diplomaticNAPBaseValue
				+ personality.diplomaticNAPBaseValue
				+ (DiplomacyMethods.totalNAPs(empire) * 20);
	}
	
	public int getValueDiplomaticAllianceBaseValue() {
		return race.diplomaticAllianceBaseValue + religion.diplomaticAllianceBaseValue
				+ personality.diplomaticAllianceBaseValue;
	}

	/**
	 * Double factors are added the same way, for example 0.5 + 0.25 + 0.25 = 1.0.
	 */
	public double getValueStandingArmyWagesFactor() {
		return race.standingArmyWagesFactor + religion.standingArmyWagesFactor
				+ personality.standingArmyWagesFactor;
	}

	public double getValueMaxMilitaryWagesFactor() {
		return race.maxMilitaryWagesFactor + religion.maxMilitaryWagesFactor
				+ personality.maxMilitaryWagesFactor;
	}

	public double getValueArmyAggressiveness() {
		return race.armyAggressiveness + religion.armyAggressiveness
				+ personality.armyAggressiveness;
	}

	public double getValuePatrolCavalryFactor() {
		return race.patrolCavalryFactor + religion.patrolCavalryFactor
				+ personality.patrolCavalryFactor;
	}

	public int getValueGarrisonModifier() {
		return race.garrisonModifier + religion.garrisonModifier
				+ personality.garrisonModifier;
	}

	public int getValueExtraInt1() {
		return race.extraInt1 + religion.extraInt1
				+ personality.extraInt1;
	}

	public int getValueMajorSettlementMaxRecruit() {
		return race.majorSettlementMaxRecruit + religion.majorSettlementMaxRecruit
				+ personality.majorSettlementMaxRecruit;
	}

	public int getValueSettlementDensity() {
		return race.settlementDensity + religion.settlementDensity
				+ personality.settlementDensity;
	}

	public double getValueExpandingWillingness() {
		return race.expandingWillingness + religion.expandingWillingness
				+ personality.expandingWillingness;
	}

	/**
	 * Only the race map's keys decide the branch. An id the race map lacks gives 1, whatever the
	 * other maps hold. An id it has is read from all three maps, so religion and personality must
	 * hold every id the race map holds, because their values are unboxed without a check.
	 */
	public double getValueRequestValues(int id) {
		if (race.requestValues.containsKey(id)) return race.requestValues.get(id)
				+ religion.requestValues.get(id)
				+ personality.requestValues.get(id);
		else return 1;
	}

	/**
	 * Follows the same rule as getValueRequestValues, applied to the extraData maps; the fallback
	 * of 1 is returned as is, not as a sum.
	 */
	public double getValueExtraData(int id) {
		if (race.extraData.containsKey(id)) return race.extraData.get(id)
				+ religion.extraData.get(id)
				+ personality.extraData.get(id);
		else return 1;
	}

	public int getCharacter() {
		return character;
	}

	public Behavior getRace() {
		return race;
	}

	public Behavior getReligion() {
		return religion;
	}

	public Behavior getPersonality() {
		return personality;
	}

	public void setCharacter(int character) {
		this.character = character;
	}

	public void setRace(Behavior race) {
		this.race = race;
	}

	public void setReligion(Behavior religion) {
		this.religion = religion;
	}

	public void setPersonality(Behavior personality) {
		this.personality = personality;
	}
}
