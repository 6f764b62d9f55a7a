/*
 * Runs an objective that lifts a blockade as a two-stage routine driven by the objective's status
 * and timer. Each call first looks for the largest unfriendly fleet near the target settlement. If
 * none is found and the timer is zero or below, every fleet is handed to the empire's general
 * naval objective and this objective closes. In status 1, fleets gather at the staging sector and
 * merge into the one with most squadrons, while settlements build warships until strength reaches
 * the estimated enemy ships plus 5. Status 2 sends the fleets at any blockading fleet, or back to
 * the target, while the timer counts turns without a sighting.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.AIMethods;
import fate.of.nation.game.ai.Task;
import fate.of.nation.game.ai.settlement.SettlementAI;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.FleetMethods;
import fate.of.nation.game.world.military.Squadron;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.List;

public class ObjectiveLiftBlockadeMethods {

    /**
     * Returns the Fleet object containing the most squadrons on water within 2 sectors from the settlement.
     * <br>
     * Do not return a fleet if the settlement empire has certain treaties with, or access from, the fleet's empire.
     *
     * @return fleet object, or null if enemy fleet is missing
     */
    private static Fleet getEnemyBlockadeFleet(World world, Empire empire, Settlement settlement) {
        Fleet enemyFleet = null;
        // Scans a 5 by 5 square centred on the settlement's sector, x and y each from -2 to +2, so
        // corners two steps away on both axes are included. Sectors with no location are skipped
        // by the null check.
        for (int x = settlement.getSector().getX() - 2; x <= settlement.getSector().getX() + 2; x++) {
            for (int y = settlement.getSector().getY() - 2; y <= settlement.getSector().getY() + 2; y++) {
                Location location = world.getMaps().get(settlement.getLevel()).get(new Sector(x, y));
                if (location != null && (location.getData().id == 10 || location.getData().id == 11)) {
                    // A present nation is passed over when it has treaty type 3 or 2 with, or
                    // access from, the given empire. Otherwise each of its fleets at exactly that
                    // sector and level is compared. A fleet replaces the current pick only with
                    // strictly more squadrons, so ties keep the first one found.
                    for (Integer i : location.getPresentNations()) {
                        if (!DiplomaticMethods.isTreatyType(world, empire, i, 3) && !DiplomaticMethods.isTreatyType(world, empire, i, 2) && !DiplomaticMethods.hasAccess(empire, i)) {
                            for (Fleet f : EmpireMethods.getEmpire(world.getEmpires(), i).getFleets()) {
                                if (f.getSector().equals(new Sector(x, y)) && f.getLevel() == settlement.getLevel()) {
                                    if (enemyFleet == null || enemyFleet.getSquadrons().size() < f.getSquadrons().size()) {
                                        enemyFleet = f;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return enemyFleet;
    }

    public static void process(World world, Data gameData, AI ai, ObjectiveLiftBlockade objective) {
        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Process ObjectiveLiftBlockade (%d)</b>", objective.getId()));
        Fleet fleet = null;
        // The target sector is read on the staging level. Without a settlement there, fleet stays
        // null and only the timer decides whether to close.
        Location l = world.getMaps().get(objective.getStagingLevel()).get(objective.getTarget());
        if (l.hasSettlement()) {
            fleet = getEnemyBlockadeFleet(world, ai.getEmpire(), l.getSettlement());
        }
        // The timer is -1 when the objective is created, so if no unfriendly fleet is found on the
        // first call the objective ends at once. A positive timer keeps it running through turns
        // without a sighting.
        if (fleet == null && objective.getTimer() <= 0) {
            ObjectiveFleetNaval o = ObjectiveMethods.getObjectiveFleetNaval(ai);
            // Fleets are handed to the naval objective before this list is cleared, so they stay
            // assigned to an objective.
            o.getFleets().addAll(objective.getFleets());
            LogWriter.outputAI(ai.getEmpire(), String.format("All fleets has been transferred to ObjectiveFleetNaval with id %d.", o.getId()));
            objective.getFleets().clear();
            objective.getSettlementAIs().clear();
            objective.setCompleted(true);
            LogWriter.outputAI(ai.getEmpire(), String.format("No enemy blockade fleet found. Objective %d marked as completed.", objective.getId()));
            return;
        } else {
            if (objective.getStatus() == 1) {
                Fleet mainFleet = null;
                int totalStrength = 0;
                boolean statusCompleted = true;
                for (Fleet f : objective.getFleets()) {
                    // Strength counts ships minus transports over all fleets, including those
                    // still travelling, and is taken before any merging. For example, fleets of 6
                    // ships with 1 transport and 4 ships give 9.
                    totalStrength = totalStrength + FleetMethods.getTotalShips(f) - FleetMethods.getTotalTransports(f);
                    // Fleets at the staging sector compete to be the main fleet. Each other fleet
                    // gets an aggressive move to staging and clears statusCompleted, so the status
                    // cannot advance this turn.
                    if (f.getSector().equals(objective.getStagingSector()) && f.getLevel() == objective.getStagingLevel()) {
                        if (mainFleet == null || mainFleet.getSquadrons().size() < f.getSquadrons().size()) {
                            mainFleet = f;
                        }
                    } else {
                        Task task = new Task(0, null, f, null);
                        task.setTargetSector(objective.getStagingSector());
                        task.setTargetLevel(objective.getStagingLevel());
                        task.setAggressive(true);
                        ai.getTasks().add(task);
                        LogWriter.outputAI(ai.getEmpire(), String.format("Naval fleet: %d (strength: %d). Ordered to move toward staging sector: %s.", f.getId(), AIMethods.calculateFleetStrength(f), objective.getStagingSector()));
                        statusCompleted = false;
                    }
                }
                // Emptied fleets are collected here and removed after the loop, rather than being
                // removed from the objective's list while it is being iterated.
                List<Fleet> removeFleets = new ArrayList<>();
                if (mainFleet != null) {
                    for (Fleet f : objective.getFleets()) {
                        if (!f.equals(mainFleet) && f.getSector().equals(mainFleet.getSector()) && f.getLevel() == mainFleet.getLevel()) {
                            // Squadrons move one at a time from the front of the donor until it is
                            // empty or the main fleet holds 20. With a main fleet of 15 and a
                            // donor of 8, five move and the donor keeps 3, so it is not removed.
                            while (f.getSquadrons().size() > 0 && mainFleet.getSquadrons().size() < 20) {
                                Squadron squadron = f.getSquadrons().get(0);
                                mainFleet.getSquadrons().add(squadron);
                                f.getSquadrons().remove(squadron);
                                LogWriter.outputAI(ai.getEmpire(), String.format("Squadron %s (%d) transferred from fleet %d to main fleet %d.", squadron.getData().type, squadron.getId(), f.getId(), mainFleet.getId()));
                            }
                            if (f.getSquadrons().size() == 0) {
                                removeFleets.add(f);
                            }
                        }
                    }
                }
                for (Fleet f : removeFleets) {
                    ai.getEmpire().getFleets().remove(f);
                    objective.getFleets().remove(f);
                    LogWriter.outputAI(ai.getEmpire(), String.format("Empty fleet id %d with %d squadrons is removed from empire and objective.", f.getId(), f.getSquadrons().size()));
                }
                // Below the threshold of enemy ships plus 5, for example 7 against 4 + 5, some
                // settlements get a task of type 127 for squadron type 1. This goes only to
                // settlements with a positive squadron construction value and an empty squadron
                // queue.
                if (totalStrength < objective.getEnemyShips() + 5 && objective.getSettlementAIs().size() > 0) {
                    for (SettlementAI s : objective.getSettlementAIs()) {
                        if (SettlementMethods.getSquadronConstructionValue(world, ai.getEmpire(), gameData, s.getSettlement()) > 0 && s.getSettlement().getSquadronQueue().size() == 0) {
                            Task task = new Task(127, objective.getId(), null, null, s);
                            task.setSquadrontype(1);
                            ai.getTasks().add(task);
                            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct a warship.", s.getSettlement().getId(), s.getSettlement().getUniqueId()));
                        }
                    }
                }
                // Reaching the threshold frees the settlements. Falling short with no settlements
                // left hands the fleets to the naval objective and closes this one, and clearing
                // statusCompleted keeps the status from advancing.
                if (totalStrength >= objective.getEnemyShips() + 5 && objective.getSettlementAIs().size() > 0) {
                    objective.setSettlementAIs(new ArrayList<>());
                    LogWriter.outputAI(ai.getEmpire(), "Objective has enough warships. List of settlement resources cleared.");
                } else if (totalStrength < objective.getEnemyShips() + 5 && objective.getSettlementAIs().size() == 0) {
                    ObjectiveFleetNaval o = ObjectiveMethods.getObjectiveFleetNaval(ai);
                    o.getFleets().addAll(objective.getFleets());
                    LogWriter.outputAI(ai.getEmpire(), String.format("All fleets has been transferred to ObjectiveFleetNaval with id %d.", o.getId()));
                    objective.getFleets().clear();
                    objective.getSettlementAIs().clear();
                    objective.setCompleted(true);
                    LogWriter.outputAI(ai.getEmpire(), String.format("Not enough warships and no shipyards to build more. Objective %d marked as completed.", objective.getId()));
                    statusCompleted = false;
                }
                // Advances only when no fleet was sent toward staging and no settlements remain.
                // The threshold branch above can empty the list in this same call and allow it.
                if (statusCompleted && objective.getSettlementAIs().size() == 0) {
                    objective.setStatus(objective.getStatus() + 1);
                    LogWriter.outputAI(ai.getEmpire(), String.format("<br>Objective status changed to: %d.", objective.getStatus()));
                }
            }
            // Checked after the status 1 block, so a switch to status 2 starts attacking in the
            // same call.
            if (objective.getStatus() == 2) {
                // The timer is first armed at 5 once any fleet is within range 3 of the target
                // sector.
                if (objective.getTimer() == -1) {
                    for (Fleet f : objective.getFleets()) {
                        if (MapMethods.calculateRange(f.getSector(), objective.getTarget()) <= 3) {
                            objective.setTimer(5);
                        }
                    }
                }
                // A sighted fleet resets the timer to 5, and every fleet is sent aggressively to
                // that fleet's sector and level.
                if (fleet != null) {
                    objective.setTimer(5);
                    LogWriter.outputAI(ai.getEmpire(), String.format("Timer reset to %d turns.", objective.getTimer()));
                    for (Fleet f : objective.getFleets()) {
                        Task task = new Task(0, null, f, null);
                        task.setTargetSector(fleet.getSector());
                        task.setTargetLevel(fleet.getLevel());
                        task.setAggressive(true);
                        ai.getTasks().add(task);
                        LogWriter.outputAI(ai.getEmpire(), String.format("Lift blockade fleet: %d (strength: %d). Ordered to move toward enemy fleet at sector: %s.", f.getId(), AIMethods.calculateFleetStrength(f), fleet.getSector()));
                    }
                } else {
                    // With no sighting the timer counts down. From 5 it reaches 0 after five such
                    // calls, and the next call without a sighting closes the objective at the
                    // first check.
                    objective.setTimer(objective.getTimer() - 1);
                    LogWriter.outputAI(ai.getEmpire(), String.format("Timer decreased to %d turns.", objective.getTimer()));
                    for (Fleet f : objective.getFleets()) {
                        // Fleets away from the target move there on their own level; fleets
                        // already there only log that they stay.
                        if (!f.getSector().equals(objective.getTarget())) {
                            Task task = new Task(0, null, f, null);
                            task.setTargetSector(objective.getTarget());
                            task.setTargetLevel(f.getLevel());
                            task.setAggressive(true);
                            ai.getTasks().add(task);
                            LogWriter.outputAI(ai.getEmpire(), String.format("Lift blockade fleet: %d (strength: %d). Ordered to move toward protected settlement at sector: %s.", f.getId(), AIMethods.calculateFleetStrength(f), objective.getTarget()));
                        } else {
                            LogWriter.outputAI(ai.getEmpire(), String.format("Lift blockade fleet: %d (strength: %d). Fleet remain in protected settlement at sector: %s.", f.getId(), AIMethods.calculateFleetStrength(f), objective.getTarget()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing; settlements and fleets are released only inside process.
     */
    public static void releaseResources(World world, Data gameData, AI ai, ObjectiveLiftBlockade objective) {
    }


}
