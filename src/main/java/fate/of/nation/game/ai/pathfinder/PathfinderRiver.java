/*
 * Finds a walking route between two map sectors with an A* search over the eight-neighbour grid.
 * The search state (the step-cost estimate and the open and closed lists) lives in static fields.
 * findPath resets those fields on each call and the private helpers read them, so one search must
 * finish before another starts. findPath keeps taking the cheapest open node from lowestFInOpen
 * and expands it through getAdjacent, scoring new nodes with estimatedMoveCostGoal. Once a node
 * stands next to the goal, calcPath follows its previous links back to the origin.
 */
package fate.of.nation.game.ai.pathfinder;

import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PathfinderRiver
{
    private static int estimatedMoveCost;
    private static List<NodeRiver> openList;
    private static List<NodeRiver> closedList;
    private static boolean done;

    /**
     * Returns the sectors from origin to sectorEnd, both included, or an empty list when the open
     * list runs dry. The search stops one step short of the goal, so sectorEnd is appended without
     * a passability check. An origin already adjacent to the goal gives [origin, sectorEnd].
     */
    public static List<Sector> findPath(Sector sectorOrig, Sector sectorEnd, Map<Sector, Location> locations, int moveCost)
    {
        estimatedMoveCost = moveCost;
        openList = new LinkedList<>();
        closedList = new LinkedList<>();
        openList.add(new NodeRiver(sectorOrig, locations.get(sectorOrig)));
        done = false;
        NodeRiver current;
        while (!done)
        {
            current = lowestFInOpen();
            closedList.add(current);
            openList.remove(current);
            if (MapMethods.calculateRange(current.getSector(), sectorEnd) == 1)
            {
                // A fresh origin node is passed, so calcPath's stop test depends on NodeRiver
                // equality, not identity.
                List<Sector> result = calcPath(new NodeRiver(sectorOrig, locations.get(sectorOrig)), current);
                result.add(sectorEnd);
                return result;
            }
            List<NodeRiver> adjacentSectors = getAdjacent(current, locations);
            for (NodeRiver i : adjacentSectors)
            {
                if (!openList.contains(i))
                {
                    i.setPrevious(current);
                    i.sethCosts(estimatedMoveCostGoal(i.getSector(), sectorEnd));
                    i.setgCosts(current);
                    openList.add(i);
                }
                else
                {
                    // The node is already open, so it is re-parented only if the route through the
                    // current node is cheaper. Its heuristic needs no update because the sector is
                    // the same.
                    NodeRiver open = openList.get(openList.indexOf(i));
                    int gCosts = open.calculategCosts(current);
                    if (open.getgCosts() > gCosts)
                    {
                        open.setPrevious(current);
                        open.setgCosts(gCosts);
                    }
                }
            }
            // This is checked after expansion, so lowestFInOpen never sees an empty list.
            if (openList.isEmpty())
            {
                return new LinkedList<>();
            }
        }
        return null;
    }

    /**
     * Prepends each sector while walking back from the end node, so the list runs origin first. A
     * null link before the origin is reached yields an empty list.
     */
    private static List<Sector> calcPath(NodeRiver sectorOrig, NodeRiver current)
    {
        LinkedList<Sector> path = new LinkedList<>();
        boolean done = false;
        while (!done)
        {
            path.addFirst(current.getSector());
            if (current.equals(sectorOrig))
            {
                return path;
            }
            current = current.getPrevious();
            if (current == null)
            {
                return new LinkedList<>();
            }
            if (current.equals(sectorOrig))
            {
                path.addFirst(current.getSector());
                done = true;
            }
        }
        return path;
    }

    /**
     * On equal f cost, the earliest node in list order wins.
     */
    private static NodeRiver lowestFInOpen()
    {
        NodeRiver cheapest = null;
        for (NodeRiver i : openList)
        {
            if (cheapest == null || i.getfCosts() < cheapest.getfCosts())
            {
                cheapest = i;
            }
        }
        return cheapest;
    }

    /**
     * Keeps the 3x3 block around the node, minus sectors missing from the map, sectors with
     * negative movement cost and sectors already closed. The centre is closed before this runs.
     */
    private static List<NodeRiver> getAdjacent(NodeRiver sector, Map<Sector, Location> locations)
    {
        List<NodeRiver> adjacent = new LinkedList<>();
        for (int x = sector.getX() - 1; x <= sector.getX() + 1; x++)
        {
            for (int y = sector.getY() - 1; y <= sector.getY() + 1; y++)
            {
                Location loc = locations.get(new Sector(x, y));
                if (loc != null && loc.getData().movementCost >= 0)
                {
                    if (!closedList.contains(new NodeRiver(new Sector(x, y), loc)))
                    {
                        adjacent.add(new NodeRiver(new Sector(x, y), loc));
                    }
                }
            }
        }
        return adjacent;
    }

    /**
     * Chebyshev distance times the step cost, so a diagonal step counts as one. For example, (2,3)
     * to (5,7) with cost 10 gives max(3,4)*10 = 40.
     */
    private static int estimatedMoveCostGoal(Sector current, Sector sectorEnd)
    {
        return estimatedMoveCost * (Math.max(Math.abs(current.getX() - sectorEnd.getX()), Math.abs(current.getY() - sectorEnd.getY())));
    }
}
