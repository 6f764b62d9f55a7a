/*
 * Runs one blockade objective. It finds the settlement at the target sector, gathers the
 * objective's fleets around the fleet with the most ships and sends that fleet to an ocean sector
 * next to the target. With no fleets left the objective is simply completed. When the settlement
 * is gone, or its owner has treaty type 2 or 3 or access, the fleets are handed to the AI's naval
 * fleet reserve and the objective is completed. Otherwise fleets in the lead fleet's sector merge
 * squadrons into it, distant fleets get move tasks toward it, and emptied fleets are deleted from
 * both the empire and the objective.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.AIMethods;
import fate.of.nation.game.ai.Task;
import fate.of.nation.game.ai.scout.ScoutAIMethods;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.FleetMethods;
import fate.of.nation.game.world.military.Squadron;
import fate.of.nation.game.world.settlement.Settlement;

import java.util.ArrayList;
import java.util.List;

public class ObjectiveBlockadeMethods {

    public static void process(World world, Data data, AI ai, ObjectiveBlockade o) {
        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Process ObjectiveBlockade (%d)</b>", o.getId()));

        // The naval reserve is fetched up front but is only used when the blockade ends because
        // the target is gone or friendly.
        ObjectiveFleetNaval fleetReserve = ObjectiveMethods.getObjectiveFleetNaval(ai);

        //get settlement
        Location loc = world.getMaps().get(o.getStagingLevel()).get(o.getTarget());
        // target stays null when the location is missing or holds no settlement, and both cases
        // end the blockade below.
        Settlement target = null;
        if (loc != null && loc.hasSettlement()) {
            target = loc.getSettlement();
        }

        //get offshore sectors
        List<Sector> offshore = ScoutAIMethods.getAdjacentOceanSectors(o.getTarget(), world.getMaps().get(o.getStagingLevel()));

        //find lead fleet in o
        Fleet leadFleet = null;
        // The lead fleet is the one with the most ships; on a tie the earlier fleet stays lead.
        for (Fleet blockadeFleet : o.getFleets()) {
            if (leadFleet == null || FleetMethods.getTotalShips(blockadeFleet) > FleetMethods.getTotalShips(leadFleet)) {
                leadFleet = blockadeFleet;
            }
        }

        //if no fleet exists to engage in blockade - mark o as completed
        if (leadFleet == null) {
            // This check comes before the target checks, so an objective with no fleets ends
            // without touching the naval reserve.
            o.setArmies(new ArrayList<>());
            o.setFleets(new ArrayList<>());
            o.setSettlementAIs(new ArrayList<>());
            o.setCompleted(true);
            LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveBlockade marked as completed (no alive resources remain)."));
            return;
        }

        if (target == null) {
            //settlement no longer exists !

            //move all resources to fleet reserve
            fleetReserve.getFleets().addAll(o.getFleets());
            // The fleets are counted before the list is replaced, only for the log line.
            int numFleets = o.getFleets().size();
            o.setArmies(new ArrayList<>());
            o.setFleets(new ArrayList<>());
            o.setSettlementAIs(new ArrayList<>());
            o.setCompleted(true);
            LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveBlockade marked as completed (target settlement eliminated). %d fleets tranferred to naval reserve.", numFleets));
            return;
        }

        // Ownership is judged only through treaty types 3 and 2 and access with the owner's empire
        // id.
        if (DiplomaticMethods.isTreatyType(world, ai.getEmpire(), target.getEmpireId(), 3) ||
                DiplomaticMethods.isTreatyType(world, ai.getEmpire(), target.getEmpireId(), 2) ||
                DiplomaticMethods.hasAccess(ai.getEmpire(), target.getEmpireId())) {
            //friendly empire owns settlement - transfers these fleets to reserve
            fleetReserve.getFleets().addAll(o.getFleets());
            int numFleets = o.getFleets().size();
            o.setArmies(new ArrayList<>());
            o.setFleets(new ArrayList<>());
            o.setSettlementAIs(new ArrayList<>());
            o.setCompleted(true);
            LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveBlockade marked as completed (target settlement conquered by empire or friendly empire). %d fleets tranferred to naval reserve.", numFleets));
            return;
        }

        //settlement still exists and its owner has no treaty or access with empire - do blockade

        //attach all other fleets to lead fleet
        List<Fleet> fleetsToRemove = new ArrayList<Fleet>();
        Sector blockadeSector = null;
        for (Sector s : offshore) {
            // If the lead fleet already sits in an offshore sector, the loop stops at once and
            // blockadeSector stays null, so the lead fleet is not moved. Otherwise the offshore
            // sector with the smallest range from the lead fleet wins, with the first one listed
            // kept on ties.
            if (offshore.contains(leadFleet.getSector())) {
                break;
            }

            //find closest free ocean sector
            if ((blockadeSector == null && !s.equals(leadFleet.getSector())) ||
                    (!s.equals(leadFleet.getSector()) &&
                            MapMethods.calculateRange(leadFleet.getSector(), s) >= 1 && MapMethods.calculateRange(leadFleet.getSector(), s) < MapMethods.calculateRange(leadFleet.getSector(), blockadeSector))) {
                blockadeSector = s;
            }
        }
        for (Fleet f : o.getFleets()) {
            if (f.equals(leadFleet)) {
                continue;
            }
            // Fleets on the lead fleet's sector and level hand over squadrons one at a time until
            // they are empty or the lead fleet holds 20. Example: with a lead of 18 and another
            // fleet of 5, two move, and the other fleet keeps 3 and stays in the objective.
            if (f.getSector().equals(leadFleet.getSector()) && f.getLevel() == leadFleet.getLevel()) {
                //in lead fleet sector - add squadrons to blockade fleet
                while (f.getSquadrons().size() > 0 && leadFleet.getSquadrons().size() < 20) {
                    Squadron s = f.getSquadrons().get(0);
                    leadFleet.getSquadrons().add(s);
                    f.getSquadrons().remove(s);
                    LogWriter.outputAI(ai.getEmpire(), String.format("Squadron %s (%d) transferred from fleet %d to main fleet %d.", s.getData().type, s.getId(), f.getId(), leadFleet.getId()));
                }
                if (f.getSquadrons().size() == 0) {
                    // Removal waits until the loop over o.getFleets() has finished.
                    fleetsToRemove.add(f);
                }
                continue;
            }

            // Fleets elsewhere are sent, aggressive, toward the sector where the lead fleet stands
            // now, on their own level.
            Task t = new Task(0, null, f, null);
            t.setTargetSector(leadFleet.getSector());
            t.setTargetLevel(f.getLevel());
            t.setAggressive(true);
            ai.getTasks().add(t);
            LogWriter.outputAI(ai.getEmpire(), String.format("Naval fleet: %d (strength: %d). Ordered to move toward main fleet %s (%d) sector: %s.", f.getId(), AIMethods.calculateFleetStrength(f), leadFleet.getName(), leadFleet.getId(), leadFleet.getSector()));
        }

        //remove empty fleets
        for (Fleet f : fleetsToRemove) {
            ai.getEmpire().getFleets().remove(f);
            o.getFleets().remove(f);
            LogWriter.outputAI(ai.getEmpire(), String.format("Empty fleet id %d with %d is removed from empire and objective.", f.getId(), f.getSquadrons().size()));
        }

        //tell lead fleet to go stationary in blockade sector
        if (blockadeSector != null) {
            Task t = new Task(0, null, leadFleet, null);
            t.setTargetSector(blockadeSector);
            t.setTargetLevel(leadFleet.getLevel());
            t.setAggressive(true);
            ai.getTasks().add(t);
            LogWriter.outputAI(ai.getEmpire(), String.format("Main blockade fleet: %d (strength: %d). Ordered to move toward blockade sector: %s.", leadFleet.getId(), AIMethods.calculateFleetStrength(leadFleet), blockadeSector));
        } else {
            // blockadeSector is null here when the lead fleet is already offshore or the target
            // has no adjacent ocean sector.
            LogWriter.outputAI(ai.getEmpire(), String.format("Main blockade fleet: %d (strength: %d). Remains at blockade sector: %s.", leadFleet.getId(), AIMethods.calculateFleetStrength(leadFleet), blockadeSector));

        }

    }

    public static void releaseResources(World world, Data data, AI ai, ObjectiveBlockade o) {

    }
}
