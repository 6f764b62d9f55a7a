/*
 * Holds one sector as an empire remembers it: terrain, region, name, improvement levels, road,
 * river, an optional portal and settlement, plus lists of armies, fleets and events that start as
 * null and are filled in by callers. Objects are serializable and mutable, and getters return the
 * stored lists and objects themselves. Code such as MemoryMethods.addMapArmy changes a location by
 * adding to the list it gets back. Every new location starts with newlySighted set to true until a
 * caller clears it.
 */
package fate.of.nation.game.world.memory;

import fate.of.nation.game.process.event.Event;

import java.io.Serializable;
import java.util.List;

public class MemoryLocation implements Serializable {

	private static final long serialVersionUID = 3139265022158203866L;
	
	private List<MemoryArmy> armies;
	private int farmLevel;
	private List<MemoryFleet> fleets;
	private int graphicVersion;
	private List<Event> events;
	private String name;
	private boolean newlySighted;
	private MemoryPortal portal;
	private int productionLevel;
	private int regionId;
	private int resource;
	private boolean river;
	private int road;
	private MemorySettlement settlement;
	private int terrainId;
	private int tradeLevel;
	
	/**
	 * Terrain-only form: graphic version and region id become -1, name, portal and settlement
	 * become null, all levels, road and resource become 0, and river is false.
	 */
	public MemoryLocation(int terrainId) {
		this(terrainId, -1, -1, null, 0, 0, 0, 0, false, null, 0, null);
	}
	
	public MemoryLocation(int terrainId, int graphicVersion, int regionId, String name, int farmLevel, int productionLevel, int tradeLevel, int road, boolean river, 
			MemoryPortal portal, int resource, MemorySettlement settlement) {
		this.terrainId = terrainId;
		this.graphicVersion = graphicVersion;
		this.regionId = regionId;
		this.name = name;
		this.farmLevel = farmLevel;
		this.productionLevel = productionLevel;
		this.tradeLevel = tradeLevel;
		this.road = road;
		this.river = river;
		this.portal = portal;
		this.resource = resource;
		this.settlement = settlement;
		// Set here rather than taken as an argument, so both constructors mark the location as
		// newly sighted.
		this.newlySighted = true;
	}
	
	public List<MemoryArmy> getArmies() {
		return armies;
	}
	
	public int getFarmLevel() {
		return farmLevel;
	}
	
	public List<MemoryFleet> getFleets() {
		return fleets;
	}	
	
	public int getGraphicVersion() {
		return graphicVersion;
	}	
	
	public List<Event> getEvents() {
		return events;
	}
	
	public String getName() {
		return name;
	}

	public boolean getNewlySighted() {
		return newlySighted;
	}
	
	public MemoryPortal getPortal() {
		return portal;
	}
	
	public int getProductionLevel() {
		return productionLevel;
	}
	
	public int getRegionId() {
		return regionId;
	}	
	
	public int getResource() {
		return resource;
	}
	
	public boolean getRiver() {
		return river;
	}
	
	public int getRoad() {
		return road;
	}
	public MemorySettlement getSettlement() {
		return settlement;
	}
	
	public int getTerrainId() {
		return terrainId;
	}
	
	public int getTradeLevel() {
		return tradeLevel;
	}
	
	/**
	 * An empty list counts the same as null, so callers that add to an existing list must check
	 * this first, as MemoryMethods does.
	 */
	public boolean hasArmies() {
		return armies != null && !armies.isEmpty();
	}
	
	public boolean hasFleets() {
		return fleets != null && !fleets.isEmpty();
	}
	
	public boolean hasEvents() {
		return events != null && !events.isEmpty();
	}
	
	/**
	 * False for both null and the empty string.
	 */
	public boolean hasName() {
		return name != null && name.length() > 0;
	}
	
	public boolean hasPortal() {
		return portal != null;
	}
	
	/**
	 * Zero means no resource and no road; any other value, including a negative one, counts as
	 * present.
	 */
	public boolean hasResource() {
		return resource != 0;
	}
	
	public boolean hasRoad() {
		return road != 0;
	}
	
	public boolean hasSettlement() {
		return settlement != null;
	}
	
	public void setArmies(List<MemoryArmy> armies) {
		this.armies = armies;
	}
	
	public void setFarmLevel(int farmLevel) {
		this.farmLevel = farmLevel;
	}
	
	public void setFleets(List<MemoryFleet> fleets) {
		this.fleets = fleets;
	}
	
	/**
	 * Sets the value that getGraphicVersion reads.
	 */
	public void setGraphivVersion(int graphicVersion) {
		this.graphicVersion = graphicVersion;
	}	
	
	public void setEvents(List<Event> events) {
		this.events = events;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setNewlySighted(boolean newlySighted) {
		this.newlySighted = newlySighted;
	}
	
	public void setPortal(MemoryPortal portal) {
		this.portal = portal;
	}
	
	public void setProductionLevel(int productionLevel) {
		this.productionLevel = productionLevel;
	}
	
	public void setRegionId(int regionId) {
		this.regionId = regionId;
	}

	public void setResource(int resource) {
		this.resource = resource;
	}
	
	public void setRiver(boolean river) {
		this.river = river;
	}
	
	public void setRoad(int road) {
		this.road = road;
	}
	
	public void setSettlement(MemorySettlement settlement) {
		this.settlement = settlement;
	}
	
	public void setTerrainId(int terrainId) {
		this.terrainId = terrainId;
	}
	
	public void setTradeLevel(int tradeLevel) {
		this.tradeLevel = tradeLevel;
	}
}
