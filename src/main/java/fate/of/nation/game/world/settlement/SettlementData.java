/*
 * Gathers the fixed settlement tables as static constants: ability name strings, blockade and
 * corruption factors, tax level codes, and arrays indexed by settlement type or tax level. Nothing
 * is computed here. Other code reads an entry by using a type code or tax code as the array index,
 * so every per-type array must keep one entry per type, in the same order as typeNames.
 * nearbyArmyCorruption has seven entries, falling from 1.0 to 0.0, and is the one array not
 * indexed by either code.
 */
package fate.of.nation.game.world.settlement;

public class SettlementData {
	public static final String abilityClay = "Clay";
	public static final String abilityFishing = "Fishing";
	public static final String abilityGold = "Gold";
	public static final String abilityIron = "Iron";
	public static final String abilityJewels = "Jewels";
	public static final String abilityMaxPop = "MaxPop";
	public static final String abilityQuarry = "Quarry";
	public static final String abilityRecruit = "Recruit";
	public static final String abilityWood = "Wood";
	
	/**
	 * blockadeShipFactor below runs from 1 at type 0 to 5 at type 4 (Capital) and is 0 for types 5
	 * to 12.
	 */
	public static final double blockadeFactorCapitalIncome = 0.5;
	public static final double blockadeSettlementCorruption = 2.0;
	public static final double blockadeSettlementIncome = 0.5;
	public static final double blockadeSettlementMaxPopFromWater = 0.5;
	public static final double expansionFactorTechSO = 1.25;
	public static final double startRecruits = 0.0;
	/**
	 * Tax codes index both taxLevel and taxLevelText; for example, taxLevel_High (2) gives a
	 * modifier of +0.30 and the text "High". Population starts at taxLevel_Normal, whose modifier
	 * is 0.00.
	 */
	public static final int taxLevel_Low = 0;
	public static final int taxLevel_Normal = 1;
	public static final int taxLevel_High = 2;

	// Corruption
	public static final double corruptionExtremeRich = 0.5;
	public static final int corruptionRequiredEvent = 200;
	public static final double corruptionRich = 0.1;
	public static final double corruptionVeryRich = 0.3;
	public static final double maximumArmyCorruption = 1.0;
	
	public static final int minimumPossiblePopulation = 50;
	
	public static final double[] maxRecruitBonus = new double[] {
		1.00,
		1.00,
		1.00,
		1.00,
		2.00,
		0.00,
		0.00,
		0.00,
		0.00,
		0.00,
		0.00,
		0.00,
		0.00,
	};
	
	// Indices: type
	public static final int typeCapital = 4;
	/**
	 * Type codes run from 0 to 12 with no gaps, matching the 13 entries of typeNames and of each
	 * per-type table; Settlement.getType reads typeNames with this code.
	 */
	public static final int typeCapitalMonastery = 10;
	public static final int typeCastle = 6;
	public static final int typeCitadel = 7;
	/**
	 * Reading the tables at index 2 gives the name "City", maxPop 5000, sight 4, garrison 2, 2000
	 * ranking points and settlement corruption 0.4.
	 */
	public static final int typeCity = 2;
	public static final int typeGuildMonastery = 9;
	public static final int typeLizardVillage = 11;
	public static final int typeMinotaurClan = 12;
	public static final int typeMonastery = 8;
	public static final int typeProvinceCapital = 3;
	public static final int typeTown = 1;
	public static final int typeVillage = 0;
	/**
	 * At index 5 the tables give cost 200, maxPop 0, sight 3, garrison 0 and 50 ranking points;
	 * only types 5 to 8 have a nonzero cost.
	 */
	public static final int typeWatchtower = 5;

	// Indices: type
	public static final String[] typeNames = new String[] {
		"Village", 
		"Town", 
		"City", 
		"Province Capital", 
		"Capital", 
		"Watchtower",
		"Castle",
		"Citadel",
		"Monastery",
		"Guild Monastery",
		"Capital Monastery",
		"Lizardmen Village",
		"Minotaur Clan",
	};
	
	// Indices: type
	public static final int[] maxPop = new int[] {
		0,
		2500,
		5000,
		10000,
		10000,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
	};
	
	// Indices: type
	public static final int[] cost = new int[] {
		0, 
		0,
		0,
		0,
		0,
		200,
		2000, 
		5000,
		2000,
		0,
		0,
		0,
		0,
	};

	// Indices: type
	public static final int[] settlementRankingPoints = new int[] {
		500,
		1000,
		2000,
		4000,
		5000,
		50, 
		250,
		500,
		0,
		0,
		0,
		0,
		0,
	};
	
	// Indices: type
	public static final int[] sight = new int[] {
		3,
		3,
		4,
		5,
		5,
		3,
		3,
		4,
		2,
		2,
		4,
		3,
		3,
	};

	// Indices: type
	public static final int[] garrison = new int[] {
		1,
		1,
		2,
		3,
		3,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
	};
	
	// Indices: type
	// Subtracted from the distance to a raid or conquest target: higher values make the type more attractive.
	public static final int[] priorityModifier = new int[] {
		0,
		1,
		2,
		3,
		4,
		0,
		0,
		0,
		0,
		1,
		3,
		0,
		0,
	};
	
	// Indices: type
	public static final int[] blockadeShipFactor = new int[] {
		1,
		2,
		3,
		4,
		5,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
	};
	
	
	// Corruption created by each settlement type.
	//
	// Indices: type
	public static final double[] settlementCorruption = new double[] {
		0.1,
		0.2,
		0.4,
		0.5,
		0.5,
		0.0,
		0.0,
		0.0,
		0.0,
		0.0,
		0.0,
		0.0,
		0.0,
	};

	// Indices: type
	public static final double[] expansionCorruption = new double[] {
		0.05,
		0.10,
		0.15,
		0.25,
		0.00,
		0.01,
		0.05,
		0.10,
		0.00,
		0.00,
		0.00,
		0.00,
		0.00,
	};

	// Indices: type
	public static final double[] expansionCorruptionFactor = new double[] {
		0.15,
		0.30,
		0.60,
		1.00,
		1.00,
		1.00,
		1.00,
		1.00,
		0.00,
		0.00,
		0.00,
		0.00,
		0.00,
	};
	
	// Modifier for each tax level.
	// Indices: taxLevel_Low, taxLevel_Normal, taxLevel_High
	public static final double[] taxLevel = new double[] {
		-0.30,
		0.00,
		0.30,
	};
	
	// Indices: taxLevel
	public static final String[] taxLevelText = new String[] {
		"Low",
		"Normal",
		"High",
	};
	
	
	// Corruption caused by nearby armies.
	public static final double[] nearbyArmyCorruption = new double[] {
		1.0,
		0.5,
		0.4,
		0.3,
		0.2,
		0.1,
		0.0,
	};
}
