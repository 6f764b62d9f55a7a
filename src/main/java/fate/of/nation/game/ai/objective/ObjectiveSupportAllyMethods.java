/*
 * Runs the AI logic for supporting an allied settlement. process checks army strength, orders
 * garrison companies at the objective's idle settlements and moves support armies near the staging
 * sector. Once any army strength is present, the release flag is set, new orders stop, and
 * releaseResources later empties the settlement list. With no settlements and no armies left,
 * process marks the objective completed.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.AIMethods;
import fate.of.nation.game.ai.Task;
import fate.of.nation.game.ai.advisors.FinancialMethods;
import fate.of.nation.game.ai.settlement.SettlementAI;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;

public class ObjectiveSupportAllyMethods {
    public static void process(World world, Data data, AI ai, ObjectiveSupportAlly objective) {
        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Process ObjectiveSupportAlly (%d)</b> - <i>%s</i>", objective.getId(),
                ObjectiveSupportAlly.supportTypes[objective.getStatus()]));

        if(objective.getStatus() == ObjectiveSupportAlly.STATUS_SUPPORT_SETTLEMENT) {
            // Total strength of the objective's armies. Any positive value flips the release flag
            // once, which stops further garrison orders.
            int supportStrength = AIMethods.calculateArmiesStrength(objective.getArmies(), data, false);
            if (supportStrength > 0 && !objective.getReleaseResources()) {
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Objective have collected wanted resources. Objective marked for releasing all resources."));
                objective.setReleaseResources(true);
            }
        }

        // Update the settlements controlled by the objective
        ObjectiveMethods.checkIfSettlementsAreControlledByAI(ai, objective);

        // Are there any settlements in the list?
        if(!objective.getSettlementAIs().isEmpty()) {
            // Can we afford new companies?
            if(!FinancialMethods.affordNewCompany(ai, data, ai.getMilitaryAdvisor().getMelee_GarrisonId())) {
                // The affordability check uses the military advisor's melee garrison id. When it
                // fails, no company is ordered at any settlement this turn.
                LogWriter.outputAI(ai.getEmpire(), String.format("Empire treasury or balance is negative. Unable to build more defensive companies."));
            }
            // Resources are not released yet, order new garrisons
            else if(!objective.getReleaseResources() && !objective.getSettlementAIs().isEmpty()) {
                // When we have allied settlements, issue garrison constructions on those settlements that do not
                // have any current production
                for (SettlementAI settlement : objective.getSettlementAIs()) {
                    // Has settlement an empty production queue?
                    if (settlement.getSettlement().getCompanyQueue().size() == 0) {
                        // An unliving garrison (company type 6) is chosen only when four
                        // conditions all hold. The race value must be 4, the advisor must have an
                        // unliving id, the settlement must hold at least 500 recruits of the
                        // empire's race, and a type 6 company must be affordable. Otherwise a type
                        // 2 melee company is ordered.
                        if(ai.getEmpire().getRace().race == 4
                                && ai.getMilitaryAdvisor().getUnlivingId() > -1
                                && SettlementMethods.getRecruitsOfRace(settlement.getSettlement(), ai.getEmpire().getRace().race) >= 500
                                && FinancialMethods.affordNewCompany(ai, data, 6)) {
                            // Order an unliving garrison
                            Task task = new Task(124, objective.getId(), null, null,
                                    settlement);
                            task.setCompanytype(6);
                            ai.getTasks().add(task);
                            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to " +
                                            "construct an Ende unliving company.",
                                    settlement.getSettlement().getId(), settlement.getSettlement().getUniqueId()));
                        }
                        else {
                            // Order a melee garrison
                            Task task = new Task(124, objective.getId(), null, null,
                                    settlement);
                            task.setCompanytype(2);
                            ai.getTasks().add(task);
                            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to " +
                                            "construct a melee defend company.",
                                    settlement.getSettlement().getId(), settlement.getSettlement().getUniqueId()));
                        }
                    }
                }
            }
        }

        // The objective completes only once both its settlement list and its army list are empty.
        // After releaseResources has cleared the settlements, that depends on the armies alone.
        if(objective.getStatus() == ObjectiveSupportAlly.STATUS_SUPPORT_SETTLEMENT) {
            // Does the objective still control any settlements and is there any armies levied?
            if(objective.getSettlementAIs().size() == 0 && objective.getArmies().size() == 0) {
                // No. Objective is complete
                objective.setCompleted(true);
                LogWriter.outputAI(ai.getEmpire(), String.format("Objective marked as completed.",
                        objective.getId()));
            }
            // We have support armies levied, man your battlestations!
            else {
                // Each army takes one of three actions. It hunts when it is within range 3 of the
                // staging sector on the same level and an enemy is found within sight range 3. It
                // holds when it stands exactly on the staging sector. Otherwise it moves toward
                // the staging sector.
                for (Army army : objective.getArmies()) {
                    // Is army close to destination? Then order the army to engage hostiles!
                    if (MapMethods.calculateRange(army.getSector(), objective.getStagingSector()) <= 3
                            && army.getLevel() == objective.getStagingLevel()
                            && ObjectiveMethods.findWeakestEnemyWithinSight(world, data, ai, army, new ArrayList<>(),
                            objective.getStagingSector(), objective.getStagingLevel(), 3) != null) {
                        // Runs the same weakest-enemy search as the condition above with the same
                        // arguments, this time to get the target sector.
                        Sector targetSector = ObjectiveMethods.findWeakestEnemyWithinSight(world, data, ai, army, new ArrayList<>(),
                                objective.getStagingSector(), objective.getStagingLevel(), 3);

                        if (targetSector != null) {
                            ObjectiveMethods.moveArmy(world, data, ai, army, targetSector,
                                    objective.getStagingLevel(), true, null);

                            LogWriter.outputAI(ai.getEmpire(), String.format("Support army: %d (strength: %d). Ordered to hunt target at sector: %s.",
                                    army.getId(), AIMethods.calculateArmyStrength(army, data, true), targetSector));
                        }

                    }
                    // Army already at the destination stays to support the settlement
                    else if (army.getSector().equals(objective.getStagingSector()) && army.getLevel() == objective.getStagingLevel()) {
                        LogWriter.outputAI(ai.getEmpire(), String.format("Support army (%d, strength: %d) continue to support allied settlement at sector %s level %d.",
                                army.getId(), AIMethods.calculateArmyStrength(army, data, false), objective.getStagingSector(),
                                objective.getStagingLevel()));
                    } else {
                        ObjectiveMethods.moveArmy(world, data, ai, army, objective.getStagingSector(),
                                objective.getStagingLevel(), true, null);

                        LogWriter.outputAI(ai.getEmpire(), String.format("Support army (%d, strength: %d) ordered to move toward allied settlement at sector %s level %d.",
                                army.getId(), AIMethods.calculateArmyStrength(army, data, false), objective.getStagingSector(),
                                objective.getStagingLevel()));
                    }
                }
            }
        }
    }

    // Any status appliable
    public static void releaseResources(World world, Data data, AI ai, ObjectiveSupportAlly objective) {
        // Acts only when the release flag is set and settlements remain. Emptying the list makes
        // later process calls skip garrison ordering entirely.
        if(objective.getReleaseResources() && objective.getSettlementAIs().size() > 0) {
            LogWriter.outputAI(ai.getEmpire(), String.format("<b>Release resources ObjectiveSupportAlly (%d)</b> - " +
                    "<i>%s</i>", objective.getId(), ObjectiveSupportAlly.supportTypes[objective.getStatus()]));

            objective.setSettlementAIs(new ArrayList<>());
            LogWriter.outputAI(ai.getEmpire(), "List of settlement resources cleared.");
        }
    }
}
