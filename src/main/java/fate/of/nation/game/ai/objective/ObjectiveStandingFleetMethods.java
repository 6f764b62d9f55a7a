/*
 * Tracks how far an AI standing-fleet objective has got toward its warship and transport targets,
 * and either hands its finished fleets on or orders more ship construction. process is the entry
 * point and relies on the static helpers. claimedWarships and claimedTransports count squadrons
 * already in the objective's fleets. transportsUnderConstruction and warshipsUnderConstruction
 * count ships queued at the objective's settlements. The objective itself carries all state
 * between turns: its settlement list, fleets, targets and completed flag. A completed objective
 * has its settlement list emptied and its fleets added to the empire's patrol or naval fleet
 * objective.
 */
package fate.of.nation.game.ai.objective;

import fate.of.empires.MainActivity;
import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.Task;
import fate.of.nation.game.ai.scout.Ocean;
import fate.of.nation.game.ai.settlement.SettlementAI;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.Squadron;
import fate.of.nation.game.world.military.SquadronMethods;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.List;

public class ObjectiveStandingFleetMethods {
    /**
     * Counts every squadron in every fleet of the objective that has the "Transport" ability, so a
     * fleet of two transports and one warship adds 2.
     */
    public static int claimedTransports(ObjectiveStandingFleet objective) {
        int count = 0;
        for(Fleet fleet: objective.getFleets()) {
            for(Squadron squadron: fleet.getSquadrons()) {
                if(SquadronMethods.hasAbility(squadron, "Transport")) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Mirror of claimedTransports: counts each squadron without the "Transport" ability, so the
     * two counts always sum to the total number of squadrons in the objective's fleets.
     */
    public static int claimedWarships(ObjectiveStandingFleet objective) {
        int count = 0;
        for(Fleet fleet: objective.getFleets()) {
            for(Squadron squadron: fleet.getSquadrons()) {
                if(!SquadronMethods.hasAbility(squadron, "Transport")) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Returns true as soon as one of the given settlement AIs controls a settlement whose unique
     * id is in the ocean's settlement list, and false for an empty list.
     */
    public static boolean hasFreeShipyards(Ocean ocean, List<SettlementAI> settlementAIs) {
        for(SettlementAI settlement : settlementAIs) {
            if(ocean.getSettlements().contains(settlement.getSettlement().getUniqueId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Counts at most one ship per settlement, and only the head of each non-empty squadron queue.
     * The head is looked up in squadron data by the key "<race name>,<type>" and counts if that
     * entry's abilities contain "Transport".
     */
    public static int transportsUnderConstruction(Data data, ObjectiveStandingFleet objective) {
        int count = 0;
        for(SettlementAI settlement : objective.getSettlementAIs()) {
            if(settlement.getSettlement().hasSquadronQueue() && settlement.getSettlement().getSquadronQueue().size() > 0
                    && data.getSquadronData().get(WorldData.race[settlement.getSettlement().getSquadronQueue().get(0).getRace()] + ","
                    + settlement.getSettlement().getSquadronQueue().get(0).getType()).abilities.contains("Transport")) {
                count++;
            }
        }

        return count;
    }

    /**
     * Same lookup as transportsUnderConstruction with the test negated, so a settlement whose
     * queue head is not a transport counts as one warship.
     */
    public static int warshipsUnderConstruction(Data data, ObjectiveStandingFleet objective) {
        int count = 0;
        for(SettlementAI settlement : objective.getSettlementAIs()) {
            if(settlement.getSettlement().hasSquadronQueue() && settlement.getSettlement().getSquadronQueue().size() > 0
                    && !data.getSquadronData().get(WorldData.race[settlement.getSettlement().getSquadronQueue().get(0).getRace()] + ","
                    + settlement.getSettlement().getSquadronQueue().get(0).getType()).abilities.contains("Transport")) {
                count++;
            }
        }

        return count;
    }

    /**
     * Runs one turn of the objective. It first refreshes which settlements the AI still controls.
     * It then either completes the objective and hands over its fleets, or drops unproductive
     * settlements and orders ships from idle ones.
     */
    public static void process(World world, Data data, AI ai, ObjectiveStandingFleet objective) {
        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Process ObjectiveStandingFleet (%d)</b>", objective.getId()));

        ObjectiveMethods.checkIfSettlementsAreControlledByAI(ai, objective);

        // With no settlements left, both targets become 0. Claimed counts can never be negative,
        // so the completion check below always passes and the objective finishes this turn.
        if(objective.getSettlementAIs().size() == 0) {
            objective.setWarships(0);
            objective.setTransports(0);
            
            LogWriter.outputAI(ai.getEmpire(), "No production resources are controlled by the objective. Set needs to 0 to finish objective");
        }

        int claimedWarships = claimedWarships(objective);
        int claimedTransports = claimedTransports(objective);

        // Surplus warships count toward the transport target. For example, with targets 3 warships
        // and 1 transport and 5 warships claimed, claimedTransports becomes 2 and claimedWarships
        // 3, so the objective completes.
        if(claimedWarships > objective.getWarships()) {
            claimedTransports += claimedWarships - objective.getWarships();
            claimedWarships = objective.getWarships();
        }

        // Check if objective requirements are met...
        if(claimedWarships >= objective.getWarships() && claimedTransports >= objective.getTransports()) {
            // ... yep. Clean up resources and transfer Fleets to other objectives
            objective.setSettlementAIs(new ArrayList<>());
            LogWriter.outputAI(ai.getEmpire(), "List of settlement resources cleared.");
            objective.setCompleted(true);
            LogWriter.outputAI(ai.getEmpire(), String.format("Objective marked as completed.",
                    objective.getId()));

            // The staging sector on the staging level decides the fleet name. It is the
            // settlement's name plus the race's squadron name if a settlement stands there,
            // otherwise "Patrol" plus that squadron name.
            Location location = world.getMaps().get(objective.getStagingLevel()).get(objective.getStagingSector());
            String fleetName;
            if(location.hasSettlement()) {
                fleetName = location.getSettlement().getName() + " " + WorldData.squadronName[ai.getEmpire().getRace().race];
            }
            else {
                fleetName = "Patrol " + WorldData.squadronName[ai.getEmpire().getRace().race];
            }

            // Each fleet is renamed and added to the patrol objective's list. This objective's own
            // fleet list is not emptied here.
            if(objective.getPatrol()) {
                ObjectiveFleetPatrol fleetPatrol = ObjectiveMethods.getObjectiveFleetPatrol(ai);

                // Transfer fleets to ObjectiveFleetPatrol
                for (Fleet fleet : objective.getFleets()) {
                    fleet.setName(fleetName);
                    fleetPatrol.getFleets().add(fleet);

                    LogWriter.outputAI(ai.getEmpire(), String.format("Fleet id %d with %d squadrons transferred to ObjectiveFleetPatrol.",
                            fleet.getId(), fleet.getSquadrons().size()));
                }
            }
            else {
                ObjectiveFleetNaval fleetNaval = ObjectiveMethods.getObjectiveFleetNaval(ai);

                // Transfer Fleets to ObjectiveFleetNaval
                for(Fleet fleet : objective.getFleets()) {
                    fleet.setName(fleetName);
                    fleetNaval.getFleets().add(fleet);

                    LogWriter.outputAI(ai.getEmpire(), String.format("Fleet id %d with %d squadrons transferred to ObjectiveFleetNaval.",
                            fleet.getId(), fleet.getSquadrons().size()));
                }
            }
        }

        // If not; drop settlements without production value and issue construction
        else {
            // These counts let ships already queued count toward the targets, so the loop below
            // does not order the same ship twice.
            int extraTransports = transportsUnderConstruction(MainActivity.AppWorldMemory.data, objective);
            int extraWarships = warshipsUnderConstruction(MainActivity.AppWorldMemory.data, objective);

            LogWriter.outputAI(ai.getEmpire(), String.format("Under construction by objective, warships: %d, transports: %d",
                    extraWarships,extraTransports));
            LogWriter.outputAI(ai.getEmpire(), String.format("Controlled by objective, warships: %d, transports: %d",
                    claimedWarships,claimedTransports));
            LogWriter.outputAI(ai.getEmpire(), String.format("Needed by objective, warships: %d, transports: %d",
                    objective.getWarships(), objective.getTransports()));

            List<SettlementAI> inactiveSetttlements = new ArrayList<>();
            List<SettlementAI> settlementsWithNoValue = new ArrayList<>();
            // Sorts each settlement into one of two groups. It is idle if its squadron queue is
            // empty. It is valueless if it is building something while its squadron construction
            // value is at most 0.
            for (SettlementAI settlement : objective.getSettlementAIs()) {
                if(settlement.getSettlement().getSquadronQueue().size() == 0) {
                    inactiveSetttlements.add(settlement);
                }
                else if(SettlementMethods.getSquadronConstructionValue(world, ai.getEmpire(), data, settlement.getSettlement()) <= 0) {
                    settlementsWithNoValue.add(settlement);
                }
            }

            // Remove settlements with no squadron construction value from Objective
            for(SettlementAI settlement : settlementsWithNoValue) {
                // Removal happens in a separate loop after the scan, because removing from
                // getSettlementAIs while iterating over it would break that iteration.
                objective.getSettlementAIs().remove(settlement);
                LogWriter.outputAI(ai.getEmpire(), String.format("Settlement %s (%d) has no squadron production value and is removed from objective",
                        settlement.getSettlement().getName(), settlement.getSettlement().getUniqueId()));
            }

            // First order construction if any idle settlements exist
            if(inactiveSetttlements.size() > 0) {
                // Warships and transports in hand plus those queued are compared against the
                // targets. One idle settlement is consumed per pass. For example, with targets 2
                // and 1, claimed 1 and 0, nothing queued and three idle settlements, one warship
                // and one transport are ordered and one settlement stays idle.
                while((claimedWarships + extraWarships < objective.getWarships() || claimedTransports + extraTransports < objective.getTransports()) && inactiveSetttlements.size() > 0) {
                    SettlementAI bestProducer = null;

                    // Find best idle settlement to build squadrons
                    for(SettlementAI settlement: inactiveSetttlements) {
                        // Picks the idle settlement with the highest squadron construction value.
                        // The strict comparison keeps the earlier settlement on a tie, and
                        // bestProducer's value is recomputed on every comparison.
                        if (bestProducer == null
                                || SettlementMethods.getSquadronConstructionValue(world, ai.getEmpire(), data, bestProducer.getSettlement()) < SettlementMethods.getSquadronConstructionValue(world, ai.getEmpire(), data, settlement.getSettlement())) {
                            bestProducer = settlement;
                        }
                    }

                    // Order construction
                    inactiveSetttlements.remove(bestProducer);
                    // Warships are ordered before transports, so transports are only requested
                    // once warships claimed plus queued reach the target.
                    if(claimedWarships + extraWarships < objective.getWarships()) {
                        extraWarships++;

                        // Order warship
                        Task task = new Task(127, objective.getId(), null, null,
                                bestProducer);

                        // A warship task gets squadron type 2 for a patrol objective and 1
                        // otherwise.
                        if(objective.getPatrol()) {
                            task.setSquadrontype(2);
                        }
                        else {
                            task.setSquadrontype(1);
                        }
                        ai.getTasks().add(task);

                        LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to " +
                                        "construct a warship (patrol = %s).", bestProducer.getSettlement().getId(), bestProducer.getSettlement().getUniqueId(),
                                objective.getPatrol()));
                    }
                    else if(claimedTransports + extraTransports < objective.getTransports()) {
                        extraTransports++;

                        // Order transport
                        Task task = new Task(127, objective.getId(), null, null,
                                bestProducer);

                        // Transports always use squadron type 3, whether or not the objective is a
                        // patrol.
                        task.setSquadrontype(3);
                        ai.getTasks().add(task);
                        LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to " +
                                        "construct a transport ship.", bestProducer.getSettlement().getId(), bestProducer.getSettlement().getUniqueId()));
                    }
                }
            }

            // Otherwise, just wait for currently queued squadrons to finish
            else {
                LogWriter.outputAI(ai.getEmpire(), String.format("Objective waits for squadron production to be completed.",
                        objective.getId()));
            }
        }
    }

    /**
     * Has no body, so calling it changes no state. This objective clears its own settlement list
     * in process when it completes.
     */
    public static void releaseResources(World world, AI ai, ObjectiveStandingFleet objective) {
    }
}
