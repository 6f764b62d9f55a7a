/*
 * Records one settlement's figures: building and leader wages, maximum population, tax and
 * resource income, corruption loss, research points, the population ratio and vassal tax.
 * Settlement holds one in its log field, set through setLog. Values are plain fields written
 * through setters and read through getters, with no arithmetic here.
 */
package fate.of.nation.game.world.settlement;

import java.io.Serializable;

public class SettlementLog implements Serializable {
	private static final long serialVersionUID = 3324274638659619225L;
	
	private int buildingWages;
	private int leaderWages;
	private int maxPop;
	private int taxIncome;
	private int resourceIncome;
	private int corruptionLoss;
	private int researchPoints;
	private double popRatio; // Population/MaxPop Ratio
	
	private int vassalTax;
	
	/**
	 * The constructor sets the income, loss, research, ratio and vassal fields to zero explicitly.
	 * buildingWages, leaderWages and maxPop get no assignment, but Java starts int fields at 0, so
	 * a new log reads all zeros.
	 */
	public SettlementLog() {
		taxIncome = 0;
		resourceIncome = 0;
		corruptionLoss = 0;
		researchPoints = 0;
		popRatio = 0;
		
		vassalTax = 0;
	}
	
	public int getBuildingWages() { return buildingWages; }
	public int getCorruptionLoss() { return corruptionLoss; }
	public int getLeaderWages() { return leaderWages; }
	public int getMaxPop() { return maxPop; }
	public double getPopRatio() { return popRatio; }
	public int getResearchPoints() { return researchPoints; }
	public int getResourceIncome() { return resourceIncome; }
	public int getTaxIncome() { return taxIncome; }
	public int getVassalTax() { return vassalTax; }
	
	public void setBuildingWages(int buildingWages) { this.buildingWages = buildingWages; }
	public void setCorruptionLoss(int corruptionLoss) { this.corruptionLoss = corruptionLoss; }
	public void setLeaderWages(int leaderWages) { this.leaderWages = leaderWages; }
	public void setMaxPop(int maxPop) { this.maxPop = maxPop; }
	public void setPopRatio(double popRatio) { this.popRatio = popRatio; }
	public void setResearchPoints(int researchPoints) { this.researchPoints = researchPoints; }
	public void setResourceIncome(int resourceIncome) { this.resourceIncome = resourceIncome; }
	public void setTaxIncome(int taxIncome) { this.taxIncome = taxIncome; }
	public void setVassalTax(int vassalTax) { this.vassalTax = vassalTax; }
}
