/*
 * Builds procedural maps. NodeTerrain nodes keyed by Sector in a shared terrain map are grown into
 * tiers, fill, forests, mountain ranges, seas, swamps and caves. convertMap then turns those nodes
 * into Location maps, and later passes edit them in place: generateOcean, generateNetherworldEdge,
 * generateWorldRivers, generateResources and generateCaveOpenings, which use the maps at indexes 1
 * and 0 of World.getMaps(). Most growth methods both return the nodes they made and put them into
 * the map passed in, so later calls see those sectors as taken; the tier and fill methods only
 * return nodes, leaving the caller to add them. Randomness comes from unseeded Random objects and
 * Math.random, so a run cannot be replayed from a seed.
 */
package fate.of.nation.game.world.mapgenerator;

import fate.of.nation.game.ai.pathfinder.PathfinderRiver;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Portal;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.map.TerrainData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Holder of static helpers with no fields; each method works only on the maps, lists and World
 * passed to it.
 */
public class MapGeneratorMethods {

    /**
     * Returns terrain id 20 when Math.random() is at most plainsChance, otherwise a pick from
     * randomRoughTerrain. With plainsChance 0.95 about 95% of nodes are id 20, and 1.0 or more
     * makes every node id 20.
     */
    public static NodeTerrain generatePlainsNode(int x, int y, double plainsChance) {
        if(Math.random() <= plainsChance) {
            return new NodeTerrain(x, y, 20, 0);
        }
        else {
            return new NodeTerrain(x, y, randomRoughTerrain(), 0);
        }
    }

    /**
     * Same pattern as generatePlainsNode: id 200 with probability dirtChance, otherwise
     * randomRoughCaveTerrain. With 0.8, about 80% are id 200 and the rest ids 210, 260 or 11.
     */
    public static NodeTerrain generateOpenCaveNode(int x, int y, double dirtChance) {
        if(Math.random() <= dirtChance) {
            return new NodeTerrain(x, y, 200, 0);
        }
        else {
            return new NodeTerrain(x, y, randomRoughCaveTerrain(), 0);
        }
    }

    /**
     * Returns id 250 for about 90% of calls and id 240 for the rest.
     */
    public static NodeTerrain generateRockNode(int x, int y) {
        if(Math.random() <= 0.9) {
            return new NodeTerrain(x, y, 250, 0);
        }
        else {
            return new NodeTerrain(x, y, 240, 0);
        }
    }

    /**
     * Offers one node for each of the eight sectors around node that map does not hold yet. Type 0
     * makes open cave nodes and type 1 plains nodes, both at 0.95; any other type returns an empty
     * list. The map is only read, so the caller must put the returned nodes into it, or a later
     * tier offers the same sectors again.
     */
    public static List<NodeTerrain> generateTier1(NodeTerrain node, Map<Sector, NodeTerrain> map, int generatorType) {
        List<NodeTerrain> generatedNodes = new ArrayList<>();

        for(int x = node.getX() - 1; x <= node.getX() + 1; x++) {
            for(int y = node.getY() - 1; y <= node.getY() + 1; y++) {
                if(!(x == node.getX() && y == node.getY()) && !map.containsKey(new Sector(x, y))) {
                    if(generatorType == 0) {
                        generatedNodes.add(MapGeneratorMethods.generateOpenCaveNode(x, y,0.95));
                    }
                    else if(generatorType == 1) {
                        generatedNodes.add(MapGeneratorMethods.generatePlainsNode(x, y, 0.95));
                    }
                }
            }
        }

        return generatedNodes;
    }

    /**
     * Like generateTier1 but over the 5x5 square, so up to 24 sectors, with the lower base chance
     * 0.9. The eight inner sectors are offered again unless generateTier1's nodes were put into
     * the map first.
     */
    public static List<NodeTerrain> generateTier2(NodeTerrain node, Map<Sector, NodeTerrain> map, int generatorType) {
        List<NodeTerrain> generatedNodes = new ArrayList<>();

        for(int x = node.getX() - 2; x <= node.getX() + 2; x++) {
            for(int y = node.getY() - 2; y <= node.getY() + 2; y++) {
                if(!(x == node.getX() && y == node.getY()) && !map.containsKey(new Sector(x, y))) {
                    if(generatorType == 0) {
                        generatedNodes.add(MapGeneratorMethods.generateOpenCaveNode(x, y,0.9));
                    }
                    else if(generatorType == 1) {
                        generatedNodes.add(MapGeneratorMethods.generatePlainsNode(x, y, 0.9));
                    }
                }
            }
        }

        return generatedNodes;
    }

    /**
     * Covers each unoccupied sector with x from offsetX + 1 to offsetX + width - 1, and y
     * likewise. For example, offsetX 0 and width 10 give columns 1 to 9, so the column and row at
     * the offsets are left out. Type 0 yields rock nodes, type 1 plains nodes at 0.8, and other
     * types nothing; the map is not updated here.
     */
    public static List<NodeTerrain> generateTierFill(int generatorType, Map<Sector, NodeTerrain> map, int width, int height, int offsetX, int offsetY) {
        List<NodeTerrain> generatedNodes = new ArrayList<>();

        if(generatorType == 0) {
            for (int x = offsetX + 1; x <= offsetX + width - 1; x++) {
                for (int y = offsetY + 1; y <= offsetY + height - 1; y++) {
                    if (!map.containsKey(new Sector(x, y))) {
                        generatedNodes.add(MapGeneratorMethods.generateRockNode(x, y));
                    }
                }
            }
        }
        else if(generatorType == 1) {
            for (int x = offsetX + 1; x <= offsetX + width - 1; x++) {
                for (int y = offsetY + 1; y <= offsetY + height - 1; y++) {
                    if (!map.containsKey(new Sector(x, y))) {
                        generatedNodes.add(MapGeneratorMethods.generatePlainsNode(x, y, 0.8));
                    }
                }
            }
        }

        return generatedNodes;
    }

    /**
     * Grows one forest of about number id-40 nodes from a random empty seed in the box, then rings
     * it with mixed forest terrain. Every node made is put into map and returned. The box must
     * contain an empty sector, because the seed draw repeats until it finds one. Growth itself is
     * not confined to the box.
     */
    public static List<NodeTerrain> generateForest(Map<Sector, NodeTerrain> map, int width, int height, int offsetX, int offsetY, int number) {
        List<NodeTerrain> generatedNodes = new ArrayList<>();
        // trees holds only the id-40 nodes; after growth it drives the border flood, which spreads
        // from these and from any id-40 node the flood produces.
        List<NodeTerrain> trees = new ArrayList<>();

        Random r = new Random();

        NodeTerrain seedLocation = null;

        // The seed counts toward number, so number 1 yields just the seed plus its border.
        while(seedLocation == null) {
            int x = r.nextInt(width) + offsetX;
            int y = r.nextInt(height) + offsetY;
            if(!map.containsKey(new Sector(x, y))) {
                seedLocation = new NodeTerrain(x, y, 40, 4);
                generatedNodes.add(seedLocation);
                trees.add(seedLocation);
                map.put(seedLocation.getSector(), seedLocation);
                number--;
            }
        }

        // A candidate bordering exactly one tree joins at 10% per pass, and one bordering exactly
        // two joins at 20%. A candidate bordering three or more trees never joins. Growth stops
        // after 1000 passes, as a seed may have no candidates.
        int fail = 0;
        while(number > 0 && fail < 1000) {
            fail++;
            // The candidate list is rebuilt each pass from the whole forest, so nodes added in one
            // pass become sources in the next. Border counts are read from the shared map, so they
            // include trees added earlier in the same pass and id-40 nodes that belong to other
            // forests.
            for(Sector sector : getAllEmptyAdjacentSectors(generatedNodes, map)) {
                if(MapGeneratorMethods.borderNumberOfTerrainType(sector, map, 40) == 1) {
                    // The number > 0 test stops additions in the middle of a pass once the target
                    // is met.
                    if(0.1 >= Math.random() && number > 0) {
                        NodeTerrain forest = new NodeTerrain(sector.getX(), sector.getY(), 40, 4);
                        generatedNodes.add(forest);
                        trees.add(forest);
                        map.put(forest.getSector(), forest);
                        number--;
                    }
                }
                else if(MapGeneratorMethods.borderNumberOfTerrainType(sector, map, 40) == 2) {
                    if(0.2 >= Math.random() && number > 0) {
                        NodeTerrain forest = new NodeTerrain(sector.getX(), sector.getY(), 40, 4);
                        generatedNodes.add(forest);
                        trees.add(forest);
                        map.put(forest.getSector(), forest);
                        number--;
                    }
                }
            }
        }

        // Border flood: the first empty neighbour of any id-40 node gets randomForestTerrain, and
        // the candidate list is rebuilt after each fill. Each fill uses up one candidate and adds
        // at most eight new ones, and only with the 5% id-40 chance, so on average the list
        // shrinks and the flood ends.
        if(trees.size() > 0) {
            List<Sector> sectors = getAllEmptyAdjacentSectors(trees, map);

            while(sectors.size() > 0) {
                Sector sector = sectors.get(0);
                NodeTerrain forest = new NodeTerrain(sector.getX(), sector.getY(), randomForestTerrain(), 4);
                generatedNodes.add(forest);
                map.put(forest.getSector(), forest);
                if(forest.getTerrainId() == 40) {
                    trees.add(forest);
                }
                sectors = getAllEmptyAdjacentSectors(trees, map);
            }
        }

        return generatedNodes;
    }

    /**
     * Grows a mountain range of id-90 nodes the way generateForest grows trees, but tier sets how
     * crowded a joining candidate may be. Tier 1 accepts only candidates bordering one id-90 node
     * (10% per pass), tier 2 also those bordering two (20%), and tier 3 also those bordering three
     * (30%). All new nodes go into map and the returned list, and the seed draw repeats until it
     * hits an empty sector in the box.
     */
    public static List<NodeTerrain> generateMountainRange(Map<Sector, NodeTerrain> map, int width, int height, int offsetX, int offsetY, int tier, int number) {
        List<NodeTerrain> generatedNodes = new ArrayList<>();

        Random r = new Random();

        NodeTerrain seedLocation = null;

        // As in generateForest, the seed uses up one of number.
        while(seedLocation == null) {
            int x = r.nextInt(width) + offsetX;
            int y = r.nextInt(height) + offsetY;
            if(!map.containsKey(new Sector(x, y))) {
                seedLocation = new NodeTerrain(x, y, 90, 2);
                generatedNodes.add(seedLocation);
                map.put(seedLocation.getSector(), seedLocation);
                number--;
            }
        }

        // Passes stop once number reaches zero or after 1000 passes, so a boxed-in range cannot
        // loop forever. Candidates bordering four or more id-90 nodes never join at any tier.
        int fail = 0;
        while(number > 0 && fail < 1000) {
            fail++;
            // Candidates come from every node made so far, which at this point are all id 90. The
            // counts come from the shared map, so id-90 nodes of earlier ranges count too.
            for(Sector sector : getAllEmptyAdjacentSectors(generatedNodes, map)) {
                if(MapGeneratorMethods.borderNumberOfTerrainType(sector, map, 90) == 1) {
                    if(0.1 >= Math.random() && number > 0) {
                        NodeTerrain mountain = new NodeTerrain(sector.getX(), sector.getY(), 90, 2);
                        generatedNodes.add(mountain);
                        map.put(mountain.getSector(), mountain);
                        number--;
                    }
                }
                else if(tier >= 2 && MapGeneratorMethods.borderNumberOfTerrainType(sector, map, 90) == 2) {
                    if(0.2 >= Math.random() && number > 0) {
                        NodeTerrain mountain = new NodeTerrain(sector.getX(), sector.getY(), 90, 2);
                        generatedNodes.add(mountain);
                        map.put(mountain.getSector(), mountain);
                        number--;
                    }
                }
                else if(tier == 3 && MapGeneratorMethods.borderNumberOfTerrainType(sector, map, 90) == 3) {
                    if(0.3 >= Math.random() && number > 0) {
                        NodeTerrain mountain = new NodeTerrain(sector.getX(), sector.getY(), 90, 2);
                        generatedNodes.add(mountain);
                        map.put(mountain.getSector(), mountain);
                        number--;
                    }
                }
            }
        }

        // One ring of foothills: each empty neighbour of the range, taken once from a single
        // snapshot, gets randomMountainTerrain. About 5% of them are id 40, and those seed the
        // flood below.
        List<Sector> sectors = getAllEmptyAdjacentSectors(generatedNodes, map);
        List<NodeTerrain> mountains = new ArrayList<>();
        for(Sector sector : sectors) {
            NodeTerrain mountain = new NodeTerrain(sector.getX(), sector.getY(), MapGeneratorMethods.randomMountainTerrain(),2);
            generatedNodes.add(mountain);
            map.put(mountain.getSector(), mountain);
            if(mountain.getTerrainId() == 40) {
                mountains.add(mountain);
            }
        }

        // Floods outward from the id-40 foothills with randomForestTerrain, filling the first
        // candidate each step and rebuilding the list. Unlike the flood in generateForest, this
        // one is capped at 1000 steps.
        if(mountains.size() > 0) {
            sectors = getAllEmptyAdjacentSectors(mountains, map);
            fail = 0;

            while(sectors.size() > 0 && fail < 1000) {
                fail++;

                Sector sector = sectors.get(0);
                NodeTerrain forest = new NodeTerrain(sector.getX(), sector.getY(), randomForestTerrain(), 2);
                generatedNodes.add(forest);
                map.put(forest.getSector(), forest);
                if(forest.getTerrainId() == 40) {
                    mountains.add(forest);
                }
                sectors = getAllEmptyAdjacentSectors(mountains, map);
            }
        }

        return generatedNodes;
    }

    /**
     * True when no location with id 10 or 11 lies in the square of radius num around sector, the
     * sector itself included. num 3 checks a 7x7 block and num 0 only the sector; missing sectors
     * are ignored.
     */
    public static boolean minDistancefromWater(Sector sector, Map<Sector, Location> surfaceMap, int num) {
        Location location;
        for(int x = sector.getX() - num; x <= sector.getX() + num; x++) {
            for(int y = sector.getY() - num; y <= sector.getY() + num; y++) {
                location = surfaceMap.get(new Sector(x,y));
                if(location != null && (location.getData().id == 10 || location.getData().id == 11)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when every present neighbour has id 10. Missing neighbours are skipped, so a sector
     * with no present neighbours also passes.
     */
    public static boolean borderOnlyOcean(Sector sector, Map<Sector, Location> surfaceMap) {
        Location location;
        for(int x = sector.getX() - 1; x <= sector.getX() + 1; x++) {
            for(int y = sector.getY() - 1; y <= sector.getY() + 1; y++) {
                location = surfaceMap.get(new Sector(x,y));
                if(!new Sector(x, y).equals(sector) && location != null && location.getData().id != 10) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Same test as borderOnlyOcean, for id 100.
     */
    public static boolean borderOnlyDesert(Sector sector, Map<Sector, Location> surfaceMap) {
        Location location;
        for(int x = sector.getX() - 1; x <= sector.getX() + 1; x++) {
            for(int y = sector.getY() - 1; y <= sector.getY() + 1; y++) {
                location = surfaceMap.get(new Sector(x,y));
                if(!new Sector(x, y).equals(sector) && location != null && location.getData().id != 100) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True as soon as one present neighbour, the centre excluded, has id 11.
     */
    public static boolean borderSea(Sector sector, Map<Sector, Location> surfaceMap) {
        Location location;
        for(int x = sector.getX() - 1; x <= sector.getX() + 1; x++) {
            for(int y = sector.getY() - 1; y <= sector.getY() + 1; y++) {
                location = surfaceMap.get(new Sector(x,y));
                if(!new Sector(x, y).equals(sector) && location != null && location.getData().id == 11) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same test as borderOnlyOcean, for id 11.
     */
    public static boolean borderOnlySea(Sector sector, Map<Sector, Location> surfaceMap) {
        Location location;
        for(int x = sector.getX() - 1; x <= sector.getX() + 1; x++) {
            for(int y = sector.getY() - 1; y <= sector.getY() + 1; y++) {
                location = surfaceMap.get(new Sector(x,y));
                if(!new Sector(x, y).equals(sector) && location != null && location.getData().id != 11) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Counts the eight neighbours in terrainMap that have terrainId, giving 0 to 8. The centre is
     * excluded and missing sectors add nothing. Forest and mountain growth and the swamp seed
     * choice all branch on this count.
     */
    public static int borderNumberOfTerrainType(Sector sector, Map<Sector, NodeTerrain> terrainMap, int terrainId) {
        int count = 0;
        NodeTerrain terrain;
        for(int x = sector.getX() - 1; x <= sector.getX() + 1; x++) {
            for(int y = sector.getY() - 1; y <= sector.getY() + 1; y++) {
                terrain = terrainMap.get(new Sector(x, y));
                if(!new Sector(x, y).equals(sector) && terrain != null && terrain.getTerrainId() == terrainId) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * True as soon as a present neighbour has id 10; the counterpart of borderSea.
     */
    public static boolean borderOcean(Sector sector, Map<Sector, Location> surfaceMap) {
        Location location;
        for(int x = sector.getX() - 1; x <= sector.getX() + 1; x++) {
            for(int y = sector.getY() - 1; y <= sector.getY() + 1; y++) {
                location = surfaceMap.get(new Sector(x,y));
                if(!new Sector(x, y).equals(sector) && location != null && location.getData().id == 10) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * False when any present neighbour has an id other than 10 and 11. Missing neighbours are
     * skipped, so they count as water here.
     */
    public static boolean borderOnlyWater(Sector sector, Map<Sector, Location> surfaceMap) {
        Location location;
        for(int x = sector.getX() - 1; x <= sector.getX() + 1; x++) {
            for(int y = sector.getY() - 1; y <= sector.getY() + 1; y++) {
                location = surfaceMap.get(new Sector(x,y));
                if(!new Sector(x, y).equals(sector) && location != null && location.getData().id != 10 && location.getData().id != 11) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when a present neighbour already has its river flag set. generateWorldRivers calls this
     * while marking a path, so sectors flagged earlier on the same path count.
     */
    public static boolean borderRiver(Sector sector, Map<Sector, Location> surfaceMap) {
        Location location;
        for(int x = sector.getX() - 1; x <= sector.getX() + 1; x++) {
            for(int y = sector.getY() - 1; y <= sector.getY() + 1; y++) {
                location = surfaceMap.get(new Sector(x,y));
                if(!new Sector(x, y).equals(sector) && location != null && location.getRiver()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a new Location for every node, looking up its TerrainData by terrain id and copying
     * the node's river flag. The other constructor arguments are fixed at 0 or null.
     */
    public static Map<Sector, Location> convertMap(Map<Sector, NodeTerrain> terrainMap, Map<Integer, TerrainData> terrainData) {
        Map<Sector, Location> locations = new HashMap<>();

        // The result is keyed by each node's own x and y, not by the key it had in terrainMap.
        for(NodeTerrain terrain : terrainMap.values()) {
            locations.put(new Sector(terrain.getX(), terrain.getY()), new Location(terrainData.get(terrain.getTerrainId()), 0, terrain.getRiver(), null, 0));
        }

        return locations;
    }

    /**
     * Rolls a resource for each location by terrain id and returns how many locations got one,
     * spreads included. Each id has its own chance of getting any resource, then a split. For
     * example, 1.5% of id-20 locations get one: 85% of those get resource 1 and spread it, 10% get
     * 22, and 5% get 3 and spread it. The three if-chains test disjoint ids, so a location matches
     * at most one branch.
     */
    public static int generateResources(Map<Sector, Location> map) {
        Random r = new Random();
        int count = 0;

        // Locations change only through setResource, so the map's structure does not change while
        // it is iterated.
        for(Map.Entry<Sector, Location> entry : map.entrySet()) {
            Sector sector = entry.getKey();
            Location location = entry.getValue();
            double rand;

            // Ids 10 and 11 get resource 2 at 8% and never spread it.
            if((location.getData().id == 10 || location.getData().id == 11) && r.nextDouble() <= 0.08) {
                location.setResource(2);
                count++;
            }
            else if(location.getData().id == 20 && r.nextDouble() <= 0.015) {
                rand = r.nextDouble();
                if(rand < 0.85) {
                    location.setResource(1);
                    // generateResourcesSpread returns how many neighbours it seeded; the +1 counts
                    // this location.
                    count += generateResourcesSpread(map, sector, location.getResource(), r) + 1;
                }
                else if(rand < 0.95) {
                    location.setResource(22);
                    count++;
                }
                else if(rand < 1.0) {
                    location.setResource(3);
                    count += generateResourcesSpread(map, sector, location.getResource(), r) + 1;
                }
            }

            // 15% of id-30 locations get a resource: 10% of those resource 1 with spread, 85%
            // resource 23, and 5% resource 3 with spread.
            if(location.getData().id == 30 && r.nextDouble() <= 0.15) {
                rand = r.nextDouble();
                if(rand < 0.1) {
                    location.setResource(1);
                    count += generateResourcesSpread(map, sector, location.getResource(), r) + 1;
                }
                else if(rand < 0.95) {
                    location.setResource(23);
                    count++;
                }
                else if(rand < 1.0) {
                    location.setResource(3);
                    count += generateResourcesSpread(map, sector, location.getResource(), r) + 1;
                }
            }
            else if(location.getData().id == 70 && r.nextDouble() <= 0.15) {
                rand = r.nextDouble();
                if(rand < 0.1) {
                    location.setResource(10);
                    count++;
                }
                else if(rand < 0.2) {
                    location.setResource(11);
                    count++;
                }
                else if(rand < 0.6) {
                    location.setResource(20);
                    count++;
                }
                else if(rand < 0.8) {
                    location.setResource(21);
                    count++;
                }
                else if(rand < 1.0) {
                    location.setResource(22);
                    count++;
                }
            }
            else if(location.getData().id == 80 && r.nextDouble() <= 0.15) {
                rand = r.nextDouble();
                if(rand < 0.1) {
                    location.setResource(10);
                    count++;
                }
                else if(rand < 0.2) {
                    location.setResource(11);
                    count++;
                }
                else if(rand < 0.7) {
                    location.setResource(20);
                    count++;
                }
                else if(rand < 1.0) {
                    location.setResource(21);
                    count++;
                }
            }
            else if(location.getData().id == 200 && r.nextDouble() <= 0.015) {
                rand = r.nextDouble();
                if(rand < 0.85) {
                    location.setResource(1);
                    count += generateResourcesSpread(map, sector, location.getResource(), r) + 1;
                }
                else if(rand < 0.95) {
                    location.setResource(22);
                    count++;
                }
                else if(rand < 1.0) {
                    location.setResource(4);
                    count += generateResourcesSpread(map, sector, location.getResource(), r) + 1;
                }
            }
            else if(location.getData().id == 210 && r.nextDouble() <= 0.15) {
                rand = r.nextDouble();
                if(rand < 0.1) {
                    location.setResource(10);
                    count++;
                }
                else if(rand < 0.2) {
                    location.setResource(11);
                    count++;
                }
                else if(rand < 0.6) {
                    location.setResource(20);
                    count++;
                }
                else if(rand < 0.8) {
                    location.setResource(21);
                    count++;
                }
                else if(rand < 1.0) {
                    location.setResource(22);
                    count++;
                }
            }

            // Id 260 mirrors id 30, with resource 4 in place of 3.
            if(location.getData().id == 260 && r.nextDouble() <= 0.15) {
                rand = r.nextDouble();
                if(rand < 0.1) {
                    location.setResource(1);
                    count += generateResourcesSpread(map, sector, location.getResource(), r) + 1;
                }
                else if(rand < 0.95) {
                    location.setResource(23);
                    count++;
                }
                else if(rand < 1.0) {
                    location.setResource(4);
                    count += generateResourcesSpread(map, sector, location.getResource(), r) + 1;
                }
            }
        }

        return count;
    }

    // Spreads the resource to surrounding locations without a resource, returns the number of locations it spread to
    private static int generateResourcesSpread(Map<Sector, Location> map, Sector sector, int resource, Random r) {
        // Scans the 3x3 block around sector. The centre already holds the resource, so only
        // neighbours with resource 0 and maxPop above 1 can take it: resource 1 at 50%, and
        // resources 3 and 4 at 40% each. Other resources never spread. Every cell in the block
        // must be present in map, because each lookup is used without a null check.
        int count = 0;
        Location location;
        for(int x = sector.getX() - 1; x <= sector.getX() + 1; x++) {
            for(int y = sector.getY() - 1; y <= sector.getY() + 1; y++) {
                location = map.get(new Sector(x, y));
                if(location.getResource() == 0 && location.getData().maxPop > 1) {
                    if(resource == 1 && r.nextDouble() <= 0.5) {
                        location.setResource(1);
                    }
                    else if(resource == 3 && r.nextDouble() <= 0.4) {
                        location.setResource(3);
                    }
                    else if(resource == 4 && r.nextDouble() <= 0.4) {
                        location.setResource(4);
                    }
                    else {
                        // A failed roll skips the count below.
                        continue;
                    }
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Picks up to amount rivers, each with a start, a finish and a path from PathfinderRiver.
     * Starts are at least minDistanceCoast from ids 10 and 11: ids 240 or 250 when position is 0,
     * and id 90 when position is 1. Any other position gives no starts, so the loop below ends at
     * once.
     */
    private static List<River> generateRivers(int position, Map<Sector, Location> surfaceMap, int amount, int minRange, int minDistanceCoast, int minDistanceWater, int maxDistanceWater) {
        List<River> rivers = new ArrayList<>();

        List<Sector> mountains = new ArrayList<>();
        List<Sector> water = new ArrayList<>();

        Location location;
        // Classifies every sector once. Ids 11 and 100 are finishes unless all present neighbours
        // are id 11 or all are id 100; id 10 is a finish unless all are id 10; any other sector
        // may be a start.
        for(Sector sector : surfaceMap.keySet()) {
            location = surfaceMap.get(sector);
            if(location.getData().id == 11 || location.getData().id == 100) {
                if(!MapGeneratorMethods.borderOnlySea(sector, surfaceMap) && !MapGeneratorMethods.borderOnlyDesert(sector, surfaceMap)) {
                    water.add(sector);
                }
            }
            else if(location.getData().id == 10 && !MapGeneratorMethods.borderOnlyOcean(sector, surfaceMap)) {
                water.add(sector);
            }
            else {
                if(position == 0 && MapGeneratorMethods.minDistancefromWater(sector, surfaceMap, minDistanceCoast)) {
                    if(location.getData().id == 240 || location.getData().id == 250) {
                        mountains.add(sector);
                    }
                }
                else if(position == 1 && MapGeneratorMethods.minDistancefromWater(sector, surfaceMap, minDistanceCoast)) {
                    if(location.getData().id == 90) {
                        mountains.add(sector);
                    }
                }
            }
        }

        Random r = new Random();
        Sector start, finish;

        // fail counts every attempt, accepted or not, so at most 250 paths are tried even when
        // amount is larger.
        int fail = 0;

        while(amount > 0 && fail < 250) {
            fail++;

            if(mountains.size() > 0 && water.size() > 0) {
                // Start and finish are drawn independently and with replacement, so one start can
                // come up again in a later attempt.
                start = mountains.get(r.nextInt(mountains.size()));
                finish = water.get(r.nextInt(water.size()));

                boolean add = true;
                // Every accepted river is compared, so the minRange spacing holds between all
                // accepted starts, not just consecutive ones.
                for (River river : rivers) {
                    if (MapMethods.calculateRange(river.getStart(), start) < minRange) {
                        add = false;
                    }
                }

                List<Sector> path = PathfinderRiver.findPath(start, finish, surfaceMap, maxDistanceWater);

                // size counts path steps up to the first sector that borders id 11, plus one. In
                // an 8-step path whose fourth sector borders id 11, size goes 1, 2, 3, 4 and
                // stops, so with minDistanceWater 5 that river is refused. A path that never
                // borders id 11 gets size equal to its length plus one.
                int size = 1;
                for(Sector sector : path) {
                    if(MapGeneratorMethods.borderSea(sector, surfaceMap)) {
                        break;
                    }
                    size++;
                }

                if(size < minDistanceWater) {
                    add = false;
                }

                // Only a river that passes both tests uses up amount; a refused one has still used
                // an attempt.
                if (add) {
                    rivers.add(new River(start, finish, path, size));
                    amount--;
                }
            }
            else {
                break;
            }
        }

        return rivers;
    }

    /**
     * Decides how many rivers to lay and how far from the coast they must start, asks
     * generateRivers for them, then walks each path to set river flags on surfaceMap. Type 1 adds
     * 1 or 2 rivers per unit of amount with coast distance 3; type 2 adds 1 to 3 with distance 5,
     * so type 2 and amount 3 give 3 to 9 rivers. Any other type leaves riverAmount at 0 and lays
     * no rivers. The spacing of 3 between starts and the minimum size of 5 are fixed here.
     */
    public static void generateWorldRivers(Data data, int position, Map<Sector, Location> surfaceMap, int amount, int type) {
        Random r = new Random();

        int riverAmount = 0;
        int minDistanceCoast = 0;
        int maxDistanceWater = 15;

        // Each unit of amount adds a random count of rivers rather than exactly one.
        if(type == 1) {
            for(int n = 0; n < amount; n++) {
                riverAmount += r.nextInt(2) + 1;
            }
            minDistanceCoast = 3;
        }
        else if(type == 2) {
            for(int n = 0; n < amount; n++) {
                riverAmount += r.nextInt(3) + 1;
            }
            minDistanceCoast = 5;
        }

        List<River> rivers = MapGeneratorMethods.generateRivers(position, surfaceMap, riverAmount, 3, minDistanceCoast, 5, maxDistanceWater);
        Location location;
        // Rivers are walked in generation order, so a later river stops where it meets one flagged
        // earlier.
        for(River river : rivers) {
            for(Sector sector : river.getPath()) {
                location = surfaceMap.get(sector);

                // Reaching a sector that is already flagged ends this river's walk, since it has
                // merged into an earlier river.
                if(location.getRiver()) {
                    break;
                }
                else if(location.getData().id != 10 && location.getData().id != 11 && (MapGeneratorMethods.borderSea(sector, surfaceMap) || MapGeneratorMethods.borderRiver(sector, surfaceMap))) {
                    location.setRiver(true);
                    // On position 1, a mouth sector next to id 10 or 11 becomes id 60 with 35%
                    // chance or id 50 with 10%, and keeps its terrain otherwise.
                    if(position == 1) {
                        if(MapGeneratorMethods.borderSea(sector, surfaceMap) || MapGeneratorMethods.borderOcean(sector, surfaceMap)) {
                            double rand = Math.random();
                            if(rand < 0.35) {
                                location.setData(data.getTerrainData().get(60));
                            }
                            else if(rand < 0.45) {
                                location.setData(data.getTerrainData().get(50));
                            }
                        }
                    }

                    // Looks for a neighbour off this path that is id 10, id 11 or already a river.
                    // The first one found in scan order is flagged too and ends the walk; if none
                    // is found, the walk goes on to the next path sector.
                    boolean continueRivers = false;
                    for(int x = sector.getX() - 1; x <= sector.getX() + 1; x++) {
                        for(int y = sector.getY() - 1; y <= sector.getY() + 1; y++) {
                            location = surfaceMap.get(new Sector(x, y));
                            if(!river.getPath().contains(new Sector(x, y)) && location != null && (location.getData().id == 10 || location.getData().id == 11 || location.getRiver())) {
                                location.setRiver(true);

                                continueRivers = true;
                                break;
                            }
                        }
                        if(continueRivers) {
                            break;
                        }
                    }
                    // The river has joined water or another river, continue with the next river
                    if(continueRivers) {
                        break;
                    }
                }
                else {
                    // Water sectors on the path, and land with no water or river beside it, are
                    // flagged and the walk continues.
                    location.setRiver(true);
                }
            }
        }
    }

    /**
     * Adds caves, then grows every cave until none can expand. New seeds take ids 3 to number
     * (number 5 adds caves 3, 4 and 5; number 2 or less adds none), each as a one-node list in
     * caves. A seed may only land on a free sector whose nearest existing cave node is at least
     * radius away. distanceToNearestCave gives -1 when caves holds no nodes, so with a positive
     * radius at least one cave node must already exist or the draw never ends.
     */
    public static void generateCaves(Map<Sector, NodeTerrain> caveMap, Map<Integer, List<NodeTerrain>> caves, int width, int height, int offsetX, int offsetY, int number, int radius) {
        Random r = new Random();
        int n = 2;
        while(n < number) {
            n++;
            NodeTerrain seedNode = null;
            List<NodeTerrain> tempList = new ArrayList<>();
            // Seeds are redrawn until one fits, so the box must leave room for a sector at least
            // radius from every cave node.
            while(seedNode == null) {
                int x = r.nextInt(width) + offsetX;
                int y = r.nextInt(height) + offsetY;
                if (!caveMap.containsKey(new Sector(x, y)) && distanceToNearestCave(new NodeTerrain(x, y, 0, 0), caves) >= radius) {
                    seedNode = new NodeTerrain(x, y, 200, 0);
                }
            }
            caveMap.put(seedNode.getSector(), seedNode);
            tempList.add(seedNode);
            caves.put(n, tempList);
        }

        int tempTerrainData;
        // Before growth, every node in every cave, including caves passed in, takes its map key as
        // cave id; the border checks during growth depend on these ids.
        for(Map.Entry<Integer, List<NodeTerrain>> entry : caves.entrySet()) {
            tempTerrainData = entry.getKey();
            for(NodeTerrain terrain : entry.getValue()) {
                terrain.setCaveId(tempTerrainData);
            }
        }

        List<Integer> completed = new ArrayList<>();

        // Round-robin growth: in each pass, every unfinished cave recomputes its candidates, which
        // are empty neighbours not in the 3x3 block of another cave's node. It then adds up to
        // three of them at random as open cave nodes (80% id 200). So a grown node never sits
        // right next to another cave's node. The loop ends after a pass in which no cave grew.
        boolean keepGoing = true;
        while(keepGoing) {
            keepGoing = false;
            for (Map.Entry<Integer, List<NodeTerrain>> entry : caves.entrySet()) {
                tempTerrainData = entry.getKey();
                if(completed.contains(tempTerrainData)) {
                    continue;
                }

                List<NodeTerrain> cave = entry.getValue();
                List<Sector> potentialSectors = getAllPossibleCaveExpansions(cave, caveMap, tempTerrainData);

                // A cave is marked completed only when it has no candidates at the start of its
                // turn. Removing each pick from the list keeps the three additions distinct.
                for(int j = 1; j <= 3; j++) {
                    if (potentialSectors.size() > 0) {
                        Sector sector = potentialSectors.get(r.nextInt(potentialSectors.size()));
                        potentialSectors.remove(sector);
                        NodeTerrain newCaveNode = MapGeneratorMethods.generateOpenCaveNode(sector.getX(), sector.getY(), 0.8);
                        newCaveNode.setCaveId(tempTerrainData);
                        caveMap.put(newCaveNode.getSector(), newCaveNode);
                        cave.add(newCaveNode);
                        keepGoing = true;
                    } else if(j == 1) {
                        completed.add(tempTerrainData);
                    }
                }
            }
        }
    }

    /**
     * Opens a passage between touching caves. For cave master, it gathers the nodes that lie next
     * to master's nodes but outside master's list and that border a node of cave i. It turns one
     * random node of that set into corridor terrain (id 220 or 230), unless one of them already is
     * one. Cave ids are taken as 1 to caves.size().
     */
    public static void connectCaves(Map<Sector, NodeTerrain> caveMap, Map<Integer, List<NodeTerrain>> caves) {
        Random r = new Random();
        for(Map.Entry<Integer, List<NodeTerrain>> entry : caves.entrySet()) {
            int master = entry.getKey();
            List<NodeTerrain> list = entry.getValue();
            for(int i = 1; i <= caves.size(); i++) {
                if(i != master) {
                    List<NodeTerrain> potentialSectors = MapGeneratorMethods.nodesBorderingCaveId(list, caveMap, i);
                    if(potentialSectors.size() > 0) {
                        // Each pair is visited from both sides; this check lets a later visit skip
                        // a pair whose candidate nodes already include a corridor.
                        if(!MapGeneratorMethods.hasCorridors(potentialSectors)) {
                            NodeTerrain corridor = potentialSectors.get(r.nextInt(potentialSectors.size()));
                            corridor.setTerrainId(MapGeneratorMethods.randomCorridorTerrain());
                        }
                    }
                }
            }
        }
    }

    /**
     * Carves openings and corridors into terrainList at fixed offsets from seedLocation on the
     * four edges northY, eastX, southY and westX; the three corridor types differ only in those
     * offsets. Step one gives each listed edge sector found in terrainList the terrain of an open
     * cave node at 0.75, so 75% id 200 and the rest rough cave terrain. Step two turns one or two
     * nodes near each of six anchor points into corridor terrain. Nodes are edited in place and
     * nothing is added; any other corridorType does nothing.
     */
    public static void generateCorridorsTierLast(Sector seedLocation, int eastX, int northY, int westX, int southY, List<NodeTerrain> terrainList, int corridorType) {
        Random r = new Random();

        List<Sector> potentialCaveSectors = new ArrayList<>();

        List<Sector> potentialCorridorSectors = new ArrayList<>();

        if(corridorType == 0) {
            // North and west openings are always the three sectors in line with seedLocation's
            // column or row. Type 0 puts the east and south openings 4 to 6 away on either side.
            potentialCaveSectors.add(new Sector(seedLocation.getX() - 1, northY));
            potentialCaveSectors.add(new Sector(seedLocation.getX(), northY));
            potentialCaveSectors.add(new Sector(seedLocation.getX() + 1, northY));

            potentialCaveSectors.add(new Sector(eastX, seedLocation.getY() + 6));
            potentialCaveSectors.add(new Sector(eastX, seedLocation.getY() + 5));
            potentialCaveSectors.add(new Sector(eastX, seedLocation.getY() + 4));

            potentialCaveSectors.add(new Sector(eastX, seedLocation.getY() - 4));
            potentialCaveSectors.add(new Sector(eastX, seedLocation.getY() - 5));
            potentialCaveSectors.add(new Sector(eastX, seedLocation.getY() - 6));

            potentialCaveSectors.add(new Sector(seedLocation.getX() + 6, southY));
            potentialCaveSectors.add(new Sector(seedLocation.getX() + 5, southY));
            potentialCaveSectors.add(new Sector(seedLocation.getX() + 4, southY));

            potentialCaveSectors.add(new Sector(seedLocation.getX() - 4, southY));
            potentialCaveSectors.add(new Sector(seedLocation.getX() - 5, southY));
            potentialCaveSectors.add(new Sector(seedLocation.getX() - 6, southY));

            potentialCaveSectors.add(new Sector(westX, seedLocation.getY() + 1));
            potentialCaveSectors.add(new Sector(westX, seedLocation.getY()));
            potentialCaveSectors.add(new Sector(westX, seedLocation.getY() - 1));

            // Only sectors present in terrainList change; the temporary node exists just to roll a
            // terrain id.
            for(Sector sector : potentialCaveSectors) {
                for(NodeTerrain terrain : terrainList) {
                    if(sector.getX() == terrain.getX() && sector.getY() == terrain.getY()) {
                        NodeTerrain corridor = MapGeneratorMethods.generateOpenCaveNode(sector.getX(), sector.getY(), 0.75);
                        terrain.setTerrainId(corridor.getTerrainId());
                    }
                }
            }

            // Six anchors: two on the north edge, one each on the east and south edges in line
            // with the seed, and two on the west edge.
            potentialCorridorSectors.add(new Sector(seedLocation.getX() - 5, northY));
            potentialCorridorSectors.add(new Sector(seedLocation.getX() + 5, northY));
            potentialCorridorSectors.add(new Sector(eastX, seedLocation.getY()));
            potentialCorridorSectors.add(new Sector(seedLocation.getX(), southY));
            potentialCorridorSectors.add(new Sector(westX, seedLocation.getY() - 5));
            potentialCorridorSectors.add(new Sector(westX, seedLocation.getY() + 5));

            // For each anchor, the candidates are terrainList nodes within range 2. Neighbouring
            // anchors may share nodes, so a node can be converted twice.
            for(Sector sector : potentialCorridorSectors) {
                List<NodeTerrain> tempList = new ArrayList<>();
                for(NodeTerrain terrain : terrainList) {
                    if(MapMethods.calculateRange(sector, terrain.getSector()) <= 2) {
                        tempList.add(terrain);
                    }
                }
                // Half the time two nodes are converted, otherwise one. tempList must hold at
                // least as many nodes as are drawn, because Random.nextInt throws on a bound of
                // zero.
                int rand = (Math.random() <= 0.5) ? 2 : 1;
                for(int n = 0; n < rand; n++) {
                    NodeTerrain corridor = tempList.get(r.nextInt(tempList.size()));
                    tempList.remove(corridor);
                    corridor.setTerrainId(MapGeneratorMethods.randomCorridorTerrain());
                }
            }
        }
        else if(corridorType == 1) {
            // Type 1 puts east openings at y +7 to +9 and -6 to -8 and south openings at x +5 to
            // +7 and -3 to -5. Its anchors sit at x -4 and +5 on the north edge and at y -7 and +8
            // on the west edge.
            potentialCaveSectors.add(new Sector(seedLocation.getX() - 1, northY));
            potentialCaveSectors.add(new Sector(seedLocation.getX(), northY));
            potentialCaveSectors.add(new Sector(seedLocation.getX() + 1, northY));

            potentialCaveSectors.add(new Sector(eastX, seedLocation.getY() + 9));
            potentialCaveSectors.add(new Sector(eastX, seedLocation.getY() + 8));
            potentialCaveSectors.add(new Sector(eastX, seedLocation.getY() + 7));

            potentialCaveSectors.add(new Sector(eastX, seedLocation.getY() - 6));
            potentialCaveSectors.add(new Sector(eastX, seedLocation.getY() - 7));
            potentialCaveSectors.add(new Sector(eastX, seedLocation.getY() - 8));

            potentialCaveSectors.add(new Sector(seedLocation.getX() + 6, southY));
            potentialCaveSectors.add(new Sector(seedLocation.getX() + 5, southY));
            potentialCaveSectors.add(new Sector(seedLocation.getX() + 7, southY));

            potentialCaveSectors.add(new Sector(seedLocation.getX() - 3, southY));
            potentialCaveSectors.add(new Sector(seedLocation.getX() - 4, southY));
            potentialCaveSectors.add(new Sector(seedLocation.getX() - 5, southY));

            potentialCaveSectors.add(new Sector(westX, seedLocation.getY() + 1));
            potentialCaveSectors.add(new Sector(westX, seedLocation.getY()));
            potentialCaveSectors.add(new Sector(westX, seedLocation.getY() - 1));

            for(Sector sector : potentialCaveSectors) {
                for(NodeTerrain terrain : terrainList) {
                    if(sector.getX() == terrain.getX() && sector.getY() == terrain.getY()) {
                        NodeTerrain corridor = MapGeneratorMethods.generateOpenCaveNode(sector.getX(), sector.getY(), 0.75);
                        terrain.setTerrainId(corridor.getTerrainId());
                    }
                }
            }

            potentialCorridorSectors.add(new Sector(seedLocation.getX() - 4, northY));
            potentialCorridorSectors.add(new Sector(seedLocation.getX() + 5, northY));
            potentialCorridorSectors.add(new Sector(eastX, seedLocation.getY()));
            potentialCorridorSectors.add(new Sector(seedLocation.getX(), southY));
            potentialCorridorSectors.add(new Sector(westX, seedLocation.getY() - 7));
            potentialCorridorSectors.add(new Sector(westX, seedLocation.getY() + 8));

            for(Sector sector : potentialCorridorSectors) {
                List<NodeTerrain> tempList = new ArrayList<>();
                for(NodeTerrain terrain : terrainList) {
                    if(MapMethods.calculateRange(sector, terrain.getSector()) <= 2) {
                        tempList.add(terrain);
                    }
                }
                int rand = (Math.random() <= 0.5) ? 2 : 1;
                for(int n = 0; n < rand; n++) {
                    NodeTerrain corridor = tempList.get(r.nextInt(tempList.size()));
                    tempList.remove(corridor);
                    corridor.setTerrainId(MapGeneratorMethods.randomCorridorTerrain());
                }
            }
        }
        else if(corridorType == 2) {
            // Type 2 spreads further: east openings at y +11 to +13 and -10 to -12, south openings
            // at x +8 to +10 and -7 to -9. Its anchors sit at x -8 and +9 on the north edge and at
            // y -11 and +12 on the west edge.
            potentialCaveSectors.add(new Sector(seedLocation.getX() - 1, northY));
            potentialCaveSectors.add(new Sector(seedLocation.getX(), northY));
            potentialCaveSectors.add(new Sector(seedLocation.getX() + 1, northY));

            potentialCaveSectors.add(new Sector(eastX, seedLocation.getY() + 13));
            potentialCaveSectors.add(new Sector(eastX, seedLocation.getY() + 12));
            potentialCaveSectors.add(new Sector(eastX, seedLocation.getY() + 11));

            potentialCaveSectors.add(new Sector(eastX, seedLocation.getY() - 10));
            potentialCaveSectors.add(new Sector(eastX, seedLocation.getY() - 11));
            potentialCaveSectors.add(new Sector(eastX, seedLocation.getY() - 12));

            potentialCaveSectors.add(new Sector(seedLocation.getX() + 10, southY));
            potentialCaveSectors.add(new Sector(seedLocation.getX() + 9, southY));
            potentialCaveSectors.add(new Sector(seedLocation.getX() + 8, southY));

            potentialCaveSectors.add(new Sector(seedLocation.getX() - 7, southY));
            potentialCaveSectors.add(new Sector(seedLocation.getX() - 8, southY));
            potentialCaveSectors.add(new Sector(seedLocation.getX() - 9, southY));

            potentialCaveSectors.add(new Sector(westX, seedLocation.getY() + 1));
            potentialCaveSectors.add(new Sector(westX, seedLocation.getY()));
            potentialCaveSectors.add(new Sector(westX, seedLocation.getY() - 1));

            for(Sector sector : potentialCaveSectors) {
                for(NodeTerrain terrain : terrainList) {
                    if(sector.getX() == terrain.getX() && sector.getY() == terrain.getY()) {
                        NodeTerrain corridor = MapGeneratorMethods.generateOpenCaveNode(sector.getX(), sector.getY(), 0.75);
                        terrain.setTerrainId(corridor.getTerrainId());
                    }
                }
            }

            potentialCorridorSectors.add(new Sector(seedLocation.getX() - 8, northY));
            potentialCorridorSectors.add(new Sector(seedLocation.getX() + 9, northY));
            potentialCorridorSectors.add(new Sector(eastX, seedLocation.getY()));
            potentialCorridorSectors.add(new Sector(seedLocation.getX(), southY));
            potentialCorridorSectors.add(new Sector(westX, seedLocation.getY() - 11));
            potentialCorridorSectors.add(new Sector(westX, seedLocation.getY() + 12));

            for(Sector sector : potentialCorridorSectors) {
                List<NodeTerrain> tempList = new ArrayList<>();
                for(NodeTerrain terrain : terrainList) {
                    if(MapMethods.calculateRange(sector, terrain.getSector()) <= 2) {
                        tempList.add(terrain);
                    }
                }
                int rand = (Math.random() <= 0.5) ? 2 : 1;
                for(int n = 0; n < rand; n++) {
                    NodeTerrain corridor = tempList.get(r.nextInt(tempList.size()));
                    tempList.remove(corridor);
                    corridor.setTerrainId(MapGeneratorMethods.randomCorridorTerrain());
                }
            }
        }
    }

    /**
     * Returns the smallest calculateRange from location to any node of any cave, using -1 as the
     * "none yet" value; with no nodes at all it returns -1.
     */
    public static int distanceToNearestCave(NodeTerrain location , Map<Integer, List<NodeTerrain>> caves) {
        int distance = -1;

        for(List<NodeTerrain> terrainList : caves.values()) {
            for(NodeTerrain terrain : terrainList) {
                if(distance == -1) {
                    distance = MapMethods.calculateRange(location.getSector(), terrain.getSector());
                }
                else if(MapMethods.calculateRange(location.getSector(), terrain.getSector()) < distance) {
                    distance = MapMethods.calculateRange(location.getSector(), terrain.getSector());
                }
            }
        }

        return distance;
    }

    /**
     * Lays a sea of id-11 nodes around a key sector, joins one or two arms to it, and can edge it
     * with swamp; every node goes into terrainMap and the returned list. maxRivers is capped at 5
     * and then used as the width of each growth step in generatePartSea. With center set, the key
     * lies in the 5x5 block around seedLocation and the arms lead toward riverStart1 and
     * riverStart2. Otherwise the key is random in the box and the arms start on a square ring size
     * away.
     */
    public static List<NodeTerrain> generateSea(Sector seedLocation, Map<Sector, NodeTerrain> terrainMap, int width, int height, int offsetX, int offsetY, int maxRivers, int size, int sizeCenter, boolean center, NodeTerrain riverStart1, NodeTerrain riverStart2, boolean swamp) {
        if(maxRivers > 5) {
            maxRivers = 5;
        }
        List<NodeTerrain> generatedNodes = new ArrayList<>();

        Random r = new Random();

        NodeTerrain key = null;

        if(center) {
            // Both key draws repeat until an empty sector turns up, so the chosen area must have
            // one.
            while(key == null) {
                int x = seedLocation.getX() - 2 + r.nextInt(5);
                int y = seedLocation.getY() - 2 + r.nextInt(5);
                if(!terrainMap.containsKey(new Sector(x, y))) {
                    key = new NodeTerrain(x, y, 11, 1);
                    generatedNodes.add(key);
                    terrainMap.put(key.getSector(), key);
                }
            }
        }
        else {
            while(key == null) {
                int x = r.nextInt(width) + offsetX;
                int y = r.nextInt(height) + offsetY;
                if(!terrainMap.containsKey(new Sector(x, y))) {
                    key = new NodeTerrain(x, y, 11, 1);
                    generatedNodes.add(key);
                    terrainMap.put(key.getSector(), key);
                }
            }
        }

        NodeTerrain newNode1 = null;
        NodeTerrain newNode2 = null;

        // Each arm starts at the empty neighbour of its river start that is nearest the key. Each
        // river start needs at least one empty neighbour, because nearestSector is used without a
        // null check.
        if(center) {
            for(int n = 0; n <= 1; n++) {
                Sector nearestSector = null;
                List<Sector> potentialSectors =  null;
                if(n == 0) {
                    potentialSectors = getEmptyAdjacentSectors(riverStart1, terrainMap);
                }
                else if(n == 1) {
                    potentialSectors = getEmptyAdjacentSectors(riverStart2, terrainMap);
                }
                // The strict < keeps the first of equally near sectors.
                for(Sector sector : potentialSectors) {
                    if(nearestSector == null || MapMethods.calculateRange(new Sector(key.getX(), key.getY()), sector) < MapMethods.calculateRange(new Sector(key.getX(), key.getY()), nearestSector)) {
                        nearestSector = sector;
                    }
                }
                if (n == 0) {
                    newNode1 = new NodeTerrain(nearestSector.getX(), nearestSector.getY(), 11, 1);
                    generatedNodes.add(newNode1);
                    terrainMap.put(newNode1.getSector(), newNode1);
                }
                else if(n == 1) {
                    newNode2 = new NodeTerrain(nearestSector.getX(), nearestSector.getY(), 11, 1);
                    generatedNodes.add(newNode2);
                    terrainMap.put(newNode2.getSector(), newNode2);
                }
            }
        }
        else {
            for(int n = 0; n <= 1; n++) {
                List<Sector> potentialSectors = new ArrayList<>();
                for(int x = key.getX() - size; x <= key.getX() + size; x++) {
                    for(int y = key.getY() - size; y <= key.getY() + size; y++) {
                        // Keeps only the ring at distance size on either axis that lies strictly
                        // inside the box and is unoccupied. For example, key (10,10) and size 2
                        // give up to 16 sectors, those with x or y equal to 8 or 12.
                        if(x == key.getX() - size || x == key.getX() + size || y == key.getY() - size || y == key.getY() + size) {
                            if(x > offsetX && x < offsetX + width && y > offsetY && y < offsetY + height) {
                                if (!terrainMap.containsKey(new Sector(x, y))) {
                                    potentialSectors.add(new Sector(x, y));
                                }
                            }
                        }
                    }
                }

                // The first arm takes any ring sector. The ring is rebuilt for the second arm, so
                // the first arm's sector is excluded. An empty ring leaves both arms unset.
                if(n == 0 && potentialSectors.size() > 0) {
                    Sector sector = potentialSectors.get(r.nextInt(potentialSectors.size()));
                    newNode1 = new NodeTerrain(sector.getX(), sector.getY(), 11, 1);
                    terrainMap.put(newNode1.getSector(), newNode1);
                    generatedNodes.add(newNode1);
                }
                else {
                    // The second arm tries up to 100 random ring sectors for one at least
                    // sizeCenter from the first arm, and is left unset if none qualifies.
                    int validFail = 0;
                    while (newNode2 == null && validFail < 100) {
                        if(potentialSectors.size() > 0) {
                            Sector newSectorKey = potentialSectors.get(r.nextInt(potentialSectors.size()));
                            if (MapMethods.calculateRange(new Sector(newNode1.getX(), newNode1.getY()), newSectorKey) >= sizeCenter) {
                                newNode2 = new NodeTerrain(newSectorKey.getX(), newSectorKey.getY(), 11, 1);
                                terrainMap.put(newNode2.getSector(), newNode2);
                                generatedNodes.add(newNode2);
                            }
                            validFail++;
                        }
                        else {
                            break;
                        }
                    }
                }
            }
        }

        // Each arm is grown back toward the key by generatePartSea; an unset arm is skipped.
        if(newNode1 != null) {
            generatePartSea(terrainMap, generatedNodes, key, newNode1, maxRivers);
        }
        if(newNode2 != null) {
            generatePartSea(terrainMap, generatedNodes, key, newNode2, maxRivers);
        }

        // The swamp seed is the empty neighbour of the sea with the most id-11 neighbours, the
        // first one in list order on ties, and it becomes id 50. From there it floods like the
        // forest border: each empty neighbour of an id-50 node gets randomSwampTerrain, and only
        // id-50 results (about 10%) spread further.
        if(swamp) {
            List<NodeTerrain> swampNodes = new ArrayList<>();

            Sector nearestSector = null;
            // Neighbours are taken around every sea node made so far, so the key and both arms
            // take part.
            List<Sector> potentialSectors = getAllEmptyAdjacentSectors(generatedNodes, terrainMap);

            for(Sector potentialSector : potentialSectors) {
                if(nearestSector == null || MapGeneratorMethods.borderNumberOfTerrainType(potentialSector, terrainMap, 11) > MapGeneratorMethods.borderNumberOfTerrainType(nearestSector, terrainMap, 11)) {
                    nearestSector = potentialSector;
                }
            }

            if(nearestSector != null) {
                NodeTerrain swampNode = new NodeTerrain(nearestSector.getX(), nearestSector.getY(), 50, 1);
                terrainMap.put(swampNode.getSector(), swampNode);
                generatedNodes.add(swampNode);
                swampNodes.add(swampNode);
            }

            if(swampNodes.size() > 0) {
                potentialSectors = getAllEmptyAdjacentSectors(swampNodes, terrainMap);

                while (potentialSectors.size() > 0) {
                    Sector sector = potentialSectors.get(0);
                    NodeTerrain swampNode = new NodeTerrain(sector.getX(), sector.getY(), randomSwampTerrain(), 1);
                    generatedNodes.add(swampNode);
                    terrainMap.put(swampNode.getSector(), swampNode);
                    if (swampNode.getTerrainId() == 50) {
                        swampNodes.add(swampNode);
                    }
                    potentialSectors = getAllEmptyAdjacentSectors(swampNodes, terrainMap);
                }
            }
        }

        return generatedNodes;
    }

    /**
     * Grows id-11 nodes outward from newNode. Each step adds the size empty neighbours of the arm
     * that are nearest originalNode, with random order on ties. It stops once ceil(size / 2) arm
     * nodes sit at range 1 from originalNode, or after range + 2 steps (6 when newNode starts at
     * range 4).
     */
    public static void generatePartSea(Map<Sector, NodeTerrain> terrainMap, List<NodeTerrain> generatedNodes, NodeTerrain originalNode, NodeTerrain newNode, int size) {
        List<NodeTerrain> tempList = new ArrayList<>();

        tempList.add(newNode);

        NodeTerrain salt;
        boolean next = false;
        // n bounds the steps at the key-to-arm range plus two; next ends the loop early.
        for(int n = 0; !next && n < MapMethods.calculateRange(originalNode.getSector(), newNode.getSector()) + 2; n++) {
            // getClosestSectors empties the list it is given, which is harmless here because the
            // list is built fresh each step.
            List<Sector> workingSectors = getClosestSectors(getAllEmptyAdjacentSectors(tempList, terrainMap), originalNode, size);
            for (Sector sector : workingSectors) {
                salt = new NodeTerrain(sector.getX(), sector.getY(), 11, 1);
                tempList.add(salt);
                terrainMap.put(salt.getSector(), salt);
                generatedNodes.add(salt);
            }
            int currentAdjacent = 0;

            // Integer halving rounded up: size 4 gives 2, size 5 gives 2 + 1 = 3.
            int minimumAdjacent = (size / 2);
            if(size % 2 > 0) {
                minimumAdjacent++;
            }

            // The count restarts each step and includes newNode itself, so an arm that begins next
            // to the key already counts one.
            for(NodeTerrain node : tempList) {
                if(MapMethods.calculateRange(new Sector(node.getX(), node.getY()), new Sector(originalNode.getX(), originalNode.getY())) == 1) {
                    currentAdjacent++;
                }
                if(currentAdjacent >= minimumAdjacent) {
                    next = true;
                }
            }
        }
    }

    /**
     * Collects the empty eight-neighbours of every listed node, each sector once, in order of
     * first discovery. The flood loops take index 0, so they fill in this order. Listed nodes that
     * are not yet in terrainMap are not treated as taken.
     */
    public static List<Sector> getAllEmptyAdjacentSectors(List<NodeTerrain> currentSectors, Map<Sector, NodeTerrain> terrainMap) {
        List<Sector> adjSectors = new ArrayList<>();

        for(NodeTerrain node : currentSectors) {
            for (int x = node.getX() - 1; x <= node.getX() + 1; x++) {
                for (int y = node.getY() - 1; y <= node.getY() + 1; y++) {
                    if(!(x == node.getX() && y == node.getY()) && !terrainMap.containsKey(new Sector(x, y)) && !adjSectors.contains(new Sector(x, y))) {
                        adjSectors.add(new Sector(x, y));
                    }
                }
            }
        }

        return adjSectors;
    }

    /**
     * Like getAllEmptyAdjacentSectors, but drops any sector whose 3x3 block holds a node with a
     * positive cave id other than newCaveID. Nodes with cave id 0 do not block.
     */
    public static List<Sector> getAllPossibleCaveExpansions(List<NodeTerrain> list, Map<Sector, NodeTerrain> terrainMap, int newCaveID) {
        List<Sector> potentialSectors = new ArrayList<>();

        for(NodeTerrain node : list) {
            for (int x = node.getX() - 1; x <= node.getX() + 1; x++) {
                for (int y = node.getY() - 1; y <= node.getY() + 1; y++) {
                    if (!(x == node.getX() && y == node.getY()) && !potentialSectors.contains(new Sector(x, y)) && !terrainMap.containsKey(new Sector(x, y))) {
                        if (!MapGeneratorMethods.borderOtherCave(new Sector(x, y), terrainMap, newCaveID)) {
                            potentialSectors.add(new Sector(x, y));
                        }
                    }
                }
            }
        }

        return potentialSectors;
    }

    /**
     * Single-node form of getAllEmptyAdjacentSectors.
     */
    public static List<Sector> getEmptyAdjacentSectors(NodeTerrain node, Map<Sector, NodeTerrain> terrainMap) {
        List<Sector> adjSectors = new ArrayList<>();

        for(int x = node.getX() - 1; x <= node.getX() + 1; x++) {
            for(int y = node.getY() - 1; y <= node.getY() + 1; y++) {
                if(!(x == node.getX() && y == node.getY()) && !terrainMap.containsKey(new Sector(x, y)) && !adjSectors.contains(new Sector(x, y))) {
                    adjSectors.add(new Sector(x, y));
                }
            }
        }

        return adjSectors;
    }

    /**
     * Returns up to number sectors nearest closeTo, nearest first. The shuffle empties the input
     * list, so callers must not reuse it. number above the list size is cut down, and zero or less
     * returns an empty list.
     */
    public static List<Sector> getClosestSectors(List<Sector> sectors, NodeTerrain closeTo, int number) {
        List<Sector> sectorList = new ArrayList<>();

        Random r = new Random();

        List<Sector> startShuffle = new ArrayList<>();

        // Shuffles by drawing sectors at random without replacement into startShuffle.
        while(sectors.size() > 0) {
            Sector random = sectors.get(r.nextInt(sectors.size()));
            sectors.remove(random);
            startShuffle.add(random);
        }

        if(number > startShuffle.size()) {
            number = startShuffle.size();
        }
        for(int n = number; n > 0; n--) {
            Sector sectorToAdd = null;
            for(Sector sector : startShuffle) {
                // Each round takes the nearest remaining sector. The strict < picks the first in
                // shuffled order among equals, so ties are broken at random.
                if(sectorToAdd == null || MapMethods.calculateRange(sector, new Sector(closeTo.getX(), closeTo.getY())) < MapMethods.calculateRange(sectorToAdd, new Sector(closeTo.getX(), closeTo.getY()))) {
                    sectorToAdd = sector;
                }
            }
            sectorList.add(sectorToAdd);
            startShuffle.remove(sectorToAdd);
        }

        return sectorList;
    }

    /**
     * True when any node already has one of the two corridor ids that randomCorridorTerrain
     * returns.
     */
    public static boolean hasCorridors(List<NodeTerrain> nodeList) {
        for(NodeTerrain node : nodeList) {
            if(node.getTerrainId() == 220 || node.getTerrainId() == 230) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the nodes just outside nodeList, next to one of its nodes, that border a node with
     * cave id borderID. Membership is tested with a throwaway NodeTerrain, so it depends on
     * NodeTerrain.equals. A node next to several list nodes is added once per such neighbour, so
     * it can appear more than once and weighs more in a random pick.
     */
    public static List<NodeTerrain> nodesBorderingCaveId(List<NodeTerrain> nodeList, Map<Sector, NodeTerrain> terrainLocations, int borderID) {
        List<NodeTerrain> borderedCaveNodes = new ArrayList<>();

        List<NodeTerrain> adjacentNodes = new ArrayList<>();

        NodeTerrain check;
        for(NodeTerrain node : nodeList) {
            for (int x = node.getX() - 1; x <= node.getX() + 1; x++) {
                for (int y = node.getY() - 1; y <= node.getY() + 1; y++) {
                    if (!(x == node.getX() && y == node.getY())) {
                        check = new NodeTerrain(x, y, 0, 0);
                        if (!nodeList.contains(check)) {
                            check = terrainLocations.get(new Sector(x, y));
                            adjacentNodes.add(check);
                        }
                    }
                }
            }
        }

        for(NodeTerrain node : adjacentNodes) {
            if(MapGeneratorMethods.borderCaveId(node.getSector(), terrainLocations, borderID)) {
                borderedCaveNodes.add(node);
            }
        }

        return borderedCaveNodes;
    }

    /**
     * True when one of the eight neighbours has the positive cave id borderID. The centre is
     * excluded by comparing each neighbour's own sector.
     */
    public static boolean borderCaveId(Sector sector, Map<Sector, NodeTerrain> terrainLocations, int borderID) {
        NodeTerrain terrain;
        for(int x = sector.getX() - 1; x <= sector.getX() + 1; x++) {
            for(int y = sector.getY() - 1; y <= sector.getY() + 1; y++) {
                terrain = terrainLocations.get(new Sector(x, y));
                if(terrain != null && !terrain.getSector().equals(sector) && terrain.getCaveId() > 0) {
                    if(borderID == terrain.getCaveId()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Scans all nine cells, the centre included, for a node whose cave id is positive and differs
     * from currentID.
     */
    public static boolean borderOtherCave(Sector sector, Map<Sector, NodeTerrain> terrainLocations, int currentID) {
        NodeTerrain terrain;
        for(int x = sector.getX() - 1; x <= sector.getX() + 1; x++) {
            for(int y = sector.getY() - 1; y <= sector.getY() + 1; y++) {
                terrain = terrainLocations.get(new Sector(x, y));
                if(terrain != null && currentID != terrain.getCaveId() && terrain.getCaveId() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts the cells in the square of radius range around sector, centre excluded. Missing
     * sectors and id 10 add to the ocean tally, ids other than 10 and 11 add to the land tally,
     * and id 11 adds to neither. With range 1 the two tallies total at most 8.
     */
    public static SectorAnalysis analyzeSector(Sector sector, Map<Sector, Location> surfaceMap, int range) {
        SectorAnalysis sectorAnalysis = new SectorAnalysis(sector);

        for(int x = sector.getX() - range; x <= sector.getX() + range; x++) {
            for(int y = sector.getY() - range; y <= sector.getY() + range; y++) {
                Location location = surfaceMap.get(new Sector(x, y));
                if(new Sector(x, y).equals(sector)) {
                    continue;
                }
                else if(location == null) {
                    sectorAnalysis.addBorderOcean();
                }
                else if(location.getData().id == 10) {
                    sectorAnalysis.addBorderOcean();
                }
                else if(location.getData().id != 10 && location.getData().id != 11) {
                    sectorAnalysis.addBorderLand();
                }
            }
        }

        return sectorAnalysis;
    }

    /**
     * Surrounds the surface map (index 1) with id-10 locations and roughens the coastline. It pads
     * the bounding box of all sectors by 2 with id 10, runs two erosion passes, pads 4 more, then
     * turns every location next to both id 10 and id 11 into id 10. Replaced locations are new
     * Location objects with the river flag false.
     */
    public static void generateOcean(World world, Data data) {
        Map<Sector, Location> surfaceMap = world.getMaps().get(1);

        // -1 in all four bounds marks them as not yet set; the first key seeds all four.
        int north = -1;
        int south = -1;
        int east = -1;
        int west = -1;
        for(Sector sectorTemp : surfaceMap.keySet()) {
            if(north == -1 && south == -1 && east == -1 && west == -1) {
                north = sectorTemp.getY();
                south = sectorTemp.getY();
                east = sectorTemp.getX();
                west = sectorTemp.getX();
            }
            if(sectorTemp.getY() > north) {
                north = sectorTemp.getY();
            }
            if(sectorTemp.getX() > east) {
                east = sectorTemp.getX();
            }
            if(sectorTemp.getY() < south) {
                south = sectorTemp.getY();
            }
            if(sectorTemp.getX() < west) {
                west = sectorTemp.getX();
            }
        }

        north += 2;
        east += 2;
        south -= 2;
        west -= 2;

        // Fills only sectors missing from the padded box; existing locations stay.
        for(int x = west; x <= east; x++) {
            for(int y = south; y <= north; y++) {
                Sector sector = new Sector(x, y);
                if(!surfaceMap.containsKey(sector)) {
                    surfaceMap.put(sector, new Location(data.getTerrainData().get(10), 0, false, null, 0));
                }
            }
        }

        // Pass n acts with chance 0.66 / n, so 66% in the first pass and 33% in the second. Id 20
        // with at least three ocean-or-missing neighbours becomes id 10. Id 10 with at least three
        // land neighbours becomes land: id 20 at 80%, otherwise rough terrain. Entries are
        // replaced through setValue, so later checks in the same pass already see earlier changes.
        for(int n = 1; n <= 2; n++) {
            for(Map.Entry<Sector, Location> entry : surfaceMap.entrySet()) {
                SectorAnalysis analysis = analyzeSector(entry.getKey(), surfaceMap, 1);
                if(entry.getValue().getData().id == 20 &&  Math.random() <= 0.66 / n && analysis.getBorderOcean() >= 3) {
                    entry.setValue(new Location(data.getTerrainData().get(10), 0, false, null, 0));
                }
                else if(entry.getValue().getData().id == 10 && Math.random() <= 0.66 / n && analysis.getBorderLand() >= 3) {
                    if(Math.random() <= 0.8) {
                        entry.setValue(new Location(data.getTerrainData().get(20), 0, false, null, 0));
                    }
                    else {
                        entry.setValue(new Location(data.getTerrainData().get(MapGeneratorMethods.randomRoughTerrain()), 0, false, null, 0));
                    }
                }
            }
        }

        // The second padding puts the outer edge 6 beyond the original bounds, so land the erosion
        // created near the first edge is still surrounded by id 10.
        north += 4;
        east += 4;
        south -= 4;
        west -= 4;

        for(int x = west; x <= east; x++) {
            for(int y = south; y <= north; y++) {
                Sector sector = new Sector(x, y);
                if(!surfaceMap.containsKey(sector)) {
                    surfaceMap.put(sector, new Location(data.getTerrainData().get(10), 0, false, null, 0));
                }
            }
        }

        // Applies to any sector with neighbours of both ids, whatever its own id, id-11 sectors
        // included.
        for(Map.Entry<Sector, Location> entry : surfaceMap.entrySet()) {
            if(MapGeneratorMethods.borderOcean(entry.getKey(), surfaceMap) && MapGeneratorMethods.borderSea(entry.getKey(), surfaceMap)) {
                entry.setValue(new Location(data.getTerrainData().get(10), 0, false, null, 0));
            }
        }
    }


    /**
     * Grows the netherworld map (index 0) outward and walls it in. Within its bounding box padded
     * by 2, two passes give each missing sector with at least three land neighbours (ids other
     * than 10 and 11) a chance of 0.66 / n to become id 200 (75%) or rough cave terrain. The box
     * then grows by 1 more, and every missing sector next to a location that is not id 250 becomes
     * id 250.
     */
    public static void generateNetherworldEdge(World world, Data data) {
        Map<Sector, Location> netherworldMap = world.getMaps().get(0);

        int north = -1;
        int south = -1;
        int east = -1;
        int west = -1;
        for(Sector sectorTemp : netherworldMap.keySet()) {
            if(north == -1 && south == -1 && east == -1 && west == -1) {
                north = sectorTemp.getY();
                south = sectorTemp.getY();
                east = sectorTemp.getX();
                west = sectorTemp.getX();
            }
            if(sectorTemp.getY() > north) {
                north = sectorTemp.getY();
            }
            if(sectorTemp.getX() > east) {
                east = sectorTemp.getX();
            }
            if(sectorTemp.getY() < south) {
                south = sectorTemp.getY();
            }
            if(sectorTemp.getX() < west) {
                west = sectorTemp.getX();
            }
        }

        north += 2;
        east += 2;
        south -= 2;
        west -= 2;

        for(int n = 1; n <= 2; n++) {
            for (int x = west; x <= east; x++) {
                for (int y = south; y <= north; y++) {
                    Sector sector = new Sector(x, y);
                    // Only missing sectors are candidates. A sector added earlier in the same pass
                    // already counts as land for its neighbours, because the loops walk
                    // coordinates rather than the map.
                    if (!netherworldMap.containsKey(sector)) {
                        Location location = netherworldMap.get(new Sector(x, y));
                        SectorAnalysis analysis = analyzeSector(new Sector(x, y), netherworldMap, 1);
                        if (location != null && location.getData().id == 200 && Math.random() <= 0.66 / n && analysis.getBorderOcean() >= 3) {
                            location = new Location(data.getTerrainData().get(250), 0, false, null, 0);
                        } else if (location == null && Math.random() <= 0.66 / n && analysis.getBorderLand() >= 3) {
                            if (Math.random() <= 0.75) {
                                netherworldMap.put(new Sector(x, y), new Location(data.getTerrainData().get(200), 0, false, null, 0));
                            } else {
                                netherworldMap.put(new Sector(x, y), new Location(data.getTerrainData().get(randomRoughCaveTerrain()), 0, false, null, 0));
                            }

                        }
                    }
                }

            }
        }

        north += 1;
        east += 1;
        south -= 1;
        west -= 1;

        // New wall sectors are id 250, so they never make a neighbour qualify; the wall is
        // therefore one sector thick around all other terrain.
        for(int x = west; x <= east; x++) {
            for(int y = south; y <= north; y++) {
                Sector sector = new Sector(x, y);
                if(!netherworldMap.containsKey(sector)) {
                    // joint is set when any of the nine cells holds a present location whose id is
                    // not 250.
                    boolean joint = false;
                    for(int xSub1 = x - 1; xSub1 <= x + 1; xSub1++) {
                        for(int ySub1 = y - 1; ySub1 <= y + 1; ySub1++) {
                            if(netherworldMap.containsKey(new Sector(xSub1, ySub1)) && netherworldMap.get(new Sector(xSub1, ySub1)).getData().id != 250) {
                                joint = true;
                            }
                        }
                    }
                    if(joint) {
                        netherworldMap.put(new Sector(x, y), new Location(data.getTerrainData().get(250), 0, false, null, 0));
                    }
                }
            }
        }
    }

    /**
     * Links amount pairs of sectors with portals. A start is an id 80 sector of the map at index
     * 1. An end is an id 210 sector of the map at index 0, within 10 of the start on each axis.
     * Neither may have a settlement or a cave opening within 3 on each axis. A failed attempt
     * repeats the same n, for at most 1000 attempts in all.
     */
    public static int generateCaveOpenings(World world, int amount) {
        Random r = new Random();

        Map<Sector, Location> netherworldMap = world.getMaps().get(0);
        Map<Sector, Location> surfaceMap = world.getMaps().get(1);

        Map<Sector, Location> caveStart = new HashMap<>();

        // Start candidates are collected once, before any opening is placed.
        for(Map.Entry<Sector, Location> entry : surfaceMap.entrySet()) {
            if(entry.getValue().getData().id == 80) {
                caveStart.put(entry.getKey(), entry.getValue());
            }
        }

        // Targets of 2 or less are raised by one, so 0 becomes 1 and 2 becomes 3. The adjusted
        // target is what the method returns, whether or not that many pairs were placed.
        if(amount <= 2) {
            amount++;
        }

        boolean valid = false;

        Sector startLocation = null;
        Sector endLocation = null;

        Location startTile = null;
        Location endTile = null;

        int fail = 0;
        // The loop runs while pairs remain, at least one id-80 sector exists, and fewer than 1000
        // attempts have been made.
        for(int n = 1; n <= amount && !caveStart.isEmpty() && fail < 1000; n++) {
            valid = false;
            while(!valid && fail < 1000) {
                fail++;
                // A fresh key list is built each attempt, and used starts are not removed from it,
                // so a later attempt can draw one again and relies on the 7x7 check to refuse it.
                List<Sector> temp = new ArrayList<>(caveStart.keySet());
                startLocation = temp.get(r.nextInt(temp.size()));
                startTile = caveStart.get(startLocation);

                valid = true;

                int x = startLocation.getX() - 3;
                int maxX = startLocation.getX() + 3;
                int y;
                int maxY;

                Location location;

                // Checks the 7x7 block centred on the start, the start included; any settlement or
                // cave opening there invalidates it.
                while (x <= maxX) {
                    y = startLocation.getY() - 3;
                    maxY = startLocation.getY() + 3;
                    while (y <= maxY) {
                        location = surfaceMap.get(new Sector(x, y));
                        if(location != null && (location.hasSettlement() || location.hasCaveOpening())) {
                            valid = false;
                        }
                        y++;
                    }
                    x++;
                }
            }

            if (valid) {
                Map<Sector, Location> tempMap = new HashMap<>();

                // Ends are searched in the 21x21 block of the netherworld map centred on the
                // start's coordinates.
                int x = startLocation.getX() - 10;
                int maxX = startLocation.getX() + 10;
                int y;
                int maxY;

                Location location;

                while (x <= maxX) {
                    y = startLocation.getY() - 10;
                    maxY = startLocation.getY() + 10;
                    while (y <= maxY) {
                        location = netherworldMap.get(new Sector(x, y));
                        if(location != null && location.getData().id == 210) {
                            tempMap.put(new Sector(x, y), location);
                        }
                        y++;
                    }
                    x++;
                }

                List<Sector> temp = new ArrayList<>(tempMap.keySet());
                // No id-210 sector in range makes the attempt fail.
                if (temp.size() > 0) {
                    endLocation = temp.get(r.nextInt(temp.size()));
                    endTile = tempMap.get(endLocation);

                    valid = true;

                    x = endLocation.getX() - 3;
                    maxX = endLocation.getX() + 3;

                    // Same 7x7 test for the end; it adds no attempt by itself, but the retry of
                    // this n does.
                    while (x <= endLocation.getX() + 3) {
                        y = endLocation.getY() - 3;
                        maxY = endLocation.getY() + 3;
                        while (y <= endLocation.getY() + 3) {
                            location = netherworldMap.get(new Sector(x, y));
                            if(location != null && (location.hasSettlement() || location.hasCaveOpening())) {
                                valid = false;
                            }
                            y++;
                        }
                        x++;
                    }
                }
                else {
                    valid = false;
                }
            }

            if(valid) {
                // Each end gets its own Portal with a fresh id from world, holding its own sector
                // and the other end's, with the index arguments swapped between the two.
                startTile.setCaveOpening(new Portal(world.getNewPortalId(), startLocation, 1, endLocation, 0));

                endTile.setCaveOpening(new Portal(world.getNewPortalId(), endLocation, 0, startLocation, 1));
            }
            else {
                // Decrementing n repeats this pair; only the fail limit ends the retries.
                n--;
            }
        }

        return amount;
    }

    /**
     * Split: 35% id 30, 35% id 80, 20% id 70, 10% id 10.
     */
    public static int randomRoughTerrain() {
        double rand = Math.random();

        if(rand <= 0.35) {
            return 30;
        }
        else if(rand <= 0.70) {
            return 80;
        }
        else if(rand <= 0.8999999999999999) {
            return 70;
        }
        else {
            return 10;
        }
    }

    /**
     * 10% id 50, the only result that keeps a swamp flood spreading; 80% id 60; 10% id 80.
     */
    public static int randomSwampTerrain() {
        double rand = Math.random();
        if(rand <= 0.1) {
            return 50;
        }
        else if(rand <= 0.9) {
            return 60;
        }
        else {
            return 80;
        }
    }

    /**
     * 70% id 30, 10% each id 80 and id 70, 5% id 40 (the result the forest and mountain floods
     * spread from), and 5% id 20.
     */
    public static int randomForestTerrain() {
        double rand = Math.random();

        if(rand <= 0.70) {
            return 30;
        }
        else if(rand <= 0.7999999999999999) {
            return 80;
        }
        else if(rand <= 0.8999999999999999) {
            return 70;
        }
        else if(rand <= 0.95) {
            return 40;
        }
        else {
            return 20;
        }
    }

    /**
     * 25% id 30, 35% id 80, 30% id 70, 5% id 40 and 5% id 20; the id-40 share seeds the foothill
     * flood in generateMountainRange.
     */
    public static int randomMountainTerrain() {
        double rand = Math.random();

        if(rand <= 0.25) {
            return 30;
        }
        else if(rand <= 0.60) {
            return 80;
        }
        else if(rand <= 0.8999999999999999) {
            return 70;
        }
        else if(rand <= 0.95) {
            return 40;
        }
        else {
            return 20;
        }
    }

    /**
     * 45% id 210, 45% id 260 and 10% id 11.
     */
    public static int randomRoughCaveTerrain() {
        double rand = Math.random();
        if(rand <= 0.45) {
            return 210;
        }
        else if(rand <= 0.9) {
            return 260;
        }
        else {
            return 11;
        }
    }

    /**
     * 80% id 220 and 20% id 230; hasCorridors checks for both.
     */
    public static int randomCorridorTerrain() {
        double rand = Math.random();
        if(rand <= 0.8) {
            return 220;
        }
        else {
            return 230;
        }
    }
}
