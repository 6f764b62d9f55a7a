package fate.of.empires.app.methods;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import fate.of.empires.R;

/**
 * Image helpers that recolour empire-coloured pixels in a bitmap and map race numbers
 * to bitmap ids, plus the constant image ids used by the app.
 */
public class ImageMethods {

    /**
     * Replaces, in place, every pixel of the bitmap that exactly matches one of two key reds with
     * the given colour. The bitmap must be mutable, because setPixel throws IllegalStateException
     * on an immutable bitmap. Loading the bitmap without that flag fails on the first matching
     * pixel. A zero-sized bitmap is left untouched.
     */
    public static void setEmpireColor(Resources resources, Bitmap bitmap, int color)
    {
        // Colours are compared as whole ARGB ints, so a match needs the same alpha as well as the
        // same RGB. Anti-aliased or semi-transparent edge pixels in a shade near red keep their
        // original colour.
        int setColor = resources.getColor(R.color.red);
        // This is the second key shade, fully opaque (alpha 255), for the darker parts of the
        // empire marking. Both keys are replaced with the same single colour, so the light and
        // dark distinction is lost after recolouring.
        int subColor = Color.rgb(164, 0, 0);

        // Every pixel is read twice per pass, so the cost grows with width times height. A 100x100
        // image means 10,000 positions and up to 20,000 getPixel calls.
        for (int y = 0; y < bitmap.getHeight(); y++)
        {
            for (int x = 0; x < bitmap.getWidth(); x++)
            {
                if (bitmap.getPixel(x, y) == setColor
                        || bitmap.getPixel(x, y) == subColor)
                {
                    // Recolouring is one-way. Once replaced, a pixel no longer matches either key.
                    // Calling this again with a new colour changes nothing, unless the previous
                    // colour was itself one of the two keys, so recolour a fresh copy instead.
                    bitmap.setPixel(x, y, color);
                }
            }
        }
    }

    /**
     * Image ids, mostly in pairs. Usually the _50 id ends in 0 and the matching _100 id is that
     * value plus 1, for example ARMIES_50 = 1000 and ARMIES_100 = 1001. Some pairs reverse this,
     * so never compute one size's id from the other. Read the named constant instead.
     */
    public static class ImageConstants
    {
        public static final int DIPLOMACY_50 = 1210;
        public static final int DIPLOMACY_100 = 1211;
        public static final int END_TURN_50 = 1220;
        public static final int END_TURN_100 = 1221;
        public static final int EVENT_COMBAT_50 = 1230;
        public static final int EVENT_COMBAT_100 = 1231;
        public static final int EVENT_CONQUERED_SETTLEMENT_50 = 1240;
        public static final int EVENT_CONQUERED_SETTLEMENT_100 = 1241;
        public static final int EVENT_EMPIRE_SIGHTING_50 = 1250;
        public static final int EVENT_EMPIRE_SIGHTING_100 = 1251;
        public static final int EVENT_IDLE_ARMY_50 = 1260;
        public static final int EVENT_IDLE_ARMY_100 = 1261;
        public static final int EVENT_LOST_SETTLEMENT_50 = 1270;
        public static final int EVENT_LOST_SETTLEMENT_100 = 1271;
        public static final int EVENT_NEW_CONSTRUCTION_50 = 1280;
        public static final int EVENT_NEW_CONSTRUCTION_100 = 1281;
        public static final int EVENT_SIGHTING_50 = 1290;
        public static final int EVENT_SIGHTING_100 = 1291;
        public static final int EVENT_STARVATION_50 = 1300;
        public static final int EVENT_STARVATION_100 = 1301;
        public static final int FOOD_50 = 1310;
        public static final int FOOD_100 = 1311;
        public static final int GAME_MENU_50 = 1320;
        public static final int GAME_MENU_100 = 1321;
        public static final int HISTORY_50 = 1330;
        public static final int HISTORY_100 = 1331;
        public static final int INFO_50 = 1340;
        public static final int INFO_100 = 1341;
        public static final int LEADERS_50 = 1350;
        public static final int LEADERS_100 = 1351;
        public static final int LOYALTY_50 = 1360;
        public static final int LOYALTY_100 = 1361;
        public static final int MAP_SUBSURFACE_50 = 1370;
        public static final int MAP_SUBSURFACE_100 = 1371;
        public static final int MAP_SURFACE_50 = 1380;
        public static final int MAP_SURFACE_100 = 1381;
        public static final int MESSAGE_ARCHIVE_50 = 1390;
        public static final int MESSAGE_ARCHIVE_100 = 1391;
        public static final int MESSAGE_COMPOSE_50 = 1400;
        public static final int MESSAGE_COMPOSE_100 = 1401;
        public static final int MESSAGE_NEW_50 = 1410;
        public static final int MESSAGE_NEW_100 = 1411;
        public static final int ORDER_MENU_50 = 1420;
        public static final int ORDER_MENU_100 = 1421;
        public static final int OUTPOST_DISBAND_50 = 1430;
        public static final int OUTPOST_DISBAND_100 = 1431;
        public static final int POPULATION_50 = 1440;
        public static final int POPULATION_100 = 1441;
        public static final int PRODUCTION_50 = 1450;
        public static final int PRODUCTION_100 = 1451;
        public static final int PRODUCTION_BUILDING_50 = 1460;
        public static final int PRODUCTION_BUILDING_100 = 1461;
        public static final int PRODUCTION_COMPANY_50 = 1470;
        public static final int PRODUCTION_COMPANY_100 = 1471;
        public static final int RANKING_50 = 1480;
        public static final int RANKING_100 = 1481;
        public static final int RESEARCH_50 = 1490;
        public static final int RESEARCH_100 = 1491;


        /**
         * This is the partner of RACE_GREENSKIN_50, which is declared further down as 2130. Keep
         * the two in step if either changes.
         */
        public static final int RACE_GREENSKIN_100 = 2131;
        public static final int RACE_HUMAN_50 = 2140;
        public static final int RACE_HUMAN_100 = 2141;
        public static final int RACE_RANDOM_50 = 2150;
        public static final int RACE_RANDOM_100 = 2151;
        public static final int RELIGION_CASH_IS_KING_50 = 2160;
        public static final int RELIGION_CASH_IS_KING_100 = 2161;
        public static final int RELIGION_PROTECTION_OF_THE_WEAK_50 = 2170;
        public static final int RELIGION_PROTECTION_OF_THE_WEAK_100 = 2171;
        public static final int RELIGION_RANDOM_50 = 2180;
        public static final int RELIGION_RANDOM_100 = 2181;
        public static final int RELIGION_STRENGTH_IN_NEUTRALITY_50 = 2190;
        public static final int RELIGION_STRENGTH_IN_NEUTRALITY_100 = 2191;
        public static final int RELIGION_SURVIVAL_OF_THE_STRONGEST_50 = 2200;
        public static final int RELIGION_SURVIVAL_OF_THE_STRONGEST_100 = 2201;
        public static final int RELIGION_THERE_CAN_BE_ONLY_ONE_50 = 2210;
        public static final int RELIGION_THERE_CAN_BE_ONLY_ONE_100 = 2211;
        public static final int RELIGION_WISDOM_OF_THE_AGES_50 = 2220;
        public static final int RELIGION_WISDOM_OF_THE_AGES_100 = 2221;
        public static final int RELIGION_WORKING_THE_LAND_50 = 2230;
        public static final int RELIGION_WORKING_THE_LAND_100 = 2231;
        public static final int CHANGE_NAME_50 = 1640;
        public static final int CHANGE_NAME_100 = 1641;
        public static final int ERROR_50 = 1650;
        public static final int ERROR_100 = 1651;
        public static final int EVENT_REPORT_50 = 1660;
        public static final int EVENT_REPORT_100 = 1661;
        public static final int EVENT_RESEARCH_50 = 1680;
        public static final int EVENT_RESEARCH_100 = 1681;
        public static final int GENERAL_UPGRADE_50 = 1960;
        public static final int GENERAL_UPGRADE_100 = 1961;
        public static final int FAITH_50 = 1970;
        public static final int FAITH_100 = 1971;
        public static final int OUTPOSTS_50 = 1940;
        public static final int OUTPOSTS_100 = 1941;
        /**
         * Here the pairing is reversed: _100 ends in 0 and _50 is _100 plus 1, for example 1920
         * and 1921. The same holds for every naval and fleet constant down to FLEET_DISEMBARK.
         */
        public static final int EVENT_BLOCKADE_50 = 1921;
        public static final int EVENT_BLOCKADE_100 = 1920;
        public static final int EVENT_FLEET_SIGHTING_50 = 1931;
        public static final int EVENT_FLEET_SIGHTING_100 = 1930;
        public static final int COMBAT_NAVAL_100 = 1720;
        public static final int COMBAT_NAVAL_50 = 1721;
        public static final int COMBAT_NAVAL_DETAILS_100 = 1730;
        public static final int COMBAT_NAVAL_DETAILS_50 = 1731;
        public static final int COMBAT_NAVAL_PRE_100 = 1740;
        public static final int COMBAT_NAVAL_PRE_50 = 1741;
        public static final int COMBAT_NAVAL_SUMMARY_100 = 1750;
        public static final int COMBAT_NAVAL_SUMMARY_50 = 1751;
        public static final int FLEETS_100 = 1760;
        public static final int FLEETS_50 = 1761;
        public static final int FLEET_MOVE_100 = 1770;
        public static final int FLEET_MOVE_50 = 1771;
        public static final int FLEET_INFO_100 = 1780;
        public static final int FLEET_INFO_50 = 1781;
        public static final int FLEET_TRANSFER_100 = 1790;
        public static final int FLEET_TRANSFER_50 = 1791;
        public static final int FLEET_REPAIR_100 = 1800;
        public static final int FLEET_REPAIR_50 = 1801;
        public static final int FLEET_DISBAND_100 = 1810;
        public static final int FLEET_DISBAND_50 = 1811;
        public static final int PRODUCTION_SQUADRON_100 = 1820;
        public static final int PRODUCTION_SQUADRON_50 = 1821;
        public static final int FLEET_DISEMBARK_100 = 1830;
        public static final int FLEET_DISEMBARK_50 = 1831;
        /**
         * These two are listed with _100 first, but they keep the usual pairing: _50 ends in 0 and
         * _100 is _50 plus 1.
         */
        public static final int ARMY_PILLAGE_100 = 1631;
        public static final int ARMY_PILLAGE_50 = 1630;
        public static final int ARMY_BUILD_ROAD_100 = 1621;
        public static final int ARMY_BUILD_ROAD_50 = 1620;
        /**
         * Terrain tiles come in four variants numbered 0 to 3, which share a base id ending in 0
         * and add the variant number. For example, BLACK_FOREST0 to 3 are 4010 to 4013.
         */
        public static final int NETHERWORLD_BLACK_FOREST0 = 4010;
        public static final int NETHERWORLD_BLACK_FOREST1 = 4011;
        public static final int NETHERWORLD_BLACK_FOREST2 = 4012;
        public static final int NETHERWORLD_BLACK_FOREST3 = 4013;
        public static final int NETHERWORLD_BLACK_FOREST_FOOD0 = 4180;
        public static final int NETHERWORLD_BLACK_FOREST_FOOD1 = 4181;
        public static final int NETHERWORLD_BLACK_FOREST_FOOD2 = 4182;
        public static final int NETHERWORLD_BLACK_FOREST_FOOD3 = 4183;
        public static final int NETHERWORLD_LAVA_CORRIDORS0 = 4060;
        public static final int NETHERWORLD_LAVA_CORRIDORS1 = 4061;
        public static final int NETHERWORLD_LAVA_CORRIDORS2 = 4062;
        public static final int NETHERWORLD_LAVA_CORRIDORS3 = 4063;
        public static final int NETHERWORLD_LAVA_ROCK0 = 4040;
        public static final int NETHERWORLD_LAVA_ROCK1 = 4041;
        public static final int NETHERWORLD_LAVA_ROCK2 = 4042;
        public static final int NETHERWORLD_LAVA_ROCK3 = 4043;
        public static final int NETHERWORLD_MUD_PLAINS0 = 4030;
        public static final int NETHERWORLD_MUD_PLAINS1 = 4031;
        public static final int NETHERWORLD_MUD_PLAINS2 = 4032;
        public static final int NETHERWORLD_MUD_PLAINS3 = 4033;
        public static final int NETHERWORLD_MUD_PLAINS_FOOD0 = 4210;
        public static final int NETHERWORLD_MUD_PLAINS_FOOD1 = 4211;
        public static final int NETHERWORLD_MUD_PLAINS_FOOD2 = 4212;
        public static final int NETHERWORLD_MUD_PLAINS_FOOD3 = 4213;
        public static final int NETHERWORLD_OCEAN0 = 4020;
        public static final int NETHERWORLD_OCEAN1 = 4021;
        public static final int NETHERWORLD_OCEAN2 = 4022;
        public static final int NETHERWORLD_OCEAN3 = 4023;
        public static final int NETHERWORLD_OCEAN_BORDER_BOTTOM0 = 4360;
        public static final int NETHERWORLD_OCEAN_BORDER_BOTTOM1 = 4361;
        public static final int NETHERWORLD_OCEAN_BORDER_BOTTOM2 = 4362;
        public static final int NETHERWORLD_OCEAN_BORDER_BOTTOM3 = 4363;
        public static final int NETHERWORLD_OCEAN_BORDER_LEFT0 = 4190;
        public static final int NETHERWORLD_OCEAN_BORDER_LEFT1 = 4191;
        public static final int NETHERWORLD_OCEAN_BORDER_LEFT2 = 4192;
        public static final int NETHERWORLD_OCEAN_BORDER_LEFT3 = 4193;
        public static final int NETHERWORLD_OCEAN_BORDER_RIGHT0 = 4350;
        public static final int NETHERWORLD_OCEAN_BORDER_RIGHT1 = 4351;
        public static final int NETHERWORLD_OCEAN_BORDER_RIGHT2 = 4352;
        public static final int NETHERWORLD_OCEAN_BORDER_RIGHT3 = 4353;
        public static final int NETHERWORLD_OCEAN_BORDER_TOP0 = 4340;
        public static final int NETHERWORLD_OCEAN_BORDER_TOP1 = 4341;
        public static final int NETHERWORLD_OCEAN_BORDER_TOP2 = 4342;
        public static final int NETHERWORLD_OCEAN_BORDER_TOP3 = 4343;
        /**
         * Corners have a single id each, without variants. The four values are not consecutive.
         */
        public static final int NETHERWORLD_OCEAN_CORNER_NE = 4380;
        public static final int NETHERWORLD_OCEAN_CORNER_NW = 4370;
        public static final int NETHERWORLD_OCEAN_CORNER_SE = 4390;
        public static final int NETHERWORLD_OCEAN_CORNER_SW = 4200;
        public static final int NETHERWORLD_ROCKY_GROUND0 = 4000;
        public static final int NETHERWORLD_ROCKY_GROUND1 = 4001;
        public static final int NETHERWORLD_ROCKY_GROUND2 = 4002;
        public static final int NETHERWORLD_ROCKY_GROUND3 = 4003;
        public static final int NETHERWORLD_ROCKY_GROUND_FOOD0 = 4170;
        public static final int NETHERWORLD_ROCKY_GROUND_FOOD1 = 4171;
        public static final int NETHERWORLD_ROCKY_GROUND_FOOD2 = 4172;
        public static final int NETHERWORLD_ROCKY_GROUND_FOOD3 = 4173;
        public static final int NETHERWORLD_SOLID_ROCK0 = 4050;
        public static final int NETHERWORLD_SOLID_ROCK1 = 4051;
        public static final int NETHERWORLD_SOLID_ROCK2 = 4052;
        public static final int NETHERWORLD_SOLID_ROCK3 = 4053;
        public static final int NETHERWORLD_TUNNELLED_CORRIDORS0 = 4070;
        public static final int NETHERWORLD_TUNNELLED_CORRIDORS1 = 4071;
        public static final int NETHERWORLD_TUNNELLED_CORRIDORS2 = 4072;
        public static final int NETHERWORLD_TUNNELLED_CORRIDORS3 = 4073;
        public static final int OUTPOST_CASTLE = 5070;
        public static final int OUTPOST_CITADEL = 5080;
        public static final int OUTPOST_WATCHTOWER = 5090;
        public static final int RESOURCE_BOUNTIFULHARVEST = 4760;
        public static final int RESOURCE_CLAY = 4840;
        public static final int RESOURCE_FISH = 4770;
        public static final int RESOURCE_GARRAWORMS = 4790;
        public static final int RESOURCE_GOLD = 4800;
        public static final int RESOURCE_HAUNTEDREGION = 4780;
        public static final int RESOURCE_IRON = 4820;
        public static final int RESOURCE_JEWELS = 4810;
        public static final int RESOURCE_QUARRY = 4830;
        public static final int RESOURCE_WOOD = 4850;
        /**
         * River ids are not evenly spaced. RIVER2 to RIVER3 jumps from 4330 to 4580, so an id
         * cannot be derived from the river number.
         */
        public static final int RIVER1 = 4320;
        public static final int RIVER2 = 4330;
        public static final int RIVER3 = 4580;
        public static final int RIVER4 = 4590;
        public static final int RIVER5 = 4600;
        public static final int RIVER6 = 4610;
        public static final int RIVER7 = 4620;
        public static final int CAVE_OPENING = 5000;
        public static final int MOVE_ARROW_GREEN = 5010;
        public static final int MOVE_ARROW_RED = 5020;
        public static final int MOVE_DOT_GREEN = 5030;
        public static final int MOVE_DOT_RED = 5040;
        public static final int NEUTRAL_DRAGON = 5050;
        public static final int NEUTRAL_GHOUL = 5060;

        /**
         * This is the only id above 10000, and it has no _100 partner.
         */
        public static final int EMPIRE_50 = 10001;
        public static final int

                ARMIES_50 = 1000,
                ARMIES_100 = 1001;

        public static final int ARMY_BUILD_CASTLE_50 = 1010,
                ARMY_BUILD_CASTLE_100 = 1011;

        public static final int ARMY_BUILD_CITADEL_50 = 1020,
                ARMY_BUILD_CITADEL_100 = 1021;

        public static final int ARMY_BUILD_TOWER_50 = 1030,
                ARMY_BUILD_TOWER_100 = 1031;

        public static final int ARMY_DISBAND_50 = 1040,
                ARMY_DISBAND_100 = 1041;

        public static final int ARMY_ENTER_CAVE_50 = 1050,
                ARMY_ENTER_CAVE_100 = 1051;

        public static final int ARMY_GARRISON_50 = 1060,
                ARMY_GARRISON_100 = 1061;

        public static final int ARMY_INFO_50 = 1070,
                ARMY_INFO_100 = 1071;

        public static final int ARMY_MOVE_50 = 1080,
                ARMY_MOVE_100 = 1081;

        public static final int ARMY_REINFORCE_50 = 1090,
                ARMY_REINFORCE_100 = 1091;

        public static final int ARMY_SETTLE_50 = 1100,
                ARMY_SETTLE_100 = 1101;

        public static final int ARMY_TRANSFER_50 = 1110,
                ARMY_TRANSFER_100 = 1111;

        public static final int BARRACKS_50 = 1120,
                BARRACKS_100 = 1121;

        public static final int BUILDINGS_50 = 1130,
                BUILDINGS_100 = 1131;

        public static final int COMBAT_LAND_50 = 1140,
                COMBAT_LAND_100 = 1141;

        public static final int COMBAT_LAND_DETAILS_50 = 1150,
                COMBAT_LAND_DETAILS_100 = 1151;

        public static final int COMBAT_LAND_POST_50 = 1160,
                COMBAT_LAND_POST_100 = 1161;

        public static final int COMBAT_LAND_PRE_50 = 1170,
                COMBAT_LAND_PRE_100 = 1171;

        public static final int COMBAT_LAND_SUMMARY_50 = 1180,
                COMBAT_LAND_SUMMARY_100 = 1181;

        public static final int COST_50 = 1190,
                COST_100 = 1191;

        public static final int DESIGN_COMPANY_50 = 1200,
                DESIGN_COMPANY_100 = 1201;

        public static final int

                BUILDING_ECONOMY_50 = 2000,
                BUILDING_ECONOMY_100 = 2001;

        public static final int BUILDING_FOOD_50 = 2010,
                BUILDING_FOOD_100 = 2011;

        public static final int BUILDING_LOYALTY_50 = 2020,
                BUILDING_LOYALTY_100 = 2021;

        public static final int BUILDING_MILITARY_50 = 2030,
                BUILDING_MILITARY_100 = 2031;

        public static final int BUILDING_POPULATION_50 = 2040,
                BUILDING_POPULATION_100 = 2041;

        public static final int BUILDING_PRAYING_CHAMBER_50 = 2580,
                BUILDING_PRAYING_CHAMBER_100 = 2581;

        public static final int BUILDING_PRODUCTION_50 = 2050,
                BUILDING_PRODUCTION_100 = 2051;

        public static final int BUILDING_RESEARCH_50 = 2060,
                BUILDING_RESEARCH_100 = 2061;

        public static final int BUILDING_UNIQUE_50 = 2070,
                BUILDING_UNIQUE_100 = 2071;

        public static final int LEADER_COMMANDER_50  = 2080,
                LEADER_COMMANDER_100 = 2081;

        public static final int LEADER_MAGE_50 = 2090,
                LEADER_MAGE_100 = 2091;

        public static final int LEADER_WARRIOR_50 = 2100,
                LEADER_WARRIOR_100 = 2101;

        /**
         * Dwarf and Krant race images sit in the 3000 range rather than with the other races
         * around 2110 to 2150. getRaceBitmapId relies on these exact values.
         */
        public static final int RACE_DWARF_50 = 3000,
                RACE_DWARF_100 = 3001;

        public static final int RACE_KRANT_50 = 3010,
                RACE_KRANT_100 = 3011;

        public static final int RACE_ELF_50 = 2110,
                RACE_ELF_100 = 2111;

        public static final int RACE_ENDE_50 = 2120,
                RACE_ENDE_100 = 2121;

        public static final int RACE_GREENSKIN_50 = 2130;

        public static final int LEADER_GOVERNOR_50 = 2380,
                LEADER_GOVERNOR_100 = 2381;

        /**
         * Unit images have one id each, without a _50 or _100 variant.
         */
        public static final int RACE_KRANT_INF_WARRIOR = 6080,
                RACE_KRANT_INF_CIVILIAN = 6120,
                RACE_KRANT_CAV_WARRIOR = 6060,
                RACE_KRANT_FLY_WARRIOR = 6070,
                RACE_KRANT_FLY_SCOUT = 6110,
                RACE_DWARF_FLY_WARRIOR =  6040,
                RACE_DWARF_INF_WARRIOR = 6050,
                RACE_DWARF_INF_CIVILIAN = 6090,
                RACE_DWARF_INF_SCOUT = 6100;

        public static final int NEUTRAL_LIZARDMEN_NEST = 6010,
                NEUTRAL_MINOTAUR_NEST = 6030;

        public static final int NEUTRAL_LIZARDMEN = 6000,
                NEUTRAL_MINOTAUR = 6020;

        public static final int RACE_HUMAN_INF_WARRIOR = 5190,
                RACE_HUMAN_CAV_WARRIOR = 5170,
                RACE_HUMAN_INF_CIVILIAN = 5440,
                RACE_HUMAN_INF_SCOUT = 5450,
                RACE_HUMAN_FLY_WARRIOR = 5180;

        public static final int RACE_ENDE_INF_WARRIOR = 5130,
                RACE_ENDE_INF_CIVILIAN = 5400,
                RACE_ENDE_INF_SCOUT = 5410;

        public static final int RACE_ELF_INF_WARRIOR = 5120,
                RACE_ELF_INF_CIVILIAN = 5380,
                RACE_ELF_INF_SCOUT = 5390,
                RACE_ELF_CAV_WARRIOR = 5100,
                RACE_ELF_FLY_WARRIOR = 5110;

        public static final int RACE_GREENSKIN_INF_WARRIOR = 5160,
                RACE_GREENSKIN_INF_CIVILIAN = 5420,
                RACE_GREENSKIN_INF_SCOUT = 5430,
                RACE_GREENSKIN_CAV_WARRIOR = 5140,
                RACE_GREENSKIN_FLY_WARRIOR = 5150;
    }

    /**
     * Maps a race number to the id of that race's _50 image. The result is always a _50 variant or
     * -1, never a _100 id. Callers must handle -1, which is returned for every number not listed,
     * including 0, 1 and 8.
     */
    public static int getRaceBitmapId(int race) {
        // The literals repeat the constants rather than referring to them: 9 is RACE_RANDOM_50, 2
        // RACE_DWARF_50, 3 RACE_ELF_50, 4 RACE_ENDE_50, 5 RACE_GREENSKIN_50, 6 RACE_HUMAN_50 and 7
        // RACE_KRANT_50. Changing any of those constants requires updating this line as well.
        return race == 9 ? 2150 : race == 2 ? 3000 : race == 3 ? 2110 :
                race == 4 ? 2120 : race == 5 ? 2130 : race == 6 ? 2140 :
                        race == 7 ? 3010 : -1;
    }
}
