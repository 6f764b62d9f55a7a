/*
 * Summarises an empire's figures for a turn. They cover population and its change, gold at turn
 * start, tax income and gold, research points and completed techs, and army and fleet wages with
 * totals at turn start and now. The full constructor sets all of these and marks the report as not
 * the first turn. The other constructor builds a nominal first-turn report that sets only that
 * flag, so every number is 0 and completedTechs is null. roadCost is the only value that can
 * change after construction, through setRoadCost.
 */
package fate.of.nation.game.process.report;

import fate.of.nation.game.world.map.Sector;

import java.io.Serializable;
import java.util.List;

public class ReportUpdateEmpire extends Report implements Serializable  {

	private static final long serialVersionUID = -4471300407931083622L;
	
	private int totalPopulation;
	private int populationChange;
	
	private int turnStartGold;
	private int taxIncome;
	private int gold;
	
	private int researchPoints;
	
	private boolean noResearch;
	private List<String> completedTechs;
	
	private int armyWages;
	private int totalArmies;
	private int totalCompanies;
	/**
	 * Company strength is kept both at turn start and now, so a reader can derive the change; for
	 * example, 120 at start and 95 now gives a loss of 25.
	 */
	private int turnStartTotalCompanyStrength;
	private int totalCompanyStrength;
	
	private int fleetWages;
	private int totalFleets;
	private int totalSquadrons;
	private int turnStartTotalShips;
	private int totalShips;
	
	private boolean firstTurn; // this is a nominal update report for the first turn.
	
	private int roadCost;
	
	public ReportUpdateEmpire(String type, int totalPopulation, int populationChange, int turnStartGold, int taxIncome, int gold, int researchPoints, boolean noResearch, List<String> completedTechs, int armyWages, int totalArmies, int totalCompanies, int turnStartTotalCompanyStrength, int totalCompanyStrength, int fleetWages, int totalFleets, int totalSquadrons, int turnStartTotalShips, int totalShips, Sector sector, int level) {
		super(type, sector, level);
		this.totalPopulation = totalPopulation;
		this.populationChange = populationChange;
		this.turnStartGold = turnStartGold;
		this.taxIncome = taxIncome;
		this.gold = gold;
		this.researchPoints = researchPoints;
		this.noResearch = noResearch;
		this.completedTechs = completedTechs;
		this.armyWages = armyWages;
		this.totalArmies = totalArmies;
		this.totalCompanies = totalCompanies;
		this.turnStartTotalCompanyStrength = turnStartTotalCompanyStrength;
		this.totalCompanyStrength = totalCompanyStrength;
		this.fleetWages = fleetWages;
		this.totalFleets = totalFleets;
		this.totalSquadrons = totalSquadrons;
		this.turnStartTotalShips = turnStartTotalShips;
		this.totalShips = totalShips;
		
		// Set explicitly so readers can tell a full report from the nominal first-turn one through
		// getFirstTurn.
		this.firstTurn = false;
		
		// roadCost is not a constructor argument, so callers that know the road cost must call
		// setRoadCost afterwards; otherwise getRoadCost returns 0.
		this.roadCost = 0; // default value.
	}
	
	// for first turn update report.
	public ReportUpdateEmpire(String type, Sector sector, int level) {
		super(type, sector, level);
		// Only the flag is set, so all counters stay 0 and completedTechs stays null; readers
		// should check getFirstTurn before using them.
		this.firstTurn = true;
	}
	
	public int getArmyWages() {
		return armyWages;
	}
	
	public List<String> getCompletedTechs() {
		return completedTechs;
	}
	
	public boolean getFirstTurn() {
		return firstTurn;
	}
	
	public int getFleetWages() {
		return fleetWages;
	}
	
	public int getGold() {
		return gold;
	}
	
	public boolean getNoResearch() {
		return noResearch;
	}
	
	public int getPopulationChange() {
		return populationChange;
	}

	public int getResearchPoints() {
		return researchPoints;
	}
	
	public int getTurnStartGold() {
		return turnStartGold;
	}

	public int getTaxIncome() {
		return taxIncome;
	}

	public int getTotalArmies() {
		return totalArmies;
	}

	public int getTotalCompanies() {
		return totalCompanies;
	}
	
	public int getTotalCompanyStrength() {
		return totalCompanyStrength;
	}
	
	public int getTotalFleets() {
		return totalFleets;
	}
	
	public int getTotalPopulation() {
		return totalPopulation;
	}
	
	public int getTotalShips() {
		return totalShips;
	}
	
	public int getTotalSquadrons() {
		return totalSquadrons;
	}
	
	public int getTurnStartTotalCompanyStrength() {
		return turnStartTotalCompanyStrength;
	}
	
	public int getTurnStartTotalShips() {
		return turnStartTotalShips;
	}
	
	public int getRoadCost() {
		return roadCost;
	}

	public void setRoadCost(int roadCost) {
		this.roadCost = roadCost;
	}
	
	@Override
	public String toString() {
		// Prints only the type; none of the totals appear in this text.
		return "[ReportUpdateEmpire]" + "type=" + getType();
	}
}
