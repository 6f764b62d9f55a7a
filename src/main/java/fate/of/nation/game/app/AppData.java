/*
 * Shared integer codes for upgrade levels, object orders, map events, app and game options,
 * history entries and bitmap sheets. Each group is numbered on its own, and many values repeat
 * across groups. A code therefore means something only alongside the group it came from.
 */
package fate.of.nation.game.app;

public class AppData
{
	/**
	 * Indexed by the UPGRADE_HIGH to UPGRADE_POOR constants below: 0 gives "High" and 3 gives
	 * "Poor". Reordering this array changes what every stored level displays.
	 */
	public static final String[] UPGRADES =
	{ "High", "Medium", "None", "Poor" };

	public static final int UPGRADE_HIGH = 0;
	public static final int UPGRADE_MEDIUM = 1;
	public static final int UPGRADE_NONE = 2;
	public static final int UPGRADE_POOR = 3;

	/**
	 * A separate numbering from the level constants above: UPGRADE_ARMOR is 1, the same value as
	 * UPGRADE_MEDIUM. The two groups must not be mixed.
	 */
	public static final int UPGRADE_ARMOR = 1;
	public static final int UPGRADE_DEFENSE = 2;
	public static final int UPGRADE_OFFENSE = 3;
	public static final int UPGRADE_RANGED = 4;

	/**
	 * Settlement, outpost, army and fleet orders each start at 1. So order 2 is HIRE_LEADER for a
	 * settlement and DEMOLISH for an outpost. The kind of object receiving the order decides the
	 * meaning.
	 */
	public static final int SETTLEMENT_ORDER_CHANGE_NAME = 1;
	public static final int SETTLEMENT_ORDER_HIRE_LEADER = 2;

	public static final int OUTPOST_ORDER_CHANGE_NAME = 1;
	public static final int OUTPOST_ORDER_DEMOLISH = 2;

	/**
	 * Army orders run 1 to 15 without gaps. EMBARK, DISEMBARK and UPGRADE_ARMY follow TRANSFER and
	 * the upgrade orders rather than keeping alphabetical order.
	 */
	public static final int ARMY_ORDER_BUILD_OUTPOST = 1;
	public static final int ARMY_ORDER_BUILD_ROAD = 2;
	public static final int ARMY_ORDER_CHANGE_NAME = 3;
	public static final int ARMY_ORDER_DISBAND = 4;
	public static final int ARMY_ORDER_ENTER_CAVE = 5;
	public static final int ARMY_ORDER_GARRISON = 6;
	public static final int ARMY_ORDER_PILLAGE = 7;
	public static final int ARMY_ORDER_REINFORCE = 8;
	public static final int ARMY_ORDER_SETTLE = 9;
	public static final int ARMY_ORDER_TRANSFER = 10;
	public static final int ARMY_ORDER_UPGRADE_OUTPOST = 11;
	public static final int ARMY_ORDER_UPGRADE_ROAD = 12;
	public static final int ARMY_ORDER_EMBARK = 13;
	public static final int ARMY_ORDER_DISEMBARK = 14;
	public static final int ARMY_ORDER_UPGRADE_ARMY = 15;

	public static final int FLEET_ORDER_CHANGE_NAME = 1;
	public static final int FLEET_ORDER_DISBAND = 2;
	public static final int FLEET_ORDER_REPAIR = 3;
	public static final int FLEET_ORDER_TRANSFER = 4;

	/**
	 * Event codes start at 1000, so none of them equals an order, option or history code in this
	 * class.
	 */
	public static final int EVENT_COMBAT = 1000;
	public static final int EVENT_ELIMINATED_EMPIRE = 1001;
	public static final int EVENT_EMPIRE_SIGHTING = 1002;
	public static final int EVENT_IDLE_ARMY = 1003;
	public static final int EVENT_IDLE_FLEET = 1004;
	public static final int EVENT_LOST_SETTLEMENT = 1005;
	public static final int EVENT_NEW_CONSTRUCTION = 1006;
	public static final int EVENT_NEW_MESSAGE = 1007;
	public static final int EVENT_NEW_PRODUCTION = 1008;
	public static final int EVENT_NEW_RESEARCH = 1009;
	public static final int EVENT_NEW_SEASON = 1010;
	public static final int EVENT_NEW_SETTLEMENT = 1011;
	public static final int EVENT_NO_RESEARCH = 1012;
	public static final int EVENT_PILLAGE = 1013;
	public static final int EVENT_REPORT = 1014;
	public static final int EVENT_SIGHTING = 1015;
	public static final int EVENT_STARVATION = 1016;
	public static final int EVENT_NAVAL_COMBAT = 1017;
	public static final int EVENT_BLOCKADE = 1018;
	public static final int EVENT_SIGHTING_FLEET = 1019;
	public static final int EVENT_PLAGUE = 1020;
	public static final int EVENT_LEADERBOARD = 1021;

	/**
	 * Values here are not contiguous: 3 is not assigned. The codes also overlap the GAME_OPTION_
	 * values below.
	 */
	public static final int OPTION_SAVE_EXTERNALLY = 1;
	public static final int OPTION_AUTOSAVE = 2;
	public static final int OPTION_SHOW_GRID = 4;
	public static final int OPTION_AUTOMATE_IMPROVE_SECTOR = 5;
	public static final int OPTION_CONFIRM_END_TURN = 6;
	public static final int OPTION_PRELOAD_GRAPHICS = 7;
	public static final int OPTION_IGNORE_AUTOMATED_IMPROVE = 8;
	public static final int OPTION_LOAD_CUSTOM_DATA = 9;

	/**
	 * Game options run 1 to 8 and share values with the OPTION_ codes above, so the two sets must
	 * be stored or checked separately.
	 */
	public static final int GAME_OPTION_BARRACKS = 1;
	public static final int GAME_OPTION_DIPLOMACY = 2;
	public static final int GAME_OPTION_HISTORY = 3;
	public static final int GAME_OPTION_RESEARCH = 4;
	public static final int GAME_OPTION_SAVEGAME = 5;
	public static final int GAME_OPTION_SEASON = 6;
	public static final int GAME_OPTION_WEATHER = 7;
	public static final int GAME_OPTION_RULEBOOK = 8;

	/**
	 * History codes start at 2, and 11 is not assigned between CITADEL and GALLEY.
	 */
	public static final int HISTORY_DIPLOMACY_NAP = 2;
	public static final int HISTORY_DIPLOMACY_WAR = 3;
	public static final int HISTORY_FIRST_TURN = 4;
	public static final int HISTORY_NEW_SETTLEMENT_CONQUEST = 5;
	public static final int HISTORY_NEW_SETTLEMENT_SETTLE = 6;
	public static final int HISTORY_LOST_SETTLEMENT_CONQUEST = 7;
	public static final int HISTORY_RESEARCH_CASTLE = 8;
	public static final int HISTORY_RESEARCH_CAVALRY = 9;
	public static final int HISTORY_RESEARCH_CITADEL = 10;
	public static final int HISTORY_RESEARCH_GALLEY = 12;
	public static final int HISTORY_RESEARCH_SAIL = 13;
	public static final int HISTORY_SIGHTED_EMPIRE = 14;

	/**
	 * Bitmap ids do not follow declaration order: the MAIN4 sheets use 9 and 10, and the type
	 * sheets use 7, 8 and 11. Look up each id by name, not by position.
	 */
	public static final int BITMAP_ICONS_MAIN1_100 = 1;
	public static final int BITMAP_ICONS_MAIN1_50 = 2;
	public static final int BITMAP_ICONS_MAIN2_100 = 3;
	public static final int BITMAP_ICONS_MAIN2_50 = 4;
	public static final int BITMAP_ICONS_MAIN3_100 = 5;
	public static final int BITMAP_ICONS_MAIN3_50 = 6;
	public static final int BITMAP_ICONS_MAIN4_100 = 9;
	public static final int BITMAP_ICONS_MAIN4_50 = 10;
	public static final int BITMAP_ICONS_TYPES1_50 = 7;
	public static final int BITMAP_ICONS_TYPES2_50 = 8;
	public static final int BITMAP_ICONS_TYPES3_50 = 11;
}
