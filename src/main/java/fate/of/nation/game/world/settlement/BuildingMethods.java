package fate.of.nation.game.world.settlement;

public class BuildingMethods {
	// Building types.
	public static final int TYPE_ECONOMY = 10;
	/**
	 * Type codes are identifiers spaced by ten, not an ordering.
	 */
	public static final int TYPE_FOOD = 60;
	public static final int TYPE_GIFTCHAMBER = 120;
	public static final int TYPE_LOYALTY = 70;
	public static final int TYPE_MAGIC = 40;
	public static final int TYPE_MILITARY = 50;
	public static final int TYPE_POPULATION = 80;
	public static final int TYPE_PRAYINGCHAMBER = 110;
	public static final int TYPE_PRODUCTION = 30;
	public static final int TYPE_RESEARCH = 20;
	public static final int TYPE_UNIQUE = 100;
	
	// Building limits. A building is either unbuildable, limited to one per settlement or empire, or unlimited.
	public static final int LIMIT_ONE_PER_EMPIRE = 2;
	/**
	 * Values must stay in step with the codes listed on BuildingData.limit.
	 */
	public static final int LIMIT_ONE_PER_SETTLEMENT = 1;
	public static final int LIMIT_UNBUILDABLE = 0;
	public static final int LIMIT_UNLIMITED = 3;
	
	// Minimum settlement sizes for buildings.
	public static final int MIN_SIZE_CAPITAL = 5;
	/**
	 * These sizes are not SettlementData type indices: a city is size 3 here but type 2 there, and
	 * a capital is size 5 but type 4.
	 */
	public static final int MIN_SIZE_CITY = 3;
	public static final int MIN_SIZE_LARGE_TOWN = 2;
	public static final int MIN_SIZE_PROVINCE_CAPITAL = 4;
	public static final int MIN_SIZE_SMALL_TOWN = 1;
}
