/*
 * Holds game-wide constants, all public static final, so the class keeps no instance state and
 * callers read values straight through the class name. Integer codes cover difficulty, empire
 * kinds, leader kinds, races, religions and victory conditions. Doubles and ints hold starting
 * values, growth, tax, faith and neutral-faction tuning. The String arrays are lookup tables read
 * by position, so their order must follow the matching codes: race[RACE_ELF] is "Elf". Only the
 * array references are final; a write to an element is seen by every reader.
 */
package fate.of.nation.game.world;

public class WorldData {
        
	/**
	 * Difficulty codes run from 1 to 4, and none of them is 0.
	 */
	public static final int DIFFICULTY_NORMAL = 1;
	public static final int DIFFICULTY_HARD = 2;
	public static final int DIFFICULTY_VERY_HARD = 3;
	public static final int DIFFICULTY_IMPOSSIBLE = 4;

	/**
	 * Empire kind codes; the neutral factions further down use separate numbers from 101 up rather
	 * than these codes.
	 */
	public static final int EMPIRE_TYPE_EMPIRE = 1;
	public static final int EMPIRE_TYPE_NEUTRALS = 2;
                
    public static final int LEADER_TYPE_COMMANDER = 1;
    public static final int LEADER_TYPE_EMPEROR = 2;
    public static final int LEADER_TYPE_GOVERNOR = 3;    
    public static final int LEADER_TYPE_HEIR = 4;
    public static final int LEADER_TYPE_MAGE = 5;
	public static final int LEADER_TYPE_WARRIOR = 6;
    
    //NOTE: these are also used as array indexes
    public static final int RACE_ALL = 0;
	/**
	 * Each race code from 0 to 9 is the position of that race in race, armyName, garrisonName,
	 * patrolName, scoutName and squadronName. Adding a race therefore means inserting it at the
	 * same index in every one of those arrays.
	 */
	public static final int RACE_NEUTRALS = 1;
	public static final int RACE_DWARF = 2;
	public static final int RACE_ELF = 3;
    public static final int RACE_ENDE = 4;
    public static final int RACE_GREENSKIN = 5;
    public static final int RACE_HUMAN = 6;
    public static final int RACE_KRANT = 7;
    public static final int RACE_MEVARO = 8;
    public static final int RACE_RANDOM = 9;
     
	/**
	 * Religion codes run from 0 for none to 10 for random, the same range as the eleven entries of
	 * religions below.
	 */
	public static final int RELIGION_NONE = 0;
    public static final int RELIGION_CASH_IS_KING = 1;
    public static final int RELIGION_MYSTICISM = 2;
    public static final int RELIGION_PROTECTION_OF_THE_WEAK = 3;
	public static final int RELIGION_STRENGTH_IN_NEUTRALITY = 4;
	public static final int RELIGION_STRENGTH_OF_MIND = 5;
	public static final int RELIGION_SURVIVAL_OF_THE_STRONGEST = 6;
	public static final int RELIGION_THERE_CAN_BE_ONLY_ONE = 7;    
    public static final int RELIGION_WISDOM_OF_THE_AGES = 8;
	public static final int RELIGION_WORKING_THE_LAND = 9;
	public static final int RELIGION_RANDOM = 10;
	
	/**
	 * Victory codes run from 1 to 4; the two doubles placed between them are thresholds, not
	 * codes.
	 */
	public static final int VICTORY_CONDITION_DOMINATOR = 1;
	public static final int VICTORY_CONDITION_SOLE_SURVIVOR = 2;
	public static final int VICTORY_CONDITION_HEAD_OF_THE_PACK = 3;
	public static final double VICTORY_CONDITION_HEAD_OF_THE_PACK_MIN = 3.0;
	public static final int VICTORY_CONDITION_LORD_OF_THE_REALMS = 4;
	public static final double VICTORY_CONDITION_LORD_OF_THE_REALMS_MIN = 0.65;

	/**
	 * Advanced start values are higher than the standard ones for the same case, for example
	 * capital 15000 against 10000 and Krant capital 18000 against 12000. The Ende slaves variants
	 * are higher than plain Ende: 10000 against 5000.
	 */
	public static final double advancedStartCapital = 15000;
	public static final double advancedStartEndeCapital = 5000;
	public static final double advancedStartEndeSlavesCapital = 10000;
	public static final double advancedStartEndeSlavesTown = 3500;
	public static final double advancedStartEndeTown = 1500;
	public static final double advancedStartKrantCapital = 18000;
	public static final double advancedStartKrantTown = 6000;
	public static final double advancedStartTown = 5000;
	public static final double standardStartCapital = 10000;
	public static final double standardStartEndeCapital = 3500;
	public static final double standardStartEndeSlavesCapital = 6500;
	public static final double standardStartKrantCapital = 12000;
	public static final int startTreasury = 25000;

	public static final double advancedImproveChance = 0.8;
	public static final int advancedImproveLevel = 1;
	public static final int advancedImproveRange = 2;
	public static final double primaryResearch = 0.7;
	public static final double oneTechResearch = 0.9;
	
	/**
	 * Of the season birthrate modifiers, summer at 1.0 is the largest, while spring at 0.67 and
	 * winter at 0.33 are about two thirds and one third of it.
	 */
	public static final double birthrateSummerModifier = 1.0;
	public static final double birthrateWinterModifier = 0.33;
	public static final double birthrateSpringModifier = 0.67;
	public static final double birthrateCompanyModifier = 0.8;
	
	public static final double chanceStableWeather = 0.5;
	public static final double birthRateMaxModifier = 0.05;
	public static final double deathRateMaxModifier = 0.05;
	public static final double birthrateHighPopModifier = 0.15;
	
	public static final double amphibiousMaxPopModifier = 0.5;
	public static final double elvenMaxPopModifier = 0.5;
	public static final double elvenForestMaxPopModifier = 2.0;
	public static final double socialAdvancementMaxPopBoost = 1.25;
	
	public static final int starvationBaseNumber = 25;
	public static final double starvationModifier = 7.5;
	public static final double starvationDeathRateMax = 0.125;
	
	public static final double taxPerCitizen = 0.5;

	public static final double riverBonus = 2.0;
	public static final double farmBonusPerLevel = 1.0;
	
	public static final int startMovePoints = 10; //starting move points
	public static final int startForestRange = 1;
	public static final int costPerRoadSector = 100;
	
	public static final double convertToForestChance = 0.8;
	public static final double convertToSwampChance = 0.8;
	
	public static final double garrisonedWages = 0.75;

	//Religious attraction
	public static final double attractionEmpireReligion = 12.0;
	/**
	 * The inquisition attraction of 20.0 exceeds the empire-religion attraction of 12.0, and
	 * attractionMin equals attractionOtherReligion at 1.0.
	 */
	public static final double attractionInquisitionBonus = 20.0;
	public static final double attractionMin = 1.0;
	public static final double attractionOtherReligion = 1.0;

	//Faith Bonus
	public static final double faithMaximumBonus = 1.0;
	public static final double faithAdditionalBonus = 0.2;
	
	public static final int lifespanEventFaithBasic = 15;
	public static final int lifespanEventFaithRandom = 11;
	
	//Settlement
	public static final int [] settlementMaxBuildings = {0, 500, 1000, 1500, 2000, 2500, 3000, 3500, 4000, 4500, 5000, 6000, 7000, 8000, 9000, 10000, 11500, 13000, 14500, 16000, 17500, 19000, 20500, 22000, 23500, 25000, 27500, 30000, 32500, 35000, 37500, 40000, 42500, 45000, 47500, 50000, 55000, 60000, 65000, 70000, 75000, 80000, 85000, 90000, 95000, 100000, 110000, 120000, 130000, 140000, 150000, 160000, 170000, 180000, 190000, 200000, 220000, 240000, 260000, 280000, 300000, 350000, 400000, 450000, 500000};
	
	//Religion bonus to citizens
	public static final double [] taxBonuses = {0.0, 0.1, 0.25, 0.5};
	/**
	 * Like taxBonuses above, each religion bonus array to citizens holds four entries, and index 0
	 * is zero in every one of them.
	 */
	public static final double [] researchBonuses = {0.0, 0.1, 0.25, 0.5};
	public static final double [] maxPopBonus = {0.0, 0.1, 0.15, 0.2};
	public static final double [] recruitBonus = {0.0, 0.01, 0.025, 0.05};
	public static final int [] loyaltyBonuses = {0, 3, 5, 10};
	public static final int [] garrisonBonus = {0, 0, 1, 1};
	/**
	 * Unlike the other bonus tables, corruptionBonus holds only zero or negative values: 0, -1,
	 * -2.5 and -5.
	 */
	public static final double [] corruptionBonus = {0.0, -1, -2.5, -5};
	
	//Religion bonus to units
	public static final int [] companyProductionBonus = {0, 10, 25, 50};
	/**
	 * Like companyProductionBonus above, the unit bonus arrays have four entries starting at 0.
	 * Buildings run 0, 5, 10, 20, and squadrons run 0, 25, 50, 100.
	 */
	public static final int [] buildingProductionBonus = {0, 5, 10, 20};
	public static final int [] squadronProductionBonus = {0, 25, 50, 100};
	
	//World Size
	public static final int [] maxPopulation = {5000, 10000, 35000};
	/**
	 * Index for index with maxPopulation above, each Krant limit is higher: 6000 against 5000 at
	 * index 0, and 40000 against 35000 at index 2.
	 */
	public static final int [] maxPopulationKrant = {6000, 12000, 40000};
    					
	public static final String [] mapNames = {"Netherworld", "Surface", "Heaven"};
	public static final String [] race = {"All", "Neutrals", "Dwarf", "Elf", "Ende", "Greenskin", "Human", "Krant", "Mevaro", "Random"};
	/**
	 * Race-indexed unit names: armyName[RACE_DWARF] is "Clan", while the All, Neutrals and Random
	 * slots use the generic word, as they do in the four arrays that follow.
	 */
	public static final String [] armyName = {"Army", "Army", "Clan", "Raiders", "Warriors", "Horde", "Army", "Flood", "Crawler", "Army"};
	public static final String [] garrisonName = {"Army", "Army", "Shields", "Guardians", "Troopers", "Wall Huggers", "Garrison", "Swarm", "Crawler", "Army"};
	public static final String [] patrolName = {"Company", "Company", "Runner", "Ranger", "Hunter", "Cave Warrior", "Patrol", "Pack", "Crawler", "Company"};
	public static final String [] scoutName = {"Scout", "Scout", "Spotter", "Pathfinder", "Shadows", "Creeper", "Scout", "Watcher", "Crawler", "Scout"};
	public static final String [] squadronName = {"Squadron", "Squadron", "Group", "Sail", "Squadron", "Squadron", "Flotilla", "Squadron", "Squadron", "Squadron"};
	/**
	 * Eleven entries, with 0.0 at index 0, then 0.2, 0.15, 0.1, and 0.05 from index 4 on. The
	 * dragon array below has the same shape with larger values, 0.9 down to 0.5.
	 */
	public static final double [] ghoulsChanceDecreaseForEachGhoul = {0.0, 0.2, 0.15, 0.1, 0.05, 0.05, 0.05, 0.05, 0.05, 0.05, 0.05};
	public static final double [] dragonsChanceDecreaseForEachDragon = {0.0, 0.9, 0.75, 0.6, 0.5, 0.5, 0.5, 0.5, 0.5, 0.5, 0.5};
	
	/**
	 * Indexed by the religion codes above, so religions[RELIGION_SURVIVAL_OF_THE_STRONGEST] is
	 * "Survival of the strongest".
	 */
	public static final String [] religions = {"None", "Cash is king", "Mysticism", "Protection of the weak", "Strength in neutrality", "Strength of Mind", "Survival of the strongest", "There can be only one", "Wisdom of the ages", "Working the land", "Random"};                      
	/**
	 * Index 0 is an empty string because leader codes start at 1, so leaders[LEADER_TYPE_MAGE] is
	 * "Mage".
	 */
	public static final String [] leaders = {"", "Commander", "Emperor", "Governor", "Heir", "Mage", "Warrior"};
		
	public static final int [] researchPoints = {10, 20, 35, 50, 100};

	//Neutral background teams
	public static final int lizardEmpireNumber = 101;
	/**
	 * Together with lizardEmpireNumber above, the four neutral faction numbers run from 101 to 104
	 * in the order lizards, minotaurs, ghouls, dragons.
	 */
	public static final int minotaurEmpireNumber = 102;
	public static final int ghoulsEmpireNumber = 103;
	public static final int dragonsEmpireNumber = 104;

	//Options (human players only)
	public static final int cost_Purchase_Governor = 5000;
	/**
	 * Buying a commander costs twice as much as buying a governor, 10000 against 5000.
	 */
	public static final int cost_Purchase_Commander = 10000;

	//Lizardmen
	public static final String lizardCreateUnitName = "Lizardmen";	
	/**
	 * Each neutral faction's two name strings hold the same text, here "Lizardmen", and the same
	 * holds for the minotaur, ghoul and dragon pairs.
	 */
	public static final String neutralNameLizard = "Lizardmen";
	public static final int lizardRadiusOfInterest = 5;
	public static final double lizardSoldierRatio = 0.50;
	/**
	 * The nest cap of 2500 equals lizardBuildTroopPop. At 50 per growth step, going from 0 to the
	 * cap takes 50 steps.
	 */
	public static final int lizardMaxNestPop = 2500;	
	public static final int lizardPopGrowth = 50;	
	public static final int lizardMinDistanceVillages = 7;
	public static final int lizardBuildTroopPop = 2500;
	public static final int lizardNumberPatrolArmies = 5;
	
	//Minotaurs
	public static final String minotaurCreateUnitName = "Minotaurs";	
	public static final String neutralNameMinotaur = "Minotaurs";
	public static final double minotaurRaidChance = 0.5;
	public static final double minotaurSoldierRatio = 0.6;
	public static final double minotaurNewClanChance = 0.1;
	/**
	 * At 25 per growth step, going from 0 to the cap of 2000 takes 80 steps, and
	 * minotaurBuildTroopPop of 1500 lies below that cap.
	 */
	public static final int minotaurMaxPopulation = 2000;	
	public static final int minotaurPopGrowth = 25;	
	public static final int minotaurMinDistanceClans = 3;
	public static final int minotaurBuildTroopPop = 1500;
	
	//Ghouls
	public static final double ghoulsStartChance = 1.0;
	public static final double ghoulsMinChance = 0.025;
	public static final double ghoulsTurnChanceDecrease = 0.003;
	public static final String neutralNameGhouls = "Ghouls";
	public static final String ghoulsCreateUnitName = "Ghouls";	
	public static final int ghoulsSafetyRange = 3;

	//Dragons
	public static final double dragonsStartChance = 0.025;
	public static final double dragonsMaxChance = 0.25;
	public static final double dragonsTurnChanceIncrease = 0.005;
	public static final double dragonsRaidChance = 0.25;
	public static final String neutralNameDragons = "Dragons";
	public static final String dragonsCreateUnitName = "Dragons";	
	public static final int dragonsArrivalTurn = 125;
	public static final int dragonsSafetyRange = 3;
	
	//Neutral Outposts 
	public static final int neutralOutpostStrengthValue = 100;

	/**
	 * The bounds for a religion faith change lie between 0.03 and 0.05.
	 */
	public static final double maxChangeReligionFaith = 0.05;
	public static final double minChangeReligionFaith = 0.03;
	
}
