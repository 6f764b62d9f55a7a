/*
 * Stores what an empire has accumulated across turns: known unit data for companies and squadrons,
 * a history list, records of other empires, per-key maps of sectors to remembered locations, an
 * archive of messages grouped by integer key, battle tallies, and a set of turn-start figures. The
 * constructor creates every collection empty, so getters return null only if a setter is later
 * given null. The class performs no calculations; counters and turn-start values hold whatever
 * callers write, and getters return the live collections for callers to modify in place.
 */
package fate.of.nation.game.world.empire;

import fate.of.nation.game.process.report.Message;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemoryEmpire;
import fate.of.nation.game.world.memory.MemoryLocation;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.military.SquadronData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmpireMemory implements Serializable {
	private static final long serialVersionUID = -8562613561568292591L;

	private List<CompanyData> companyData;
	private List<History> history;
	private List<MemoryEmpire> memoryEmpires;
	/**
	 * Each integer key leads to its own map from Sector to MemoryLocation; in the HashMap the
	 * constructor creates, finding an entry relies on Sector's equals and hashCode.
	 */
	private Map<Integer, Map<Sector, MemoryLocation>> memoryMaps;
	/**
	 * Messages are grouped in lists under an integer key; a key with no entry yields null from the
	 * map rather than an empty list.
	 */
	private Map<Integer, List<Message>> messageArchive;
	private List<SquadronData> squadronData;
	/**
	 * The three tallies are plain counters with no upper bound or overflow guard; they start at
	 * zero.
	 */
	private int totalBattles;
	private int totalKills;
	private int totalLosses;
	/**
	 * Faith is the only turn-start figure kept as a double; the others are ints.
	 */
	private double turnStartFaith;
	private int turnStartGold;
	private int turnStartLoyalty;
	private int turnStartMilitaryStrength;
	private int turnStartTotalShips;
	private int turnStartPopulation;
	private int turnStartResearch;
	
	public EmpireMemory() {
		this.companyData = new ArrayList<CompanyData>();
		this.history = new ArrayList<History>();
		this.memoryEmpires = new ArrayList<MemoryEmpire>();
		this.memoryMaps = new HashMap<Integer, Map<Sector, MemoryLocation>>();
		this.messageArchive = new HashMap<Integer, List<Message>>();
		this.squadronData = new ArrayList<SquadronData>();
		
		// Kills and losses are set to zero explicitly, while totalBattles and the turn-start
		// figures rely on Java's default of zero.
		this.totalKills = 0;
		this.totalLosses = 0;
	}
	
	public List<CompanyData> getCompanyData() {
		return companyData;
	}
	
	public List<History> getHistory() {
		return history;
	}
	
	public List<MemoryEmpire> getMemoryEmpires() {
		return memoryEmpires;
	}
	
	public Map<Integer, Map<Sector, MemoryLocation>> getMemoryMaps() {
		return memoryMaps;
	}
	
	public Map<Integer, List<Message>> getMessageArchive() {
		return messageArchive;
	}
	
	public List<SquadronData> getSquadronData() {
		return squadronData;
	}
	
	public int getTotalBattles() {
		return totalBattles;
	}
	
	public int getTotalKills() {
		return totalKills;
	}
	
	public int getTotalLosses() {
		return totalLosses;
	}
	
	public double getTurnStartFaith() {
		return turnStartFaith;
	}
	
	public int getTurnStartGold() {
		return turnStartGold;
	}
	
	public int getTurnStartLoyalty() {
		return turnStartLoyalty;
	}
	
	public int getTurnStartMilitaryStrength() {
		return turnStartMilitaryStrength;
	}
	
	public int getTurnStartTotalShips() {
		return turnStartTotalShips;
	}
	
	public int getTurnStartPopulation() {
		return turnStartPopulation;
	}
	
	public int getTurnStartResearch() {
		return turnStartResearch;
	}
	
	public void setCompanyData(List<CompanyData> companyData) {
		this.companyData = companyData;
	}
	
	public void setHistory(List<History> history) {
		this.history = history;
	}
	
	public void setMemoryEmpires(List<MemoryEmpire> memoryEmpires) {
		this.memoryEmpires = memoryEmpires;
	}
	
	public void setMemoryMaps(Map<Integer, Map<Sector, MemoryLocation>> memoryMaps) {
		this.memoryMaps = memoryMaps;
	}
	
	public void setMessageArchive(Map<Integer, List<Message>> messageArchive) {
		this.messageArchive = messageArchive;
	}
	
	public void setSquadronData(List<SquadronData> squadronData) {
		this.squadronData = squadronData;
	}
	
	/**
	 * Replaces the tally outright; adding a battle means reading the total and writing it back
	 * increased.
	 */
	public void setTotalBattles(int totalBattles) {
		this.totalBattles = totalBattles;
	}
	
	public void setTotalKills(int totalKills) {
		this.totalKills = totalKills;
	}
	
	public void setTotalLosses(int totalLosses) {
		this.totalLosses = totalLosses;
	}
	
	public void setTurnStartFaith(double turnStartFaith) {
		this.turnStartFaith = turnStartFaith;
	}
	
	public void setTurnStartGold(int turnStartGold) {
		this.turnStartGold = turnStartGold;
	}
	
	public void setTurnStartLoyalty(int turnStartLoyalty) {
		this.turnStartLoyalty = turnStartLoyalty;
	}
	
	public void setTurnStartMilitaryStrength(int turnStartMilitaryStrength) {
		this.turnStartMilitaryStrength = turnStartMilitaryStrength;
	}
	
	public void setTurnStartTotalShips(int turnStartTotalShips) {
		this.turnStartTotalShips = turnStartTotalShips;
	}
	
	public void setTurnStartPopulation(int turnStartPopulation) {
		this.turnStartPopulation = turnStartPopulation;
	}
	
	public void setTurnStartResearch(int turnStartResearch) {
		this.turnStartResearch = turnStartResearch;
	}
}
