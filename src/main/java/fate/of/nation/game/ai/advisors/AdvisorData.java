/*
 * Static tuning table for the AI advisors: thresholds, caps, fractions, per-index arrays and
 * per-race company design names. It holds no state and has no methods. Each value is read directly
 * by advisor code; for example, the civilian advisor uses minBalanceNewSettlement,
 * increasedExpansionFactor and turnsIncreasedExpansion. The design_ constants (0–9) index each
 * companyDesign array, and every one of those arrays has ten entries.
 */
package fate.of.nation.game.ai.advisors;

public class AdvisorData {

    public static final int normaliseTimer = -1;

    public static final int minTurnsSinceEncountered = 5;

    // Value of sector terrain
    public static final int terrainValueDwarf = 350;
    /**
     * Both races currently get the same terrain value, 350.
     */
    public static final int terrainValueElf = 350;

    // Value of resources
    public static final int resourceValueWood = 75;
    public static final int resourceValueClay = 115;
    public static final int resourceValueGold = 150;
    public static final int resourceValueIron = 225;
    public static final int resourceValueJewels = 75;
    public static final int resourceValueQuarry = 115;

    /**
     * The suffixed resource values are each higher than their plain counterparts: clay and quarry
     * rise from 115 to 175, gold from 150 to 350, jewels from 75 to 200, and iron from 225 to 350.
     */
    public static final int defenceValueProtectionOfTheWeak = 175;
    public static final int resourceValueClayWorkingTheLand = 175;
    public static final int resourceValueQuarryWorkingTheLand = 175;
    public static final int resourceValueGoldCashIsKing = 350;
    public static final int resourceValueJewelsCashIsKing = 200;
    public static final int resourceValueIronThereCanBeOnlyOne = 350;

    /**
     * These are three alternative caps on the number of wars (2, 3 and 1), chosen by the caller.
     */
    public static final int maxWarsStandard = 2;
    public static final int maxWarsOnlyOne = 3;
    public static final int maxWarsProtection = 1;

    // We don't surrender if we have this many cities or more
    public static final int surrenderMaxCities = 2;
    // or this many capitals
    public static final int surrenderMaxCapitals = 0;

    // We don't accept demand vassal from empire when we have this many
    // capitals or more
    public static final int acceptDemandVassalMaxCapitals = 2;
    // and relation to enemy is at least this good
    public static final int acceptDemandVassalRelation = 150;

    /**
     * These are fractions between 0 and 1, not whole percentages; for example, 0.5 means one half.
     */
    public static final double patrolFleetPercentage = 0.5;
    public static final double disbandArmyReservePercentage = 0.3;
    public static final double standingFleetPercentage = 0.3;

    public static final int breakNAPRelationValue = 30;

    public static final int rebelRelationValue = 150;

    /**
     * Has thirteen entries, read by index. Only indices 2, 3 and 4 are nonzero (1, 2 and 2), so an
     * index outside 0–12 throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] wantedPatrolArmies = new int[]{0, 0, 1, 2, 2, 0,
            0, 0, 0, 0, 0, 0, 0};

    /**
     * Also has thirteen entries. All values are at most 1.0, the first five are below 1.0, and
     * index 3 or 4 gives the lowest value, 0.5.
     */
    public static final double[] enemyThreatInsideSettlement = new double[]{
            0.8, 0.8, 0.75, 0.5, 0.5, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0};

    public static final int declareFriendship = 5;

    // Thresholds for increased expansion as game progress
    public static final int turnsIncreasedExpansion = 50;
    /**
     * The civilian advisor computes 0.5 minus turn times this factor. At turn 10 that gives 0.4,
     * and it reaches 0 at turn 50, which equals turnsIncreasedExpansion; after that turn the
     * advisor forces the bonus to 0.
     */
    public static final double increasedExpansionFactor = 0.01;

    public static final int conquestLowPriorityTurn = 25;
    public static final int conquestMediumPriorityTurn = 75;

    public static final int turns_lostSettlement = 10;
    public static final int turns_conquerSettlement = 60;

    public static final int settleDistanceNest = 5;
    public static final int searchNeutralNestsRange = 7;

    public static final double maxConquestFactor = 3.0;

    public static final int minBalanceIncreasePop = 1000;
    /**
     * The civilian advisor makes no new-settlement request when the financial balance is at or
     * below this value, so a balance of exactly 2000 is refused.
     */
    public static final int minBalanceNewSettlement = 2000;

    public static final int minBalanceFlyingCompanies = 50000;

    public static final int maxRelationDislike = 50;
    public static final int maxRelationBreakNAP = 100;
    public static final int maxRelationDeclareWar = 50;

    public static final double checkLeaderWages = 1.1;
    public static final double checkLeaderRecruitCost = 1.2;
    public static final double checkCompanyWages = 1.1;
    public static final double checkCompanyBuildCost = 1.2;

    public static final int maxIncrPopObjectives = 2;
    public static final int maxIncrPopObjectivesWtL = 3;

    public static final double highPopRatioBuilding = 1.05;
    public static final double highPopRatioTechnology = 0.9;

    public static final double rebelScoreFactor = 1.5;

    public static final int sentNAP = 10;
    public static final int sentAlliance = 20;
    public static final int sentDemandVassal = 10;
    public static final int sentProposePeace = 10;

    public static final double surrenderScoreFactor = 3.0;

    public static final double acceptDemandVassalScoreFactor = 3.0;
    public static final double acceptRequestVassalScoreFactor = 3.0;

    public static final int increaseNAPBaseValue = 20;

    public static final int blockadeDistanceFactor = -2500;

    public static final int rememberNode = 3;

    // Determines weapon design used by AI
    public static final int design_Scout = 0;
    /**
     * The design_ values index every companyDesign array. They do not match the company_ numbers
     * in Task: design_Cavalry is 6 while company_cavalry is 4. For example,
     * companyDesignDwarf[design_Melee_Attack] is "Ironbreakers".
     */
    public static final int design_Melee_Attack = 1;
    public static final int design_Melee_Skirmish = 2;
    public static final int design_Melee_Pike = 3;
    public static final int design_Melee_Garrison = 4;
    public static final int design_Melee_Archer = 5;
    public static final int design_Cavalry = 6;
    public static final int design_Flying = 7;
    public static final int design_Unliving = 8;
    public static final int design_Unliving2 = 9;

    /**
     * Humans have names only at indices 1–4 and 6. An empty string means the race has no design
     * for that slot.
     */
    public static final String[] companyDesignHuman = {"",// 0
            "Swordsmen", // 1
            "Irregular", // 2
            "Halberdier", // 3
            "City guard", // 4
            "", // 5
            "Knight", // 6
            "", // 7
            "", // 8
            ""}; // 9

    /**
     * Dwarves fill indices 0–5 and leave 6–9 empty, so they have no cavalry, flying or unliving
     * design.
     */
    public static final String[] companyDesignDwarf = {"Runner", // 0
            "Ironbreakers", // 1
            "Berserkers", // 2
            "Shield wall", // 3
            "Stone hammers", // 4
            "Spike thrower", // 5
            "", // 6
            "", // 7
            "", // 8
            ""}; // 9

    /**
     * Elves fill indices 0–4 and 6; archer (5) and 7–9 are empty.
     */
    public static final String[] companyDesignElf = {"Pathfinder", // 0
            "Storm dancers", // 1
            "Windrunners", // 2
            "Wave guards", // 3
            "Forest guards", // 4
            "", // 5
            "Ranger", // 6
            "", // 7
            "", // 8
            ""}; // 9

    /**
     * Greenskins fill only indices 0, 3, 5 and 6.
     */
    public static final String[] companyDesignGreenskin = {"Goblins", // 0
            "", // 1
            "", // 2
            "Spearmen", // 3
            "", // 4
            "Goblin archer", // 5
            "Wolf rider", // 6
            "", // 7
            "", // 8
            ""}; // 9

    /**
     * Filled at indices 0–7. This is the only array with a name at design_Flying (7).
     */
    public static final String[] companyDesignKrant = {"Kantazz Stox",// 0
            "Crozz", // 1
             "Kantazz Szix", // 2
             "Asaluazz Oxz", // 3
             "Asaluazz Gax", // 4
             "Erdizz", // 5
            "Thorazz", // 6
            "Crozz Dex", // 7
            "", // 8
            ""}; // 9

    /**
     * Filled at indices 3, 6, 8 and 9. This is the only array with names at design_Unliving and
     * design_Unliving2.
     */
    public static final String[] companyDesignEnde = {"", // 0
            "", // 1
            "", // 2
            "Spearmen", // 3
            "", // 4
            "", // 5
            "Wolf rider", // 6
            "", // 7
            "Guardian", // 8
            "Harvester"}; // 9

}
