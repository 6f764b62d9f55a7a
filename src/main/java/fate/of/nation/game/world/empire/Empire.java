/*
 * Holds the full state of one empire in a game: identity, race, treasury and magic points, bonus
 * level, and references to its armies, fleets, settlements, diplomacy, research, memory, orders,
 * events and turn report. The constructor sets only identity, race, resources, bonus, the active
 * flag and an empty event list; every other reference starts null until a setter supplies it. The
 * has* methods are therefore the way to test for these parts before use, and for collection fields
 * they treat null the same as empty. Equality and printing both rest on the integer id.
 */
package fate.of.nation.game.world.empire;

import fate.of.nation.game.process.event.Event;
import fate.of.nation.game.process.orders.Order;
import fate.of.nation.game.process.orders.OrderKey;
import fate.of.nation.game.process.report.TurnReport;
import fate.of.nation.game.world.diplomacy.EmpireDiplomacy;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.settlement.Settlement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Empire implements Serializable {
	/**
	 * Bonus levels double as indexes into BONUS_TYPES, so BONUS_MEDIUM (2) maps to "Medium"; a new
	 * level needs a matching label appended there.
	 */
	public static final int BONUS_NONE   = 0;
	public static final int BONUS_SMALL  = 1;
	public static final int BONUS_MEDIUM = 2;
	public static final int BONUS_HIGH   = 3;
	public static final String[] BONUS_TYPES = new String[] {"None", "Small", "Medium", "High"};
	
	private static final long serialVersionUID = 5873175939338885716L;
	
	private List<Army> armies;
	private int bonus;
	private boolean active;
	private int color;
	private Corruption corruption;
	private EmpireDiplomacy diplomacy;
	private List<Event> events;
	private List<Fleet> fleets;
	private int gold;
	private int id;
	private int magicPoints;
	private EmpireMemory memory;
	private String name;
	private Map<OrderKey, List<Order>> orders;
	private RaceData race;
	private ReligionData religion;
	private TurnReport report;
	private EmpireResearch research;
	private List<Settlement> settlements;
	private int type;
	
	/**
	 * The type and bonus ints are stored as given without range checks; a bonus outside 0 to 3
	 * would fall outside BONUS_TYPES if used as an index.
	 */
	public Empire(int id, String name, int type, RaceData race, int gold, int magicPoints, int bonus) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.race = race;
		this.gold = gold;
		this.magicPoints = magicPoints;
		this.bonus = bonus;
		this.active = true;
		// Events is the only collection created here, so at first hasEvents is false while
		// getEvents still returns a usable empty list.
		this.events = new ArrayList<Event>();
	}
	
	/**
	 * Two empires are equal exactly when their ids match; name, race and every other field are
	 * ignored.
	 */
	public boolean equals(Object object) {
		Empire empire = (Empire)object;
		
		return this.id == empire.getId();
	}
	
	public List<Army> getArmies() {
		return armies;
	}
	
	public int getBonus() {
		return bonus;
	}
	
	public int getColor() {
		return color;
	}
	
	public Corruption getCorruption() {
		return corruption;
	}
	
	public EmpireDiplomacy getDiplomacy() {
		return diplomacy;
	}
	
	public List<Event> getEvents() {
		return events;
	}
	
	public List<Fleet> getFleets() {
		return fleets;
	}
	
	public int getGold() {
		return gold;
	}
	
	public int getId() {
		return id;
	}
	
	public int getMagicPoints() {
		return magicPoints;
	}
	
	public EmpireMemory getMemory() {
		return memory;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Orders are grouped by OrderKey, so lookups depend on how OrderKey defines equality and
	 * hashing.
	 */
	public Map<OrderKey, List<Order>> getOrders() {
		return orders;
	}
	
	public RaceData getRace() {
		return race;
	}
	
	public ReligionData getReligion() {
		return religion;
	}
	
	public TurnReport getReport() {
		return report;
	}
	
	public EmpireResearch getResearch() {
		return research;
	}
	
	public List<Settlement> getSettlements() {
		return settlements;
	}
	
	public int getType() {
		return type;
	}
	
	public boolean hasArmies() {
		return this.armies != null && !this.armies.isEmpty();
	}
	
	public boolean hasCorruption() {
		return this.corruption != null;
	}
	
	public boolean hasDiplomacy() {
		return this.diplomacy != null;
	}
	
	public boolean hasEvents() {
		return this.events != null && !this.events.isEmpty();
	}
	
	public boolean hasFleets() {
		return this.fleets != null && !this.fleets.isEmpty();
	}
	
	public boolean hasMemory() {
		return this.memory != null;
	}
	
	public boolean hasOrders() {
		return this.orders != null && !this.orders.isEmpty();
	}
	
	public boolean hasReligion() {
		return this.religion != null;
	}
	
	public boolean hasReport() {
		return this.report != null;
	}
	
	public boolean hasResearch() {
		return this.research != null;
	}
	
	public boolean hasSettlements() {
		return this.settlements != null && !this.settlements.isEmpty();
	}
	
	/**
	 * Set true at construction and changed only through setActive.
	 */
	public boolean isActive() {
		return active;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	public void setArmies(List<Army> armies) {
		this.armies = armies;
	}
	
	public void setBonus(int bonus) {
		this.bonus = bonus;
	}
	
	public void setColor(int color) {
		this.color = color;
	}
	
	public void setCorruption(Corruption corruption) {
		this.corruption = corruption;
	}
	
	public void setDiplomacy(EmpireDiplomacy diplomacy) {
		this.diplomacy = diplomacy;
	}
	
	public void setEvents(List<Event> events) {
		this.events = events;
	}
	
	public void setFleets(List<Fleet> fleets) {
		this.fleets = fleets;
	}
	
	public void setGold(int gold) {
		this.gold = gold;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setMagicPoints(int magicPoints) {
		this.magicPoints = magicPoints;
	}
	
	public void setMemory(EmpireMemory memory) {
		this.memory = memory;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setOrders(Map<OrderKey, List<Order>> orders) {
		this.orders = orders;
	}
	
	public void setRace(RaceData race) {
		this.race = race;
	}
	
	public void setReligion(ReligionData religion) {
		this.religion = religion;
	}
	
	public void setReport(TurnReport report) {
		this.report = report;
	}
	
	public void setResearch(EmpireResearch research) {
		this.research = research;
	}
	
	public void setSettlements(List<Settlement> settlements) {
		this.settlements = settlements;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Prints the name followed by the id in parentheses, so an empire named North with id 4 gives
	 * "North (4)".
	 */
	public String toString() {
		return String.format("%s (%d)", this.name, this.id);
	}
}
