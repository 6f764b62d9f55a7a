package fate.of.empires.app.methods;
import android.content.res.Resources;
import fate.of.empires.R;

/**
 * Holds the image code table and the empire color list.
 */
public class ImageMethods
{

    /**
     * These are plain int codes, not Android resource ids; the ids from R appear only in
     * EmpireColor. Two constants with the same value cannot be told apart by value.
     */
    public static class ImageConstants
    {

        //Roads and rivers
        public static final int ROAD1 = 6130;
        public static final int ROAD2 = 6140;
        public static final int ROAD3 = 6150;
        public static final int ROAD4 = 6160;
        public static final int ROAD5 = 6170;
        public static final int ROAD6 = 6180;
        public static final int ROAD7 = 6190;
        public static final int ROAD8 = 6200;
        public static final int RIVER8 = 4630;

        /**
         * In most _100/_50 pairs the _50 code ends in 0 and the _100 code is that base + 1, e.g.
         * SETTLEMENT_INFO_50 1590 and SETTLEMENT_INFO_100 1591; groups sit ten apart so each keeps
         * its own decade.
         */
        public static final int SAVE_GAME_100 = 1501;
        public static final int SAVE_GAME_50 = 1500;
        public static final int RULEBOOK_100 = 1951;
        public static final int RULEBOOK_50 = 1950;

        public static final int SEASON_AUTUMN_100 = 1511;
        public static final int SEASON_AUTUMN_50 = 1510;
        public static final int SEASON_SPRING_100 = 1521;
        public static final int SEASON_SPRING_50 = 1520;
        public static final int SEASON_SUMMER_100 = 1531;
        public static final int SEASON_SUMMER_50 = 1530;
        public static final int SEASON_WINTER_100 = 1541;
        public static final int SEASON_WINTER_50 = 1540;

        public static final int SETTLEMENTS_100 = 1551;
        public static final int SETTLEMENTS_50 = 1550;
        public static final int SETTLEMENT_DEMOLISH_100 = 1561;
        public static final int SETTLEMENT_DEMOLISH_50 = 1560;
        public static final int SETTLEMENT_HIRE_LEADER_100 = 1571;
        public static final int SETTLEMENT_HIRE_LEADER_50 = 1570;
        public static final int SETTLEMENT_IMPROVE_100 = 1581;
        public static final int SETTLEMENT_IMPROVE_50 = 1580;
        public static final int SETTLEMENT_INFO_100 = 1591;
        public static final int SETTLEMENT_INFO_50 = 1590;

        public static final int TREASURY_100 = 1601;
        public static final int TREASURY_50 = 1600;


        public static final int ZOOM_100 = 1611;
        public static final int ZOOM_50 = 1610;

        public static final int TREASURY_BALANCE_100 = 1671;
        public static final int TREASURY_BALANCE_50 = 1670;

        /**
         * Unlike the pairs above, the weather pairs put _100 on the base code and _50 on base + 1
         * (calm 1690 and 1691), so a size variant cannot be derived by one offset across all
         * groups.
         */
        public static final int WEATHER_CALM_100 = 1690;
        public static final int WEATHER_CALM_50 = 1691;
        public static final int WEATHER_STORM_100 = 1700;
        public static final int WEATHER_STORM_50 = 1701;
        public static final int WEATHER_WIND_100 = 1710;
        public static final int WEATHER_WIND_50 = 1711;

        //Sword points
        public static final int SWORD_POINT_1_100 = 1840;
        /**
         * The sword pairs follow the weather order, not the general one: SWORD_POINT_3_100 is 1860
         * and SWORD_POINT_3_50 is 1861. Keep this when adding points 9 and up.
         */
        public static final int SWORD_POINT_1_50 = 1841;
        public static final int SWORD_POINT_2_100 = 1850;
        public static final int SWORD_POINT_2_50 = 1851;
        public static final int SWORD_POINT_3_100 = 1860;
        public static final int SWORD_POINT_3_50 = 1861;
        public static final int SWORD_POINT_4_100 = 1870;
        public static final int SWORD_POINT_4_50 = 1871;
        public static final int SWORD_POINT_5_100 = 1880;
        public static final int SWORD_POINT_5_50 = 1881;
        public static final int SWORD_POINT_6_100 = 1890;
        public static final int SWORD_POINT_6_50 = 1891;
        public static final int SWORD_POINT_7_100 = 1900;
        public static final int SWORD_POINT_7_50 = 1901;
        public static final int SWORD_POINT_8_100 = 1910;
        public static final int SWORD_POINT_8_50 = 1911;

        //Surfaces
        public static final int SURFACE_BROKEN_GROUND0 = 4080;
        /**
         * Each surface has four variants 0..3 at base + 0 to base + 3, with bases ten apart, e.g.
         * plains 4150 to 4153; a fifth variant would run into the next surface's base.
         */
        public static final int SURFACE_BROKEN_GROUND1 = 4081;
        public static final int SURFACE_BROKEN_GROUND2 = 4082;
        public static final int SURFACE_BROKEN_GROUND3 = 4083;
        public static final int SURFACE_DEEP_FOREST0 = 4090;
        public static final int SURFACE_DEEP_FOREST1 = 4091;
        public static final int SURFACE_DEEP_FOREST2 = 4092;
        public static final int SURFACE_DEEP_FOREST3 = 4093;
        public static final int SURFACE_FOREST0 = 4100;
        public static final int SURFACE_FOREST1 = 4101;
        public static final int SURFACE_FOREST2 = 4102;
        public static final int SURFACE_FOREST3 = 4103;
        public static final int SURFACE_FOREST_SWAMP0 = 4110;
        public static final int SURFACE_FOREST_SWAMP1 = 4111;
        public static final int SURFACE_FOREST_SWAMP2 = 4112;
        public static final int SURFACE_FOREST_SWAMP3 = 4113;
        public static final int SURFACE_HIGH_MOUNTAINS0 = 4120;
        public static final int SURFACE_HIGH_MOUNTAINS1 = 4121;
        public static final int SURFACE_HIGH_MOUNTAINS2 = 4122;
        public static final int SURFACE_HIGH_MOUNTAINS3 = 4123;
        public static final int SURFACE_HILLS0 = 4130;
        public static final int SURFACE_HILLS1 = 4131;
        public static final int SURFACE_HILLS2 = 4132;
        public static final int SURFACE_HILLS3 = 4133;
        public static final int SURFACE_OCEAN0 = 4140;
        public static final int SURFACE_OCEAN1 = 4141;
        public static final int SURFACE_OCEAN2 = 4142;
        public static final int SURFACE_OCEAN3 = 4143;
        public static final int SURFACE_PLAINS0 = 4150;
        public static final int SURFACE_PLAINS1 = 4151;
        public static final int SURFACE_PLAINS2 = 4152;
        public static final int SURFACE_PLAINS3 = 4153;
        public static final int SURFACE_SWAMP0 = 4160;
        public static final int SURFACE_SWAMP1 = 4161;
        public static final int SURFACE_SWAMP2 = 4162;
        public static final int SURFACE_SWAMP3 = 4163;

        //Winter
        public static final int SURFACE_DEEP_FOREST_WINTER0 = 4660;
        /**
         * Winter bases are not in file order: deep forest 4660, ocean 4670, high mountains 4700.
         * Only these three surfaces have a winter set here.
         */
        public static final int SURFACE_DEEP_FOREST_WINTER1 = 4661;
        public static final int SURFACE_DEEP_FOREST_WINTER2 = 4662;
        public static final int SURFACE_DEEP_FOREST_WINTER3 = 4663;

        public static final int SURFACE_HIGH_MOUNTAINS_WINTER0 = 4700;
        public static final int SURFACE_HIGH_MOUNTAINS_WINTER1 = 4701;
        public static final int SURFACE_HIGH_MOUNTAINS_WINTER2 = 4702;
        public static final int SURFACE_HIGH_MOUNTAINS_WINTER3 = 4703;

        public static final int SURFACE_OCEAN_WINTER0 = 4670;
        public static final int SURFACE_OCEAN_WINTER1 = 4671;
        public static final int SURFACE_OCEAN_WINTER2 = 4672;
        public static final int SURFACE_OCEAN_WINTER3 = 4673;

        /**
         * Food variants use their own bases, from 4260 to 4313, separate from the plain surfaces,
         * so a food code is not the surface code plus a fixed offset.
         */
        public static final int SURFACE_BROKEN_GROUND_FOOD0 = 4260;
        public static final int SURFACE_BROKEN_GROUND_FOOD1 = 4261;
        public static final int SURFACE_BROKEN_GROUND_FOOD2 = 4262;
        public static final int SURFACE_BROKEN_GROUND_FOOD3 = 4263;

        public static final int SURFACE_FOREST_FOOD0 = 4270;
        public static final int SURFACE_FOREST_FOOD1 = 4271;
        public static final int SURFACE_FOREST_FOOD2 = 4272;
        public static final int SURFACE_FOREST_FOOD3 = 4273;

        public static final int SURFACE_HILLS_FOOD0 = 4280;
        public static final int SURFACE_HILLS_FOOD1 = 4281;
        public static final int SURFACE_HILLS_FOOD2 = 4282;
        public static final int SURFACE_HILLS_FOOD3 = 4283;

        public static final int SURFACE_OCEAN_BORDER_LEFT0 = 4290;
        public static final int SURFACE_OCEAN_BORDER_LEFT1 = 4291;
        public static final int SURFACE_OCEAN_BORDER_LEFT2 = 4292;
        public static final int SURFACE_OCEAN_BORDER_LEFT3 = 4293;

        public static final int SURFACE_OCEAN_BORDER_RIGHT0 = 4530;
        public static final int SURFACE_OCEAN_BORDER_RIGHT1 = 4531;
        public static final int SURFACE_OCEAN_BORDER_RIGHT2 = 4532;
        public static final int SURFACE_OCEAN_BORDER_RIGHT3 = 4533;

        public static final int SURFACE_OCEAN_BORDER_TOP0 = 4520;
        public static final int SURFACE_OCEAN_BORDER_TOP1 = 4521;
        public static final int SURFACE_OCEAN_BORDER_TOP2 = 4522;
        public static final int SURFACE_OCEAN_BORDER_TOP3 = 4523;

        public static final int SURFACE_OCEAN_BORDER_BOTTOM0 = 4540;
        public static final int SURFACE_OCEAN_BORDER_BOTTOM1 = 4541;
        public static final int SURFACE_OCEAN_BORDER_BOTTOM2 = 4542;
        public static final int SURFACE_OCEAN_BORDER_BOTTOM3 = 4543;

        /**
         * Corner codes are not consecutive: NW 4550, NE 4560 and SE 4570, but SW 4300, inside the
         * food and left border range. No corner can be found from another by adding an offset.
         */
        public static final int SURFACE_OCEAN_CORNER_NE = 4560;
        public static final int SURFACE_OCEAN_CORNER_NW = 4550;
        public static final int SURFACE_OCEAN_CORNER_SE = 4570;
        public static final int SURFACE_OCEAN_CORNER_SW = 4300;

        public static final int SURFACE_PLAINS_FOOD0 = 4310;
        public static final int SURFACE_PLAINS_FOOD1 = 4311;
        public static final int SURFACE_PLAINS_FOOD2 = 4312;
        public static final int SURFACE_PLAINS_FOOD3 = 4313;

        //Terrain changes
        public static final int TERRAIN_BURN = 5300;
        public static final int TERRAIN_BURN_FARM = 5310;
        public static final int TERRAIN_CURRENT_BURN = 5320;
        public static final int TERRAIN_CURRENT_FARM = 5330;
        public static final int TERRAIN_CURRENT_GROW = 5340;
        public static final int TERRAIN_FARM = 5350;
        public static final int TERRAIN_FARM_GROW = 5360;
        public static final int TERRAIN_GROW = 5370;

        //Settlements
        public static final int SETTLEMENT_CAPITAL = 5250;
        /**
         * Variant counts differ by settlement type: one capital, two cities, three province
         * capitals, four towns and four villages. A loop over 0..3 only fits towns and villages.
         */
        public static final int SETTLEMENT_CITY0 = 5260;
        public static final int SETTLEMENT_CITY1 = 5261;
        public static final int SETTLEMENT_PROVINCE_CAPITAL0 = 5280;
        public static final int SETTLEMENT_PROVINCE_CAPITAL1 = 5281;
        public static final int SETTLEMENT_PROVINCE_CAPITAL2 = 5282;
        public static final int SETTLEMENT_TOWN0 = 5270;
        public static final int SETTLEMENT_TOWN1 = 5271;
        public static final int SETTLEMENT_TOWN2 = 5272;
        public static final int SETTLEMENT_TOWN3 = 5273;
        public static final int SETTLEMENT_VILLAGE0 = 5290;
        public static final int SETTLEMENT_VILLAGE1 = 5291;
        public static final int SETTLEMENT_VILLAGE2 = 5292;
        public static final int SETTLEMENT_VILLAGE3 = 5293;

        //Sector outside the map
        public static final int SECTOR_OUTSIDE_MAP = 5460;

        //Empty but shadowed sector
        public static final int SECTOR_SHADOWED = 5230;

        //Empty map sectors
        public static final int SECTOR_UNEXPLORED0 = 5240;
        /**
         * Four unexplored variants, 5240 to 5243, on the same base + 0..3 rule as the surfaces.
         */
        public static final int SECTOR_UNEXPLORED1 = 5241;
        public static final int SECTOR_UNEXPLORED2 = 5242;
        public static final int SECTOR_UNEXPLORED3 = 5243;

        //Highlighted and selected sectors
        public static final int SECTOR_HIGHLIGHTED = 5210;
        public static final int SECTOR_SELECTED = 5220;

        public static final int SHIP_GALLEY = 6210;
        public static final int SHIP_SAIL = 6220;

        //Fleet info
        public static final int SECTOR_FLEETS = 6240;

        //Army info
        public static final int SECTOR_ARMIES = 5200;
        public static final int SECTOR_ARMIES_FLEETS = 6230;

        //Technologies
        public static final int TECHNOLOGY_ANIMAL_HUSBANDRY_100 = 2411;
        /**
         * Technology pairs keep the general rule, _50 on the base and _100 one above, e.g. 2410
         * and 2411.
         */
        public static final int TECHNOLOGY_ANIMAL_HUSBANDRY_50 = 2410;
        public static final int TECHNOLOGY_ARCHERY_100 = 2431;
        public static final int TECHNOLOGY_ARCHERY_50 = 2430;
        public static final int TECHNOLOGY_ARMOUR_100 = 2441;
        public static final int TECHNOLOGY_ARMOUR_50 = 2440;
        public static final int TECHNOLOGY_BASIC_100 = 2331;
        public static final int TECHNOLOGY_BASIC_50 = 2330;
        public static final int TECHNOLOGY_DEVELOPMENT_100 = 2341;
        public static final int TECHNOLOGY_DEVELOPMENT_50 = 2340;
        public static final int TECHNOLOGY_ECONOMY_100 = 2521;
        public static final int TECHNOLOGY_ECONOMY_50 = 2520;
        public static final int TECHNOLOGY_ENCHANTMENT_100 = 2351;
        public static final int TECHNOLOGY_ENCHANTMENT_50 = 2350;
        public static final int TECHNOLOGY_FAITH_100 = 2591;
        public static final int TECHNOLOGY_FAITH_50 = 2590;
        public static final int TECHNOLOGY_FARMING_100 = 2390; //TODO get correct image
        public static final int TECHNOLOGY_FARMING_50 = 2390;
        public static final int TECHNOLOGY_FISHING_100 = 2401;
        public static final int TECHNOLOGY_FISHING_50 = 2400;
        public static final int TECHNOLOGY_FOOD_100 = 2361;
        public static final int TECHNOLOGY_FOOD_50 = 2360;
        public static final int TECHNOLOGY_HUNTING_100 = 2421;
        public static final int TECHNOLOGY_HUNTING_50 = 2420;
        public static final int TECHNOLOGY_CASTLE_CONSTRUCTION_100 = 2531;
        public static final int TECHNOLOGY_CASTLE_CONSTRUCTION_50 = 2530;
        public static final int TECHNOLOGY_CULTURE_100 = 2511;
        public static final int TECHNOLOGY_CULTURE_50 = 2510;
        public static final int TECHNOLOGY_LAW_ORDER_100 = 2571;
        public static final int TECHNOLOGY_LAW_ORDER_50 = 2570;
        public static final int TECHNOLOGY_METAL_WORKING_100 = 2481;
        public static final int TECHNOLOGY_METAL_WORKING_50 = 2480;
        public static final int TECHNOLOGY_MILITARY_100 = 2371;
        public static final int TECHNOLOGY_MILITARY_50 = 2370;
        public static final int TECHNOLOGY_RIDING_100 = 2541;
        public static final int TECHNOLOGY_RIDING_50 = 2540;
        public static final int TECHNOLOGY_SHIPS_100 = 2471;
        public static final int TECHNOLOGY_SHIPS_50 = 2470;
        public static final int TECHNOLOGY_SOUL_CAPTURE_100 = 2561;
        public static final int TECHNOLOGY_SOUL_CAPTURE_50 = 2560;
        public static final int TECHNOLOGY_SPEARS_100 = 2451;
        public static final int TECHNOLOGY_SPEARS_50 = 2450;
        public static final int TECHNOLOGY_STONE_WORKING_100 = 2491;
        public static final int TECHNOLOGY_STONE_WORKING_50 = 2490;
        public static final int TECHNOLOGY_WEAPONS_100 = 2461;
        public static final int TECHNOLOGY_WEAPONS_50 = 2460;
        public static final int TECHNOLOGY_WINDRUNNER_100 = 2551;
        public static final int TECHNOLOGY_WINDRUNNER_50 = 2550;
        public static final int TECHNOLOGY_WOOD_WORKING_100 = 2501;
        public static final int TECHNOLOGY_WOOD_WORKING_50 = 2500;

        //Skills
        public static final int SKILL_BERSERK_100 = 2241;
        /**
         * Skill pairs keep the general rule: berserk is 2240 for _50 and 2241 for _100.
         */
        public static final int SKILL_BERSERK_50 = 2240;
        public static final int SKILL_DUEL_100 = 2251;
        public static final int SKILL_DUEL_50 = 2250;
        public static final int SKILL_FIREBALL_100 = 2261;
        public static final int SKILL_FIREBALL_50 = 2260;
        public static final int SKILL_FOG_100 = 2271;
        public static final int SKILL_FOG_50 = 2270;
        public static final int SKILL_GENERAL_100 = 2281;
        public static final int SKILL_GENERAL_50 = 2280;
        public static final int SKILL_MELEE_100 = 2291;
        public static final int SKILL_MELEE_50 = 2290;
        public static final int SKILL_RALLY_100 = 2301;
        public static final int SKILL_RALLY_50 = 2300;
        public static final int SKILL_RANGED_100 = 2311;
        public static final int SKILL_RANGED_50 = 2310;
        public static final int SKILL_SHIELD_100 = 2321;
        public static final int SKILL_SHIELD_50 = 2320;
    }

    /**
     * Each empire color wraps an R.color id. ordinal() and values() follow declaration order, so
     * putting a new color between others shifts the index of every later one.
     */
    public enum EmpireColor
    {

        BLACK(R.color.black), BLUE(R.color.blue), GRAY(R.color.gray), GREEN(R.color.green), LIME(R.color.lime),
        NETHERWORLD(R.color.netherworld), OLIVE(R.color.olive), ORANGE(R.color.orange),
        PURPLE(R.color.purple), RED(R.color.red), YELLOW(R.color.yellow), WHITE(R.color.white);

        /**
         * Keeps the resource id, not the resolved color; the color is looked up again on each
         * getColor call.
         */
        private int colorId;

        EmpireColor(int colorId)
        {
            this.colorId = colorId;
        }

        /**
         * Returns the packed ARGB value from the given Resources, not the id. A null resources
         * argument throws NullPointerException, and an id missing from the resources throws
         * Resources.NotFoundException. This one-argument form ignores any theme.
         */
        public int getColor(Resources resources)
        {
            return resources.getColor(colorId);
        }
    }
}
