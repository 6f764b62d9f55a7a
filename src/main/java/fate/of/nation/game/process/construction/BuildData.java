/*
 * Holds fixed tuning numbers for settling, upgrades, building projects, pillaging, terrain and
 * forest work, grouped by the comments above them. The class has no methods or state, so other
 * code reads each value directly by name, and changing one changes it for every reader at once.
 */
package fate.of.nation.game.process.construction;

public class BuildData {

    public final static int settleMoveCost = 10;
    public final static int settleBuildTownCost = 2500;
    public final static int minimumDistanceSettlement = 1;
    public final static int settleTownStrength = 250;

    //upgrading units
    public final static int upgradeMPCost = 20;
    public final static int upgradeMPDemand = 0;
    public final static int upgradeXPDecrease = 4;

    public final static int disbandOneShipCost = 25;

    //construction order turns for different buildings
    public final static int[] constructionValue = {10, 15, 20, 20, 20, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Both this array and constructionValue above have thirteen entries, and only the first five
     * are non-zero, so any index from 5 to 12 yields 0. The final keyword fixes only the array
     * reference, so any code can still overwrite an element while the game runs.
     */
    public final static int[] barrackValue = {10, 20, 30, 45, 50, 0, 0, 0, 0, 0, 0, 0, 0};

    public final static int constructionCost = 500;
    public final static int disbandOneHitpointCost = 0;

    public final static int castleProjectCost = 1000;
    public final static int hitPointsRequiredCastle = 10000;
    public final static int citadelProjectCost = 1000;
    public final static int hitPointsRequiredCitadel = 30000;

    //road project cost
    public final static int roadProjectCost = 250;
    public final static int hitPointsRequiredRoad = 5000;

    //watchtower
    public final static int watchtowerMoveCost = 10;
    public final static int watchtowerBuildCost = 1000;
    public final static int watchtowerStrengthCost = 25;

    //calling the dead
    public final static double callingDead1 = 0.06;
    /**
     * The nine callingDead values rise by 0.04 per step from 0.06 to 0.30, then by 0.05 to 0.40.
     * They are separate fields rather than an array, so a caller has to pick one by name.
     */
    public final static double callingDead2 = 0.1;
    public final static double callingDead3 = 0.14;
    public final static double callingDead4 = 0.18;
    public final static double callingDead5 = 0.22;
    public final static double callingDead6 = 0.26;
    public final static double callingDead7 = 0.3;
    public final static double callingDead8 = 0.35;
    public final static double callingDead9 = 0.4;

    //pillage reward
    public final static int pillageStrengthOneLevel = 250;
    public final static int minimumPillageStrength = 250;
    public final static int pillageBaseReward = 500;
    public final static int pillageRandomReward = 500;
    public final static int pillageMoveCost = 10;
    public final static int pillageNeutralMoveCost = 5;

    /**
     * improveTerrainFarmingCost above has ten entries, indices 0 through 9, so any index up to
     * this value stays in bounds. For example, index 4 gives 1150 and index 9 gives 5000, while
     * index 10 would throw ArrayIndexOutOfBoundsException.
     */
    public final static int maximumTerrainLevel = 9;

    public final static double reinforceCostFactor = 6;

    //elvish forest clearing
    public final static double elvenMinimumFactor = 0.5;
    public final static double elvenMaximumFactor = 0.25;

    public final static double scoutCompanyBuildTimeFactor = 0.25;
    public final static double scoutCompanyBuildCostFactor = 0.25;
    public final static double scoutCompanyWagesFactor = 0.1;

    public final static double constructSquadronFactor = 3;
    public final static double constructMilitaryCompanyFactor = 3;
    public final static double constructCivilianCompanyFactor = 1;

    public final static int scoutCompanyStrength = 50;

    //terrain
    public final static int[] improveTerrainFarmingCost = { 0, 250, 500, 800, 1150, 1500, 2250, 3100, 4000, 5000 };

    public final static int capitalImproveTerrainFarmingTurns = 1;
    public final static int cityImproveTerrainFarmingTurns = 2;
    public final static int townImproveTerrainFarmingTurns = 3;

    /**
     * These five entries, indices 0 to 4, repeat the town, city and capital turn counts 3, 2 and 1
     * above, with index 0 repeating 3 and index 4 repeating 1. Changing one set without the other
     * lets them disagree.
     */
    public final static int[] improveTerrainFarmingTurns = { 3, 3, 2, 1, 1 };

    //forest
    public final static int capitalGrowForestTurns = 2;
    public final static int cityGrowForestTurns = 4;
    public final static int townGrowForestTurns = 6;

    public final static int growForestCost = 2500;
    public final static int burnForestCost = 2500;

    /**
     * Like the farming table, these five entries repeat the town, city and capital forest counts:
     * 6, 4 and 2 here, and 5, 3 and 1 in burnForestTurns. The paired constants have to be kept
     * equal by hand.
     */
    public final static int[] growForestTurns = { 6, 6, 4, 2, 2 };
    public final static int[] burnForestTurns = { 5, 5, 3, 1, 1 };

    public final static int capitalBurnForestTurns = 1;
    public final static int cityBurnForestTurns = 3;
    public final static int townBurnForestTurns = 5;

}
