/*
 * Holds the game's fixed military tuning values as public static final constants, with no methods
 * and no state that changes. The morale and formation labels sit in arrays whose positions match
 * the integer codes declared further down, so a code can index its label directly. In the code
 * shown, SquadronMethods reads xpNeededForLevel to work out a squadron's level. It also reads
 * standardFormation and the formation labels to build a squadron's description text.
 */
package fate.of.nation.game.world.military;

/**
 *
 * This class exists to separate data about military units
 * from their actual containers.
 *
 */

// TODO: have the values for units, leader abilities, company abilities etc.
// in here

@SuppressWarnings("unused")
public class MilitaryData {

	/**
	 * Labels indexed by morale code: normalMorale 0 gives "Normal", brokenMorale 1 gives "Broken"
	 * and routedMorale 2 gives "Routed". The codes and this order must change together, or a code
	 * will pick up the wrong label.
	 */
	public static final String[] morale = { "Normal", "Broken", "Routed" };
	/**
	 * Labels indexed by formation code: standardFormation 0, spreadFormation 1 and noFormation 2.
	 * yourSquadronDescription upper-cases the label for any non-standard code, so spreadFormation
	 * prints " - SPREAD OUT". A code outside 0 to 2 throws ArrayIndexOutOfBoundsException there.
	 */
	public static final String[] formation = { "In formation", "Spread out", "No contact" };

	// cost and build time
	
	public static final int costRecruit = - 500; 
	/**
	 * Kept as a double fraction, unlike the whole-number int costs around it.
	 */
	public static final double minUnitWages = 0.1;

	/**
	 * Strengths are whole head counts: scoutStrength is a tenth of standardStrength, and
	 * krantStrength is twice it.
	 */
	public static final int standardStrength = 500;
	public static final int scoutStrength = 50;
	public static final int krantStrength = 1000;
	/**
	 * Experience thresholds for levels 1 to 10. getLevel counts every entry the XP meets, so
	 * levels run from 0 to 10. XP 25 meets 5, 12 and 20 and gives level 3; XP 4 gives 0; XP 100 or
	 * more gives 10. Keep the entries ascending so that each extra threshold reached means exactly
	 * one more level.
	 */
	public static final int[] xpNeededForLevel = { 5, 12, 20, 27, 37, 48, 60, 73, 87, 100 };

	/**
	 * Integer morale codes that index the morale array; the code for position 0 is normalMorale,
	 * declared further down.
	 */
	public static final int brokenMorale = 1;
	public static final int routedMorale = 2;
	
	/**
	 * Formation codes that index the formation array. yourSquadronDescription prints no formation
	 * text for standardFormation and prints the label for the other two.
	 */
	public static final int standardFormation = 0;
	public static final int spreadFormation = 1;
	public static final int noFormation = 2;

	/**
	 * Fractional values kept as doubles. The three bonus entries are 0.1 each, so basicCCF plus
	 * all three bonuses comes to 1.0.
	 */
	public static final double wagesInsectoidFactor = 0.6;
	public static final double costGoblinFactor = 0.6;
	public static final double basicCCF = 0.7;
	public static final double bonusCCFSO01 = 0.1;
	public static final double bonusCCFSO02 = 0.1;
	public static final double bonusCCFSO03 = 0.1;

	

	// general military unit data
	public static final int basicSightValue = 2;
	/**
	 * Build times by movement class: cavalry and flying both take 100, twice the footmen value of
	 * 50.
	 */
	public static final int buildTimeFootmen = 50;
	public static final int buildTimeCavalry = 100;
	public static final int buildTimeFlying = 100;
	/**
	 * Base initiative by movement class, highest for footmen at 90 and lowest for flying at 30.
	 * All three stay below maxInitiative of 100.
	 */
	public static final int initiativeFootmen = 90;
	public static final int initiativeCavalry = 60;
	public static final int initiativeFlying = 30;

	// standard values for type of armour related to initiative value
	public static final int armourInitiativeHigh = 5;
	/**
	 * Unlike the modifier list further down, these armour adjustments carry their own sign,
	 * running from +5 for high armour through 0 for medium to -5 for none.
	 */
	public static final int armourInitiativeMedium = 0;
	public static final int armourInitiativePoor = -2;
	public static final int armourInitiativeNone = -5;

	// offensive values, SC skill
	public static final int oValueSC01 = 10;
	/**
	 * The nine values rise by one, except for two jumps of two (14 to 16 and 18 to 20), and end at
	 * 20. The CD, SP, RI and WE series below repeat exactly this sequence.
	 */
	public static final int oValueSC02 = 11;
	public static final int oValueSC03 = 12;
	public static final int oValueSC04 = 13;
	public static final int oValueSC05 = 14;
	public static final int oValueSC06 = 16;
	public static final int oValueSC07 = 17;
	public static final int oValueSC08 = 18;
	public static final int oValueSC09 = 20;

	/**
	 * Ability names are stored as display strings. hasAbility matches them with List.contains, so
	 * a lookup must use the exact spelling and case held in SquadronData.abilities, for example
	 * "Beast handler" for abilityBeast. Some strings differ from their field names, such as
	 * "Skirmisher" for abilitySkirmish and "Windrunner" for abilityWind.
	 */
	public static final String abilityAmphibious = "Amphibious";
	public static final String abilityArcher = "Archer";
	public static final String abilityBeast = "Beast handler";
	public static final String abilityBoarding = "Boarding";
	public static final String abilityCavalry = "Cavalry";
	public static final String abilityCave = "Cave runner";
	public static final String abilityCharge = "Charge";
	public static final String abilityCheap = "Cheap construction";
	public static final String abilityConquered = "Conquered settler";
	public static final String abilityCorridors = "Corridors";
	public static final String abilityDeer = "Deer rider";
	public static final String abilityDemon = "Demon";
	public static final String abilityDiscipline = "Discipline";
	public static final String abilityElephant = "Elephant";
	public static final String abilityEngineer = "Engineer";
	public static final String abilityFearless = "Fearless";
	public static final String abilityFireball = "Fireball";
	public static final String abilityFlying = "Flying";
	public static final String abilityFootmen = "Footmen";
	public static final String abilityForced = "Forced militia";
	public static final String abilityForested = "Forested";
	public static final String abilityGalley = "Galley";
	public static final String abilityGoblin = "Goblin warriors";
	public static final String abilityHeavy = "Heavy armour";
	public static final String abilityHills = "Hills";
	public static final String abilityHoly = "Holy";
	public static final String abilityMarine = "Marine";
	public static final String abilityMonk = "Monk";
	public static final String abilityMoranth = "Moranth munitions";
	public static final String abilityOgre = "Ogre";
	public static final String abilityOpen = "Open";
	public static final String abilityPathfinder = "Pathfinder";
	public static final String abilityPike = "Pike";
	public static final String abilityRecruit = "Recruit";
	public static final String abilityRetarget = "Retarget";
	public static final String abilitySaddle = "Saddle";
	public static final String abilitySapper = "Sapper";
	public static final String abilityScout = "Scout";
	public static final String abilitySettler = "Settler";
	public static final String abilitySiege = "Siege"; 
	public static final String abilitySkirmish = "Skirmisher";
	public static final String abilitySpider = "Spider rider";
	public static final String abilityTactics = "Tactics";
	public static final String abilityTransport = "Transport";
	public static final String abilityUndead = "Undead";
	public static final String abilityUnliving = "Unliving";
	public static final String abilityWind = "Windrunner";

	// initiative limits
	public static final int maxInitiative = 100;

	// movement/formation limits
	public static final int maxStoredMovement = 30;
  /**
   * The stored-movement limit and the regeneration limit are both 30, the same as maxMoveFlying.
   */
  public static final int maxMovementRegeneration = 30;
	
	// max values for generated units
	public static final int maxMoveCavalry = 20;
	/**
	 * Ceilings for generated units by class: flying has the highest move at 30 but the lowest A
	 * value at 10, while cavalry has the highest A value at 40.
	 */
	public static final int maxMoveFlying = 30;
	public static final int maxMoveFootmen = 20;
	public static final int maxACavalry = 40;
	public static final int maxAFlying = 10;
	public static final int maxAFootmen = 20;

	// movements regularly gained back per turn
	public static final int moveRegCavalry = 15;
	/**
	 * Each per-turn regeneration value is below its class's maximum move: footmen 10 of 20,
	 * cavalry 15 of 20 and flying 20 of 30.
	 */
	public static final int moveRegFlying = 20;
	public static final int moveRegFootmen = 10;

	// modifiers for special races and abilities
	public static final int bonusInitiativeDeerRider = 10;
	/**
	 * Bonuses and penalties are both stored as positive numbers, so the name prefix, not the sign,
	 * tells which is which. This differs from the armour initiative entries above, which carry a
	 * sign.
	 */
	public static final int bonusInitiativeSpiderRider = 10;
	public static final int bonusInitiativeSaddle = 10;
	public static final int bonusInitiativeElves = 10;
	public static final int bonusHitPointElephant = 1;
	public static final int bonusHitPointOgre = 1;
	public static final int bonusMoveRegDeer = 3;
	public static final int bonusMoveRegSaddle = 5;
	public static final int bonusMoveRegSpider = 3;
	public static final int bonusSightScout = 1;
	public static final int rValueBonusElves = 5;
	public static final int penaltyMoveRegElephant = 5;
	public static final int penaltyMoveRegFlyingDwarf = 3;
	public static final int penaltyMoveRegHeavyCavalry = 3;
	public static final int penaltyMoveRegHeavyFlying = 4;
	public static final int penaltyMoveRegHeavyFootmen = 2;
	public static final int penaltyMoveRegOgre = 2;
	public static final int penaltyMoveRegSiege = 3;
	public static final int penaltyInitiativeOgre = 10;
	public static final int penaltyInitiativePike = 10;
	public static final int penaltyHitPointGoblins = 1;
	public static final int bonusInitiativeWindRunnerCavalry = 10;
	public static final int bonusInitiativeWindRunnerFlying = 10;
	public static final int bonusInitiativeWindRunnerFootmen = 10;
	public static final int bonusInitiativeWindRunnerExtra = 10;
	public static final int flyingSightBonus = 1;
	
	/**
	 * Code 0 in the morale array, labelled "Normal".
	 */
	public static final int normalMorale = 0;

	// start values for generated units
	public static final int startOValue = 4;
	/**
	 * O and D values start at 4; A and R values start at 0.
	 */
	public static final int startDValue = 4;
	public static final int startAValue = 0;
	public static final int startRValue = 0;


	/**
	 * Each zone setting comes as a factor plus a free value. The melee factor (0.05) and melee
	 * free value (10) are twice the ranged and armour ones (0.025 and 5). The free values are
	 * doubles even though they hold whole numbers.
	 */
	public static final double zoneMeleeFactor = 0.05;
	public static final double zoneRangedFactor = 0.025;
	public static final double zoneArmourFactor = 0.025;
	public static final double zoneMeleeFreeValue= 10;
	public static final double zoneRangedFreeValue = 5;
	public static final double zoneArmourFreeValue = 5;
	
	// combat zone values for cavalry
	public static final double zoneMeleeCavalryFactor = 0.03; 
	/**
	 * Cavalry has its own melee and armour pair, with smaller factors (0.03 and 0.015) but the
	 * same free values as the general pair. No cavalry ranged pair is declared.
	 */
	public static final double zoneArmourCavalryFactor = 0.015;
	public static final double zoneMeleeCavalryFreeValue = 10;
	public static final double zoneArmourCavalryFreeValue = 5;
	
	/**
	 * buildTimeCheapFactor is 3, above 1, while the cheap cost factor and the scout build-time
	 * factor are both 0.5.
	 */
	public static final double buildCostCheapFactor = 0.5;
	public static final double buildTimeCheapFactor = 3;
	public static final double buildTimeScoutFactor = 0.5;

	// costs for unit abilities, races and specialisations
	public static final int costAmphibious = 500;
	/**
	 * Costs are listed alphabetically by ability name, matching the order of the ability strings.
	 * Cheap, Conquered, Demon, Holy, Monk, Settler and Undead cost 0. Elephant, Flying and Ogre
	 * share the top cost of 2000.
	 */
	public static final int costArcher = 250; 
	public static final int costBeast = 350;
	public static final int costCavalry = 1500;
	public static final int costCave = 150;
	public static final int costCharge = 500;
	public static final int costCheap = 0;
	public static final int costConquered = 0;
	public static final int costCorridors = 350;
	public static final int costDeer = 250;
	public static final int costDemon = 0;
	public static final int costDiscipline =500;
	public static final int costElephant = 2000;
	public static final int costEngineer = 100;
	public static final int costFearless = 1000;
	public static final int costFlying = 2000;
	public static final int costFootmen = 1000;
	public static final int costForested = 350;
	public static final int costHeavy = 750;
	public static final int costHills = 350;
	public static final int costHoly = 0;
	public static final int costMarine = 250;
	public static final int costMonk = 0;
	public static final int costMoranth = 500;
	public static final int costOgre = 2000;
	public static final int costOpen = 350;
	public static final int costPathfinder = 150;
	public static final int costPike = 600;
	public static final int costRetarget = 300;
	public static final int costSaddle = 200;
	public static final int costSapper = 250;
	public static final int costScout = 200;
	public static final int costSettler = 0;
	public static final int costSiege = 500;
	public static final int costSkirmish = 250;
	public static final int costSpider = 250;
	public static final int costTactics = 500;  
	public static final int costUndead = 0;
	public static final int costUnliving = 500;
	public static final int costWind = 50;
	
  // skill values and bonuses
	public static final int aValueAM01 = 5;
	/**
	 * This series does not follow the common 10-to-20 sequence: it runs from 5 to 20 in uneven
	 * steps of 2, 2, 1, 2, 1, 2, 3 and 2.
	 */
	public static final int aValueAM02 = 7;
	public static final int aValueAM03 = 9;
	public static final int aValueAM04 = 10;
	public static final int aValueAM05 = 12;
	public static final int aValueAM06 = 13;
	public static final int aValueAM07 = 15;
	public static final int aValueAM08 = 18;
	public static final int aValueAM09 = 20;

	/**
	 * The same bonus of 5 at each of the three levels; the MD bonus series below likewise repeat 2
	 * at each level.
	 */
	public static final int aValueBonusMW01 = 5;
	public static final int aValueBonusMW02 = 5;
	public static final int aValueBonusMW03 = 5;

	public static final int dValueCD01 = 10;
	public static final int dValueCD02 = 11;
	public static final int dValueCD03 = 12;
	public static final int dValueCD04 = 13;
	public static final int dValueCD05 = 14;
	public static final int dValueCD06 = 16;
	public static final int dValueCD07 = 17;
	public static final int dValueCD08 = 18;
	public static final int dValueCD09 = 20;

	/**
	 * A single-level series with no 02 to 09 entries; oValueMO01 below has the same value, 7.
	 */
	public static final int dValueMO01 = 7;

	public static final int dValueSP01 = 10;
	public static final int dValueSP02 = 11;
	public static final int dValueSP03 = 12;
	public static final int dValueSP04 = 13;
	public static final int dValueSP05 = 14;
	public static final int dValueSP06 = 16;
	public static final int dValueSP07 = 17;
	public static final int dValueSP08 = 18;
	public static final int dValueSP09 = 20;
	
	public static final int dValueBonusMD01 = 2;
	public static final int dValueBonusMD02 = 2;
	public static final int dValueBonusMD03 = 2;

	public static final int dValueRI01 = 10;
	public static final int dValueRI02 = 11;
	public static final int dValueRI03 = 12;
	public static final int dValueRI04 = 13;
	public static final int dValueRI05 = 14;
	public static final int dValueRI06 = 16;
	public static final int dValueRI07 = 17;
	public static final int dValueRI08 = 18;
	public static final int dValueRI09 = 20;
	
	public static final int oValueBonusMD01 = 2;
	public static final int oValueBonusMD02 = 2;
	public static final int oValueBonusMD03 = 2;

	public static final int oValueMO01 = 7;

	public static final int oValueRI01 = 10;
	public static final int oValueRI02 = 11;
	public static final int oValueRI03 = 12;
	public static final int oValueRI04 = 13;
	public static final int oValueRI05 = 14;
	public static final int oValueRI06 = 16;
	public static final int oValueRI07 = 17;
	public static final int oValueRI08 = 18;
	public static final int oValueRI09 = 20;

	public static final int oValueWE01 = 10;
	public static final int oValueWE02 = 11;
	public static final int oValueWE03 = 12;
	public static final int oValueWE04 = 13;
	public static final int oValueWE05 = 14;
	public static final int oValueWE06 = 16;
	public static final int oValueWE07 = 17;
	public static final int oValueWE08 = 18;
	public static final int oValueWE09 = 20;
	
	/**
	 * Runs from 7 to 15 in steps of one, lower and smoother than the 10-to-20 series above.
	 */
	public static final int rValueAR01 = 7;
	public static final int rValueAR02 = 8;
	public static final int rValueAR03 = 9;
	public static final int rValueAR04 = 10;
	public static final int rValueAR05 = 11;
	public static final int rValueAR06 = 12;
	public static final int rValueAR07 = 13;
	public static final int rValueAR08 = 14;
	public static final int rValueAR09 = 15;

	/**
	 * Armies and fleets share the same size limit of 20.
	 */
	public static final int maxArmySize = 20;
	public static final int maxFleetSize = 20;
	
}
