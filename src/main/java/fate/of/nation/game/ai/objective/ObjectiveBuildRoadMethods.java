package fate.of.nation.game.ai.objective;

import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.Task;
import fate.of.nation.game.ai.advisors.FinancialMethods;
import fate.of.nation.game.ai.pathfinder.PathfinderArmy;
import fate.of.nation.game.ai.scout.Landmass;
import fate.of.nation.game.ai.scout.ScoutAIMethods;
import fate.of.nation.game.ai.settlement.SettlementAI;
import fate.of.nation.game.process.construction.BuildOrders;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.WorldMethods;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.Project;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Portal;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-turn state machine for a road-building objective. Status 0 gathers companies, 1 moves them
 * to the staging sector, 2 builds road sector by sector toward the target, 3 returns to staging
 * after the target is lost, and 4 returns to the target after staging is lost. Each phase is a
 * separate if, so a status set in one phase is handled by the next phase in the same call. For
 * example, 0 becomes 1, and the status 1 block runs this turn.
 */
public class ObjectiveBuildRoadMethods {

    public static void process(World world, Data data, AI ai, List<Objective> objectiveAdd, ObjectiveBuildRoad objectiveBuildRoad) {
        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Process ObjectiveBuildRoad(%d)</b>"
                , objectiveBuildRoad.getId()));

        // These counts are taken once, at the start of the call. Later phases reuse them even
        // after companies are merged or claimed from the reserve during this call.
        int claimedEngineers = ObjectiveMethods.claimedEngineers(objectiveBuildRoad);
        int claimedEscorts = ObjectiveMethods.claimedEscorts(objectiveBuildRoad);

        // Do we have an army?
        if (objectiveBuildRoad.getSettlementAIs().size() == 0 && claimedEngineers == 0) {

            // We have lost all COMPANIES, OBJECTIVE FAILED (completed)
            objectiveBuildRoad.setCompleted(true);

            // An empty settlement list means gathering is over. Together with zero claimed
            // engineers, nothing remains that could build the road. Completion is set before the
            // escorts are handed on.
            LogWriter.outputAI(ai.getEmpire(), String.format("All engineers controlled by the objective have been eliminated."));
            LogWriter.outputAI(ai.getEmpire(), String.format("Objective marked as completed.", objectiveBuildRoad.getId()));

            // Are there escorts that can be relocated to new task?
            if (claimedEscorts > 0) {
                // Escorts are merged into the nearest army reserve so they can take new tasks once
                // the objective ends.
                ObjectiveArmyReserve newReserve = ObjectiveMethods.mergeWithClosestArmyReserve(data, ai, world, objectiveBuildRoad);
                if (newReserve != null)
                    objectiveAdd.add(newReserve);
            }

            return;
        }

        // Do we have an army and are they at the target settlement?
        else if (objectiveBuildRoad.getSettlementAIs().size() == 0 && claimedEngineers > 0) {
            Army engineerArmy = null;

            // Set engineer army (the one that has engineer regiments)
            for (Army a : objectiveBuildRoad.getArmies()) {
                // There is no break, so when several armies have the Engineer ability, the last
                // one in the objective's list is used.
                if (ArmyMethods.hasAbility(a, "Engineer")) {
                    engineerArmy = a;
                }
            }

            // Is engineer army located at target settlement?
            if (engineerArmy.getSector().equals(objectiveBuildRoad.getSector())
                    && engineerArmy.getLevel() == objectiveBuildRoad.getLevel()) {

                Location targetLocation = world.getMaps().get(engineerArmy.getLevel()).get(engineerArmy.getSector());

                // Road level the empire can build: EN09 = 3, else EN05 = 2, else EN01 = 1
                int empireRoadLevel = 0;
                // Technologies are checked from highest to lowest, so the best level wins. With
                // none of the three, the level is 0 and any road counts as done. Example: a road
                // of 2 is complete with only EN05 (2 >= 2) but not with EN09 (2 < 3).
                if (EmpireMethods.findTechnology(ai.getEmpire(), "EN09")) {
                    empireRoadLevel = 3;
                } else if (EmpireMethods.findTechnology(ai.getEmpire(), "EN05")) {
                    empireRoadLevel = 2;
                } else if (EmpireMethods.findTechnology(ai.getEmpire(), "EN01")) {
                    empireRoadLevel = 1;
                }

                // Has the road at target location been completed?
                if (targetLocation.getRoad() >= empireRoadLevel) {

                    // Is it Autum or Winter?
                    if (WorldMethods.getSeason(world).equals("Winter") || WorldMethods.getSeason(world).equals("Autumn")) {
                        // In autumn or winter the objective stays open with the engineers kept at
                        // the target. The check repeats every call until spring or summer.
                        LogWriter.outputAI(ai.getEmpire(), String.format("It's %s. We wait with " +
                                "disbanding engineers until spring or summer."
                                , WorldMethods.getSeason(world)));
                    }

                    // It's not Autumn or Winter, objective is completed
                    else {

                        // Mark objective as completed.
                        objectiveBuildRoad.setCompleted(true);

                        LogWriter.outputAI(ai.getEmpire(), String.format("All engineers have reached target sector and" +
                                " completed the road."));

                        // Does target sector have a settlement?
                        if (targetLocation.hasSettlement()) {
                            LogWriter.outputAI(ai.getEmpire(), String.format("It's %s. All engineers are disbanded in " +
                                    "the target settlement.", WorldMethods.getSeason(world)));

                            // Disband engineer army in target location
                            objectiveBuildRoad.getArmies().remove(engineerArmy);
                            // The army is removed from the objective's list before it is
                            // disbanded, so the objective no longer holds it. Engineers are
                            // disbanded only where the target has a settlement. Otherwise the army
                            // is left as it is.
                            BuildOrders.disband(world, data, ai.getEmpire(), engineerArmy, null);
                        }

                        LogWriter.outputAI(ai.getEmpire(), String.format("Objective marked as completed.", objectiveBuildRoad.getId()));

                        // Are there escorts that can be relocated to new task?
                        if (claimedEscorts > 0) {
                            ObjectiveArmyReserve newReserve = ObjectiveMethods.mergeWithClosestArmyReserve(data, ai, world, objectiveBuildRoad);
                            if (newReserve != null)
                                objectiveAdd.add(newReserve);
                        }
                    }
                    // This return covers both the seasonal wait and the completion, so the
                    // conquest checks and later phases are skipped. If the road at the target is
                    // still short of the empire level, execution falls through to the phases
                    // below.
                    return;
                }
            }
        }

        // Has the settlement at target been conquered?
        if (objectiveBuildRoad.getStatus() != 3 && objectiveBuildRoad.getStatus() != 4
                && world.getMaps().get(objectiveBuildRoad.getLevel()).get(objectiveBuildRoad.getSector()).hasSettlement()
                && world.getMaps().get(objectiveBuildRoad.getLevel()).get(objectiveBuildRoad.getSector()).getSettlement().getEmpireId() !=
                ai.getEmpire().getId()) {

            // Empire conquered target settlement.
            // Update objective status = 3 - Return to staging settlement
            LogWriter.outputAI(ai.getEmpire(), String.format("Target settlement has been conquered by an enemy."));
            // Skipped once status is already 3 or 4, so the check does not fire again every turn. Any
            // settlement not owned by this empire counts, whatever its owner.
            LogWriter.outputAI(ai.getEmpire(), String.format("All assets ordered to return to staging sector."));

            // Emptying the list ends recruitment. If every engineer is then lost, the first check
            // at the top completes the objective on a later call.
            objectiveBuildRoad.setSettlementAIs(new ArrayList<>());
            objectiveBuildRoad.setStatus(3);
        }

        // Has the staging settlement been conquered?
        else if (objectiveBuildRoad.getStatus() != 4 && objectiveBuildRoad.getStatus() != 3
                && world.getMaps().get(objectiveBuildRoad.getStagingLevel()).get(objectiveBuildRoad.getStagingSector()).hasSettlement()
                && world.getMaps().get(objectiveBuildRoad.getStagingLevel()).get(objectiveBuildRoad.getStagingSector()).getSettlement().getEmpireId() !=
                ai.getEmpire().getId()) {

            // Empire conquered staging settlement.
            // Update objective status = 4 - Return to target settlement
            LogWriter.outputAI(ai.getEmpire(), String.format("Staging settlement has been conquered by an enemy."));
            LogWriter.outputAI(ai.getEmpire(), String.format("All assets ordered to return to target sector."));

            objectiveBuildRoad.setSettlementAIs(new ArrayList<>());
            objectiveBuildRoad.setStatus(4);
        }

        // Task creation phase.
        ///////////////////////////////////////////////////////////////////////////////////////////////////////

        if (objectiveBuildRoad.getStatus() == 0) {

            // Have we attained all preferred number of companies?
            if (objectiveBuildRoad.getSettlementAIs().size() > 0 &&
                    (claimedEngineers < objectiveBuildRoad.getEngineers()
                            || claimedEscorts < objectiveBuildRoad.getEscorts())) {

                // Claim engineers from the army reserve
                if (claimedEngineers < objectiveBuildRoad.getEngineers()
                        && ObjectiveArmyReserveMethods.hasCompanyTypeInArmyReserve(ai, world, data
                        , objectiveBuildRoad.getSettlementAIs().get(0).getSettlement().getSector()
                        , objectiveBuildRoad.getSettlementAIs().get(0).getSettlement().getLevel()
                        , 1)) {

                    // Availability is tested near the first linked settlement, but the claim is
                    // made toward the staging sector. At most one engineer company is claimed per
                    // call. claimedEngineers is not recounted afterwards, so the loop below can
                    // still queue an engineer this turn.
                    ObjectiveArmyReserveMethods.claimArmiesFromArmyReserve(ai, world, data
                            , objectiveBuildRoad.getArmies(), objectiveBuildRoad.getStagingSector(), objectiveBuildRoad.getStagingLevel()
                            , 0, 0, 0,
                            0, 0, 1);

                    LogWriter.outputAI(ai.getEmpire(), String.format("Objective claims one additional engineer company from the army reserve."
                            , objectiveBuildRoad.getId()));
                }

                // Iterate over all SettlementAIs linked to the objective. Queue companies.
                for (SettlementAI settlementAI : objectiveBuildRoad.getSettlementAIs()) {

                    // Settlement can't recruit engineer companies?
                    if (SettlementMethods.getLargestRecruitEngineer(settlementAI.getSettlement()) == -1) {

                        // Update objective engineer target to current number of engineers to free up a settlement.
                        objectiveBuildRoad.setEngineers(claimedEngineers);
                        // Lowering the target to the current count lets the "enough resources"
                        // branch pass on a later call. With no engineers claimed, the target
                        // becomes 0.
                        LogWriter.outputAI(ai.getEmpire(), String.format("Settlement can't build more engineer companies." +
                                        " Set objective target to %d engineers."
                                , objectiveBuildRoad.getEngineers()));
                    }

                    // Can build engineer companies and need some? Queue a new engineer company!
                    else if (SettlementMethods.getTotalPopulation(settlementAI.getSettlement()) > 0
                            && settlementAI.getSettlement().getCompanyQueue().size() == 0
                            && claimedEngineers < objectiveBuildRoad.getEngineers()) {

                        // Task - Queue company
                        int race = SettlementMethods.getLargestRecruitEngineer(settlementAI.getSettlement());

                        // race cannot be -1 here, because the first branch caught that case, so it
                        // can index WorldData.race. Unlike escorts, engineers are queued without
                        // an affordability check. Claimed counts are not updated inside the loop,
                        // so several settlements may each queue an engineer in the same call.
                        Task task = new Task(125, null, null, settlementAI);
                        task.setRace(race);
                        ai.getTasks().add(task);

                        LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered" +
                                        " to construct an engineer company of race: %s.", settlementAI.getSettlement().getId()
                                , settlementAI.getSettlement().getUniqueId(), WorldData.race[race]));
                    }

                    // Need escorts and can afford to build companies and settlement don't already have a company in the ques?
                    else if (settlementAI.getSettlement().getCompanyQueue().size() == 0 && (claimedEscorts < objectiveBuildRoad.getEscorts()
                            && FinancialMethods.affordNewCompany(ai, data, 2))) {

                        // Task - Queue melee escort
                        Task task = new Task(124, objectiveBuildRoad.getId(), null, null, settlementAI);
                        task.setCompanytype(2);
                        ai.getTasks().add(task);

                        LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered" +
                                        " to construct a melee defend company.", settlementAI.getSettlement().getId()
                                , settlementAI.getSettlement().getUniqueId()));
                    }

                    // Do we have a company in the que? Can't allocate funds until it is completed.
                    else if (settlementAI.getSettlement().getCompanyQueue().size() > 0) {
                        // A settlement with a non-empty queue gets nothing new. This limits each
                        // settlement to one queued company at a time.
                        LogWriter.outputAI(ai.getEmpire(), String.format("Objective waits for company production to be " +
                                "completed."
                                , objectiveBuildRoad.getId()));
                    }

                    // Need companies, but can't afford them.
                    else {
                        // This is reached with an empty queue when neither recruitment branch
                        // applies, for example when there is no population for engineers and no
                        // funds for an escort.
                        LogWriter.outputAI(ai.getEmpire(), String.format("Empire wealth and balance does not allow " +
                                "construction of more escort armies."));
                    }
                }
            }

            // Objective has enough resources. Move to next phase.
            else if (claimedEngineers >= objectiveBuildRoad.getEngineers() && claimedEscorts >= objectiveBuildRoad.getEscorts()) {

                // Clear settlementAIs if not done.
                if (objectiveBuildRoad.getSettlementAIs().size() > 0) {
                    // Only the settlement list is cleared. The claimed armies stay in the
                    // objective.
                    objectiveBuildRoad.setSettlementAIs(new ArrayList<>());
                    LogWriter.outputAI(ai.getEmpire(), "List of settlement resources cleared.");
                }

                // Let engineer army absorb all other engineer armies.
                Army engineerArmy = null;

                // Set engineer army
                for (Army a : objectiveBuildRoad.getArmies()) {
                    if (ArmyMethods.hasAbility(a, "Engineer")) {
                        engineerArmy = a;
                    }
                }

                // This merge runs only if some army has the Engineer ability. Companies move until
                // the main army holds 20. Example: with 18 in the main army and 5 in the other, 2
                // move and 3 stay behind.
                if (engineerArmy != null) {
                    // For each army
                    for (Army a : objectiveBuildRoad.getArmies()) {

                        // Is not engineer army,
                        // and has engineers,
                        // and at same location as target engineer army?
                        if (engineerArmy.getId() != a.getId()
                                && ArmyMethods.hasAbility(a, "Engineer")
                                && engineerArmy.getSector().equals(a.getSector())
                                && engineerArmy.getLevel() == a.getLevel()) {

                            // For each company available, transfer to main engineer army (at most 20 companies)
                            while (engineerArmy.getCompanies().size() < 20
                                    && !a.getCompanies().isEmpty()) {
                                // Only the inner army's company list changes. The objective's army
                                // list being iterated stays intact, and emptied armies remain in
                                // it.
                                Company company = a.getCompanies().get(0);

                                a.getCompanies().remove(company);
                                engineerArmy.getCompanies().add(company);

                                // The merged army takes the lower move points of the two, so it
                                // cannot outrun the slower companies. Example: 4 and 2 give 2.
                                if (engineerArmy.getMovePoints() > a.getMovePoints()) {
                                    engineerArmy.setMovePoints(a.getMovePoints());
                                }

                                LogWriter.outputAI(ai.getEmpire(), String.format("Engineer army id %d transferred company id %d to army id %d."
                                        , a.getId(), company.getId(), engineerArmy.getId()));
                            }
                        }
                    }
                }

                // Update objective status = 1
                objectiveBuildRoad.setStatus(1);

                LogWriter.outputAI(ai.getEmpire(), String.format("Objective status updated to: %d - Reach staging sector."
                        , objectiveBuildRoad.getStatus()));
            }
        }

        ///////////////////////////////////////////////////////////////////////////////////////////////////////

        // Reach Staging Location phase
        if (objectiveBuildRoad.getStatus() == 1) {

            // This stays true only when every army with companies is at the staging sector on the
            // staging level. Empty armies are ignored.
            boolean orderCancel = true;

            // For each army
            for (Army a : objectiveBuildRoad.getArmies()) {

                // Army with companies not at rendezvous sector?
                if (!a.getSector().equals(objectiveBuildRoad.getStagingSector()) && (a.getLevel() == objectiveBuildRoad.getStagingLevel())
                        && !a.getCompanies().isEmpty()) {

                    // Task - Move to rendezvous
                    Task task = new Task(0, objectiveBuildRoad.getId(), a, null, null);
                    task.setTargetSector(objectiveBuildRoad.getStagingSector());
                    task.setTargetLevel(objectiveBuildRoad.getStagingLevel());
                    task.setAggressive(false);
                    ai.getTasks().add(task);

                    LogWriter.outputAI(ai.getEmpire(), String.format("Build road army (%d) with %d companies ordered to move " +
                                    "toward staging sector %s level %d.", a.getId(), a.getCompanies().size()
                            , objectiveBuildRoad.getStagingSector(), objectiveBuildRoad.getStagingLevel()));

                    orderCancel = false;
                }

                // Army located at another level than home land
                else if (a.getLevel() != objectiveBuildRoad.getStagingLevel() && !a.getCompanies().isEmpty()) {

                    // No portal found yet?
                    if (objectiveBuildRoad.getPortalSector() == null) {

                        // Find the landmass the army is located on
                        Landmass closestLandmass = null;

                        // The first landmass that shares a landmass with the army's position is
                        // used, so the order of the scout's list decides.
                        for (Landmass landmass : ai.getScout().getLandmasses()) {
                            if (ScoutAIMethods.isSectorsOnSameLandmass(world, data, ai
                                    , a.getSector(), a.getLevel(), landmass.getSector(), landmass.getLevel())) {

                                closestLandmass = landmass;
                                break;
                            }
                        }

                        // Find reachable portal with closest range to the army
                        Portal closestPortal = null;

                        for (Portal portal : closestLandmass.getPortals()) {

                            // A portal is excluded when any other empire present there holds
                            // treaty type 3 with this empire.
                            boolean sectorNapControlled = false;
                            Location location = world.getMaps().get(portal.getPortalLevel()).get(portal.getPortalSector());

                            // Is a NAP empire present at the portal?
                            if (location.hasPresentNations()) {
                                for (int empireId : location.getPresentNations()) {
                                    if (empireId != ai.getEmpire().getId()
                                            && DiplomaticMethods.isTreatyType(world, ai.getEmpire(), empireId, 3)) {
                                        sectorNapControlled = true;
                                    }
                                }
                            }

                            // Check if PORTAL is a viable route to home sector
                            if (!sectorNapControlled && closestPortal == null
                                    && portal.getPortalLevel() == a.getLevel()
                                    && ScoutAIMethods.isSectorsOnSameLandmass(world, data, ai
                                    , portal.getExitSector(), portal.getExitLevel()
                                    , objectiveBuildRoad.getStagingSector(), objectiveBuildRoad.getStagingLevel())) {

                                // The path is searched only within the army's current level, using
                                // the empire's memory map of that level. A null or empty sequence
                                // means the portal is unreachable and is skipped.
                                String sectorSequence = PathfinderArmy.findPathSequence(world, ai.getEmpire(), a, false, true
                                        , a.getSector(), portal.getPortalSector(), world.getMaps().get(a.getLevel())
                                        , ai.getEmpire().getMemory().getMemoryMaps().get(a.getLevel()));

                                if (sectorSequence != null && !sectorSequence.isEmpty()) {
                                    closestPortal = portal;
                                } else {
                                    continue;
                                }
                            }

                            // Another viable portal, keep the one closest to the army
                            else if (!sectorNapControlled && closestPortal != null
                                    && portal.getPortalLevel() == a.getLevel()
                                    && ScoutAIMethods.isSectorsOnSameLandmass(world, data, ai
                                    , portal.getExitSector(), portal.getExitLevel()
                                    , objectiveBuildRoad.getStagingSector(), objectiveBuildRoad.getStagingLevel())) {

                                String sectorSequence = PathfinderArmy.findPathSequence(world, ai.getEmpire(), a, false, true
                                        , a.getSector(), portal.getPortalSector(), world.getMaps().get(a.getLevel())
                                        , ai.getEmpire().getMemory().getMemoryMaps().get(a.getLevel()));

                                if (sectorSequence != null && !sectorSequence.isEmpty()) {

                                    // Replace if new portal is closer than the current one
                                    if (MapMethods.calculateRange(a.getSector(), portal.getPortalSector())
                                            < MapMethods.calculateRange(a.getSector(), closestPortal.getPortalSector())) {
                                        closestPortal = portal;
                                    }
                                }
                            }
                        }

                        // Store portal found
                        if (closestPortal != null) {
                            // The portal is stored on the objective, not per army. Every army on
                            // another level uses it on later calls until it is cleared below.
                            objectiveBuildRoad.setPortalSector(closestPortal.getPortalSector());
                            objectiveBuildRoad.setPortalLevel(closestPortal.getPortalLevel());
                        }
                    }

                    // Army not at portal sector, move there
                    if (objectiveBuildRoad.getPortalSector() != null && !a.getSector().equals(objectiveBuildRoad.getPortalSector())) {
                        // An army with no move points left gets no order this call but still keeps
                        // the phase open.
                        if (a.getMovePoints() > 0 && !a.getCompanies().isEmpty()) {

                            Task task = new Task(0, objectiveBuildRoad.getId(), a, null, null);
                            task.setTargetSector(objectiveBuildRoad.getPortalSector());
                            task.setTargetLevel(objectiveBuildRoad.getPortalLevel());
                            task.setAggressive(true);
                            ai.getTasks().add(task);

                            LogWriter.outputAI(ai.getEmpire(), String.format("Build road army (%d, sector %s, level %d) ordered to move " +
                                            "toward portal sector %s level %d.", a.getId(), a.getSector(), a.getLevel()
                                    , objectiveBuildRoad.getPortalSector(), objectiveBuildRoad.getPortalLevel()));

                            // Test if portal has been conquered by a NAP nation
                            Location location = world.getMaps().get(objectiveBuildRoad.getPortalLevel())
                                    .get(objectiveBuildRoad.getPortalSector());

                            // This is checked after the move task is queued, so this turn's order
                            // stands. A new portal is searched on the next call.
                            if (location.hasPresentNations()) {
                                for (int empireId : location.getPresentNations()) {
                                    if (empireId != ai.getEmpire().getId()
                                            && DiplomaticMethods.isTreatyType(world, ai.getEmpire(), empireId, 3)) {

                                        objectiveBuildRoad.setPortalSector(null);
                                        objectiveBuildRoad.setPortalLevel(-1);

                                        LogWriter.outputAI(ai.getEmpire(), String.format("Portal entrance " +
                                                "controlled by a NAP empire. Portal data cleared."));
                                        // The first treaty match is enough, so the scan stops
                                        // there.
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // Army is at the portal sector. Enter the portal!
                    else if (objectiveBuildRoad.getPortalSector() != null && a.getLevel() != objectiveBuildRoad.getStagingLevel()
                            && a.getSector().equals(objectiveBuildRoad.getPortalSector())) {

                        if (a.getMovePoints() > 0 && !a.getCompanies().isEmpty()) {

                            // Task - Enter portal
                            Task task = new Task(2, objectiveBuildRoad.getId(), a, null, null);
                            // This task carries no target; the portal is entered from the army's
                            // current sector.
                            ai.getTasks().add(task);

                            LogWriter.outputAI(ai.getEmpire(), String.format("Build road army (%d) ordered to enter cave" +
                                            " opening at sector %s level %d.", a.getId(), objectiveBuildRoad.getPortalSector()
                                    , objectiveBuildRoad.getPortalLevel()));
                        }
                    }

                    // Can't find a portal to the staging level.
                    else {
                        LogWriter.outputAI(ai.getEmpire(), String.format("Build road army (%d) can't find a " +
                                "portal to move to.", a.getId()));
                    }

                    // Any army with companies on another level keeps the phase open, even one that
                    // found no portal. The phase cannot advance while such an army exists.
                    orderCancel = false;
                }
            }

            // Are we done with the relocation?
            if (orderCancel) {

                // Let engineer army absorb all other engineer armies.
                Army engineerArmy = null;

                // Set engineer army
                for (Army a : objectiveBuildRoad.getArmies()) {
                    if (ArmyMethods.hasAbility(a, "Engineer")) {
                        engineerArmy = a;
                    }
                }

                if (engineerArmy != null) {
                    // For each army
                    for (Army a : objectiveBuildRoad.getArmies()) {

                        // Is not engineer army,
                        // and has engineers,
                        // and at same location as target engineer army?
                        if (engineerArmy.getId() != a.getId()
                                && ArmyMethods.hasAbility(a, "Engineer")
                                && engineerArmy.getSector().equals(a.getSector())
                                && engineerArmy.getLevel() == a.getLevel()) {

                            // For each company available, transfer to main engineer army (at most 20 companies)
                            while (engineerArmy.getCompanies().size() < 20
                                    && !a.getCompanies().isEmpty()) {
                                Company company = a.getCompanies().get(0);

                                a.getCompanies().remove(company);
                                engineerArmy.getCompanies().add(company);

                                if (engineerArmy.getMovePoints() > a.getMovePoints()) {
                                    engineerArmy.setMovePoints(a.getMovePoints());
                                }

                                LogWriter.outputAI(ai.getEmpire(), String.format("Engineer army id %d transferred company id %d to army id %d."
                                        , a.getId(), company.getId(), engineerArmy.getId()));
                            }
                        }
                    }

                    // The name comes from the staging location, where all armies are at this
                    // point, not from the target.
                    Location location = world.getMaps().get(objectiveBuildRoad.getStagingLevel())
                            .get(objectiveBuildRoad.getStagingSector());

                    // Update army name
                    engineerArmy.setName(location.hasSettlement() ? location.getSettlement().getName()
                            + " " + WorldData.armyName[ai.getEmpire().getRace().race] :
                            "Construction " + WorldData.armyName[ai.getEmpire().getRace().race]);
                }

                // Update objective status = 2
                objectiveBuildRoad.setStatus(2);

                LogWriter.outputAI(ai.getEmpire(), String.format("Objective status updated to: %d - Execute objective."
                        , objectiveBuildRoad.getStatus()));
            }
        }

        // Execute phase
        ///////////////////////////////////////////////////////////////////////////////////////////////////////

        if (objectiveBuildRoad.getStatus() == 2) {

            Army engineerArmy = null;

            // Set engineer army
            for (Army a : objectiveBuildRoad.getArmies()) {
                if (ArmyMethods.hasAbility(a, "Engineer")) {
                    engineerArmy = a;
                }
            }

            // Apparently our engineer army does not exist! Cancel objective
            if (engineerArmy == null) {

                // We have lost all COMPANIES, OBJECTIVE FAILED (completed)
                objectiveBuildRoad.setCompleted(true);

                LogWriter.outputAI(ai.getEmpire(), String.format("All engineers controlled by the objective have been eliminated."));
                LogWriter.outputAI(ai.getEmpire(), String.format("Objective marked as completed.", objectiveBuildRoad.getId()));

                // Are there escorts that can be relocated to new task?
                if (claimedEscorts > 0) {
                    ObjectiveArmyReserve newReserve = ObjectiveMethods.mergeWithClosestArmyReserve(data, ai, world, objectiveBuildRoad);
                    if (newReserve != null)
                        objectiveAdd.add(newReserve);
                }

                return;
            }

            // This is the engineer army's current sector, not the objective's target. The road is
            // built one sector at a time as the army advances.
            Location targetLocation = world.getMaps().get(engineerArmy.getLevel()).get(engineerArmy.getSector());

            // Road level the empire can build: EN09 = 3, else EN05 = 2, else EN01 = 1
            int empireRoadLevel = 0;
            if (EmpireMethods.findTechnology(ai.getEmpire(), "EN09")) {
                empireRoadLevel = 3;
            } else if (EmpireMethods.findTechnology(ai.getEmpire(), "EN05")) {
                empireRoadLevel = 2;
            } else if (EmpireMethods.findTechnology(ai.getEmpire(), "EN01")) {
                empireRoadLevel = 1;
            }

            // Engineer army already has a project
            if (engineerArmy.hasProject()) {
                LogWriter.outputAI(ai.getEmpire(), String.format("Build road army (%d) with %d companies continue work to construct a road" +
                                " in sector %s level %d.", engineerArmy.getId(), engineerArmy.getCompanies().size()
                        , engineerArmy.getSector(), engineerArmy.getLevel()));
            }

            // Engineer army has no project?
            else if (!engineerArmy.hasProject()

                    // Road in current sector already built?
                    && targetLocation.getRoad() >= empireRoadLevel) {

                // Task - Move single sector toward target
                Task task = new Task(8, objectiveBuildRoad.getId(), null, null, null);
                // The task holds no army reference. The log reports every army of the objective as
                // moving.
                task.setTargetSector(objectiveBuildRoad.getSector());
                task.setTargetLevel(objectiveBuildRoad.getLevel());
                task.setAggressive(false);
                ai.getTasks().add(task);

                LogWriter.outputAI(ai.getEmpire(), String.format("%d Build road army/-ies ordered to move a single sector" +
                                " toward target sector %s level %d."
                        , objectiveBuildRoad.getArmies().size(), objectiveBuildRoad.getSector(), objectiveBuildRoad.getLevel()));
            }

            // Engineer army has no project and road in current sector is not built yet?
            else if (!engineerArmy.hasProject()
                    && targetLocation.getRoad() < empireRoadLevel) {

                // Create a new road project
                engineerArmy.setProject(new Project(3, engineerArmy.getSector(),
                        engineerArmy.getLevel(), -1));

                // Example: with EN05 and a road of 1, 1 < 2 starts a project. Once the road
                // reaches 2, a later call orders the next move.
                LogWriter.outputAI(ai.getEmpire(), String.format("Build road army (%d) with %d companies start work to construct a road" +
                                " in sector %s level %d.", engineerArmy.getId(), engineerArmy.getCompanies().size()
                        , engineerArmy.getSector(), engineerArmy.getLevel()));
            }
        }

        // Target settlement lost.
        ///////////////////////////////////////////////////////////////////////////////////////////////////////

        // Return home phase!
        if (objectiveBuildRoad.getStatus() == 3) {

            // Only armies on the staging level that have companies can block completion. Armies on
            // other levels get no order here and do not delay it.
            boolean orderFinished = true;

            // For each army
            for (Army a : objectiveBuildRoad.getArmies()) {

                // Army not at rendezvous sector?
                if (!a.getSector().equals(objectiveBuildRoad.getStagingSector()) && (a.getLevel() == objectiveBuildRoad.getStagingLevel())) {

                    // Army has companies (as probably ARMY does not exist if company don't)
                    if (!a.getCompanies().isEmpty()) {

                        // Task - Move to rendezvous
                        Task task = new Task(0, objectiveBuildRoad.getId(), a, null, null);
                        task.setTargetSector(objectiveBuildRoad.getStagingSector());
                        task.setTargetLevel(objectiveBuildRoad.getStagingLevel());
                        task.setAggressive(false);
                        ai.getTasks().add(task);

                        LogWriter.outputAI(ai.getEmpire(), String.format("Build road army (%d) with %d companies ordered to return " +
                                        "to staging settlement at sector %s level %d.", a.getId(), a.getCompanies().size()
                                , objectiveBuildRoad.getStagingSector(), objectiveBuildRoad.getStagingLevel()));

                        orderFinished = false;
                    }
                }
            }

            // Are we home again?
            if (orderFinished) {
                // Engineers are not disbanded here. Only escorts are handed to the army reserve.
                objectiveBuildRoad.setCompleted(true);

                LogWriter.outputAI(ai.getEmpire(), String.format("All engineers controlled by the objective have returned to the staging settlement."));
                LogWriter.outputAI(ai.getEmpire(), String.format("Objective marked as completed.", objectiveBuildRoad.getId()));

                // Are there escorts that can be relocated to new task?
                if (claimedEscorts > 0) {
                    ObjectiveArmyReserve newReserve = ObjectiveMethods.mergeWithClosestArmyReserve(data, ai, world, objectiveBuildRoad);
                    if (newReserve != null)
                        objectiveAdd.add(newReserve);
                }
                return;
            }
        }

        // Return to target settlement phase (used when home settlement is lost)
        if (objectiveBuildRoad.getStatus() == 4) {

            // Only armies on the target level that have companies can block completion. Armies on
            // other levels get no order and do not delay it.
            boolean orderFinished = true;

            // For each army
            for (Army a : objectiveBuildRoad.getArmies()) {

                // Army not at target sector?
                if (!a.getSector().equals(objectiveBuildRoad.getSector()) && (a.getLevel() == objectiveBuildRoad.getLevel())) {

                    // Army has companies (as probably ARMY does not exist if company don't)
                    if (!a.getCompanies().isEmpty()) {

                        // Task - Move to target
                        Task task = new Task(0, objectiveBuildRoad.getId(), a, null, null);
                        task.setTargetSector(objectiveBuildRoad.getSector());
                        task.setTargetLevel(objectiveBuildRoad.getLevel());
                        task.setAggressive(false);
                        ai.getTasks().add(task);

                        LogWriter.outputAI(ai.getEmpire(), String.format("Build road army (%d) with %d companies ordered to return " +
                                        "to target settlement at sector %s level %d.", a.getId(), a.getCompanies().size()
                                , objectiveBuildRoad.getSector(), objectiveBuildRoad.getLevel()));

                        orderFinished = false;
                    }
                }
            }

            // Have all armies reached the target settlement?
            if (orderFinished) {
                objectiveBuildRoad.setCompleted(true);

                LogWriter.outputAI(ai.getEmpire(), String.format("All engineers controlled by the objective have returned to the target settlement."));
                LogWriter.outputAI(ai.getEmpire(), String.format("Objective marked as completed.", objectiveBuildRoad.getId()));

                // Are there escorts that can be relocated to new task?
                if (claimedEscorts > 0) {
                    ObjectiveArmyReserve newReserve = ObjectiveMethods.mergeWithClosestArmyReserve(data, ai, world, objectiveBuildRoad);
                    if (newReserve != null)
                        objectiveAdd.add(newReserve);
                }
            }
        }
    }

    /**
     * This acts only in status 0 once both targets are met. Otherwise it only writes the header to
     * the log.
     */
    public static void releaseResources(World world, Data data, AI ai, ObjectiveBuildRoad objectiveBuildRoad) {

        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Release resources ObjectiveBuildRoad(%d)</b>"
                , objectiveBuildRoad.getId()));

        int claimedEngineers = ObjectiveMethods.claimedEngineers(objectiveBuildRoad);
        int claimedEscorts = ObjectiveMethods.claimedEscorts(objectiveBuildRoad);

        // Do we have all needed resources at this point (all reserved companies claimed)?
        if (objectiveBuildRoad.getStatus() == 0
                && claimedEngineers >= objectiveBuildRoad.getEngineers() && claimedEscorts >= objectiveBuildRoad.getEscorts()) {

            // Clear settlement list, now it is only needed for company allocation purposes
            objectiveBuildRoad.setSettlementAIs(new ArrayList<>());

            // This clears the settlement list the same way the status 0 phase does when resources
            // are complete.
            LogWriter.outputAI(ai.getEmpire(), String.format("Objective has all needed resources - %d engineers, %d escorts",
                    claimedEngineers, claimedEscorts));
            LogWriter.outputAI(ai.getEmpire(), "List of settlement resources cleared.");
        }
    }

}
