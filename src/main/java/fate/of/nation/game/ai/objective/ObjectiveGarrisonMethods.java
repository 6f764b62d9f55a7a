/*
 * Runs a garrison objective each turn. It counts the soldiers held by the objective's armies. From
 * that count it either closes the objective, sends armies to the objective's sector and makes
 * those already there its garrison, or asks its settlements to recruit more companies.
 * claimedSoldiers supplies the count used by both process and releaseResources, and
 * getWantedGarrisonType picks the company type for each recruitment task. Both process and
 * releaseResources empty the objective's settlement list once the soldier target is met, so later
 * turns queue no further recruitment.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.Task;
import fate.of.nation.game.ai.advisors.FinancialMethods;
import fate.of.nation.game.ai.settlement.SettlementAI;
import fate.of.nation.game.ai.settlement.SettlementAIMethods;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;

public class ObjectiveGarrisonMethods {

    /**
     * Adds up the strength of companies whose data has both offensive and defensive above zero,
     * across every army of the objective. For example, companies of strength 100 (both values
     * positive) and 80 (defensive 0) give 100. No armies gives 0.
     */
    public static int claimedSoldiers(ObjectiveGarrison objective) {
        int soldiers = 0;
        for (Army a : objective.getArmies()) {
            for (Company c : a.getCompanies()) {
                if (c.getData().offensive > 0 && c.getData().defensive > 0) {
                    soldiers = soldiers + c.getStrength();
                }
            }
        }
        return soldiers;
    }

    /**
     * Defaults to company type 7. It becomes 3 when the settlement AI at the objective's sector
     * and level has a garrison of exactly 3, 6 or 10 companies. Otherwise, with a garrison
     * present, it becomes 6 when the empire's race is 4, the unliving id is 0 or more, and
     * settlement s has at least 500 recruits of that race. Without that settlement AI or its
     * garrison, 7 is kept.
     */
    private static int getWantedGarrisonType(AI ai, SettlementAI s, ObjectiveGarrison objective) {
        int wantedGarrisonType = 7;
        SettlementAI garrison = SettlementAIMethods.getSettlementAI(ai, objective.getSector(), objective.getLevel());
        if (garrison != null) {
            Army g = garrison.getGarrison();
            if (g != null) {
                if (ArmyMethods.getCompanyCount(g) == 3 || ArmyMethods.getCompanyCount(g) == 6 || ArmyMethods.getCompanyCount(g) == 10) {
                    wantedGarrisonType = 3;
                } else {
                    if (ai.getEmpire().getRace().race == 4 && ai.getMilitaryAdvisor().getUnlivingId() > -1 && SettlementMethods.getRecruitsOfRace(s.getSettlement(), ai.getEmpire().getRace().race) >= 500) {
                        wantedGarrisonType = 6;
                    }
                }
            }
        }
        return wantedGarrisonType;
    }

    public static void process(World world, Data gameData, AI ai, ObjectiveGarrison objective) {
        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Process ObjectiveGarrison (%d)</b>", objective.getId()));
        // Runs before the soldier count so the settlement-list checks below see its result.
        ObjectiveMethods.checkIfSettlementsAreControlledByAI(ai, objective);
        int soldiers = ObjectiveGarrisonMethods.claimedSoldiers(objective);
        // With no settlements left to recruit from and no soldiers claimed, nothing can move the
        // objective forward, so it is closed.
        if (objective.getSettlementAIs().size() == 0 && soldiers == 0) {
            objective.setCompleted(true);
            LogWriter.outputAI(ai.getEmpire(), String.format("Objective marked as completed.", objective.getId()));
        } else {
            // A settlement at the objective's sector owned by another empire also closes the
            // objective; a sector without a settlement falls through to the soldier check.
            if (world.getMaps().get(objective.getLevel()).get(objective.getSector()).hasSettlement()
                    && world.getMaps().get(objective.getLevel()).get(objective.getSector()).getSettlement().getEmpireId() != ai.getEmpire().getId()) {
                objective.setCompleted(true);
                LogWriter.outputAI(ai.getEmpire(), String.format("Empire no longer control the settlement. Objective marked as completed.", objective.getId()));
            } else {
                // Once enough soldiers are claimed, settlements are released and each army is
                // handled by position. An army already at the objective's sector and level gets a
                // task of type 3 tied to this objective, and the objective is marked completed.
                // Any other army is moved toward the sector. Completion is set as soon as one army
                // has arrived, while armies still travelling get their move orders in the same
                // pass.
                if (soldiers >= objective.getSoldiers()) {
                    if (objective.getSettlementAIs().size() > 0) {
                        objective.setSettlementAIs(new ArrayList<>());
                        LogWriter.outputAI(ai.getEmpire(), "List of settlement resources cleared.");
                    }
                    for (Army a : objective.getArmies()) {
                        if (a.getSector().equals(objective.getSector()) && a.getLevel() == objective.getLevel()) {
                            Task task = new Task(3, objective.getId(), a, null, null);
                            ai.getTasks().add(task);
                            LogWriter.outputAI(ai.getEmpire(), String.format("Garrison army (%d) ordered to become garrison at sector %s level %d.", a.getId(), objective.getSector(), objective.getLevel()));
                            objective.setCompleted(true);
                            LogWriter.outputAI(ai.getEmpire(), String.format("Objective marked as completed.", objective.getId()));
                        } else {
                            ObjectiveMethods.moveArmy(world, gameData, ai, a, objective.getSector(), objective.getLevel(), false, null);
                        }
                    }
                } else {
                    // The soldier count is not updated inside this loop, so every settlement with
                    // an empty company queue can receive a recruitment task of type 124 in the
                    // same turn, each checked separately for affordability.
                    for (SettlementAI s : objective.getSettlementAIs()) {
                        if (s.getSettlement().getCompanyQueue().size() == 0 && soldiers < objective.getSoldiers()) {
                            int wantedGarrisonType = getWantedGarrisonType(ai, s, objective);
                            if (FinancialMethods.affordNewCompany(ai, gameData, wantedGarrisonType)) {
                                Task task = new Task(124, objective.getId(), null, null, s);
                                task.setCompanytype(wantedGarrisonType);
                                ai.getTasks().add(task);
                                // Task.companyTypes is indexed by the chosen type only to name it
                                // in the log.
                                LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct a %s company.", s.getSettlement().getId(), s.getSettlement().getUniqueId(), Task.companyTypes[wantedGarrisonType]));
                            } else {
                                LogWriter.outputAI(ai.getEmpire(), String.format("Empire wealth and balance does not allow construction of more garrison armies."));
                            }
                        } else {
                            LogWriter.outputAI(ai.getEmpire(), String.format("Objective waits for company production to be completed.", objective.getId()));
                        }
                    }

                }
            }
        }
    }

    /**
     * Acts only while settlements are still attached. Once the claimed soldiers reach the target
     * it drops them, and it leaves the armies with the objective either way.
     */
    public static void releaseResources(World world, Data gameData, AI ai, ObjectiveGarrison objective) {
        if (objective.getSettlementAIs().size() > 0) {
            LogWriter.outputAI(ai.getEmpire(), String.format("<b>Release resources ObjectiveGarrison (%d)</b>", objective.getId()));
            int soldiers = ObjectiveGarrisonMethods.claimedSoldiers(objective);
            if (soldiers >= objective.getSoldiers()) {
                objective.setSettlementAIs(new ArrayList<>());
                LogWriter.outputAI(ai.getEmpire(), String.format("Objective has all needed resources - %d soldiers", soldiers));
                LogWriter.outputAI(ai.getEmpire(), "List of settlement resources cleared.");
            } else {
                LogWriter.outputAI(ai.getEmpire(), "Objective require more resources.");
            }
        }
    }
}
