/*
 * Represents one settlement: owning empire, ids, name, type code, sector, level and founding turn,
 * plus its populations, buildings, three production queues, an optional terrain project, armies,
 * fleets, leaders, history, corruption, events and an income log. equals and hashCode use uniqueId
 * alone, so a settlement keeps its identity in hash sets and maps when its name, owner or type
 * changes. The has* methods are the null-safe way to ask whether a field holds anything.
 */
package fate.of.nation.game.world.settlement;

import fate.of.nation.game.process.event.Event;
import fate.of.nation.game.world.empire.Corruption;
import fate.of.nation.game.world.empire.History;
import fate.of.nation.game.world.empire.Leader;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemorySettlement;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.Fleet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Settlement implements Serializable {
	private static final long serialVersionUID = 3114928175752848199L;
	
	private List<Army> armies;
	private boolean autoBuild;
	private boolean autoImprove;
	private List<Building> buildings;
	private List<ProductionItem> buildingQueue;
	private int creationTurn;
	private List<ProductionItem> companyQueue;
	private Corruption corruption;
	private int empireId;
	private List<Fleet> fleets;
	private List<History> history;
	private int id;
	private int uniqueId; // Used for equality between settlements.
	private List<Leader> leaders;
	private int level;
	private SettlementLog log; // Logs for the income and expenses.
	private List<Event> events; // General settlement events.
	private String name;
	private int originalOwner;
	private List<Population> populations; // Resident populations.
	private Sector sector;
	private List<ProductionItem> squadronQueue;
	private TerrainProject terrainProject; // Active terrain improvement, if any.
	/**
	 * Index from 0 (Village) to 12 (Minotaur Clan) into SettlementData.typeNames and the per-type
	 * tables there; getType turns it into the name.
	 */
	private int type; // Constants in SettlementData.
	
	/**
	 * populations and terrainProject are stored as passed, so a null populations list stays null
	 * and hasPopulations reports false.
	 */
	public Settlement(int empireId, int id, int uniqueId, String name, int type, Sector sector, int level,
		int creationTurn, List<Population> populations, TerrainProject terrainProject, boolean existing) {
		this.empireId = empireId;
		this.id = id;
		this.uniqueId = uniqueId;
		// Starts equal to the founding empire; setEmpireId changes only empireId, so the two
		// differ once the settlement is given to another empire.
		originalOwner = empireId;
		this.name = name;
		this.type = type;
		this.sector = sector;
		this.level = level;
		this.creationTurn = creationTurn;
		this.populations = populations;
		this.terrainProject = terrainProject;
		
		// Only the three queues and the event list start as empty lists. Armies, buildings,
		// fleets, history, leaders, corruption and log stay null until their setters run, so check
		// with the has* methods before using them.
		companyQueue = new ArrayList<ProductionItem>();
		squadronQueue = new ArrayList<ProductionItem>();
		buildingQueue = new ArrayList<ProductionItem>();
		events = new ArrayList<Event>();
	}

	/**
	 * Matches on uniqueId against either a live Settlement or a MemorySettlement, so a remembered
	 * copy equals the real settlement when the ids agree. Any other type, including null, gives
	 * false.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof Settlement) {
			Settlement s = (Settlement)obj;
			return uniqueId == s.getUniqueId();
		}
		else if(obj instanceof MemorySettlement) {
			MemorySettlement s = (MemorySettlement)obj;
			return uniqueId == s.getUniqueId();
		}
		else {
			return false;
		}
	}
	
	/**
	 * Returns uniqueId itself, which keeps it consistent with equals; for example, uniqueId 42
	 * hashes to 42.
	 */
	@Override
	public int hashCode() {
		return uniqueId;
	}
	
	public List<Army> getArmies() { return armies; }
	public boolean getAutoBuild() { return autoBuild; }
	public boolean getAutoImprove() { return autoImprove; }
	public List<Building> getBuildings() { return buildings; }
	public List<ProductionItem> getBuildingQueue() { return buildingQueue; }
	public int getCreationTurn() { return creationTurn; }
	public List<ProductionItem> getCompanyQueue() { return companyQueue; }
	public Corruption getCorruption() { return corruption; }
	public int getEmpireId() { return empireId; }
	public List<Fleet> getFleets() { return fleets; }
	public List<History> getHistory() { return history; }
	public int getId() { return id; }
	public List<Leader> getLeaders() { return leaders; }
	public int getLevel() { return level; }
	public SettlementLog getLog() { return log; }
	public List<Event> getEvents() { return events; }
	public String getName() { return name; }
	public int getOriginalOwner() { return originalOwner; }
	public List<Population> getPopulations() { return populations; }
	public Sector getSector() { return sector; }
	public List<ProductionItem> getSquadronQueue() { return squadronQueue; }
	public TerrainProject getTerrainProject() { return terrainProject; }
	/**
	 * Looks the name up by index, e.g. type 2 gives "City"; a type outside 0..12 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getType() { return SettlementData.typeNames[type]; }
	public int getTypeInt() { return type; }
	public int getUniqueId() { return uniqueId; }
	
	public boolean hasArmies() {
		return armies != null && !armies.isEmpty();
	}
	
	public boolean hasBuildingQueue() {
		return buildingQueue != null && !buildingQueue.isEmpty();
	}
	
	public boolean hasBuildings() {
		return buildings != null && !buildings.isEmpty();
	}
	
	public boolean hasCompanyQueue() {
		return companyQueue != null && !companyQueue.isEmpty();
	}
	
	/**
	 * hasCorruption and hasTerrainProject test only for null, since those fields hold single
	 * objects rather than lists.
	 */
	public boolean hasCorruption() {
		return corruption != null;
	}
	
	public boolean hasFleets() {
		return fleets != null && !fleets.isEmpty();
	}
	
	public boolean hasHistory() {
		return history != null && !history.isEmpty();
	}
	
	public boolean hasLeaders() {
		return leaders != null && !leaders.isEmpty();
	}
	
	public boolean hasEvents() {
		return events != null && !events.isEmpty();
	}
	
	public boolean hasPopulations() {
		return populations != null && !populations.isEmpty();
	}
	
	public boolean hasSquadronQueue() {
		return squadronQueue != null && !squadronQueue.isEmpty();
	}
	
	public boolean hasTerrainProject() {
		return terrainProject != null;
	}
	
	/**
	 * Setters store references as given; passing null to a list setter makes the matching has*
	 * method return false.
	 */
	public void setArmies(List<Army> armies) { this.armies = armies; }
	public void setAutoBuild(boolean autoBuild) { this.autoBuild = autoBuild; }
	public void setAutoImprove(boolean autoImprove) { this.autoImprove = autoImprove; }
	public void setBuildings(List<Building> buildings) { this.buildings = buildings; }
	public void setBuildingQueue(List<ProductionItem> buildingQueue) { this.buildingQueue = buildingQueue; }
	public void setCreationTurn(int creationTurn) { this.creationTurn = creationTurn; }
	public void setCompanyQueue(List<ProductionItem> companyQueue) { this.companyQueue = companyQueue; }
	public void setCorruption(Corruption corruption) { this.corruption = corruption; }
	public void setEmpireId(int empireId) { this.empireId = empireId; }
	public void setFleets(List<Fleet> fleets) { this.fleets = fleets; }
	public void setHistory(List<History> history) { this.history = history; }
	public void setId(int id) { this.id = id; }
	public void setLeaders(List<Leader> leaders) { this.leaders = leaders; }
	public void setLevel(int level) { this.level = level; }
	public void setLog(SettlementLog log) { this.log = log; }
	public void setEvents(List<Event> events) { this.events = events; }
	public void setName(String name) { this.name = name; }
	public void setOriginalOwner(int originalOwner) { this.originalOwner = originalOwner; }
	public void setPopulations(List<Population> populations) { this.populations = populations; }
	public void setSector(Sector sector) { this.sector = sector; }
	public void setSquadronQueue(List<ProductionItem> squadronQueue) { this.squadronQueue = squadronQueue; }
	public void setTerrainProject(TerrainProject terrainProject) { this.terrainProject = terrainProject; }
	
	/**
	 * Finds the index whose name equals the string exactly, case included, e.g. "Province Capital"
	 * sets 3. If no name matches, the type keeps its old value; a null argument throws
	 * NullPointerException at type.equals.
	 */
	public void setType(String type) {
		for(int i = 0; i < SettlementData.typeNames.length; i++) {
			if(type.equals(SettlementData.typeNames[i])) {
				this.type = i;
				break;
			}
		}
	}
	
	public void setTypeInt(int type) { this.type = type; }
	public void setUniqueId(int uniqueId) { this.uniqueId = uniqueId; }
	
	/**
	 * Prints only uniqueId, id and name, e.g. uniqueId=7;id=3;name=... with the settlement's name
	 * at the end.
	 */
	@Override
	public String toString() {
		return String.format("uniqueId=%d;id=%d;name=%s", uniqueId, id, name);
	}
}
