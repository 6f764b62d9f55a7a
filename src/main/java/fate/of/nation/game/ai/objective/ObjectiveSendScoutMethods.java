/*
 * Runs one pass of a send-scout objective for an AI empire. It first decides whether the objective
 * is finished. Otherwise it sends the scout army toward the nearest usable portal on its level,
 * or, while there is no army yet, asks a listed settlement to build one. Each call reads the
 * objective's armies and settlement AIs, may store or clear the objective's portal sector and
 * level, and adds at most one Task to the AI's task list. releaseResources separately drops the
 * settlement list once an army is held.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.Task;
import fate.of.nation.game.ai.pathfinder.PathfinderArmy;
import fate.of.nation.game.ai.scout.Landmass;
import fate.of.nation.game.ai.settlement.SettlementAI;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Portal;
import fate.of.nation.game.world.military.Army;

import java.util.ArrayList;

public class ObjectiveSendScoutMethods {

    public static void process(World world, AI ai, ObjectiveSendScout objective) {

        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Process ObjectiveSendScout (%d)</b>", objective.getId()));

        ObjectiveMethods.checkIfSettlementsAreControlledByAI(ai, objective);

        Army army = null;

        // Only the first army in the objective's list is treated as the scout; any further armies
        // are ignored here.
        if (objective.getArmies().size() > 0) {

            army = objective.getArmies().get(0);

        }

        String path;

        // The short-circuit order matters: the pathfinder runs only when an army exists and
        // already stands on the objective's level, and path is assigned only inside that call. A
        // null or empty sequence counts as no path.
        boolean armyHasPath = army != null && army.getLevel() == objective.getLevel() &&
                (path = PathfinderArmy.findPathSequence(world, ai.getEmpire(), army, false, true, army.getSector(),
                        objective.getSector(), world.getMaps().get(army.getLevel()),
                        ai.getEmpire().getMemory().getMemoryMaps().get(army.getLevel()))) != null
                && path.length() != 0;

        // With no settlement still tied to the objective, a path to the target on the current
        // level is enough for the objective to count as done.
        if (objective.getSettlementAIs().size() == 0 && (armyHasPath)) {

            objective.setCompleted(true);

            LogWriter.outputAI(ai.getEmpire(), String.format("Objective marked as completed."));

        } else if (objective.getSettlementAIs().size() == 0 && army == null) {

            // No army and no settlement left is the case the log reports as the scout being killed
            // on route.
            objective.setCompleted(true);

            LogWriter.outputAI(ai.getEmpire(), String.format("Scout killed onroute to target landmass. Objective marked as completed."));

        }else {

            if (army != null) {

                // Once an army exists the producing settlements are no longer needed, so they are
                // detached from the objective.
                if (objective.getSettlementAIs().size() > 0) {

                    objective.setSettlementAIs(new ArrayList<SettlementAI>());

                    LogWriter.outputAI(ai.getEmpire(), "List of settlement resources cleared.");

                }

                Landmass landmass = null;

                // The scout's landmass is the first one whose scout-army ids contain this army's
                // id, and portals are searched only on that landmass.
                for (Landmass searchMass : ai.getScout().getLandmasses()) {

                    if (searchMass.getScoutArmies().contains(army.getId())) {

                        landmass = searchMass;

                        break;

                    }

                }

                // Without a landmass there is no portal list, so the objective ends and returns
                // before any task is queued.
                if (landmass == null) {

                    objective.setCompleted(true);

                    LogWriter.outputAI(ai.getEmpire(), String.format("Scout not assiciated with any landmass. Reason unknown. Objective marked as completed."));

                    return;

                }

                // The portal choice is made once and stored in the objective. Later calls reuse it
                // until it is set back to null.
                if (objective.getPortalSector() == null) {

                    Portal portal = null;

                    // Selection keeps the reachable, accessible portal on the army's level with
                    // the smallest calculateRange from the army. For example, portals at ranges 7
                    // and 4 leave the range-4 one, and on equal ranges the one earlier in the list
                    // stays.
                    for (Portal searchPortal : landmass.getPortals()) {

                        Location location = world.getMaps().get(searchPortal.getPortalLevel()).get(searchPortal.getPortalSector());

                        // A portal is unusable when a nation with a non-aggression pact (treaty type 3) is present
                        boolean accessibleLocation = true;

                        // The flag is never set back to true, so a single other nation holding
                        // treaty type 3 with this empire is enough to skip the portal.
                        if (location.hasPresentNations()) {

                            for (Integer nation : location.getPresentNations()) {

                                if (nation != ai.getEmpire().getId()) {

                                    if (DiplomaticMethods.isTreatyType(world, ai.getEmpire(), nation, 3)) {

                                        accessibleLocation = false;
                                    }

                                }

                            }
                        }

                        // The first usable portal is accepted only if the pathfinder returns a
                        // non-empty sequence from the army's sector to it.
                        if (accessibleLocation && portal == null && searchPortal.getPortalLevel() == army.getLevel()) {

                            String pathSequence = PathfinderArmy.findPathSequence(world, ai.getEmpire(), army, false, true,
                                    army.getSector(), searchPortal.getPortalSector(),
                                    world.getMaps().get(army.getLevel()),
                                    ai.getEmpire().getMemory().getMemoryMaps().get(army.getLevel()));

                            if (pathSequence != null && pathSequence.length() != 0) {

                                portal = searchPortal;
                            }


                        } else if (accessibleLocation && portal != null && searchPortal.getPortalLevel() == army.getLevel()){

                            // A later candidate also needs a path before its distance is compared
                            // with the current best.
                            String pathSequence = PathfinderArmy.findPathSequence(world, ai.getEmpire(), army, false, true,
                                    army.getSector(), searchPortal.getPortalSector(),
                                    world.getMaps().get(army.getLevel()),
                                    ai.getEmpire().getMemory().getMemoryMaps().get(army.getLevel()));

                            if (pathSequence != null && pathSequence.length() != 0) {

                                int targetDistance = MapMethods.calculateRange(army.getSector(), searchPortal.getPortalSector());

                                int currentBestDistance = MapMethods.calculateRange(army.getSector(), portal.getPortalSector());

                                if (targetDistance < currentBestDistance) {

                                    portal = searchPortal;
                                }

                            }

                        }

                    }

                    // If no portal qualified, nothing is stored, and the else branch further down
                    // logs the failure.
                    if (portal != null) {

                        objective.setPortalSector(portal.getPortalSector());

                        objective.setPortalLevel(portal.getPortalLevel());
                    }

                }

                if (objective.getPortalSector() != null) {

                    // Standing on the stored portal sector and level with move points left queues
                    // a type 2 task, which the log describes as entering the cave opening.
                    if (army.getMovePoints() > 0  && army.getSector().equals(objective.getPortalSector()) &&
                            army.getLevel() == objective.getPortalLevel()) {

                        Task task = new Task(2, objective.getId(), army, null, null);

                        ai.getTasks().add(task);

                        LogWriter.outputAI(ai.getEmpire(), String.format("Scout army (%d) ordered to enter cave opening at sector %s level %d.",
                                army.getId(), objective.getPortalSector(), objective.getPortalLevel()));

                    } else if (army.getMovePoints() > 0) {

                        // Otherwise a non-aggressive type 0 task is queued, with the portal sector
                        // and level as its target.
                        Task task = new Task(0, objective.getId(), army, null, null);

                        task.setTargetSector(objective.getPortalSector());

                        task.setTargetLevel(objective.getPortalLevel());

                        task.setAggressive(false);

                        ai.getTasks().add(task);

                        LogWriter.outputAI(ai.getEmpire(), String.format("Scout army (%d) with %d companies ordered to move toward cave opening at sector %s level %d.",
                                army.getId(), army.getCompanies().size(), objective.getPortalSector(), objective.getPortalLevel()));

                        // The portal location is checked again after the move task is queued. A
                        // treaty type 3 nation found there resets the portal to null and level -1
                        // and ends the objective, while the queued task stays in the list.
                        Location location = world.getMaps().get(objective.getPortalLevel()).get(objective.getPortalSector());

                        if (location.hasPresentNations()) {

                            for (Integer nation : location.getPresentNations()) {

                                if (nation == ai.getEmpire().getId())
                                    continue;

                                if (DiplomaticMethods.isTreatyType(world, ai.getEmpire(), nation, 3)) {

                                    objective.setPortalSector(null);

                                    objective.setPortalLevel(-1);

                                    LogWriter.outputAI(ai.getEmpire(), String.format("Portal entrance controlled by a NAP empire. Portal data cleared."));

                                    objective.setCompleted(true);

                                    LogWriter.outputAI(ai.getEmpire(), String.format("Scout released for regular scout duties. Objective marked for removal."));

                                    break;

                                }

                            }

                        }

                    } else {

                        // Without move points nothing is queued for the army on this call.
                        LogWriter.outputAI(ai.getEmpire(), String.format("Scout army (%d) with %d companies has no movement points (%d).",
                                army.getId(), army.getCompanies().size(), army.getMovePoints()));

                    }

                } else {

                    LogWriter.outputAI(ai.getEmpire(), String.format("Scout army (%d) with %d companies can't find a portal to move to.",
                            army.getId(), army.getCompanies().size()));

                }

            } else {

                // A null army here implies the settlement list is non-empty, because the empty
                // case completed earlier; only the first settlement is used.
                SettlementAI settlementAI = objective.getSettlementAIs().get(0);

                // A scout company is requested only while the settlement's company queue is empty,
                // so repeated calls do not add orders while a company is in production.
                if (settlementAI.getSettlement().getCompanyQueue().size() == 0) {

                    Task task = new Task(121, objective.getId(), null, null, objective.getSettlementAIs().get(0));

                    ai.getTasks().add(task);

                    LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct a scout company.",
                            objective.getSettlementAIs().get(0).getSettlement().getId(), objective.getSettlementAIs().get(0).getSettlement().getUniqueId()));

                } else {

                    LogWriter.outputAI(ai.getEmpire(), String.format("Objective waits for company production to be completed.", objective.getId()));

                }

            }

        }

    }

    /**
     * Detaches the producing settlements only when the objective already holds an army and still
     * lists settlements; otherwise it does nothing, including no logging.
     */
    public static void releaseResources(World world, AI ai, ObjectiveSendScout objective) {

        Army army = objective.getArmies().size() > 0 ? objective.getArmies().get(0) : null;

        if (objective.getSettlementAIs().size() > 0 && army != null) {

            LogWriter.outputAI(ai.getEmpire(), String.format("<b>Release resources ObjectiveSendScout (%d)</b>", objective.getId()));

            if (objective.getSettlementAIs().size() > 0) {

                objective.setSettlementAIs(new ArrayList<SettlementAI>());

                LogWriter.outputAI(ai.getEmpire(), "List of settlement resources cleared.");

            } else {

                LogWriter.outputAI(ai.getEmpire(), "Objective require more resources.");

            }

        }

    }

}
