package fate.of.nation.game.ai.pathfinder;

import fate.of.nation.game.world.World;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemoryLocation;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.FleetMethods;
import fate.of.nation.game.world.military.Squadron;
import fate.of.nation.game.world.military.SquadronData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A* for fleets over an 8-neighbour grid, with linear-scan LinkedLists compared through
 * NodeFleet.equals.
 */
public class PathfinderFleet {

    /**
     * Estimated movement cost per sector, used for the heuristic distance to the goal.
     */
    private static final int estimatedMoveCost = 10;
    //finds all of the required moves to path from start to goal, returns a string sequence of movement directions, 2 means go from start to diagonally up right, keeps repeating that until the goal is reached

    public static String findPathSequence(World world, Empire empire, Fleet fleet, Sector start, Sector goal, boolean ignorePresentNations, Map<Sector, Location> map, Map<Sector, MemoryLocation> units) {

        // There are no early checks here. The start must have a location in map, because NodeFleet
        // reads it in its constructor, and the goal must be non-null.
        List<Sector> path = findPath(world, empire, fleet, start, goal, ignorePresentNations, map, units);

        String sequence = "";
        // Emits one direction digit per step. For example, path (5,5),(5,6),(4,6) gives "17". The
        // result is "" when no path exists or start equals goal.
        while (path.size() > 1) {
            sequence += getMoveCode(path.get(0), path.get(1));
            path.remove(0);
        }

        return sequence;
    }

    //returns an integer that corresponds to the direction needed to move from start to adjacent destination
    public static int getMoveCode(Sector start, Sector destination) {

        //get current x and y
        final int destX = start.getX();
        final int destY = start.getY();
        //set the destination x and y
        final int subX = destination.getX();
        final int subY = destination.getY();

        // Only signs are compared, so non-adjacent sectors still get a code, and equal sectors
        // give -1.
        if (destX == subX && destY < subY) {
            return 1;	//go up
        } else if (destX < subX && destY < subY) {
            return 2;	//go up right
        } else if (destX < subX && destY == subY) {
            return 3;	//go right
        } else if (destX < subX && destY > subY) {
            return 4;	//go down right
        } else if (destX == subX && destY > subY) {
            return 5;	//go down
        } else if (destX > subX && destY > subY) {
            return 6;	//go down left
        } else if (destX > subX && destY == subY) {
            return 7;	//go left
        } else if (destX > subX && destY < subY) {
            return 8;	//go up left
        }

        return -1;

    }

    //A* algorithm to find path from start to goal using the nodeMap
    private static List<Sector> findPath(World world, Empire empire, Fleet fleet, Sector start, Sector goal, boolean ignorePresentNations, Map<Sector, Location> map, Map<Sector, MemoryLocation> units) {

        List<NodeFleet> open = new LinkedList<>();	//Nodes next to checked nodes
        List<NodeFleet> closed = new LinkedList<>();	//checked nodes

        //add start node to open
        open.add(new NodeFleet(world, empire, fleet, start, map.get(start)));

        do {
            //get node in open with lowest f costs
            NodeFleet current = lowestFInOpen(open);
            //switch the current node from open to closed
            closed.add(current);
            open.remove(current);

            //if the current node is the goal return
            if (current.getX() == goal.getX() && current.getY() == goal.getY()) {
                // A fresh start node suffices, because calcPath matches nodes by coordinates only.
                return calcPath(new NodeFleet(world, empire, fleet, start, map.get(start)), current);
            }

            //get neighbours of the current node
            List<NodeFleet> adjacent = getAdjacent(world, empire, fleet, current, ignorePresentNations, map, units, closed);

            for (NodeFleet adjacentNode : adjacent) {
                if (!open.contains(adjacentNode)) {	//if the neighbour is not in open
                    adjacentNode.setPrevious(current);	//set the current node as its previous node
                    adjacentNode.sethCosts(estimatedMoveCostGoal(adjacentNode.getSector(), goal));	//set it's estimated move cost to goal
                    // Every step adds the same fleet cost, so g grows with the number of steps.
                    adjacentNode.setgCosts(empire, fleet, current);	//numerical cost between current node and adjacent node
                    open.add(adjacentNode);		//add adjacent node to open
                } else if (open.get(open.indexOf(adjacentNode)).getgCosts() > open.get(open.indexOf(adjacentNode)).calculategCosts(empire, fleet, current)) {	//else adjacent node may be in open already, then compare it right now
                    open.get(open.indexOf(adjacentNode)).setPrevious(current);
                    open.get(open.indexOf(adjacentNode)).setgCosts(empire, fleet, current);
                }
            }
        } while (!open.isEmpty());
        // Open was exhausted; an empty list becomes "" in findPathSequence.
        return new LinkedList<>();
    }

    //return path from start to goal
    private static List<Sector> calcPath(NodeFleet start, NodeFleet goal) {

        LinkedList<Sector> path = new LinkedList<>();
        boolean done = false;
        NodeFleet current = goal;

        while (!done) {
            // Prepends while following previous links, so the list runs from start to goal. A
            // broken chain, or a goal equal to the start, yields an empty list.
            path.addFirst(current.getSector());	//add current node to front of list
            current = current.getPrevious();	//current is now set as current's previous node
            if (current == null) {
                return new LinkedList<>();
            }

            if (current.equals(start)) {		//if current is the starting node
                path.addFirst(current.getSector());
                done = true;
            }
        }
        return path;
    }

    //get node from open with lowest f cost
    private static NodeFleet lowestFInOpen(List<NodeFleet> open) {
        // An empty list returns null. Among equal f values, the first in list order wins.
        NodeFleet lowestF = null;
        for (NodeFleet n : open) {
            if (lowestF == null || n.getfCosts() < lowestF.getfCosts()) {
                lowestF = n;
            }
        }

        return lowestF;
    }

    //get neighbour nodes to the provided node
    private static List<NodeFleet> getAdjacent(World world, Empire empire, Fleet fleet, NodeFleet n, boolean ignorePresentNations, Map<Sector, Location> map, Map<Sector, MemoryLocation> units, List<NodeFleet> closed) {
        List<NodeFleet> adjacent = new LinkedList<>();
        // Scans the 3x3 block, including n itself, which closed already excludes.
        for (int x = n.getX() - 1; x <= n.getX() + 1; x++) {
            for (int y = n.getY() - 1; y <= n.getY() + 1; y++) {

                Location adjacentLoc;

                // Membership is tested on units, but the location is read from map. Sectors
                // missing from units are skipped.
                if (units.containsKey(new Sector(x, y))) {	//if the nodeMap has a location at this coord
                    adjacentLoc = map.get(new Sector(x, y));
                } else {
                    continue;
                }

                // Water tiles with ids 10 or 11 are expanded only if not already closed. The
                // present-nation and galley checks apply only to these tiles.
                if (adjacentLoc != null && (adjacentLoc.getData().id == 10 || adjacentLoc.getData().id == 11) && !closed.contains(new NodeFleet(world, empire, fleet, new Sector(x, y), adjacentLoc))) {

                    //if the location has a present nation with a treaty of type 3 with the empire
                    boolean hasPresentNation = false;
                    if (adjacentLoc.hasPresentNations()) {
                        for (Integer presentNationId : adjacentLoc.getPresentNations()) {
                            if (DiplomaticMethods.isTreatyType(world, empire, presentNationId, 3)) {
                                hasPresentNation = true;
                            }
                        }
                    }

                    // ignorePresentNations lets the fleet pass sectors holding nations under
                    // treaty type 3.
                    if (ignorePresentNations || !hasPresentNation) {
                        if (FleetMethods.isGalley(fleet)) {	//galley fleets can only be added if land is in sight
                            // Uses the map for the fleet's level and the fleet's sight radius.
                            if (MapMethods.isLandInSight(world.getMaps().get(fleet.getLevel()), new Sector(x, y), fleet.getSight())) {	//check if land is in sight of the sector
                                adjacent.add(new NodeFleet(world, empire, fleet, new Sector(x, y), adjacentLoc));
                            }
                        } else {
                            adjacent.add(new NodeFleet(world, empire, fleet, new Sector(x, y), adjacentLoc));
                        }
                    }
                } else if (adjacentLoc != null && adjacentLoc.hasSettlement() && (empire.getId() == adjacentLoc.getSettlement().getEmpireId() || DiplomaticMethods.hasAccess(empire, adjacentLoc.getSettlement().getEmpireId())) && (adjacentLoc.getSettlement().getTypeInt() == 0 || adjacentLoc.getSettlement().getTypeInt() == 1 || adjacentLoc.getSettlement().getTypeInt() == 2 || adjacentLoc.getSettlement().getTypeInt() == 3 || adjacentLoc.getSettlement().getTypeInt() == 4) && !closed.contains(new NodeFleet(world, empire, fleet, new Sector(x, y), adjacentLoc))) {
                    adjacent.add(new NodeFleet(world, empire, fleet, new Sector(x, y), adjacentLoc));
                }
            }
        }
        return adjacent;
    }

    private static int estimatedMoveCostGoal(Sector start, Sector goal) {
        // The larger of the x and y distances, because diagonal steps are allowed, times
        // estimatedMoveCost. For example, (1,1) to (4,7) gives 6 * 10 = 60.
        return (Math.max(Math.abs(start.getX() - goal.getX()), Math.abs(start.getY() - goal.getY())) * estimatedMoveCost);
    }

    public static Fleet testFleet(World world, Map<String, SquadronData> squadronDatas, Sector sector, int level) {

        SquadronData lightRaiderData = squadronDatas.get("All,Light Raider");
        // A minimal one-squadron fleet at the given sector and level, for pathing queries that
        // need a Fleet instance.
        Fleet testFleet = new Fleet(1, 1, "Test fleet", sector, level, 10, "", world.getTurn(), true);
        testFleet.setSquadrons(new ArrayList<>());
        testFleet.getSquadrons().add(new Squadron(1, "Light Raider", lightRaiderData, lightRaiderData.structureValue, lightRaiderData.ships, 0, 0, true));

        return testFleet;

    }

}
