/*
 * Runs an AI empire's conquest objective as a numbered status sequence. Status 0 gathers
 * settlements and armies at a staging settlement, 1 assembles them there, 2 marches until the
 * target is in sight, 3 assaults, 4 garrisons a captured settlement and picks a new target, and 5
 * retargets or falls back to an army reserve. process advances the objective on each call, while
 * additionalResources and releaseResources change which settlements it claims, using the same
 * strength test and company floor. Results are recorded by mutating the ObjectiveConquest,
 * appending Task entries to ai.getTasks() and adding raid, defend or army-reserve objectives to
 * the caller's list. The status blocks in process run one after another, so a status raised in one
 * block is acted on by the next block in the same call.
 */
package fate.of.nation.game.ai.objective;

import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.AIMethods;
import fate.of.nation.game.ai.Task;
import fate.of.nation.game.ai.advisors.FinancialMethods;
import fate.of.nation.game.ai.advisors.MilitaryMethods;
import fate.of.nation.game.ai.settlement.SettlementAI;
import fate.of.nation.game.ai.settlement.SettlementAIMethods;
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
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemoryLevelSector;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.CompanyMethods;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stateless holder of static methods; all state lives in the World, AI and ObjectiveConquest
 * objects passed in, and callers see every change through those objects and the lists they pass.
 */
public class ObjectiveConquestMethods {
    /**
     * Looks for a shortage only at status 0 and only while the objective already claims at least
     * one settlement. If there is a shortage, it claims every free settlement on the staging level
     * within range 7 of the staging sector. Each claimed settlement is removed from both caller
     * lists, so later users of unassignedSettlements and freeSettlements no longer see it.
     */
    public static void additionalResources(World world, Data data, AI ai, ObjectiveConquest objectiveConquest, List<SettlementAI> unassignedSettlements, List<SettlementAI> freeSettlements) {
        boolean needsMoreResources = false;

        // An objective whose settlement list has been emptied, which process and releaseResources
        // do once status 0 is satisfied, never asks for more settlements here.
        if (objectiveConquest.getStatus() == 0 && objectiveConquest.getSettlementAIs().size() > 0) {
            Location targetLocation = world.getMaps().get(objectiveConquest.getLevel()).get(objectiveConquest.getSector());
            boolean enoughStrength = doWeHaveEnoughStrength(world, data, ai, objectiveConquest.getArmies(), objectiveConquest.getSector(), objectiveConquest.getLevel(), targetLocation);

            // A shortage has two causes, checked in order: the strength comparison fails, or
            // strength is enough but the claimed company count is below minArmySize. For example,
            // 3 claimed companies against a floor of 5 still counts as a shortage.
            if (!enoughStrength) {
                LogWriter.outputAI(ai.getEmpire(), String.format("The objective require more strength to in order to capture the target settlement."));
                needsMoreResources = true;
            } else if (enoughStrength && ObjectiveMethods.claimedCompanies(objectiveConquest) < minArmySize(ai)) {
                LogWriter.outputAI(ai.getEmpire(), String.format("The objective has enough strength but only control %d companies. It needs a minimum of %d companies.", ObjectiveMethods.claimedCompanies(objectiveConquest), minArmySize(ai)));
                needsMoreResources = true;
            }
        }

        if (needsMoreResources) {
            // Matches are collected into a separate list first, because removing from
            // freeSettlements while the for-each loop walks it would throw
            // ConcurrentModificationException.
            List<SettlementAI> assignedSettlements = new ArrayList<>();

            // Claim free settlements within range of the staging area
            for (SettlementAI settlementAI : freeSettlements) {
                // The range is measured between sectors only and the level must match exactly. A
                // settlement 7 away on the staging level qualifies; one 8 away, or one on another
                // level, does not.
                if (MapMethods.calculateRange(objectiveConquest.getStagingSector(), settlementAI.getSettlement().getSector()) <= 7 && objectiveConquest.getStagingLevel() == settlementAI.getSettlement().getLevel()) {
                    assignedSettlements.add(settlementAI);
                }
            }

            // Nothing is logged or changed when no free settlement is close enough, so the
            // shortage simply remains until a later call.
            if (assignedSettlements.size() > 0) {
                LogWriter.outputAI(ai.getEmpire(), String.format("Decided to give more resources to conquest objective (%d).", objectiveConquest.getId()));
                for (SettlementAI settlementAI : assignedSettlements) {
                    objectiveConquest.getSettlementAIs().add(settlementAI);
                    // Removing the settlement from both lists right after adding it to the
                    // objective keeps one settlement from being claimed by two objectives in the
                    // same pass over these lists.
                    unassignedSettlements.remove(settlementAI);
                    freeSettlements.remove(settlementAI);
                    LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement %s (%d) claimed by the objective.", settlementAI.getSettlement().getName(), settlementAI.getSettlement().getUniqueId()));
                }
            }
        }
    }

    /**
     * Splits a garrison off the objective's first army for the settlement standing on that army's
     * tile. It expects at least one army and a settlement on that tile; process checks the tile
     * before calling. Returns the matched governor, or null when no governor for that settlement
     * is free of a garrison.
     */
    private static SettlementAI createGarrison(World world, Data data, AI ai, ObjectiveConquest objectiveConquest) {
        Army objectiveArmy = objectiveConquest.getArmies().get(0);
        Location armyLocation = world.getMaps().get(objectiveArmy.getLevel()).get(objectiveArmy.getSector());
        SettlementAI garrisonSettlementAI = null;
        for (SettlementAI settlementAI : ai.getGovernors()) {
            // Settlements are matched by unique id, and the first governor without a garrison
            // wins. A settlement that already has a garrison is skipped, so a null result is
            // logged below.
            if (settlementAI.getSettlement().getUniqueId() == armyLocation.getSettlement().getUniqueId() && settlementAI.getGarrison() == null) {
                garrisonSettlementAI = settlementAI;
                break;
            }
        }

        if (garrisonSettlementAI != null) {
            // The computed wish survives only for religions[3]. religions[7] forces 1 and every
            // other religion forces 2. For example, a computed 4 stays 4 only under religions[3].
            int garrisonArmyWanted = SettlementAIMethods.wantedGarrisonCompanies(world, ai, garrisonSettlementAI);

            // Religion-specific garrison sizes
            if (ai.getEmpire().getReligion().type.equals(WorldData.religions[7])) {
                garrisonArmyWanted = 1;
            } else if (!ai.getEmpire().getReligion().type.equals(WorldData.religions[3])) {
                garrisonArmyWanted = 2;
            }

            // The garrison starts on the objective army's sector and level with the same move
            // points, takes a fresh id from EmpireMethods.getNewArmyId, and gets its name from
            // patrolName indexed by race.
            Army garrisonArmy = new Army(ai.getEmpire().getId(), EmpireMethods.getNewArmyId(ai.getEmpire()), "Garrison " + WorldData.patrolName[ai.getEmpire().getRace().race], objectiveArmy.getSector(), objectiveArmy.getLevel(), objectiveArmy.getMovePoints(), "", world.getTurn(), true);
            // The garrison starts with an empty company list, which the loop below fills by moving
            // companies over from the objective army.
            garrisonArmy.setCompanies(new ArrayList<>());

            // Each pass moves at most one company, and the loop stops when the quota is met or the
            // objective army runs empty. Example with quota 2 and companies A (Footmen, 300), B
            // (200), C (Footmen, 400): the first pass takes C, the second takes A, and B stays.
            while (objectiveArmy.getCompanies().size() > 0 && garrisonArmyWanted > 0) {
                Company company = null;
                for (Company comp : objectiveArmy.getCompanies()) {
                    // Keeps the strongest company with the "Footmen" ability. The strict
                    // greater-than means that on equal strength the company seen earlier is kept.
                    if ((company == null && CompanyMethods.hasAbility(comp, "Footmen")) || (company != null && comp.getStrength() > company.getStrength() && CompanyMethods.hasAbility(comp, "Footmen"))) {
                        company = comp;
                    }
                }

                // With no Footmen left, the first company in the list is taken. The loop condition
                // guarantees the list is not empty at this point.
                if (company == null) company = objectiveArmy.getCompanies().get(0);
                if (company != null) {
                    // The company is moved by reference: it is removed from the objective army and
                    // added to the garrison, so it belongs to exactly one of them.
                    objectiveArmy.getCompanies().remove(company);
                    garrisonArmy.getCompanies().add(company);
                    garrisonArmyWanted--;
                    LogWriter.outputAI(ai.getEmpire(), String.format("Army id %d transferred company id %d to army id %d.", objectiveArmy.getId(), company.getId(), garrisonArmy.getId()));
                }
            }

            // An empty garrison army is never registered with the empire or attached to the
            // settlement, but the matched governor is still returned to the caller.
            if (garrisonArmy.getCompanies().size() > 0) {
                ai.getEmpire().getArmies().add(garrisonArmy);
                garrisonSettlementAI.setGarrison(garrisonArmy);
                LogWriter.outputAI(ai.getEmpire(), String.format("Army id %d attached to settlement %d", garrisonArmy.getId(), garrisonSettlementAI.getSettlement().getUniqueId()));
            }
        } else LogWriter.outputAI(ai.getEmpire(), String.format("No settlementAI for captured settlement could be found."));

        return garrisonSettlementAI;
    }

    /**
     * Collects candidate targets grouped by integer key from
     * MilitaryMethods.findPotentialConquestTarget, then lets selectConquestTarget choose one
     * relative to the current target sector and level. It can return null, and every caller checks
     * for that.
     */
    private static MemoryLevelSector findNewConquestTarget(World world, Data data, AI ai, ObjectiveConquest objectiveConquest) {
        Map<Integer, List<MemoryLevelSector>> options = MilitaryMethods.findPotentialConquestTarget(world, data, ai, null, objectiveConquest);
        return MilitaryMethods.selectConquestTarget(world, data, ai, objectiveConquest.getSector(), objectiveConquest.getLevel(), options);
    }

    /**
     * Each objective settlement with an empty company queue gets at most one company build task
     * this call. Settlements with something queued only log that they are waiting. The counters
     * and the planned total rise after every order, so later settlements in the same loop see the
     * updated mix.
     */
    private static void issueBuildOrders(Data data, AI ai, ObjectiveConquest objectiveConquest) {
        // The +1 counts the company about to be ordered, so the ratios apply to the army size
        // after this build. With nothing claimed, the total is 1 and the scout quota is
        // (int)(compData[2] * 1).
        int claimedCompanies = ObjectiveMethods.claimedCompanies(objectiveConquest) + 1;
        int archerCompanies = ObjectiveMethods.claimedArchers(objectiveConquest);
        int cavalryCompanies = ObjectiveMethods.claimedCavalry(objectiveConquest);
        int flyingCompanies = ObjectiveMethods.claimedFlying(objectiveConquest);
        int meleeDefendCompanies = ObjectiveMethods.claimedMeleeDefend(objectiveConquest);
        int meleeSkirmishCompanies = ObjectiveMethods.claimedMeleeSkirmish(objectiveConquest);
        int scoutCompanies = ObjectiveMethods.claimedScouts(objectiveConquest);
        double[] compData;
        // Races 2, 3, 4, 5 and 7 have their own composition tables and any other race uses
        // compHuman. Below, index 2 gives the scout share, 3 skirmish, 5 melee defend, 6 archers,
        // 7 cavalry and 8 flying.
        if (ai.getEmpire().getRace().race == 2) compData = ObjectiveData.compDwarf;
        else if (ai.getEmpire().getRace().race == 3) compData = ObjectiveData.compElf;
        else if (ai.getEmpire().getRace().race == 4) compData = ObjectiveData.compEnde;
        else if (ai.getEmpire().getRace().race == 5) compData = ObjectiveData.compGreenskins;
        else if (ai.getEmpire().getRace().race == 7) compData = ObjectiveData.compKrant;
        else compData = ObjectiveData.compHuman;
        // Archers are the only type with a floor of one; the other shares truncate and may give
        // zero. With a share of 0.1 and a planned total of 5, (int)0.5 is 0, which is then raised
        // to 1.
        int wantedArcherCompanies = (int)(claimedCompanies * compData[6]);
        if (wantedArcherCompanies < 1) wantedArcherCompanies = 1;
        // The branch order sets the priority: scouts, melee defend, skirmish, archers, cavalry,
        // flying, race 4's second unliving type, then the type 1 fallback. The first branch whose
        // condition holds decides the order for that settlement.
        for (SettlementAI settlementAI : objectiveConquest.getSettlementAIs()) {
            if (settlementAI.getSettlement().getCompanyQueue().size() == 0) {
                Task task;
                // Unlike the other branches, the scout order is given without an affordability
                // check, and it sets no company type on the task.
                if (scoutCompanies < (int)(compData[2] * claimedCompanies)) {
                    task = new Task(121, objectiveConquest.getId(), null, null, settlementAI);
                    ai.getTasks().add(task);
                    claimedCompanies++;
                    scoutCompanies++;
                    LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct a scout company.", settlementAI.getSettlement().getId(), settlementAI.getSettlement().getUniqueId()));

                }
                else if (meleeDefendCompanies < (int)(compData[5] * claimedCompanies)) {
                    // Race 4 builds type 6 instead of type 2 when the advisor has an unliving id,
                    // the settlement holds at least 500 recruits of the empire's race, and type 6
                    // is affordable. If melee defend is under quota but neither type is
                    // affordable, only a log line results, and the later types are not tried for
                    // this settlement.
                    if (ai.getEmpire().getRace().race == 4 && ai.getMilitaryAdvisor().getUnlivingId() > -1 && SettlementMethods.getRecruitsOfRace(settlementAI.getSettlement(),ai.getEmpire().getRace().race) >= 500 && FinancialMethods.affordNewCompany(ai, data, 6)) {
                        task = new Task(124, objectiveConquest.getId(), null, null, settlementAI);
                        task.setCompanytype(6);
                        ai.getTasks().add(task);
                        claimedCompanies++;
                        meleeDefendCompanies++;
                        LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct an Ende unliving defence company.", settlementAI.getSettlement().getId(), settlementAI.getSettlement().getUniqueId()));
                    }
                    else if (FinancialMethods.affordNewCompany(ai, data, 2)) {
                        // The type 2 fallback still counts toward meleeDefendCompanies, so it
                        // fills the same quota that the race 4 variant fills.
                        task = new Task(124, objectiveConquest.getId(), null, null, settlementAI);
                        task.setCompanytype(2);
                        ai.getTasks().add(task);
                        claimedCompanies++;
                        meleeDefendCompanies++;
                        LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct a melee defend company.", settlementAI.getSettlement().getId(), settlementAI.getSettlement().getUniqueId()));
                    }
                    else LogWriter.outputAI(ai.getEmpire(), String.format("Empire wealth and balance does not allow construction of more conquest armies."));
                }
                else if (meleeSkirmishCompanies < (int)(compData[3] * claimedCompanies) && FinancialMethods.affordNewCompany(ai, data, 8)) {
                    // Here the affordability check is part of the branch condition, so an
                    // unaffordable skirmish company falls through to the archer, cavalry and other
                    // branches instead of stopping the chain.
                    task = new Task(124, objectiveConquest.getId(), null, null, settlementAI);
                    task.setCompanytype(8);
                    ai.getTasks().add(task);
                    claimedCompanies++;
                    meleeSkirmishCompanies++;
                    LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct a skirmish company.", settlementAI.getSettlement().getId(), settlementAI.getSettlement().getUniqueId()));
                }
                else if (archerCompanies < wantedArcherCompanies && ai.getMilitaryAdvisor().getArchersId() != -1 && FinancialMethods.affordNewCompany(ai, data, 3)) {
                    // The archer quota is wantedArcherCompanies, fixed before the loop. The other
                    // ratios are recomputed against claimedCompanies, which grows with each order.
                    // An archer id of -1 on the military advisor disables this branch.
                    task = new Task(124, objectiveConquest.getId(), null, null, settlementAI);
                    task.setCompanytype(3);
                    ai.getTasks().add(task);
                    claimedCompanies++;

                    LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct an archer company.", settlementAI.getSettlement().getId(), settlementAI.getSettlement().getUniqueId()));
                    archerCompanies++;
                }
                else if (cavalryCompanies < (int)(compData[7] * claimedCompanies) && ai.getMilitaryAdvisor().getCavalryId() != -1 && FinancialMethods.affordNewCompany(ai, data, 4)) {
                    // Cavalry and flying branches are skipped when the advisor's matching id is -1
                    // or the type is unaffordable. Each compares against its share of the current
                    // planned total.
                    task = new Task(124, objectiveConquest.getId(), null, null, settlementAI);
                    task.setCompanytype(4);
                    ai.getTasks().add(task);
                    claimedCompanies++;
                    cavalryCompanies++;
                    LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct a cavalry company.", settlementAI.getSettlement().getId(), settlementAI.getSettlement().getUniqueId()));
                }
                else if (flyingCompanies < (int)(compData[8] * claimedCompanies) && ai.getMilitaryAdvisor().getFlyingId() != -1 && FinancialMethods.affordNewCompany(ai, data, 5)) {
                    task = new Task(124, objectiveConquest.getId(), null, null, settlementAI);
                    task.setCompanytype(5);
                    ai.getTasks().add(task);
                    claimedCompanies++;
                    flyingCompanies++;
                    LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct a flying company.", settlementAI.getSettlement().getId(), settlementAI.getSettlement().getUniqueId()));
                }
                else if (ai.getEmpire().getRace().race == 4 && ai.getMilitaryAdvisor().getUnlivingId2() > -1 && SettlementMethods.getRecruitsOfRace(settlementAI.getSettlement(),ai.getEmpire().getRace().race) >= 500 && FinancialMethods.affordNewCompany(ai, data, 9)) {
                    // The second unliving type has no quota and increments no type counter.
                    // Whenever the earlier branches do not apply, every race 4 settlement with 500
                    // or more recruits and an advisor unliving id above -1 gets one.
                    task = new Task(124, objectiveConquest.getId(), null, null, settlementAI);
                    task.setCompanytype(9);
                    ai.getTasks().add(task);
                    claimedCompanies++;
                    LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct an Ende unliving2 company.", settlementAI.getSettlement().getId(), settlementAI.getSettlement().getUniqueId()));
                }
                else if (FinancialMethods.affordNewCompany(ai, data, 1)){
                    // The last resort is type 1, limited only by affordability. When even that is
                    // unaffordable, the settlement gets no order this call.
                    task = new Task(124, objectiveConquest.getId(), null, null, settlementAI);
                    task.setCompanytype(1);
                    ai.getTasks().add(task);
                    claimedCompanies++;
                    LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct a melee attack company.", settlementAI.getSettlement().getId(), settlementAI.getSettlement().getUniqueId()));
                }
                else LogWriter.outputAI(ai.getEmpire(), String.format("Empire wealth and balance does not allow construction of more conquest armies."));
            }
            else LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d): Objective waits for company production to be completed.", settlementAI.getSettlement().getId(), settlementAI.getSettlement().getUniqueId()));
        }
    }

    /**
     * Computes the minimum number of companies a conquest needs. It counts type 3 settlements,
     * drops one of them when the empire has no type 4 settlement, adds a base from minConquestSize
     * for the highest SO tier researched, then adds the empire bonus. Example: three type 3
     * settlements, no type 4, SO02 researched gives 2 + minConquestSize[2] + bonus.
     */
    private static int minArmySize(AI ai) {
        int cities = 0;
        boolean hasCapital = false;
        for (Settlement set : ai.getEmpire().getSettlements()) {
            if (set.getTypeInt() == 3) cities++;
            if (set.getTypeInt() == 4) hasCapital = true;
        }
        // The reduction applies only when there is at least one type 3 settlement, so the count
        // never drops below zero.
        if (!hasCapital && cities > 0) cities = cities - 1;
        int army = cities;
        // The tiers are checked from highest to lowest, so exactly one minConquestSize entry is
        // added. An empire with none of the four technologies gets index 0.
        if (EmpireMethods.findTechnology(ai.getEmpire(), "SO04")) army += ObjectiveData.minConquestSize[4];
        else if (EmpireMethods.findTechnology(ai.getEmpire(), "SO03")) army += ObjectiveData.minConquestSize[3];
        else if (EmpireMethods.findTechnology(ai.getEmpire(), "SO02")) army += ObjectiveData.minConquestSize[2];
        else if (EmpireMethods.findTechnology(ai.getEmpire(), "SO01")) army += ObjectiveData.minConquestSize[1];
        else army += ObjectiveData.minConquestSize[0];

        // The bonus is added unchanged; a negative bonus lowers the floor.
        army += ai.getEmpire().getBonus();

        return army;
    }

    /**
     * Handles one call for a conquest objective. Order: ownership check, staging lookup, early
     * exits, a target-state check that can change the status, a resource phase at status 0, then
     * the status 1 to 5 blocks in sequence. It returns early in four places: no armies left,
     * staging lost, and both fallbacks to an army reserve during the assault.
     */
    public static void process(World world, Data data, AI ai, List<Objective> objectives, ObjectiveConquest objectiveConquest) {
        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Process ObjectiveConquest (%d)</b> - Status: %d", objectiveConquest.getId(), objectiveConquest.getStatus()));

        // Runs before any use of the objective's settlement list in this method, so the checks
        // below work on that list after this call has handled it.
        ObjectiveMethods.checkIfSettlementsAreControlledByAI(ai, objectiveConquest);

        // Only the status 5 block assigns this.
        MemoryLevelSector conquestTarget = null;

        // Check if staging settlement still belongs to empire
        SettlementAI stagingSettlementAI = null;
        // Every governor is scanned and the last one on the staging sector and level wins. A null
        // result means the staging settlement is no longer governed by this AI, which cancels the
        // objective below.
        for (SettlementAI settlementAI : ai.getGovernors()) {
            if (settlementAI.getSettlement().getSector().equals(objectiveConquest.getStagingSector()) && settlementAI.getSettlement().getLevel() == objectiveConquest.getStagingLevel()) {
                stagingSettlementAI = settlementAI;
            }
        }

        // No armies and no resources left
        if (objectiveConquest.getStatus() >= 1 && objectiveConquest.getArmies().size() == 0) {
            // This exit applies only from status 1 upward; at status 0 the objective may still be
            // building, so having no armies does not end it. The lists are replaced with new empty
            // lists rather than cleared.
            objectiveConquest.setArmies(new ArrayList<>());
            objectiveConquest.setFleets(new ArrayList<>());
            objectiveConquest.setSettlementAIs(new ArrayList<>());
            objectiveConquest.setCompleted(true);
            LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveConquest marked as completed (no alive resources remain)."));
            return;
        }

        // War with target empire has ended
        if (world.getMaps().get(objectiveConquest.getLevel()).get(objectiveConquest.getSector()).hasSettlement() && world.getMaps().get(objectiveConquest.getLevel()).get(objectiveConquest.getSector()).getSettlement().getEmpireId() < 100 && ai.getEmpire().getId() != world.getMaps().get(objectiveConquest.getLevel()).get(objectiveConquest.getSector()).getSettlement().getEmpireId() && (DiplomaticMethods.isTreatyType(world, ai.getEmpire(), world.getMaps().get(objectiveConquest.getLevel()).get(objectiveConquest.getSector()).getSettlement().getEmpireId(), 3) || DiplomaticMethods.isTreatyType(world, ai.getEmpire(), world.getMaps().get(objectiveConquest.getLevel()).get(objectiveConquest.getSector()).getSettlement().getEmpireId(), 2) || DiplomaticMethods.hasAccess(ai.getEmpire(), world.getMaps().get(objectiveConquest.getLevel()).get(objectiveConquest.getSector()).getSettlement().getEmpireId()))) {
            // Reached when the target settlement belongs to another empire whose id is below 100
            // and a treaty of type 3 or 2, or access, exists with it. Ids of 100 or more skip this
            // test. The new status 5 is handled by the last block of this same call.
            LogWriter.outputAI(ai.getEmpire(), String.format("War with target empire has ended."));
            objectiveConquest.setStatus(5);
            LogWriter.outputAI(ai.getEmpire(), String.format("Status changed to: %d.", objectiveConquest.getStatus()));
        }

        // Target settlement has already been captured
        else if (world.getMaps().get(objectiveConquest.getLevel()).get(objectiveConquest.getSector()).getSettlement() != null && world.getMaps().get(objectiveConquest.getLevel()).get(objectiveConquest.getSector()).getSettlement().getEmpireId() == ai.getEmpire().getId()) {
            // Status 4 lets the garrison block below run in this same call, without waiting for an
            // assault.
            LogWriter.outputAI(ai.getEmpire(), String.format("Target settlement has already been conquered."));
            objectiveConquest.setStatus(4);
            LogWriter.outputAI(ai.getEmpire(), String.format("Status changed to: %d.", objectiveConquest.getStatus()));
        }

        // Target settlement or nest has been destroyed
        else if (world.getMaps().get(objectiveConquest.getLevel()).get(objectiveConquest.getSector()).getSettlement() == null) {
            // This test uses getSettlement() == null, while the first test uses hasSettlement().
            // The chain only reaches it when the first two tests did not match.
            LogWriter.outputAI(ai.getEmpire(), String.format("Target settlement or nest has been destroyed."));
            objectiveConquest.setStatus(5);
            LogWriter.outputAI(ai.getEmpire(), String.format("Status changed to: %d.", objectiveConquest.getStatus()));
        }

        // Staging area was captured by enemy/neutral
        else if (stagingSettlementAI == null) {
            // Only this branch of the chain exits. Its armies go to the closest army reserve, and
            // a reserve returned by the merge is added as a new objective before the conquest is
            // closed.
            LogWriter.outputAI(ai.getEmpire(), String.format("Staging settlement has been lost. Cancel objective."));
            ObjectiveArmyReserve reserve = ObjectiveMethods.mergeWithClosestArmyReserve(data, ai, world, objectiveConquest);
            if (reserve != null) objectives.add(reserve);
            // The objective's lists are replaced after the merge, so the merge has already read
            // the old armies before they are detached.
            objectiveConquest.setArmies(new ArrayList<>());
            objectiveConquest.setFleets(new ArrayList<>());
            objectiveConquest.setSettlementAIs(new ArrayList<>());
            objectiveConquest.setCompleted(true);
            return;
        }

        // The objective doesn't have enough resources
        boolean needsMoreResources = false;
        // Any claimed settlement pins the objective at status 0 and overwrites whatever status the
        // checks above set. An empty list skips the whole test, and needsMoreResources stays
        // false.
        if (objectiveConquest.getSettlementAIs().size() > 0) {
            objectiveConquest.setStatus(0);

            // Check if there are enough resources
            Location targetLocation = world.getMaps().get(objectiveConquest.getLevel()).get(objectiveConquest.getSector());
            // The target tile is passed as the location, so enemy strength is summed from the
            // other empires present on the target itself.
            boolean enoughStrength = doWeHaveEnoughStrength(world, data, ai, objectiveConquest.getArmies(), objectiveConquest.getSector(), objectiveConquest.getLevel(), targetLocation);

            // Either failing test is enough. Unlike additionalResources, both are merged into one
            // condition and share one log line.
            if (!enoughStrength || ObjectiveMethods.claimedCompanies(objectiveConquest) < minArmySize(ai)) {
                LogWriter.outputAI(ai.getEmpire(), String.format("The objective require more strength/companies to in order to capture the target settlement."));
                needsMoreResources = true;
            }
        }

        // Recruit additional resources from army reserve
        if (needsMoreResources) {
            List<Army> unassignedArmies = new ArrayList<>();

            // Check how much resources the reserve army can give
            ObjectiveArmyReserveMethods.claimArmiesFromArmyReserve(ai, world, data, unassignedArmies, objectiveConquest.getStagingSector(), objectiveConquest.getStagingLevel(), 2, 2, 2, 2, 0, 0);

            // claimArmiesFromArmyReserve fills this local list from reserves around the staging
            // area. Only armies within range 10 of the staging sector join the objective; the rest
            // are not added and the list is dropped when this block ends.
            if (unassignedArmies.size() > 0) {
                for (Army army : unassignedArmies) {
                    if (MapMethods.calculateRange(objectiveConquest.getStagingSector(), army.getSector()) <= 10) {
                        objectiveConquest.getArmies().add(army);
                        LogWriter.outputAI(ai.getEmpire(), String.format("--> Army (%d) with %d companies moved from the army reserve to objective.", army.getId(), army.getCompanies().size()));
                    }
                }
            }

            // New companies are ordered on every call while a shortage remains. Then each army
            // that is not at staging and still has companies is sent there; armies already at
            // staging only log their position.
            issueBuildOrders(data, ai, objectiveConquest);
            for (Army objectiveArmy : objectiveConquest.getArmies()) {
                // Armies with no companies are never moved or logged here.
                if ((!objectiveArmy.getSector().equals(objectiveConquest.getStagingSector()) || objectiveArmy.getLevel() != objectiveConquest.getStagingLevel()) && !objectiveArmy.getCompanies().isEmpty()) {
                    ObjectiveMethods.moveArmy(world, data, ai, objectiveArmy, objectiveConquest.getStagingSector(), objectiveConquest.getStagingLevel(), true, null);
                } else {
                    if (objectiveArmy.getSector().equals(objectiveConquest.getStagingSector()) && objectiveArmy.getLevel() == objectiveConquest.getStagingLevel() && !objectiveArmy.getCompanies().isEmpty())
                        LogWriter.outputAI(ai.getEmpire(), String.format("Conquest army (%d) with %d companies are in position at staging sector %s level %d.", objectiveArmy.getId(), objectiveArmy.getCompanies().size(), objectiveConquest.getStagingSector(), objectiveConquest.getStagingLevel()));
                }
            }

            // Log available military units
            int archers = ObjectiveMethods.claimedArchers(objectiveConquest);
            int cavalry = ObjectiveMethods.claimedCavalry(objectiveConquest);
            int flying = ObjectiveMethods.claimedFlying(objectiveConquest);
            int meleeAttack = ObjectiveMethods.claimedMeleeAttack(objectiveConquest);
            int meleeDefend = ObjectiveMethods.claimedMeleeDefend(objectiveConquest);
            int meleeSkirmish = ObjectiveMethods.claimedMeleeSkirmish(objectiveConquest);
            int scout = ObjectiveMethods.claimedScouts(objectiveConquest);
            LogWriter.outputAI(ai.getEmpire(), String.format("Objective controls %d archers, %d cavalry, %d flying, %d meleeAttack, %d meleeDefend, %d meleeSkirmish and %d scouts. ", archers, cavalry, flying, meleeAttack, meleeDefend, meleeSkirmish, scout));
        }

        // If the objective just got what it wants - reset the list of settlements
        if (objectiveConquest.getStatus() == 0 && !needsMoreResources) {
            // Reached at status 0 once no shortage remains, including when the objective held no
            // settlements and the resource test was skipped. Clearing the settlements frees them
            // for other uses, and the status becomes 1, so the next block runs in this same call.
            if (objectiveConquest.getSettlementAIs().size() > 0) {
                objectiveConquest.setSettlementAIs(new ArrayList<>());
                LogWriter.outputAI(ai.getEmpire(), "List of settlement resources cleared.");
            }
            objectiveConquest.setStatus(objectiveConquest.getStatus() + 1);
            LogWriter.outputAI(ai.getEmpire(), String.format("<br>Objective status changed to: %d.", objectiveConquest.getStatus()));
        }

        // Check if all armies in position
        if (objectiveConquest.getStatus() == 1) {
            // Stays true only if every army with companies is at staging. Armies already there
            // spend the wait reinforcing: they get project 5 when below full strength and an
            // upgrade when the cost fits the financial advisor's budget.
            boolean readyToMerge = true;
            for (Army objectiveArmy : objectiveConquest.getArmies()) {
                if ((!objectiveArmy.getSector().equals(objectiveConquest.getStagingSector()) || objectiveArmy.getLevel() != objectiveConquest.getStagingLevel()) && !objectiveArmy.getCompanies().isEmpty()) {
                    ObjectiveMethods.moveArmy(world, data, ai, objectiveArmy, objectiveConquest.getStagingSector(), objectiveConquest.getStagingLevel(), true, null);
                    readyToMerge = false;
                } else {
                    if (objectiveArmy.getSector().equals(objectiveConquest.getStagingSector()) && objectiveArmy.getLevel() == objectiveConquest.getStagingLevel() && !objectiveArmy.getCompanies().isEmpty()) {
                        LogWriter.outputAI(ai.getEmpire(), String.format("Conquest army (%d) with %d companies are in position at staging sector %s level %d.", objectiveArmy.getId(), objectiveArmy.getCompanies().size(), objectiveConquest.getStagingSector(), objectiveConquest.getStagingLevel()));
                        if (!ArmyMethods.isFullStrength(objectiveArmy)) {
                            objectiveArmy.setProject(new Project(5, objectiveArmy.getSector(), objectiveArmy.getLevel(), -1));
                            LogWriter.outputAI(ai.getEmpire(), String.format("Conquest army %d (strength: %d) with %d companies tries to replace lost soldiers.", objectiveArmy.getId(), AIMethods.calculateArmyStrength(objectiveArmy, data, true), objectiveArmy.getCompanies().size()));
                        }
                        // Each upgrade reduces the advisor's budget, so later armies in this loop
                        // share what is left. With a budget of 100, a cost of 40 upgrades and
                        // leaves 60; a following cost of 70 is skipped.
                        if (ArmyMethods.getUpgradeCost(ai.getEmpire(), objectiveArmy) > 0 && ArmyMethods.getUpgradeCost(ai.getEmpire(), objectiveArmy) <= ai.getFinancialAdvisor().getMaxUpgradeCost()) {
                            int upgradeCost = ArmyMethods.getUpgradeCost(ai.getEmpire(), objectiveArmy);
                            LogWriter.outputAI(ai.getEmpire(), String.format("Upgrading companies in conquest army (%d) - cost %d gold.", objectiveArmy.getId(), upgradeCost));
                            ai.getFinancialAdvisor().setMaxUpgradeCost(ai.getFinancialAdvisor().getMaxUpgradeCost() - upgradeCost);
                            BuildOrders.upgradeArmy(world, ai.getEmpire(), objectiveArmy);
                        }
                    } else {
                        // This branch is reached only for armies with no companies, at staging or
                        // elsewhere. They never clear readyToMerge, so they do not block the
                        // merge.
                        LogWriter.outputAI(ai.getEmpire(), String.format("Conquest armies lack movement points and can't move this turn."));
                    }
                }
            }

            // If all armies are in place, merge them and move to next status
            if (readyToMerge) {
                // The merged army is named after the staging settlement plus the race's army name,
                // or "Conquest " plus that name when the staging tile has no settlement. Status
                // then becomes 2, so the march begins in this same call.
                Location stagingLocation = world.getMaps().get(objectiveConquest.getStagingLevel()).get(objectiveConquest.getStagingSector());
                ObjectiveMethods.mergeObjectiveArmies(ai, objectiveConquest, stagingLocation.hasSettlement() ? stagingLocation.getSettlement().getName() + " " + WorldData.armyName[ai.getEmpire().getRace().race] : "Conquest " + WorldData.armyName[ai.getEmpire().getRace().race]);
                objectiveConquest.setStatus(objectiveConquest.getStatus() + 1);
                LogWriter.outputAI(ai.getEmpire(), String.format("<br>Objective status changed to: %d.", objectiveConquest.getStatus()));
            }
        }

        // Move to target sector and check if army knows possible defenders
        if (objectiveConquest.getStatus() == 2) {
            // While the armies are apart, they gather on the army closest to the target instead of
            // marching on it. Closeness compares sector range only, not level. Each army,
            // including the closest one, gets an aggressive move task to that army's tile.
            if (!ObjectiveMethods.sameLocation(objectiveConquest)) {
                Army closestArmy = objectiveConquest.getArmies().get(0);
                if (closestArmy != null) {
                    for (Army checkArmy : objectiveConquest.getArmies()) {
                        if (MapMethods.calculateRange(checkArmy.getSector(),objectiveConquest.getSector()) < MapMethods.calculateRange(closestArmy.getSector(), objectiveConquest.getSector())) {
                            closestArmy = checkArmy;
                        }
                    }
                }

                for (Army objectiveArmy : objectiveConquest.getArmies()) {
                    Task task = new Task(0, objectiveConquest.getId(), objectiveArmy, null, null);
                    task.setTargetSector(closestArmy.getSector());
                    task.setTargetLevel(closestArmy.getLevel());
                    task.setAggressive(true);
                    ai.getTasks().add(task);
                    LogWriter.outputAI(ai.getEmpire(), String.format("Conquest army (%d) with %d companies ordered to move towards the army closest to the target sector, i.e. sector %s level %d.", objectiveArmy.getId(), objectiveArmy.getCompanies().size(), closestArmy.getSector(), closestArmy.getLevel()));
                }
            }
            else {
                // Once together, the armies are merged again with an empty name. The strongest by
                // total strength must be on the target's level and within its sight range of the
                // target before the assault status 3 begins.
                ObjectiveMethods.mergeObjectiveArmies(ai, objectiveConquest, "");
                Army bestArmy = null;
                for (Army checkArmy : objectiveConquest.getArmies()) {
                    if (bestArmy == null) bestArmy = checkArmy;
                    else if (ArmyMethods.getTotalStrength(checkArmy) > ArmyMethods.getTotalStrength(bestArmy)) {
                        bestArmy = checkArmy;
                    }
                }

                boolean targetFound = bestArmy != null && bestArmy.getLevel() == objectiveConquest.getLevel() && MapMethods.calculateRange(bestArmy.getSector(), objectiveConquest.getSector()) <= bestArmy.getSight();

                // Status 3 is set here, so the assault block runs in this same call.
                if (targetFound) {
                    objectiveConquest.setStatus(objectiveConquest.getStatus() + 1);
                    LogWriter.outputAI(ai.getEmpire(), String.format("<br>Conquest army can now sight target settlement.", objectiveConquest.getStatus()));
                    LogWriter.outputAI(ai.getEmpire(), String.format("Objective status changed to: %d.", objectiveConquest.getStatus()));
                }
                else if (ArmyMethods.canAllArmiesMove(objectiveConquest.getArmies())) {
                    // Movement is capped at the slowest army so the group stays together. A move
                    // attempt is made only when all armies can move, and a false result from
                    // moveArmy for any army means no path, which sends the objective to status 5.
                    ArmyMethods.setMovementToSlowestArmy(objectiveConquest.getArmies());
                    boolean allArmiesMoving = true;
                    for (Army objectiveArmy : objectiveConquest.getArmies()) {
                        if (!ObjectiveMethods.moveArmy(world, data, ai, objectiveArmy, objectiveConquest.getSector(), objectiveConquest.getLevel(), true, null)) {
                            allArmiesMoving = false;
                        }
                    }
                    if (!allArmiesMoving) {
                        objectiveConquest.setStatus(5);
                        LogWriter.outputAI(ai.getEmpire(), String.format("Conquest armies can't find a path to the target. Status changed to: %d.", objectiveConquest.getStatus()));
                    }
                } else LogWriter.outputAI(ai.getEmpire(), String.format("Conquest armies lack movement points and can't move this turn."));
            }
        }

        // Assault settlement
        if (objectiveConquest.getStatus() == 3) {
            // The first army standing on the target sector and level means the tile was taken or
            // the settlement destroyed. Status becomes 4 and the garrison block runs in this same
            // call.
            if (objectiveConquest.getArmies().get(0).getSector().equals(objectiveConquest.getSector()) && objectiveConquest.getArmies().get(0).getLevel() == objectiveConquest.getLevel()) {
                objectiveConquest.setStatus(objectiveConquest.getStatus() + 1);
                LogWriter.outputAI(ai.getEmpire(), String.format("Conquest army has captured or destroyed target settlement.", objectiveConquest.getStatus()));
                LogWriter.outputAI(ai.getEmpire(), String.format("Objective status changed to: %d.", objectiveConquest.getStatus()));
            } else {
                Location location = world.getMaps().get(objectiveConquest.getLevel()).get(objectiveConquest.getSector());
                // The assault uses AIMethods.comparingArmiesStrengths, not doWeHaveEnoughStrength;
                // only the result of that call decides the attack here.
                boolean enoughStrength = AIMethods.comparingArmiesStrengths(world, data, ai, objectiveConquest.getArmies(), objectiveConquest.getSector(), objectiveConquest.getLevel(), location);
                if (location.hasSettlement()) {
                    // The attack is held while the first army is adjacent (range 1), the season is
                    // "Winter" and the weather value is 9. Otherwise strength decides.
                    if (MapMethods.calculateRange(objectiveConquest.getArmies().get(0).getSector(), objectiveConquest.getSector()) == 1 && WorldMethods.getSeason(world).equals("Winter") && world.getWeather() == 9) {
                        LogWriter.outputAI(ai.getEmpire(), String.format("Conquest armies: Ordered to wait until weather and/or season is better for warfare."));
                    }
                    else if (enoughStrength) {
                        if (ArmyMethods.canAllArmiesMove(objectiveConquest.getArmies())) {
                            ArmyMethods.setMovementToSlowestArmy(objectiveConquest.getArmies());

                            // Attack tasks are issued only when every army has full morale.
                            // Otherwise nothing is ordered or logged this call. Armies with no
                            // move points or no companies are left out.
                            if (ArmyMethods.isFullMoraleInAllArmies(objectiveConquest.getArmies())) {
                                for (Army objectiveArmy : objectiveConquest.getArmies()) {
                                    if (objectiveArmy.getMovePoints() > 0 && !objectiveArmy.getCompanies().isEmpty()) {
                                        Task task = new Task(0, objectiveConquest.getId(), objectiveArmy, null, null);
                                        task.setTargetSector(objectiveConquest.getSector());
                                        task.setTargetLevel(objectiveConquest.getLevel());
                                        task.setAggressive(true);
                                        ai.getTasks().add(task);
                                        LogWriter.outputAI(ai.getEmpire(), String.format("Conquest army: %d (%d companies on sector %s level %d). Ordered to move and attack target %s %s.", objectiveArmy.getId(), objectiveArmy.getCompanies().size(), objectiveArmy.getSector(), objectiveArmy.getLevel(), location.getSettlement().getType(), location.getSettlement().getName()));
                                    }
                                }
                            }
                        } else LogWriter.outputAI(ai.getEmpire(), String.format("Conquest armies: Ordered to rest and regain normal morale before attacking target %s.", location.getSettlement().getType()));
                    } else {
                        // When the army is too weak, the order of options is: another conquest
                        // target that passes the same comparison, then a raid, then merging into
                        // the closest army reserve.
                        LogWriter.outputAI(ai.getEmpire(), String.format("Conquest armies: Armies to weak to attack target at sector %s. Considering options.", objectiveConquest.getSector()));

                        // Check if new target can be found
                        MemoryLevelSector newTarget = findNewConquestTarget(world, data, ai, objectiveConquest);
                        if (newTarget != null) enoughStrength = AIMethods.comparingArmiesStrengths(world, data, ai, objectiveConquest.getArmies(), newTarget.getSector(), newTarget.getLevel(), world.getMaps().get(newTarget.getLevel()).get(newTarget.getSector()));
                        // Retargeting sets status 2 without merging or moving now, because the
                        // status 2 block has already run in this call; the march happens on the
                        // next call.
                        if (newTarget != null && enoughStrength) {
                            objectiveConquest.setSector(newTarget.getSector());
                            objectiveConquest.setLevel(newTarget.getLevel());
                            objectiveConquest.setStatus(2);
                            LogWriter.outputAI(ai.getEmpire(), String.format("Conquest armies: Found new target at sector %s for conquest army. Status decreased to 2.", objectiveConquest.getSector()));
                        } else {

                            // If a raid target exists, split off a raid company; otherwise merge with the closest army reserve
                            Sector potentialRaidTarget = MilitaryMethods.findRaidTarget(world, ai, objectiveConquest.getArmies().get(0).getSector(), objectiveConquest.getArmies().get(0).getLevel(), objectiveConquest.getArmies().get(0).getLevel(), new ArrayList<>());
                            // findRaidTarget is searched from the first army's sector, with that
                            // army's level given for both level arguments. With no raid target,
                            // the conquest hands its armies to the closest reserve and process
                            // returns at once.
                            if (potentialRaidTarget == null) {
                                ObjectiveArmyReserve currentObjectiveArmyReserve = ObjectiveMethods.mergeWithClosestArmyReserve(data, ai, world, objectiveConquest);
                                if (currentObjectiveArmyReserve != null) {
                                    objectives.add(currentObjectiveArmyReserve);
                                }
                                return;
                            } else {
                                // Recruit a raid army (1 company medium/large size)
                                Army objectiveArmy = objectiveConquest.getArmies().get(0);
                                // Only company types 4, 5 and 7 can raid. The first pick needs
                                // strength of at least 250; later candidates only need to beat the
                                // current pick. With strengths 200, 300 and 260 in that order, 200
                                // is skipped, 300 is taken, and 260 does not beat it.
                                Company raidCompany = null;
                                for (Company company : objectiveArmy.getCompanies()) {
                                    if ((company.getData().companyType == 4 || company.getData().companyType == 5 || company.getData().companyType == 7) && ((raidCompany == null && company.getStrength() >= 250) || (raidCompany != null && company.getStrength() > raidCompany.getStrength()))) {
                                        raidCompany = company;
                                    }
                                }

                                // Create raid
                                if (raidCompany == null) {
                                    // No suitable raid company means the same fallback as having
                                    // no raid target: merge into the closest army reserve and
                                    // return.
                                    ObjectiveArmyReserve currentObjectiveArmyReserve = ObjectiveMethods.mergeWithClosestArmyReserve(data, ai, world, objectiveConquest);
                                    if (currentObjectiveArmyReserve != null) {
                                        objectives.add(currentObjectiveArmyReserve);
                                    }
                                    return;
                                }

                                // The raid army starts with zero move points and exactly one
                                // company, and it is registered with the empire before the company
                                // leaves the conquest army.
                                Army raidArmy = new Army(ai.getEmpire().getId(), EmpireMethods.getNewArmyId(ai.getEmpire()), "Raid army", objectiveArmy.getSector(), objectiveArmy.getLevel(), 0, "", world.getTurn(), true);
                                List<Company> companies = new ArrayList<>();
                                companies.add(raidCompany);
                                raidArmy.setCompanies(companies);
                                ai.getEmpire().getArmies().add(raidArmy);
                                objectiveArmy.getCompanies().remove(raidCompany);

                                // The raid target comes from a second findRaidTarget call with the
                                // same arguments as the one above. The conquest objective keeps
                                // status 3 with its weakened army.
                                ObjectiveRaid newObjective = new ObjectiveRaid(7, ai.getNewObjectiveId(), objectiveArmy.getSector(), objectiveArmy.getLevel(), MilitaryMethods.findRaidTarget(world, ai, objectiveArmy.getSector(), objectiveArmy.getLevel(), objectiveArmy.getLevel(), new ArrayList<>()), objectiveArmy.getLevel(), 0, 0, 0, 0, 0);
                                newObjective.getArmies().add(raidArmy);
                                objectives.add(newObjective);

                                LogWriter.outputAI(ai.getEmpire(), String.format("A raid army has been split off from the conquest army."));
                                LogWriter.outputAI(ai.getEmpire(), String.format("New ObjectiveRaid created - id: %d. Target sector %s and level %d.", newObjective.getId(), newObjective.getSector(), newObjective.getLevel()));
                                LogWriter.outputAI(ai.getEmpire(), String.format("One company with %d soldiers has been transferred as resource.", raidCompany.getStrength()));
                            }
                        }
                    }
                }
            }
        }

        // Garrison settlement and look for a new target
        if (objectiveConquest.getStatus() == 4 && !objectiveConquest.getArmies().isEmpty()) {
            // The garrison is split off only when the first army stands on a settlement tile. The
            // new garrison is then checked with MilitaryMethods.isSettlementThreated.
            Army objectiveArmy = objectiveConquest.getArmies().get(0);
            if (world.getMaps().get(objectiveArmy.getLevel()).get(objectiveArmy.getSector()).hasSettlement()) {
                SettlementAI garrisonSettlementAI = createGarrison(world, data, ai, objectiveConquest);
                if (garrisonSettlementAI != null) {
                    MilitaryMethods.isSettlementThreated(ai, garrisonSettlementAI.getSettlement(), garrisonSettlementAI.getGarrison(), world, data);
                }

                // A conquest candidate must pass doWeHaveEnoughStrength. Failing that, a neutral
                // target from findNeutralTarget with 10 as its last argument is accepted with no
                // strength test.
                MemoryLevelSector newTarget = findNewConquestTarget(world, data, ai, objectiveConquest);
                boolean enoughStrength = false;
                if (newTarget != null) {
                    enoughStrength = doWeHaveEnoughStrength(world, data, ai, objectiveConquest.getArmies(), newTarget.getSector(), newTarget.getLevel(), world.getMaps().get(newTarget.getLevel()).get(newTarget.getSector()));
                    if (!enoughStrength) newTarget = null;
                }
                if (newTarget == null) {
                    newTarget = MilitaryMethods.findNeutralTarget(ai, objectiveArmy, 10);
                    if (newTarget != null) enoughStrength = true;
                }

                if (enoughStrength) {
                    // A target within range 10 restarts the cycle at status 2. Any other distance
                    // hands the armies to a new ObjectiveDefend.
                    if (MapMethods.calculateRange(objectiveArmy.getSector(), newTarget.getSector()) <= 10) {
                        objectiveConquest.setSector(newTarget.getSector());
                        objectiveConquest.setLevel(newTarget.getLevel());
                        objectiveConquest.setStatus(2);
                        LogWriter.outputAI(ai.getEmpire(), String.format("Conquest armies: Found new target at sector %s for conquest army. Status decreased to 2.", objectiveConquest.getSector()));
                        LogWriter.outputAI(ai.getEmpire(), String.format("Conquest armies consists of %d companies and %d soldiers.", ArmyMethods.getCompanyCount(objectiveArmy), ArmyMethods.getTotalStrength(objectiveArmy)));
                    } else if (MapMethods.calculateRange(objectiveArmy.getSector(), newTarget.getSector()) <= 6) {
                        objectiveConquest.setSector(newTarget.getSector());
                        objectiveConquest.setLevel(newTarget.getLevel());
                        objectiveConquest.setStatus(2);
                        LogWriter.outputAI(ai.getEmpire(), String.format("Conquest armies: Found new target at sector %s for conquest army. Status decreased to 2.", objectiveConquest.getSector()));
                        LogWriter.outputAI(ai.getEmpire(), String.format("Conquest armies consists of %d companies and %d soldiers.", ArmyMethods.getCompanyCount(objectiveArmy), ArmyMethods.getTotalStrength(objectiveArmy)));
                    } else {
                        if (enoughStrength) LogWriter.outputAI(ai.getEmpire(), String.format("Conquest armies: Possible target found but considered out of range."));
                        // The defend objective sits on the captured target with a turn limit five
                        // turns from now. It takes over the conquest's list objects, and the
                        // conquest then gets fresh lists so the two objectives do not share them.
                        ObjectiveDefend newObjective = new ObjectiveDefend(6, ai.getNewObjectiveId(), objectiveConquest.getSector(), objectiveConquest.getLevel(), 0, world.getTurn() + 5, objectiveConquest.getSector(), objectiveConquest.getLevel());
                        newObjective.setArmies(objectiveConquest.getArmies());
                        newObjective.setFleets(objectiveConquest.getFleets());
                        newObjective.setSettlementAIs(objectiveConquest.getSettlementAIs());
                        objectiveConquest.setArmies(new ArrayList<>());
                        objectiveConquest.setFleets(new ArrayList<>());
                        objectiveConquest.setSettlementAIs(new ArrayList<>());
                        objectives.add(newObjective);
                        objectiveConquest.setCompleted(true);
                        LogWriter.outputAI(ai.getEmpire(), String.format("New ObjectiveDefend created - id: %d. First turn limit set to %d.", newObjective.getId(), newObjective.getTurnLimit()));
                        LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveDefend take over all resources from ObjectiveConquest."));
                        LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveConquest marked as completed."));
                    }
                } else {
                    // The same handoff to a defend objective happens when no target passes, so a
                    // captured settlement is always left with a defending objective in this case.
                    ObjectiveDefend newObjective = new ObjectiveDefend(6, ai.getNewObjectiveId(), objectiveConquest.getSector(), objectiveConquest.getLevel(), 0, world.getTurn() + 5, objectiveConquest.getSector(), objectiveConquest.getLevel());
                    newObjective.setArmies(objectiveConquest.getArmies());
                    newObjective.setFleets(objectiveConquest.getFleets());
                    newObjective.setSettlementAIs(objectiveConquest.getSettlementAIs());
                    objectiveConquest.setArmies(new ArrayList<>());
                    objectiveConquest.setFleets(new ArrayList<>());
                    objectiveConquest.setSettlementAIs(new ArrayList<>());
                    objectives.add(newObjective);
                    objectiveConquest.setCompleted(true);
                    LogWriter.outputAI(ai.getEmpire(), String.format("New ObjectiveDefend created - id: %d. First turn limit set to %d.", newObjective.getId(), newObjective.getTurnLimit()));
                    LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveDefend take over all resources from ObjectiveConquest."));
                    LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveConquest marked as completed."));
                }
            } else {
                // The first army is not on a settlement tile, for example when the target was
                // destroyed. No garrison is made, and there is no neutral fallback: only a
                // conquest target within 10 that passes the strength test continues the objective,
                // otherwise status becomes 5 and the next block runs in this same call.
                MemoryLevelSector newTarget = findNewConquestTarget(world, data, ai, objectiveConquest);
                boolean enoughStrength = false;
                if (newTarget != null) enoughStrength = doWeHaveEnoughStrength(world, data, ai, objectiveConquest.getArmies(), newTarget.getSector(), newTarget.getLevel(), world.getMaps().get(newTarget.getLevel()).get(newTarget.getSector()));
                if (newTarget != null && enoughStrength) {
                    if (MapMethods.calculateRange(objectiveArmy.getSector(), newTarget.getSector()) <= 10) {
                        objectiveConquest.setSector(newTarget.getSector());
                        objectiveConquest.setLevel(newTarget.getLevel());
                        objectiveConquest.setStatus(2);
                        LogWriter.outputAI(ai.getEmpire(), String.format("Conquest armies: Found new target at sector %s for conquest army. Status decreased to 2.", objectiveConquest.getSector()));
                        LogWriter.outputAI(ai.getEmpire(), String.format("Conquest armies consists of %d companies and %d soldiers.", ArmyMethods.getCompanyCount(objectiveArmy), ArmyMethods.getTotalStrength(objectiveArmy)));
                    } else objectiveConquest.setStatus(5);
                } else {
                    objectiveConquest.setStatus(5);
                }
            }
        }

        // Look for new target
        if (objectiveConquest.getStatus() == 5 && !objectiveConquest.getArmies().isEmpty()) {
            // A conquest candidate further than 10 away is discarded in favour of a neutral target
            // within 10. Unlike status 4, the neutral target must also pass
            // doWeHaveEnoughStrength, and the map lookup for it must not be null.
            Army objectiveArmy = objectiveConquest.getArmies().get(0);
            MemoryLevelSector capitalTarget = findNewConquestTarget(world, data, ai, objectiveConquest);
            if (capitalTarget == null || MapMethods.calculateRange(objectiveArmy.getSector(), capitalTarget.getSector()) <= 10) conquestTarget = capitalTarget;
            if (conquestTarget == null) conquestTarget = MilitaryMethods.findNeutralTarget(ai, objectiveArmy, 10);
            boolean enoughStrength = false;
            if (conquestTarget != null && world.getMaps().get(conquestTarget.getLevel()).get(conquestTarget.getSector()) != null) enoughStrength = doWeHaveEnoughStrength(world, data, ai, objectiveConquest.getArmies(), conquestTarget.getSector(), conquestTarget.getLevel(), world.getMaps().get(conquestTarget.getLevel()).get(conquestTarget.getSector()));

            if (conquestTarget != null && enoughStrength) {
                objectiveConquest.setSector(conquestTarget.getSector());
                objectiveConquest.setLevel(conquestTarget.getLevel());
                objectiveConquest.setStatus(2);
                LogWriter.outputAI(ai.getEmpire(), String.format("Conquest armies: Found new target at sector %s for conquest army. Status decreased to 2.", objectiveConquest.getSector()));
                LogWriter.outputAI(ai.getEmpire(), String.format("Conquest armies consists of %d companies and %d soldiers.", ArmyMethods.getCompanyCount(objectiveArmy), ArmyMethods.getTotalStrength(objectiveArmy)));
                // Move tasks are given at once even though status is set to 2, because the status
                // 2 block has already run in this call.
                for (Army objectiveArmy1 : objectiveConquest.getArmies()) {
                    if (objectiveArmy1.getMovePoints() > 0 && !objectiveArmy1.getCompanies().isEmpty()) {
                        Task task = new Task(0, objectiveConquest.getId(), objectiveArmy1, null, null);
                        task.setTargetSector(objectiveConquest.getSector());
                        task.setTargetLevel(objectiveConquest.getLevel());
                        task.setAggressive(true);
                        ai.getTasks().add(task);
                        LogWriter.outputAI(ai.getEmpire(), String.format("Conquest army (%d) with %d companies ordered to move toward sector %s level %d.", objectiveArmy1.getId(), objectiveArmy1.getCompanies().size(), objectiveConquest.getSector(), objectiveConquest.getLevel()));
                    }
                }
            } else {
                // Without a target, the armies head for the closest army reserve and merge when
                // the first army is on its staging sector; only the sector is compared, not the
                // level. With no reserve at all, the merge call may return a new reserve, which is
                // added to the objective list.
                ObjectiveArmyReserve currentObjectiveArmyReserve = ObjectiveArmyReserveMethods.findClosestObjectiveArmyReserve(ai, objectiveArmy);
                if (currentObjectiveArmyReserve != null) {
                    // On this path a reserve already exists, so the value returned by the merge is
                    // not used.
                    if (objectiveArmy.getSector().equals(currentObjectiveArmyReserve.getStagingSector())) ObjectiveMethods.mergeWithClosestArmyReserve(data, ai, world, objectiveConquest);
                    else {
                        for (Army objectiveArmy1 : objectiveConquest.getArmies()) {
                            if (objectiveArmy1.getMovePoints() > 0 && !objectiveArmy1.getCompanies().isEmpty()) {
                                Task task = new Task(0, objectiveConquest.getId(), objectiveArmy1, null, null);
                                task.setTargetSector(currentObjectiveArmyReserve.getStagingSector());
                                task.setTargetLevel(currentObjectiveArmyReserve.getStagingLevel());
                                task.setAggressive(true);
                                ai.getTasks().add(task);
                                LogWriter.outputAI(ai.getEmpire(), String.format("Conquest army (%d) with %d companies ordered to move towards army reserve (%d) at sector %s level %d.", objectiveArmy1.getId(), objectiveArmy1.getCompanies().size(), currentObjectiveArmyReserve.getId(), currentObjectiveArmyReserve.getStagingSector(), currentObjectiveArmyReserve.getStagingLevel()));
                            }
                        }
                    }
                } else {
                    ObjectiveArmyReserve newObjectiveArmyReserve = ObjectiveMethods.mergeWithClosestArmyReserve(data, ai, world, objectiveConquest);
                    if (newObjectiveArmyReserve != null) objectives.add(newObjectiveArmyReserve);
                }
            }
        }
    }

    /**
     * Decides whether the objective keeps its claimed settlements. They are released at status 0
     * once no shortage remains, and at status 5; in every other case they are kept.
     */
    public static void releaseResources(World world, Data data, AI ai, ObjectiveConquest objectiveConquest) {
        if (objectiveConquest.getSettlementAIs().size() > 0) {
            LogWriter.outputAI(ai.getEmpire(), String.format("<b>Release resources ObjectiveConquest (%d)</b>", objectiveConquest.getId()));

            boolean isBelowArmyTreshold = false;

            // Repeats the two-step shortage test from additionalResources: failed strength, then a
            // company count below minArmySize.
            if (objectiveConquest.getStatus() == 0) {
                Location targetLocation = world.getMaps().get(objectiveConquest.getLevel()).get(objectiveConquest.getSector());
                boolean enoughStrength = doWeHaveEnoughStrength(world, data, ai, objectiveConquest.getArmies(), objectiveConquest.getSector(), objectiveConquest.getLevel(), targetLocation);

                if (!enoughStrength) {
                    LogWriter.outputAI(ai.getEmpire(), String.format("The objective require more strength to in order to capture the target settlement."));
                    isBelowArmyTreshold = true;
                } else if (enoughStrength && ObjectiveMethods.claimedCompanies(objectiveConquest) < minArmySize(ai)) {
                    LogWriter.outputAI(ai.getEmpire(), String.format("The objective has enough strength but only control %d companies. It needs a minimum of %d companies.", ObjectiveMethods.claimedCompanies(objectiveConquest), minArmySize(ai)));
                    isBelowArmyTreshold = true;
                }
            }

            // Log available military units
            int archers = ObjectiveMethods.claimedArchers(objectiveConquest);
            int cavalry = ObjectiveMethods.claimedCavalry(objectiveConquest);
            int flying = ObjectiveMethods.claimedFlying(objectiveConquest);
            int meleeAttack = ObjectiveMethods.claimedMeleeAttack(objectiveConquest);
            int meleeDefend = ObjectiveMethods.claimedMeleeDefend(objectiveConquest);
            int meleeSkirmish = ObjectiveMethods.claimedMeleeSkirmish(objectiveConquest);
            int scout = ObjectiveMethods.claimedScouts(objectiveConquest);

            // The unit counts are computed in every case but logged only when the settlements are
            // released at status 0.
            if (objectiveConquest.getStatus() == 0 && !isBelowArmyTreshold) {
                objectiveConquest.setSettlementAIs(new ArrayList<>());
                LogWriter.outputAI(ai.getEmpire(), String.format("Objective controls %d archers, %d cavalry, %d flying, %d meleeAttack, %d meleeDefend, %d meleeSkirmish and %d scouts. ", archers, cavalry, flying, meleeAttack, meleeDefend, meleeSkirmish, scout));
                LogWriter.outputAI(ai.getEmpire(), "List of settlement resources cleared.");
            } else if (objectiveConquest.getStatus() == 5) {
                objectiveConquest.setSettlementAIs(new ArrayList<>());
                LogWriter.outputAI(ai.getEmpire(), String.format("Objective has status: %s (%d) and has no need for settlements.", ObjectiveData.statusText[objectiveConquest.getStatus()], objectiveConquest.getStatus()));
                LogWriter.outputAI(ai.getEmpire(), "List of settlement resources cleared.");
            } else {
                LogWriter.outputAI(ai.getEmpire(), "Objective require more resources.");
            }
        }
    }

    /*
    Compares objective strength (reduced outside the race's preferred area) against 1.5 times the strength of other nations present at the location
     */
    public static boolean doWeHaveEnoughStrength(World world, Data data, AI ai, List<Army> armies, Sector sector, int level, Location locationByArmy) {
        // Returns false without logging when the location is null or the objective's armies have
        // zero strength. Otherwise it sums the strength of every other empire's armies on the
        // given sector and level, and compares it with the objective's own strength.
        int objectiveStrength = AIMethods.calculateArmiesStrength(armies, data, true);
        if (locationByArmy != null && objectiveStrength > 0) {

            // With no other nations present, this stays 0, so any positive objective strength
            // passes.
            int presentNationsStrength = 0;
            if (locationByArmy.hasPresentNations()) {
                for (Integer empireId : locationByArmy.getPresentNations()) {
                    // getPresentNations holds Integer values; comparing with the int id unboxes
                    // it, so values are compared, not references.
                    if (empireId != ai.getEmpire().getId()) {
                        presentNationsStrength += AIMethods.calculateArmiesStrength(EmpireMethods.locationArmies(sector, level, EmpireMethods.getEmpire(world.getEmpires(), empireId)), data, false);
                    }
                }
            }

            double factor = 1;

            // The 0.8 factor applies unless the race's preferredArea equals the target level or is
            // 9.
            if (ai.getEmpire().getRace().preferredArea != level && ai.getEmpire().getRace().preferredArea != 9) {
                factor = 0.8;
            }

            // Example: objective strength 1000 off the preferred level becomes 800. Enemies of 500
            // need 750, so the test passes; enemies of 600 need 900, so it fails.
            if (objectiveStrength * factor >= presentNationsStrength * 1.5) {
                LogWriter.outputAI(ai.getEmpire(), String.format("Comparing armies - Objective strength: %d, enemy strength: %d. Decision: %s.", objectiveStrength, presentNationsStrength, "Objective has the needed resources"));
                return true;
            } else {
                LogWriter.outputAI(ai.getEmpire(), String.format("Comparing armies - Objective strength: %d, enemy strength: %d. Decision: %s.", objectiveStrength, presentNationsStrength, "We need more resources"));
            }
        }

        return false;
    }
}
