/*
 * Runs one movement phase in order: teleports, embarks, a fixed number of move sequences, then
 * disembarks, resolving the fights each step produces. Orders are read from ordersMap under
 * class-name keys. Follow orders are retried in every sequence and dropped once they fail. In each
 * sequence the armies and fleets that still have a move path and movement points are gathered,
 * shuffled and sorted by initiative, then each gets a move attempt through MovementMethods, which
 * fills the battle and conquest lists. Those battles and conquests are resolved before the next
 * sequence starts.
 */
package fate.of.nation.game.process.movement;

import fate.of.nation.game.process.combat.AmphibiousBattle;
import fate.of.nation.game.process.combat.GroundBattle;
import fate.of.nation.game.process.combat.GroundConquest;
import fate.of.nation.game.process.combat.NavalBattle;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.process.orders.Order;
import fate.of.nation.game.process.orders.OrderDisembarkArmy;
import fate.of.nation.game.process.orders.OrderEmbarkArmy;
import fate.of.nation.game.process.orders.OrderFollowArmy;
import fate.of.nation.game.process.orders.OrderFollowFleet;
import fate.of.nation.game.process.orders.OrderTeleport;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.Project;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.FleetMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Movement {

    // Methods
    public static void movement(World world, Data data, Map<String, List<Order>> ordersMap, List<GroundBattle> battles, List<Project> projects) {
        List<Empire> empires = world.getEmpires();
        // All five keys must be present in ordersMap, or the null list makes the loop that uses it
        // throw. The follow lists are the map's own lists, so follow orders removed below also
        // disappear from ordersMap for the caller.
        List<Order> embarkOrders = ordersMap.get("OrderEmbarkArmy");
        List<Order> disembarkOrders = ordersMap.get("OrderDisembarkArmy");
        List<Order> followOrdersArmy = ordersMap.get("OrderFollowArmy");
        List<Order> followOrdersFleet = ordersMap.get("OrderFollowFleet");
        List<Order> teleportOrders = ordersMap.get("OrderTeleport");
        // Failed follow orders are collected here and removed only after the sequence, because
        // removing from a list inside a for-each over it throws ConcurrentModificationException.
        List<OrderFollowArmy> followOrdersArmyRemove = new ArrayList<>();
        List<OrderFollowFleet> followOrdersFleetRemove = new ArrayList<>();
        List<MovingArmy> unsortedArmyList = new ArrayList<>();
        List<MovingFleet> unsortedFleetList = new ArrayList<>();
        List<MovingArmy> movingArmies = new ArrayList<>();
        List<MovingFleet> movingFleets = new ArrayList<>();
        // The generator is unseeded, so the order among units of equal initiative differs from run
        // to run.
        Random generator = new Random();
        List<GroundBattle> landBattles = new ArrayList<>();
        List<NavalBattle> navalBattles = new ArrayList<>();
        List<AmphibiousBattle> amphibiousBattles = new ArrayList<>();
        List<GroundConquest> conquests = new ArrayList<>();
        boolean success;

        LogWriter.outputMovement(String.format("<b>Current weather:</b>"));
        LogWriter.outputMovement(String.format("Weather type: %d<br>", world.getWeather()));

        LogWriter.outputMovement(String.format("<b>Teleport orders:</b>"));
        // Only orders of type "Army" are carried out; teleport orders of any other type are passed
        // over here.
        for (Order order : teleportOrders) {
            OrderTeleport orderTeleport = (OrderTeleport) order;

            if (orderTeleport.getType().equals("Army")) {
                MovementMethods.teleportArmy(orderTeleport, world);
            }
        }
        if (teleportOrders.size() == 0) {
            LogWriter.outputMovement(String.format("No teleport orders were executed.<br>"));
        } else
            LogWriter.outputMovement(String.format("<b>"));

        // Clearing the carrying fleet's move sequence means the gathering step below skips that
        // fleet. An order whose fleet is not found is skipped.
        for (Order order : disembarkOrders) {
            OrderDisembarkArmy orderDisembarkArmy = (OrderDisembarkArmy) order;
            Empire empire = EmpireMethods.getEmpire(empires, orderDisembarkArmy.getEmpireId());
            Fleet fleet = EmpireMethods.getFleet(empire, orderDisembarkArmy.getFleetId());

            if (fleet != null)
                fleet.setMoveSequence("");
        }

        LogWriter.outputMovement(String.format("<b>Embark army:</b>"));
        for (Order order : embarkOrders) {
            MovementMethods.embarkArmy(world, (OrderEmbarkArmy) order);
        }

        // Looping through initiative steps
        LogWriter.outputMovement(String.format("<b>Movement:</b>"));
        // MovementData.maxMovementSteps is 3, so the gather, move and resolve cycle runs three
        // times per phase. A unit keeps taking part while it still has a move sequence and
        // movement points.
        for (int initiative = 1; initiative <= MovementData.maxMovementSteps; initiative++) {
            LogWriter.outputMovement(String.format("==============================> Move sequence: %d <==============================", initiative));
            // Follow orders
            for (Order order : followOrdersArmy) {
                OrderFollowArmy orderFollowArmy = (OrderFollowArmy) order;

                // A failing order is queued for removal at most once and stays in followOrdersArmy
                // until the end of this sequence.
                success = MovementMethods.followArmy(world, orderFollowArmy);   // Cycling through orders

                if (!success) {
                    if (!followOrdersArmyRemove.contains(orderFollowArmy))
                        followOrdersArmyRemove.add(orderFollowArmy);
                }
            }
            for (Order order : followOrdersFleet) {
                OrderFollowFleet orderFollowFleet = (OrderFollowFleet) order;

                success = MovementMethods.followFleet(world, orderFollowFleet);   // Cycling through orders

                if (!success) {
                    if (!followOrdersFleetRemove.contains(orderFollowFleet))
                        followOrdersFleetRemove.add(orderFollowFleet);
                }
            }
            // Get armies and fleets to be moved
            for (Empire empire : empires) {
                List<Army> armyList = empire.getArmies();
                List<Fleet> fleetList = empire.getFleets();

                if (armyList != null) {                             // Armies
                    for (Army army : armyList) {
                        // Units with an empty move sequence or no movement points left drop out
                        // here, and an empire with a null army or fleet list adds nothing.
                        if (!army.getMoveSequence().equals("") && army.getMovePoints() > 0) {
                            unsortedArmyList.add(new MovingArmy(empire.getId(), army));
                        }
                    }
                }
                if (fleetList != null) {                            // Fleets
                    for (Fleet fleet : fleetList) {
                        if (!fleet.getMoveSequence().equals("") && fleet.getMovePoints() > 0) {
                            unsortedFleetList.add(new MovingFleet(empire.getId(), fleet));
                        }
                    }
                }
            }
            // Randomizing initial array list positions
            while (unsortedArmyList.size() > 0) {
                MovingArmy movingArmy = unsortedArmyList.get(generator.nextInt(unsortedArmyList.size()));
                movingArmies.add(movingArmy);
                unsortedArmyList.remove(movingArmy);
            }
            while (unsortedFleetList.size() > 0) {
                MovingFleet movingFleet = unsortedFleetList.get(generator.nextInt(unsortedFleetList.size()));
                movingFleets.add(movingFleet);
                unsortedFleetList.remove(movingFleet);
            }
            // Piling them back up with an order
            unsortedArmyList.addAll(movingArmies);
            unsortedFleetList.addAll(movingFleets);
            Collections.sort(unsortedArmyList, new Comparator<MovingArmy>() {
                @Override
                public int compare(MovingArmy army1, MovingArmy army2) {
                    return Integer.valueOf(army1.getArmy().getInitiative()).compareTo(army2.getArmy().getInitiative());
                }
            });
            Collections.sort(unsortedFleetList, new Comparator<MovingFleet>() {
                @Override
                public int compare(MovingFleet fleet1, MovingFleet fleet2) {
                    return Integer.valueOf(fleet1.getFleet().getInitiative()).compareTo(fleet2.getFleet().getInitiative());
                }
            });
            LogWriter.outputMovement(String.format("--> Follow Army orders: %d, Follow Fleet Orders: %d", followOrdersArmy.size(), followOrdersFleet.size()));
            LogWriter.outputMovement(String.format("--> Move sequence: %d", initiative));
            // Cycling through moving armies (sorted by initiative) and trying to move them
            int movedArmy, movedFlyingArmy, movedFleet;
            movedArmy = movedFlyingArmy = movedFleet = 0;

            for (MovingArmy army : unsortedArmyList) {
                Empire empire = EmpireMethods.getEmpire(empires, army.getEmpireId());           // Getting the empire
                Army selectedArmy = army.getArmy();                                             // Getting the army

                // Armies whose total strength is zero are not moved.
                if (ArmyMethods.getTotalStrength(selectedArmy) > 0) {
                    // moveArmy may add entries to landBattles and conquests. These are resolved
                    // only after every army and fleet has had its attempt, so all moves of a
                    // sequence happen before any fight.
                    success = MovementMethods.moveArmy(world, data, landBattles, conquests, empire, selectedArmy);  // Cycling through armies

                    // A successful flying army counts towards movedFlyingArmy only, never towards
                    // movedArmy.
                    if (ArmyMethods.isFlying(selectedArmy) && success)
                        movedFlyingArmy++;
                    else if (success)
                        movedArmy++;
                }
            }
            // Cycling through moving fleets (sorted by initiative) and trying to move them
            for (MovingFleet fleet : unsortedFleetList) {
                Empire empire = EmpireMethods.getEmpire(empires, fleet.getEmpireId());          // Getting the empire
                Fleet selectedFleet = fleet.getFleet();                                         // Getting the fleet

                if (FleetMethods.getTotalShips(selectedFleet) > 0) {
                    success = MovementMethods.moveFleet(world, navalBattles, empire, selectedFleet);  // Cycling through fleets

                    if (success)
                        movedFleet++;
                }
            }
            // End of sequence, running battles and removing orders after the cycle through all armies and fleets
            LogWriter.outputMovement(String.format("--> Total number of moves this sequence - Armies: %d, Flying armies: %d, Fleets: %d", movedArmy, movedFlyingArmy, movedFleet));
            // Land battles are resolved first, then naval battles, then conquests. A land battle
            // that reports success at a settlement adds a conquest, which runs together with those
            // queued by moveArmy.
            for (GroundBattle battle : landBattles) {
                success = battle.runBattle(world, data);

                if (success && battle.getLocation().hasSettlement())
                    conquests.add(new GroundConquest(battle.getSector(), battle.getLevel(), battle.getAttackingSide()));
            }
            for (NavalBattle battle : navalBattles) {
                battle.runNavalBattle(world, data);
            }
            for (GroundConquest conquest : conquests) {
                conquest.runConquest(world, empires);
            }
            // A failed follow order was tried in every sequence up to its failure and is gone from
            // the next one.
            for (OrderFollowArmy order : followOrdersArmyRemove)
                followOrdersArmy.remove(order);
            for (OrderFollowFleet order : followOrdersFleetRemove)
                followOrdersFleet.remove(order);
            LogWriter.outputMovement(String.format("--> This sequence - Army battles: %d, Fleet battles: %d, Conquests: %d\n--> Orders removed - Follow Army: %d, Follow Fleet: %d",
                    landBattles.size(), navalBattles.size(), conquests.size(), followOrdersArmyRemove.size(), followOrdersFleetRemove.size()));

            // Clearing slate for next sequence
            unsortedArmyList.clear();
            // Every per-sequence list is emptied so that the next sequence gathers units afresh
            // and no battle or conquest is run twice.
            unsortedFleetList.clear();
            movingArmies.clear();
            movingFleets.clear();
            followOrdersArmyRemove.clear();
            followOrdersFleetRemove.clear();
            landBattles.clear();
            navalBattles.clear();
            conquests.clear();
        } // end of movement sequence

        LogWriter.outputMovement(String.format("<b>Disembark armies:</b>"));
        // The list is reused here for conquests arising from landings.
        conquests.clear();
        // disembarkArmy may queue amphibious battles and conquests, which are then resolved in the
        // same order as in a sequence: battles first, then conquests.
        for (Order order : disembarkOrders) {
            MovementMethods.disembarkArmy(world, data, (OrderDisembarkArmy) order, amphibiousBattles, conquests);
        }
        for (AmphibiousBattle battle : amphibiousBattles) {
            success = battle.runBattle(world, data);

            // As with land battles, only a successful amphibious battle at a settlement produces a
            // conquest.
            if (success && battle.getLocation().hasSettlement())
                conquests.add(new GroundConquest(battle.getSector(), battle.getLevel(), battle.getAttackingSide()));
        }
        for (GroundConquest conquest : conquests) {
            conquest.runConquest(world, empires);
        }
    }
}
