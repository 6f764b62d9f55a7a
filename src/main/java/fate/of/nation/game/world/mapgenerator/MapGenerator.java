/*
 * Builds randomized square grids of sectors for two kinds of area, a walled netherworld map and an
 * open surface map, and returns them converted to Location objects. Each public static method
 * fills one Map<Sector, NodeTerrain> keyed by coordinate. It lays a border ring, picks a capital
 * sector and a town sector near the center, and writes both back into the caller's Sector objects.
 * It then calls MapGeneratorMethods helpers in a fixed order (seas, tier 1 and tier 2 around the
 * capital, then caves or mountains and forests, then a fill pass) and hands the tree to
 * convertMap. Nodes put later replace earlier nodes at the same sector, and each call uses its own
 * unseeded Random.
 */
package fate.of.nation.game.world.mapgenerator;

import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.map.TerrainData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Has only static members and no instance state, so the two generators share nothing between calls
 * except the constants declared here.
 */
public class MapGenerator {

    /**
     * Sea-count thresholds for the surface map: a 20x20 map (size 1) with fewer than 25 returned
     * sea nodes, or a 30x30 map (size 2) with fewer than 35, gets one extra mountain range.
     */
    private static final int bonusLargeMountainSeaSectors_20x20 = 25;
    private static final int bonusLargeMountainSeaSectors_30x30 = 35;
    /**
     * Mountain layout codes compared with whichMountainFeature, which is drawn as nextInt(5) + 1
     * and so runs from 1 to 5; mountainNone (0) is never drawn. Note that two small ranges is 4
     * and three small ranges is 5, not declaration order.
     */
    private static final int mountainNone = 0;
    private static final int mountainOneDominating = 1;
    private static final int mountainOneLarge = 2;
    private static final int mountainOneLargeOneSmall = 3;
    private static final int mountainThreeSmall = 5;
    private static final int mountainTwoSmall = 4;
    /**
     * Netherworld sea codes compared with nextInt(6); a draw of 0 matches netherworldSeaNone, no
     * branch runs, and sea stays the empty list created above.
     */
    private static final int netherworldSeaConnect = 1;
    private static final int netherworldSeaConnectExtra = 2;
    private static final int netherworldSeaDominating = 3;
    private static final int netherworldSeaMedium = 4;
    private static final int netherworldSeaNone = 0;
    private static final int netherworldSeaSmaller = 5;
    /**
     * Surface sea codes compared with nextInt(10), which yields 0 to 9 with exactly one code each;
     * 0 (seaNone) falls through every branch. The Swamp codes are the branches that pass true as
     * the final generateSea flag.
     */
    private static final int seaConnect = 1;
    private static final int seaConnectExtra = 3;
    private static final int seaConnectSwamp = 2;
    private static final int seaDominating = 4;
    private static final int seaDominatingSwamp = 5;
    private static final int seaMedium = 6;
    private static final int seaMediumSwamp = 7;
    private static final int seaNone = 0;
    private static final int seaSmaller = 8;
    private static final int seaSmallerSwamp = 9;

    /**
     * Generates a netherworld map based on a center sector, the central capital
     * sector and central town sector, the terrain data, map size, and underworld (not
     * currently used).
     *
     * @param center      The central sector of the map
     * @param capitalSector Central capital sector of the map (sector location with the capital object)
     * @param townSector  Central town sector of the map (sector location with the town object)
     * @param terrainData Terrain data held by game
     * @param mapSize     0 - small; 1 - medium; 2 - large
     * @param underworld  True if the area represents an underworld
     * @return Returns a map with the specified size, and elevation agreggate.
     */
    public static Map<Sector, Location> generateNetherworldMap(Sector center, Sector capitalSector, Sector townSector, Map<Integer, TerrainData> terrainData, int mapSize, boolean underworld) {
        // Both dimensions stay 0 when mapSize is not 0, 1 or 2, which collapses every bound below
        // onto the center sector.
        int horiSectors = 0;
        int vertSectors = 0;

        // Map dimensions depend on the map size
        if (mapSize == 0) {
            horiSectors = 14;
            vertSectors = 14;
        } else if (mapSize == 1) {
            horiSectors = 20;
            vertSectors = 20;
        } else if (mapSize == 2) {
            horiSectors = 30;
            vertSectors = 30;
        }

        // Created without a seed, so a generated map cannot be replayed from a seed value.
        Random random = new Random();

        // Sets map boundaries
        int xPlus = center.getX() + (horiSectors / 2);
        // Half the size on each side of center, with both ends inclusive, so size 14 spans 15
        // columns: a center x of 10 gives xMinus 3 and xPlus 17.
        int xMinus = center.getX() - (horiSectors / 2);
        int yPlus = center.getY() + (vertSectors / 2);
        int yMinus = center.getY() - (vertSectors / 2);

        // Map aggregate lists
        List<NodeTerrain> landAggregate = new ArrayList<>();
        List<NodeTerrain> forest = new ArrayList<>();
        List<NodeTerrain> mountain = new ArrayList<>();
        List<NodeTerrain> ringAggregate = new ArrayList<>();
        List<NodeTerrain> sea = new ArrayList<>();

        // Finished tree of all land sectors
        Map<Sector, NodeTerrain> landTree = new HashMap<>();

        // ==========================================================
        // ================ Passable Terrain Generation =============
        // ==========================================================

        // Map border in caves is always rock
        for (int x = xMinus; x <= xPlus; x++) {
            for (int y = yMinus; y <= yPlus; y++) {
                // Keeps only cells on the outer edge; a 15x15 span gives 15*4-4 = 56 rock nodes,
                // each stored in ringAggregate and in landTree.
                if (x == xMinus || x == xPlus || y == yMinus || y == yPlus) {
                    NodeTerrain newNode = MapGeneratorMethods.generateRockNode(x, y);
                    ringAggregate.add(newNode);
                    landTree.put(new Sector(x, y), newNode);
                }
            }
        }

        // Generates corridors through the rock border
        MapGeneratorMethods.generateCorridorsTierLast(center, xPlus, yPlus, xMinus, yMinus, ringAggregate, mapSize);

        // Finds & claims a capital node near the center of the map
        List<Sector> preferredCapitalSectors = new ArrayList<>();

        // Sets capital sector
        for (int x = center.getX() - 3; x <= center.getX() + 3; x++) {
            for (int y = center.getY() - 3; y <= center.getY() + 3; y++) {
                // Keeps the square ring exactly 3 steps from center in x or y, a 7x7 block minus
                // its 5x5 inside, giving 24 candidates. For sizes 0 to 2 the border is at least 7
                // steps out, so the capital never lands on a border node.
                if (x == center.getX() - 3 || x == center.getX() + 3 || y == center.getY() - 3 || y == center.getY() + 3) {
                    preferredCapitalSectors.add(new Sector(x, y));
                }
            }
        }

        // Gets the new capital sector and copies it into the caller's sector object
        Sector newCapital = preferredCapitalSectors.get(random.nextInt(preferredCapitalSectors.size()));
        // The caller's Sector objects are the only way the chosen positions leave this method, so
        // their coordinates are set in place rather than the references replaced.
        capitalSector.setX(newCapital.getX());
        capitalSector.setY(newCapital.getY());

        // The third constructor argument is 200 here and 20 on the surface map. The node is put
        // into landTree before any feature generation, and both capital and town nodes are later
        // passed to every generateSea call.
        NodeTerrain capitalCandidate = new NodeTerrain(capitalSector.getX(), capitalSector.getY(), 200, 0);
        landTree.put(capitalCandidate.getSector(), capitalCandidate);

        // The same list is reused for town candidates; clearing it drops the 24 capital candidates
        // first.
        preferredCapitalSectors.clear();

        // Sets town sector
        for (int x = center.getX() - 4; x <= center.getX() + 4; x++) {
            for (int y = center.getY() - 4; y <= center.getY() + 4; y++) {
                // A town candidate must lie on the ring 4 steps from center (9x9 minus 7x7, 32
                // cells) and at calculateRange exactly 7 from the capital. If no cell passes both
                // tests the list is empty and random.nextInt(0) below throws
                // IllegalArgumentException.
                if (MapMethods.calculateRange(new Sector(capitalCandidate.getX(), capitalCandidate.getY()), new Sector(x, y)) == 7) {
                    if (x == center.getX() - 4 || x == center.getX() + 4 || y == center.getY() - 4 || y == center.getY() + 4) {
                        preferredCapitalSectors.add(new Sector(x, y));
                    }
                }
            }
        }

        // Gets the new town sector and copies it into the caller's sector object
        Sector newTown = preferredCapitalSectors.get(random.nextInt(preferredCapitalSectors.size()));
        townSector.setX(newTown.getX());
        townSector.setY(newTown.getY());

        NodeTerrain townCandidate = new NodeTerrain(townSector.getX(), townSector.getY(), 200, 0);
        landTree.put(townCandidate.getSector(), townCandidate);

        // Diagnostic output; the "0:" prefix marks netherworld lines and "1:" marks surface lines.
        System.out.println("0: Capital sector: " + capitalSector + "; Town Sector: " + townSector);

        // Generate Features
        int whichSeaFeature = random.nextInt(6);
        // Connect branches pass true in the flag after the three numeric arguments. Their first
        // number is 2 or 3, and the two after it are both 1.
        if (whichSeaFeature == netherworldSeaConnect) {
            sea = MapGeneratorMethods.generateSea(center, landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(2) + 2, 1, 1, true, capitalCandidate, townCandidate, false);
        } else if (whichSeaFeature == netherworldSeaConnectExtra) {
            sea = MapGeneratorMethods.generateSea(center, landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(2) + 2, 1, 1, true, capitalCandidate, townCandidate, false);
            // Extra sea count by size: small draws 0 or 1, so it may add none; medium draws 1 or
            // 2; large draws 2 or 3. seaSize is drawn once and shared by all extra seas, while the
            // leading argument is redrawn per sea as 2 to 4. Results are appended to the list from
            // the connect call.
            int extraSeas = 0;
            if (mapSize == 0) {
                extraSeas = random.nextInt(2);
            } else if (mapSize == 1) {
                extraSeas = random.nextInt(2) + 1;
            } else if (mapSize == 2) {
                extraSeas = random.nextInt(2) + 2;
            }

            int seaSize = random.nextInt(2) + 2;

            for (int i = 0; i < extraSeas; i++) {
                sea.addAll(MapGeneratorMethods.generateSea(center, landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(3) + 2, seaSize, seaSize, false, capitalCandidate, townCandidate, false));
            }
        } else if (whichSeaFeature == netherworldSeaDominating) {
            // All sectors come from a single generateSea call; for a large map, for example,
            // seaCount is 4 or 5 and seaSize 7 or 8.
            int seaCount = 0;
            int seaSize = 0;
            if (mapSize == 0) {
                seaCount = random.nextInt(2) + 3;
                seaSize = random.nextInt(2) + 4;
            } else if (mapSize == 1) {
                seaCount = random.nextInt(2) + 3;
                seaSize = random.nextInt(2) + 5;
            } else if (mapSize == 2) {
                seaCount = random.nextInt(2) + 4;
                seaSize = random.nextInt(2) + 7;
            }

            sea = MapGeneratorMethods.generateSea(center, landTree, horiSectors, vertSectors, xMinus, yMinus, seaCount, seaSize, seaSize, false, capitalCandidate, townCandidate, false);
        } else if (whichSeaFeature == netherworldSeaMedium) {
            // Small and medium maps draw the same ranges, 2 to 3 and 3 to 4; large maps raise both
            // by one.
            int seaSize = 0;
            int seaCount = 0;
            if (mapSize == 0) {
                seaSize = random.nextInt(2) + 2;
                seaCount = random.nextInt(2) + 3;
            } else if (mapSize == 1) {
                seaSize = random.nextInt(2) + 2;
                seaCount = random.nextInt(2) + 3;
            } else if (mapSize == 2) {
                seaSize = random.nextInt(2) + 3;
                seaCount = random.nextInt(2) + 4;
            }

            sea = MapGeneratorMethods.generateSea(center, landTree, horiSectors, vertSectors, xMinus, yMinus, seaSize, seaCount, seaCount, false, capitalCandidate, townCandidate, false);
        } else if (whichSeaFeature == netherworldSeaSmaller) {
            // Each of 1 to 2 (small), 1 to 3 (medium) or 2 to 4 (large) seas gets a freshly drawn
            // count and size inside the loop.
            int numberSeas = 0;

            if (mapSize == 0) {
                numberSeas = random.nextInt(2) + 1;
            } else if (mapSize == 1) {
                numberSeas = random.nextInt(3) + 1;
            } else if (mapSize == 2) {
                numberSeas = random.nextInt(3) + 2;
            }

            for (int i = 0; i < numberSeas; i++) {
                int seaCount = random.nextInt(2) + 2;
                int seaSize = random.nextInt(2) + 3;
                sea.addAll(MapGeneratorMethods.generateSea(center, landTree, horiSectors, vertSectors, xMinus, yMinus, seaCount, seaSize, seaSize, false, capitalCandidate, townCandidate, false));
            }
        }

        // sea.size() totals the nodes returned by the chosen branch and prints 0 when code 0 was
        // drawn.
        System.out.println("0: sea feature: " + whichSeaFeature + ", sea sectors: " + sea.size());

        // Generate tier 1 aggregate
        List<NodeTerrain> landNodes1 = MapGeneratorMethods.generateTier1(capitalCandidate, landTree, 0);
        for (NodeTerrain landNode : landNodes1) {
            // put replaces any node already stored at the same sector, so a returned tier node
            // overwrites whatever was there.
            landTree.put(landNode.getSector(), landNode);
        }

        // Generate tier 2 aggregate
        List<NodeTerrain> landNodes2 = MapGeneratorMethods.generateTier2(capitalCandidate, landTree, 0);
        for (NodeTerrain landNode : landNodes2) {
            landTree.put(landNode.getSector(), landNode);
        }

        // Generate Caves
        Map<Integer, List<NodeTerrain>> caveMap = new HashMap<>();
        // Group 1 gathers the capital and both tiers, and group 2 holds only the town. The keys 1
        // and 2 identify the groups for both generateCaves and connectCaves.
        List<NodeTerrain> cave1 = new ArrayList<>();
        List<NodeTerrain> cave2 = new ArrayList<>();

        cave1.add(capitalCandidate);
        cave1.addAll(landNodes1);
        cave1.addAll(landNodes2);

        cave2.add(townCandidate);

        caveMap.put(1, cave1);
        caveMap.put(2, cave2);

        // Cave count grows with size (4, 6, 14), and the last argument is 3 in every case. Any
        // other mapSize skips cave generation.
        if (mapSize == 0) {
            MapGeneratorMethods.generateCaves(landTree, caveMap, horiSectors, vertSectors, xMinus, yMinus, 4, 3);
            System.out.println("0: generating 4 caves");
        } else if (mapSize == 1) {
            MapGeneratorMethods.generateCaves(landTree, caveMap, horiSectors, vertSectors, xMinus, yMinus, 6, 3);
            System.out.println("0: generating 6 caves");
        } else if (mapSize == 2) {
            MapGeneratorMethods.generateCaves(landTree, caveMap, horiSectors, vertSectors, xMinus, yMinus, 14, 3);
            System.out.println("0: generating 14 caves");
        }

        // The fill runs after caves and sees only what earlier steps left. Its nodes are put into
        // landTree, replacing on conflict. connectCaves then works on this tree with the same
        // caveMap.
        List<NodeTerrain> leftOvers = MapGeneratorMethods.generateTierFill(0, landTree, horiSectors, vertSectors, xMinus, yMinus);
        for (NodeTerrain leftOver : leftOvers) {
            landTree.put(leftOver.getSector(), leftOver);
        }

        // Connect unlinked caves
        MapGeneratorMethods.connectCaves(landTree, caveMap);

        // ==========================================================
        // ==================== Map Conversion ======================
        // ==========================================================

        // returns conversion of map
        return MapGeneratorMethods.convertMap(landTree, terrainData);
    }

    /**
     * Generates a surface map based on a center sector, the central capital
     * sector and central town sector, the terrain data, map size, and underworld (not
     * currently used).
     *
     * @param center      The central sector of the map
     * @param capitalSector Central capital sector of the map (sector location with the capital object)
     * @param townSector  Central town sector of the map (sector location with the town object)
     * @param terrainData Terrain data held by game
     * @param mapSize     0 - small; 1 - medium; 2 - large
     * @param underworld  True if the area represents an underworld
     * @return Returns a map with the specified size, and elevation agreggate.
     */
    public static Map<Sector, Location> generateSurfaceMap(Sector center, Sector capitalSector, Sector townSector, Map<Integer, TerrainData> terrainData, int mapSize, boolean underworld) {
        // The 30x14 defaults are patched per size. Size 0 changes only the width, giving 14x14;
        // size 2 changes only the height, giving 30x30; size 1 sets 20x20; any other value zeroes
        // both.
        int horiSectors = 30;
        int vertSectors = 14;

        // Map dimensions depend on the map size
        if (mapSize == 0) {
            horiSectors = 14;
        } else if (mapSize == 1) {
            horiSectors = 20;
            vertSectors = 20;
        } else if (mapSize == 2) {
            vertSectors = 30;
        } else {
            horiSectors = 0;
            vertSectors = 0;
        }

        // Unseeded like the netherworld generator, so each call produces a different map.
        Random random = new Random();

        // Sets map boundaries
        int xPlus = center.getX() + (horiSectors / 2);
        // Same bound arithmetic as the netherworld map; size 1 with center (0,0) gives -10 to 10
        // on both axes, 21x21 sectors.
        int xMinus = center.getX() - (horiSectors / 2);
        int yPlus = center.getY() + (vertSectors / 2);
        int yMinus = center.getY() - (vertSectors / 2);

        // Map aggregate lists
        List<Sector> desertDunes = new ArrayList<>();
        List<Sector> desertHills = new ArrayList<>();
        List<Sector> desertFlat = new ArrayList<>();
        List<NodeTerrain> desertAggregate = new ArrayList<>();
        List<NodeTerrain> forest = new ArrayList<>();
        List<NodeTerrain> mountain = new ArrayList<>();
        List<NodeTerrain> ringAggregate = new ArrayList<>();
        List<NodeTerrain> sea = new ArrayList<>();

        // Finished tree of all land sectors
        Map<Sector, NodeTerrain> landTree = new HashMap<>();

        // ==========================================================
        // ================= Border Terrain Generation ==============
        // ==========================================================

        for (int x = xMinus; x <= xPlus; x++) {
            for (int y = yMinus; y <= yPlus; y++) {
                // Border cells become plains nodes built with parameter 0.8, where the netherworld
                // map uses rock, and no corridor pass follows here.
                if (x == xMinus || x == xPlus || y == yMinus || y == yPlus) {
                    NodeTerrain newNode = MapGeneratorMethods.generatePlainsNode(x, y, 0.8);
                    ringAggregate.add(newNode);
                    landTree.put(newNode.getSector(), newNode);
                }
            }
        }

        // Finds & claims a capital node near the center of the map
        List<Sector> preferredCapitalSectors = new ArrayList<>();

        // Sets capital sector
        for (int x = center.getX() - 3; x <= center.getX() + 3; x++) {
            for (int y = center.getY() - 3; y <= center.getY() + 3; y++) {
                if (x == center.getX() - 3 || x == center.getX() + 3 || y == center.getY() - 3 || y == center.getY() + 3) {
                    // Same 24-cell ring 3 steps from center as in the netherworld map.
                    preferredCapitalSectors.add(new Sector(x, y));
                }
            }
        }

        // Gets the new capital sector and copies it into the caller's sector object
        Sector newCapital = preferredCapitalSectors.get(random.nextInt(preferredCapitalSectors.size()));
        // Written back into the caller's objects, as in the netherworld generator.
        capitalSector.setX(newCapital.getX());
        capitalSector.setY(newCapital.getY());

        // Uses 20 as the third constructor argument, where the netherworld capital uses 200.
        NodeTerrain capitalCandidate = new NodeTerrain(capitalSector.getX(), capitalSector.getY(), 20, 0);
        landTree.put(capitalCandidate.getSector(), capitalCandidate);

        // Reused for town candidates after dropping the capital candidates.
        preferredCapitalSectors.clear();

        // Sets town sector
        for (int x = center.getX() - 4; x <= center.getX() + 4; x++) {
            for (int y = center.getY() - 4; y <= center.getY() + 4; y++) {
                // Same town rule: ring 4 steps out and calculateRange 7 from the capital. An empty
                // candidate list makes nextInt(0) throw.
                if (MapMethods.calculateRange(new Sector(capitalCandidate.getX(), capitalCandidate.getY()), new Sector(x, y)) == 7) {
                    if (x == center.getX() - 4 || x == center.getX() + 4 || y == center.getY() - 4 || y == center.getY() + 4) {
                        preferredCapitalSectors.add(new Sector(x, y));
                    }
                }
            }
        }

        // Gets the new town sector and copies it into the caller's sector object
        Sector newTown = preferredCapitalSectors.get(random.nextInt(preferredCapitalSectors.size()));
        townSector.setX(newTown.getX());
        townSector.setY(newTown.getY());

        NodeTerrain townCandidate = new NodeTerrain(townSector.getX(), townSector.getY(), 20, 0);
        landTree.put(townCandidate.getSector(), townCandidate);

        System.out.println("1: Capital sector: " + capitalSector + "; Town Sector: " + townSector);

        // Generate Features
        int whichSeaFeature = random.nextInt(10);
        // Both codes are drawn up front. Since nextInt is uniform, about one surface map in ten
        // gets no sea (code 0), while every one gets one of the five mountain layouts.
        int whichMountainFeature = random.nextInt(5) + 1;

        // Connect and swamp-connect differ only in the last flag, which is true for
        // seaConnectSwamp.
        if (whichSeaFeature == seaConnect) {
            sea = MapGeneratorMethods.generateSea(center, landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(2) + 2, 1, 1, true, capitalCandidate, townCandidate, false);
        } else if (whichSeaFeature == seaConnectSwamp) {
            sea = MapGeneratorMethods.generateSea(center, landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(2) + 2, 1, 1, true, capitalCandidate, townCandidate, true);
        } else if (whichSeaFeature == seaConnectExtra) {
            sea = MapGeneratorMethods.generateSea(center, landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(2) + 2, 1, 1, true, capitalCandidate, townCandidate, false);
            // Small and medium maps add 1 or 2 seas of size 2 or 3; large maps add 1 to 3 seas of
            // size 3 or 4. The size is shared by all extra seas.
            int extraSeas = 0;
            int seaSize = 0;
            if (mapSize == 0) {
                extraSeas = random.nextInt(2) + 1;
                seaSize = random.nextInt(2) + 2;
            } else if (mapSize == 1) {
                extraSeas = random.nextInt(2) + 1;
                seaSize = random.nextInt(2) + 2;
            } else if (mapSize == 2) {
                extraSeas = random.nextInt(3) + 1;
                seaSize = random.nextInt(2) + 3;
            }

            for (int i = 0; i < extraSeas; i++) {
                sea.addAll(MapGeneratorMethods.generateSea(center, landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(3) + 2, seaSize, seaSize, false, capitalCandidate, townCandidate, false));
            }
        } else if (whichSeaFeature == seaDominating) {
            // Same count and size ranges as the netherworld dominating sea.
            int seaCount = 0;
            int seaSize = 0;
            if (mapSize == 0) {
                seaCount = random.nextInt(2) + 3;
                seaSize = random.nextInt(2) + 4;
            } else if (mapSize == 1) {
                seaCount = random.nextInt(2) + 3;
                seaSize = random.nextInt(2) + 5;
            } else if (mapSize == 2) {
                seaCount = random.nextInt(2) + 4;
                seaSize = random.nextInt(2) + 7;
            }

            sea = MapGeneratorMethods.generateSea(center, landTree, horiSectors, vertSectors, xMinus, yMinus, seaCount, seaSize, seaSize, false, capitalCandidate, townCandidate, false);
        } else if (whichSeaFeature == seaDominatingSwamp) {
            // Identical ranges to seaDominating; only the final swamp flag differs.
            int seaCount = 0;
            int seaSize = 0;
            if (mapSize == 0) {
                seaCount = random.nextInt(2) + 3;
                seaSize = random.nextInt(2) + 4;
            } else if (mapSize == 1) {
                seaCount = random.nextInt(2) + 3;
                seaSize = random.nextInt(2) + 5;
            } else if (mapSize == 2) {
                seaCount = random.nextInt(2) + 4;
                seaSize = random.nextInt(2) + 7;
            }

            sea = MapGeneratorMethods.generateSea(center, landTree, horiSectors, vertSectors, xMinus, yMinus, seaCount, seaSize, seaSize, false, capitalCandidate, townCandidate, true);
        } else if (whichSeaFeature == seaMedium) {
            int seaSize = 0;
            int seaCount = 0;
            if (mapSize == 0) {
                seaSize = random.nextInt(2) + 2;
                seaCount = random.nextInt(2) + 3;
            } else if (mapSize == 1) {
                seaSize = random.nextInt(2) + 2;
                seaCount = random.nextInt(2) + 3;
            } else if (mapSize == 2) {
                seaSize = random.nextInt(2) + 3;
                seaCount = random.nextInt(2) + 4;
            }

            sea = MapGeneratorMethods.generateSea(center, landTree, horiSectors, vertSectors, xMinus, yMinus, seaSize, seaCount, seaCount, false, capitalCandidate, townCandidate, false);
        } else if (whichSeaFeature == seaMediumSwamp) {
            // Mirrors seaMedium except that the final flag is true.
            int seaSize = 0;
            int seaCount = 0;
            if (mapSize == 0) {
                seaSize = random.nextInt(2) + 2;
                seaCount = random.nextInt(2) + 3;
            } else if (mapSize == 1) {
                seaSize = random.nextInt(2) + 2;
                seaCount = random.nextInt(2) + 3;
            } else if (mapSize == 2) {
                seaSize = random.nextInt(2) + 3;
                seaCount = random.nextInt(2) + 4;
            }

            sea = MapGeneratorMethods.generateSea(center, landTree, horiSectors, vertSectors, xMinus, yMinus, seaSize, seaCount, seaCount, false, capitalCandidate, townCandidate, true);
        } else if (whichSeaFeature == seaSmaller) {
            // Small and medium maps draw 1 to 3 seas, large maps 2 to 4, each with its own count
            // and size.
            int numberSeas = 0;

            if (mapSize == 0) {
                numberSeas = random.nextInt(3) + 1;
            } else if (mapSize == 1) {
                numberSeas = random.nextInt(3) + 1;
            } else if (mapSize == 2) {
                numberSeas = random.nextInt(3) + 2;
            }

            for (int i = 0; i < numberSeas; i++) {
                int seaCount = random.nextInt(2) + 2;
                int seaSize = random.nextInt(2) + 3;
                sea.addAll(MapGeneratorMethods.generateSea(center, landTree, horiSectors, vertSectors, xMinus, yMinus, seaCount, seaSize, seaSize, false, capitalCandidate, townCandidate, false));
            }
        } else if (whichSeaFeature == seaSmallerSwamp) {
            int numberSeas = 0;

            if (mapSize == 0) {
                numberSeas = random.nextInt(3) + 1;
            } else if (mapSize == 1) {
                numberSeas = random.nextInt(3) + 1;
            } else if (mapSize == 2) {
                numberSeas = random.nextInt(3) + 2;
            }

            for (int i = 0; i < numberSeas; i++) {
                int seaCount = random.nextInt(2) + 2;
                int seaSize = random.nextInt(2) + 3;
                // Math.random() is a generator separate from random. A value at most 0.5 passes
                // the swamp flag, so about half the seas are swamp variants.
                if (0.5 >= Math.random()) {
                    sea.addAll(MapGeneratorMethods.generateSea(center, landTree, horiSectors, vertSectors, xMinus, yMinus, seaCount, seaSize, seaSize, false, capitalCandidate, townCandidate, true));
                } else {
                    sea.addAll(MapGeneratorMethods.generateSea(center, landTree, horiSectors, vertSectors, xMinus, yMinus, seaCount, seaSize, seaSize, false, capitalCandidate, townCandidate, false));
                }

            }
        }

        System.out.println("1: sea feature: " + whichSeaFeature + ", sea sectors: " + sea.size());

        // Generate tier 1 aggregate
        List<NodeTerrain> landNodes1 = MapGeneratorMethods.generateTier1(capitalCandidate, landTree, 1);
        for (NodeTerrain landNode : landNodes1) {
            landTree.put(landNode.getSector(), landNode);
        }

        // Generate tier 2 aggregate
        List<NodeTerrain> landNodes2 = MapGeneratorMethods.generateTier2(capitalCandidate, landTree, 1);
        for (NodeTerrain landNode : landNodes2) {
            landTree.put(landNode.getSector(), landNode);
        }

        // The last generateMountainRange argument is the value the mountainOneLargeOneSmall branch
        // names length. The dominating layout fixes the other argument at 2 and draws a length of
        // 10 to 14, 12 to 16 or 20 to 25 by size.
        if (whichMountainFeature == mountainOneDominating) {
            if (mapSize == 0) {
                mountain = MapGeneratorMethods.generateMountainRange(landTree, horiSectors, vertSectors, xMinus, yMinus, 2, random.nextInt(5) + 10);
            } else if (mapSize == 1) {
                mountain = MapGeneratorMethods.generateMountainRange(landTree, horiSectors, vertSectors, xMinus, yMinus, 2, random.nextInt(5) + 12);
            } else if (mapSize == 2) {
                mountain = MapGeneratorMethods.generateMountainRange(landTree, horiSectors, vertSectors, xMinus, yMinus, 2, random.nextInt(6) + 20);
            }
        } else if (whichMountainFeature == mountainOneLarge) {
            // A single range whose other argument is 1 or 2; lengths are 5 to 8, 6 to 9 or 10 to
            // 14 by size.
            if (mapSize == 0) {
                mountain = MapGeneratorMethods.generateMountainRange(landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(2) + 1, random.nextInt(4) + 5);
            } else if (mapSize == 1) {
                mountain = MapGeneratorMethods.generateMountainRange(landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(2) + 1, random.nextInt(4) + 6);
            } else if (mapSize == 2) {
                mountain = MapGeneratorMethods.generateMountainRange(landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(2) + 1, random.nextInt(5) + 10);
            }
        } else if (whichMountainFeature == mountainOneLargeOneSmall) {
            if (mapSize == 0) {
                // Both lengths sum to a fixed total per size. A small map draws 6 to 10 and the
                // second range gets 11 minus that, for example 7 and 4; medium totals 13 and large
                // totals 20, so a large second range runs 4 to 8.
                int length = random.nextInt(5) + 6;
                mountain = MapGeneratorMethods.generateMountainRange(landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(2) + 2, length);
                mountain.addAll(MapGeneratorMethods.generateMountainRange(landTree, horiSectors, vertSectors, xMinus, yMinus, 1, 11 - length));
            } else if (mapSize == 1) {
                int length = random.nextInt(5) + 8;
                mountain = MapGeneratorMethods.generateMountainRange(landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(2) + 2, length);
                mountain.addAll(MapGeneratorMethods.generateMountainRange(landTree, horiSectors, vertSectors, xMinus, yMinus, 1, 13 - length));
            } else if (mapSize == 2) {
                int length = random.nextInt(5) + 12;
                mountain = MapGeneratorMethods.generateMountainRange(landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(2) + 2, length);
                mountain.addAll(MapGeneratorMethods.generateMountainRange(landTree, horiSectors, vertSectors, xMinus, yMinus, 1, 20 - length));
            }
        } else if (whichMountainFeature == mountainTwoSmall) {
            if (mapSize == 0) {
                // Two independently drawn ranges, each with its own 1 to 3 argument and length.
                mountain = MapGeneratorMethods.generateMountainRange(landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(3) + 1, random.nextInt(4) + 2);
                mountain.addAll(MapGeneratorMethods.generateMountainRange(landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(3) + 1, random.nextInt(4) + 2));
            } else if (mapSize == 1) {
                mountain = MapGeneratorMethods.generateMountainRange(landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(3) + 1, random.nextInt(4) + 3);
                mountain.addAll(MapGeneratorMethods.generateMountainRange(landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(3) + 1, random.nextInt(4) + 3));
            } else if (mapSize == 2) {
                mountain = MapGeneratorMethods.generateMountainRange(landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(3) + 1, random.nextInt(5) + 4);
                mountain.addAll(MapGeneratorMethods.generateMountainRange(landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(3) + 1, random.nextInt(5) + 4));
            }
        } else if (whichMountainFeature == mountainThreeSmall) {
            if (mapSize == 0) {
                // Three independently drawn short ranges, with lengths 2 to 3, 2 to 4 or 3 to 6 by
                // size.
                mountain = MapGeneratorMethods.generateMountainRange(landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(3) + 1, random.nextInt(2) + 2);
                mountain.addAll(MapGeneratorMethods.generateMountainRange(landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(3) + 1, random.nextInt(2) + 2));
                mountain.addAll(MapGeneratorMethods.generateMountainRange(landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(3) + 1, random.nextInt(2) + 2));
            } else if (mapSize == 1) {
                mountain = MapGeneratorMethods.generateMountainRange(landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(3) + 1, random.nextInt(3) + 2);
                mountain.addAll(MapGeneratorMethods.generateMountainRange(landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(3) + 1, random.nextInt(3) + 2));
                mountain.addAll(MapGeneratorMethods.generateMountainRange(landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(3) + 1, random.nextInt(3) + 2));
            } else if (mapSize == 2) {
                mountain = MapGeneratorMethods.generateMountainRange(landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(3) + 1, random.nextInt(4) + 3);
                mountain.addAll(MapGeneratorMethods.generateMountainRange(landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(3) + 1, random.nextInt(4) + 3));
                mountain.addAll(MapGeneratorMethods.generateMountainRange(landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(3) + 1, random.nextInt(4) + 3));
            }
        }

        // Must follow sea generation because it reads sea.size(). Small maps never get the bonus;
        // a 20x20 map with 18 sea nodes gets an extra range of length 6 to 9.
        if (mapSize == 1 && sea.size() < bonusLargeMountainSeaSectors_20x20) {
            mountain.addAll(MapGeneratorMethods.generateMountainRange(landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(2) + 1, random.nextInt(4) + 6));
        } else if (mapSize == 2 && sea.size() < bonusLargeMountainSeaSectors_30x30) {
            mountain.addAll(MapGeneratorMethods.generateMountainRange(landTree, horiSectors, vertSectors, xMinus, yMinus, random.nextInt(2) + 1, random.nextInt(5) + 10));
        }

        System.out.println("1: mountain range: " + whichMountainFeature + ", mountain sectors: " + mountain.size());

        // Generate Forest
        int forestSectors = 0;
        if (mapSize == 0) {
            // Forest budget is the base for the size minus mountain and sea nodes; a small map
            // with 12 mountain and 10 sea nodes leaves 55 - 12 - 10 = 33.
            forestSectors = 55 - mountain.size() - sea.size();
        } else if (mapSize == 1) {
            forestSectors = 110 - mountain.size() - sea.size();
        } else if (mapSize == 2) {
            forestSectors = 180 - mountain.size() - sea.size();
        }

        // Integer division turns the budget into a cluster total: 33 / 6 = 5. Division truncates
        // toward zero, so a negative budget such as -5 gives 0 and no forest is made.
        int maxForestClusters = forestSectors / 6;

        while (maxForestClusters > 0) {
            // Each pass draws 2 to 5 and caps it at what remains. With 5 remaining, a draw of 4
            // leaves 1, and the next draw is capped to 1, so the loop ends at 0.
            int thisForest = random.nextInt(4) + 2;

            if (thisForest > maxForestClusters) {
                thisForest = maxForestClusters;
            }

            // Subtracting the capped value each pass guarantees the loop reaches exactly 0 and
            // stops.
            maxForestClusters -= thisForest;

            List<NodeTerrain> newForest = MapGeneratorMethods.generateForest(landTree, horiSectors, vertSectors, xMinus, yMinus, thisForest);

            // Forest nodes are accumulated here for the count printed below; this method does not
            // put them into landTree itself.
            forest.addAll(newForest);
        }

        System.out.println("1: Forest sectors: " + forest.size() + ", Total feature sectors: " + (mountain.size() + sea.size() + forest.size()));

        // Fill in everything else
        List<NodeTerrain> leftOvers = MapGeneratorMethods.generateTierFill(1, landTree, horiSectors, vertSectors, xMinus, yMinus);
        for (NodeTerrain leftOver : leftOvers) {
            landTree.put(leftOver.getSector(), leftOver);
        }

        // ==========================================================
        // ==================== Map Conversion ======================
        // ==========================================================
        return MapGeneratorMethods.convertMap(landTree, terrainData);
    }
}
