/*
 * Gathers map generation tuning constants in one class with no instance state: per-level bonus
 * tables, bonus and resource codes, terrain roll chances, per-terrain resource weights, spread
 * rates, ranges and world size presets. Every member is public, static and final, so callers read
 * them directly.
 */
package fate.of.nation.game.world.mapgenerator;

public class MapGeneratorData {
    
    /**
     * Building ability factors are doubles; gold and jewels share the highest value, 5, while the
     * other four share 2.
     */
    public static final double building_abilityGold = 5;
    public static final double building_abilityIron = 2;
    public static final double building_abilityQuarry = 2;
    public static final double building_abilityJewels = 5;
    public static final double building_abilityClay = 2;
    public static final double building_abilityWood = 2; // wood
    
    /**
     * Bonus type codes run from 1 to 5 with no gaps and no zero, so each value names exactly one
     * kind of bonus.
     */
    public static final int bonus_type_gold = 1;
    public static final int bonus_type_companyProduction = 2;
    public static final int bonus_type_buildingProduction = 3;
    public static final int bonus_type_squadronProduction = 4;
    public static final int bonus_type_buildingWages = 5;
    
    /**
     * Each per-level table here has thirteen entries and only the first five are nonzero. For
     * example, bonus_gold[2] reads 1500 and bonus_gold[4] reads 2000, any index from 5 to 12 reads
     * 0, and 13 or more throws ArrayIndexOutOfBoundsException. The fifth value repeats the fourth
     * in every table.
     */
    public static final int bonus_gold[] = new int[] { 500, 1000, 1500, 2000,
            2000, 0, 0, 0, 0, 0, 0, 0, 0 };
    public static final int bonus_jewels_loyalty = 5;
    
    public static final int bonus_jewels[] = new int[] { 250, 500, 750, 1000,
            1000, 0, 0, 0, 0, 0, 0, 0, 0 };
    public static final int bonus_iron[] = new int[] { 10, 20, 30, 30, 30, 0,
            0, 0, 0, 0, 0, 0, 0 };
    public static final int bonus_quarry[] = new int[] { 15, 25, 35, 40, 40, 0,
            0, 0, 0, 0, 0, 0, 0 };
    public static final int bonus_clay[] = new int[] { 10, 20, 30, 30, 30, 0,
            0, 0, 0, 0, 0, 0, 0 };
    
    /**
     * Wood has one table for buildings and one for squadrons; the squadron values are half or two
     * thirds of the building ones (5 against 10, 20 against 30).
     */
    public static final int bonus_woodBuilding[] = new int[] { 10, 20, 30, 30,
            30, 0, 0, 0, 0, 0, 0, 0, 0 };
    public static final int bonus_woodSquadron[] = new int[] { 5, 10, 20, 20,
            20, 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * These three values are doubles: 2.0 for bountiful harvest and 0.25 for both garra worms and
     * haunted region.
     */
    public static final double bonus_bountifulHarvest = 2.0;
    public static final double bonus_garraWorms = 0.25;
    public static final double bonus_hauntedRegion = 0.25;

    public static final int bonus_clayWages[] = new int[] { 5, 5, 5, 5, 5, 0, 0,
            0, 0, 0, 0, 0, 0 };
    
    // Rocks generation
    public static final double rockChanceSoft = 0.1;
    /**
     * Soft and solid rock chances add up to exactly 1.0.
     */
    public static final double rockChanceSolid = 0.9;
    
    // Tier of rock thickness
    public static final double tier1OpenCaveChance = 0.95;
    /**
     * Each tier-two chance is lower than its tier-one counterpart, 0.9 against 0.95.
     */
    public static final double tier1PlainsChance = 0.95;
    public static final double tier2OpenCaveChance = 0.9;
    public static final double tier2PlainsChance = 0.9;
    public static final int maximumThickness = 5;
    public static final double tierFillPlainsChance = 0.8;
    public static final double tierLastPlainsChance = 0.8;
    
    public static final double fuzzyCaveFactor = 0.66;
    public static final double fuzzyCoastFactor = 0.66;
    public static final double roughCaveChance = 0.75;
    public static final double extraCorridorChance = 0.5;
    public static final double corridorChanceStandard = 0.8;
    public static final double corridorChanceTiny = 0.2;
    public static final double caveOpenCaveChance = 0.8;
    
    /**
     * The three swamp outcome chances sum to 1.0 (0.8 + 0.1 + 0.1).
     */
    public static final double swampChanceSwamp = 0.8;
    public static final double swampChanceHills = 0.1;
    public static final double swampChanceForestSwamp = 0.1;
    
    /**
     * Resource codes are all distinct. Zero means none; bountiful harvest, fish, haunted region
     * and garra worms take 1 to 4; gold and jewels take 10 and 11; iron, quarry, clay and wood
     * take 20 to 23. Fish has no weight or bonus constant in this class.
     */
    public static final int resource_none = 0;
    public static final int resource_wood = 23;
    public static final int resource_clay = 22;
    public static final int resource_quarry = 21;
    public static final int resource_iron = 20;
    public static final int resource_jewels = 11;
    public static final int resource_gold = 10;
    public static final int resource_bountifulHarvest = 1;
    public static final int resource_hauntedRegion = 3;
    public static final int resource_garraWorms = 4;
    public static final int resource_fish = 2;
    
    /**
     * Per-terrain resource weights are not splits: the hills values alone total 2.0, and the
     * broken cave and broken ground rows are identical.
     */
    public static final double hills_quarry = 1.00;
    public static final double hills_iron = 0.70;
    public static final double hills_jewels = 0.20;
    public static final double hills_gold = 0.10;
    
    public static final double forest_wood = 0.95;
    public static final double forest_bountifulHarvest = 0.10;
    public static final double forest_hauntedRegion = 1.00;
    
    public static final double plains_clay = 0.95;
    public static final double plains_bountifulHarvest = 0.85;
    public static final double plains_hauntedRegion = 1.00;
    
    public static final double openCave_clay = 0.95;
    public static final double openCave_bountifulHarvest = 0.85;
    public static final double openCave_garraWorms = 1.00;
    
    public static final double brokenCave_quarry = 0.80;
    public static final double brokenCave_clay = 1.00;
    public static final double brokenCave_iron = 0.60;
    public static final double brokenCave_jewels = 0.20;
    public static final double brokenCave_gold = 0.10;
    
    public static final double brokenGround_quarry = 0.80;
    public static final double brokenGround_clay = 1.00;
    public static final double brokenGround_iron = 0.60;
    public static final double brokenGround_jewels = 0.20;
    public static final double brokenGround_gold = 0.10;
    
    public static final double forestCave_wood = 0.95;
    public static final double forestCave_bountifulHarvest = 0.10;
    public static final double forestCave_garraWorms = 1.00;
    
    /**
     * Forest outcome chances sum to 1.0 (0.70 + 0.10 + 0.05 + 0.05 + 0.10), as do the mountain
     * group (0.25 + 0.35 + 0.05 + 0.05 + 0.30) and the rough group (0.35 + 0.35 + 0.10 + 0.20).
     */
    public static final double forestChanceForest = 0.70;
    public static final double forestChanceHills = 0.10;
    public static final double forestChancePlains = 0.05;
    public static final double forestChanceDeepForest = 0.05;
    public static final double forestChanceBrokenGround = 0.10;
    
    public static final double mountainChanceForest = 0.25;
    public static final double mountainChanceHills = 0.35;
    public static final double mountainChancePlains = 0.05;
    public static final double mountainChanceDeepForest = 0.05;
    public static final double mountainChanceBrokenGround = 0.30;
    
    public static final double roughChanceForest = 0.35;
    public static final double roughChanceHills = 0.35;
    public static final double roughChanceSea = 0.10;
    public static final double roughChanceBrokenGround = 0.20;
    
    public static final double spread_bountifulHarvest = 0.50;
    public static final double spread_hauntedRegion = 0.40;
    public static final double spread_garraWorms = 0.40;
    
    /**
     * Ocean ranges grow from tier one to tier two (2 to 4), while the netherworld edge ranges
     * below shrink (2 to 1).
     */
    public static final int oceanRangeFromLandTierOne = 2;
    public static final int oceanRangeFromLandTierTwo = 4;
    
    public static final int remove_haunted_garra_townRange = 2;
    public static final int remove_haunted_garra_capitalRange = 3;
    
    public static final int netherworldRangeEdgeTierOne = 2;
    public static final int netherworldRangeEdgeTierTwo = 1;
    
    public static final double mountainRangeBorderOne90 = 0.1;
    public static final double mountainRangeBorderTwo90 = 0.2;
    public static final double mountainRangeBorderThree90 = 0.3;
    
    public static final double forestRangeBorderOne40 = 0.10;
    public static final double forestRangeBorderTwo40 = 0.20;
    
    /**
     * Plains and open cave chances, 0.015, are a tenth of most others here, and sea ocean sits at
     * 0.08.
     */
    public static final double chance_seaOcean = 0.08;
    public static final double chance_plains = 0.015;
    public static final double chance_hills = 0.15;
    public static final double chance_forest = 0.15;
    public static final double chance_brokenGround = 0.15;
    public static final double chance_brokenCave = 0.15;
    public static final double chance_forestCave = 0.15;
    public static final double chance_openCave = 0.015;
    
    public static final int density_14_width = 14;
    public static final int density_14_height = 14;
    public static final int density_20_width = 20;
    public static final int density_20_height = 20;
    public static final int density_30_width = 30;
    public static final int density_30_height = 30;
    
    /**
     * World density selectors are 0, 1 and 2, named after the 14, 20 and 30 sizes above; each of
     * those sizes has equal width and height.
     */
    public static final int WORLD_DENSITY_14 = 0;
    public static final int WORLD_DENSITY_20 = 1;
    public static final int WORLD_DENSITY_30 = 2;
}
