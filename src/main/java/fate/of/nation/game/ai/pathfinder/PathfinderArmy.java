package fate.of.nation.game.ai.pathfinder;

import fate.of.nation.game.process.movement.MovementMethods;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemoryLocation;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.CompanyData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * A* over an 8-neighbour grid. The open and closed lists are LinkedLists searched linearly with
 * NodeArmy.equals.
 */
public class PathfinderArmy {

    /**
     * Estimated movement cost per sector, used for the heuristic distance to the goal.
     */
    private static final int estimatedMoveCost = 10;

    //finds all of the required moves to path from start to goal, returns a string sequence of movement directions, 2 means go from start to diagonally up right, keeps repeating that until the goal is reached
    public static String findPathSequence(World world, Empire empire, Army army, boolean randomTies, boolean ignoreCombat, Sector start, Sector goal, Map<Sector, Location> map, Map<Sector, MemoryLocation> units) {
        // Decides for the whole search which terrain rules apply, both here and in getAdjacent.
        final boolean flying = ArmyMethods.isFlying(army);

        final Location goalLoc = map.get(goal);
        String sequence = "";
        // Flying armies cannot end on location ids 240 or 250, the same ids getAdjacent refuses
        // for them.
        if (flying && goalLoc != null && (goalLoc.getData().id == 240 || goalLoc.getData().id == 250)) {
            return "";
        } else if (!flying && goalLoc != null && goalLoc.getData().movementCost < 0) {
            return "";
        }

        // NodeArmy reads location.getData() in its constructor, so a missing start location must
        // return before the search.
        if (map.get(start) == null) {	//if there is no location to start pathing from
            return "";
        }

        List<Sector> path = findPath(world, empire, army, flying, randomTies, ignoreCombat, start, goal, map, units);

        // Emits one digit per step and consumes the front of the path. For example, path
        // (0,0),(1,1),(1,2) gives "21". When no path is found, or start equals goal, the result is
        // "".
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

        // Only the sign of each difference is compared, so non-adjacent sectors still get a code,
        // and equal sectors give -1. For example, (3,3) to (4,2) gives 4.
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

    //A* algorithm to find path from start to goal using the a nodeMap
    private static List<Sector> findPath(World world, Empire empire, Army army, boolean flying, boolean randomTies, boolean ignoreCombat, Sector start, Sector goal, Map<Sector, Location> map, Map<Sector, MemoryLocation> units) {

        List<NodeArmy> open = new LinkedList<>();	//Nodes next to checked nodes
        List<NodeArmy> closed = new LinkedList<>();	//checked nodes

        //add start node to open
        open.add(new NodeArmy(empire, army, start, map.get(start)));

        do {
            //get node in open with lowest f costs
            NodeArmy current = lowestFInOpen(open, randomTies);
            //switch the current node from open to closed
            closed.add(current);
            open.remove(current);

            //if the current node is the goal return
            if (current != null && goal != null && current.getX() == goal.getX() && current.getY() == goal.getY()) {

                // A fresh start node is enough, because calcPath compares nodes only by
                // coordinates.
                return calcPath(new NodeArmy(empire, army, start, map.get(start)), current);
            }

            //get neighbours of the current node
            List<NodeArmy> adjacent = getAdjacent(world, empire, army, flying, ignoreCombat, current, goal, map, units, closed);

            for (NodeArmy adjacentNode : adjacent) {
                if (!open.contains(adjacentNode)) {	//if the neighbour is not in open
                    adjacentNode.setPrevious(current);	//set the current node as its previous node
                    adjacentNode.sethCosts(estimatedMoveCostGoal(adjacentNode.getSector(), goal));	//set it's estimated move cost to goal
                    // The direction code from current to the neighbour selects the
                    // direction-dependent step cost.
                    adjacentNode.setgCosts(empire, army, current, getMoveCode(current.getSector(), adjacentNode.getSector()));	//numerical cost between current node and adjacent node
                    open.add(adjacentNode);		//add adjacent node to open
                } else {	//else adjacent node may be in open already, then compare it right now
                    NodeArmy openNode = open.get(open.indexOf(adjacentNode));
                    if (openNode.getgCosts() > openNode.calculategCosts(empire, army, current, getMoveCode(current.getSector(), openNode.getSector()))) {
                        openNode.setPrevious(current);
                        openNode.setgCosts(empire, army, current, getMoveCode(current.getSector(), openNode.getSector()));
                    }
                }
            }
        } while (!open.isEmpty());
        // Open was exhausted without reaching the goal. An empty list becomes "" in
        // findPathSequence.
        return new LinkedList<>();
    }

    //return path from start to goal
    private static List<Sector> calcPath(NodeArmy start, NodeArmy goal) {

        // Follows previous links back from the goal and prepends each sector, so the result runs
        // from start to goal.
        LinkedList<Sector> path = new LinkedList<>();
        boolean done = false;
        NodeArmy current = goal;

        while (!done) {
            path.addFirst(current.getSector());	//add current node to front of list
            current = current.getPrevious();	//current is now set as current's previous node
            // If the chain ends before reaching start, there is no usable path. This also happens
            // when the goal is the start node, whose previous is null.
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

    //get node from open with lowest f costs
    private static NodeArmy lowestFInOpen(List<NodeArmy> open, boolean randomTies) {
        // The caller must pass a non-empty list. With randomTies, an empty list reaches
        // nextInt(0), which throws. Otherwise null is returned.
        NodeArmy lowestF = null;
        if (randomTies) {
            int lowestFValue = -1;

            for (NodeArmy node : open) {
                if (lowestFValue == -1) {
                    lowestFValue = node.getfCosts();
                } else if (node.getfCosts() < lowestFValue) {
                    lowestFValue = node.getfCosts();
                }
            }

            // Collects every node that shares the lowest f, and one of them is chosen uniformly at
            // random.
            List<NodeArmy> lowestFMoveCost = new ArrayList<>();
            for (NodeArmy node : open) {
                if (node.getfCosts() == lowestFValue) {
                    lowestFMoveCost.add(node);
                }
            }

            Random rand = new Random();

            return lowestFMoveCost.get(rand.nextInt(lowestFMoveCost.size()));
        } else {
            for (NodeArmy node : open) {
                // A strict < keeps the earliest node in list order among equal f values.
                if (lowestF == null || node.getfCosts() < lowestF.getfCosts()) {
                    lowestF = node;
                }
            }

            return lowestF;
        }
    }

    //get neighbour nodes to the provided node
    private static List<NodeArmy> getAdjacent(World world, Empire empire, Army army, boolean flying, boolean ignoreCombat, NodeArmy n, Sector endNode, Map<Sector, Location> map, Map<Sector, MemoryLocation> units, List<NodeArmy> closed) {
        List<NodeArmy> adjacent = new LinkedList<>();
        // Scans the 3x3 block, including n itself. n is already in closed, so the closed check
        // drops it.
        for (int x = n.getX() - 1; x <= n.getX() + 1; x++) {
            for (int y = n.getY() - 1; y <= n.getY() + 1; y++) {

                Location adjacentLoc;
                // Membership is tested on units, but the location is read from map. A sector
                // missing from units is skipped. One missing only from map gives null and is
                // dropped below.
                if (units.containsKey(new Sector(x, y))) {	//if the nodeMap has a location at this coord
                    adjacentLoc = map.get(new Sector(x, y));
                } else {
                    continue;
                }

                //if the location has a present nation with a treaty of type 3 with the empire
                boolean isPresentNation = false;
                if (adjacentLoc != null && adjacentLoc.hasPresentNations()) {
                    for (Integer presentNationId : adjacentLoc.getPresentNations()) {
                        if (DiplomaticMethods.isTreatyType(world, empire, presentNationId, 3)) {
                            isPresentNation = true;
                        }
                    }
                }

                //if the adjacent node is a settlement of an empire with a treaty of type 3 or 2 with the empire
                if (adjacentLoc != null && adjacentLoc.hasSettlement() && (DiplomaticMethods.isTreatyType(world, empire, adjacentLoc.getSettlement().getEmpireId(), 3) || DiplomaticMethods.isTreatyType(world, empire, adjacentLoc.getSettlement().getEmpireId(), 2))) {
                    isPresentNation = true;
                }
                //the goal location is never blocked by present nations
                if (x == endNode.getX() && y == endNode.getY()) {
                    isPresentNation = false;
                }

                if (!isPresentNation) {		//if no blocking nation is at this coord, or the node is the goal location

                    //unless combat is ignored or the node is the goal location, check if entering this location leads to combat
                    if (ignoreCombat || (x == endNode.getX() && y == endNode.getY()) || !MovementMethods.isArmyCombat(world, empire, army, new Sector(x, y), army.getLevel(), adjacentLoc, world.getEmpires())) {

                        if (flying) {	//if the army can fly, add it unless its terrain blocks flying
                            // A throwaway node is built only for the coordinate-based closed
                            // lookup.
                            if (adjacentLoc != null && adjacentLoc.getData().id != 240 && adjacentLoc.getData().id != 250 && !closed.contains(new NodeArmy(empire, army, new Sector(x, y), adjacentLoc))) {
                                adjacent.add(new NodeArmy(empire, army, new Sector(x, y), adjacentLoc));
                            }
                        } else {	//if the army cannot fly, add it according to the movement blockades
                            if (adjacentLoc != null && adjacentLoc.getData().movementCost >= 0 && !closed.contains(new NodeArmy(empire, army, new Sector(x, y), adjacentLoc))) {
                                adjacent.add(new NodeArmy(empire, army, new Sector(x, y), adjacentLoc));
                            }
                        }
                    }
                }
            }
        }
        return adjacent;
    }

    private static int estimatedMoveCostGoal(Sector start, Sector goal) {
        // The larger of the x and y distances, because diagonal steps are allowed, times
        // estimatedMoveCost. For example, (2,3) to (7,5) gives 5 * 10 = 50.
        return (Math.max(Math.abs(start.getX() - goal.getX()), Math.abs(start.getY() - goal.getY())) * estimatedMoveCost);
    }

    public static Army testArmy(World world, Map<String, CompanyData> companyDatas, Sector sector, int level) {

        // A minimal one-company army at the given sector and level, for pathing queries that need
        // an Army instance.
        Army testArmy = new Army(1, 1, "Test army", sector, level, 10, "", world.getTurn(), true);
        testArmy.setCompanies(new ArrayList<>());
        testArmy.getCompanies().add(new Company(1, "Militia", companyDatas.get("Human,Militia"), 500, 0, 0, true));

        return testArmy;

    }

}
