/*
 * Builds the scout AI's picture of the empire's landmasses and oceans and turns it into orders for
 * scout armies and patrol fleets. updateLandmasses and updateOceans merge entries whose origins
 * can reach one another by pathfinder, then attach the empire's settlements, armies and fleets,
 * creating new entries where nothing fits. analyzeLandmasses and analyzeOceans flood-fill outward
 * from each origin and from larger settlements, adding known sectors that border unknown ground
 * and sectors overdue for patrol to the lists held by each Landmass or Ocean. issueTasks and
 * patrolFleets choose targets from those accumulated lists, so they depend on the update and
 * analysis steps having filled them. requestMoreScouts and requestMorePatrolFleets compare wanted
 * counts with existing and pending units and add prioritised Requests to the AI.
 */
package fate.of.nation.game.ai.scout;

import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.AIMethods;
import fate.of.nation.game.ai.InfluenceNode;
import fate.of.nation.game.ai.Request;
import fate.of.nation.game.ai.Task;
import fate.of.nation.game.ai.objective.Objective;
import fate.of.nation.game.ai.objective.ObjectiveFleetPatrol;
import fate.of.nation.game.ai.objective.ObjectiveMethods;
import fate.of.nation.game.ai.objective.ObjectiveSendScout;
import fate.of.nation.game.ai.objective.ObjectiveSettle;
import fate.of.nation.game.ai.objective.ObjectiveStandingFleet;
import fate.of.nation.game.ai.pathfinder.PathfinderArmy;
import fate.of.nation.game.ai.pathfinder.PathfinderFleet;
import fate.of.nation.game.ai.settlement.SettlementAI;
import fate.of.nation.game.ai.settlement.SettlementAIMethods;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.process.movement.MovementMethods;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Portal;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemoryLocation;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.military.CompanyMethods;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.FleetMethods;
import fate.of.nation.game.world.military.SquadronData;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementData;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Holds only static helpers and two constants; all mutable state lives in the AI, its ScoutAI and
 * the Landmass and Ocean objects passed in, which several methods modify in place.
 */
public class ScoutAIMethods {
    /**
     * Upper limit on candidate-area sectors already covered by the empire's own settlements;
     * buildWatchtower refuses as soon as the fifth such sector is counted.
     */
    private static final int maximumAlreadySightedWatchtower = 4;
    /**
     * A patrol sector is offered to a fleet only if it lies within this range of the fleet, on top
     * of lying within the patrol radius of the chosen settlement.
     */
    private static final int maximumPatrolRangeCheckFleet = 10;

    /**
     * For each landmass, runs both scans once around the origin sector and once more around every
     * qualifying settlement, then merges the results into the landmass's own lists. Nothing is
     * removed here, so these lists only grow across calls. findUnscoutedLand also adds any cave
     * openings it passes to the landmass's portals.
     */
    public static void analyzeLandmasses(World world, AI ai, List<Landmass> landmasses) {
        for (Landmass landmass : landmasses) {
            // Adjacency comes from the real world map, while "known" means the sector has an entry
            // in the empire's memory map; both are taken for the landmass's level.
            List<Sector> borderUnknown = findUnscoutedLand(landmass, ai.getPersonality().getValueScoutRadius(), world.getMaps().get(landmass.getLevel()), ai.getEmpire().getMemory().getMemoryMaps().get(landmass.getLevel()));
            // The patrol scan covers a square of side 2 * radius + 1 on the influence map around
            // the sector, with no check that the sectors are connected to the landmass.
            List<Sector> patrolSectors = findUnpatrolledLand(ai, landmass.getSector(), landmass.getLevel(), ai.getPersonality().getValueScoutRadius(), ai.getPersonality().getValuePatrolFrequency());

            // Membership is tested with List.contains, so duplicates are skipped and the lists
            // keep first-seen order.
            for (Sector bu : borderUnknown) {
                if (!landmass.getBorderUnknown().contains(bu)) {
                    landmass.getBorderUnknown().add(bu);
                }

            }

            for (Sector patrolSector : patrolSectors) {
                if (!landmass.getPatrolSectors().contains(patrolSector)) {
                    landmass.getPatrolSectors().add(patrolSector);
                }
            }

            // Settlement ids are resolved through the empire, so the landmass holds ids rather
            // than Settlement objects.
            for (Integer settlementId : landmass.getSettlements()) {
                Settlement settlement = EmpireMethods.getSettlement(ai.getEmpire(), settlementId);

                // Only for non-outpost settlements of type 2 to 4 away from the landmass origin.
                if (!SettlementMethods.isOutpost(settlement) && !settlement.getSector().equals(landmass.getSector()) &&
                        (settlement.getTypeInt() == 4 || settlement.getTypeInt() == 3 || settlement.getTypeInt() == 2)) {
                    // Centring a second scan on each qualifying settlement extends coverage to
                    // settlements that lie beyond the scout radius of the landmass origin.
                    borderUnknown = findUnscoutedLand(landmass, settlement.getSector(), ai.getPersonality().getValueScoutRadius(), world.getMaps().get(settlement.getLevel()), ai.getEmpire().getMemory().getMemoryMaps().get(settlement.getLevel()));
                    patrolSectors = findUnpatrolledLand(ai, settlement.getSector(), landmass.getLevel(), ai.getPersonality().getValueScoutRadius(), ai.getPersonality().getValuePatrolFrequency());

                    for (Sector bu : borderUnknown) {
                        if (!landmass.getBorderUnknown().contains(bu)) {
                            landmass.getBorderUnknown().add(bu);
                        }
                    }

                    for (Sector patrolSector : patrolSectors) {
                        if (!landmass.getPatrolSectors().contains(patrolSector)) {
                            landmass.getPatrolSectors().add(patrolSector);
                        }
                    }
                }
            }

            // The counts are logged after merging; the en-route figure counts send-scout
            // objectives that target this landmass's origin sector and level.
            LogWriter.outputAI(ai.getEmpire(), String.format("<i><b>Landmass: %s (level: %d)</b></i> Borders unknown: %d, Needs to be patrolled: %d, Portals: %d", landmass.getSector(), landmass.getLevel(), landmass.getBorderUnknown().size(), landmass.getPatrolSectors().size(), landmass.getPortals().size()));
            LogWriter.outputAI(ai.getEmpire(), String.format("Scout armies: %d (wanted (last turn): %d), scouts onroute to this landmass: %d", landmass.getScoutArmies().size(), landmass.getWantedScouts(), scoutsOnrouteToLandmass(ai, landmass)));
            LogWriter.outputAI(ai.getEmpire(), String.format("Total armies: %d, settlements: %d", landmass.getArmies().size(), landmass.getSettlements().size()));
        }
    }

    /**
     * Mirrors analyzeLandmasses, but scans water: unscouted water frontier and overdue water
     * sectors accumulate into the ocean's lists, while the enemy settlement list is recomputed and
     * replaced on every call.
     */
    public static void analyzeOceans(World world, AI ai, List<Ocean> oceans) {
        for (Ocean ocean : oceans) {
            List<Sector> borderUnknown = findUnscoutedOcean(ocean, ai.getPersonality().getValueScoutRadius(), world.getMaps().get(ocean.getLevel()), ai.getEmpire().getMemory().getMemoryMaps().get(ocean.getLevel()));
            // Unlike the land patrol scan, this is a radius-bounded flood fill, so it only reaches
            // water connected to the start sector.
            List<Sector> patrolSectors = findUnpatrolledOcean(world, ai, ocean.getSector(), ocean.getLevel(), ai.getPersonality().getValueScoutRadius(), ai.getPersonality().getValuePatrolFrequency());

            for (Sector bu : borderUnknown) {

                if (!ocean.getBorderUnknown().contains(bu)) {
                    ocean.getBorderUnknown().add(bu);
                }

            }

            for (Sector ps : patrolSectors) {
                if (!ocean.getPatrolSectors().contains(ps)) {
                    ocean.getPatrolSectors().add(ps);
                }
            }

            // The same settlement filter as on land applies: non-outposts of type 2, 3 or 4 whose
            // sector differs from the ocean origin.
            for (Integer settlementId : ocean.getSettlements()) {
                Settlement settlement = EmpireMethods.getSettlement(ai.getEmpire(), settlementId);

                if (!SettlementMethods.isOutpost(settlement) && !settlement.getSector().equals(ocean.getSector()) &&
                        (settlement.getTypeInt() == 4 || settlement.getTypeInt() == 3 || settlement.getTypeInt() == 2)) {
                    borderUnknown = findUnscoutedOcean(ocean, settlement.getSector(), ai.getPersonality().getValueScoutRadius(), world.getMaps().get(settlement.getLevel()), ai.getEmpire().getMemory().getMemoryMaps().get(settlement.getLevel()));
                    patrolSectors = findUnpatrolledOcean(world, ai, settlement.getSector(), ocean.getLevel(), ai.getPersonality().getValueScoutRadius(), ai.getPersonality().getValuePatrolFrequency());

                    for (Sector bu : borderUnknown) {

                        if (!ocean.getBorderUnknown().contains(bu)) {
                            ocean.getBorderUnknown().add(bu);
                        }

                    }

                    for (Sector ps : patrolSectors) {
                        if (!ocean.getPatrolSectors().contains(ps)) {
                            ocean.getPatrolSectors().add(ps);
                        }
                    }
                }
            }

            // Replaces the previous list instead of merging with it, so a remembered hostile
            // settlement that no longer qualifies drops out.
            ocean.setEnemySettlements(getOceanEnemySettlements(world, ai, ocean, world.getMaps().get(ocean.getLevel()), ai.getEmpire().getMemory().getMemoryMaps().get(ocean.getLevel())));

            // The collected sectors are joined with spaces and logged only when at least one
            // exists.
            String enemySettlements = "Enemy settlement locations: ";
            for (Sector es : ocean.getEnemySettlements()) {
                enemySettlements += es.toString() + " ";
            }

            // oceanSize includes the origin sector, so one is subtracted; an origin plus 40
            // remembered connected water sectors gives 41 entries and reports 40.
            LogWriter.outputAI(ai.getEmpire(), String.format("<i><b>Ocean: %s (level: %d)</b></i> Total sectors: %d, Borders unknown: %d, Needs to be patrolled: %d.", ocean.getSector(), ocean.getLevel(), oceanSize(ocean, world.getMaps().get(ocean.getLevel()), ai.getEmpire().getMemory().getMemoryMaps().get(ocean.getLevel())).size() - 1, ocean.getBorderUnknown().size(), ocean.getPatrolSectors().size()));
            LogWriter.outputAI(ai.getEmpire(), String.format("Total fleets: %d, settlements: %d, scouted enemy settlements: %d", ocean.getFleets().size(), ocean.getSettlements().size(), ocean.getEnemySettlements().size()));

            if (ocean.getEnemySettlements().size() > 0) {
                LogWriter.outputAI(ai.getEmpire(), String.format("%s", enemySettlements));
            }
        }
    }

    /**
     * Answers whether the scout army should build a watchtower where it stands. It needs at least
     * 10 move points, a Scout or Engineer company of strength 25 or more, buildable terrain with
     * no settlement or cave opening, no friendly non-outpost settlement within the sight square,
     * and at most four sectors of that square already within sight of the empire's own
     * settlements.
     */
    private static boolean buildWatchtower(World world, AI ai, Army army) {
        Map<Sector, Location> mapTiles = world.getMaps().get(army.getLevel());
        Sector sector = army.getSector();
        Location location = mapTiles.get(sector);

        if (army.getMovePoints() < 10) {
            return false;
        }

        // Only whether some builder exists affects the result. In the ranking, an Engineer
        // replaces a Scout builder regardless of strength, while a Scout never replaces an
        // Engineer. For example, Scout 40 then Engineer 30 then Scout 50 ends with the Engineer.
        Company builder = null;

        for (Company company : army.getCompanies()) {
            if (CompanyMethods.hasAbility(company, "Scout") && company.getStrength() >= 25) {
                if (builder == null || (CompanyMethods.hasAbility(builder, "Scout") &&
                        company.getStrength() > builder.getStrength())) {
                    builder = company;
                }
            } else if (CompanyMethods.hasAbility(company, "Engineer") && company.getStrength() >= 25) {
                if (builder == null || CompanyMethods.hasAbility(builder, "Scout") ||
                        company.getStrength() > builder.getStrength()) {
                    builder = company;
                }
            }

        }

        // No company reached strength 25 with either ability, so nothing can build.
        if (builder == null) {
            return false;
        }

        // A null location or any excluded terrain type falls through to the final false.
        if (location != null && !location.getData().type.equals("Ocean") && !location.getData().type.equals("Sea") && !location.getData().type.equals("High Mountains") &&
                !location.getData().type.equals("Soft Rock") && !location.getData().type.equals("Solid Rock") && !location.hasCaveOpening()) {

            // The army's own sector must be free of any settlement, whatever its owner.
            if (location.hasSettlement()) {
                return false;
            }

            // The half-width of the checked square comes from the sight table entry at index 5,
            // giving a square of side 2 * s + 1 around the army.
            int settlementSight = SettlementData.sight[5];
            int alreadySighted = 0;

            for (int xMod = sector.getX() - settlementSight; xMod <= sector.getX() + settlementSight; xMod++) {
                for (int yMod = sector.getY() - settlementSight; yMod <= sector.getY() + settlementSight; yMod++) {
                    Sector modSector = new Sector(xMod, yMod);
                    Location modLocation = mapTiles.get(modSector);

                    if (modLocation != null) {

                        // A non-outpost settlement that is ours, held under treaty type 3, or
                        // covered by access returns false immediately, since it blocks any
                        // watchtower in this square.
                        if (modLocation.hasSettlement()) {
                            if (!SettlementMethods.isOutpost(modLocation.getSettlement()) &&
                                    (modLocation.getSettlement().getEmpireId() == army.getEmpireId() || DiplomaticMethods.isTreatyType(world, ai.getEmpire(), modLocation.getSettlement().getEmpireId(), 3) ||
                                            DiplomaticMethods.hasAccess(ai.getEmpire(), modLocation.getSettlement().getEmpireId()))) {
                                return false;
                            }
                        }

                        // For each sector of the square, looks for the empire's own settlements
                        // within a 13 by 13 window. The sector counts as sighted when one of them
                        // lies within that settlement type's sight plus one.
                        int SWTrangeX = modSector.getX() - 6;
                        boolean alreadySightedByUs = false;

                        for (; SWTrangeX <= modSector.getX() + 6; SWTrangeX++) {
                            for (int SWTrangeY = modSector.getY() - 6; SWTrangeY <= modSector.getY() + 6; SWTrangeY++) {
                                Location SWTlocation = mapTiles.get(new Sector(SWTrangeX, SWTrangeY));

                                if (SWTlocation != null && SWTlocation.hasSettlement() &&
                                        SWTlocation.getSettlement().getEmpireId() == army.getEmpireId()) {
                                    // Sight is looked up by the settlement's own type, so larger
                                    // settlement types cover more of the window.
                                    int watchTowerSight = SettlementData.sight[SWTlocation.getSettlement().getTypeInt()] + 1;

                                    if (MapMethods.calculateRange(modSector,
                                            new Sector(SWTrangeX, SWTrangeY)) <= watchTowerSight) {
                                        alreadySightedByUs = true;
                                    }
                                }
                            }
                        }

                        // Each sighted sector adds one; the fifth makes the count exceed the limit
                        // of four and ends the scan with false.
                        if (alreadySightedByUs) {
                            alreadySighted++;
                            if (alreadySighted > maximumAlreadySightedWatchtower) {
                                return false;
                            }
                        }
                    }
                }
            }

            // Reaching this point means the count stayed at four or fewer, so the site is
            // accepted.
            if (alreadySighted <= maximumAlreadySightedWatchtower) {
                return true;
            }
        }

        return false;
    }

    /**
     * Maps every sector in a square of radius twice the fleet's sight to the summed strength of
     * hostile fleets there. For sight s ≥ 0 the map has (4s + 1)² entries with zeros included; for
     * example, sight 2 gives a 9 by 9 square of 81 entries. Only tiles with terrain data id 10 or
     * 11 can add strength, and only for nations with neither treaty type 3 nor access.
     */
    private static Map<Sector, Integer> enemyFleetStrengthWithinSight(World world, AI ai, Fleet fleet) {
        Map<Sector, Location> mapTiles = world.getMaps().get(fleet.getLevel());
        Map<Sector, Integer> enemyFleets = new HashMap<>();
        Sector sector = fleet.getSector();
        // The doubled radius lets the fleet look beyond its own sight range when picking an attack
        // target.
        int sightRange = (fleet.getSight() * 2);

        for (int xMod = sector.getX() - sightRange; xMod <= sector.getX() + sightRange; xMod++) {
            for (int yMod = sector.getY() - sightRange; yMod <= sector.getY() + sightRange; yMod++) {
                Location location = mapTiles.get(new Sector(xMod, yMod));
                int strength = 0;

                if (location != null) {
                    // On any other terrain id the sector still gets an entry, with strength 0.
                    if (location.getData().id == 10 || location.getData().id == 11) {

                        for (int nationId : location.getPresentNations()) {

                            if (!DiplomaticMethods.isTreatyType(world, ai.getEmpire(), nationId, 3) &&
                                    !DiplomaticMethods.hasAccess(ai.getEmpire(), nationId)) {

                                for (Fleet foundFleet : EmpireMethods.getEmpire(world.getEmpires(), nationId).getFleets()) {

                                    // Each present nation's whole fleet list is searched and
                                    // matched on sector and level, so several fleets of one nation
                                    // in a sector add up.
                                    if (foundFleet.getSector().equals(new Sector(xMod, yMod)) && foundFleet.getLevel() == fleet.getLevel()) {
                                        strength += AIMethods.calculateFleetStrength(foundFleet);
                                    }
                                }
                            }
                        }
                    }
                }
                // The entry is written for every sector of the square, off-map ones included,
                // which is why zero-strength entries exist.
                enemyFleets.put(new Sector(xMod, yMod), strength);
            }
        }

        return enemyFleets;
    }

    /**
     * Scans only memory levels 0 and 1 and returns true at the first remembered settlement of type
     * 4 or lower owned by the given empire.
     */
    public static boolean enemySettlementSpotted(AI ai, int empireId) {
        // The inclusive bound makes exactly two passes, one per level; both memory maps must
        // exist.
        for (int i = 0; i <= 1; i++) {
            for (Map.Entry<Sector, MemoryLocation> memoryLocationEntry : ai.getEmpire().getMemory().getMemoryMaps().get(i).entrySet()) {

                if (memoryLocationEntry.getValue().hasSettlement() && memoryLocationEntry.getValue().getSettlement().getTypeInt() <= 4 && memoryLocationEntry.getValue().getSettlement().getEmpireId() == empireId) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the first sector in the army's sight square, scanned by x and then by y, that holds
     * a foreign outpost. The owner must have neither treaty type 3 nor type 2 nor access, and the
     * movement check must not report combat there. It returns null when no sector qualifies. The
     * real world map is read, not the empire's memory.
     */
    private static Sector enemyWatchtowerWithinSight(World world, Empire empire, Army army) {
        Map<Sector, Location> mapTiles = world.getMaps().get(army.getLevel());
        Sector sector = army.getSector();

        for (int xMod = sector.getX() - army.getSight(); xMod <= sector.getX() + army.getSight(); xMod++) {
            for (int yMod = sector.getY() - army.getSight(); yMod <= sector.getY() + army.getSight(); yMod++) {
                Sector modSector = new Sector(xMod, yMod);
                Location location = mapTiles.get(modSector);

                // The combat check runs last, so it is only evaluated for outposts that already
                // passed the diplomatic filters.
                if (location != null && location.hasSettlement() && location.getSettlement().getEmpireId() != empire.getId() &&
                        !DiplomaticMethods.isTreatyType(world, empire, location.getSettlement().getEmpireId(), 3) &&
                        !DiplomaticMethods.isTreatyType(world, empire, location.getSettlement().getEmpireId(), 2) &&
                        !DiplomaticMethods.hasAccess(empire, location.getSettlement().getEmpireId()) && SettlementMethods.isOutpost(location.getSettlement())
                        && !MovementMethods.isArmyCombat(world, empire, army, modSector, army.getLevel(), location, world.getEmpires())) {
                    return modSector;
                }
            }
        }

        return null;
    }

    /**
     * Linear search by army id; returns the first landmass that lists the army, or null.
     */
    public static Landmass findLandmass(AI ai, Army army) {
        for (Landmass landmass : ai.getScout().getLandmasses()) {

            if (landmass.getArmies().contains(army.getId())) {
                return landmass;
            }
        }

        return null;
    }

    /**
     * Linear search by fleet id; the first ocean listing the fleet wins, and null means none does.
     */
    public static Ocean findOcean(AI ai, Fleet fleet) {
        for (Ocean ocean : ai.getScout().getOceans()) {

            if (ocean.getFleets().contains(fleet.getId())) {
                return ocean;
            }
        }

        return null;
    }

    /**
     * Matches on the settlement's unique id, and returns the first ocean listing it or null.
     */
    public static Ocean findOcean(AI ai, SettlementAI settlementAI) {
        for (Ocean ocean : ai.getScout().getOceans()) {

            if (ocean.getSettlements().contains(settlementAI.getSettlement().getUniqueId())) {
                return ocean;
            }
        }

        return null;
    }

    /**
     * Picks the best new settlement site on the landmass region reachable from the given sector.
     * It flood-fills remembered land, filters candidates by spacing from own settlements, foreign
     * settlements, pending settle objectives and settlements of empires 101 or 102, then scores
     * the rest. The highest score wins, and the result is null when the landmass is null or no
     * candidate survives.
     */
    public static Sector findSettlementSite(World world, AI ai, Landmass landmass, Sector sector) {
        Sector bestSite = null;
        if (landmass == null) {
            return null;
        }

        Map<Sector, Location> mapTiles = world.getMaps().get(landmass.getLevel());
        Map<Sector, MemoryLocation> memoryMapTiles = ai.getEmpire().getMemory().getMemoryMaps().get(landmass.getLevel());
        // The discovered map holds every reachable sector with its real Location; the frontier
        // list holds sectors waiting to be expanded.
        Map<Sector, Location> discovered = new HashMap<>();
        List<Sector> frontier = new LinkedList<>();

        frontier.add(sector);

        while (frontier.size() > 0) {
            // Expands the frontier sector nearest the start first; the set that ends up discovered
            // does not depend on this order.
            Sector current = getClosestSector(sector, frontier);
            List<Sector> surroundingSectors = getAdjacentLandSectors(current, mapTiles);

            for (Sector surroundingSector : surroundingSectors) {
                // Only sectors present in the memory map may join, but the start sector itself is
                // discovered even if it is unremembered.
                if (memoryMapTiles.containsKey(surroundingSector) && !frontier.contains(surroundingSector) && !discovered.containsKey(surroundingSector)) {
                    frontier.add(surroundingSector);
                }
            }

            // Removing and recording after the neighbour loop keeps the current sector out of the
            // frontier on later passes.
            frontier.remove(current);
            discovered.put(current, mapTiles.get(current));
        }

        // The four -1 sentinels are overwritten by the first discovered sector; the start sector
        // is always discovered, so the bounds are set at least once.
        int largestX = -1, largestY = -1, smallestX = -1, smallestY = -1;

        for (Sector disSector : discovered.keySet()) {
            if (largestY == -1 && largestX == -1 && smallestY == -1 && smallestX == -1) {
                largestY = disSector.getY();
                largestX = disSector.getX();
                smallestY = disSector.getY();
                smallestX = disSector.getX();
            }

            if (disSector.getY() > largestY) {
                largestY = disSector.getY();
            }

            if (disSector.getX() > largestX) {
                largestX = disSector.getX();
            }

            if (disSector.getY() < smallestY) {
                smallestY = disSector.getY();
            }

            if (disSector.getX() < smallestX) {
                smallestX = disSector.getX();
            }
        }

        int bestPoints = -1;

        // Walks the bounding box and skips sectors outside discovered, so only reachable sectors
        // are scored.
        for (int X = smallestX; X <= largestX; X++) {
            for (int Y = smallestY; Y <= largestY; Y++) {
                int points;

                if (discovered.get(new Sector(X, Y)) == null) {
                    continue;
                }

                // A sector with a cave opening is rejected at once and its points stay 0.
                boolean possibleLocation = !discovered.get(new Sector(X, Y)).hasCaveOpening();

                if (possibleLocation) {
                    points = 0;

                    // Points end as the range to the nearest own non-outpost settlement, or 0 when
                    // there is none. For example, with density 4 and settlements at ranges 6 and
                    // 9, points become 6; a settlement at range 3 rejects the site instead.
                    for (int settlementId : landmass.getSettlements()){
                        Settlement ourSettlement = EmpireMethods.getSettlement(ai.getEmpire(), settlementId);

                        if (!SettlementMethods.isOutpost(ourSettlement)) {

                            if (MapMethods.calculateRange(new Sector(X, Y), ourSettlement.getSector()) < ai.getPersonality().getValueSettlementDensity()) {
                                possibleLocation = false;
                            } else if (points == 0) {
                                points = MapMethods.calculateRange(new Sector(X, Y), ourSettlement.getSector());
                            } else if (MapMethods.calculateRange(new Sector(X, Y), ourSettlement.getSector()) < points) {
                                points = MapMethods.calculateRange(new Sector(X, Y), ourSettlement.getSector());
                            }
                        }
                    }
                } else {
                    points = 0;
                }

                if (possibleLocation) {
                    // Rejects the site if any remembered foreign non-outpost settlement lies in
                    // the square of radius density minus one around it.
                    int radiusToCheck = ai.getPersonality().getValueSettlementDensity() - 1;

                    for (int xMod = new Sector(X, Y).getX() - radiusToCheck; xMod <= new Sector(X, Y).getX() + radiusToCheck; xMod++) {
                        for (int yMod = new Sector(X, Y).getY() - radiusToCheck; yMod <= new Sector(X, Y).getY() + radiusToCheck; yMod++) {
                            MemoryLocation enemySettlement = ai.getEmpire().getMemory().getMemoryMaps().get(landmass.getLevel()).get(new Sector(xMod, yMod));

                            if (enemySettlement != null && enemySettlement.hasSettlement() && (enemySettlement.getSettlement().getEmpireId() != ai.getEmpire().getId() &&
                                    !SettlementMethods.isOutpost(enemySettlement.getSettlement()))) {
                                possibleLocation = false;
                            }
                        }
                    }
                }

                if (possibleLocation) {
                    // Targets of pending settle objectives on the same level reserve the same
                    // density radius as existing settlements.
                    for (Objective objective : ai.getObjectives()) {
                        if (objective instanceof ObjectiveSettle) {
                            ObjectiveSettle objectiveSettle = (ObjectiveSettle) objective;

                            if (landmass.getLevel() == objectiveSettle.getLevel()) {
                                if (MapMethods.calculateRange(new Sector(X, Y), objectiveSettle.getSector())
                                        < ai.getPersonality().getValueSettlementDensity()) {
                                    possibleLocation = false;
                                }
                            }
                        }
                    }
                }

                if (possibleLocation) {
                    // Level 0 checks empire 102 and every other level checks empire 101, each with
                    // an inclusive range of 5; an empire that is missing skips its check.
                    if (landmass.getLevel() == 0) {

                        if (EmpireMethods.getEmpire(world.getEmpires(), 102) != null) {
                            for (Settlement darkSettlement : EmpireMethods.getEmpire(world.getEmpires(), 102).getSettlements()) {

                                if (MapMethods.calculateRange(new Sector(X, Y), darkSettlement.getSector()) <= 5) {
                                    possibleLocation = false;
                                }
                            }
                        }
                    } else {
                        if (EmpireMethods.getEmpire(world.getEmpires(), 101) != null) {
                            for (Settlement underSettlement : EmpireMethods.getEmpire(world.getEmpires(), 101).getSettlements()) {
                                if (MapMethods.calculateRange(new Sector(X, Y), underSettlement.getSector()) <= 5) {
                                    possibleLocation = false;
                                }
                            }
                        }
                    }
                }

                if (possibleLocation) {
                    Location location = mapTiles.get(new Sector(X, Y));

                    // Terrain data ids 10 and 11 and tiles with maxPop of 0 never score, even when
                    // they pass every spacing filter.
                    if (location != null && location.getData().id != 10 &&
                            location.getData().id != 11 && location.getData().maxPop > 0) {
                        // Both values are summed over radius 3 around the candidate, using the
                        // empire's view of the region.
                        int pointBasic = MapMethods.regionBasicMaxPopOutput(mapTiles, ai.getEmpire(), new Sector(X, Y), 3);
                        int pointRes = SettlementAIMethods.regionResourceValue(mapTiles, ai.getEmpire(), new Sector(X, Y), 3);
                        pointBasic += pointRes;

                        // Each step of distance to the nearest own settlement costs 150. For
                        // example, basic 2000 plus resources 500 with the nearest settlement at 6
                        // gives 2500 - 900 = 1600, and a coastal tile adds 350 to reach 1950.
                        pointBasic = pointBasic - (points * 150);

                        if (MapMethods.isCoastal(mapTiles, new Sector(X, Y))) {
                            pointBasic += 350;
                        }

                        // Race value 2 gains 350 on terrain ids 70, 80 or 210, and race value 3
                        // gains 350 on ids 30 or 260; both bonuses stack with the coastal bonus.
                        if (ai.getEmpire().getRace().race == 2 &&
                                (location.getData().id == 70 || location.getData().id == 80
                                        || location.getData().id == 210)) {
                            pointBasic += 350;
                        }

                        if (ai.getEmpire().getRace().race == 3 &&
                                (location.getData().id == 30 || location.getData().id == 260)) {
                            pointBasic += 350;
                        }

                        // The product is a double, and Java's compound += truncates it back to
                        // int; a defensive bonus of 1.5 adds 262.
                        if (ai.getEmpire().getReligion().type.equals(WorldData.religions[3]) &&
                                (location.getData().id == 30 || location.getData().id == 70 || location.getData().id == 80
                                        || location.getData().id == 210 || location.getData().id == 260)) {
                            pointBasic += location.getData().defensiveBonus * 175.0;
                        }

                        // The first scored candidate is always taken even if its score is
                        // negative, because -1 is only a sentinel. Later candidates need a
                        // strictly higher score, so ties keep the earliest in x-then-y order.
                        if (bestPoints == -1) {
                            bestSite = new Sector(X, Y);
                            bestPoints = pointBasic;
                        } else if (pointBasic > bestPoints) {
                            bestSite = new Sector(X, Y);
                            bestPoints = pointBasic;
                        }
                    }
                }
            }
        }

        return bestSite;
    }

    /**
     * Lists every influence-map sector in the square around the given sector whose terrain id is
     * not 10 or 11 and whose last scouting is overdue. For example, last scouted 12 with frequency
     * 5 is overdue at turn 18 (17 < 18) but not at turn 17.
     */
    private static List<Sector> findUnpatrolledLand(AI ai, Sector sector, int level, int radiusToCheck, int patrolFrequency) {
        List<Sector> unpatrolledSectors = new ArrayList<>();
        Map<Sector, InfluenceNode> iMap = ai.getInfluenceMaps().get(level);

        for (int X = sector.getX() - radiusToCheck; X <= sector.getX() + radiusToCheck; X++) {
            for (int Y = sector.getY() - radiusToCheck; Y <= sector.getY() + radiusToCheck; Y++) {
                InfluenceNode influenceNode = iMap.get(new Sector(X, Y));

                if (influenceNode != null && influenceNode.getTerrainId() != 10
                        && influenceNode.getTerrainId() != 11 && influenceNode.getLastScouted() + patrolFrequency < ai.getEmpire().getReport().getTurn()) {
                    unpatrolledSectors.add(new Sector(X, Y));
                }
            }
        }

        return unpatrolledSectors;
    }


    /**
     * Flood-fills water (ids 10 or 11) from the start sector, expanding only to sectors within
     * radiusToCheck of the start. Each reached sector whose influence node is water and overdue by
     * patrolFrequency is collected. The start may be a land sector, in which case the fill begins
     * from its water neighbours.
     */
    private static List<Sector> findUnpatrolledOcean(World world, AI ai, Sector sector, int level, int radiusToCheck, int patrolFrequency) {
        Map<Sector, Location> mapTiles = world.getMaps().get(level);
        Map<Sector, InfluenceNode> iMap = ai.getInfluenceMaps().get(level);
        List<Sector> visited = new LinkedList<>();
        List<Sector> toVisit = new LinkedList<>();
        toVisit.add(sector);
        List<Sector> unpatrolledSectors = new LinkedList<>();

        while (toVisit.size() > 0) {
            // Always takes the queued sector nearest the origin; ties go to the earliest queued,
            // and the list is never empty here.
            Sector currentNode = getClosestSector(sector, toVisit);
            List<Sector> surroundingSectors = getAdjacentOceanSectors(currentNode, mapTiles);

            for (Sector sSector : surroundingSectors) {
                // The radius is measured from the original start sector, not from the current
                // node, which bounds the fill to a diamond or square around the start.
                if (!toVisit.contains(sSector) && !visited.contains(sSector) && MapMethods.calculateRange(sector, sSector) <= radiusToCheck) {
                    toVisit.add(sSector);
                } else if (!unpatrolledSectors.contains(currentNode)) {
                    // The 3 by 3 neighbour list includes the current sector when it is water, and
                    // that sector is still queued, so this branch is reached for every water node
                    // and each one is tested once.
                    InfluenceNode influenceNode = iMap.get(currentNode);

                    if (influenceNode != null && (influenceNode.getTerrainId() == 10
                            || influenceNode.getTerrainId() == 11) && influenceNode.getLastScouted() + patrolFrequency < ai.getEmpire().getReport().getTurn()) {
                        unpatrolledSectors.add(currentNode);
                    }
                }
            }

            // Moving the node to visited only after its neighbours are handled keeps the contains
            // checks above correct for the node itself.
            toVisit.remove(currentNode);
            visited.add(currentNode);
        }

        return unpatrolledSectors;
    }

    /**
     * Convenience overload that starts the scan at the landmass origin.
     */
    private static List<Sector> findUnscoutedLand(Landmass landmass, int radiusToCheck, Map<Sector, Location> mapTiles, Map<Sector, MemoryLocation> memoryMapTiles) {
        return findUnscoutedLand(landmass, landmass.getSector(), radiusToCheck, mapTiles, memoryMapTiles);
    }

    /**
     * Flood-fills remembered land within radius of the start and returns the known sectors that
     * touch at least one unremembered land neighbour. The result is the frontier on the known
     * side, not the unknown sectors themselves. As a side effect, every visited sector's cave
     * opening is added to the landmass portals without duplicates. The start sector must exist in
     * mapTiles, since its Location is used directly.
     */
    private static List<Sector> findUnscoutedLand(Landmass landmass, Sector sector, int radiusToCheck, Map<Sector, Location> mapTiles, Map<Sector, MemoryLocation> memoryMapTiles) {
        List<Sector> visited = new LinkedList<>();
        List<Sector> toVisit = new LinkedList<>();
        toVisit.add(sector);
        List<Sector> unscoutedSectors = new LinkedList<>();

        while (toVisit.size() > 0) {
            Sector currentNode = getClosestSector(sector, toVisit);
            Location currentLocation = mapTiles.get(currentNode);

            // Portals are collected during the fill, so portal discovery is bounded by the same
            // radius as the scan.
            if (currentLocation.hasCaveOpening()) {

                if (!landmass.getPortals().contains(currentLocation.getCaveOpening())) {
                    landmass.getPortals().add(currentLocation.getCaveOpening());
                }
            }

            List<Sector> surroundingSectors = getAdjacentLandSectors(currentNode, mapTiles);

            // A remembered neighbour is enqueued if within radius; an unremembered one marks the
            // current node as frontier.
            for (Sector sSector : surroundingSectors) {
                if (memoryMapTiles.containsKey(sSector)) {
                    if (!toVisit.contains(sSector) && !visited.contains(sSector) && MapMethods.calculateRange(sector, sSector) <= radiusToCheck) {
                        toVisit.add(sSector);
                    }
                } else if (!unscoutedSectors.contains(currentNode)) {
                    // The contains check keeps one entry per node even when it has several unknown
                    // neighbours; an unremembered start sector marks itself, because the neighbour
                    // list includes the centre.
                    unscoutedSectors.add(currentNode);
                }
            }

            toVisit.remove(currentNode);
            visited.add(currentNode);
        }

        return unscoutedSectors;
    }

    private static List<Sector> findUnscoutedOcean(Ocean ocean, int radiusToCheck, Map<Sector, Location> mapTiles, Map<Sector, MemoryLocation> memoryMapTiles) {
        return findUnscoutedOcean(ocean, ocean.getSector(), radiusToCheck, mapTiles, memoryMapTiles);
    }

    /**
     * Works like the land scan but over water ids 10 and 11; it records no portals and never
     * dereferences the start Location.
     */
    private static List<Sector> findUnscoutedOcean(Ocean ocean, Sector sector, int radiusToCheck, Map<Sector, Location> mapTiles, Map<Sector, MemoryLocation> memoryMapTiles) {
        List<Sector> visited = new LinkedList<>();
        List<Sector> toVisit = new LinkedList<>();
        toVisit.add(sector);
        List<Sector> unscoutedSectors = new LinkedList<>();

        while (toVisit.size() > 0) {
            Sector currentNode = getClosestSector(sector, toVisit);
            List<Sector> surroundingSectors = getAdjacentOceanSectors(currentNode, mapTiles);

            for (Sector sSector : surroundingSectors) {
                if (memoryMapTiles.containsKey(sSector)) {
                    if (!toVisit.contains(sSector) && !visited.contains(sSector) && MapMethods.calculateRange(sector, sSector) <= radiusToCheck) {
                        toVisit.add(sSector);
                    }
                } else if (!unscoutedSectors.contains(currentNode)) {
                    unscoutedSectors.add(currentNode);
                }
            }

            toVisit.remove(currentNode);
            visited.add(currentNode);
        }

        return unscoutedSectors;
    }

    /**
     * Returns the 3 by 3 block including the centre, keeping tiles with movement cost 0 or more;
     * tiles with cost 0 qualify here even though issueTasks later requires cost above 0 for
     * targets.
     */
    private static List<Sector> getAdjacentLandSectors(Sector current, Map<Sector, Location> mapTiles) {
        List<Sector> adjacentSectors = new LinkedList<>();

        for (int X = current.getX() - 1; X <= current.getX() + 1; X++) {
            for (int Y = current.getY() - 1; Y <= current.getY() + 1; Y++) {
                Location adjacentLocation = mapTiles.get(new Sector(X, Y));

                if (adjacentLocation != null && adjacentLocation.getData().movementCost >= 0) {
                    adjacentSectors.add(new Sector(X, Y));
                }
            }
        }

        return adjacentSectors;
    }

    /**
     * Returns the 3 by 3 block including the centre, keeping only tiles with terrain data id 10 or
     * 11.
     */
    public static List<Sector> getAdjacentOceanSectors(Sector current, Map<Sector, Location> map) {
        List<Sector> adjacentSectors = new LinkedList<>();

        for (int X = current.getX() - 1; X <= current.getX() + 1; X++) {
            for (int Y = current.getY() - 1; Y <= current.getY() + 1; Y++) {
                Location adjacentLocation = map.get(new Sector(X, Y));

                if (adjacentLocation != null) {
                    if (adjacentLocation.getData().id == 10 || adjacentLocation.getData().id == 11) {
                        adjacentSectors.add(new Sector(X, Y));
                    }
                }
            }
        }

        return adjacentSectors;
    }

    /**
     * Returns the sectors in the 3 by 3 block around the current sector holding a foreign
     * settlement of type 4 or lower. The owner must have neither treaty type 3 nor type 2 nor
     * access. The real world map is read, so callers filter by memory themselves.
     */
    private static List<Sector> getAdjacentSettlements(World world, AI ai, Sector current, Map<Sector, Location> mapTiles) {
        List<Sector> settlementSectors = new LinkedList<>();

        for (int X = current.getX() - 1; X <= current.getX() + 1; X++) {
            for (int Y = current.getY() - 1; Y <= current.getY() + 1; Y++) {
                Location adjacentLocation = mapTiles.get(new Sector(X, Y));

                if (adjacentLocation != null && adjacentLocation.hasSettlement()) {
                    if (adjacentLocation.getSettlement().getTypeInt() <= 4 &&
                            ai.getEmpire().getId() != adjacentLocation.getSettlement().getEmpireId() &&
                            !DiplomaticMethods.isTreatyType(world, ai.getEmpire(), adjacentLocation.getSettlement().getEmpireId(), 3) &&
                            !DiplomaticMethods.isTreatyType(world, ai.getEmpire(), adjacentLocation.getSettlement().getEmpireId(), 2) &&
                            !DiplomaticMethods.hasAccess(ai.getEmpire(), adjacentLocation.getSettlement().getEmpireId())) {
                        settlementSectors.add(new Sector(X, Y));
                    }
                }
            }
        }

        return settlementSectors;
    }

    /**
     * Linear scan with a strict comparison, so the earliest of equally near sectors wins; an empty
     * list would yield null, but every caller here passes a non-empty one.
     */
    private static Sector getClosestSector(Sector sector, List<Sector> sectors) {
        Sector closestSector = null;

        for (Sector current : sectors) {
            if (closestSector == null || MapMethods.calculateRange(sector, current) < MapMethods.calculateRange(sector,
                    closestSector)) {
                closestSector = current;
            }
        }

        return closestSector;
    }

    /**
     * Unlike analyzeOceans' radius-bounded scans, this fill has no radius limit, so it covers
     * every remembered water sector connected to the origin. It collects remembered hostile
     * settlements adjacent to any visited sector.
     */
    public static List<Sector> getOceanEnemySettlements(World world, AI ai, Ocean ocean, Map<Sector, Location> mapTiles, Map<Sector, MemoryLocation> memoryMapTiles) {
        Sector sector = ocean.getSector();
        List<Sector> visited = new LinkedList<>();
        List<Sector> toVisit = new LinkedList<>();
        List<Sector> enemySettlements = new LinkedList<>();
        toVisit.add(sector);

        while (toVisit.size() > 0) {
            Sector currentNode = getClosestSector(sector, toVisit);
            List<Sector> surroundingOceanSectors = getAdjacentOceanSectors(currentNode, mapTiles);
            // Settlements are checked around every visited node, the start included, so a
            // settlement next to a coastal origin is also found.
            List<Sector> surroundingSettlementSectors = getAdjacentSettlements(world, ai, currentNode, mapTiles);

            for (Sector osSector : surroundingOceanSectors) {
                if (memoryMapTiles.containsKey(osSector) && !toVisit.contains(osSector) && !visited.contains(osSector)) {
                    toVisit.add(osSector);
                }

            }

            for (Sector ssSector : surroundingSettlementSectors) {
                // Unremembered settlements are ignored, so only what the empire has seen is
                // reported.
                if (memoryMapTiles.containsKey(ssSector) && !enemySettlements.contains(ssSector)) {
                    enemySettlements.add(ssSector);
                }
            }

            toVisit.remove(currentNode);
            visited.add(currentNode);
        }

        return enemySettlements;
    }

    /**
     * Returns a new list of the empire's armies that ArmyMethods.isScout accepts, in the empire's
     * order.
     */
    public static List<Army> identifyScoutArmies(Empire empire) {
        List<Army> scoutArmies = new ArrayList<>();

        for (Army army : empire.getArmies()) {
            if (ArmyMethods.isScout(army)) {
                scoutArmies.add(army);
            }
        }

        return scoutArmies;
    }

    /**
     * First finds the landmass on the start level that contains the start sector, then looks for
     * the best portal from it to the target. The landmass is the first one whose origin is the
     * start sector or reachable from it. Among that landmass's portals on the start level whose
     * exit shares a landmass with the target, it returns the reachable one nearest the start, or
     * null. For example, with reachable portals A at range 7 and B at range 4, A is taken first
     * and B replaces it; if B were also at 7, A would stay.
     */
    public static Portal isSectorsConnectedByPortal(World world, Data gameData, AI ai, Sector sector, int level, Sector targetSector, int targetLevel) {
        Landmass landmass = null;
        for (Landmass currentLandMass : ai.getScout().getLandmasses()) {
            if (currentLandMass.getLevel() != level) {
                continue;
            }

            // The test army is built at the landmass origin, and the path runs from the start
            // sector to that origin over the start level's memory.
            String seq = PathfinderArmy.findPathSequence(world, ai.getEmpire(),
                    PathfinderArmy.testArmy(world, gameData.getCompanyData(), currentLandMass.getSector(),
                            currentLandMass.getLevel()), false, true, sector,
                    currentLandMass.getSector(), world.getMaps().get(currentLandMass.getLevel()),
                    ai.getEmpire().getMemory().getMemoryMaps().get(level));

            // Since && binds tighter than ||, the landmass matches either when the start is its
            // origin on the same level or when the path is non-empty.
            if ((sector.equals(currentLandMass.getSector()) && level == currentLandMass.getLevel()) || seq != null && seq.length() != 0) {
                landmass = currentLandMass;
                break;
            }
        }

        if (landmass == null) {
            return null;
        }

        // Holds the best portal so far; the first branch below fills it and the second only
        // replaces it with a strictly nearer one.
        Portal capitalLevelPortal = null;
        for (Portal portal : landmass.getPortals()) {
            // Portals on other levels, or whose exit cannot reach the target, fall to the final
            // else and are skipped.
            if (capitalLevelPortal == null && portal.getPortalLevel() == level &&
                    isSectorsOnSameLandmass(world, gameData, ai, portal.getExitSector(), portal.getExitLevel(), targetSector, targetLevel)) {
                String seq = PathfinderArmy.findPathSequence(world, ai.getEmpire(),
                        PathfinderArmy.testArmy(world, gameData.getCompanyData(), sector, level), false, true, sector,
                        portal.getPortalSector(), world.getMaps().get(level),
                        ai.getEmpire().getMemory().getMemoryMaps().get(level));

                // An unreachable portal is skipped unless the start sector is the portal sector
                // itself.
                if (!(sector.equals(portal.getPortalSector()) && level == portal.getPortalLevel()) && (seq == null || seq.length() == 0)) {
                    continue;
                }
            } else if (capitalLevelPortal != null && portal.getPortalLevel() == level &&
                    isSectorsOnSameLandmass(world, gameData, ai, portal.getExitSector(), portal.getExitLevel(), targetSector, targetLevel)) {
                String seq = PathfinderArmy.findPathSequence(world, ai.getEmpire(),
                        PathfinderArmy.testArmy(world, gameData.getCompanyData(), sector, level), false, true, sector,
                        portal.getPortalSector(), world.getMaps().get(level),
                        ai.getEmpire().getMemory().getMemoryMaps().get(level));

                // A later portal must be reachable (or stood on) and strictly nearer by range than
                // the current best.
                if (!(sector.equals(portal.getPortalSector()) && level == portal.getPortalLevel()) &&
                        (seq == null || seq.length() == 0 ||
                                MapMethods.calculateRange(sector, portal.getPortalSector()) >=
                                        MapMethods.calculateRange(sector, capitalLevelPortal.getPortalSector()))) {
                    continue;
                }
            } else {
                continue;
            }

            capitalLevelPortal = portal;
        }

        return capitalLevelPortal;
    }

    /**
     * Decides connectivity through a landmass origin used as a hub. Identical sector and level
     * answer true at once. Otherwise, the start must be reachable from some landmass origin on its
     * level, and the target must be on that same level and reachable from the same origin. If no
     * landmass reaches the start, the answer is false.
     */
    public static boolean isSectorsOnSameLandmass(World world, Data gameData, AI ai, Sector sector, int level, Sector targetSector, int targetLevel) {
        if (sector.equals(targetSector) && level == targetLevel) {
            return true;
        }

        Landmass currentLandmass = null;
        for (Landmass landmass : ai.getScout().getLandmasses()) {

            if (landmass.getLevel() != level) {
                continue;
            }

            // The path runs from the landmass origin to the sector, with a test army built at the
            // origin.
            String seq = PathfinderArmy.findPathSequence(world, ai.getEmpire(),
                    PathfinderArmy.testArmy(world, gameData.getCompanyData(), landmass.getSector(),
                            landmass.getLevel()), false, true, landmass.getSector(),
                    sector, world.getMaps().get(landmass.getLevel()),
                    ai.getEmpire().getMemory().getMemoryMaps().get(landmass.getLevel()));

            if ((seq != null && seq.length() != 0) || landmass.getSector().equals(sector)) {
                currentLandmass = landmass;
                break;
            }
        }

        if (currentLandmass == null) {
            return false;
        }

        // The landmass was chosen by the start level, so this simply requires the target to be on
        // that level.
        if (currentLandmass.getLevel() != targetLevel) {
            return false;
        }

        // A second pathfinder call from the same origin to the target decides the answer, with the
        // origin itself also counting as a match.
        String seq = PathfinderArmy.findPathSequence(world, ai.getEmpire(),
                PathfinderArmy.testArmy(world, gameData.getCompanyData(), currentLandmass.getSector(),
                        currentLandmass.getLevel()), false, true, currentLandmass.getSector(),
                targetSector, world.getMaps().get(currentLandmass.getLevel()),
                ai.getEmpire().getMemory().getMemoryMaps().get(currentLandmass.getLevel()));

        if (seq != null && seq.length() != 0) {
            return true;
        } else if (currentLandmass.getSector().equals(targetSector)) {
            return true;
        }

        return false;
    }

    /**
     * Fleet counterpart of isSectorsOnSameLandmass: the start must connect to some ocean origin on
     * its level, and the target must also connect to that origin.
     */
    public static boolean isSectorsOnSameOcean(World world, Data gameData, AI ai, Sector sector, int level, Sector targetSector, int targetLevel) {
        if (sector.equals(targetSector) && level == targetLevel) {
            return true;
        }

        Ocean currentOcean = null;
        for (Ocean ocean : ai.getScout().getOceans()) {

            if (ocean.getLevel() != level) {
                continue;
            }

            String seq = PathfinderFleet.findPathSequence(world, ai.getEmpire(), PathfinderFleet.testFleet(world, gameData.getSquadronData(), ocean.getSector(), ocean.getLevel()),
                    ocean.getSector(),
                    sector, true, world.getMaps().get(ocean.getLevel()), ai.getEmpire().getMemory().getMemoryMaps().get(ocean.getLevel()));

            if ((seq != null && seq.length() != 0) || ocean.getSector().equals(sector)) {
                currentOcean = ocean;
                break;
            }
        }

        if (currentOcean == null) {
            return false;
        }

        if (currentOcean.getLevel() != targetLevel) {
            return false;
        }

        // This check runs from the target to the origin with a test fleet built at the target, the
        // reverse direction of the first search.
        String seq = PathfinderFleet.findPathSequence(world, ai.getEmpire(), PathfinderFleet.testFleet(world, gameData.getSquadronData(), targetSector, currentOcean.getLevel()),
                targetSector,
                currentOcean.getSector(), true, world.getMaps().get(currentOcean.getLevel()), ai.getEmpire().getMemory().getMemoryMaps().get(currentOcean.getLevel()));

        if (seq != null && seq.length() != 0) {
            return true;
        } else if (currentOcean.getSector().equals(targetSector)) {
            return true;
        }

        return false;
    }

    /**
     * True when any single landmass lists both ids; the same id passed twice is true when any
     * landmass lists it.
     */
    public static boolean isSettlementsOnSameLandmass(ScoutAI scoutAI, int settlementOne, int settlementTwo) {
        for (Landmass landmass : scoutAI.getLandmasses()) {
            if (landmass.getSettlements().contains(settlementOne) && landmass.getSettlements().contains(settlementTwo)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Issues at most one task per available scout army, landmass by landmass. The order of
     * preference is: build a watchtower (type 5), approach a visible unguarded foreign outpost
     * (type 0), approach an unexplored cave opening (type 1), then move to a chosen border or
     * patrol sector, then to a random nearby sector. Targets are spaced by minTargetSeparation
     * only among targets issued on the same landmass during this call.
     */
    public static List<Task> issueTasks(World world, AI ai, List<Landmass> landmasses, int minTargetSeparation) {
        List<Task> tasks = new ArrayList<>();
        Empire empire = ai.getEmpire();

        for (Landmass landmass : landmasses) {
            // Reset for each landmass, so scouts on different landmasses may be sent close to one
            // another.
            List<Sector> targetSectors = new ArrayList<>();
            Map<Sector, Location> mapTiles = world.getMaps().get(landmass.getLevel());

            for (int armyId : landmass.getScoutArmies()) {
                Army army = EmpireMethods.getArmy(empire, armyId);

                // Armies with no move points, or already claimed by an objective, get only a log
                // line further down.
                if (army.getMovePoints() > 0 && !ObjectiveMethods.isScoutClaimed(ai, army)) {
                    // The army is renamed from the race-indexed scout name table every time it is
                    // handled here.
                    army.setName(WorldData.scoutName[ai.getEmpire().getRace().race]);

                    // Short-circuiting means buildWatchtower runs only once strength is above 25,
                    // the balance is positive and gold exceeds 1000.
                    if (ArmyMethods.getTotalStrength(army) > 25 && ai.getFinancialAdvisor().getBalance() > 0 && ai.getFinancialAdvisor().getGold() > 1000 &&
                            buildWatchtower(world, ai, army)) {
                        // Clearing the move sequence keeps the army in place for the build.
                        army.setMoveSequence("");
                        tasks.add(new Task(5, army, null, null));
                        LogWriter.outputAI(empire, String.format("Scout army: %d. Receives orders to build a watchtower at sector: %s, level: %d.", army.getId(), army.getSector(), army.getLevel()));
                    } else if (enemyWatchtowerWithinSight(world, empire, army) != null) {
                        // The same search runs again here to obtain the sector; the Task takes the
                        // army but no fleet.
                        Sector sector = enemyWatchtowerWithinSight(world, empire, army);
                        Task task = new Task(0, army, null, null);

                        task.setTargetSector(sector);
                        task.setTargetLevel(army.getLevel());
                        task.setAggressive(false);
                        tasks.add(task);
                        targetSectors.add(sector);
                        LogWriter.outputAI(empire, String.format("Scout army: %d. Found unguarded enemy (empire: %d) watchtower at sector : %s.", army.getId(), world.getMaps().get(army.getLevel()).get(sector).getSettlement().getEmpireId(), sector));
                    } else if (unexploredCaveOpeningWithinSight(world, ai, army) != null) {
                        // Again recomputed for its value; the target is the opening's sector on
                        // the army's own level.
                        Sector sector = unexploredCaveOpeningWithinSight(world, ai, army);
                        Task task = new Task(1, army, null, null);

                        task.setTargetSector(sector);
                        task.setTargetLevel(army.getLevel());
                        task.setAggressive(false);
                        tasks.add(task);
                        targetSectors.add(sector);
                        LogWriter.outputAI(empire, String.format("Scout army: %d. Found unexplored cave opening at sector : %s.", army.getId(), sector));
                    } else {
                        // Shuffles border and patrol sectors together, keeps every sector with
                        // movement cost above 0 at the minimum range from the army, and groups
                        // those by distance to the nearest own settlement. A sector on both lists
                        // appears twice.
                        List<Sector> militaryStrategicSector = new ArrayList<>();
                        Map<Integer, List<Sector>> distanceMap = new HashMap<>();
                        List<Sector> allSectors = new ArrayList<>();
                        allSectors.addAll(landmass.getBorderUnknown());
                        allSectors.addAll(landmass.getPatrolSectors());
                        long seed = System.nanoTime();
                        // The shuffle only changes the order within ties, which decides which tied
                        // sector is taken first later on.
                        Collections.shuffle(allSectors, new Random(seed));

                        int distance = -1;

                        // This keeps all sectors at the smallest range. For example, ranges 3, 5
                        // and 3 leave the two sectors at range 3, and a later sector at range 2
                        // would clear them and start over.
                        for (Sector sSector : allSectors) {
                            if (mapTiles.get(sSector).getData().movementCost > 0 && distance == -1) {
                                distance = MapMethods.calculateRange(army.getSector(), sSector);
                                militaryStrategicSector.add(sSector);
                            } else if (mapTiles.get(sSector).getData().movementCost > 0 && MapMethods.calculateRange(army.getSector(), sSector) < distance) {
                                distance = MapMethods.calculateRange(army.getSector(), sSector);
                                militaryStrategicSector.clear();
                                militaryStrategicSector.add(sSector);
                            } else if (mapTiles.get(sSector).getData().movementCost > 0 && MapMethods.calculateRange(army.getSector(), sSector) == distance) {
                                militaryStrategicSector.add(sSector);
                            }
                        }

                        // Any settlement on the landmass counts here, outposts included; with
                        // none, no grouping happens and this step issues nothing.
                        Sector closestSettlement = null;

                        for (int settlementId : landmass.getSettlements()) {
                            Settlement settlement = EmpireMethods.getSettlement(empire, settlementId);

                            if (closestSettlement == null) {
                                closestSettlement = settlement.getSector();
                            } else if (MapMethods.calculateRange(army.getSector(), settlement.getSector()) < MapMethods.calculateRange(army.getSector(), closestSettlement)) {
                                closestSettlement = settlement.getSector();
                            }
                        }

                        // dtaDistance becomes the smallest settlement distance among the
                        // candidates, or stays -1 when nothing was grouped.
                        int dtaDistance = -1;

                        if (closestSettlement != null) {
                            for (Sector sSector : militaryStrategicSector) {

                                // Candidates are bucketed by their range to that settlement.
                                if (!distanceMap.containsKey(MapMethods.calculateRange(sSector, closestSettlement))) {
                                    List<Sector> sectors = new ArrayList<>();
                                    sectors.add(sSector);
                                    distanceMap.put(MapMethods.calculateRange(sSector, closestSettlement), sectors);

                                    if (dtaDistance == -1) {
                                        dtaDistance = MapMethods.calculateRange(sSector, closestSettlement);
                                    } else if (MapMethods.calculateRange(sSector, closestSettlement) < dtaDistance) {
                                        dtaDistance = MapMethods.calculateRange(sSector, closestSettlement);
                                    }
                                } else {
                                    distanceMap.get(MapMethods.calculateRange(sSector, closestSettlement)).add(sSector);
                                }
                            }
                        }

                        boolean taskIssued = false;

                        // Prefers candidates up to 3 steps farther from the settlement than the
                        // nearest one. For example, with dtaDistance 4 and buckets 4, 6 and 9, it
                        // tries 7 (empty) then 6 and takes the first clear sector there; bucket 9
                        // is never considered.
                        for (int X = dtaDistance + 3; X >= dtaDistance; X--) {
                            if (distanceMap.containsKey(X)) {
                                for (Sector sSector : distanceMap.get(X)) {

                                    if (!taskIssued) {
                                        boolean clearTarget = true;

                                        for (Sector tSector : targetSectors) {
                                            // The check is inclusive: a candidate exactly
                                            // minTargetSeparation away from an earlier target is
                                            // rejected.
                                            if (MapMethods.calculateRange(sSector, tSector) <= minTargetSeparation) {
                                                clearTarget = false;
                                            }
                                        }

                                        if (clearTarget && !taskIssued) {
                                            Task task = new Task(0, army, null, null);

                                            task.setTargetSector(sSector);
                                            task.setTargetLevel(army.getLevel());
                                            task.setAggressive(false);
                                            tasks.add(task);
                                            targetSectors.add(sSector);
                                            LogWriter.outputAI(empire, String.format("Scout army: %d. Found preferred target sector: %s, level: %d, (sector closest to settlement: %d, selected distance to settlement: %d)",
                                                    army.getId(), sSector, army.getLevel(), dtaDistance, X));
                                            taskIssued = true;
                                            // This break leaves only the bucket loop; taskIssued
                                            // stops the remaining buckets from issuing again.
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Falls back to the first unshuffled border sector that keeps the
                        // separation, with no movement cost check.
                        if (!taskIssued) {
                            for (Sector sSector : landmass.getBorderUnknown()) {
                                boolean clearTarget = true;

                                for (Sector tSector : targetSectors) {
                                    if (MapMethods.calculateRange(sSector, tSector) <= minTargetSeparation) {
                                        clearTarget = false;
                                    }
                                }

                                if (clearTarget && !taskIssued) {
                                    Task task = new Task(0, army, null, null);
                                    task.setTargetSector(sSector);
                                    task.setTargetLevel(army.getLevel());
                                    task.setAggressive(false);
                                    tasks.add(task);
                                    targetSectors.add(sSector);
                                    LogWriter.outputAI(empire, String.format("Scout army: %d. Took first possible target sector: %s", army.getId(), sSector));
                                    taskIssued = true;
                                    break;
                                }
                            }
                        }

                        // As a last resort, samples random sectors until one with positive
                        // movement cost turns up, then issues a task only if the pathfinder
                        // returns a non-empty sequence.
                        if (!taskIssued) {
                            Random rand = new Random();
                            Sector movePointSector = null;

                            while (movePointSector == null) {
                                // nextInt(11) yields 0 to 10, so each offset runs from -5 to +5
                                // and the sample comes from an 11 by 11 square.
                                int randSectorX = army.getSector().getX() - 5 + rand.nextInt(11);
                                int randSectorY = army.getSector().getY() - 5 + rand.nextInt(11);
                                Location location = world.getMaps().get(army.getLevel()).get(new Sector(randSectorX, randSectorY));

                                if (location != null) {
                                    if (location.getData().movementCost > 0) {
                                        movePointSector = new Sector(randSectorX, randSectorY);
                                    }
                                }
                            }

                            // This is the only call here that uses the real army, with both flags
                            // true, rather than a test army.
                            String sequence = PathfinderArmy.findPathSequence(world, empire, army, true, true, army.getSector(), movePointSector, world.getMaps().get(army.getLevel()), empire.getMemory().getMemoryMaps().get(army.getLevel()));

                            if (!sequence.equals("")) {
                                Task task = new Task(0, army, null, null);

                                task.setTargetSector(movePointSector);
                                task.setTargetLevel(army.getLevel());
                                task.setAggressive(false);
                                tasks.add(task);
                                targetSectors.add(movePointSector);
                                LogWriter.outputAI(empire, String.format("Scout army: %d. Move to random sector: %s", army.getId(), movePointSector));
                            }
                        } else if (!taskIssued) {
                            LogWriter.outputAI(empire, String.format("Scout army: %d. No task has been issued.", army.getId()));
                        }
                    }
                } else if (!ObjectiveMethods.isScoutClaimed(ai, army)) {
                    // Reached when the army is unclaimed but has no move points left.
                    LogWriter.outputAI(empire, String.format("Scout army: %d. Scout has no movement points.", army.getId()));
                } else {
                    LogWriter.outputAI(empire, String.format("Scout army: %d. Scout is claimed by another objective.", army.getId()));
                }
            }
        }

        return tasks;
    }

    /**
     * Counts the settlement entries of non-patrol standing-fleet objectives whose settlement id
     * belongs to the landmass and whose squadron queue is not empty; a settlement listed by two
     * such objectives counts twice.
     */
    public static int navalFleetUnderConstruction(AI ai, Landmass landmass) {
        int result = 0;

        for (Objective objective : ai.getObjectives()) {

            if (objective instanceof ObjectiveStandingFleet) {
                ObjectiveStandingFleet objectiveStandingFleet = (ObjectiveStandingFleet) objective;
                if (!objectiveStandingFleet.getPatrol()) {

                    for (SettlementAI settlementAI : objectiveStandingFleet.getSettlementAIs()) {

                        if (landmass.getSettlements().contains(settlementAI.getSettlement().getId()) &&
                                settlementAI.getSettlement().getSquadronQueue().size() > 0) {
                            result++;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Unbounded fill over remembered water connected to the origin; the returned visited list
     * includes the origin itself.
     */
    public static List<Sector> oceanSize(Ocean ocean, Map<Sector, Location> mapTiles, Map<Sector, MemoryLocation> memoryMapTiles) {
        Sector sector = ocean.getSector();
        List<Sector> visited = new LinkedList<>();
        List<Sector> toVisit = new LinkedList<>();
        toVisit.add(sector);

        while (toVisit.size() > 0) {
            Sector currentNode = getClosestSector(sector, toVisit);
            List<Sector> surroundingSectors = getAdjacentOceanSectors(currentNode, mapTiles);

            for (Sector sSector : surroundingSectors) {
                if (memoryMapTiles.containsKey(sSector) && !toVisit.contains(sSector) && !visited.contains(sSector)) {
                    toVisit.add(sSector);
                }
            }

            toVisit.remove(currentNode);
            visited.add(currentNode);
        }

        return visited;
    }

    /**
     * Gives each fleet of the patrol objective at most one task per call. For the ocean that lists
     * the fleet, it first tries to attack the weakest sighted hostile sector within the patrol
     * radius of the nearest own non-outpost settlement. Otherwise it patrols the nearest eligible
     * border or patrol sector, or returns to that settlement. A fleet that ends without a task has
     * its movement cleared.
     */
    public static void patrolFleets(World world, Data gameData, AI ai) {
        // Shared by every fleet in this call, so no two fleets get the same target sector.
        List<Sector> attackSequenceTargets = new ArrayList<>();
        ObjectiveFleetPatrol objectiveFleetPatrol = ObjectiveMethods.getObjectiveFleetPatrol(ai);

        if (objectiveFleetPatrol != null) {
            for (Fleet fleet : objectiveFleetPatrol.getFleets()) {
                // Galleys only accept attack targets that have land within the fleet's sight.
                boolean galley = FleetMethods.isGalley(fleet);
                boolean taskIssued = false;

                // Every ocean listing the fleet is visited, but taskIssued stops a second task
                // once one is set.
                for (Ocean ocean : ai.getScout().getOceans()) {

                    if (ocean.getFleets().contains(fleet.getId())) {
                        Settlement relevantSettlement = null;

                        // Keeps the own non-outpost settlement nearest the fleet, with ties
                        // keeping the earlier one; null settlements are skipped.
                        for (int settlementId : ocean.getSettlements()) {
                            Settlement settlement = EmpireMethods.getSettlement(ai.getEmpire(), settlementId);

                            if (settlement != null && !SettlementMethods.isOutpost(settlement) &&
                                    (relevantSettlement == null || MapMethods.calculateRange(fleet.getSector(), relevantSettlement.getSector()) >
                                            MapMethods.calculateRange(fleet.getSector(), settlement.getSector()))) {
                                relevantSettlement = settlement;
                            }
                        }

                        // The map includes zero-strength entries, which the selection below
                        // excludes by requiring a positive value.
                        Map<Sector, Integer> enemyFleets = enemyFleetStrengthWithinSight(world, ai, fleet);

                        if (!taskIssued) {
                            if (!enemyFleets.isEmpty()) {
                                // The patrol radius is the personality's scout radius.
                                int loopDistance = patrolRadiusFleets(ai);
                                Sector attackSequenceSector = null;
                                int attackSequenceStrength = 0;

                                // HashMap order is unspecified, so which entry seeds the choice is
                                // arbitrary. The first entry with positive strength is taken, and
                                // after that any entry with a lower positive value replaces it. Galleys
                                // only consider sectors that have land within the fleet's sight.
                                for (Map.Entry<Sector, Integer> sectorIntegerEntry : enemyFleets.entrySet()) {
                                    boolean checkPatrolRadius = false;

                                    // With no settlement on this ocean, every sighted sector
                                    // passes the radius test.
                                    if (relevantSettlement == null || (relevantSettlement != null &&
                                            MapMethods.calculateRange(relevantSettlement.getSector(), sectorIntegerEntry.getKey()) <= loopDistance)) {
                                        checkPatrolRadius = true;
                                    }

                                    if (galley && !MapMethods.isLandInSight(world.getMaps().get(fleet.getLevel()), sectorIntegerEntry.getKey(), fleet.getSight())) {
                                        checkPatrolRadius = false;
                                    }

                                    if (checkPatrolRadius && !attackSequenceTargets.contains(sectorIntegerEntry.getKey()) && attackSequenceSector == null && sectorIntegerEntry.getValue() > 0) {
                                        attackSequenceSector = sectorIntegerEntry.getKey();
                                        attackSequenceStrength = sectorIntegerEntry.getValue();
                                    } else if (checkPatrolRadius && !attackSequenceTargets.contains(sectorIntegerEntry.getKey()) && sectorIntegerEntry.getValue() > 0 && sectorIntegerEntry.getValue() < attackSequenceStrength) {
                                        attackSequenceSector = sectorIntegerEntry.getKey();
                                        attackSequenceStrength = sectorIntegerEntry.getValue();
                                    }
                                }

                                if (attackSequenceSector != null) {
                                    // Attack tasks are type 0 with the fleet set and are
                                    // aggressive; they go directly into the AI's task list rather
                                    // than being returned.
                                    Task task = new Task(0, null, fleet, null);
                                    task.setTargetSector(attackSequenceSector);
                                    task.setTargetLevel(fleet.getLevel());
                                    task.setAggressive(true);
                                    ai.getTasks().add(task);
                                    attackSequenceTargets.add(attackSequenceSector);
                                    taskIssued = true;
                                    LogWriter.outputAI(ai.getEmpire(), String.format("Patrol fleet: %d (strength: %d). Ordered to move toward enemy fleet strength (%d) at sector: %s.", fleet.getId(), AIMethods.calculateFleetStrength(fleet), attackSequenceStrength, attackSequenceSector));
                                }
                            }
                        }

                        // The candidates gathered below, and the single sector finally chosen from
                        // them.
                        List<Sector> patrolSectors = new ArrayList<>();
                        Sector mostDistantPatrolSector = null;

                        if (!taskIssued && relevantSettlement != null) {
                            List<Sector> patrolAndBorderSectors = new ArrayList<>();
                            patrolAndBorderSectors.addAll(ocean.getBorderUnknown());
                            patrolAndBorderSectors.addAll(ocean.getPatrolSectors());

                            // Only border and patrol sectors within the patrol radius of the
                            // settlement and within 10 of the fleet are examined.
                            for (Sector patrolSector : patrolAndBorderSectors) {

                                if (MapMethods.calculateRange(relevantSettlement.getSector(), patrolSector) <= patrolRadiusFleets(ai) &&
                                        MapMethods.calculateRange(fleet.getSector(), patrolSector) <= maximumPatrolRangeCheckFleet) {
                                    Location location = world.getMaps().get(fleet.getLevel()).get(patrolSector);

                                    if (location != null) {
                                        boolean possibility = false;

                                        // A sector qualifies if it is water (id 10 or 11) or holds
                                        // a settlement that is ours or covered by access.
                                        if (location.getData().id == 10 || location.getData().id == 11) {
                                            possibility = true;
                                        } else if (location.hasSettlement() && (fleet.getEmpireId() == location.getSettlement().getEmpireId() ||
                                                DiplomaticMethods.hasAccess(ai.getEmpire(), location.getSettlement().getEmpireId()))) {
                                            possibility = true;
                                        }

                                        // The path is computed before the qualification is
                                        // checked, and an empty sequence means the sector is
                                        // unreachable.
                                        String sequence = PathfinderFleet.findPathSequence(world, ai.getEmpire(), fleet, fleet.getSector(), patrolSector, true,
                                                world.getMaps().get(fleet.getLevel()), ai.getEmpire().getMemory().getMemoryMaps().get(fleet.getLevel()));

                                        if (possibility && !sequence.isEmpty() && MapMethods.calculateRange(relevantSettlement.getSector(), patrolSector) <= patrolRadiusFleets(ai) &&
                                                !attackSequenceTargets.contains(patrolSector)) {
                                            patrolSectors.add(patrolSector);
                                        }
                                    }
                                }
                            }

                            if (patrolSectors.size() > 0) {
                                // The loop keeps the sector with the smallest range from the
                                // fleet, with ties keeping the earlier one, despite the variable's
                                // name.
                                for (Sector psSector : patrolSectors) {
                                    if (mostDistantPatrolSector == null || MapMethods.calculateRange(fleet.getSector(), mostDistantPatrolSector) >
                                            MapMethods.calculateRange(fleet.getSector(), psSector)) {
                                        mostDistantPatrolSector = psSector;
                                    }
                                }

                                if (mostDistantPatrolSector != null) {
                                    Task task = new Task(0, null, fleet, null);
                                    task.setTargetSector(mostDistantPatrolSector);
                                    task.setTargetLevel(fleet.getLevel());
                                    task.setAggressive(true);
                                    ai.getTasks().add(task);
                                    attackSequenceTargets.add(mostDistantPatrolSector);
                                    taskIssued = true;
                                    LogWriter.outputAI(ai.getEmpire(), String.format("Patrol fleet: %d (strength: %d). Ordered to patrol sector: %s (distance from nearest settlement: %d).",
                                            fleet.getId(), AIMethods.calculateFleetStrength(fleet), mostDistantPatrolSector, MapMethods.calculateRange(relevantSettlement.getSector(), mostDistantPatrolSector)));
                                }
                            } else {
                                // A fleet already at its settlement only has its movement cleared;
                                // taskIssued stays false, so the final block below also runs for
                                // it.
                                if (fleet.getSector().equals(relevantSettlement.getSector())) {
                                    fleet.setMoveSequence("");
                                    LogWriter.outputAI(ai.getEmpire(), String.format("Patrol fleet: %d (strength: %d). All movement orders are cancelled.",
                                            fleet.getId(), AIMethods.calculateFleetStrength(fleet)));
                                } else {
                                    // Otherwise the fleet is sent back to the settlement with an
                                    // aggressive type-0 task.
                                    Task task = new Task(0, null, fleet, null);
                                    task.setTargetSector(relevantSettlement.getSector());
                                    task.setTargetLevel(fleet.getLevel());
                                    task.setAggressive(true);
                                    ai.getTasks().add(task);
                                    taskIssued = true;
                                    LogWriter.outputAI(ai.getEmpire(), String.format("Patrol fleet: %d (strength: %d). Moving back to settlement %d located at sector: %s.",
                                            fleet.getId(), AIMethods.calculateFleetStrength(fleet), relevantSettlement.getUniqueId(), relevantSettlement.getSector()));
                                }
                            }
                        }
                    }
                }

                // Also reached when no ocean lists the fleet, or when its ocean has no non-outpost
                // settlement and no attack target.
                if (!taskIssued) {
                    fleet.setMoveSequence("");
                    LogWriter.outputAI(ai.getEmpire(), String.format("Patrol fleet: %d (strength: %d). No ocean could be found for this fleet.", fleet.getId(), AIMethods.calculateFleetStrength(fleet)));
                }
            }

            // The summary lists every sector targeted by attack or patrol in this call; return
            // trips to a settlement are not included.
            String data = "<br>The following ocean sectors has been targetted: ";
            for (Sector s : attackSequenceTargets) {
                data += s + ", ";
            }

            LogWriter.outputAI(ai.getEmpire(), data);
        } else {
            LogWriter.outputAI(ai.getEmpire(), String.format("AI has no patrol fleets."));
        }
    }

    /**
     * Fleets reuse the scout radius from the personality as their patrol radius.
     */
    private static int patrolRadiusFleets(AI ai) {
        return ai.getPersonality().getValueScoutRadius();
    }

    /**
     * Counts the fleets of all patrol objectives on the ocean's level for which the fleet
     * pathfinder toward the ocean origin returns a non-null sequence; only null excludes a fleet.
     */
    public static int patrolFleetsOnOcean(World world, AI ai, Ocean ocean) {
        int patrolFleets = 0;

        for (Objective objective : ai.getObjectives()) {

            if (objective instanceof ObjectiveFleetPatrol) {

                for (Fleet fleet : ((ObjectiveFleetPatrol) objective).getFleets()) {

                    if (fleet.getLevel() == ocean.getLevel() &&
                            PathfinderFleet.findPathSequence(world, ai.getEmpire(), fleet, fleet.getSector(), ocean.getSector(),
                                    true, world.getMaps().get(fleet.getLevel()), ai.getEmpire().getMemory().getMemoryMaps().get(fleet.getLevel())) != null) {
                        patrolFleets++;
                    }
                }
            }
        }

        return patrolFleets;
    }

    /**
     * Patrol counterpart of navalFleetUnderConstruction: it counts queued settlement entries of
     * patrol standing-fleet objectives that belong to this ocean.
     */
    public static int patrolFleetUnderConstruction(AI ai, Ocean ocean) {
        int result = 0;

        for (Objective objective : ai.getObjectives()) {
            if (objective instanceof ObjectiveStandingFleet) {
                ObjectiveStandingFleet objectiveStandingFleet = (ObjectiveStandingFleet) objective;
                if (objectiveStandingFleet.getPatrol()) {

                    for (SettlementAI settlementAI : objectiveStandingFleet.getSettlementAIs()) {

                        if (ocean.getSettlements().contains(settlementAI.getSettlement().getId()) &&
                                settlementAI.getSettlement().getSquadronQueue().size() > 0) {
                            result++;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * For oceans with at least one non-outpost settlement, compares wanted patrol fleets with have
     * = fleets on the ocean + fleets under construction. Wanted above 3 × have asks with priority
     * 30, above 2 × have with 20, and above have with 10. For example, with have 2: wanted 7 gives
     * 30, wanted 5 gives 20, wanted 3 gives 10.
     */
    public static void requestMorePatrolFleets(World world, AI ai, List<Ocean> oceans) {
        for (Ocean ocean : oceans) {
            boolean populatedSettlement = false;

            // A single non-outpost settlement is enough; outposts alone never trigger a request.
            for (int settlementId : ocean.getSettlements()) {
                if (!SettlementMethods.isOutpost(EmpireMethods.getSettlement(ai.getEmpire(), settlementId))) {
                    populatedSettlement = true;
                }
            }

            if (populatedSettlement) {
                int fleetsUnderConstruction = patrolFleetUnderConstruction(ai, ocean);
                Request request = null;

                // patrolFleetsOnOcean is recomputed in each tier, with its pathfinding, rather
                // than stored once; with have 0, any positive wanted count lands in the first
                // tier.
                if (ocean.getWantedPatrolFleets() > ((patrolFleetsOnOcean(world, ai, ocean) + fleetsUnderConstruction) * 3)) {
                    request = new Request(14, 30);
                } else if (ocean.getWantedPatrolFleets() > (patrolFleetsOnOcean(world, ai, ocean) + fleetsUnderConstruction) * 2) {
                    request = new Request(14, 20);
                } else if (ocean.getWantedPatrolFleets() > patrolFleetsOnOcean(world, ai, ocean) + fleetsUnderConstruction) {
                    request = new Request(14, 10);
                }

                if (request != null) {
                    LogWriter.outputAI(ai.getEmpire(), String.format("Ocean: %s (level: %d) request (priority: %d) created for more patrol fleets.", ocean.getSector(), ocean.getLevel(), request.getPriority()));
                    ai.getRequests().add(request);
                }
            }
        }
    }

    /**
     * Uses the same three tiers as the fleet requests, but for scouts, with have = scout armies on
     * the landmass + scouts en route. For example, wanted 4 with one scout and none en route gives
     * 4 > 3, so priority 30.
     */
    public static void requestMoreScouts(AI ai, List<Landmass> landmasses) {
        for (Landmass landmass : landmasses) {
            int scoutsOnRoute = scoutsOnrouteToLandmass(ai, landmass);
            Request request = null;

            if (landmass.getWantedScouts() > ((landmass.getScoutArmies().size() + scoutsOnRoute) * 3)) {
                request = new Request(0, 30);
            } else if (landmass.getWantedScouts() > (landmass.getScoutArmies().size() + scoutsOnRoute) * 2) {
                request = new Request(0, 20);
            } else if (landmass.getWantedScouts() > landmass.getScoutArmies().size() + scoutsOnRoute) {
                request = new Request(0, 10);
            }

            if (request != null) {
                // A landmass without any non-outpost settlement has its request lowered to
                // priority 10, whatever tier it reached.
                boolean haveAnySettlement = false;

                for (int settlementId : landmass.getSettlements()) {
                    if (!SettlementMethods.isOutpost(EmpireMethods.getSettlement(ai.getEmpire(), settlementId))) {
                        haveAnySettlement = true;
                    }
                }

                if (!haveAnySettlement) {
                    request.setPriority(10);
                }
            }

            if (request != null) {
                LogWriter.outputAI(ai.getEmpire(), String.format("Landmass: %s (level: %d) request (priority: %d) created for more scouts.", landmass.getSector(), landmass.getLevel(), request.getPriority()));
                ai.getRequests().add(request);
            }
        }
    }

    /**
     * Counts send-scout objectives whose target sector and level equal this landmass's origin; a
     * scout sent to any other sector of the landmass is not counted.
     */
    public static int scoutsOnrouteToLandmass(AI ai, Landmass landmass) {
        int result = 0;

        for (Objective objective : ai.getObjectives()) {

            if (objective instanceof ObjectiveSendScout) {
                ObjectiveSendScout objectiveSendScout = (ObjectiveSendScout) objective;

                if (objectiveSendScout.getSector().equals(landmass.getSector()) && objectiveSendScout.getLevel() == landmass.getLevel()) {
                    result++;
                }
            }
        }

        return result;
    }

    /**
     * Returns the first cave opening in the army's sight square, scanned by x and then by y, whose
     * exit sector is not yet in memory for the exit level. A foreign nation present on the tile
     * under treaty type 3 rules the opening out.
     */
    private static Sector unexploredCaveOpeningWithinSight(World world, AI ai, Army army) {
        Map<Sector, Location> mapTiles = world.getMaps().get(army.getLevel());
        Sector sector = army.getSector();

        for (int xMod = sector.getX() - army.getSight(); xMod <= sector.getX() + army.getSight(); xMod++) {
            for (int yMod = sector.getY() - army.getSight(); yMod <= sector.getY() + army.getSight(); yMod++) {
                Location location = mapTiles.get(new Sector(xMod, yMod));

                if (location != null && location.hasCaveOpening()) {
                    boolean accessToRegion = true;

                    // Only nations other than our own are checked; a tile with no present nations
                    // is always accessible.
                    if (location.hasPresentNations()) {

                        for (int presentNation : location.getPresentNations()) {

                            if (presentNation != ai.getEmpire().getId() &&
                                    DiplomaticMethods.isTreatyType(world, ai.getEmpire(), presentNation, 3)) {
                                accessToRegion = false;
                            }
                        }
                    }

                    if (accessToRegion && !ai.getEmpire().getMemory().getMemoryMaps().get(location.getCaveOpening().getExitLevel()).containsKey(location.getCaveOpening().getExitSector())) {
                        return new Sector(xMod, yMod);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Runs three passes over the landmass list and returns the same list, changed in place. First,
     * duplicates and connected entries are removed, keeping the earliest. Then each settlement and
     * each army joins the first landmass on its level whose origin it stands on or can reach by
     * pathfinder. When none fits, a new landmass is created at its sector.
     */
    public static List<Landmass> updateLandmasses(World world, Empire empire, List<Landmass> landmasses, Map<String, CompanyData> companyMap) {
        List<Landmass> doublets = new ArrayList<>();
        List<Landmass> originals = new ArrayList<>();

        landmassLoop:
        for (Landmass landmass : landmasses) {

            // The first landmass becomes the first original; every later one is compared against
            // the originals kept so far.
            if (originals.isEmpty()) {
                originals.add(landmass);
            } else {

                for (Landmass other : originals) {

                    if (landmass.equals(other)) {
                        doublets.add(landmass);
                    } else if (other.getLevel() == landmass.getLevel()) {
                        // A landmass counts as a doublet when it equals an original, or when it is
                        // on the same level and either has a non-empty path to it or lies at range
                        // exactly 1.
                        if (PathfinderArmy.findPathSequence(world, empire, PathfinderArmy.testArmy(world, companyMap,
                                landmass.getSector(), landmass.getLevel()), false, true, landmass.getSector(),
                                other.getSector(), world.getMaps().get(landmass.getLevel()),
                                empire.getMemory().getMemoryMaps().get(landmass.getLevel())).length() > 0) {
                            doublets.add(landmass);
                        } else if (MapMethods.calculateRange(landmass.getSector(), other.getSector()) == 1) {
                            doublets.add(landmass);
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }

                    // After any doublet match the landmass is not added to the originals, so only
                    // the earliest entry of a connected group survives.
                    continue landmassLoop;
                }

                originals.add(landmass);
            }
        }

        // Removal happens after the scan so the list is not modified while being iterated; it
        // matches by equals.
        for (Landmass doublet : doublets) {
            landmasses.remove(doublet);
            LogWriter.outputAI(empire, String.format("<i><b>Landmass: %s (level: %d)</b></i> - Landmass removed (doublet)!", doublet.getSector(), doublet.getLevel()));
        }

        // A landmass created for one settlement joins the list at once, so later settlements and
        // armies can attach to it.
        settlementLoop:
        for (Settlement settlement : empire.getSettlements()) {
            for (Landmass landmass : landmasses) {

                if (landmass.getLevel() == settlement.getLevel()) {
                    String sequence = PathfinderArmy.findPathSequence(world, empire, PathfinderArmy.testArmy(world, companyMap,
                            settlement.getSector(), settlement.getLevel()), false, true,
                            settlement.getSector(), landmass.getSector(), world.getMaps().get(settlement.getLevel()),
                            empire.getMemory().getMemoryMaps().get(settlement.getLevel()));

                    // Standing on the origin counts even when the pathfinder returns nothing,
                    // because a path to one's own sector may be empty.
                    if (settlement.getSector().equals(landmass.getSector())) {
                        landmass.addSettlement(settlement);
                    } else if (sequence != null && sequence.length() > 0) {
                        landmass.addSettlement(settlement);
                    } else {
                        continue;
                    }

                    continue settlementLoop;
                }
            }

            // A new landmass takes the region id of the settlement's tile, with the settlement's
            // sector as its origin.
            Landmass landmass = new Landmass(world.getMaps().get(settlement.getLevel()).get(settlement.getSector()).getRegionId(), settlement.getSector(), settlement.getLevel());
            landmass.addSettlement(settlement);
            landmasses.add(landmass);
        }

        // Armies follow the same first-fit rule after all settlements are placed, so they can join
        // landmasses created in the settlement pass.
        armyLoop:
        for (Army army : empire.getArmies()) {
            for (Landmass landmass : landmasses) {

                if (landmass.getLevel() == army.getLevel()) {
                    String sequence = PathfinderArmy.findPathSequence(world, empire, PathfinderArmy.testArmy(world, companyMap,
                            army.getSector(), army.getLevel()), false, true,
                            army.getSector(), landmass.getSector(), world.getMaps().get(army.getLevel()),
                            empire.getMemory().getMemoryMaps().get(army.getLevel()));

                    if (army.getSector().equals(landmass.getSector())) {
                        landmass.addArmy(army);
                    } else if (sequence != null && sequence.length() > 0) {
                        landmass.addArmy(army);
                    } else {
                        continue;
                    }

                    continue armyLoop;
                }
            }

            Landmass landmass = new Landmass(world.getMaps().get(army.getLevel()).get(army.getSector()).getRegionId(), army.getSector(), army.getLevel());
            landmass.addArmy(army);
            landmasses.add(landmass);
        }

        return landmasses;
    }

    /**
     * Mirrors updateLandmasses with the fleet pathfinder. One difference: a settlement that
     * reaches no ocean founds a new one only if it is coastal, whereas an unplaced fleet always
     * founds one.
     */
    public static List<Ocean> updateOceans(World world, Empire empire, List<Ocean> oceans, Map<String, SquadronData> squadronMap) {
        List<Ocean> doublets = new ArrayList<>();
        List<Ocean> originals = new ArrayList<>();

        oceanLoop:
        for (Ocean ocean : oceans) {

            if (originals.isEmpty()) {
                originals.add(ocean);
            } else {

                for (Ocean other : originals) {

                    if (ocean.equals(other)) {
                        doublets.add(ocean);
                    } else if (other.getLevel() == ocean.getLevel()) {
                        // Reachability uses a test fleet built at this ocean's origin, searching
                        // toward the other origin on the same level.
                        if (PathfinderFleet.findPathSequence(world, empire, PathfinderFleet.testFleet(world, squadronMap,
                                ocean.getSector(), ocean.getLevel()), ocean.getSector(), other.getSector(), true,
                                world.getMaps().get(ocean.getLevel()), empire.getMemory().getMemoryMaps().get(ocean.getLevel())).length() > 0) {
                            doublets.add(ocean);
                        } else if (MapMethods.calculateRange(ocean.getSector(), other.getSector()) == 1) {
                            doublets.add(ocean);
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }

                    continue oceanLoop;
                }

                originals.add(ocean);
            }
        }

        // Doublets are removed after the scan and each removal is logged.
        for (Ocean doublet : doublets) {
            oceans.remove(doublet);
            LogWriter.outputAI(empire, String.format("<i><b>Ocean: %s (level: %d)</b></i> - Ocean removed (doublet)!", doublet.getSector(), doublet.getLevel()));
        }

        // A settlement attaches to the first ocean on its level whose origin it stands on or
        // reaches; new oceans join the list at once.
        settlementLoop:
        for (Settlement settlement : empire.getSettlements()) {
            for (Ocean ocean : oceans) {

                if (ocean.getLevel() == settlement.getLevel()) {
                    String sequence = PathfinderFleet.findPathSequence(world, empire, PathfinderFleet.testFleet(world, squadronMap,
                            settlement.getSector(), settlement.getLevel()), settlement.getSector(), ocean.getSector(), true,
                            world.getMaps().get(settlement.getLevel()), empire.getMemory().getMemoryMaps().get(settlement.getLevel()));

                    if (settlement.getSector().equals(ocean.getSector())) {
                        ocean.addSettlement(settlement);
                    } else if (sequence != null && sequence.length() > 0) {
                        ocean.addSettlement(settlement);
                    } else {
                        continue;
                    }

                    continue settlementLoop;
                }
            }

            // Inland settlements that reach no ocean are left without one rather than creating a
            // new ocean.
            if (MapMethods.isCoastal(world.getMaps().get(settlement.getLevel()), settlement.getSector())) {
                Ocean ocean = new Ocean(world.getMaps().get(settlement.getLevel()).get(settlement.getSector()).getRegionId(), settlement.getSector(), settlement.getLevel());
                ocean.addSettlement(settlement);
                oceans.add(ocean);
                LogWriter.outputAI(empire, String.format("<i><b>Ocean added: %s (level: %d)</b></i>", ocean.getSector(), ocean.getLevel()));
            }
        }

        fleetLoop:
        for (Fleet fleet : empire.getFleets()) {
            for (Ocean ocean : oceans) {

                if (ocean.getLevel() == fleet.getLevel()) {
                    String sequence = PathfinderFleet.findPathSequence(world, empire, PathfinderFleet.testFleet(world, squadronMap,
                            fleet.getSector(), fleet.getLevel()), fleet.getSector(), ocean.getSector(), true,
                            world.getMaps().get(fleet.getLevel()), empire.getMemory().getMemoryMaps().get(fleet.getLevel()));

                    if (fleet.getSector().equals(ocean.getSector())) {
                        ocean.addFleet(fleet);
                    } else if (sequence != null && sequence.length() > 0) {
                        ocean.addFleet(fleet);
                    } else {
                        continue;
                    }

                    continue fleetLoop;
                }
            }

            // The fleet's own sector becomes the origin of the new ocean, with the region id of
            // that tile.
            Ocean ocean = new Ocean(world.getMaps().get(fleet.getLevel()).get(fleet.getSector()).getRegionId(), fleet.getSector(), fleet.getLevel());
            ocean.addFleet(fleet);
            oceans.add(ocean);
            LogWriter.outputAI(empire, String.format("<i><b>Ocean added: %s (level: %d)</b></i>", ocean.getSector(), ocean.getLevel()));
        }


        return oceans;
    }
}
