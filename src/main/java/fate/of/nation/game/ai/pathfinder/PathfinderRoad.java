/*
 * Decides whether an army could travel between two sectors along roads. It runs an A* search over
 * the sectors the empire holds in its location memory, with step costs priced by NodeArmy for the
 * given army. When the cheapest path reaches the destination, that path's nodes are checked for
 * roads. All search state lives in local lists handed to the helpers, and ties between equally
 * cheap nodes are broken at random, so repeated calls may explore different paths. testArmy builds
 * a one-company army that can serve as the traveller.
 */
package fate.of.nation.game.ai.pathfinder;

import fate.of.nation.game.world.World;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemoryLocation;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.CompanyData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PathfinderRoad
{
    private final static int estimatedMoveCost = 10;

    /**
     * A destination known to be impassable is rejected at once. A destination with no location
     * entry still goes to the search.
     */
    public static boolean isSectorsConnectedByRoad(World world, Empire empire, Army army, Sector sectorOrig, Sector sectorEnd, Map<Sector, Location> locations, Map<Sector, MemoryLocation> locationMemory)
    {
        Location loc = locations.get(sectorEnd);
        if (loc != null && loc.getData().movementCost < 0)
        {
            return false;
        }
        return findPath(world, empire, army, sectorOrig, sectorEnd, locations, locationMemory);
    }

    /**
     * Only the single cheapest path the search settles on is tested for roads, so a costlier road
     * route is not tried. An empty open list gives false.
     */
    private static boolean findPath(World world, Empire empire, Army army, Sector sectorOrig, Sector sectorEnd, Map<Sector, Location> locations,
                                    Map<Sector, MemoryLocation> locationMemory)
    {
        List<NodeArmy> openList = new LinkedList<>();
        List<NodeArmy> closedList = new LinkedList<>();
        openList.add(new NodeArmy(empire, army, sectorOrig, locations.get(sectorOrig)));
        while (true)
        {
            NodeArmy current = lowestFInOpen(openList);
            closedList.add(current);
            openList.remove(current);
            // This search stops on the goal sector itself, so the goal node is the last link in
            // the chain that checkIfPathHaveRoad walks.
            if (current.getX() == sectorEnd.getX() && current.getY() == sectorEnd.getY())
            {
                NodeArmy nodeOrig = new NodeArmy(empire, army, sectorOrig, locations.get(sectorOrig));
                return checkIfPathHaveRoad(nodeOrig, current);
            }
            List<NodeArmy> adjacentSectors = getAdjacent(world, empire, army, current, sectorEnd, locations, locationMemory, closedList);
            for (NodeArmy i : adjacentSectors)
            {
                if (!openList.contains(i))
                {
                    i.setPrevious(current);
                    i.sethCosts(estimatedMoveCostGoal(i.getSector(), sectorEnd));
                    // The move code for this step, taken from the two sectors, goes to NodeArmy so
                    // that it can price the step from the parent.
                    i.setgCosts(empire, army, current, PathfinderArmy.getMoveCode(current.getSector(), i.getSector()));
                    openList.add(i);
                }
                else
                {
                    NodeArmy stored = openList.get(openList.indexOf(i));
                    // The cost through the current node is computed here to compare, and computed
                    // again by setgCosts to store it.
                    if (stored.getgCosts() > stored.calculategCosts(empire, army, current, PathfinderArmy.getMoveCode(current.getSector(), stored.getSector())))
                    {
                        stored.setPrevious(current);
                        stored.setgCosts(empire, army, current, PathfinderArmy.getMoveCode(current.getSector(), stored.getSector()));
                    }
                }
            }
            if (openList.isEmpty())
            {
                return false;
            }
        }
    }

    // walks back from the end node; every earlier node up to the origin must carry a road
    private static boolean checkIfPathHaveRoad(NodeArmy sectorOrig, NodeArmy current)
    {
        // The first step moves to the parent before any test, so the end node's own road is never
        // checked. The origin's road is tested before the equality check. For a path O→A→E, A and
        // O need roads but E does not. If origin and end are the same sector, the end node has no
        // parent and the result is false.
        boolean hasRoads = false;
        while (!hasRoads)
        {
            current = current.getPrevious();
            if (current == null || current.getLocation().getRoad() == 0)
            {
                return false;
            }
            if (current.equals(sectorOrig))
            {
                hasRoads = true;
            }
        }
        return true;
    }

    private static NodeArmy lowestFInOpen(List<NodeArmy> openList)
    {
        // -1 marks that no cost has been seen yet. A second pass then gathers every node tied at
        // the minimum, and one of them is chosen uniformly at random.
        int fCost = -1;
        for (NodeArmy i : openList)
        {
            if (fCost == -1)
            {
                fCost = i.getfCosts();
            }
            else if (i.getfCosts() < fCost)
            {
                fCost = i.getfCosts();
            }
        }
        List<NodeArmy> cheapest = new ArrayList<>();
        for (NodeArmy i : openList)
        {
            if (i.getfCosts() == fCost)
            {
                cheapest.add(i);
            }
        }
        return cheapest.get(new Random().nextInt(cheapest.size()));
    }

    /**
     * Same 3x3 scan as the river search, but the sector must also be in locationMemory. The search
     * therefore only crosses sectors the empire has on record.
     */
    private static List<NodeArmy> getAdjacent(World world, Empire empire, Army army, NodeArmy sector, Sector sectorEnd, Map<Sector, Location> locations, Map<Sector, MemoryLocation> locationMemory, List<NodeArmy> closedList)
    {
        List<NodeArmy> adjacent = new LinkedList<>();
        for (int x = sector.getX() - 1; x <= sector.getX() + 1; x++)
        {
            for (int y = sector.getY() - 1; y <= sector.getY() + 1; y++)
            {
                if (locationMemory.containsKey(new Sector(x, y)))
                {
                    Location loc = locations.get(new Sector(x, y));
                    if (loc != null && loc.getData().movementCost >= 0)
                    {
                        if (!closedList.contains(new NodeArmy(empire, army, new Sector(x, y), loc)))
                        {
                            adjacent.add(new NodeArmy(empire, army, new Sector(x, y), loc));
                        }
                    }
                }
            }
        }
        return adjacent;
    }

    private static int estimatedMoveCostGoal(Sector current, Sector sectorEnd)
    {
        // Chebyshev distance times 10. A sector three columns and one row away scores 30.
        return estimatedMoveCost * (Math.max(Math.abs(current.getX() - sectorEnd.getX()), Math.abs(current.getY() - sectorEnd.getY())));
    }

    /**
     * Builds an army at start with the given move value and a single Militia company. The company
     * data is looked up under the race name from WorldData.race followed by ",Militia".
     */
    public static Army testArmy(World world, int race, Map<String, CompanyData> companyData, Sector start, int moveValue)
    {
        Army army = new Army(1, 1, "Test army", start, moveValue, 10, "", world.getTurn(), true);
        army.setCompanies(new ArrayList<>());
        army.getCompanies().add(new Company(1, "Militia", companyData.get(WorldData.race[race] + ",Militia"), 500, 0, 0, true));
        return army;
    }
}
