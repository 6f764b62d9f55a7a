/*
 * Holds one AI empire's financial snapshot between turns as plain serializable integers, with no
 * logic of its own. FinancialMethods.update overwrites every field once per turn from the empire
 * report and from sums over armies, objectives, governors and settlements. The affordability
 * checks and downsizeMilitary then read these values back. Readings taken before update has run
 * for the turn reflect the previous turn, or zero on a new object.
 */
package fate.of.nation.game.ai.advisors;

import java.io.Serializable;

public class Financial implements Serializable {
    private static final long serialVersionUID = -7525623081305258225L;
    private int taxIncome;
    private int turnStartGold;
    private int gold;
    /**
     * Set by update to gold minus turnStartGold, so it is the change in treasury over the turn and
     * can be negative.
     */
    private int balance;
    /**
     * Copied from the report as is; update does not add this or the fleet figure into
     * totalMilitaryWages, which is built from the category fields below.
     */
    private int totalArmyWages;
    private int totalFleetWages;
    /**
     * Personality factor times tax income, truncated: factor 0.4 and tax 500 give 200.
     */
    private int maxMilitaryWages;
    /**
     * Floored at zero by update, so never negative once update has run.
     */
    private int maxUpgradeCost;
    /**
     * Sum of garrison, objectiveArmies, outposts, scouts and standingArmy; armyReserve is left out
     * because objectiveArmies already contains it.
     */
    private int totalMilitaryWages;

    //military wages
    private int armyReserve;  //army reserve, build reserve and disband reserve objectives
    /**
     * Only 75% of the raw wages of the governors' garrisons, truncated to an int.
     */
    private int garrison;
    private int scouts;
    /**
     * Wages of armies that no objective claims and that are not civilian.
     */
    private int standingArmy;
    private int objectiveArmies; //defend, conquest, garrison, standing army and reserve objectives
    /**
     * Sum of the per-type settlement cost over every settlement the empire holds, not only over
     * outposts.
     */
    private int outposts;

    //civilian wages
    private int totalCivilianWages;
    private int buildings;
    private int settlers;
    /**
     * Taken straight from the report's road cost, or zero when there is no report.
     */
    private int roads;

    public int getTaxIncome() {
        return taxIncome;
    }

    public int getTurnStartGold() {
        return turnStartGold;
    }

    public int getGold() {
        return gold;
    }

    public int getBalance() {
        return balance;
    }

    public int getTotalArmyWages() {
        return totalArmyWages;
    }

    public int getTotalFleetWages() {
        return totalFleetWages;
    }

    public int getMaxMilitaryWages() {
        return maxMilitaryWages;
    }

    public int getMaxUpgradeCost() {
        return maxUpgradeCost;
    }

    public int getTotalMilitaryWages() {
        return totalMilitaryWages;
    }

    public int getArmyReserve() {
        return armyReserve;
    }

    public int getGarrison() {
        return garrison;
    }

    public int getScouts() {
        return scouts;
    }

    public int getStandingArmy() {
        return standingArmy;
    }

    public int getObjectiveArmies() {
        return objectiveArmies;
    }

    public int getOutposts() {
        return outposts;
    }

    public int getTotalCivilianWages() {
        return totalCivilianWages;
    }

    public int getBuildings() {
        return buildings;
    }

    public int getSettlers() {
        return settlers;
    }

    public int getRoads() {
        return roads;
    }

    public void setTaxIncome(int taxIncome) {
        this.taxIncome = taxIncome;
    }

    public void setTurnStartGold(int turnStartGold) {
        this.turnStartGold = turnStartGold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setTotalArmyWages(int totalArmyWages) {
        this.totalArmyWages = totalArmyWages;
    }

    public void setTotalFleetWages(int totalFleetWages) {
        this.totalFleetWages = totalFleetWages;
    }

    public void setMaxMilitaryWages(int maxMilitaryWages) {
        this.maxMilitaryWages = maxMilitaryWages;
    }

    public void setMaxUpgradeCost(int maxUpgradeCost) {
        this.maxUpgradeCost = maxUpgradeCost;
    }

    public void setTotalMilitaryWages(int totalMilitaryWages) {
        this.totalMilitaryWages = totalMilitaryWages;
    }

    public void setArmyReserve(int armyReserve) {
        this.armyReserve = armyReserve;
    }

    public void setGarrison(int garrison) {
        this.garrison = garrison;
    }

    public void setScouts(int scouts) {
        this.scouts = scouts;
    }

    public void setStandingArmy(int standingArmy) {
        this.standingArmy = standingArmy;
    }

    public void setObjectiveArmies(int objectiveArmies) {
        this.objectiveArmies = objectiveArmies;
    }

    public void setOutposts(int outposts) {
        this.outposts = outposts;
    }

    public void setTotalCivilianWages(int totalCivilianWages) {
        this.totalCivilianWages = totalCivilianWages;
    }

    public void setBuildings(int buildings) {
        this.buildings = buildings;
    }

    public void setSettlers(int settlers) {
        this.settlers = settlers;
    }

    public void setRoads(int roads) {
        this.roads = roads;
    }
}
