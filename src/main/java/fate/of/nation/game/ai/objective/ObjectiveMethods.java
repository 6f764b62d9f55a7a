/*
 * Manages an AI empire's objectives. Each turn it sends processing and resource release to the
 * per-type objective methods, hands unclaimed armies and fleets to objectives that still want
 * them, and moves leftovers into army reserves or disbands them. Objectives share lists of armies,
 * fleets and SettlementAI entries that these methods read, append to and clear. An army or fleet
 * counts as claimed when it sits in one of those lists, compared by id. Helper methods count what
 * an objective already holds, pick targets, queue move tasks across portals, build status text for
 * the orders panel and drop destroyed units at end of turn.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.AIMethods;
import fate.of.nation.game.ai.Task;
import fate.of.nation.game.ai.pathfinder.PathfinderArmy;
import fate.of.nation.game.ai.pathfinder.PathfinderFleet;
import fate.of.nation.game.ai.scout.Landmass;
import fate.of.nation.game.ai.scout.ScoutAIMethods;
import fate.of.nation.game.ai.settlement.SettlementAI;
import fate.of.nation.game.process.construction.BuildOrders;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.process.movement.MovementMethods;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Portal;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemoryLocation;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.CompanyMethods;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.FleetMethods;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every member is static and works only on the World, AI and objective objects passed in; the
 * class keeps no state between calls.
 */
public class ObjectiveMethods {

    // Allocate units for the various objectives according to needs.
    public static void additionalResources(World world, Data data, AI ai, List<SettlementAI> allocatedSettlementsAI, List<SettlementAI> otherAI) {
        // Only conquest objectives at status 0 are handed on to ObjectiveConquestMethods; every
        // other objective type and every other conquest status is skipped. The two settlement
        // lists are passed through unchanged.
        for (Objective objective : ai.getObjectives()) {
            if (objective instanceof ObjectiveConquest)
                if (((ObjectiveConquest) objective).getStatus() == 0)
                    ObjectiveConquestMethods.additionalResources(world, data, ai, (ObjectiveConquest) objective, allocatedSettlementsAI, otherAI);
        }
    }

    // Check how many archer companies that are already part of the armies claimed by this objective.
    public static int claimedArchers(Objective objective) {
        int archers = 0;

        for (Army army : objective.getArmies()) {
            for (Company company : army.getCompanies()) {
                // Counts companies, not strength: each company whose type code is 6 adds 1
                // whatever its size, so two armies with three such companies each give 6.
                // Skirmishers of this type code are counted here as well as in
                // claimedMeleeSkirmish.
                if (company.getData().companyType == 6)
                    archers++;
            }
        }
        return archers;
    }

    // Check how many cavalry companies that are already part of the armies claimed by this objective.
    public static int claimedCavalry(Objective objective) {
        int cavalry = 0;

        for (Army army : objective.getArmies()) {
            for (Company company : army.getCompanies()) {
                // Same counting rule as claimedArchers, for type code 7: one per company, without
                // weighting by strength or excluding any ability.
                if (company.getData().companyType == 7)
                    cavalry++;
            }
        }
        return cavalry;
    }

    // Check how many companies that are already part of the armies claimed by this objective.
    public static int claimedCompanies(Objective objective) {
        int companies = 0;

        // Adds ArmyMethods.getCompanyCount for each claimed army; an objective with no armies
        // gives 0. distributeArmies uses this to let a support-ally objective take an army only
        // while it holds no companies at all.
        for (Army army : objective.getArmies())
            companies += ArmyMethods.getCompanyCount(army);

        return companies;
    }

    // Check how many engineer strength that are already part of the armies claimed by this objective.
    public static int claimedEngineers(Objective objective) {
        int engineers = 0;

        for (Army army : objective.getArmies()) {
            for (Company company : army.getCompanies()) {
                // Unlike the company counters around it, this sums strength: engineer companies of
                // strength 40 and 25 give 65. distributeArmies compares this total with the road
                // objective's engineer target.
                if (CompanyMethods.hasAbility(company, "Engineer"))
                    engineers += company.getStrength();
            }
        }
        return engineers;
    }

    // Check how many escort strength that are already part of the armies claimed by this objective.
    public static int claimedEscorts(Objective objective) {
        int escorts = 0;

        // Only settle and road objectives count escorts; for any other objective type the result
        // is 0 and the armies are not looked at.
        if (objective instanceof ObjectiveSettle || objective instanceof ObjectiveBuildRoad) {
            for (Army army : objective.getArmies()) {
                for (Company company : army.getCompanies()) {
                    // Escort strength is the strength of every company that is neither a settler,
                    // a conquered settler nor an engineer, so the settlers and engineers that
                    // travel in the same armies do not count toward the escort target.
                    if (!CompanyMethods.hasAbility(company, "Settler") && !CompanyMethods.hasAbility(company, "Conquered settler")
                            && !CompanyMethods.hasAbility(company, "Engineer"))
                        escorts += company.getStrength();
                }
            }
        }
        return escorts;
    }

    // Check how many flying companies that are already part of the armies claimed by this objective.
    public static int claimedFlying(Objective objective) {
        int flyings = 0;

        for (Army army : objective.getArmies()) {
            for (Company company : army.getCompanies()) {
                // Companies of type code 8 that also have the Scout ability are left out here;
                // claimedScouts counts them instead.
                if (company.getData().companyType == 8)
                    if (!CompanyMethods.hasAbility(company, "Scout"))
                        flyings++;
            }
        }
        return flyings;
    }

    // Check how many melee attack companies (melee without the skirmish special ability) that are already part of the armies claimed by this objective.
    public static int claimedMeleeAttack(Objective objective) {
        int infantries = 0;

        for (Army army : objective.getArmies()) {
            for (Company company : army.getCompanies()) {
                // Type code 4 companies with the Skirmisher ability are left out and counted by
                // claimedMeleeSkirmish, so these two totals never overlap.
                if (company.getData().companyType == 4)
                    if (!CompanyMethods.hasAbility(company, "Skirmisher"))
                        infantries++;
            }
        }
        return infantries;
    }

    // Check how many defensive melee companies that are already part of the armies claimed by this objective.
    public static int claimedMeleeDefend(Objective objective) {
        int infantries = 0;

        for (Army army : objective.getArmies()) {
            for (Company company : army.getCompanies()) {
                // Both type codes 5 and 3 count here; skirmishers of either code go to
                // claimedMeleeSkirmish instead.
                if (company.getData().companyType == 5 || company.getData().companyType == 3)
                    if (!CompanyMethods.hasAbility(company, "Skirmisher"))
                        infantries++;
            }
        }
        return infantries;
    }

    // Check how many skirmish companies that are already part of the armies claimed by this objective.
    public static int claimedMeleeSkirmish(Objective objective) {
        int infantries = 0;

        for (Army army : objective.getArmies()) {
            for (Company company : army.getCompanies()) {
                // Counts by ability alone, whatever the type code, so a skirmisher of a code
                // counted by claimedArchers, claimedCavalry or claimedFlying appears in both
                // totals.
                if (CompanyMethods.hasAbility(company, "Skirmisher"))
                    infantries++;
            }
        }
        return infantries;
    }

    // Check how many scout companies that are already part of the armies claimed by this objective.
    public static int claimedScouts(Objective objective) {
        int scouts = 0;

        for (Army army : objective.getArmies()) {
            for (Company company : army.getCompanies()) {
                // Counts by ability only, so a scout of any type code appears here, and flying
                // scouts are absent from claimedFlying.
                if (CompanyMethods.hasAbility(company, "Scout"))
                    scouts++;
            }
        }
        return scouts;
    }

    // Check how many squadrons that are already part of the fleets claimed by this objective.
    public static int claimedSquadrons(Objective objective) {
        int squadrons = 0;

        for (Fleet fleet : objective.getFleets()) {
            // Adds the number of squadrons in every claimed fleet, whatever their kind; an
            // objective without fleets gives 0.
            squadrons += fleet.getSquadrons().size();
        }
        return squadrons;
    }

    // Check if settlements in the objective still are controlled by the AI.
    public static void checkIfSettlementsAreControlledByAI(AI ai, Objective objective) {
        // Stale entries are removed in a second pass, because removing from getSettlementAIs()
        // inside the for-each over it would disturb the iteration.
        List<SettlementAI> removeList = new ArrayList<>();

        for (SettlementAI settlementAI : objective.getSettlementAIs()) {
            // An entry goes when the settlement's current owner id differs from the AI's empire
            // id. Only the objective's list changes; the SettlementAI object and the AI's
            // governors are left as they are.
            if (settlementAI.getSettlement().getEmpireId() != ai.getEmpire().getId())
                removeList.add(settlementAI);
        }
        for (SettlementAI settlementAI : removeList) {
            objective.getSettlementAIs().remove(settlementAI);
            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement %s (%d) removed from objective. No longer controlled by the empire.", settlementAI.getSettlement().getName(), settlementAI.getSettlement().getUniqueId()));
        }
    }

    // Finds a weak enemy opponent within range of the provided sector.
    public static Sector findWeakestEnemyWithinSight(World world, Data data, AI ai, Army army, List<Sector> sectorsNoGo, Sector withinRangeOfSector, int moves, int range) {
        // Map of the army's own level. Sectors are looked up with newly built Sector keys, so the
        // lookups rely on Sector's value equality; coordinates with no entry give null and are
        // skipped.
        Map<Sector, Location> map = world.getMaps().get(army.getLevel());
        Sector selectedSector = null;

        Sector armySector = army.getSector();

        // Scans the square of side 2 * sight + 1 centred on the army, x outer and y inner. With
        // sight 2 that is 25 sectors, the army's own included. The scan order matters because the
        // first qualifying settlement ends the search.
        for (int x = armySector.getX() - army.getSight(); x <= armySector.getX() + army.getSight(); x++) {
            for (int y = armySector.getY() - army.getSight(); y <= armySector.getY() + army.getSight(); y++) {
                Location location = map.get(new Sector(x, y));
                boolean sectorInsideArmyMove = false;

                // When withinRangeOfSector is given, only sectors within range of it qualify. When
                // it is null the range argument is ignored and every scanned sector qualifies.
                if (withinRangeOfSector != null) {
                    if (MapMethods.calculateRange(withinRangeOfSector, new Sector(x, y)) <= range)
                        sectorInsideArmyMove = true;
                }
                else
                    sectorInsideArmyMove = true;

                // Sectors listed in sectorsNoGo are never chosen, even when they hold a weak enemy
                // or an open settlement.
                if (sectorInsideArmyMove && !sectorsNoGo.contains(new Sector(x, y))) {
                    if (location != null) {
                        if (location.hasSettlement()) {
                            // A settlement is returned at once, ahead of any weaker army nearby,
                            // when its owner has no treaty of type 3 or 2 with the AI, no access,
                            // and entering its sector would not start army combat.
                            if (!DiplomaticMethods.isTreatyType(world, ai.getEmpire(), location.getSettlement().getEmpireId(), 3)
                                    && !DiplomaticMethods.isTreatyType(world, ai.getEmpire(), location.getSettlement().getEmpireId(), 2)
                                    && !DiplomaticMethods.hasAccess(ai.getEmpire(), location.getSettlement().getEmpireId())
                                    && !MovementMethods.isArmyCombat(world, ai.getEmpire(), army, new Sector(x, y), army.getLevel(), location, world.getEmpires())) {
                                selectedSector = new Sector(x, y);
                                return selectedSector;
                            }
                        }
                        // A sector that would start combat is kept only when
                        // AIMethods.comparingArmyStrengths favours the AI's army there. Among such
                        // sectors the one nearest the army wins.
                        if (MovementMethods.isArmyCombat(world, ai.getEmpire(), army, new Sector(x, y), army.getLevel(), location, world.getEmpires())) {
                            if (AIMethods.comparingArmyStrengths(world, data, ai, army, new Sector(x, y), location)) {
                                if (selectedSector == null)
                                    selectedSector = new Sector(x, y);
                                else {
                                    // Strict comparison: if the held sector is at range 3 and a
                                    // new one at range 2, the new one replaces it. A later sector
                                    // also at range 2 does not, so on equal range the earlier
                                    // scanned sector stays.
                                    if (MapMethods.calculateRange(armySector, selectedSector) > MapMethods.calculateRange(armySector, new Sector(x, y))) {
                                        selectedSector = new Sector(x, y);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Null when no sector in sight qualifies.
        return selectedSector;
    }

    // Returns the objective army patrol.
    public static ObjectiveArmyPatrol getObjectiveArmyPatrol(AI ai) {
        ObjectiveArmyPatrol result = null;

        // When several objectives of this type exist the last one in list order is returned; null
        // when there is none.
        for (Objective objective : ai.getObjectives()) {
            if (objective instanceof ObjectiveArmyPatrol)
                result = (ObjectiveArmyPatrol) objective;
        }

        return result;
    }

    // Returns the naval fleet objective.
    public static ObjectiveFleetNaval getObjectiveFleetNaval(AI ai) {
        ObjectiveFleetNaval result = null;

        for (Objective objective : ai.getObjectives()) {
            // As in getObjectiveArmyPatrol: the last matching objective in list order wins, null
            // if none exists.
            if (objective instanceof ObjectiveFleetNaval)
                result = (ObjectiveFleetNaval) objective;
        }

        return result;
    }

    // Returns the objective fleet patrol.
    public static ObjectiveFleetPatrol getObjectiveFleetPatrol(AI ai) {
        ObjectiveFleetPatrol result = null;

        for (Objective objective : ai.getObjectives()) {
            // Same rule: the last fleet patrol objective in the list, or null.
            if (objective instanceof ObjectiveFleetPatrol)
                result = (ObjectiveFleetPatrol) objective;
        }

        return result;
    }

    // Returns true if the AI has a settle objective.
    public static boolean hasObjectiveSettle(AI ai) {
        // Stops at the first settle objective; an empty objective list gives false.
        for (Objective objective : ai.getObjectives()) {
            if (objective instanceof ObjectiveSettle)
                return true;
        }

        return false;
    }

    // Check if an army is claimed by any of the AI objectives.
    public static boolean isArmyClaimed(AI ai, Army army) {
        // Scout armies count as claimed without any lookup, so distributeArmies never offers them
        // to ordinary objectives. isScoutClaimed checks whether an objective really holds them.
        if (ArmyMethods.isScout(army))
            return true;

        // An army serving as any governor's garrison also counts as claimed; garrisons are matched
        // by id, and governors without a garrison are skipped.
        for (SettlementAI settlementAI : ai.getGovernors()) {
            if (settlementAI.getGarrison() != null) {
                if (settlementAI.getGarrison().getId() == army.getId())
                    return true;
            }
        }

        // Last, the army lists of every objective type are searched by id. The first match returns
        // true, so the order of objectives does not affect the result.
        for (Objective objective : ai.getObjectives()) {
            for (Army claimedArmy : objective.getArmies()) {
                if (claimedArmy.getId() == army.getId())
                    return true;
            }
        }

        return false;
    }

    // Check if a fleet is claimed by any of the AI objectives.
    public static boolean isFleetClaimed(AI ai, Fleet fleet) {
        // Searches every objective type by id, naval and patrol objectives included; a fleet held
        // anywhere gives true.
        for (Objective objective :ai.getObjectives()) {
            for (Fleet claimedFleet : objective.getFleets()) {
                if (claimedFleet.getId() == fleet.getId())
                    return true;
            }
        }

        return false;
    }

    // Check if a fleet is set aside for the naval fleet objective.
    public static boolean isNavalFleet(AI ai, Fleet fleet) {
        for (Objective objective : ai.getObjectives()) {
            // Only ObjectiveFleetNaval lists are searched; a fleet held by any other objective
            // gives false.
            if (objective instanceof ObjectiveFleetNaval) {
                for (Fleet claimedFleet : objective.getFleets()) {
                    if (claimedFleet.getId() == fleet.getId())
                        return true;
                }
            }
        }

        return false;
    }

    // Check if a fleet is set aside for the fleet patrol objective.
    public static boolean isPatrolFleet(AI ai, Fleet fleet) {
        for (Objective objective : ai.getObjectives()) {
            // Only ObjectiveFleetPatrol lists are searched, by id, so membership in any other
            // objective does not count.
            if (objective instanceof ObjectiveFleetPatrol) {
                for (Fleet claimedFleet : objective.getFleets()) {
                    if (claimedFleet.getId() == fleet.getId())
                        return true;
                }
            }
        }

        return false;
    }

    // Check if a scout is claimed by any of the AI objectives.
    public static boolean isScoutClaimed(AI ai, Army army) {
        // The objective search of isArmyClaimed without its scout shortcut or garrison check.
        // distributeArmies uses it to tell whether a scout army really sits in an objective.
        for (Objective objective :ai.getObjectives()) {
            for (Army claimedArmy : objective.getArmies()) {
                if (claimedArmy.getId() == army.getId())
                    return true;
            }
        }

        return false;
    }

    // Check if a settlement is claimed by an objective and therefor excluded from the build company function.
    public static boolean isSettlementClaimedCompany(AI ai, SettlementAI settlementAI) {
        for (Objective objective : ai.getObjectives()) {
            // Standing fleet objectives are skipped here; isSettlementClaimedSquadron reports
            // their claims instead. A settlement held only by a standing fleet objective therefore
            // still counts as free for building companies.
            if (objective instanceof ObjectiveStandingFleet)
                continue;

            for (SettlementAI settlementAIclaimed : objective.getSettlementAIs()) {
                // Matches on Settlement equality, not on the SettlementAI wrapper, so two
                // different SettlementAI objects for the same settlement still match.
                if (settlementAIclaimed.getSettlement().equals(settlementAI.getSettlement()))
                    return true;
            }
        }

        return false;
    }

    // Check if a settlement is claimed by an objective and therefor excluded from the build squadron function.
    public static boolean isSettlementClaimedSquadron(AI ai, SettlementAI settlementAI) {
        for (Objective objective : ai.getObjectives()) {
            // The mirror of isSettlementClaimedCompany: only standing fleet objectives count here,
            // so a settlement claimed by any other objective can still build squadrons.
            if (objective instanceof ObjectiveStandingFleet) {
                for (SettlementAI settlementAIclaimed : objective.getSettlementAIs()) {
                    if (settlementAIclaimed.getSettlement().equals(settlementAI.getSettlement()))
                        return true;
                }
            }
        }

        return false;
    }

    // Add new armies to an objective.
    public static void distributeArmies(World world, AI ai, Data data) {
        // Armies that no objective takes are gathered here and handled only after the loops.
        // mergeWithClosestArmyReserve can add to ai.getObjectives(), which the loops below
        // iterate.
        List<Army> leftoverArmies = new ArrayList<>();

        for (Army army : ai.getEmpire().getArmies()) {
            // A flag per army that shares its name with the isArmyClaimed method. Once set, it
            // stops every later objective in the scans from also taking the same army.
            boolean isArmyClaimed = false;

            // Armies already claimed, including every scout army, skip the distribution below and
            // fall to the scout branch at the end.
            if (!isArmyClaimed(ai, army)) {
                // When there is only one company in the army, then the army should be claimed as engineers, settlers, and reserve.
                if (army.getCompanies().size() == 1) {
                    // A lone settler or conquered-settler company joins a settle objective only if
                    // that objective still has settlements, wants more settlers than it holds, and
                    // is staged on the army's exact sector and level. A settler matching none
                    // becomes a leftover, so it is merged into a reserve or disbanded.
                    if (ArmyMethods.hasAbility(army, "Settler") ||ArmyMethods.hasAbility(army, "Conquered settler")) {
                        for (Objective objective : ai.getObjectives()) {
                            if (objective instanceof ObjectiveSettle) {
                                ObjectiveSettle objectiveSettle = (ObjectiveSettle) objective;

                                if (!isArmyClaimed && objectiveSettle.getSettlementAIs().size() != 0) {
                                    // Example: an objective wanting 3 settlers with 2 claimed
                                    // accepts one more, and at 3 of 3 further settlers are
                                    // refused. The first objective in list order that accepts
                                    // wins; the flag stops the rest.
                                    if (objectiveSettle.getSettlers() > ObjectiveSettleMethods.claimedSettlers(objectiveSettle) && objectiveSettle.getStagingSector().equals(army.getSector()) && objectiveSettle.getStagingLevel() == army.getLevel()) {
                                        army.setName("Settler");
                                        objectiveSettle.getArmies().add(army);
                                        LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d, %d company) is claimed by ObjectiveSettle id: %d (settlers: %d/%d).", army.getName(), army.getId(), army.getCompanies().size(), objective.getId(), ObjectiveSettleMethods.claimedSettlers(objectiveSettle), objectiveSettle.getSettlers()));
                                        isArmyClaimed = true;
                                    }
                                }
                            }
                        }
                    }

                    else {
                        // A lone engineer company goes to a road objective that still has
                        // settlements and whose claimed engineer strength is below its target. No
                        // staging check is made, so the engineer can be anywhere on the map.
                        if (ArmyMethods.hasAbility(army, "Engineer")) {
                            for (Objective objective : ai.getObjectives()) {
                                if (objective instanceof ObjectiveBuildRoad) {
                                    ObjectiveBuildRoad objectiveBuildRoad = (ObjectiveBuildRoad) objective;

                                    if (!isArmyClaimed && objectiveBuildRoad.getSettlementAIs().size() > 0) {
                                        // Strength, not company count, is compared. With a target
                                        // of 100 and 80 claimed, one more engineer is taken
                                        // whatever its size, so a company of strength 40 lifts the
                                        // total to 120.
                                        if (claimedEngineers(objectiveBuildRoad) < objectiveBuildRoad.getEngineers()) {
                                            army.setName("Engineer");
                                            objectiveBuildRoad.getArmies().add(army);
                                            LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d, %d company) is claimed by ObjectiveBuildRoad (engineers: %d/%d).", army.getName(), army.getId(), army.getCompanies().size(), claimedEngineers(objectiveBuildRoad), objectiveBuildRoad.getEngineers()));
                                            isArmyClaimed = true;
                                        }
                                    }
                                }
                            }
                        }
                        else {
                            // Every other single-company army is offered to objectives in the
                            // order they sit in ai.getObjectives(), not by type. The
                            // !isArmyClaimed guards make the first objective that accepts it the
                            // only one.
                            for (Objective objective : ai.getObjectives()) {
                                if (objective instanceof ObjectiveBuildReserve) {
                                    ObjectiveBuildReserve objectiveBuildReserve = (ObjectiveBuildReserve) objective;

                                    // A build reserve takes an army while its wanted company count
                                    // is above 0 and the army stands on its staging sector and
                                    // level. That wanted count is not reduced here.
                                    if (!isArmyClaimed && objectiveBuildReserve.getCompanies() > 0) {
                                        if (objectiveBuildReserve.getStagingSector().equals(army.getSector()) && objectiveBuildReserve.getStagingLevel() == army.getLevel()) {
                                            army.setName("Reserve " + WorldData.patrolName[ai.getEmpire().getRace().race]);
                                            objectiveBuildReserve.getArmies().add(army);
                                            LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d, %d company, strength: %d) is claimed by ObjectiveBuildReserve.", army.getName(), army.getId(), army.getCompanies().size(), AIMethods.calculateArmyStrength(army, data, true)));
                                            isArmyClaimed = true;
                                        }
                                    }
                                }
                                else if (objective instanceof ObjectiveConquest) {
                                    ObjectiveConquest objectiveConquest = (ObjectiveConquest) objective;

                                    if (!isArmyClaimed) {
                                        // A conquest takes the army if it stands on one of the
                                        // conquest's settlements, on the same level. No staging or
                                        // strength check applies, and the break ends the
                                        // settlement scan after the claim.
                                        for (SettlementAI settlementAI : objectiveConquest.getSettlementAIs()) {
                                            if (army.getSector().equals(settlementAI.getSettlement().getSector()) && army.getLevel() == settlementAI.getSettlement().getLevel()) {
                                                army.setName("Conquest " + WorldData.patrolName[ai.getEmpire().getRace().race]);
                                                objectiveConquest.getArmies().add(army);
                                                LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d, %d company, strength: %d) is claimed by ObjectiveConquest.", army.getName(), army.getId(), army.getCompanies().size(), AIMethods.calculateArmyStrength(army, data, true)));
                                                isArmyClaimed = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                else if (objective instanceof ObjectiveDefend) {
                                    ObjectiveDefend objectiveDefend = (ObjectiveDefend) objective;

                                    if (!isArmyClaimed) {
                                        // The garrison strength at the staging sector, and the
                                        // strength of armies within the staging-to-target
                                        // distance, are computed afresh for each offered army.
                                        // That same distance is used below as the radius for the
                                        // army's own range check.
                                        int garrisonStrength = AIMethods.calculateGarrisonStrength(data, ai, objectiveDefend.getStagingSector(), objectiveDefend.getStagingLevel());
                                        int armyStrengthWithinRange = ObjectiveDefendMethods.armyStrengthWithinRange(ai, objectiveDefend, MapMethods.calculateRange(objectiveDefend.getStagingSector(), objectiveDefend.getSector()), data);
                                        int claimedArmiesStrength = AIMethods.calculateArmiesStrength(objectiveDefend.getArmies(), data, false);
                                        // Example: enemy strength 100, garrison 30 and armies
                                        // within range 50 leave a shortfall of 20, so a nearby
                                        // army is taken. With 80 within range the shortfall is -10
                                        // and nothing is claimed.
                                        int armyStrengthShortfall = objectiveDefend.getEnemyStrength() - garrisonStrength - armyStrengthWithinRange;
                                        int stagingRange = MapMethods.calculateRange(objectiveDefend.getStagingSector(), objectiveDefend.getSector());

                                        // At status 2 the objective accepts an army only on its
                                        // exact staging sector and level, and only while its
                                        // claimed armies' combined strength is still below the
                                        // enemy strength.
                                        if (objectiveDefend.getStatus() == 2) {
                                            if (objectiveDefend.getStagingSector().equals(army.getSector()) && objectiveDefend.getStagingLevel() == army.getLevel()) {
                                                if (claimedArmiesStrength < objectiveDefend.getEnemyStrength()) {
                                                    army.setName("Defence " + WorldData.patrolName[ai.getEmpire().getRace().race]);
                                                    objectiveDefend.getArmies().add(army);
                                                    LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d, %d company, strength: %d) is claimed by ObjectiveDefend.", army.getName(), army.getId(), army.getCompanies().size(), AIMethods.calculateArmyStrength(army, data, false)));
                                                    isArmyClaimed = true;
                                                }
                                            }
                                        }
                                        else if (armyStrengthShortfall > 0) {
                                            // At any other status an army on the staging level is
                                            // accepted within the staging-to-target distance of
                                            // the staging sector. With staging 4 from the target,
                                            // armies up to 4 from staging qualify.
                                            if (MapMethods.calculateRange(army.getSector(), objectiveDefend.getStagingSector()) <= stagingRange && army.getLevel() == objectiveDefend.getStagingLevel()) {
                                                army.setName("Defence " + WorldData.patrolName[ai.getEmpire().getRace().race]);
                                                objectiveDefend.getArmies().add(army);
                                                LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d, %d company, strength: %d) is claimed by ObjectiveDefend.", army.getName(), army.getId(), army.getCompanies().size(), AIMethods.calculateArmyStrength(army, data, false)));
                                                isArmyClaimed = true;
                                            }
                                        }
                                    }
                                }
                                else if (objective instanceof ObjectiveGarrison) {
                                    ObjectiveGarrison objectiveGarrison = (ObjectiveGarrison) objective;

                                    // The garrison's soldier target is compared with
                                    // ObjectiveGarrisonMethods.claimedSoldiers, and the army must
                                    // stand on the staging sector and level.
                                    if (!isArmyClaimed && objectiveGarrison.getSoldiers() > ObjectiveGarrisonMethods.claimedSoldiers(objectiveGarrison)) {
                                        if (objectiveGarrison.getStagingSector().equals(army.getSector()) && objectiveGarrison.getStagingLevel() == army.getLevel()) {
                                            army.setName("Garrison " + WorldData.patrolName[ai.getEmpire().getRace().race]);
                                            objectiveGarrison.getArmies().add(army);
                                            LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d, %d company, strength: %d) is claimed by ObjectiveGarrison (soldiers: %d/%d).", army.getName(), army.getId(), army.getCompanies().size(), AIMethods.calculateArmyStrength(army, data, false), ObjectiveGarrisonMethods.claimedSoldiers(objectiveGarrison), objectiveGarrison.getSoldiers()));
                                            isArmyClaimed = true;
                                        }
                                    }
                                }
                                else if (objective instanceof ObjectiveSupportAlly) {
                                    ObjectiveSupportAlly objectiveSupportAlly = (ObjectiveSupportAlly) objective;

                                    if (!isArmyClaimed) {
                                        // A support-ally objective takes an army only while at
                                        // status 0 and holding no companies at all. Once any
                                        // company is claimed it takes no more, and the army's
                                        // location is not checked.
                                        if (objectiveSupportAlly.getStatus() == 0 && claimedCompanies(objectiveSupportAlly) == 0) {
                                            army.setName("Support " + WorldData.patrolName[ai.getEmpire().getRace().race]);
                                            objectiveSupportAlly.getArmies().add(army);
                                            LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d, %d company, strength: %d) is claimed by ObjectiveSupportAlly.", army.getName(), army.getId(), army.getCompanies().size(), AIMethods.calculateArmyStrength(army, data, false)));
                                            isArmyClaimed = true;
                                        }
                                    }
                                }
                                else if (objective instanceof ObjectiveRaid) {
                                    ObjectiveRaid objectiveRaid = (ObjectiveRaid) objective;

                                    if (!isArmyClaimed) {
                                        if (objectiveRaid.getStagingSector().equals(army.getSector()) && objectiveRaid.getStagingLevel() == army.getLevel()) {
                                            // Totals are compared rather than each kind. With
                                            // targets 2, 2, 1 and 1 (sum 6) and 5 matching
                                            // companies claimed, the next army on the staging
                                            // sector is taken whatever it contains.
                                            if (claimedMeleeAttack(objectiveRaid) + claimedMeleeDefend(objectiveRaid) + claimedArchers(objectiveRaid) + claimedCavalry(objectiveRaid) < objectiveRaid.getMeleeAttack() + objectiveRaid.getMeleeDefend() + objectiveRaid.getArchers() + objectiveRaid.getCavalry()) {
                                                army.setName("Raid " + WorldData.patrolName[ai.getEmpire().getRace().race]);
                                                objectiveRaid.getArmies().add(army);
                                                LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d, %d company, strength: %d) is claimed by ObjectiveRaid.", army.getName(), army.getId(), army.getCompanies().size(), AIMethods.calculateArmyStrength(army, data, true)));
                                                isArmyClaimed = true;
                                            }
                                        }
                                    }
                                }
                                else if (objective instanceof ObjectiveSettle) {
                                    ObjectiveSettle objectiveSettle = (ObjectiveSettle) objective;

                                    if (!isArmyClaimed) {
                                        // Escort need is measured in strength through
                                        // claimedEscorts, and the army must also stand on the
                                        // settle objective's staging sector and level. Settlers
                                        // never reach this branch; they are handled above.
                                        if (objectiveSettle.getEscorts() > claimedEscorts(objectiveSettle)) {
                                            if (objectiveSettle.getStagingSector().equals(army.getSector()) && objectiveSettle.getStagingLevel() == army.getLevel()) {
                                                army.setName("Escort " + WorldData.patrolName[ai.getEmpire().getRace().race]);
                                                objectiveSettle.getArmies().add(army);
                                                LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d, %d company, strength: %d) is claimed by ObjectiveSettle (escort: %d/%d).", army.getName(), army.getId(), army.getCompanies().size(), AIMethods.calculateArmyStrength(army, data, false), claimedEscorts(objectiveSettle), objectiveSettle.getEscorts()));
                                                isArmyClaimed = true;
                                            }
                                        }
                                    }
                                }
                                else if (objective instanceof ObjectiveStandingArmy) {
                                    ObjectiveStandingArmy objectiveStandingArmy = (ObjectiveStandingArmy) objective;

                                    // Standing armies count companies through
                                    // ObjectiveStandingArmyMethods.claimedCompanies and take only
                                    // armies on their staging sector and level.
                                    if (!isArmyClaimed && objectiveStandingArmy.getCompanies() > ObjectiveStandingArmyMethods.claimedCompanies(objectiveStandingArmy)) {
                                        if (objectiveStandingArmy.getStagingSector().equals(army.getSector()) && objectiveStandingArmy.getStagingLevel() == army.getLevel()) {
                                            army.setName("Standing " + WorldData.patrolName[ai.getEmpire().getRace().race]);
                                            objectiveStandingArmy.getArmies().add(army);
                                            LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d, %d company, strength: %d) is claimed by ObjectiveStandingArmy (companies: %d/%d).", army.getName(), army.getId(), army.getCompanies().size(), AIMethods.calculateArmyStrength(army, data, true), ObjectiveStandingArmyMethods.claimedCompanies(objectiveStandingArmy), objectiveStandingArmy.getCompanies()));
                                            isArmyClaimed = true;
                                        }
                                    }
                                }
                                else if (objective instanceof ObjectiveBuildRoad) {
                                    ObjectiveBuildRoad objectiveBuildRoad = (ObjectiveBuildRoad) objective;

                                    if (!isArmyClaimed) {
                                        // Unlike settle escorts, road escorts have no staging
                                        // check. Any lone company that is neither settler nor
                                        // engineer is taken while claimed escort strength stays
                                        // below the target.
                                        if (objectiveBuildRoad.getEscorts() > claimedEscorts(objectiveBuildRoad)) {
                                            army.setName("Escort " + WorldData.patrolName[ai.getEmpire().getRace().race]);
                                            objectiveBuildRoad.getArmies().add(army);
                                            LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d, %d company, strength: %d) is claimed by ObjectiveBuildRoad (escort: %d/%d).", army.getName(), army.getId(), army.getCompanies().size(), AIMethods.calculateArmyStrength(army, data, false), claimedEscorts(objectiveBuildRoad), objectiveBuildRoad.getEscorts()));
                                            isArmyClaimed = true;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // A single-company army that no objective accepted, including settlers and
                    // engineers without a match, is queued for the reserve step.
                    if (!isArmyClaimed)
                        leftoverArmies.add(army);
                } else {

                    // Find objectives, in the following order of priority.
                    for (Objective objective : ai.getObjectives()) {
                        // Multi-company armies are offered only to defend and conquest objectives,
                        // again in list order; the break after a claim ends the objective scan.
                        if (objective instanceof ObjectiveDefend) {
                            ObjectiveDefend objectiveDefend = (ObjectiveDefend) objective;

                            // For multi-company armies, defend objectives at status 2 are skipped.
                            // This is the reverse of the single-company rule, where status 2 is
                            // the case that checks the exact staging sector.
                            if (!isArmyClaimed && objectiveDefend.getStatus() != 2) {
                                int garrisonStrength = AIMethods.calculateGarrisonStrength(data, ai, objectiveDefend.getStagingSector(), objectiveDefend.getStagingLevel());
                                int claimedArmiesStrength = AIMethods.calculateArmiesStrength(objectiveDefend.getArmies(), data, false);
                                // Here the shortfall subtracts strength already claimed rather
                                // than armies within range. Enemy 120, claimed 40 and garrison 50
                                // leave 30, so one more army is taken; once claims reach 70 the
                                // shortfall is 0 and it stops.
                                int armyStrengthShortfall = objectiveDefend.getEnemyStrength() - claimedArmiesStrength - garrisonStrength;

                                if (armyStrengthShortfall > 0) {
                                    // The army qualifies within 7 of the staging sector or within
                                    // 5 of the defended sector, but it must stand on the staging
                                    // level either way.
                                    if ((MapMethods.calculateRange(army.getSector(), objectiveDefend.getStagingSector()) <= 7 || MapMethods.calculateRange(army.getSector(), objectiveDefend.getSector()) <= 5) && army.getLevel() == objectiveDefend.getStagingLevel()) {
                                        isArmyClaimed = true;
                                        army.setName("Defence " + WorldData.armyName[ai.getEmpire().getRace().race]);
                                        objectiveDefend.getArmies().add(army);
                                        LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d, %d companies, strength: %d) is claimed by ObjectiveDefend.", army.getName(), army.getId(), army.getCompanies().size(), AIMethods.calculateArmyStrength(army, data, false)));
                                        break;
                                    }
                                }
                            }
                        }
                        else if (objective instanceof ObjectiveConquest) {
                            ObjectiveConquest objectiveConquest = (ObjectiveConquest) objective;

                            // Any multi-company army within 7 of a conquest's staging sector, on
                            // the staging level, is taken without a strength check. The conquest
                            // sets no upper limit on how many armies it gathers.
                            if (!isArmyClaimed && MapMethods.calculateRange(army.getSector(), objectiveConquest.getStagingSector()) <= 7 && army.getLevel() == objectiveConquest.getStagingLevel()) {
                                isArmyClaimed = true;
                                army.setName("Conquest " + WorldData.armyName[ai.getEmpire().getRace().race]);
                                objectiveConquest.getArmies().add(army);
                                LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d, %d companies, strength: %d) is claimed by ObjectiveConquest.", army.getName(), army.getId(), army.getCompanies().size(), AIMethods.calculateArmyStrength(army, data, true)));
                                break;
                            }
                        }
                    }

                    // Multi-company armies that matched neither kind join the leftovers and are
                    // merged into a reserve or disbanded below.
                    if (!isArmyClaimed)
                        leftoverArmies.add(army);
                }
            } else {
                // Only scouts not yet in any objective reach this branch. Garrisons and armies
                // already held by objectives pass through untouched and are never treated as
                // leftovers.
                if (ArmyMethods.isScout(army) && !isScoutClaimed(ai, army)) {
                    for (Objective objective : ai.getObjectives()) {
                        if (objective instanceof ObjectiveSendScout) {
                            ObjectiveSendScout objectiveSendScout = (ObjectiveSendScout) objective;

                            // A send-scout objective takes a scout only while it holds no armies
                            // and the scout stands on its staging sector and level, so through
                            // this path each holds at most one scout.
                            if (objectiveSendScout.getArmies().size() == 0) {
                                if (army.getSector().equals(objectiveSendScout.getStagingSector()) && army.getLevel() == objectiveSendScout.getStagingLevel()) {
                                    objectiveSendScout.getArmies().add(army);
                                    LogWriter.outputAI(ai.getEmpire(), String.format("Scout army %s (%d, %d company) is claimed by ObjectiveSendScout (%d scout army/-ies).", army.getName(), army.getId(), army.getCompanies().size(), objectiveSendScout.getArmies().size()));
                                    break;
                                }
                            }
                        }
                        else if (objective instanceof ObjectiveConquest) {
                            ObjectiveConquest objectiveConquest = (ObjectiveConquest) objective;
                            boolean claimScout = false;

                            // A conquest takes a scout standing on one of its settlements;
                            // claimScout carries the inner break out so that the objective loop
                            // ends too.
                            for (SettlementAI settlementAI : objectiveConquest.getSettlementAIs()) {
                                if (army.getSector().equals(settlementAI.getSettlement().getSector()) && army.getLevel() == settlementAI.getSettlement().getLevel()) {
                                    army.setName("Conquest " + WorldData.patrolName[ai.getEmpire().getRace().race]);
                                    objectiveConquest.getArmies().add(army);
                                    LogWriter.outputAI(ai.getEmpire(), String.format("Scout army %s (%d, %d company) is claimed by ObjectiveConquest (%d scout army/-ies).", army.getName(), army.getId(), army.getCompanies().size(), claimedScouts(objectiveConquest)));
                                    claimScout = true;
                                    break;
                                }
                            }

                            if (claimScout)
                                break;
                        }
                    }
                }
            }
        }

        // Leftover armies without a mission are transferred to the closest army reserve.
        for (Army army : leftoverArmies) {
            // Each leftover joins the nearest reserve on its level, starts a new reserve when it
            // stands in an own settlement, or is disbanded.
            mergeWithClosestArmyReserve(data, ai, world, army);
        }
    }

    // Add new fleets to an objective.
    public static void distributeFleets(World world, AI ai, Data data) {
        // A fleet is distributed only if no objective holds it and it has exactly one squadron;
        // larger fleets and claimed fleets are left alone.
        for (Fleet fleet : ai.getEmpire().getFleets()) {
            if (!isFleetClaimed(ai, fleet)) {
                if (fleet.getSquadrons().size() == 1) {
                    // A local flag sharing its name with the isFleetClaimed method; it is set when
                    // an objective takes the fleet and ends the scan.
                    boolean isFleetClaimed = false;

                    // Find objectives, in the following order of priority.
                    for (Objective objective : ai.getObjectives()) {
                        // Objectives are scanned in list order, and only lift-blockade and
                        // standing-fleet objectives can take a fleet here.
                        if (objective instanceof ObjectiveLiftBlockade) {
                            ObjectiveLiftBlockade objectiveLiftBlockade = (ObjectiveLiftBlockade) objective;

                            // A lift-blockade objective at status 1 takes a fleet without the
                            // Transport ability that stands on one of its settlements' sector and
                            // level. The second break leaves the objective loop after the claim.
                            if (objectiveLiftBlockade.getStatus() == 1) {
                                for (SettlementAI settlementAI : objectiveLiftBlockade.getSettlementAIs()) {
                                    if (!FleetMethods.hasAbility(fleet, "Transport") && fleet.getSector().equals(settlementAI.getSettlement().getSector()) && fleet.getLevel() == settlementAI.getSettlement().getLevel()) {
                                        isFleetClaimed = true;
                                        objectiveLiftBlockade.getFleets().add(fleet);
                                        LogWriter.outputAI(ai.getEmpire(), String.format("Fleet %s (%d, %d squadron) is claimed by ObjectiveLiftBlockade id %d.", fleet.getName(), fleet.getId(), fleet.getSquadrons().size(), objectiveLiftBlockade.getId()));
                                        break;
                                    }
                                }
                                if (isFleetClaimed)
                                    break;
                            }
                        }
                        else if (objective instanceof ObjectiveStandingFleet) {
                            ObjectiveStandingFleet objectiveStandingFleet = (ObjectiveStandingFleet) objective;

                            // Both maps are taken for the staging level, and the test fleet is
                            // built there, so reachability is judged on the staging level whatever
                            // level the fleet is on.
                            Map<Sector, Location> world_map = world.getMaps().get(objectiveStandingFleet.getStagingLevel());
                            Map<Sector, MemoryLocation> ai_memory_map = ai.getEmpire().getMemory().getMemoryMaps().get(objectiveStandingFleet.getStagingLevel());

                            boolean pathfinder = false;
                            String movePathSequence = null;
                            // A test fleet placed at the staging sector is pathed to the fleet's
                            // sector. The fleet counts as reachable when a non-empty path exists,
                            // or when the path is null or empty but the fleet already sits on the
                            // staging sector and level.
                            Fleet pathfinderFleet = PathfinderFleet.testFleet(world, data.getSquadronData(), objectiveStandingFleet.getStagingSector(), objectiveStandingFleet.getStagingLevel());

                            movePathSequence = PathfinderFleet.findPathSequence(world, ai.getEmpire(), pathfinderFleet, objectiveStandingFleet.getStagingSector(), fleet.getSector(), true, world_map, ai_memory_map);
                            if (movePathSequence == null || movePathSequence.length() == 0) {
                                if (objectiveStandingFleet.getStagingSector().equals(fleet.getSector()) && objectiveStandingFleet.getStagingLevel() == fleet.getLevel())
                                    pathfinder = true;
                            } else {
                                pathfinder = true;
                            }

                            if (pathfinder) {
                                // A transport is taken while the transports wanted exceed those
                                // claimed plus those under construction: wanted 3, claimed 1 and 1
                                // being built leaves room for one more.
                                if (FleetMethods.hasAbility(fleet, "Transport")) {
                                    if (!isFleetClaimed && objectiveStandingFleet.getTransports() > ObjectiveStandingFleetMethods.claimedTransports(objectiveStandingFleet) + ObjectiveStandingFleetMethods.transportsUnderConstruction(data, objectiveStandingFleet)) {
                                        isFleetClaimed = true;
                                        objectiveStandingFleet.getFleets().add(fleet);
                                        LogWriter.outputAI(ai.getEmpire(), String.format("Fleet %s (%d, %d squadron) is claimed by ObjectiveStandingFleet (squadrons: %d/%d).", fleet.getName(), fleet.getId(), fleet.getSquadrons().size(), ObjectiveStandingFleetMethods.claimedTransports(objectiveStandingFleet) + ObjectiveStandingFleetMethods.transportsUnderConstruction(data, objectiveStandingFleet), objectiveStandingFleet.getTransports()));
                                        break;
                                    }
                                }
                                else {
                                    // A non-transport fills a warship slot first. If warships are
                                    // already covered but the fleet carries cargo, it can fill a
                                    // transport slot instead; otherwise the next objective is
                                    // tried.
                                    if (objectiveStandingFleet.getWarships() > ObjectiveStandingFleetMethods.claimedWarships(objectiveStandingFleet) + ObjectiveStandingFleetMethods.warshipsUnderConstruction(data, objectiveStandingFleet)) {
                                        isFleetClaimed = true;
                                        objectiveStandingFleet.getFleets().add(fleet);
                                        LogWriter.outputAI(ai.getEmpire(), String.format("Fleet %s (%d, %d squadron) is claimed by ObjectiveStandingFleet (squadrons: %d/%d).", fleet.getName(), fleet.getId(), fleet.getSquadrons().size(), ObjectiveStandingFleetMethods.claimedWarships(objectiveStandingFleet) + ObjectiveStandingFleetMethods.warshipsUnderConstruction(data, objectiveStandingFleet), objectiveStandingFleet.getWarships()));
                                        break;
                                    }
                                    else if (FleetMethods.getTotalCargo(fleet) > 0) {
                                        if (!isFleetClaimed && objectiveStandingFleet.getTransports() > ObjectiveStandingFleetMethods.claimedTransports(objectiveStandingFleet) + ObjectiveStandingFleetMethods.transportsUnderConstruction(data, objectiveStandingFleet)) {
                                            isFleetClaimed = true;
                                            objectiveStandingFleet.getFleets().add(fleet);
                                            LogWriter.outputAI(ai.getEmpire(), String.format("Fleet %s (%d, %d squadron) is claimed by ObjectiveStandingFleet (squadrons: %d/%d).", fleet.getName(), fleet.getId(), fleet.getSquadrons().size(), ObjectiveStandingFleetMethods.claimedTransports(objectiveStandingFleet) + ObjectiveStandingFleetMethods.transportsUnderConstruction(data, objectiveStandingFleet), objectiveStandingFleet.getTransports()));
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Finds identical army locations within the objective and merge them if possible.
    public static void mergeObjectiveArmies(AI ai, Objective objective, String objectiveName) {
        // Holds the army receiving companies in the current round; each round takes the first army
        // left in armyList.
        Army targetArmyFleet = null;
        List<Army> armyList = new ArrayList<>();

        // Generate list of armies that need to be checked.
        for (Army army : objective.getArmies()) {
            // Armies already at 20 or more companies are never targets or donors; 20 is the size
            // each merge fills up to.
            if (army.getCompanies().size() < 20)
                armyList.add(army);
        }

        // Each round removes at least one army, the filled target or the cleaned donors, so the
        // loop ends. Example: armies of 15, 8 and 3 on one sector. Round one moves 5 from the
        // second to fill the first to 20, leaving 3, and the third gets nothing. Round two merges
        // the two threes into 6.
        while (armyList.size() > 1) {
            targetArmyFleet = armyList.get(0);
            List<Army> cleanArmyList = new ArrayList<>();

            for (Army army : armyList) {
                // Empty armies, full armies and armies at another sector or level are marked for
                // removal from this round's candidates. The target passes this check unless it is
                // empty, so an empty target is dropped at once.
                if (army.getCompanies().size() == 0 || army.getCompanies().size() == 20 || !targetArmyFleet.getSector().equals(army.getSector()) || targetArmyFleet.getLevel() != army.getLevel()) {
                    cleanArmyList.add(army);
                    continue;
                }

                // The target is itself in the list and is skipped here by id.
                if (targetArmyFleet == null || targetArmyFleet.getId() == army.getId() || !targetArmyFleet.getSector().equals(army.getSector()) || targetArmyFleet.getLevel() != army.getLevel())
                    continue;

                // Companies move one at a time from the front of the donor until the target holds
                // 20 or the donor is empty. The target's move points drop to the donor's whenever
                // the donor's are lower, so the merged army keeps the lowest value.
                while (targetArmyFleet.getCompanies().size() < 20 && army.getCompanies().size() > 0) {
                    Company company = army.getCompanies().get(0);
                    army.getCompanies().remove(company);
                    targetArmyFleet.getCompanies().add(company);
                    if (targetArmyFleet.getMovePoints() > army.getMovePoints())
                        targetArmyFleet.setMovePoints(army.getMovePoints());
                    LogWriter.outputAI(ai.getEmpire(), String.format("Army id %d transferred company id %d to army id %d.", army.getId(), company.getId(), targetArmyFleet.getId()));

                    // A fully drained donor is marked for removal from armyList, but it stays in
                    // the objective's army list with no companies.
                    if (army.getCompanies().size() == 0)
                        cleanArmyList.add(army);
                }
            }

            // A full target leaves the list. A target with room left stays only when every other
            // army was removed, which ends the loop.
            if (targetArmyFleet.getCompanies().size() == 20)
                armyList.remove(targetArmyFleet);

            for (Army army : cleanArmyList)
                armyList.remove(army);
        }
    }

    // Find the closest army reserve and transfer the army to the army reserve if it is located on same level as the army. Otherwise the army will be disbanded.
    public static ObjectiveArmyReserve mergeWithClosestArmyReserve(Data data, AI ai, World world, Army army) {
        // Among reserves staged on the army's level, picks the one whose staging sector is nearest
        // the army. On equal range the earlier reserve in list order is kept, and reserves on
        // other levels are never considered.
        ObjectiveArmyReserve targetObjectiveArmyReserve = null;

        for (Objective objective : ai.getObjectives()) {
            if (objective instanceof ObjectiveArmyReserve) {
                if (targetObjectiveArmyReserve == null && objective.getStagingLevel() == army.getLevel()) {
                    targetObjectiveArmyReserve = (ObjectiveArmyReserve) objective;
                }
                else if (targetObjectiveArmyReserve != null && objective.getStagingLevel() == army.getLevel()) {
                    if (MapMethods.calculateRange(objective.getStagingSector(), army.getSector()) < MapMethods.calculateRange(targetObjectiveArmyReserve.getStagingSector(), army.getSector()))
                        targetObjectiveArmyReserve = (ObjectiveArmyReserve) objective;
                }
            }
        }

        // Only a reserve created in this call is returned; joining an existing reserve, or
        // disbanding, returns null.
        ObjectiveArmyReserve objectiveArmyReserve = null;

        // With no reserve on the army's level, a new one is created at the army's own sector, but
        // only when that sector holds a settlement owned by the AI's empire.
        if (targetObjectiveArmyReserve == null && army != null) {
            Map<Sector, Location> worldMap = world.getMaps().get(army.getLevel());
            Location currentLocation = worldMap.get(army.getSector());
            if (currentLocation.hasSettlement() && currentLocation.getSettlement().getEmpireId() == ai.getEmpire().getId()) {
                targetObjectiveArmyReserve = new ObjectiveArmyReserve(8, ai.getNewObjectiveId(), army.getSector(), army.getLevel());
                objectiveArmyReserve = targetObjectiveArmyReserve;

                // This overload adds the new reserve to ai.getObjectives() itself, so it must not
                // be called while that list is being iterated. distributeArmies calls it only
                // after its objective loops.
                ai.getObjectives().add(targetObjectiveArmyReserve);
                LogWriter.outputAI(ai.getEmpire(), String.format("New army reserve created in %s %s (%d) located at sector %s level %d.", currentLocation.getSettlement().getType(), currentLocation.getSettlement().getName(), currentLocation.getSettlement().getUniqueId(), currentLocation.getSettlement().getSector(), currentLocation.getSettlement().getLevel()));
            }
        }

        if (targetObjectiveArmyReserve != null) {
            targetObjectiveArmyReserve.getArmies().add(army);
            LogWriter.outputAI(ai.getEmpire(), String.format("The army %s (%d) has been transferred to ObjectiveArmyReserve with id %d.", army.getName(), army.getId(), targetObjectiveArmyReserve.getId()));
        } else {
            LogWriter.outputAI(ai.getEmpire(), String.format("Disbanding army since no army reserve could be located."));
            // An army with no reserve on its level that is not standing in an own settlement is
            // disbanded through BuildOrders.
            BuildOrders.disband(world, data, ai.getEmpire(), army, null);
        }

        return objectiveArmyReserve;
    }

    // Find the closest army reserve and transfer all resources to the army reserve if it is located on same level as the army. Otherwise all resources will be disbanded.
    public static ObjectiveArmyReserve mergeWithClosestArmyReserve(Data data, AI ai, World world, Objective currentObjective) {
        ObjectiveArmyReserve targetObjectiveArmyReserve = null;

        // The objective's first army stands for the whole group: its level and sector alone choose
        // the reserve, even if other armies are elsewhere.
        if (currentObjective.getArmies().size() > 0) {
            for (Objective objective : ai.getObjectives()) {
                if (objective instanceof ObjectiveArmyReserve) {
                    // Same choice as the single-army overload: nearest staging sector on that
                    // level, and the earlier reserve on equal range.
                    if (targetObjectiveArmyReserve == null && objective.getStagingLevel() == currentObjective.getArmies().get(0).getLevel()) {
                        targetObjectiveArmyReserve = (ObjectiveArmyReserve) objective;
                    } else if (targetObjectiveArmyReserve != null && objective.getStagingLevel() == currentObjective.getArmies().get(0).getLevel()) {
                        if (MapMethods.calculateRange(objective.getStagingSector(), currentObjective.getArmies().get(0).getSector()) < MapMethods.calculateRange(targetObjectiveArmyReserve.getStagingSector(), currentObjective.getArmies().get(0).getSector()))
                            targetObjectiveArmyReserve = (ObjectiveArmyReserve) objective;
                    }
                }
            }
        }

        ObjectiveArmyReserve objectiveArmyReserve = null;

        // An objective without armies finds no reserve and creates none. It falls to the disband
        // branch, where nothing is disbanded but the objective is still cleared and completed.
        if (targetObjectiveArmyReserve == null && currentObjective.getArmies().size() > 0) {
            Map<Sector, Location> worldMap = world.getMaps().get(currentObjective.getArmies().get(0).getLevel());
            Location currentLocation = worldMap.get(currentObjective.getArmies().get(0).getSector());
            if (currentLocation.hasSettlement() && currentLocation.getSettlement().getEmpireId() == ai.getEmpire().getId()) {
                // Unlike the single-army overload, the new reserve is only returned, not added to
                // ai.getObjectives(). The caller must add it, as retrieveSettlementFromObjective
                // does through its objectiveAdd list.
                targetObjectiveArmyReserve = new ObjectiveArmyReserve(8, ai.getNewObjectiveId(), currentObjective.getArmies().get(0).getSector(), currentObjective.getArmies().get(0).getLevel());
                objectiveArmyReserve = targetObjectiveArmyReserve;

                LogWriter.outputAI(ai.getEmpire(), String.format("New army reserve created in %s %s (%d) located at sector %s level %d.", currentLocation.getSettlement().getType(), currentLocation.getSettlement().getName(), currentLocation.getSettlement().getUniqueId(), currentLocation.getSettlement().getSector(), currentLocation.getSettlement().getLevel()));
            }
        }

        if (targetObjectiveArmyReserve != null) {
            // Armies and fleets move to the reserve as whole lists. The objective's lists are then
            // emptied and it is marked completed, so process removes it on its next run.
            targetObjectiveArmyReserve.getArmies().addAll(currentObjective.getArmies());
            targetObjectiveArmyReserve.getFleets().addAll(currentObjective.getFleets());
            LogWriter.outputAI(ai.getEmpire(), String.format("All resources has been transferred to ObjectiveArmyReserve with id %d.", targetObjectiveArmyReserve.getId()));

            currentObjective.getArmies().clear();
            currentObjective.getFleets().clear();
            currentObjective.getSettlementAIs().clear();

            currentObjective.setCompleted(true);
            LogWriter.outputAI(ai.getEmpire(), String.format("Objective %d marked as completed.", currentObjective.getId()));
        }
        else {
            // Without a reserve every army is disbanded. Fleets are only dropped from the
            // objective's list, neither disbanded nor moved anywhere.
            LogWriter.outputAI(ai.getEmpire(), String.format("Disbanding all armies in objective."));
            for (Army army : currentObjective.getArmies()) {
                BuildOrders.disband(world, data, ai.getEmpire(), army, null);
            }

            currentObjective.getArmies().clear();
            currentObjective.getFleets().clear();
            currentObjective.getSettlementAIs().clear();

            currentObjective.setCompleted(true);
            LogWriter.outputAI(ai.getEmpire(), String.format("Objective %d marked as completed.", currentObjective.getId()));        }

        return objectiveArmyReserve;
    }

    // Orders an army to move to a sector. Returns true if move orders were successfully made.
    public static boolean moveArmy(World world, Data data, AI ai, Army army, Sector targetSector, int targetLevel, boolean aggressive, Portal targetPortal) {
        // Ends up as the portal on the army's current level that it must reach before changing
        // level.
        Portal closePortal = null; // Portal on current level.

        // A move to another level goes through a portal; on the same level a plain move task is
        // queued directly in the else branch.
        if (army.getLevel() != targetLevel) {

            // Find the appropriate portal sector connecting the different levels on the same landmass.
            Landmass currentLandmass = null;

            // A landmass is looked up only when no portal was supplied, taking the first scout
            // landmass that shares a landmass with the army. With targetPortal given,
            // currentLandmass stays null and that portal is used as is. With none given and no
            // landmass matching, closePortal stays null and the method fails.
            if (targetPortal == null) {
                for (Landmass landmass : ai.getScout().getLandmasses()) {
                    if (ScoutAIMethods.isSectorsOnSameLandmass(world, data, ai, army.getSector(), army.getLevel(), landmass.getSector(), landmass.getLevel())) {
                        currentLandmass = landmass;
                        break;
                    }
                }
            }

            if (currentLandmass != null) {
                for (Portal portal : currentLandmass.getPortals()) {
                    Map<Sector, Location> map = world.getMaps().get(portal.getPortalLevel());
                    Location location = map.get(portal.getPortalSector());
                    boolean portalEnemyFree = true;

                    // A portal is blocked when any other nation present on its sector has treaty
                    // type 3 with the AI.
                    if (location.hasPresentNations()) {
                        for (int nationID : location.getPresentNations()) {
                            if (nationID != ai.getEmpire().getId() && DiplomaticMethods.isTreatyType(world, ai.getEmpire(), nationID, 3))
                                portalEnemyFree = false;
                        }
                    }

                    // The army already stands on this enemy free portal sector. Selecting this portal.
                    if (portalEnemyFree && portal.getPortalLevel() == army.getLevel() && army.getSector().equals(portal.getPortalSector())) {
                        // Standing on a free portal of its own level selects that portal outright,
                        // even over an earlier pick, and where its exit leads is not checked.
                        closePortal = portal;
                    }
                    else if (portalEnemyFree && closePortal == null && portal.getPortalLevel() == army.getLevel() && ScoutAIMethods.isSectorsOnSameLandmass(world, data, ai, portal.getExitSector(), portal.getExitLevel(), targetSector, targetLevel)) {
                        // The first free portal on the army's level whose exit shares a landmass
                        // with the target, and that the army can path to, becomes the first pick.
                        String movePathSequence = PathfinderArmy.findPathSequence(world, ai.getEmpire(), army, false, true, army.getSector(), portal.getPortalSector(), world.getMaps().get(army.getLevel()), ai.getEmpire().getMemory().getMemoryMaps().get(army.getLevel()));
                        if (movePathSequence != null && !movePathSequence.isEmpty()) {
                            closePortal = portal;
                        }
                    }
                    else if (portalEnemyFree && portal.getPortalLevel() == army.getLevel() && ScoutAIMethods.isSectorsOnSameLandmass(world, data, ai, portal.getExitSector(), portal.getExitLevel(), targetSector, targetLevel)) {
                        // Reached only once closePortal is set, since with no pick the branch
                        // above would have matched. A later reachable portal replaces the pick
                        // only when it is strictly closer to the army.
                        String movePathSequence = PathfinderArmy.findPathSequence(world, ai.getEmpire(), army, false, true, army.getSector(), portal.getPortalSector(), world.getMaps().get(army.getLevel()), ai.getEmpire().getMemory().getMemoryMaps().get(army.getLevel()));
                        if (movePathSequence != null && !movePathSequence.isEmpty()) {
                            if (MapMethods.calculateRange(army.getSector(), portal.getPortalSector()) < MapMethods.calculateRange(army.getSector(), closePortal.getPortalSector()))
                                closePortal = portal;
                        }
                    }
                }
            }
            else
                closePortal = targetPortal;

            // The army is sent toward the portal sector with a type 0 task, which needs move
            // points and at least one company; otherwise false is returned and no task is queued.
            if (closePortal != null && !army.getSector().equals(closePortal.getPortalSector())) {
                if (army.getMovePoints() > 0 && army.getCompanies().size() > 0) {
                    Task task = new Task(0, army, null, null);
                    task.setTargetSector(closePortal.getPortalSector());
                    task.setTargetLevel(closePortal.getPortalLevel());
                    task.setAggressive(aggressive);
                    ai.getTasks().add(task);
                    LogWriter.outputAI(ai.getEmpire(), String.format("Army (%d, sector %s, level %d) with %d companies ordered to move toward portal sector %s level %d.", army.getId(), army.getSector(), army.getLevel(), army.getCompanies().size(), closePortal.getPortalSector(), closePortal.getPortalLevel()));
                    return true;
                }

                return false;
            }
            // On the portal sector a type 2 task is queued to pass through. The level check always
            // holds here, because this whole branch runs only when the levels differ.
            if (closePortal != null && army.getLevel() != targetLevel && army.getSector().equals(closePortal.getPortalSector())) {
                if (army.getMovePoints() > 0 && army.getCompanies().size() > 0) {
                    Task task = new Task(2, army, null, null);
                    ai.getTasks().add(task);
                    LogWriter.outputAI(ai.getEmpire(), String.format("Army (%d) ordered to enter cave opening at sector %s level %d.", army.getId(), closePortal.getPortalSector(), closePortal.getPortalLevel()));
                    return true;
                }

                return false;
            }

            // Reached when no portal was chosen, either none on the landmass was free and
            // reachable or no landmass matched.
            LogWriter.outputAI(ai.getEmpire(), String.format("Army (%d) with %d companies can't find a portal to move to.", army.getId(), army.getCompanies().size()));
            return false;
        }
        else {
            // On the same level the task targets the sector directly, under the same move-point
            // and company conditions as the portal moves.
            if (army.getMovePoints() > 0 && army.getCompanies().size() > 0) {
                Task task = new Task(0, army, null, null);
                task.setTargetSector(targetSector);
                task.setTargetLevel(targetLevel);
                task.setAggressive(aggressive);
                ai.getTasks().add(task);
                LogWriter.outputAI(ai.getEmpire(), String.format("Army (%d) with %d companies ordered to move toward sector %s level %d.", army.getId(), army.getCompanies().size(), targetSector, targetLevel));
                return true;
            }

            return false;
        }
    }

    // Process AI objectives.
    public static void process(World world, Data data, AI ai) {
        // Completed objectives are removed after the loop, and objectives created while processing
        // are gathered in newBuildObjectives. Changing ai.getObjectives() inside the for-each
        // would disturb the iteration.
        List<Objective> completedObjectives = new ArrayList<>();
        List<Objective> newBuildObjectives = new ArrayList<>();

        for (Objective objective : ai.getObjectives()) {
            // An objective already marked completed, for example by mergeWithClosestArmyReserve,
            // is not processed again; it is only queued for removal.
            if (objective.getCompleted()) {
                completedObjectives.add(objective);
                continue;
            }

            // Process the objectives.
            if (objective instanceof ObjectiveArmyPatrol)
                ObjectiveArmyPatrolMethods.process(world, data, ai, (ObjectiveArmyPatrol) objective);
            else if (objective instanceof ObjectiveArmyReserve)
                ObjectiveArmyReserveMethods.process(world, data, ai, (ObjectiveArmyReserve) objective);
            else if (objective instanceof ObjectiveBuildReserve)
                ObjectiveBuildReserveMethods.process(world, data, ai, (ObjectiveBuildReserve) objective);
            else if (objective instanceof ObjectiveBuildRoad)
                ObjectiveBuildRoadMethods.process(world, data, ai, newBuildObjectives, (ObjectiveBuildRoad) objective);
            else if (objective instanceof ObjectiveConquest)
                ObjectiveConquestMethods.process(world, data, ai, newBuildObjectives, (ObjectiveConquest) objective);
            else if (objective instanceof ObjectiveDefend)
                ObjectiveDefendMethods.process(world, data, ai, newBuildObjectives, (ObjectiveDefend) objective);
            else if (objective instanceof ObjectiveGarrison)
                ObjectiveGarrisonMethods.process(world, data, ai, (ObjectiveGarrison) objective);
            else if (objective instanceof ObjectiveRaid)
                ObjectiveRaidMethods.process(world, data, ai, newBuildObjectives, (ObjectiveRaid) objective);
            else if (objective instanceof ObjectiveSendScout)
                ObjectiveSendScoutMethods.process(world, ai, (ObjectiveSendScout) objective);
            else if (objective instanceof ObjectiveSettle)
                ObjectiveSettleMethods.process(world, data, ai, (ObjectiveSettle) objective);
            else if (objective instanceof ObjectiveStandingArmy)
                ObjectiveStandingArmyMethods.process(world, data, ai, (ObjectiveStandingArmy) objective);
            else if (objective instanceof ObjectiveStandingFleet)
                ObjectiveStandingFleetMethods.process(world, data, ai, (ObjectiveStandingFleet) objective);
            else if (objective instanceof ObjectiveDisbandArmyReserve)
                ObjectiveDisbandArmyReserveMethods.process(world, data, ai, (ObjectiveDisbandArmyReserve) objective);
            else if (objective instanceof ObjectiveFleetNaval)
                ObjectiveFleetNavalMethods.process(world, data, ai, (ObjectiveFleetNaval) objective);
            else if (objective instanceof ObjectiveBlockade)
                ObjectiveBlockadeMethods.process(world, data, ai, (ObjectiveBlockade) objective);
            else if (objective instanceof ObjectiveLiftBlockade)
                ObjectiveLiftBlockadeMethods.process(world, data, ai, (ObjectiveLiftBlockade) objective);
            else if (objective instanceof ObjectiveSupportAlly)
                ObjectiveSupportAllyMethods.process(world, data, ai, (ObjectiveSupportAlly) objective);
        }

        // Add the objectives created while processing to the AI.
        ai.getObjectives().addAll(newBuildObjectives);

        // The new objectives were appended just before this, so they are first processed on the
        // next call; only objectives already completed at loop time are removed.
        if (completedObjectives.size() > 0)
            LogWriter.outputAI(ai.getEmpire(), "<br><b>Remove completed objectives:</b>");
        for (Objective objective : completedObjectives) {
            // Uses the list's remove(Object), so Objective equality decides which entry is
            // removed.
            ai.getObjectives().remove(objective);
            LogWriter.outputAI(ai.getEmpire(), String.format("Objective: %s, id: %d has been removed.", objective.getType(), objective.getId()));
        }
    }

    // Let each objective release its resources.
    public static void releaseResources(World world, Data data, AI ai) {
        // Unlike process, completed objectives are not filtered out here, so every objective in
        // the list gets its release call.
        for (Objective objective : ai.getObjectives()) {
            // Process the objectives.
            if (objective instanceof ObjectiveArmyPatrol)
                ObjectiveArmyPatrolMethods.releaseResources(world, data, ai, (ObjectiveArmyPatrol) objective);
            else if (objective instanceof ObjectiveArmyReserve)
                ObjectiveArmyReserveMethods.releaseResources(world, data, ai, (ObjectiveArmyReserve) objective);
            else if (objective instanceof ObjectiveBuildReserve)
                ObjectiveBuildReserveMethods.releaseResources(world, data, ai, (ObjectiveBuildReserve) objective);
            else if (objective instanceof ObjectiveBuildRoad)
                ObjectiveBuildRoadMethods.releaseResources(world, data, ai, (ObjectiveBuildRoad) objective);
            else if (objective instanceof ObjectiveConquest)
                ObjectiveConquestMethods.releaseResources(world, data, ai, (ObjectiveConquest) objective);
            else if (objective instanceof ObjectiveDefend)
                ObjectiveDefendMethods.releaseResources(world, data, ai, (ObjectiveDefend) objective);
            else if (objective instanceof ObjectiveGarrison)
                ObjectiveGarrisonMethods.releaseResources(world, data, ai, (ObjectiveGarrison) objective);
            else if (objective instanceof ObjectiveRaid)
                ObjectiveRaidMethods.releaseResources(world, data, ai, (ObjectiveRaid) objective);
            else if (objective instanceof ObjectiveSendScout)
                ObjectiveSendScoutMethods.releaseResources(world, ai, (ObjectiveSendScout) objective);
            else if (objective instanceof ObjectiveSettle)
                ObjectiveSettleMethods.releaseResources(world, data, ai, (ObjectiveSettle) objective);
            else if (objective instanceof ObjectiveStandingArmy)
                ObjectiveStandingArmyMethods.releaseResources(world, data, ai, (ObjectiveStandingArmy) objective);
            else if (objective instanceof ObjectiveStandingFleet)
                ObjectiveStandingFleetMethods.releaseResources(world, ai, (ObjectiveStandingFleet) objective);
            else if (objective instanceof ObjectiveDisbandArmyReserve)
                ObjectiveDisbandArmyReserveMethods.releaseResources(world, data, ai, (ObjectiveDisbandArmyReserve) objective);
            else if (objective instanceof ObjectiveFleetNaval)
                ObjectiveFleetNavalMethods.releaseResources(world, data, ai, (ObjectiveFleetNaval) objective);
            else if (objective instanceof ObjectiveBlockade)
                ObjectiveBlockadeMethods.releaseResources(world, data, ai, (ObjectiveBlockade) objective);
            else if (objective instanceof ObjectiveLiftBlockade)
                ObjectiveLiftBlockadeMethods.releaseResources(world, data, ai, (ObjectiveLiftBlockade) objective);
            else if (objective instanceof ObjectiveSupportAlly)
                ObjectiveSupportAllyMethods.releaseResources(world, data, ai, (ObjectiveSupportAlly) objective);
        }
    }

    // Remove settlement from objective. Returns true if an objective held the settlement.
    public static boolean retrieveSettlementFromObjective(World world, Data data, AI ai, List<Objective> objectiveAdd, int settlementID) {
        // Objectives are searched in list order, and the method stops at the first one holding the
        // settlement, so a settlement held by several objectives is removed from the first only.
        for (Objective objective : ai.getObjectives()) {
            SettlementAI targetSettlementAI = null;
            // If the same settlement appears twice in one objective, only the last match is
            // removed.
            for (SettlementAI settlementAI : objective.getSettlementAIs()) {
                if (settlementAI.getSettlement().getUniqueId() == settlementID) {
                    targetSettlementAI = settlementAI;
                }
            }

            if (targetSettlementAI != null) {
                objective.getSettlementAIs().remove(targetSettlementAI);

                // Follow-up work happens only when this removal empties the objective's settlement
                // list; with settlements left the objective carries on unchanged.
                if (objective.getSettlementAIs().size() == 0) {
                    if (objective instanceof ObjectiveBuildReserve) {
                        ObjectiveBuildReserve objectiveBuildReserve = (ObjectiveBuildReserve) objective;
                        // A build reserve gets its company target zeroed and is marked completed,
                        // so distributeArmies stops sending it armies.
                        objectiveBuildReserve.setCompanies(0);

                        objectiveBuildReserve.setCompleted(true);
                        LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveBuildReserve %d marked as completed.", objectiveBuildReserve.getId()));
                    }
                    else if (objective instanceof ObjectiveConquest) {
                        // This hands the conquest's armies and fleets to a reserve and marks the
                        // conquest completed. A reserve created there goes to the caller's list of new
                        // objectives, as the caller runs inside the loop over ai.getObjectives().
                        ObjectiveArmyReserve newArmyReserve = mergeWithClosestArmyReserve(data, ai, world, (ObjectiveConquest) objective);
                        // Not null only when a new reserve was created, since the overload returns
                        // nothing when joining an existing reserve or disbanding.
                        if (newArmyReserve != null)
                            objectiveAdd.add(newArmyReserve);
                    }
                    else if (objective instanceof ObjectiveGarrison) {
                        ObjectiveGarrison objectiveGarrison = (ObjectiveGarrison) objective;
                        objectiveGarrison.setCompleted(true);
                        LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveGarrison %d marked as completed.", objectiveGarrison.getId()));
                    }
                    else if (objective instanceof ObjectiveRaid) {
                        ObjectiveRaid objectiveRaid = (ObjectiveRaid) objective;
                        objectiveRaid.setCompleted(true);
                        LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveRaid %d marked as completed.", objectiveRaid.getId()));
                    }
                    else if (objective instanceof ObjectiveSendScout) {
                        ObjectiveSendScout objectiveSendScout = (ObjectiveSendScout) objective;
                        objectiveSendScout.setCompleted(true);
                        LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveSendScout %d marked as completed.", objectiveSendScout.getId()));
                    }
                    else if (objective instanceof ObjectiveSettle) {
                        ObjectiveSettle objectiveSettle = (ObjectiveSettle) objective;

                        // Settle objectives are not completed. Their settler and escort targets
                        // drop to 0, so distributeArmies sends them no more settlers or escorts.
                        objectiveSettle.setSettlers(0);
                        objectiveSettle.setEscorts(0);
                    }
                    else if (objective instanceof ObjectiveStandingArmy) {
                        ObjectiveStandingArmy objectiveStandingArmy = (ObjectiveStandingArmy) objective;
                        objectiveStandingArmy.setCompleted(true);
                        LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveStandingArmy %d marked as completed.", objectiveStandingArmy.getId()));
                    }
                    else if (objective instanceof ObjectiveBuildRoad) {
                        ObjectiveBuildRoad objectiveBuildRoad = (ObjectiveBuildRoad) objective;
                        objectiveBuildRoad.setCompleted(true);
                        LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveBuildRoad %d marked as completed.", objectiveBuildRoad.getId()));

                    }
                    else if (objective instanceof ObjectiveSupportAlly) {
                        ObjectiveSupportAlly objectiveSupportAlly = (ObjectiveSupportAlly) objective;
                        objectiveSupportAlly.setCompleted(true);
                        LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveSupportAlly %d marked as completed.", objectiveSupportAlly.getId()));
                    }
                }
                // Returns true even for objective types with no follow-up branch above; the
                // settlement is still removed from them.
                return true;
            }
        }

        return false;
    }

    // Check if all units are located in the same level and sector.
    public static boolean sameLocation(Objective objective) {
        // Zero or one army counts as being in one place.
        if (objective.getArmies().size() <= 1)
            return true;

        // The first army is the reference even when it has no companies, while other empty armies
        // are ignored.
        Army start = objective.getArmies().get(0);

        for (Army army : objective.getArmies()) {
            if (army.getCompanies().isEmpty() || start.getId() == army.getId())
                continue;

            // Example: two armies at one sector on level 0 plus an empty army elsewhere give true;
            // moving a non-empty army to level 1 gives false.
            if (!start.getSector().equals(army.getSector()) || start.getLevel() != army.getLevel())
                return false;
        }

        return true;
    }

    // Text for direct orders panel.
    public static String textObjectiveArmy(World world, Army army) {
        // The owning AI is found by empire id, the last match winning. Armies of empires without
        // an AI skip to the fallback texts at the end.
        AI targetAI = null;
        for (AI ai : world.getAiEmpires()) {
            if (army.getEmpireId() == ai.getEmpire().getId())
                targetAI = ai;
        }

        // Garrison duty is reported before any objective membership is checked.
        if (targetAI != null) {
            for (SettlementAI settlementAI : targetAI.getGovernors()) {
                if (settlementAI.getGarrison() != null) {
                    if (settlementAI.getGarrison().getId() == army.getId())
                        return String.format("Garrison in %s %s.", settlementAI.getSettlement().getType(), settlementAI.getSettlement().getName());
                }
            }
        }

        if (targetAI != null) {
            // The first objective in list order whose army list contains the army decides the
            // text. contains uses Army equality, not the id comparison used by isArmyClaimed.
            for (Objective targetObjective : targetAI.getObjectives()) {
                if (targetObjective.getArmies().contains(army)) {
                    if (targetObjective instanceof ObjectiveArmyPatrol)
                        return String.format("Army is patrolling and searching for enemy incursions.", ((ObjectiveArmyPatrol) targetObjective).getId());
                    if (targetObjective instanceof ObjectiveArmyReserve)  {
                        ObjectiveArmyReserve objectiveArmyReserve = (ObjectiveArmyReserve) targetObjective;
                        Map<Sector,Location> worldMap = world.getMaps().get(objectiveArmyReserve.getStagingLevel());
                        Location location = worldMap.get(objectiveArmyReserve.getStagingSector());

                        if (location.hasSettlement() && location.getSettlement().getEmpireId() == army.getEmpireId())
                            return String.format("Controlled by army reserve (%d) located in %s.", objectiveArmyReserve.getId(), location.getSettlement().getName());
                        else
                            return String.format("Controlled by army reserve (%d).", objectiveArmyReserve.getId());
                    }
                    if (targetObjective instanceof ObjectiveBlockade) {
                        ObjectiveBlockade objectiveBlockade = (ObjectiveBlockade) targetObjective;
                        return String.format("Controlled by blockade objective (%d).", objectiveBlockade.getId());
                    }
                    if (targetObjective instanceof ObjectiveBuildReserve) {
                        ObjectiveBuildReserve objectiveBuildReserve = (ObjectiveBuildReserve) targetObjective;
                        return String.format("Controlled by build army reserve objective (%d).", objectiveBuildReserve.getId());
                    }
                    if (targetObjective instanceof ObjectiveBuildRoad) {
                        ObjectiveBuildRoad objectiveBuildRoad = (ObjectiveBuildRoad) targetObjective;
                        return String.format("Controlled by build road objective (%d).", objectiveBuildRoad.getId());
                    }
                    else if (targetObjective instanceof ObjectiveConquest)  {
                        ObjectiveConquest objectiveConquest = (ObjectiveConquest) targetObjective;
                        Map<Sector,Location> worldMap = world.getMaps().get(objectiveConquest.getLevel());
                        Location location = worldMap.get(objectiveConquest.getSector());

                        // Status 5 is reported before the target location is examined, so the
                        // other conquest texts never appear at that status.
                        if (objectiveConquest.getStatus() == 5)
                            return String.format("Army is returning home after completing conquest objective (%d).", objectiveConquest.getId());
                        // Owner ids below 100 show the target's type and name, ids of 100 or more
                        // only its type, and a target with no settlement only the status text from
                        // ObjectiveData.statusText.
                        if (location.hasSettlement() && location.getSettlement().getEmpireId() < 100)
                            return String.format("Controlled by conquest objective (%d) which target %s %s. Objective status: %s.", objectiveConquest.getId(), location.getSettlement().getType(), location.getSettlement().getName(), ObjectiveData.statusText[objectiveConquest.getStatus()]);
                        else if (location.hasSettlement() && location.getSettlement().getEmpireId() >= 100)
                            return String.format("Controlled by conquest objective (%d) which target %s. Objective status: %s.", objectiveConquest.getId(), location.getSettlement().getType(), ObjectiveData.statusText[objectiveConquest.getStatus()]);
                        else
                            return String.format("Controlled by conquest objective (%d). Objective status: %s.", objectiveConquest.getId(), ObjectiveData.statusText[objectiveConquest.getStatus()]);
                    }
                    else if (targetObjective instanceof ObjectiveDefend)  {
                        ObjectiveDefend objectiveDefend = (ObjectiveDefend) targetObjective;
                        Map<Sector,Location> worldMap = world.getMaps().get(objectiveDefend.getStagingLevel());
                        Location location = worldMap.get(objectiveDefend.getStagingSector());

                        // The defended place is the staging sector. An own settlement there is
                        // named; otherwise a cave opening or a generic text is reported.
                        if (location.hasSettlement() && location.getSettlement().getEmpireId() == army.getEmpireId())
                            return String.format("Controlled by objective (%d) defending %s.", objectiveDefend.getId(), location.getSettlement().getName());
                        if (location.hasCaveOpening())
                            return String.format("Controlled by guard cave opening objective (%d).", objectiveDefend.getId());
                        return String.format("Controlled by defensive objective (%d).", objectiveDefend.getId());
                    }
                    if (targetObjective instanceof ObjectiveDisbandArmyReserve) {
                        ObjectiveDisbandArmyReserve objectiveDisbandArmyReserve = (ObjectiveDisbandArmyReserve) targetObjective;
                        return String.format("Controlled by disband army objective (%d).", objectiveDisbandArmyReserve.getId());
                    }
                    if (targetObjective instanceof ObjectiveFleetNaval) {
                        ObjectiveFleetNaval objectiveFleetNaval = (ObjectiveFleetNaval) targetObjective;
                        return String.format("Controlled by naval fleet objective (%d).", objectiveFleetNaval.getId());
                    }
                    if (targetObjective instanceof ObjectiveFleetPatrol) {
                        ObjectiveFleetPatrol objectiveFleetPatrol = (ObjectiveFleetPatrol) targetObjective;
                        return String.format("Controlled by patrol fleet objective (%d).", objectiveFleetPatrol.getId());
                    }
                    else if (targetObjective instanceof ObjectiveGarrison)  {
                        ObjectiveGarrison objectiveGarrison = (ObjectiveGarrison) targetObjective;
                        Map<Sector,Location> worldMap = world.getMaps().get(objectiveGarrison.getLevel());
                        Location location = worldMap.get(objectiveGarrison.getSector());

                        // Garrison text uses the objective's target sector and level, and names
                        // the settlement only when it belongs to the army's empire.
                        if (location.hasSettlement() && location.getSettlement().getEmpireId() == army.getEmpireId())
                            return String.format("Controlled by garrison objective (%d) ordered to garrison %s.", objectiveGarrison.getId(), location.getSettlement().getName());
                        return String.format("Controlled by garrison objective (%d).", objectiveGarrison.getId());
                    }
                    if (targetObjective instanceof ObjectiveLiftBlockade) {
                        ObjectiveLiftBlockade objectiveLiftBlockade = (ObjectiveLiftBlockade) targetObjective;
                        return String.format("Controlled by lift blockade objective (%d).", objectiveLiftBlockade.getId());
                    }
                    if (targetObjective instanceof ObjectiveRaid) {
                        ObjectiveRaid objectiveRaid = (ObjectiveRaid) targetObjective;
                        return String.format("Controlled by raid objective (%d).", objectiveRaid.getId());
                    }
                    if (targetObjective instanceof ObjectiveSendScout) {
                        ObjectiveSendScout objectiveSendScout = (ObjectiveSendScout) targetObjective;
                        return String.format("Controlled by send scout objective (%d).", objectiveSendScout.getId());
                    }
                    else if (targetObjective instanceof ObjectiveSettle)  {
                        ObjectiveSettle objectiveSettle = (ObjectiveSettle) targetObjective;
                        Map<Sector,Location> worldMap = world.getMaps().get(objectiveSettle.getLevel());
                        Location location = worldMap.get(objectiveSettle.getSector());

                        // Own outposts are described as settle objectives showing only the
                        // settlement type; other own settlements as population increases showing
                        // type and name.
                        if (location.hasSettlement() && location.getSettlement().getEmpireId() == army.getEmpireId() && !SettlementMethods.isOutpost(location.getSettlement()))
                            return String.format("Controlled by increase population objective (%d) ordered to settle in %s %s.", objectiveSettle.getId(), location.getSettlement().getType(), location.getSettlement().getName());
                        else if (location.hasSettlement() && location.getSettlement().getEmpireId() == army.getEmpireId() && SettlementMethods.isOutpost(location.getSettlement()))
                            return String.format("Controlled by settle objective (%d) ordered to settle in %s.", objectiveSettle.getId(), location.getSettlement().getType());
                        return String.format("Controlled by settle objective (%d).", objectiveSettle.getId());
                    }
                    if (targetObjective instanceof ObjectiveStandingArmy) {
                        ObjectiveStandingArmy objectiveStandingArmy = (ObjectiveStandingArmy) targetObjective;
                        return String.format("Controlled by standing army objective (%d).", objectiveStandingArmy.getId());
                    }
                    if (targetObjective instanceof ObjectiveStandingFleet) {
                        ObjectiveStandingFleet objectiveStandingFleet = (ObjectiveStandingFleet) targetObjective;
                        return String.format("Controlled by standing fleet objective (%d).", objectiveStandingFleet.getId());
                    }
                    if (targetObjective instanceof ObjectiveSupportAlly) {
                        ObjectiveSupportAlly objectiveSupportAlly = (ObjectiveSupportAlly) targetObjective;
                        return String.format("Controlled by support ally objective (%d).", objectiveSupportAlly.getId());
                    }
                    else
                        return String.format("Controlled by an unspecified objective (%d).", targetObjective.getId());
                }
            }
        }

        // Reached for armies held by no objective and no garrison; the Scout ability text is
        // checked before the generic one.
        if (ArmyMethods.hasAbility(army, "Scout"))
            return "Controlled by the Scout AI.";

        return "Army is not controlled by any objectives.";
    }

    // Text for direct orders panel.
    public static String textObjectiveFleet(World world, Fleet fleet) {
        // Owner lookup as in textObjectiveArmy: by empire id, the last matching AI wins.
        AI targetAI = null;
        for (AI ai : world.getAiEmpires()) {
            if (fleet.getEmpireId() == ai.getEmpire().getId())
                targetAI = ai;
        }

        if (targetAI != null) {
            for (Objective targetObjective : targetAI.getObjectives()) {
                // Mirrors textObjectiveArmy without the garrison and status-5 checks; the first
                // objective whose fleet list contains the fleet decides.
                if (targetObjective.getFleets().contains(fleet)) {
                    if (targetObjective instanceof ObjectiveArmyReserve)  {
                        ObjectiveArmyReserve objectiveArmyReserve = (ObjectiveArmyReserve) targetObjective;
                        Map<Sector,Location> worldMap = world.getMaps().get(objectiveArmyReserve.getStagingLevel());
                        Location location = worldMap.get(objectiveArmyReserve.getStagingSector());

                        if (location.hasSettlement() && location.getSettlement().getEmpireId() == fleet.getEmpireId())
                            return String.format("Controlled by army reserve (%d) located in %s.", objectiveArmyReserve.getId(), location.getSettlement().getName());
                        else
                            return String.format("Controlled by army reserve (%d).", objectiveArmyReserve.getId());
                    }
                    if (targetObjective instanceof ObjectiveBlockade) {
                        ObjectiveBlockade objectiveBlockade = (ObjectiveBlockade) targetObjective;
                        return String.format("Controlled by blockade objective (%d).", objectiveBlockade.getId());
                    }
                    if (targetObjective instanceof ObjectiveBuildReserve) {
                        ObjectiveBuildReserve objectiveBuildReserve = (ObjectiveBuildReserve) targetObjective;
                        return String.format("Controlled by build army reserve objective (%d).", objectiveBuildReserve.getId());
                    }
                    if (targetObjective instanceof ObjectiveBuildRoad) {
                        ObjectiveBuildRoad objectiveBuildRoad = (ObjectiveBuildRoad) targetObjective;
                        return String.format("Controlled by build road objective (%d).", objectiveBuildRoad.getId());
                    }
                    else if (targetObjective instanceof ObjectiveConquest)  {
                        ObjectiveConquest objectiveConquest = (ObjectiveConquest) targetObjective;
                        Map<Sector,Location> worldMap = world.getMaps().get(objectiveConquest.getLevel());
                        Location location = worldMap.get(objectiveConquest.getSector());

                        if (location.hasSettlement() && location.getSettlement().getEmpireId() < 100)
                            return String.format("Controlled by conquest objective (%d) which target %s %s.", objectiveConquest.getId(), location.getSettlement().getType(), location.getSettlement().getName());
                        else if (location.hasSettlement() && location.getSettlement().getEmpireId() >= 100)
                            return String.format("Controlled by conquest objective (%d) which target %s.", objectiveConquest.getId(), location.getSettlement().getType());
                        return String.format("Controlled by conquest objective (%d).", objectiveConquest.getId());
                    }
                    else if (targetObjective instanceof ObjectiveDefend)  {
                        ObjectiveDefend objectiveDefend = (ObjectiveDefend) targetObjective;
                        Map<Sector,Location> worldMap = world.getMaps().get(objectiveDefend.getStagingLevel());
                        Location location = worldMap.get(objectiveDefend.getStagingSector());

                        if (location.hasSettlement() && location.getSettlement().getEmpireId() == fleet.getEmpireId())
                            return String.format("Controlled by defensive objective (%d) ordered to defend %s.", objectiveDefend.getId(), location.getSettlement().getName());
                        if (location.hasCaveOpening())
                            return String.format("Controlled by guard cave opening objective (%d).", objectiveDefend.getId());
                        return String.format("Controlled by defensive objective (%d).", objectiveDefend.getId());
                    }
                    if (targetObjective instanceof ObjectiveDisbandArmyReserve) {
                        ObjectiveDisbandArmyReserve objectiveDisbandArmyReserve = (ObjectiveDisbandArmyReserve) targetObjective;
                        return String.format("Controlled by disband army objective (%d).", objectiveDisbandArmyReserve.getId());
                    }
                    if (targetObjective instanceof ObjectiveFleetNaval) {
                        ObjectiveFleetNaval objectiveFleetNaval = (ObjectiveFleetNaval) targetObjective;
                        return String.format("Controlled by naval fleet objective (%d).", objectiveFleetNaval.getId());
                    }
                    if (targetObjective instanceof ObjectiveFleetPatrol) {
                        ObjectiveFleetPatrol objectiveFleetPatrol = (ObjectiveFleetPatrol) targetObjective;
                        return String.format("Controlled by patrol fleet objective (%d).", objectiveFleetPatrol.getId());
                    }
                    else if (targetObjective instanceof ObjectiveGarrison)  {
                        ObjectiveGarrison objectiveGarrison = (ObjectiveGarrison) targetObjective;
                        // The garrison's staging sector and level are looked up here, whereas
                        // textObjectiveArmy uses the target sector.
                        Map<Sector,Location> worldMap = world.getMaps().get(objectiveGarrison.getStagingLevel());
                        Location location = worldMap.get(objectiveGarrison.getStagingSector());

                        if (location.hasSettlement() && location.getSettlement().getEmpireId() == fleet.getEmpireId())
                            return String.format("Controlled by garrison objective (%d) ordered to garrison %s.", objectiveGarrison.getId(), location.getSettlement().getName());
                        return String.format("Controlled by garrison objective (%d).", objectiveGarrison.getId());
                    }
                    if (targetObjective instanceof ObjectiveLiftBlockade) {
                        ObjectiveLiftBlockade objectiveLiftBlockade = (ObjectiveLiftBlockade) targetObjective;
                        return String.format("Controlled by lift blockade objective (%d).", objectiveLiftBlockade.getId());
                    }
                    if (targetObjective instanceof ObjectiveRaid) {
                        ObjectiveRaid objectiveRaid = (ObjectiveRaid) targetObjective;
                        return String.format("Controlled by raid objective (%d).", objectiveRaid.getId());
                    }
                    if (targetObjective instanceof ObjectiveSendScout) {
                        ObjectiveSendScout objectiveSendScout = (ObjectiveSendScout) targetObjective;
                        return String.format("Controlled by send scout objective (%d).", objectiveSendScout.getId());
                    }
                    else if (targetObjective instanceof ObjectiveSettle)  {
                        ObjectiveSettle objectiveSettle = (ObjectiveSettle) targetObjective;
                        Map<Sector,Location> worldMap = world.getMaps().get(objectiveSettle.getLevel());
                        Location location = worldMap.get(objectiveSettle.getSector());

                        if (location.hasSettlement() && location.getSettlement().getEmpireId() == fleet.getEmpireId())
                            return String.format("Controlled by increase population objective (%d) ordered to settle in %s %s.", objectiveSettle.getId(), location.getSettlement().getType(), location.getSettlement().getName());
                        return String.format("Controlled by settle objective (%d).", objectiveSettle.getId());
                    }
                    if (targetObjective instanceof ObjectiveStandingArmy) {
                        ObjectiveStandingArmy objectiveStandingArmy = (ObjectiveStandingArmy) targetObjective;
                        return String.format("Controlled by standing army objective (%d).", objectiveStandingArmy.getId());
                    }
                    if (targetObjective instanceof ObjectiveStandingFleet) {
                        ObjectiveStandingFleet objectiveStandingFleet = (ObjectiveStandingFleet) targetObjective;
                        return String.format("Controlled by standing fleet objective (%d).", objectiveStandingFleet.getId());
                    }
                    else
                        return String.format("Controlled by an unspecified objective (%d).", targetObjective.getId());
                }
            }
        }

        // Also returned for fleets owned by empires without an AI.
        return "Army is not controlled by any objectives.";
    }

    // Text for direct orders panel.
    public static String textObjectiveSettlement(World world, Settlement settlement) {
        // The SettlementAI is found among the owning AI's governors by Settlement equality;
        // without one the settlement is reported as uncontrolled.
        SettlementAI targetSettlementAI = null;
        AI targetAI = null;
        for (AI ai : world.getAiEmpires()) {
            if (settlement.getEmpireId() == ai.getEmpire().getId())
                targetAI = ai;
        }

        if (targetAI != null) {
            for (SettlementAI settlementAI : targetAI.getGovernors()) {
                if (settlementAI.getSettlement().equals(settlement))
                    targetSettlementAI = settlementAI;
            }
        }

        if (targetSettlementAI != null) {
            String header = "";
            String footer = "";

            // Unlike the army and fleet texts, every objective is checked. Fleet-side objectives
            // write the footer, all others the header, and a later objective on the same side
            // overwrites an earlier one.
            for (Objective targetObjective : targetAI.getObjectives()) {
                if (targetObjective.getSettlementAIs().contains(targetSettlementAI)) {
                    if (targetObjective instanceof ObjectiveArmyReserve) {
                        ObjectiveArmyReserve objectiveArmyReserve = (ObjectiveArmyReserve) targetObjective;
                        Map<Sector, Location> worldMap = world.getMaps().get(objectiveArmyReserve.getStagingLevel());
                        Location location = worldMap.get(objectiveArmyReserve.getStagingSector());

                        if (location.hasSettlement() && location.getSettlement().getEmpireId() == settlement.getEmpireId())
                            header = String.format("Controlled by army reserve (%d) located in %s.", objectiveArmyReserve.getId(), location.getSettlement().getName());
                        else
                            header = String.format("Controlled by army reserve (%d).", objectiveArmyReserve.getId());
                    } else if (targetObjective instanceof ObjectiveBlockade) {
                        ObjectiveBlockade objectiveBlockade = (ObjectiveBlockade) targetObjective;
                        footer = String.format("Controlled by blockade objective (%d).", objectiveBlockade.getId());
                    } else if (targetObjective instanceof ObjectiveBuildReserve) {
                        ObjectiveBuildReserve objectiveBuildReserve = (ObjectiveBuildReserve) targetObjective;
                        header = String.format("Controlled by build army reserve objective (%d).", objectiveBuildReserve.getId());
                    } else if (targetObjective instanceof ObjectiveBuildRoad) {
                        ObjectiveBuildRoad objectiveBuildRoad = (ObjectiveBuildRoad) targetObjective;
                        header = String.format("Controlled by build road objective (%d).", objectiveBuildRoad.getId());
                    } else if (targetObjective instanceof ObjectiveConquest) {
                        ObjectiveConquest objectiveConquest = (ObjectiveConquest) targetObjective;
                        Map<Sector, Location> worldMap = world.getMaps().get(objectiveConquest.getLevel());
                        Location location = worldMap.get(objectiveConquest.getSector());

                        int armies = 0;
                        int companies = 0;
                        // Counts armies and their companies for the statistics text; armies with
                        // no companies still count as armies.
                        for (Army army : objectiveConquest.getArmies()) {
                            armies += 1;
                            companies += army.getCompanies().size();
                        }
                        String textStatistics = String.format("Armies: %d, Companies: %d", armies, companies);

                        if (location.hasSettlement() && location.getSettlement().getEmpireId() < 100)
                            header = String.format("Controlled by conquest objective (%d, %s) which target %s %s. Objective status: %s.", objectiveConquest.getId(), textStatistics, location.getSettlement().getType(), location.getSettlement().getName(), ObjectiveData.statusText[objectiveConquest.getStatus()]);
                        else if (location.hasSettlement() && location.getSettlement().getEmpireId() >= 100)
                            header = String.format("Controlled by conquest objective (%d, %s) which target %s. Objective status: %s.", objectiveConquest.getId(), textStatistics, location.getSettlement().getType(), ObjectiveData.statusText[objectiveConquest.getStatus()]);
                        else
                            header = String.format("Controlled by conquest objective (%d, %s). Objective status: %s.", objectiveConquest.getId(), textStatistics, ObjectiveData.statusText[objectiveConquest.getStatus()]);
                    } else if (targetObjective instanceof ObjectiveDefend) {
                        ObjectiveDefend objectiveDefend = (ObjectiveDefend) targetObjective;
                        Map<Sector, Location> worldMap = world.getMaps().get(objectiveDefend.getStagingLevel());
                        Location location = worldMap.get(objectiveDefend.getStagingSector());

                        if (location.hasSettlement() && location.getSettlement().getEmpireId() == settlement.getEmpireId())
                            header = String.format("Controlled by objective (%d) defending %s.", objectiveDefend.getId(), location.getSettlement().getName());
                        else if (location.hasCaveOpening())
                            header = String.format("Controlled by guard cave opening objective (%d).", objectiveDefend.getId());
                        else
                            header = String.format("Controlled by defensive objective (%d).", objectiveDefend.getId());
                    } else if (targetObjective instanceof ObjectiveDisbandArmyReserve) {
                        ObjectiveDisbandArmyReserve objectiveDisbandArmyReserve = (ObjectiveDisbandArmyReserve) targetObjective;
                        header = String.format("Controlled by disband army objective (%d).", objectiveDisbandArmyReserve.getId());
                    } else if (targetObjective instanceof ObjectiveFleetNaval) {
                        ObjectiveFleetNaval objectiveFleetNaval = (ObjectiveFleetNaval) targetObjective;
                        footer = String.format("Controlled by naval fleet objective (%d).", objectiveFleetNaval.getId());
                    } else if (targetObjective instanceof ObjectiveFleetPatrol) {
                        ObjectiveFleetPatrol objectiveFleetPatrol = (ObjectiveFleetPatrol) targetObjective;
                        footer = String.format("Controlled by patrol fleet objective (%d).", objectiveFleetPatrol.getId());
                    } else if (targetObjective instanceof ObjectiveGarrison) {
                        ObjectiveGarrison objectiveGarrison = (ObjectiveGarrison) targetObjective;
                        Map<Sector, Location> worldMap = world.getMaps().get(objectiveGarrison.getLevel());
                        Location location = worldMap.get(objectiveGarrison.getSector());

                        if (location.hasSettlement() && location.getSettlement().getEmpireId() == settlement.getEmpireId())
                            header = String.format("Controlled by garrison objective (%d) recruiting troops to garrison %s.", objectiveGarrison.getId(), location.getSettlement().getName());
                        else
                            header = String.format("Controlled by garrison objective (%d).", objectiveGarrison.getId());
                    } else if (targetObjective instanceof ObjectiveLiftBlockade) {
                        ObjectiveLiftBlockade objectiveLiftBlockade = (ObjectiveLiftBlockade) targetObjective;
                        footer = String.format("Controlled by lift blockade objective (%d).", objectiveLiftBlockade.getId());
                    } else if (targetObjective instanceof ObjectiveRaid) {
                        ObjectiveRaid objectiveRaid = (ObjectiveRaid) targetObjective;
                        header = String.format("Controlled by raid objective (%d).", objectiveRaid.getId());
                    } else if (targetObjective instanceof ObjectiveSendScout) {
                        ObjectiveSendScout objectiveSendScout = (ObjectiveSendScout) targetObjective;
                        header = String.format("Controlled by send scout objective (%d).", objectiveSendScout.getId());
                    } else if (targetObjective instanceof ObjectiveSettle) {
                        ObjectiveSettle objectiveSettle = (ObjectiveSettle) targetObjective;
                        Map<Sector, Location> worldMap = world.getMaps().get(objectiveSettle.getLevel());
                        Location location = worldMap.get(objectiveSettle.getSector());

                        if (location.hasSettlement() && location.getSettlement().getEmpireId() == settlement.getEmpireId())
                            header = String.format("Controlled by increase population objective (%d) which will send settlers to %s %s.", objectiveSettle.getId(), location.getSettlement().getType(), location.getSettlement().getName());
                        else
                            header = String.format("Controlled by settle objective (%d).", objectiveSettle.getId());
                    } else if (targetObjective instanceof ObjectiveStandingArmy) {
                        ObjectiveStandingArmy objectiveStandingArmy = (ObjectiveStandingArmy) targetObjective;
                        header = String.format("Controlled by standing army objective (%d).", objectiveStandingArmy.getId());
                    } else if (targetObjective instanceof ObjectiveStandingFleet) {
                        ObjectiveStandingFleet objectiveStandingFleet = (ObjectiveStandingFleet) targetObjective;
                        footer = String.format("Controlled by standing fleet objective (%d).", objectiveStandingFleet.getId());
                    } else if (targetObjective instanceof ObjectiveSupportAlly) {
                        ObjectiveSupportAlly objectiveSupportAlly = (ObjectiveSupportAlly) targetObjective;
                        header = String.format("Controlled by support ally objective (%d).", objectiveSupportAlly.getId());
                    } else
                        header = String.format("Controlled by an unspecified objective (%d).", targetObjective.getId());
                }
            }

            // Both parts are joined with a space. With only one set, plain concatenation returns
            // that one alone, and with neither the uncontrolled text is returned.
            if (!header.equals("") && !footer.equals(""))
                return String.format("%s %s", header, footer);
            else if (header.equals("") && footer.equals(""))
                return "Settlement is not controlled by any objectives.";
            else
                return String.format("%s%s", header, footer);
        }

        return "Settlement is not controlled by any objectives.";
    }

    // End of turn. Updates the objectives, remove dead units etc.
    public static void updateObjectives(List<AI> aiList) {
        for (AI ai : aiList) {
            // Only active empires are checked; objectives of inactive empires keep their dead
            // units.
            if (ai.getEmpire().isActive()) {
                LogWriter.outputAIEndOfTurn(ai.getEmpire(), "<h3>End of turn adjustments - Objectives</h3>");
                for (Objective objective : ai.getObjectives()) {

                    // Dead units are gathered first and removed in a second pass, since removing
                    // inside the for-each over the same list would disturb the iteration.
                    List<Army> armies = new ArrayList<>();
                    List<Fleet> fleets = new ArrayList<>();

                    // Check armies.
                    for (Army army : objective.getArmies()) {
                        // Armies with total strength 0 are dropped from the objective's list only;
                        // the army objects themselves are not changed here.
                        if (ArmyMethods.getTotalStrength(army) == 0) {
                            armies.add(army);
                        }
                    }
                    for (Army army : armies) {
                        objective.getArmies().remove(army);
                        LogWriter.outputAIEndOfTurn(ai.getEmpire(), String.format("Objective: %s, id: %d - Army %d has been removed.", objective.getType(), objective.getId(), army.getId()));
                    }

                    // Check fleets.
                    for (Fleet fleet : objective.getFleets()) {
                        // Fleets with no ships left are dropped from the objective the same way,
                        // by list removal.
                        if (FleetMethods.getTotalShips(fleet) == 0) {
                            fleets.add(fleet);
                        }
                    }
                    for (Fleet fleet : fleets) {
                        objective.getFleets().remove(fleet);
                        LogWriter.outputAIEndOfTurn(ai.getEmpire(), String.format("Objective: %s, id: %d - Fleet %d has been removed.", objective.getType(), objective.getId(), fleet.getId()));
                    }

                }
            }
        }
    }
}
