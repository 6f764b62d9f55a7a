/*
 * Plague event that holds a display name, mortality, spread radius, plague level and running death
 * count, on top of the base event's type, id, turn, lifespan, sector and level.
 */
package fate.of.nation.game.process.event;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;

public class EventPlague extends Event implements Serializable {

	private static final long serialVersionUID = 5984138967136516278L;

	String name;
	int mortality;
	/**
	 * EventMethods uses this as the half-width of the square scanned around an infected
	 * settlement, and as the budget that distance reduces before a plague crosses a cave opening.
	 */
	int spread;
	/**
	 * Starts at 1 and rises by one with each successful strengthening roll in EventMethods, up to
	 * 5.
	 */
	int plagueLevel;
	int totalDeaths;
	
	public EventPlague(int type, int id, int turn, int lifespan, Sector sector, int level, String name, int mortality, int spread, int plagueLevel) {
		super(type, id, turn, lifespan, sector, level);
		
		this.name = name;
		this.mortality = mortality;
		this.spread = spread;
		this.plagueLevel = plagueLevel;
		// Always zero after construction; only setTotalDeaths changes it.
		this.totalDeaths = 0;
	}
	public String getName() {
		return name;
	}
	public int getMortality() {
		return mortality;
	}
	public int getPlagueLevel() {
		return plagueLevel;
	}
	public int getSpread() {
		return spread;
	}
	public int getTotalDeaths() {
		return totalDeaths;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setMortality(int mortality) {
		this.mortality = mortality;
	}
	public void setPlagueLevel(int plagueLevel) {
		this.plagueLevel = plagueLevel;
	}
	public void setSpread(int spread) {
		this.spread = spread;
	}
	public void setTotalDeaths(int totalDeaths) {
		this.totalDeaths = totalDeaths;
	}
}
