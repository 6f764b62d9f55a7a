/*
 * Stores one immutable set of AI tuning numbers: scouting, patrol, tech weights, diplomacy base
 * values, military wage and aggression factors, garrison, recruitment, settlement density and
 * expansion. Personality keeps three instances, for race, religion and personality, and adds the
 * matching fields together to get each value the AI uses. All fields are public and final, but the
 * two maps are kept by reference, so later changes to those map objects still show through.
 */
package fate.of.nation.game.ai;

import java.io.Serializable;
import java.util.Map;

public class Behavior implements Serializable {
	private static final long serialVersionUID = -3202996281462451211L;
	public final int scoutRadius;
	public final int borderSectorsPerScout;
	public final int minTargetDistance;
	public final int patrolFrequency; // turn interval when patrols are made
	public final int techPriorityFactor;
	public final int techFood;
	public final int techBasic;
	public final int techMilitary;
	public final int techDevelopment;
	public final int techEnchantment;
	public final int diplomaticNormalisation;
	public final int diplomaticNAPBaseValue;
	public final int diplomaticAllianceBaseValue;
	public final double standingArmyWagesFactor;
	public final double maxMilitaryWagesFactor;
	public final double armyAggressiveness;
	public final double patrolCavalryFactor;
	public final int garrisonModifier;
	public final int extraInt1;
	public final int majorSettlementMaxRecruit;
	public final int settlementDensity;
	public final double expandingWillingness;
	/**
	 * Read by Personality.getValueRequestValues, which checks only the race instance's keys and
	 * then reads the same id from all three instances.
	 */
	public final Map<Integer, Double> requestValues;
	/**
	 * Looked up the same way as requestValues, through Personality.getValueExtraData.
	 */
	public final Map<Integer, Double> extraData;

	/**
	 * Arguments are assigned purely by position, and many neighbouring parameters share the type
	 * int or double. Swapping two of them still compiles and silently changes the tuning.
	 */
	public Behavior(int scoutRadius, int borderSectorsPerScout,
			int minTargetDistance, int patrolFrequency, int techPriorityFactor,
			int techFood, int techBasic, int techMilitary, int techDevelopment,
			int techEnchantment, int diplomaticNormalisation,
			int diplomaticNAPBaseValue, int diplomaticAllianceBaseValue,
			double standingArmyWagesFactor, double maxMilitaryWagesFactor,
			double armyAggressiveness, double patrolCavalryFactor, int garrisonModifier,
			int extraInt1, int majorSettlementMaxRecruit, int settlementDensity,
			double expandingWillingness,
			Map<Integer, Double> requestValues,
			Map<Integer, Double> extraData) {
		this.scoutRadius = scoutRadius;
		this.borderSectorsPerScout = borderSectorsPerScout;
		this.minTargetDistance = minTargetDistance;
		this.patrolFrequency = patrolFrequency;
		this.techPriorityFactor = techPriorityFactor;
		this.techFood = techFood;
		this.techBasic = techBasic;
		this.techMilitary = techMilitary;
		this.techDevelopment = techDevelopment;
		this.techEnchantment = techEnchantment;
		this.diplomaticNormalisation = diplomaticNormalisation;
		this.diplomaticNAPBaseValue = diplomaticNAPBaseValue;
		this.diplomaticAllianceBaseValue = diplomaticAllianceBaseValue;
		this.standingArmyWagesFactor = standingArmyWagesFactor;
		this.maxMilitaryWagesFactor = maxMilitaryWagesFactor;
		this.armyAggressiveness = armyAggressiveness;
		this.patrolCavalryFactor = patrolCavalryFactor;
		this.garrisonModifier = garrisonModifier;
		this.extraInt1 = extraInt1;
		this.majorSettlementMaxRecruit = majorSettlementMaxRecruit;
		this.settlementDensity = settlementDensity;
		this.expandingWillingness = expandingWillingness;
		this.requestValues = requestValues;
		this.extraData = extraData;
	}
}
