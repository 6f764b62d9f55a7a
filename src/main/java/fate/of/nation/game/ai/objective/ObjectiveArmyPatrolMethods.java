/*
 * Assigns orders each turn to the armies held by a patrol objective. process first tops up the
 * objective from the army reserve, up to a count based on the empire's bonus and its settlement
 * types. It then walks each patrol army that a scouted landmass lists and gives it at most one
 * order, tried in priority order: return to reinforce, hunt a nearby enemy, patrol a sector near
 * the nearest settlement, or move at random. A single targetedSectors list is shared by all armies
 * within one call, so later armies avoid sectors that earlier ones already claimed. Radii and
 * wanted counts shrink for vassal empires.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.AIMethods;
import fate.of.nation.game.ai.InfluenceNode;
import fate.of.nation.game.ai.Task;
import fate.of.nation.game.ai.advisors.AdvisorData;
import fate.of.nation.game.ai.pathfinder.PathfinderArmy;
import fate.of.nation.game.ai.scout.Landmass;
import fate.of.nation.game.process.construction.BuildOrders;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.Project;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Has no fields: all state is read from and written to the AI, World, Data and objective that
 * callers pass in.
 */
public class ObjectiveArmyPatrolMethods {

    /**
     * Get the influence nodes with enemy army strength or enemy population
     * within twice the sight range of the patrolArmy.
     */
    private static Map<Sector, InfluenceNode> enemyInfluenceWithinSight(AI ai, Army patrolArmy) {

        // Precondition: the AI must hold an influence map for the army's level, because the
        // lookups below dereference it without a check.
        Map<Sector, InfluenceNode> influenceMap = ai.getInfluenceMaps().get(patrolArmy.getLevel());
        // Built fresh on each call and owned by the caller, so process may read it without
        // affecting the AI's own maps.
        Map<Sector, InfluenceNode> influenceMapNearby = new HashMap<>();

        Sector center = patrolArmy.getSector();

        // The scan covers a square, not a circle. With sight 3 the radius is 6, so x and y each
        // run from center-6 to center+6, a 13 by 13 block of 169 sectors.
        int radius = patrolArmy.getSight() * 2;

        for (int x = center.getX()-radius; x <= center.getX()+radius; x++) {
            for (int y = center.getY()-radius; y <= center.getY()+radius; y++) {

                // Get the influence node for each sector
                InfluenceNode node = influenceMap.get(new Sector(x, y));
                // A new Sector key is built for each lookup, so this relies on Sector comparing by
                // coordinates in equals and hashCode. Sectors that have no node are skipped.
                if (node != null) {
                    // Keeps only nodes with any enemy army strength or any enemy population;
                    // sectors with neither are never returned.
                    if (node.getTotalEnemyArmyStrength() > 0 || node.getTotalEnemyPopulation() > 0) {
                        influenceMapNearby.put(new Sector(x, y), node);
                    }
                }

            }
        }

        // Empty when nothing hostile lies in the square, and process then skips its combat step
        // for this army.
        return influenceMapNearby;
    }

    /**
     * True when current strength is below 40 percent of maximum. For example, a maximum of 200
     * gives a threshold of 80.0, so a strength of 79 needs reinforcing and a strength of 80 does
     * not.
     */
    private static boolean needsReinforce(Army army) {
        return ArmyMethods.getTotalStrength(army) < ArmyMethods.getMaxStrength(army) * 0.4;
    }

    /**
     * Distance from the patrol centre within which targets and patrol sectors count. Both branches
     * round down: a scout radius of 10 gives 10 / 1.5 = 6 normally and 10 / 3 = 3 for a vassal.
     */
    private static int patrolRadiusArmies(AI ai) {
        if (DiplomaticMethods.isVassal(ai.getEmpire())) {
            return ai.getPersonality().getValueScoutRadius() / 3;
        } else {
            return (int) (ai.getPersonality().getValueScoutRadius() / 1.5);
        }
    }

    /**
     * Nothing moves here. Orders are queued as Task objects on ai.getTasks() for later execution,
     * except for replacing soldiers, which sets a project on the army directly.
     */
    public static void process(World world, Data data, AI ai, ObjectiveArmyPatrol patrolArmyObjective) {

        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Process ObjectiveArmyPatrol (%d)</b>", patrolArmyObjective.getId()));

        // Computed once and used as the ceiling for every reserve claim below, even though the
        // army list grows during the loop.
        int wantedPatrolArmies = wantedPatrolArmies(ai);

        // Logs the count before any claim, so the first number shows the army count at the start
        // of this call.
        LogWriter.outputAI(ai.getEmpire(), String.format("Patrol armies: %d/%d.", patrolArmyObjective.getArmies().size(), wantedPatrolArmies));

        // Try to replenish patrol squads
        if (wantedPatrolArmies > patrolArmyObjective.getArmies().size()) {

            // Claim armies from the army reserve on each landmass
            for (Landmass landmass : ai.getScout().getLandmasses()) {

                // Only landmasses with settlements
                if (landmass.getSettlements().size() > 0) {

                    // Each landmass with settlements gets up to three claims, with the 1 moved
                    // through the first three count arguments in turn. The size check before each
                    // claim stops further claims once the wanted count is reached, although a
                    // single claim may add more than one army.
                    if (wantedPatrolArmies > patrolArmyObjective.getArmies().size()) {
                        List<Army> armies = new ArrayList<>();
                        // The claim searches around the landmass's own sector and level and fills
                        // the local list. Every army it returns is appended to the objective.
                        ObjectiveArmyReserveMethods.claimArmiesFromArmyReserve(ai, world, data, armies, landmass.getSector(), landmass.getLevel(), 1, 0, 0, 0, 0, 0);
                        // An empty result just means the reserve had nothing suitable; the next
                        // claim or landmass is tried.
                        if (armies.size() > 0) {
                            for (Army army : armies) {
                                patrolArmyObjective.getArmies().add(army);
                                LogWriter.outputAI(ai.getEmpire(), String.format("--> Army (%d) with %d companies moved "
                                        + "from the army reserve to objective.", army.getId(), army.getCompanies().size()));
                            }
                        }
                    }
                    if (wantedPatrolArmies > patrolArmyObjective.getArmies().size()) {
                        List<Army> armies = new ArrayList<>();
                        // Second claim, with the 1 moved to the next count argument.
                        ObjectiveArmyReserveMethods.claimArmiesFromArmyReserve(ai, world, data, armies, landmass.getSector(), landmass.getLevel(), 0, 1, 0, 0, 0, 0);
                        if (armies.size() > 0) {
                            for (Army army : armies) {
                                patrolArmyObjective.getArmies().add(army);
                                LogWriter.outputAI(ai.getEmpire(), String.format("--> Army (%d) with %d companies moved "
                                        + "from the army reserve to objective.", army.getId(), army.getCompanies().size()));
                            }
                        }
                    }
                    if (wantedPatrolArmies > patrolArmyObjective.getArmies().size()) {
                        List<Army> armies = new ArrayList<>();
                        // Third and last claim for this landmass, with the 1 in the third count
                        // argument.
                        ObjectiveArmyReserveMethods.claimArmiesFromArmyReserve(ai, world, data, armies, landmass.getSector(), landmass.getLevel(), 0, 0, 1, 0, 0, 0);
                        if (armies.size() > 0) {
                            for (Army army : armies) {
                                patrolArmyObjective.getArmies().add(army);
                                LogWriter.outputAI(ai.getEmpire(), String.format("--> Army (%d) with %d companies moved "
                                        + "from the army reserve to objective.", army.getId(), army.getCompanies().size()));
                            }
                        }
                    }
                }

            }

        }

        // Shared by every patrol army in this call. Hunt targets, influence targets and patrol
        // sectors are recorded here so that later armies choose other sectors. Reinforcement
        // moves, returns to a settlement and random moves are not recorded.
        List<Sector> targetedSectors = new ArrayList<>();

        for (Army patrolArmy : patrolArmyObjective.getArmies()) {

            // Guards each step below: once any step issues an order, the remaining steps for this
            // army are skipped. The flag also stays set if another landmass lists the same army.
            boolean targetFound = false;

            // Look for armies in our landmasses
            for (Landmass landmass : ai.getScout().getLandmasses()) {

                // Armies are found by id. A patrol army that no scouted landmass lists gets no
                // order this turn.
                for (Integer armyId : landmass.getArmies()) {

                    // The matching landmass is also the one whose border and patrol sectors feed
                    // the patrol step further down.
                    if (patrolArmy.getId() == armyId) {

                        // Find the closest non-outpost settlement on the army's level
                        Settlement nearestSettlement = null;

                        // Linear scan for the nearest non-outpost settlement on the army's level.
                        // Only a strictly shorter range replaces the current pick, so on a tie the
                        // settlement seen first is kept.
                        for (Settlement settlement : ai.getEmpire().getSettlements()) {
                            if (!SettlementMethods.isOutpost(settlement)) {
                                if (patrolArmy.getLevel() == settlement.getLevel() && (nearestSettlement == null
                                        || MapMethods.calculateRange(patrolArmy.getSector(), nearestSettlement.getSector())
                                        > MapMethods.calculateRange(patrolArmy.getSector(), settlement.getSector()))) {
                                    nearestSettlement = settlement;
                                }
                            }
                        }

                        // Get the influence nodes with enemy presence within sight
                        Map<Sector, InfluenceNode> influenceMapNearby = enemyInfluenceWithinSight(ai, patrolArmy);

                        // If there are no nearby settlements, use army's location instead
                        Sector nearbyLocation;
                        // The nearest settlement is the centre for the patrol radius. Without one,
                        // the army's own position is the centre, so the radius checks always have
                        // a point to measure from.
                        int nearbyLevel;
                        if (nearestSettlement != null) {
                            nearbyLocation = nearestSettlement.getSector();
                            nearbyLevel = nearestSettlement.getLevel();
                        } else {
                            nearbyLocation = patrolArmy.getSector();
                            nearbyLevel = patrolArmy.getLevel();
                        }

                        /*
                        A weakened army returns to the nearest settlement with
                        population of the most damaged company's race to reinforce
                         */

                        if (!targetFound) {
                            // Reinforcing needs both a weakened army and at least one non-outpost
                            // settlement on its level.
                            if (nearestSettlement != null && needsReinforce(patrolArmy)) {

                                Company mostDamagedCompany = ArmyMethods.getMostDamagedCompany(patrolArmy);

                                // If no company is returned, the army skips reinforcement and goes
                                // on to the combat step.
                                if (mostDamagedCompany != null) {

                                    // The reinforcement site must hold population of the race of
                                    // the most damaged company, so it can be farther away than
                                    // nearestSettlement.
                                    int companyRace = EmpireMethods.getCompanyDataRace(mostDamagedCompany.getData());
                                    Settlement nearestReinforcementSettlement = null;

                                    for (Settlement settlement : ai.getEmpire().getSettlements()) {
                                        if (!SettlementMethods.isOutpost(settlement)) {
                                            if (patrolArmy.getLevel() == settlement.getLevel() && SettlementMethods.getRacePopulation(settlement, companyRace) > 0) {
                                                if (nearestReinforcementSettlement == null
                                                        || MapMethods.calculateRange(patrolArmy.getSector(), nearestReinforcementSettlement.getSector())
                                                        > MapMethods.calculateRange(patrolArmy.getSector(), settlement.getSector())) {
                                                    nearestReinforcementSettlement = settlement;
                                                }
                                            }
                                        }
                                    }

                                    // If no settlement on this level holds that race,
                                    // reinforcement is skipped and the combat step runs instead.
                                    if (nearestReinforcementSettlement != null) {

                                        // Job order move back
                                        if (!patrolArmy.getSector().equals(nearestReinforcementSettlement.getSector())) {

                                            // Every order in this method is built the same way: a
                                            // Task for this army with a target sector, the army's
                                            // own level and aggressive set, added to the AI's task
                                            // list.
                                            Task task = new Task(0, patrolArmy, null, null);
                                            task.setTargetSector(nearestReinforcementSettlement.getSector());
                                            task.setTargetLevel(patrolArmy.getLevel());
                                            task.setAggressive(true);
                                            ai.getTasks().add(task);

                                            LogWriter.outputAI(ai.getEmpire(), String.format("Patrol army: %d (strength: %d). Moving back to reinforce "
                                                            + "at settlement %d located at sector: %s.", patrolArmy.getId(),
                                                    AIMethods.calculateArmyStrength(patrolArmy, data, true),
                                                    nearestReinforcementSettlement.getUniqueId(), nearestReinforcementSettlement.getSector()));

                                            // The army is still weak when it arrives, so on a
                                            // later turn the same check sends it into the
                                            // replace-soldiers branch.
                                            targetFound = true;

                                        } else if (patrolArmy.getSector().equals(nearestReinforcementSettlement.getSector())) {

                                            // Replace lost soldiers at the settlement
                                            patrolArmy.setProject(new Project(5, patrolArmy.getSector(), patrolArmy.getLevel(), -1));

                                            // The project set just above replaces soldiers in
                                            // place, so no movement task is queued and the army
                                            // gets no other order this turn.
                                            LogWriter.outputAI(ai.getEmpire(), String.format("Patrol army: %d (strength: %d) with %d companies tries to replace lost soldiers.",
                                                    patrolArmy.getId(), AIMethods.calculateArmyStrength(patrolArmy, data, true), patrolArmy.getCompanies().size()));

                                            // Upgrade if the cost fits within the upgrade budget
                                            if (ArmyMethods.getUpgradeCost(ai.getEmpire(), patrolArmy) > 0
                                                    && ArmyMethods.getUpgradeCost(ai.getEmpire(), patrolArmy) <= ai.getFinancialAdvisor().getMaxUpgradeCost()) {

                                                // The cost is read again only when it is positive
                                                // and fits the remaining upgrade budget.
                                                int upgradeCost = ArmyMethods.getUpgradeCost(ai.getEmpire(), patrolArmy);

                                                LogWriter.outputAI(ai.getEmpire(), String.format("Upgrading companies in patrol army (%d) - cost %d gold.", patrolArmy.getId(), upgradeCost));

                                                // The budget is reduced before the upgrade, so later
                                                // armies see less. For example, a budget of 100 and
                                                // a cost of 60 leave 40 for later upgrades.
                                                ai.getFinancialAdvisor().setMaxUpgradeCost(ai.getFinancialAdvisor().getMaxUpgradeCost() - upgradeCost);
                                                BuildOrders.upgradeArmy(world, ai.getEmpire(), patrolArmy);
                                            }

                                            // Set even when no upgrade happens, because standing
                                            // in the settlement to replace soldiers is already
                                            // this army's order.
                                            targetFound = true;
                                        }

                                    }

                                }

                            }
                        }

                        // Combat mission (if no issue that required immedate actions)
                        if (!targetFound) {
                            // Combat is considered only when enemy presence lies within twice the
                            // army's sight. Targets are then limited by distance from the patrol
                            // centre, not from the army.
                            if (!influenceMapNearby.isEmpty()) {

                                // First, look for armies we know of nearby (weakest target first!)
                                if (ObjectiveMethods.findWeakestEnemyWithinSight(world, data, ai, patrolArmy, targetedSectors, nearbyLocation, nearbyLevel, patrolRadiusArmies(ai)) != null) {

                                    // The search is given the patrol centre, the patrol radius and
                                    // the sectors already claimed, so two patrol armies are not
                                    // sent to hunt the same sector.
                                    Sector offensiveTarget = ObjectiveMethods.findWeakestEnemyWithinSight(world, data, ai, patrolArmy, targetedSectors, nearbyLocation, nearbyLevel, patrolRadiusArmies(ai));

                                    if (offensiveTarget != null) {
                                        Task task = new Task(0, patrolArmy, null, null);
                                        task.setTargetSector(offensiveTarget);
                                        task.setTargetLevel(patrolArmy.getLevel());
                                        task.setAggressive(true);
                                        ai.getTasks().add(task);
                                        // Recording the target keeps later patrol armies in this
                                        // call away from this sector.
                                        targetedSectors.add(offensiveTarget);

                                        LogWriter.outputAI(ai.getEmpire(), String.format("Patrol army: %d (strength: %d). Ordered to hunt target at sector: %s.",
                                                patrolArmy.getId(), AIMethods.calculateArmyStrength(patrolArmy, data, true), offensiveTarget));

                                        targetFound = true;
                                    }
                                }

                                // Reached when no enemy army was found by the search above. The
                                // nearby influence nodes are then used as estimates.
                                if (!targetFound) {
                                    // Otherwise, target the strongest enemy army influence in range
                                    Sector estimatedEnemyBase = null;
                                    InfluenceNode node = null;

                                    // Picks the in-range, unclaimed sector with the highest enemy
                                    // army strength. The first qualifying sector seeds the choice
                                    // and only a strictly greater strength replaces it, so among
                                    // equal strengths the HashMap iteration order decides.
                                    for (Map.Entry<Sector, InfluenceNode> sectorNode : influenceMapNearby.entrySet()) {

                                        boolean withinRangeOfPatrolLocation = false;

                                        // With no nearest settlement every nearby sector counts as
                                        // in range, since the nearby map is already limited to
                                        // twice the army's sight.
                                        if (nearestSettlement != null) {
                                            if (MapMethods.calculateRange(nearestSettlement.getSector(), sectorNode.getKey()) <= patrolRadiusArmies(ai)) {
                                                withinRangeOfPatrolLocation = true;
                                            }
                                        } else {
                                            withinRangeOfPatrolLocation = true;
                                        }

                                        // The first sector with positive enemy army strength
                                        // becomes the starting choice. The else branch then
                                        // compares later sectors against it.
                                        if (withinRangeOfPatrolLocation && !targetedSectors.contains(sectorNode.getKey()) && estimatedEnemyBase == null && sectorNode.getValue().getTotalEnemyArmyStrength() > 0) {
                                            estimatedEnemyBase = sectorNode.getKey();
                                            node = sectorNode.getValue();

                                        } else if (node != null && withinRangeOfPatrolLocation && !targetedSectors.contains(sectorNode.getKey()) && sectorNode.getValue().getTotalEnemyArmyStrength() > node.getTotalEnemyArmyStrength()) {
                                            estimatedEnemyBase = sectorNode.getKey();
                                            node = sectorNode.getValue();
                                        }
                                    }

                                    // Otherwise, target the largest enemy population in range
                                    if (estimatedEnemyBase == null) {

                                        // Fallback used when no in-range enemy army strength was
                                        // found: the same selection, this time by enemy
                                        // population.
                                        for (Map.Entry<Sector, InfluenceNode> sectorNode : influenceMapNearby.entrySet()) {

                                            boolean withinRangeOfPatrolLocation = false;

                                            if (nearestSettlement != null) {
                                                if (MapMethods.calculateRange(nearestSettlement.getSector(), sectorNode.getKey()) <= patrolRadiusArmies(ai)) {
                                                    withinRangeOfPatrolLocation = true;
                                                }
                                            } else {
                                                withinRangeOfPatrolLocation = true;
                                            }

                                            if (withinRangeOfPatrolLocation && !targetedSectors.contains(sectorNode.getKey()) && estimatedEnemyBase == null && sectorNode.getValue().getTotalEnemyPopulation() > 0) {
                                                estimatedEnemyBase = sectorNode.getKey();
                                                node = sectorNode.getValue();

                                            } else if (withinRangeOfPatrolLocation && !targetedSectors.contains(sectorNode.getKey()) && sectorNode.getValue().getTotalEnemyPopulation() > node.getTotalEnemyPopulation()) {
                                                estimatedEnemyBase = sectorNode.getKey();
                                                node = sectorNode.getValue();
                                            }
                                        }

                                    }

                                    // If the nearby nodes are all out of range or already claimed,
                                    // no combat order is given and the patrol step runs.
                                    if (estimatedEnemyBase != null) {

                                        Task task = new Task(0, patrolArmy, null, null);
                                        task.setTargetSector(estimatedEnemyBase);
                                        task.setTargetLevel(patrolArmy.getLevel());
                                        task.setAggressive(true);
                                        ai.getTasks().add(task);
                                        targetedSectors.add(estimatedEnemyBase);

                                        LogWriter.outputAI(ai.getEmpire(), String.format("Patrol army: %d (strength: %d). "
                                                + "Ordered to move toward enemy influence at sector: %s.", patrolArmy.getId(), AIMethods.calculateArmyStrength(patrolArmy, data, true), estimatedEnemyBase));

                                        // Marks the combat step as done, so the patrol and random
                                        // steps are skipped for this army.
                                        targetFound = true;

                                    }

                                }
                            }
                        }

                        // Move on patrol route (if no issue that required immedate actions)
                        if (!targetFound) {

                            // Patrolling needs a settlement on the army's level. Without one the
                            // army goes straight to the random step.
                            if (nearestSettlement != null) {

                                // Candidate sectors: unknown border and patrol sectors of the landmass
                                List<Sector> sectorOptions = new ArrayList<>();

                                // Unknown-border sectors and patrol sectors of the matching
                                // landmass are merged. A sector found in both lists appears twice,
                                // which does not change the pick below.
                                sectorOptions.addAll(landmass.getBorderUnknown());
                                sectorOptions.addAll(landmass.getPatrolSectors());

                                // Holds only the candidates near the settlement that no earlier
                                // army in this call has claimed.
                                List<Sector> shortListSectors = new ArrayList<>();

                                // Look for sectors nearby
                                for (Sector sector : sectorOptions) {

                                    // nearbyLocation is the nearest settlement here. For example,
                                    // with a patrol radius of 6, a sector at range 7 from the
                                    // settlement is dropped.
                                    if (MapMethods.calculateRange(nearbyLocation, sector) <= patrolRadiusArmies(ai)) {

                                        if (!targetedSectors.contains(sector)) {

                                            shortListSectors.add(sector);
                                        }
                                    }

                                }

                                // With no candidate and the army away from home, it heads back to
                                // the settlement. If it is already there, the else branch gets an
                                // empty list and issues nothing, so the random step follows.
                                if (nearestSettlement != null && shortListSectors.size() == 0 && !patrolArmy.getSector().equals(nearestSettlement.getSector())) {

                                    Task task = new Task(0, patrolArmy, null, null);
                                    task.setTargetSector(nearestSettlement.getSector());
                                    task.setTargetLevel(patrolArmy.getLevel());
                                    task.setAggressive(true);
                                    ai.getTasks().add(task);

                                    LogWriter.outputAI(ai.getEmpire(), String.format("Patrol army: %d (strength: %d). Moving back to settlement %d located at sector: %s.",
                                            patrolArmy.getId(), AIMethods.calculateArmyStrength(patrolArmy, data, true),
                                            nearestSettlement.getUniqueId(), nearestSettlement.getSector()));

                                    targetFound = true;

                                    // Pick the closest sector to go to!

                                } else {

                                    // Stays null when the short list is empty, and then no patrol
                                    // order is given.
                                    Sector sector = null;

                                    for (Sector shortValidSector : shortListSectors) {

                                        // Chooses the candidate closest to the army itself, not to
                                        // the settlement. Only a strictly shorter range replaces
                                        // the current pick.
                                        if (sector == null || MapMethods.calculateRange(patrolArmy.getSector(), sector) > MapMethods.calculateRange(patrolArmy.getSector(), shortValidSector)) {
                                            sector = shortValidSector;
                                        }
                                    }

                                    // A chosen sector is claimed so that the next patrol army is
                                    // sent to a different candidate.
                                    if (sector != null) {

                                        Task task = new Task(0, patrolArmy, null, null);
                                        task.setTargetSector(sector);
                                        task.setTargetLevel(patrolArmy.getLevel());
                                        task.setAggressive(true);
                                        ai.getTasks().add(task);
                                        targetedSectors.add(sector);

                                        LogWriter.outputAI(ai.getEmpire(), String.format("Patrol army: %d (strength: %d). Ordered to patrol sector: %s (distance from nearest settlement (center sector): %d).",
                                                patrolArmy.getId(), AIMethods.calculateArmyStrength(patrolArmy, data, true), sector,
                                                MapMethods.calculateRange(nearbyLocation, sector)));

                                        targetFound = true;

                                    }
                                }

                            }

                        }

                        // Move at random to discover
                        if (!targetFound) {

                            // Last resort: draws offsets from -5 to +5 on each axis, an 11 by 11
                            // square centred on the army. It keeps drawing until the sector exists
                            // on the army's level and has a movement cost above zero.
                            Random rand = new Random();
                            Sector targetSector = null;
                            int x;
                            int y;

                            while (targetSector == null) {
                                x = patrolArmy.getSector().getX() - 5 + rand.nextInt((11));
                                y = patrolArmy.getSector().getY() - 5 + rand.nextInt((11));
                                Location location = world.getMaps().get(patrolArmy.getLevel()).get(new Sector(x, y));
                                if (location != null) {
                                    // A sector with a movement cost of zero or below is not
                                    // accepted as a target.
                                    if (location.getData().movementCost > 0) {
                                        targetSector = new Sector(x, y);
                                    }
                                }
                            }

                            // The pathfinder works from the empire's memory map for this level.
                            // The task is queued only when it returns a non-empty path string;
                            // otherwise the army gets no order this turn.
                            if (!PathfinderArmy.findPathSequence(world, ai.getEmpire(), patrolArmy, true, true,
                                    patrolArmy.getSector(), targetSector, world.getMaps().get(patrolArmy.getLevel()),
                                    ai.getEmpire().getMemory().getMemoryMaps().get(patrolArmy.getLevel())).equals("")) {

                                Task task = new Task(0, patrolArmy, null, null);
                                task.setTargetSector(targetSector);
                                task.setTargetLevel(patrolArmy.getLevel());
                                task.setAggressive(true);
                                ai.getTasks().add(task);

                                LogWriter.outputAI(ai.getEmpire(), String.format("Patrol army: %d (strength: %d). "
                                        + "Moving towards random sector: %s.", patrolArmy.getId(),
                                        AIMethods.calculateArmyStrength(patrolArmy, data, true), targetSector));

                                targetFound = true;
                            }

                        }

                    }

                }

            }

        }

        // Logs every sector claimed in this call, each followed by a comma and a space.
        String sectors = "<br>The following sectors has been targetted: ";

        for (Sector sector : targetedSectors) {
            sectors = sectors + sector + ", ";
        }

        LogWriter.outputAI(ai.getEmpire(), sectors);

    }

    /**
     * Wanted count of patrol armies for the empire; see the example on the bonus line.
     */
    private static int wantedPatrolArmies(AI ai) {

        // The count starts at the empire bonus, and each settlement adds the AdvisorData value for
        // its type. For example, a bonus of 1 and two settlements worth 2 each give 5.
        int wantedPatrolArmies = ai.getEmpire().getBonus();

        for (Settlement settlement : ai.getEmpire().getSettlements()) {
            wantedPatrolArmies += AdvisorData.wantedPatrolArmies[settlement.getTypeInt()];
        }

        // Vassals want half as many
        if (DiplomaticMethods.isVassal(ai.getEmpire())) {
            // Integer division rounds down, so 5 becomes 2 for a vassal.
            wantedPatrolArmies = wantedPatrolArmies / 2;
        }

        // At least one patrol army is always wanted, even for an empire with no settlements or a
        // negative total.
        if (wantedPatrolArmies < 1) {
            wantedPatrolArmies = 1;
        }

        return wantedPatrolArmies;
    }

    public static void releaseResources(World world, Data data, AI ai, ObjectiveArmyPatrol patrolArmyObjective) {

    }

}
