/*
 * Holds the state of one map tile. This covers its terrain data, an optional settlement and
 * cave-opening portal, road value, river flag and resource, farm, trade and production levels,
 * region and owner numbers, a name, the ids of nations present and a list of events. Both
 * constructors set the same defaults: zero levels, region -1, owner 0, an empty name and an empty
 * nation list. They also pick a random graphic variant. Events stay null until setEvents is
 * called, and the has* methods treat null and empty alike.
 */
package fate.of.nation.game.world.map;

import fate.of.nation.game.process.event.Event;
import fate.of.nation.game.world.settlement.Settlement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Location implements Serializable {
	private static final long serialVersionUID = -3016302856657191925L;
	private TerrainData data;
	private Settlement settlement;
	private Portal caveOpening;
	/**
	 * regionId starts at -1 and keeps that value until setRegionId assigns a region.
	 */
	private int res, road, farmLevel, tradeLevel, productionLevel, regionId, graphicVersion, locationOwner;
	private boolean river;
	private List<Integer> presentNations;
	private String locationName;
	/**
	 * This is never initialised by a constructor, so getEvents returns null until setEvents is
	 * called.
	 */
	private List<Event> events;
	
	/**
	 * This form leaves settlement null, so hasSettlement is false until setSettlement is called.
	 */
	public Location(TerrainData data, int road, boolean river, Portal caveOpening, int res) {
		this.data = data;
		farmLevel = 0;
		productionLevel = 0;
		tradeLevel = 0;
		regionId = -1;
		this.road = road;
		this.river = river;
		this.caveOpening = caveOpening;
		this.res = res;		
		presentNations = new ArrayList<Integer>();
		locationName = "";
		locationOwner = 0;
		
		// nextInt(4) yields 0 to 3, chosen independently for each location; setGraphivVersion can
		// override it.
		graphicVersion = new Random().nextInt(4);
	}
	
	/**
	 * This repeats the other constructor's initialisation and adds a settlement, so any new
	 * default field has to be added in both places.
	 */
	public Location(TerrainData data, Settlement settlement, int road, boolean river, Portal caveOpening, int res) {
		this.data = data;
		farmLevel = 0;
		productionLevel = 0;
		tradeLevel = 0;
		regionId = -1;
		this.settlement = settlement;		
		this.road = road;
		this.river = river;
		this.caveOpening = caveOpening;
		this.res = res;		
		presentNations = new ArrayList<Integer>();
		locationName = "";
		locationOwner = 0;
		
		graphicVersion = new Random().nextInt(4);
	}			
			
	public Portal getCaveOpening() {
		return caveOpening;
	}
	
	public TerrainData getData() {
		return data;
	}	
	
	public int getFarmLevel() {
		return farmLevel;
	}
		
	public int getGraphicVersion() {
		return graphicVersion;
	}

	public String getLocationName() {
		return locationName;
	}

	public int getLocationOwner() {
		return locationOwner;
	}

	public List<Event> getEvents() {
		return events;
	}
	
	/**
	 * This returns the stored list itself, so a caller that adds to it changes this location.
	 */
	public List<Integer> getPresentNations() {
		return presentNations;
	}
	
	public int getProductionLevel() {
		return productionLevel;
	}
	
	public int getRegionId() {
		return regionId;
	}

	public Settlement getSettlement() {
		return settlement;
	}
	
	public int getResource() {
		return res;
		
	}

	public boolean getRiver() {
		return river;
	}

	public int getRoad() {
		return road;
	}	

	public int getTradeLevel() {
		return tradeLevel;
	}

	public boolean hasCaveOpening() {
		return (caveOpening != null);
	}	

	/**
	 * Returns false when events is null, as on a fresh location, or when the list is empty.
	 */
	public boolean hasEvents() {
		if (events == null || events.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}	
	
	/**
	 * The null check covers a location after setPresentNations(null); otherwise the list starts
	 * empty and this returns false.
	 */
	public boolean hasPresentNations() {
		if (presentNations == null || presentNations.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Only positive values count as a resource, so 0 and negative values both mean none.
	 */
	public boolean hasResource() {
		return (res > 0);
	}
	
	public boolean hasSettlement() {
		return (settlement != null);
	}
	
	public void setCaveOpening(Portal caveOpening) {
		this.caveOpening = caveOpening;
	}

	public void setData(TerrainData data) {
		this.data = data;
	}

	public void setFarmLevel(int farmLevel) {
		this.farmLevel = farmLevel;
	}

	public void setGraphivVersion(int graphicVersion) {
		this.graphicVersion = graphicVersion;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public void setLocationOwner(int locationOwner) {
		this.locationOwner = locationOwner;
	}


	public void setEvents(List<Event> events) {
		this.events = events;
	}

	/**
	 * This replaces the list reference rather than copying it, so later changes to the caller's
	 * list show up here.
	 */
	public void setPresentNations(List<Integer> presentNations) {
		this.presentNations = presentNations;
	}	
	
	public void setProductionLevel(int productionLevel) {
		this.productionLevel = productionLevel;
	}
	
	public void setRegionId(int regionId) {
		this.regionId = regionId;
	}
	
	public void setSettlement(Settlement settlement) {
		this.settlement = settlement;
	}
	
	public void setResource(int resource) {
		this.res = resource;
	}
	
	public void setRiver(boolean river) {
		this.river = river;
	}
	
	public void setRoad(int road) {
		this.road = road;		
	}

	public void setTradeLevel(int tradeLevel) {
		this.tradeLevel = tradeLevel;
	}
}
