/*
 * Runs the per-settlement decisions of a computer-controlled empire. Each public consider method
 * reads one SettlementAI's settlement and the owning AI's state. It then adds Request or Task
 * objects to the AI's shared lists, changes population settings, or demolishes buildings directly.
 * Methods that queue construction set the SettlementAI's issued-building flag, and the
 * construction checks in other methods read that flag, so the order in which callers run these
 * methods decides which one queues a building. Private helpers scan objectives, pending requests
 * and nearby map sectors to see whether a need is already covered or which target is best.
 */
package fate.of.nation.game.ai.settlement;

import fate.of.empires.MainActivity;
import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.AIMethods;
import fate.of.nation.game.ai.Request;
import fate.of.nation.game.ai.Task;
import fate.of.nation.game.ai.advisors.FinancialMethods;
import fate.of.nation.game.ai.advisors.MilitaryMethods;
import fate.of.nation.game.ai.objective.Objective;
import fate.of.nation.game.ai.objective.ObjectiveConquest;
import fate.of.nation.game.ai.objective.ObjectiveGarrison;
import fate.of.nation.game.ai.objective.ObjectiveMethods;
import fate.of.nation.game.ai.objective.ObjectiveSettle;
import fate.of.nation.game.process.construction.BuildData;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.process.report.Blockade;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.LoyaltyMethods;
import fate.of.nation.game.world.empire.Project;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemoryLocation;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.settlement.Building;
import fate.of.nation.game.world.settlement.BuildingData;
import fate.of.nation.game.world.settlement.Population;
import fate.of.nation.game.world.settlement.ProductionItem;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementData;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no state of its own. All state lives in the AI, SettlementAI,
 * settlement and world objects passed in, and several methods change those objects in place.
 */
public class SettlementAIMethods {

    /**
     * True when any army assigned to an ObjectiveConquest stands on the settlement's sector and
     * level. It returns at the first match, and false when there are no conquest objectives or
     * none of their armies is there. considerGarrison uses a true result to skip garrison requests
     * and upgrade requests for this settlement.
     */
    private static boolean capturedByObjectiveConquest(AI ai, SettlementAI settlementAI) {
        for (Objective objective: ai.getObjectives()) {
            if (objective instanceof ObjectiveConquest) {
                for (Army army: objective.getArmies()) {
                    if (army.getSector().equals(settlementAI.getSettlement().getSector()) &&
                            army.getLevel() == settlementAI.getSettlement().getLevel()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Asks for help when enemy ships blockade the settlement. The efficiency figure is only
     * written to the log. The request depends on the settlement type alone, so any positive ship
     * count produces exactly one request per call.
     */
    public static void considerBlockade(World world, AI ai, SettlementAI settlementAI) {
        Blockade blockade = SettlementMethods.getEnemyBlockadeShips(world, ai.getEmpire(), settlementAI.getSettlement());
        // A ship count of zero means there is no blockade. Any positive count triggers the
        // request, whatever efficiency is computed.
        if (blockade.getShips() > 0) {
            LogWriter.outputAI(ai.getEmpire(), "<i>--> Calculating enemy blockade efficiency:</i>");
            double blockadeEfficiency = SettlementMethods.calculateBlockadeEfficiency(world, settlementAI.getSettlement(), blockade.getShips());
            // Capped at 1 so the logged percentage never goes above 100. For example, a computed
            // 1.5 is logged as 100%, and 0.427 is logged as 42% because the int cast truncates.
            if (blockadeEfficiency > 1) {
                blockadeEfficiency = 1;
            }
            LogWriter.outputAI(ai.getEmpire(), String.format("--> Enemy ships: %d, full blockade requirement: %d, blockade efficiency: %d%%",
                    blockade.getShips(), SettlementMethods.calculateBlockadeRequirement(world, settlementAI.getSettlement()), (int)(blockadeEfficiency * 100)));

            // The request targets this settlement's sector and level and carries the settlement's
            // unique id as its sender. Type 2 raises the priority to 20 and types 3 and 4 raise it
            // to 30. Any other type keeps the priority set at construction, which the log reports
            // as low.
            Request request = new Request(18, 10);
            request.setSenderId(settlementAI.getSettlement().getUniqueId());
            request.setTargetSector(settlementAI.getSettlement().getSector());
            request.setTargetLevel(settlementAI.getSettlement().getLevel());
            if (settlementAI.getSettlement().getTypeInt() == 2) {
                request.setPriority(20);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement %s (%d) is under a naval blockade and send a medium priority request to lift the blockade.",
                        settlementAI.getSettlement().getName(), settlementAI.getSettlement().getUniqueId()));
            }
            else if (settlementAI.getSettlement().getTypeInt() == 3 || settlementAI.getSettlement().getTypeInt() == 4) {
                request.setPriority(30);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement %s (%d) is under a naval blockade and send a high priority request to lift the blockade.",
                        settlementAI.getSettlement().getName(), settlementAI.getSettlement().getUniqueId()));
            } else {
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement %s (%d) is under a naval blockade and send a low priority request to lift the blockade.",
                        settlementAI.getSettlement().getName(), settlementAI.getSettlement().getUniqueId()));
            }
            // Nothing here looks for an earlier identical request in the list, so each call that
            // sees ships adds a new one.
            ai.getRequests().add(request);
        } else {
            LogWriter.outputAI(ai.getEmpire(), String.format("--> No enemy blockade threated the settlement."));
        }
    }

    /**
     * Picks at most one building task per call. With a free building slot it walks a fixed
     * priority chain, then falls back to a weighted random category. With every slot taken it may
     * demolish one outdated building immediately and queue its replacement. Each branch that
     * queues work sets the issued-building flag, which makes the early exit below skip later calls
     * while the flag stays set.
     */
    public static void considerBuildingConstruction(World world, AI ai, SettlementAI settlementAI, Data data) {
        LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement has %d/%d buildings.",
                SettlementMethods.getNumberBuildings(settlementAI.getSettlement()),
                SettlementMethods.getMaxBuildings(settlementAI.getSettlement())));

        // Nothing is planned while anything is queued, so the chain below never stacks a second
        // building behind the first.
        if (settlementAI.getSettlement().getBuildingQueue().size() > 0) {
            LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement is already constructing a building."));
            return;
        }
        // The flag may already have been set by an earlier call of this method or of
        // considerLoyaltySituation or considerMaxPopSituation.
        if (settlementAI.getIssuedBuildingTask()) {
            LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement has already received a task to construct a building."));
            return;
        }
        // Gold at or below zero blocks construction only after turn 5. During the first five turns
        // a building is planned even with an empty treasury.
        if (ai.getFinancialAdvisor().getGold() <= 0 && world.getTurn() > 5) {
            LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement can't afford to construct a new building."));
            return;
        }

        // Least effective building of each kind, used when the settlement has no room left
        Building constructionBuilding = null;
        Building populationGrowthBuilding = null;
        Building wallBuilding = null;
        Building shipyardBuilding = null;
        Building researchBuilding = null;
        Building corruptionBuilding = null;
        Building taxesBuilding = null;
        Building barracksBuilding = null;
        Building faithBuilding = null;
        Building civilServiceBuilding = null;
        // Free-slot case. Branches are tested top to bottom, and only the first whose conditions
        // all hold issues a task. So with room available, a settlement lacking a courthouse always
        // gets one before walls, walls come before barracks, and so on down the chain in the order
        // the log lines name them. Technology codes gate most entries, and a settlement missing
        // any listed technology falls through to the next branch.
        if (SettlementMethods.getMaxBuildings(settlementAI.getSettlement()) > SettlementMethods.getNumberBuildings(settlementAI.getSettlement())) {
            if (!SettlementMethods.hasCourthouse(settlementAI.getSettlement())) {
                Task task = new Task(118, null, null, settlementAI);
                ai.getTasks().add(task);
                settlementAI.setIssuedBuildingTask(true);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issues task to build: Courthouse"));
            } else if (!SettlementMethods.hasWalls(settlementAI.getSettlement())) {
                Task task = new Task(111, null, null, settlementAI);
                ai.getTasks().add(task);
                settlementAI.setIssuedBuildingTask(true);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issues task to build: Wall"));
            } else if (settlementAI.isMilitaryCapacity() && !SettlementMethods.hasBarracks(settlementAI.getSettlement()) &&
                    EmpireMethods.findTechnology(ai.getEmpire(), "MO01")) {
                // The branches that test isMilitaryCapacity are the barracks, iron mine,
                // shipyards, recruitment center and military academy. They are skipped for
                // settlements without that capacity, which go on to the guild, mine, shrine and
                // courthouse entries.
                Task task = new Task(114, null, null, settlementAI);
                ai.getTasks().add(task);
                settlementAI.setIssuedBuildingTask(true);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issues task to build: Barracks"));
            } else if (settlementAI.getSettlement().getTypeInt() >= 2 && !SettlementMethods.hasBuildingType(settlementAI.getSettlement(), "Craftsman") &&
                    EmpireMethods.findTechnology(ai.getEmpire(), "MW01") && EmpireMethods.findTechnology(ai.getEmpire(), "SW01") && EmpireMethods.findTechnology(ai.getEmpire(), "WW01")) {
                // Needs settlement type 2 or above, no building reported by hasBuildingType for
                // "Craftsman", and all three listed technologies together. Lacking any one of the
                // three sends the check on to the next branch.
                Task task = new Task(131, null, null, settlementAI);
                ai.getTasks().add(task);
                settlementAI.setIssuedBuildingTask(true);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issues task to build: Craftman guild"));
            } else if (ai.getEmpire().getRace().race == 3 && settlementAI.getSettlement().getTypeInt() >= 2 &&
                    !SettlementMethods.hasBuildingType(settlementAI.getSettlement(), "Tree") && EmpireMethods.findTechnology(ai.getEmpire(), "WW01")) {
                // Only for empires whose race value is 3, in settlements of type 2 or above where
                // hasBuildingType reports no "Tree" building and WW01 is known.
                Task task = new Task(110, null, null, settlementAI);
                ai.getTasks().add(task);
                settlementAI.setIssuedBuildingTask(true);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issues task to build: Tree of Life"));
            } else if (settlementAI.isMilitaryCapacity() && MapMethods.hasSettlementResource(world, ai.getEmpire(), settlementAI.getSettlement(), 20) &&
                    !SettlementMethods.hasBuildingType(settlementAI.getSettlement(), "Iron") && EmpireMethods.findTechnology(ai.getEmpire(), "WE01") &&
                    EmpireMethods.findTechnology(ai.getEmpire(), "MW01")) {
                // The three mine branches share task 129 and pass the resource id through
                // setValue. So the value 20, 10 or 11 set here is the only thing that separates
                // the iron, gold and jewels mines named in the logs. Each branch also requires
                // hasSettlementResource to report that resource for the settlement.
                Task task = new Task(129, null, null, settlementAI);
                task.setValue(20);
                ai.getTasks().add(task);
                settlementAI.setIssuedBuildingTask(true);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issues task to build: Iron mine"));
            } else if (MapMethods.hasSettlementResource(world, ai.getEmpire(), settlementAI.getSettlement(), 10) &&
                    !SettlementMethods.hasBuildingType(settlementAI.getSettlement(), "Gold") && EmpireMethods.findTechnology(ai.getEmpire(), "EC01") &&
                    EmpireMethods.findTechnology(ai.getEmpire(), "MW01")) {
                // Tested only after the iron branch fails. A military settlement with both
                // resources and all the technologies therefore gets the iron mine first, and can
                // reach this branch on a later call.
                Task task = new Task(129, null, null, settlementAI);
                task.setValue(10);
                ai.getTasks().add(task);
                settlementAI.setIssuedBuildingTask(true);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issues task to build: Gold mine"));
            } else if (MapMethods.hasSettlementResource(world, ai.getEmpire(), settlementAI.getSettlement(), 11) &&
                    !SettlementMethods.hasBuildingType(settlementAI.getSettlement(), "Jewels") && EmpireMethods.findTechnology(ai.getEmpire(), "EC01")) {
                // Needs only EC01, unlike the gold branch, which also needs MW01.
                Task task = new Task(129, null, null, settlementAI);
                task.setValue(11);
                ai.getTasks().add(task);
                settlementAI.setIssuedBuildingTask(true);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issues task to build: Jewels mine"));
            } else if (!SettlementMethods.hasShrine(settlementAI.getSettlement()) && EmpireMethods.findTechnology(ai.getEmpire(), "RE01") &&
                    settlementAI.getSettlement().getTypeInt() >= 2) {
                // A shrine is requested only where hasShrine is false, RE01 is known, and the
                // settlement type is 2 or above.
                Task task = new Task(132, null, null, settlementAI);
                ai.getTasks().add(task);
                settlementAI.setIssuedBuildingTask(true);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issues task to build: Shrine"));
            } else if (settlementAI.isMilitaryCapacity() && MapMethods.isCoastal(world.getMaps().get(settlementAI.getSettlement().getLevel()), settlementAI.getSettlement().getSector()) &&
                    !SettlementMethods.hasShipyards(settlementAI.getSettlement()) && EmpireMethods.findTechnology(ai.getEmpire(), "SB01")) {
                // Coastal status is checked on the map of the settlement's own level, taken from
                // world.getMaps() by level.
                Task task = new Task(126, null, null, settlementAI);
                ai.getTasks().add(task);
                settlementAI.setIssuedBuildingTask(true);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issues task to build: Shipyards"));
            } else if (settlementAI.isMilitaryCapacity() && !SettlementMethods.hasRecruits(settlementAI.getSettlement()) && EmpireMethods.findTechnology(ai.getEmpire(), "MO01")
                       && MilitaryMethods.hasObjectiveArmyReserve(ai, settlementAI.getSettlement().getSector(), settlementAI.getSettlement().getLevel())) {
                // The recruitment center here and the military academy below reuse task 114, the
                // same task as barracks. Both also need hasObjectiveArmyReserve to report an army
                // reserve objective at this settlement's sector and level.
                Task task = new Task(114, null, null, settlementAI);
                ai.getTasks().add(task);
                settlementAI.setIssuedBuildingTask(true);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issues task to build: Recruitment center"));
            } else if (settlementAI.isMilitaryCapacity() && !SettlementMethods.hasMilitaryAcademy(settlementAI.getSettlement()) && EmpireMethods.findTechnology(ai.getEmpire(), "MD01") &&
                       EmpireMethods.findTechnology(ai.getEmpire(), "SP01") && EmpireMethods.findTechnology(ai.getEmpire(), "AR01") && MilitaryMethods.hasObjectiveArmyReserve(ai, settlementAI.getSettlement().getSector(), settlementAI.getSettlement().getLevel())) {
                Task task = new Task(114, null, null, settlementAI);
                ai.getTasks().add(task);
                settlementAI.setIssuedBuildingTask(true);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issues task to build: Military academy"));
            } else if (wantedCourthouses(settlementAI) > SettlementMethods.getNumberCourthouses(settlementAI.getSettlement()) && settlementAI.getSettlement().getCorruption().getCorruptionLevel() >= 1) {
                // The second courthouse rule: wantedCourthouses gives a target by settlement type,
                // and a task is issued only while fewer courthouses exist and the corruption level
                // is at least 1. For example, a type 3 settlement wants 7, so with 4 courthouses
                // and corruption 1.2 another is queued, while corruption 0.8 issues nothing.
                Task task = new Task(118, null, null, settlementAI);
                ai.getTasks().add(task);
                settlementAI.setIssuedBuildingTask(true);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Corruption is high: %.2f, and settlement only have %d courthouses.", settlementAI.getSettlement().getCorruption().getCorruptionLevel(), SettlementMethods.getNumberCourthouses(settlementAI.getSettlement())));
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issues task to build: Courthouse"));
            } else if (world.getTurn() > 100 && settlementAI.getSettlement().getTypeInt() >= 3 && !SettlementMethods.hasBuildingAbility(settlementAI.getSettlement(), "CivilService")) {
                // Held back until after turn 100. It needs settlement type 3 or above and no
                // building with the CivilService ability.
                Task task = new Task(130, null, null, settlementAI);
                ai.getTasks().add(task);
                settlementAI.setIssuedBuildingTask(true);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issues task to build: Civil service"));
            } else {
                // wantedBuildingType returns a category, and categories 10, 20, 50, 30 and 80 are
                // mapped below to tasks 112, 113, 111, 114 and 115. A return of -1, or any other
                // value, matches no branch, so no task is issued and the flag stays clear for the
                // next call.
                int task = wantedBuildingType(world, ai, data, ai.getEmpire(), settlementAI);

                if (task == 10) {
                    Task newTask = new Task(112, null, null, settlementAI);
                    ai.getTasks().add(newTask);
                    settlementAI.setIssuedBuildingTask(true);
                    LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issues task to build: Economy building"));
                } else if (task == 20) {
                    Task newTask = new Task(113, null, null, settlementAI);
                    ai.getTasks().add(newTask);
                    settlementAI.setIssuedBuildingTask(true);
                    LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issues task to build: Research building"));
                } else if (task == 50) {
                    Task newTask = new Task(111, null, null, settlementAI);
                    ai.getTasks().add(newTask);
                    settlementAI.setIssuedBuildingTask(true);
                    LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issues task to build: Military building"));
                } else if (task == 30) {
                    Task newTask = new Task(114, null, null, settlementAI);
                    ai.getTasks().add(newTask);
                    settlementAI.setIssuedBuildingTask(true);
                    LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issues task to build: Production building"));
                } else if (task == 80) {
                    Task newTask = new Task(115, null, null, settlementAI);
                    ai.getTasks().add(newTask);
                    settlementAI.setIssuedBuildingTask(true);
                    LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issues task to build: Population building"));
                }
            }
        } else if (SettlementMethods.getMaxBuildings(settlementAI.getSettlement()) <= SettlementMethods.getNumberBuildings(settlementAI.getSettlement())) {
            // Settlement has no room for any new buildings - redundant building can be removed.
            // Find the least effective building of each kind currently in the settlement
            List<BuildingData> validBuildings = getBuildingTypes(ai.getEmpire(), settlementAI.getSettlement());

            // Each building lands in the first family whose test matches. A type 30 building with
            // both Construction and Barracks abilities counts only as a construction building.
            // Most families match on type plus ability key, but research and wall match on type
            // alone. Within a family the building with the lowest ability value is kept as the
            // weakest.
            for (Building building: settlementAI.getSettlement().getBuildings()) {
                if (building.getData().type == 30 && building.getData().abilities.containsKey("Construction")) {
                    if (constructionBuilding == null) {
                        constructionBuilding = building;
                    }
                    else if (building.getData().abilities.get("Construction") < constructionBuilding.getData().abilities.get("Construction")) {
                        constructionBuilding = building;
                    }
                } else if (building.getData().type == 80 && building.getData().abilities.containsKey("CivilService")) {
                    if (civilServiceBuilding == null) {
                        civilServiceBuilding = building;
                    }
                    else if (building.getData().abilities.get("CivilService") < civilServiceBuilding.getData().abilities.get("CivilService")) {
                        civilServiceBuilding = building;
                    }
                } else if (building.getData().type == 70 && building.getData().abilities.containsKey("Corruption")) {
                    // Compared the other way round. The building kept is the one with the highest
                    // Corruption value, and the replacement test further down looks for an option
                    // with a lower one.
                    if (corruptionBuilding == null) {
                        corruptionBuilding = building;
                    }
                    else if (building.getData().abilities.get("Corruption") > corruptionBuilding.getData().abilities.get("Corruption")) {
                        corruptionBuilding = building;
                    }
                } else if (building.getData().type == 10 && building.getData().abilities.containsKey("Taxes")) {
                    if (taxesBuilding == null) {
                        taxesBuilding = building;
                    }
                    else if (building.getData().abilities.get("Taxes") < taxesBuilding.getData().abilities.get("Taxes")) {
                        taxesBuilding = building;
                    }
                } else if (building.getData().type == 20) {
                    if (researchBuilding == null) {
                        researchBuilding = building;
                    }
                    else if (building.getData().abilities.get("Research") < researchBuilding.getData().abilities.get("Research")) {
                        researchBuilding = building;
                    }
                } else if (building.getData().type == 50) {
                    if (wallBuilding == null) {
                        wallBuilding = building;
                    }
                    else if (building.getData().abilities.get("Wall") < wallBuilding.getData().abilities.get("Wall")) {
                        wallBuilding = building;
                    }
                } else if (building.getData().type == 30 && building.getData().abilities.containsKey("Barracks")) {
                    if (barracksBuilding == null) {
                        barracksBuilding = building;
                    }
                    else if (building.getData().abilities.get("Barracks") < barracksBuilding.getData().abilities.get("Barracks")) {
                        barracksBuilding = building;
                    }
                } else if (building.getData().type == 30 && building.getData().abilities.containsKey("Shipyard")) {
                    if (shipyardBuilding == null) {
                        shipyardBuilding = building;
                    }
                    else if (building.getData().abilities.get("Shipyard") < shipyardBuilding.getData().abilities.get("Shipyard")) {
                        shipyardBuilding = building;
                    }
                } else if (building.getData().type == 80 && building.getData().abilities.containsKey("PopulationGrowth")) {
                    if (populationGrowthBuilding == null) {
                        populationGrowthBuilding = building;
                    }
                    else if (building.getData().abilities.get("PopulationGrowth") < populationGrowthBuilding.getData().abilities.get("PopulationGrowth")) {
                        populationGrowthBuilding = building;
                    }
                } else if (building.getData().type == 110 && building.getData().abilities.containsKey("Faith")) {
                    if (faithBuilding == null) {
                        faithBuilding = building;
                    }
                    else if (building.getData().abilities.get("Faith") < faithBuilding.getData().abilities.get("Faith")) {
                        faithBuilding = building;
                    }
                }
            }

            // Demolish an outdated building when a better one of the same kind can be built
            if (constructionBuilding != null && !settlementAI.getIssuedBuildingTask()) {
                // Families are tried in a fixed order: construction, civil service, corruption,
                // taxes, research, wall, barracks, shipyard, population growth, faith. The first
                // family that finds a strictly better valid option sets the flag, and the flag
                // makes every later family skip, so at most one building is demolished per call.
                // Only the existence of a better option matters, since the task issued is the
                // family's generic one.
                for (BuildingData newBuilding : validBuildings) {
                    if (newBuilding.abilities.containsKey("Construction")) {
                        if (newBuilding.type == 30 && newBuilding.abilities.get("Construction") > constructionBuilding.getData().abilities.get("Construction")) {
                            // One unit is taken off the count, and the list entry is dropped only
                            // when the count reaches zero. For example, a building with number 2
                            // stays listed with number 1. The demolition happens now, before the
                            // replacement task runs, which frees the slot the task needs.
                            constructionBuilding.decreaseNumber();
                            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement AI decide to demolish old building type: %s.", constructionBuilding.getData().name));
                            if (constructionBuilding.getNumber() == 0) {
                                settlementAI.getSettlement().getBuildings().remove(constructionBuilding);
                            }
                            Task task = new Task(131, null, null, settlementAI);
                            ai.getTasks().add(task);
                            settlementAI.setIssuedBuildingTask(true);
                            LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issues task to build: Craftsman guild"));
                            break;
                        }
                    }
                }
            }
            // Same pattern for civil service buildings of type 80, replaced through task 130.
            if (civilServiceBuilding != null && !settlementAI.getIssuedBuildingTask()) {
                for (BuildingData newBuilding : validBuildings) {
                    if (newBuilding.abilities.containsKey("CivilService")) {
                        if (newBuilding.type == 80 && newBuilding.abilities.get("CivilService") > civilServiceBuilding.getData().abilities.get("CivilService")) {
                            civilServiceBuilding.decreaseNumber();
                            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement AI decide to demolish old building type: %s.", civilServiceBuilding.getData().name));
                            if (civilServiceBuilding.getNumber() == 0) {
                                settlementAI.getSettlement().getBuildings().remove(civilServiceBuilding);
                            }
                            Task task = new Task(130, null, null, settlementAI);
                            ai.getTasks().add(task);
                            settlementAI.setIssuedBuildingTask(true);
                            LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issues task to build: Civil service building"));
                            break;
                        }
                    }
                }
            }
            if (corruptionBuilding != null && !settlementAI.getIssuedBuildingTask()) {
                for (BuildingData newBuilding : validBuildings) {
                    if (newBuilding.abilities.containsKey("Corruption")) {
                        // Here a lower Corruption value counts as better, matching how the weakest
                        // corruption building was chosen above. The replacement goes through task
                        // 118, the same task used for courthouses in the chain.
                        if (newBuilding.type == 70 && newBuilding.abilities.get("Corruption") < corruptionBuilding.getData().abilities.get("Corruption")) {
                            corruptionBuilding.decreaseNumber();
                            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement AI decide to demolish old building type: %s.", corruptionBuilding.getData().name));
                            if (corruptionBuilding.getNumber() == 0) {
                                settlementAI.getSettlement().getBuildings().remove(corruptionBuilding);
                            }
                            Task task = new Task(118, null, null, settlementAI);
                            ai.getTasks().add(task);
                            settlementAI.setIssuedBuildingTask(true);
                            LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issues task to build: Courthouse building"));
                            break;
                        }
                    }
                }
            }
            if (taxesBuilding != null && !settlementAI.getIssuedBuildingTask()) {
                for (BuildingData newBuilding : validBuildings) {
                    if (newBuilding.abilities.containsKey("Taxes")) {
                        // A tax building is replaced only by a type 10 option with a strictly
                        // higher Taxes value, so an equal value leaves it alone.
                        if (newBuilding.type == 10 && newBuilding.abilities.get("Taxes") > taxesBuilding.getData().abilities.get("Taxes")) {
                            taxesBuilding.decreaseNumber();
                            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement AI decide to demolish old building type: %s.", taxesBuilding.getData().name));
                            if (taxesBuilding.getNumber() == 0) {
                                settlementAI.getSettlement().getBuildings().remove(taxesBuilding);
                            }
                            Task task = new Task(112, null, null, settlementAI);
                            ai.getTasks().add(task);
                            settlementAI.setIssuedBuildingTask(true);
                            LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issues task to build: Economy building"));
                            break;
                        }
                    }
                }
            }
            if (researchBuilding != null && !settlementAI.getIssuedBuildingTask()) {
                for (BuildingData newBuilding : validBuildings) {
                    // Research options are matched on type 20 alone and compared on their Research
                    // value.
                    if (newBuilding.type == 20) {
                        if (newBuilding.abilities.get("Research") > researchBuilding.getData().abilities.get("Research")) {
                            researchBuilding.decreaseNumber();
                            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement AI decide to demolish old building type: %s.", researchBuilding.getData().name));
                            if (researchBuilding.getNumber() == 0) {
                                settlementAI.getSettlement().getBuildings().remove(researchBuilding);
                            }
                            Task task = new Task(113, null, null, settlementAI);
                            ai.getTasks().add(task);
                            settlementAI.setIssuedBuildingTask(true);
                            LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issues task to build: Research building"));
                            break;
                        }
                    }
                }
            }
            if (wallBuilding != null && !settlementAI.getIssuedBuildingTask()) {
                for (BuildingData newBuilding : validBuildings) {
                    if (newBuilding.type == 50) {
                        // Wall options are matched on type 50 alone. A better one leads to task
                        // 111, the same task used for walls in the chain.
                        if (newBuilding.abilities.get("Wall") > wallBuilding.getData().abilities.get("Wall")) {
                            wallBuilding.decreaseNumber();
                            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement AI decide to demolish old building type: %s.", wallBuilding.getData().name));
                            if (wallBuilding.getNumber() == 0) {
                                settlementAI.getSettlement().getBuildings().remove(wallBuilding);
                            }
                            Task task = new Task(111, null, null, settlementAI);
                            ai.getTasks().add(task);
                            settlementAI.setIssuedBuildingTask(true);
                            LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issues task to build: Military building"));
                            break;
                        }
                    }
                }
            }
            if (barracksBuilding != null && !settlementAI.getIssuedBuildingTask()) {
                for (BuildingData newBuilding : validBuildings) {
                    // Barracks and shipyard replacements are both type 30, and the ability key is
                    // the only thing that tells them apart.
                    if (newBuilding.type == 30 && newBuilding.abilities.containsKey("Barracks")) {
                        if (newBuilding.abilities.get("Barracks") > barracksBuilding.getData().abilities.get("Barracks")) {
                            barracksBuilding.decreaseNumber();
                            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement AI decide to demolish old building type: %s.", barracksBuilding.getData().name));
                            if (barracksBuilding.getNumber() == 0) {
                                settlementAI.getSettlement().getBuildings().remove(barracksBuilding);
                            }
                            Task task = new Task(114, null, null, settlementAI);
                            ai.getTasks().add(task);
                            settlementAI.setIssuedBuildingTask(true);
                            LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issues task to build: Production building"));
                            break;
                        }
                    }
                }
            }
            if (shipyardBuilding != null && !settlementAI.getIssuedBuildingTask()) {
                for (BuildingData newBuilding : validBuildings) {
                    if (newBuilding.type == 30 && newBuilding.abilities.containsKey("Shipyard")) {
                        if (newBuilding.abilities.get("Shipyard") > shipyardBuilding.getData().abilities.get("Shipyard")) {
                            shipyardBuilding.decreaseNumber();
                            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement AI decide to demolish old building type: %s.", shipyardBuilding.getData().name));
                            if (shipyardBuilding.getNumber() == 0) {
                                settlementAI.getSettlement().getBuildings().remove(shipyardBuilding);
                            }
                            Task task = new Task(126, null, null, settlementAI);
                            ai.getTasks().add(task);
                            settlementAI.setIssuedBuildingTask(true);
                            LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issues task to build: Naval production building"));
                            break;
                        }
                    }
                }
            }
            if (populationGrowthBuilding != null && !settlementAI.getIssuedBuildingTask()) {
                for (BuildingData newBuilding : validBuildings) {
                    // A weaker population growth building is swapped through task 115, the
                    // population task used by the fallback mapping.
                    if (newBuilding.type == 80 && newBuilding.abilities.containsKey("PopulationGrowth")) {
                        if (newBuilding.abilities.get("PopulationGrowth") > populationGrowthBuilding.getData().abilities.get("PopulationGrowth")) {
                            populationGrowthBuilding.decreaseNumber();
                            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement AI decide to demolish old building type: %s.", populationGrowthBuilding.getData().name));
                            if (populationGrowthBuilding.getNumber() == 0) {
                                settlementAI.getSettlement().getBuildings().remove(populationGrowthBuilding);
                            }
                            Task task = new Task(115, null, null, settlementAI);
                            ai.getTasks().add(task);
                            settlementAI.setIssuedBuildingTask(true);
                            LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issues task to build: Population building"));
                            break;
                        }
                    }
                }
            }
            if (faithBuilding != null && !settlementAI.getIssuedBuildingTask()) {
                for (BuildingData newBuilding : validBuildings) {
                    // Faith buildings are type 110, and a better option leads to task 132, the
                    // same task the chain uses for shrines.
                    if (newBuilding.type == 110 && newBuilding.abilities.containsKey("Faith")) {
                        if (newBuilding.abilities.get("Faith") > faithBuilding.getData().abilities.get("Faith")) {
                            faithBuilding.decreaseNumber();
                            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement AI decide to demolish old building type: %s.", faithBuilding.getData().name));
                            if (faithBuilding.getNumber() == 0) {
                                settlementAI.getSettlement().getBuildings().remove(faithBuilding);
                            }
                            Task task = new Task(132, null, null, settlementAI);
                            ai.getTasks().add(task);
                            settlementAI.setIssuedBuildingTask(true);
                            LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issues task to build: Shrine"));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles a settlement's population against its cap in four independent steps that may all
     * fire in one call. They are a settler request, a terrain or forest task, demolishing a growth
     * building, and a food technology request plus a food building task.
     */
    public static void considerMaxPopSituation(World world, AI ai, SettlementAI settlementAI, Data data) {
        // The first clause means that an empire with religion index 9 must not be prioritising new
        // settlements, while any other religion passes. After that, the pop ratio must not exceed
        // the personality's expanding willingness, hasSettlersOnRoute must be false, and the
        // balance must be above 1000. For example, ratio 0.6 with willingness 0.7 passes, and 0.8
        // does not.
        if (((ai.getEmpire().getReligion().type.equals(WorldData.religions[9]) && !prioritiseNewSettlements(ai)) ||
                (!ai.getEmpire().getReligion().type.equals(WorldData.religions[9])))
                && settlementAI.getSettlement().getLog().getPopRatio() <= ai.getPersonality().getValueExpandingWillingness() &&
                !hasSettlersOnRoute(ai, settlementAI.getSettlement()) && ai.getFinancialAdvisor().getBalance() > 1000) {
            // Type 4 keeps the priority set at construction.
            if (settlementAI.getSettlement().getTypeInt() == 4) {
                Request request = new Request(3, 10);
                request.setSenderId(settlementAI.getSettlement().getUniqueId());
                request.setTargetSector(settlementAI.getSettlement().getSector());
                request.setTargetLevel(settlementAI.getSettlement().getLevel());
                ai.getRequests().add(request);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement pop ratio: %.2f%%; AI expand willingness: %.2f%% )", settlementAI.getSettlement().getLog().getPopRatio(), ai.getPersonality().getValueExpandingWillingness()));
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issue request for more settlers (priority value: %s)", request.getPriority()));
            } else if (settlementAI.getSettlement().getTypeInt() >= 2) {
                // The outer test already required no new-settlement priority for religion index 9,
                // so empires with that religion always get 30 here. Others keep the base priority.
                Request request = new Request(3, 10);
                if (ai.getEmpire().getReligion().type.equals(WorldData.religions[9]) && !prioritiseNewSettlements(ai)) {
                    request.setPriority(30);
                }
                request.setSenderId(settlementAI.getSettlement().getUniqueId());
                request.setTargetSector(settlementAI.getSettlement().getSector());
                request.setTargetLevel(settlementAI.getSettlement().getLevel());
                ai.getRequests().add(request);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement pop ratio: %.2f%%; AI expand willingness: %.2f%% )", settlementAI.getSettlement().getLog().getPopRatio(), ai.getPersonality().getValueExpandingWillingness()));
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issue request for more settlers (priority value: %s)", request.getPriority()));
            } else if (settlementAI.getSettlement().getTypeInt() != 4) {
                // Types below 2 get priority 30 when the settlement is coastal on its own level's
                // map, or under religion index 9 as above.
                Request request = new Request(3, 20);
                if (MapMethods.isCoastal(world.getMaps().get(settlementAI.getSettlement().getLevel()), settlementAI.getSettlement().getSector())) {
                    request.setPriority(30);
                } else if (ai.getEmpire().getReligion().type.equals(WorldData.religions[9]) && !prioritiseNewSettlements(ai)) {
                    request.setPriority(30);
                }
                request.setSenderId(settlementAI.getSettlement().getUniqueId());
                request.setTargetSector(settlementAI.getSettlement().getSector());
                request.setTargetLevel(settlementAI.getSettlement().getLevel());
                ai.getRequests().add(request);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement pop ratio: %.2f%%; AI expand willingness: %.2f%% )", settlementAI.getSettlement().getLog().getPopRatio(), ai.getPersonality().getValueExpandingWillingness()));
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issue request for more settlers (priority value: %s)", request.getPriority()));
            }
        }

        // Terrain work needs a positive balance and no terrain project already attached to the
        // settlement, so at most one such task is added per call.
        if (ai.getFinancialAdvisor().getBalance() > 0 && settlementAI.getSettlement().getTerrainProject() == null) {
            // Race 3 empires grow forest instead, but only where race 3 is more than half the
            // settlement's people. For example, 6,000 of 10,000 is 0.6 and qualifies. A total of
            // zero makes 0 / 0.0 NaN, which fails the comparison and sends the settlement to the
            // terrain branch.
            if (ai.getEmpire().getRace().race == 3 &&
                    SettlementMethods.getRacePopulation(settlementAI.getSettlement(), 3) / (double) SettlementMethods.getTotalPopulation(settlementAI.getSettlement()) > 0.5) {
                // A null result means no visible plains or open cave sector borders a forest, so
                // no task is made.
                Sector sector = growForestPossible(world, settlementAI.getSettlement());
                if (sector != null) {
                    Task task = new Task(101, null, null, settlementAI);
                    task.setTargetSector(sector);
                    ai.getTasks().add(task);
                    LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issue task to grow new forest."));
                }
            } else {
                // The value is the cost of the next farming level, passed on as the allowed cost.
                // The helper returns -1 when nothing qualifies, and the test below also skips a
                // cost of zero.
                int value = improveTerrainPossible(world, ai.getEmpire(), settlementAI.getSettlement());
                if (value > 0) {
                    Task task = new Task(100, null, null, settlementAI);
                    task.setAllowedCost(value);
                    ai.getTasks().add(task);
                    LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issue task to improve terrain."));
                }
            }
        }

        // Above 105% of the cap, one population growth building is demolished per call until the
        // ratio drops.
        if (settlementAI.getSettlement().getLog().getPopRatio() > 1.05) {
            if (removePopulationBuilding(data, ai.getEmpire(), settlementAI)) {
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement demolished one population growth building."));
            }
        }

        // From 90% of the cap with SP01 known, the AI asks for a Food technology. hasRequestedFood
        // blocks a repeat while the earlier request is still in the list.
        if (settlementAI.getSettlement().getLog().getPopRatio() > 0.9 && EmpireMethods.findTechnology(ai.getEmpire(), "SP01")) {
            if (!hasRequestedFood(ai)) {
                Request request = new Request(2, 20);
                request.setTechType("Food");
                ai.getRequests().add(request);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement request better max pop technology."));
            } else {
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Request for better max pop technology has already been made."));
            }
            // Uses the same guards as considerBuildingConstruction: empty queue, a free slot and a
            // clear flag. So it does not add a second task after that method has issued one, and
            // setting the flag here blocks that method in turn.
            if (settlementAI.getSettlement().getBuildingQueue().size() == 0 && SettlementMethods.getMaxBuildings(settlementAI.getSettlement()) > SettlementMethods.getNumberBuildings(settlementAI.getSettlement()) && !settlementAI.getIssuedBuildingTask()) {
                Task task = new Task(110, null, null, settlementAI);
                ai.getTasks().add(task);
                settlementAI.setIssuedBuildingTask(true);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issue task to construct food building (pop ratio: %.2f, expand willingness: %.2f).", settlementAI.getSettlement().getLog().getPopRatio(), ai.getPersonality().getValueExpandingWillingness()));
            }
        }
    }

    /**
     * Checks that the remembered garrison still exists, asks for a garrison or reinforcements,
     * asks for upgrades, and then steers the garrison home or refills it. The check runs first so
     * that every later step sees null for a destroyed or missing army.
     */
    public static void considerGarrison(World world, AI ai, SettlementAI settlementAI) {
        // A garrison with total strength zero or less is forgotten even if its army object is
        // still listed.
        if (settlementAI.getGarrison() != null && ArmyMethods.getTotalStrength(settlementAI.getGarrison()) <= 0) {
            settlementAI.setGarrison(null);
            LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement %s (%d): Garrison army cleared from settlement AI. Old garrison army has been eliminated.", settlementAI.getSettlement().getName(), settlementAI.getSettlement().getUniqueId()));
        } else if (settlementAI.getGarrison() != null) {
            // The stored garrison counts as present only if some army of the empire matches its
            // id, name and sector together. If none does, the reference is cleared.
            boolean found = false;
            for (Army army : ai.getEmpire().getArmies()) {
                if (army.getId() == settlementAI.getGarrison().getId() && army.getName().equals(settlementAI.getGarrison().getName()) && army.getSector().equals(settlementAI.getGarrison().getSector())) {
                    found = true;
                }
            }
            if (!found) {
                settlementAI.setGarrison(null);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement %s (%d): Garrison army cleared from settlement AI. Old garrison army has been eliminated.", settlementAI.getSettlement().getName(), settlementAI.getSettlement().getUniqueId()));
            }
        }

        // With no garrison and none on its way, a request is sent at priority 30. A conquest army
        // standing on the settlement also suppresses the request.
        if (settlementAI.getGarrison() == null && !hasGarrisonOnRoute(ai, settlementAI.getSettlement()) && !capturedByObjectiveConquest(ai, settlementAI)) {
            Request request = new Request(1, 30);
            request.setSenderId(settlementAI.getSettlement().getUniqueId());
            request.setTargetSector(settlementAI.getSettlement().getSector());
            request.setTargetLevel(settlementAI.getSettlement().getLevel());
            ai.getRequests().add(request);
            LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement %s (%d) has no garrison and send a high priority request for a garrison army.", settlementAI.getSettlement().getName(), settlementAI.getSettlement().getUniqueId()));
        } else if (settlementAI.getGarrison() != null && settlementAI.getGarrison().getCompanies().size() < wantedGarrisonCompanies(world, ai, settlementAI) &&
                !hasGarrisonOnRoute(ai, settlementAI.getSettlement()) && !capturedByObjectiveConquest(ai, settlementAI)) {
            // An understrength garrison gets base priority 20, raised to 30 when the wanted
            // company count is more than 1.5 times the garrison's company count. For example,
            // wanted 6 with 3 companies gives 2.0 and priority 30, and wanted 5 with 4 gives 1.25
            // and stays at 20.
            Request request = new Request(1, 20);
            if (wantedGarrisonCompanies(world, ai, settlementAI) / (double) ArmyMethods.getCompanyCount(settlementAI.getGarrison()) > 1.5) {
                request.setPriority(30);
            }
            request.setSenderId(settlementAI.getSettlement().getUniqueId());
            request.setTargetSector(settlementAI.getSettlement().getSector());
            request.setTargetLevel(settlementAI.getSettlement().getLevel());
            ai.getRequests().add(request);
            LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement %s (%d) has a garrison that has less than wanted number of companies and send a medium priority request for a garrison army.", settlementAI.getSettlement().getName(), settlementAI.getSettlement().getUniqueId()));
        }

        // Upgrade requests need the military advisor's melee garrison id to be above -1, and are
        // skipped while a conquest army stands on the settlement.
        if (ai.getMilitaryAdvisor().getMelee_GarrisonId() > -1 && !capturedByObjectiveConquest(ai, settlementAI)) {
            Army garrison = settlementAI.getGarrison();
            // A null garrison gives false, which also keeps both branches below from using it.
            // Otherwise the flag is true only when the upgrade cost is positive.
            boolean upgradeCompanies = garrison != null && ArmyMethods.getUpgradeCost(ai.getEmpire(), garrison) > 0;
            boolean hasMilitiaCompanies = false;
            if (garrison != null) {
                for (Company company : garrison.getCompanies()) {
                    // A company whose data id is -1 is what the log calls Militia. One such
                    // company, together with a positive upgrade cost, raises the upgrade request
                    // from 10 to 20.
                    if (company.getData().id == -1) {
                        hasMilitiaCompanies = true;
                    }
                }
            }
            if (upgradeCompanies && hasMilitiaCompanies) {
                Request request = new Request(13, 20);
                request.setSenderId(garrison.getId());
                ai.getRequests().add(request);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement %s (%d) has at least one Militia in its garrison and send a medium priority request to upgrade the garrison army (%d).", settlementAI.getSettlement().getName(), settlementAI.getSettlement().getUniqueId(), garrison.getId()));
            } else if (upgradeCompanies) {
                Request request = new Request(13, 10);
                request.setSenderId(garrison.getId());
                ai.getRequests().add(request);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement %s (%d) has at least one company that can be upgraded in its garrison and send a low priority request to upgrade the garrison army (%d).", settlementAI.getSettlement().getName(), settlementAI.getSettlement().getUniqueId(), garrison.getId()));
            }
        }

        if (settlementAI.getGarrison() != null) {
            Army garrison = settlementAI.getGarrison();

            // Task garrison to move to the settlement if not already located in the settlement sector
            if (!settlementAI.getSettlement().getSector().equals(garrison.getSector())) {
                // Only the sector is compared, not the level. The move uses task 0 on the army
                // itself rather than on the settlement AI, and is marked non-aggressive.
                Task task = new Task(0, garrison, null, null);
                task.setTargetSector(settlementAI.getSettlement().getSector());
                task.setTargetLevel(settlementAI.getSettlement().getLevel());
                task.setAggressive(false);
                ai.getTasks().add(task);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Garrison army (%d) ordered to move toward sector %s level %d.", garrison.getId(), settlementAI.getSettlement().getSector(), settlementAI.getSettlement().getLevel()));
            } else if (!ArmyMethods.isFullStrength(garrison) && !garrison.hasProject()) {
                // Refilling starts only when the garrison is already on the settlement's sector
                // and has no project, so an existing project is never overwritten.
                garrison.setProject(new Project(5, garrison.getSector(), garrison.getLevel(), -1));
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Garrison army (%d) with %d companies tries to replace lost soldiers.", garrison.getId(), garrison.getCompanies().size()));
            }
            // Renamed on every call to the settlement name plus the garrison word of the empire's
            // race, indexed by the race value.
            garrison.setName(settlementAI.getSettlement().getName() + " " + WorldData.garrisonName[ai.getEmpire().getRace().race]);
        }
    }

    /**
     * Issues a recruit-governor task when the settlement has no governor and FinancialMethods
     * reports the leader entry at index 3 as affordable. The issued-building flag is not set, so
     * this task can sit beside a building task.
     */
    public static void considerGovernor(World world, Data data, AI ai, SettlementAI settlementAI) {
        Settlement settlement = settlementAI.getSettlement();
        if (!SettlementMethods.hasGovernor(settlement) && FinancialMethods.affordNewLeader(ai, data, settlement, WorldData.leaders[3])) {
            Task task = new Task(128, null, null, settlementAI);
            ai.getTasks().add(task);
            LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement issue task to recruit a new governor.", settlement.getType(), settlement.getName(), settlement.getUniqueId()));
        } else if (SettlementMethods.hasGovernor(settlement)) {
            LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement already has a governor.", settlement.getType(), settlement.getName(), settlement.getUniqueId()));
        } else {
            LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement need a governor but empire can't afford one.", settlement.getType(), settlement.getName(), settlement.getUniqueId()));
        }
    }

    /**
     * Loyalty is sorted into bands: below 10, 10 to 19, 20 to 34, 35 to 60, and above 60. The two
     * lowest bands act without looking at the queue or the flag. The 20 to 34 band needs an idle
     * settlement with a free slot. The top two bands only log.
     */
    public static void considerLoyaltySituation(World world, AI ai, SettlementAI settlementAI, Data data) {
        Settlement settlement = settlementAI.getSettlement();
        int loyalty = LoyaltyMethods.getSettlementLoyalty(data, settlement);
        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Settlement %s %s (unique id: %d)</b> - Loyalty: %d", settlement.getType(), settlement.getName(), settlement.getUniqueId(), loyalty));
        // Below 10 with SO01 known, a Festival task is issued unless a Festival or a loyalty
        // building is already under construction. The flag is set even if another method set it
        // first.
        if (loyalty < 10) {
            // VERY BAD LOYALTY!
            // Has Festival tech
            if (EmpireMethods.findTechnology(ai.getEmpire(), "SO01") && !SettlementMethods.getCurrentBuildingConstruction(settlement).equals("Festival") && !SettlementMethods.isBuildingLoyaltyBuilding(data, ai, settlement)) {
                // Have not started a festival or loyalty building: build a festival
                Task task = new Task(116, null, null, settlementAI);
                ai.getTasks().add(task);
                settlementAI.setIssuedBuildingTask(true);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement AI issued task to construct a Festival."));
            } else {
                if (SettlementMethods.getCurrentBuildingConstruction(settlement).equals("Festival")) {
                    LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement is constucting a Festival."));
                } else {
                    LogWriter.outputAI(ai.getEmpire(), String.format("--> No loyalty action is taken."));
                }
            }
        } else if (loyalty < 20) {
            // BAD LOYALTY!
            if (settlement.getTypeInt() >= 2 && EmpireMethods.findTechnology(ai.getEmpire(), "SO01") && LoyaltyMethods.getSettlementBuildingLoyalty(settlement) <= 10 && !SettlementMethods.isBuildingLoyaltyBuilding(data, ai, settlement)) {
                // Settlement is city and has no weekly loyalty bonus, build a new loyalty bonus
                Task task = new Task(117, null, null, settlementAI);
                // A loyalty building task goes to settlements of type 2 or above whose buildings
                // give 10 loyalty or less. Other settlements fall to the next branch, which tries
                // a Festival under the same rules as the lowest band.
                ai.getTasks().add(task);
                settlementAI.setIssuedBuildingTask(true);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement AI issued task to construct a loyalty building."));
            } else if (EmpireMethods.findTechnology(ai.getEmpire(), "SO01") && !SettlementMethods.getCurrentBuildingConstruction(settlement).equals("Festival") && !SettlementMethods.isBuildingLoyaltyBuilding(data, ai, settlement)) {
                // Have not started a festival or loyalty building: build a festival
                Task task = new Task(116, null, null, settlementAI);
                ai.getTasks().add(task);
                settlementAI.setIssuedBuildingTask(true);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement AI issued task to construct a Festival."));
            } else if (SettlementMethods.isBuildingLoyaltyBuilding(data, ai, settlement)) {
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement is constructing a loyalty building."));
            } else if (SettlementMethods.getCurrentBuildingConstruction(settlement).equals("Festival")) {
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement is constucting a Festival."));
            } else {
                LogWriter.outputAI(ai.getEmpire(), String.format("--> No loyalty action is taken."));
            }
        } else if (loyalty < 35) {
            // SLIGHT BAD LOYALTY!
            if (settlement.getBuildingQueue().size() > 0 || settlementAI.getIssuedBuildingTask()) {
                LogWriter.outputAI(ai.getEmpire(), String.format("--> No loyalty action is taken. Settlement is already constructing a building."));
            } else {
                // Needs a free slot, type 2 or above, SO01, and building loyalty of 5 or less,
                // which is stricter than the 10 used in the band below. It issues the same task
                // 117 as that band.
                if (SettlementMethods.getMaxBuildings(settlement) > SettlementMethods.getNumberBuildings(settlement)) {
                    if (settlement.getTypeInt() >= 2 && EmpireMethods.findTechnology(ai.getEmpire(), "SO01") && LoyaltyMethods.getSettlementBuildingLoyalty(settlement) <= 5) {
                        // Settlement is city and has no weekly loyalty bonus, build a new loyalty bonus
                        Task task = new Task(117, null, null, settlementAI);
                        ai.getTasks().add(task);
                        settlementAI.setIssuedBuildingTask(true);
                        LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement AI issued task to construct a Festival."));
                    } else {
                        LogWriter.outputAI(ai.getEmpire(), String.format("--> No loyalty action is taken. Settlement already have a weekly loyalty bonus or is smaller than a city."));
                    }
                } else {
                    LogWriter.outputAI(ai.getEmpire(), String.format("--> No loyalty action is taken. There is not room for more buildings."));
                }
            }
        } else if (loyalty <= 60) {
            // GOOD LOYALTY!
            // No need to take action.
            LogWriter.outputAI(ai.getEmpire(), String.format("--> No loyalty action is taken."));
        } else {
            // VERY GOOD LOYALTY
            LogWriter.outputAI(ai.getEmpire(), String.format("--> No action is taken."));
        }
    }

    /**
     * Sets tax, starvation and inquisition for each population of the settlement, in three
     * independent steps per population. The tax and inquisition thresholds leave gaps between
     * switching a setting on and switching it off, so a loyalty drifting inside a gap does not
     * flip the setting on every call.
     */
    public static void considerPopulations(World world, Data data, AI ai, SettlementAI settlementAI) {
        // Read once before the loop. The single-settlement rule below applies to every population
        // of the settlement.
        int numberEmpireSettlements = EmpireMethods.getTotalSettlements(ai.getEmpire());
        if (settlementAI.getSettlement().hasPopulations()) {
            for (Population population : settlementAI.getSettlement().getPopulations()) {
                // Tax changes at most once per population per call, and the first matching rule
                // wins. Loyalty below 20 drops any tax to 0, and tax 0 returns to 1 only at 35 or
                // more, so 20 to 34 keeps the low rate. Under religion index 1, foreign races at
                // 66 or more go to 2 and fall back to 1 below 35. For example, tax 2 at loyalty 30
                // goes to 1, and at 15 it goes to 0.
                if (population.getTaxLevel() != 0 && LoyaltyMethods.getPopulationLoyalty(data, settlementAI.getSettlement(), population) < 20) {
                    population.setTaxLevel(0);
                    LogWriter.outputAI(ai.getEmpire(), String.format("--> Population with race %s, tax level set to low (loyalty: %d).", WorldData.race[population.getRace()], LoyaltyMethods.getPopulationLoyalty(data, settlementAI.getSettlement(), population)));
                } else if (population.getTaxLevel() == 0 && LoyaltyMethods.getPopulationLoyalty(data, settlementAI.getSettlement(), population) >= 35) {
                    population.setTaxLevel(1);
                    LogWriter.outputAI(ai.getEmpire(), String.format("--> Population with race %s, tax level set to normal (loyalty: %d).", WorldData.race[population.getRace()], LoyaltyMethods.getPopulationLoyalty(data, settlementAI.getSettlement(), population)));
                } else if (population.getTaxLevel() != 2 && population.getRace() != ai.getEmpire().getRace().race && ai.getEmpire().getReligion().type.equals(WorldData.religions[1]) &&
                           LoyaltyMethods.getPopulationLoyalty(data, settlementAI.getSettlement(), population) >= 66) {
                    population.setTaxLevel(2);
                    LogWriter.outputAI(ai.getEmpire(), String.format("--> Empire follow Cash is King. Non empire population with race %s, tax level set to high (loyalty: %d).", WorldData.race[population.getRace()], LoyaltyMethods.getPopulationLoyalty(data, settlementAI.getSettlement(), population)));
                } else if (population.getTaxLevel() == 2 && population.getRace() != ai.getEmpire().getRace().race && ai.getEmpire().getReligion().type.equals(WorldData.religions[1]) &&
                           LoyaltyMethods.getPopulationLoyalty(data, settlementAI.getSettlement(), population) < 35) {
                    population.setTaxLevel(1);
                    LogWriter.outputAI(ai.getEmpire(), String.format("--> Empire follow Cash is King. Non empire population with race %s, tax level returned to normal (loyalty: %d).", WorldData.race[population.getRace()], LoyaltyMethods.getPopulationLoyalty(data, settlementAI.getSettlement(), population)));
                }

                // Do not starve another population if empire has only one settlement
                if (numberEmpireSettlements == 1 || population.getRace() == ai.getEmpire().getRace().race) {
                    // The empire's own race is never left starving, nor is any race while the
                    // empire holds a single settlement. An existing starve setting is cleared and
                    // logged.
                    if (population.getStarve()) {
                        population.setStarve(false);
                        LogWriter.outputAI(ai.getEmpire(), String.format("--> Population with race %s are no longer being starved.", WorldData.race[population.getRace()]));
                    }
                } else if (population.getRace() == 5 && ai.getEmpire().getRace().race == 4) {
                    // Race 5 populations under an empire of race 4 are treated like the empire's
                    // own race, both here and in the inquisition rules below.
                    if (population.getStarve()) {
                        population.setStarve(false);
                        LogWriter.outputAI(ai.getEmpire(), String.format("--> Population with race %s are no longer being starved.", WorldData.race[population.getRace()]));
                    }
                } else {
                    // Get diplomatic score with the original owner of the settlement
                    Empire owner;
                    int diplomaticScore;
                    // The score is the empire's total relation with the settlement's original
                    // owner. When the empire is the original owner itself, the score is 0.
                    if (ai.getEmpire().getId() != settlementAI.getSettlement().getOriginalOwner()) {
                        owner = EmpireMethods.getEmpire(world.getEmpires(), settlementAI.getSettlement().getOriginalOwner());
                        diplomaticScore = DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), owner.getId());
                    } else {
                        diplomaticScore = 0;
                    }

                    // Checked in order: character type 2 starves at 25 or less, religion index 6
                    // at -50 or less, and any empire at -125 or less. Otherwise starvation is
                    // lifted. For example, a self-founded settlement scores 0, so it starves
                    // foreign races only under character type 2.
                    if (AIMethods.getCharacterType(ai) == 2 && diplomaticScore <= 25) {
                        // Starve the foreign population when the relation is below the threshold
                        population.setStarve(true);
                        LogWriter.outputAI(ai.getEmpire(), String.format("--> Population with race %s are set to starve. Reason: There can only be one (character: %d), Relation: %d",
                                WorldData.race[population.getRace()], AIMethods.getCharacterType(ai), diplomaticScore));
                    } else if (ai.getEmpire().getReligion().type.equals(WorldData.religions[6]) && diplomaticScore <= -50) {
                        population.setStarve(true);
                        LogWriter.outputAI(ai.getEmpire(), String.format("--> Population with race %s are set to starve. Reason: Survival of the Strongest, Relation: %d",
                                WorldData.race[population.getRace()], diplomaticScore));
                    } else if (diplomaticScore <= -125) {
                        population.setStarve(true);
                        LogWriter.outputAI(ai.getEmpire(), String.format("--> Population with race %s are set to starve. Reason: no specific religion, Relation: %d",
                                WorldData.race[population.getRace()], diplomaticScore));
                    } else {
                        population.setStarve(false);
                        LogWriter.outputAI(ai.getEmpire(), String.format("--> Population with race %s are no longer being starved.", WorldData.race[population.getRace()]));
                    }
                }

                if (population.getRace() == ai.getEmpire().getRace().race) {
                    // For the own race, character type 3 switches the inquisition on above 55
                    // loyalty and off below 45, so 45 to 55 keeps the current state. Any other
                    // character type clears it.
                    if (AIMethods.getCharacterType(ai) == 3 && !population.getInquisition() && LoyaltyMethods.getPopulationLoyalty(data, settlementAI.getSettlement(), population) > 55) {
                        population.setInquisition(true);
                        LogWriter.outputAI(ai.getEmpire(), String.format("--> Population with race %s are targetted by the inquisition. Reason: There can only be one (character: %d), Loyalty: %d",
                                WorldData.race[population.getRace()], AIMethods.getCharacterType(ai), LoyaltyMethods.getPopulationLoyalty(data, settlementAI.getSettlement(), population)));
                    } else if (AIMethods.getCharacterType(ai) == 3 && population.getInquisition() && LoyaltyMethods.getPopulationLoyalty(data, settlementAI.getSettlement(), population) < 45) {
                        population.setInquisition(false);
                        LogWriter.outputAI(ai.getEmpire(), String.format("--> Population with race %s no longer targetted by the inquisition. Reason: There can only be one (character: %d), Loyalty: %d",
                                WorldData.race[population.getRace()], AIMethods.getCharacterType(ai), LoyaltyMethods.getPopulationLoyalty(data, settlementAI.getSettlement(), population)));
                    } else if (AIMethods.getCharacterType(ai) != 3 && population.getInquisition()) {
                        population.setInquisition(false);
                        LogWriter.outputAI(ai.getEmpire(), String.format("--> Population with race %s no longer targetted by the inquisition.", WorldData.race[population.getRace()]));
                    }
                } else if (population.getRace() == 5 && ai.getEmpire().getRace().race == 4) {
                    if (AIMethods.getCharacterType(ai) == 3 && !population.getInquisition() && LoyaltyMethods.getPopulationLoyalty(data, settlementAI.getSettlement(), population) > 55) {
                        population.setInquisition(true);
                        LogWriter.outputAI(ai.getEmpire(), String.format("--> Population with race %s are targetted by the inquisition. Reason: There can only be one (character: %d), Loyalty: %d",
                                WorldData.race[population.getRace()], AIMethods.getCharacterType(ai), LoyaltyMethods.getPopulationLoyalty(data, settlementAI.getSettlement(), population)));
                    } else if (AIMethods.getCharacterType(ai) == 3 && population.getInquisition() && LoyaltyMethods.getPopulationLoyalty(data, settlementAI.getSettlement(), population) < 45) {
                        population.setInquisition(false);
                        LogWriter.outputAI(ai.getEmpire(), String.format("--> Population with race %s no longer targetted by the inquisition. Reason: There can only be one (character: %d), Loyalty: %d",
                                WorldData.race[population.getRace()], AIMethods.getCharacterType(ai), LoyaltyMethods.getPopulationLoyalty(data, settlementAI.getSettlement(), population)));
                    } else if (AIMethods.getCharacterType(ai) != 3 && population.getInquisition()) {
                        population.setInquisition(false);
                        LogWriter.outputAI(ai.getEmpire(), String.format("--> Population with race %s no longer targetted by the inquisition.", WorldData.race[population.getRace()]));
                    }
                } else {
                    // Foreign races are targeted whatever their loyalty when the character type is
                    // 3, and released for any other type.
                    if (AIMethods.getCharacterType(ai) == 3 && !population.getInquisition()) {
                        population.setInquisition(true);
                        LogWriter.outputAI(ai.getEmpire(), String.format("--> Population with race %s are targetted by the inquisition. Reason: There can only be one (character: %d).",
                                WorldData.race[population.getRace()], AIMethods.getCharacterType(ai)));
                    } else if (AIMethods.getCharacterType(ai) != 3 && population.getInquisition()) {
                        population.setInquisition(false);
                        LogWriter.outputAI(ai.getEmpire(), String.format("--> Population with race %s no longer targetted by the inquisition.", WorldData.race[population.getRace()]));
                    }
                }
            }
        }
    }

    /* Return the building types that can be built in the specified settlement, sorted by name */
    public static List<BuildingData> getBuildingTypes(Empire empire, Settlement settlement) {
        // Reads the global building table from MainActivity.AppWorldMemory rather than a Data
        // argument. Filters run in order: race, tech requirements, minimum size, coast, level
        // ability, then the limit rule. An option failing any filter is skipped.
        List<BuildingData> buildingsData = new ArrayList<>();

        for (BuildingData option: MainActivity.AppWorldMemory.data.getBuildingData().values()) {

            // Buildings has to be either general for race or specific for empire's race
            if (option.race == 0 || option.race == empire.getRace().race) {

                // Every entry of techReqs must be known, and one missing tech excludes the option.
                // An empty techReqs list passes.
                boolean fullTechRequirement = true;
                for (String tech : option.techReqs) {
                    if (!EmpireMethods.findTechnology(empire, tech)) {
                        fullTechRequirement = false;
                    }
                }
                if (!fullTechRequirement) {
                    continue;
                }

                // minSize is compared with the settlement type. For example, minSize 2 excludes
                // types 0 and 1.
                if (option.minSize > settlement.getTypeInt()) {
                    continue;
                }

                // Coastal options are judged from the empire's remembered terrain, not the live
                // map. The check covers the 3 by 3 square around the settlement, its own sector
                // included, and terrain id 10 or 11 anywhere in it qualifies. A qualifying coastal
                // option is added here directly, skipping the level and limit checks below.
                if (option.reqCoast) {
                    // Check the remembered terrain within one sector from the settlement
                    boolean valid = false;
                    Sector sector = settlement.getSector();
                    Map<Sector, MemoryLocation> memoryMap = empire.getMemory().getMemoryMaps().get(settlement.getLevel());
                    loop:
                    for (int x=sector.getX() - 1; x <= sector.getX() + 1; x++) {
                        for (int y=sector.getY() - 1; y <= sector.getY() + 1; y++) {
                            MemoryLocation adjacentLocation = memoryMap.get(new Sector(x, y));
                            if (adjacentLocation != null) {
                                if (adjacentLocation.getTerrainId() == 10 || adjacentLocation.getTerrainId() == 11) {
                                    valid = true;
                                    break loop;
                                }
                            }
                        }
                    }
                    if (valid) {
                        buildingsData.add(option);
                        continue;
                    }
                    continue;
                }

                // An ability named Netherworld with value 0 excludes level 0, and one named
                // Surface with value 0 excludes level 1. Any other value, or no such key, leaves
                // the option valid on both levels.
                boolean validLevel = true;
                for (String key: option.abilities.keySet()) {
                    if (key.equals("Netherworld") || key.equals("Surface")) {
                        if (option.abilities.get(key) == 0) {
                            if ((key.equals("Netherworld") && settlement.getLevel() == 0) ||
                                    (key.equals("Surface") && settlement.getLevel() == 1)) {
                                validLevel = false;
                            }
                        }
                    }
                }
                if (!validLevel) {
                    continue;
                }

                // Collect all valid buildings
                if (option.limit == 3) {
                    // Limit rules: 3 always adds, 1 is checked per settlement, 2 is checked across
                    // the empire, and any other non-zero value adds. A limit of 0 is never added.
                    buildingsData.add(option);
                } else if (option.limit != 0) {
                    if (option.limit == 1) {
                        // Excluded if this settlement has a building with the same name, or one in
                        // the same id family (same id / 10) with a higher last digit, or has the
                        // option anywhere in its queue. For example, option 52 is blocked by an
                        // existing 53 but not by 51.
                        boolean validAlt = true;
                        if (settlement.hasBuildings()) {
                            for (Building building: settlement.getBuildings()) {
                                if (option.name.equals(building.getData().name) || (option.id / 10 == building.getData().id / 10 && option.id % 10 < building.getData().id % 10)) {
                                    validAlt = false;
                                    break;
                                }
                            }
                        }
                        if (settlement.getBuildingQueue().size() > 0 && settlement.getBuildingQueue().get(0).getType().equals(option.name)) {
                            continue;
                        }
                        if (settlement.hasBuildingQueue()) {
                            for (ProductionItem buildingQueue : settlement.getBuildingQueue()) {
                                if (buildingQueue.getType().equals(option.name)) {
                                    validAlt = false;
                                    break;
                                }
                            }
                        }
                        if (validAlt) {
                            buildingsData.add(option);
                        }
                    } else if (option.limit == 2) {
                        // Excluded when any settlement has a same-family building with an id at or
                        // above this option's, when a same-family building of any id stands in
                        // another settlement, or when any settlement has the option queued. For
                        // example, option 42 is still offered where 41 stands in this settlement,
                        // but not where 41 stands elsewhere.
                        boolean validAlt = true;
                        for (Settlement otherSettlement : empire.getSettlements()) {
                            if (otherSettlement.hasBuildings()) {
                                for (Building building : otherSettlement.getBuildings()) {
                                    BuildingData otherBuildingData = building.getData();
                                    if ((option.id / 10 == otherBuildingData.id / 10 && otherBuildingData.id >= option.id) ||
                                            (option.id / 10 == otherBuildingData.id / 10 && settlement.getUniqueId() != otherSettlement.getUniqueId())) {
                                        validAlt = false;
                                        break;
                                    }
                                }
                            }
                            if (otherSettlement.getBuildingQueue().size() > 0 && otherSettlement.getBuildingQueue().get(0).getType().equals(option.name)) {
                                validAlt = false;
                            }
                            if (otherSettlement.hasBuildingQueue()) {
                                for (ProductionItem buildingQueue : otherSettlement.getBuildingQueue()) {
                                    if (buildingQueue.getType().equals(option.name)) {
                                        validAlt = false;
                                        break;
                                    }
                                }
                            }
                        }
                        if (validAlt) {
                            buildingsData.add(option);
                        }
                    } else {
                        buildingsData.add(option);
                    }
                }
            }
        }

        // Sort buildings by name
        Collections.sort(buildingsData, new Comparator<BuildingData>() {
            @Override
            public int compare(BuildingData left, BuildingData right) {
                return left.name.compareTo(right.name);
            }
        });

        return buildingsData;
    }

    /**
     * Searches the AI's governors in order and returns the first whose settlement is at this
     * sector and level, or null when none is.
     */
    public static SettlementAI getSettlementAI(AI ai, Sector sector, int level) {
        for (SettlementAI settlementAI : ai.getGovernors()) {
            if (settlementAI.getSettlement().getSector().equals(sector) && settlementAI.getSettlement().getLevel() == level) {
                return settlementAI;
            }
        }
        return null;
    }

    /* Return the nearest visible plains or open cave sector bordering a forest, or null if there is none */
    private static Sector growForestPossible(World world, Settlement settlement) {
        // Scans a square whose half-width is the sight value for the settlement type, so sight 2
        // covers 25 sectors. It keeps sectors in line of sight, of Plains or Open Cave terrain,
        // that border a forest, and returns the one with the smallest calculateRange. Ties keep
        // the sector met first, scanning x from low to high and then y within each x.
        int sight = SettlementData.sight[settlement.getTypeInt()];
        Map<Sector, Location> map = world.getMaps().get(settlement.getLevel());
        Sector candidateSector;
        Sector bestSector = null;
        for (int x = settlement.getSector().getX() - sight; x <= settlement.getSector().getX() + sight; x++) {
            for (int y = settlement.getSector().getY() - sight; y <= settlement.getSector().getY() + sight; y++) {
                // Sectors off the map come back as null and are skipped before any line-of-sight
                // check.
                Location location = map.get(new Sector(x, y));
                if (location != null && MapMethods.lineOfSight(world, settlement.getEmpireId(), settlement.getSector(), new Sector(x, y), settlement.getLevel(), false)) {
                    if (location.getData().type.equals("Plains") || location.getData().type.equals("Open Cave")) {
                        if (MapMethods.isBorderingForest(map, new Sector(x, y))) {
                            candidateSector = new Sector(x, y);
                            if (bestSector == null) {
                                bestSector = candidateSector;
                            } else {
                                if (MapMethods.calculateRange(settlement.getSector(), candidateSector) < MapMethods.calculateRange(settlement.getSector(), bestSector)) {
                                    bestSector = candidateSector;
                                }
                            }
                        }
                    }
                }
            }
        }
        return bestSector;
    }

    /**
     * True when a garrison objective targets the settlement's sector and level, or when a settle
     * objective targets it and has claimed at least one escort. A settle objective without escorts
     * does not count.
     */
    private static boolean hasGarrisonOnRoute(AI ai, Settlement settlement) {
        for (Objective objective: ai.getObjectives()) {
            if(objective instanceof ObjectiveGarrison) {
                ObjectiveGarrison objectiveGarrison = (ObjectiveGarrison) objective;
                if (objectiveGarrison.getSector().equals(settlement.getSector()) && objectiveGarrison.getLevel() == settlement.getLevel()) {
                    return true;
                }
            } else if (objective instanceof ObjectiveSettle) {
                ObjectiveSettle objectiveSettle = (ObjectiveSettle) objective;
                if (objectiveSettle.getSector().equals(settlement.getSector()) && objectiveSettle.getLevel() == settlement.getLevel()) {
                    if (ObjectiveMethods.claimedEscorts(objectiveSettle) > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True if any pending request has kind 2 with tech type Food. considerMaxPopSituation uses it
     * to add the food technology request only once while it stays in the list.
     */
    private static boolean hasRequestedFood(AI ai) {
        for (Request request: ai.getRequests()) {
            if (request.getRequest() == 2) {
                if (request.getTechType().equals("Food")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts settle objectives aimed at this settlement's sector and level. Taken together, the
     * two checks below give true only for religion index 9 with at least two such objectives. For
     * any other religion the result is false, so this check alone never holds back their settler
     * request.
     */
    private static boolean hasSettlersOnRoute(AI ai, Settlement settlement) {
        int numberSettleObjectives = 0;
        for (Objective objective: ai.getObjectives()) {
            if (objective instanceof ObjectiveSettle) {
                ObjectiveSettle objectiveSettle = (ObjectiveSettle) objective;
                if (objectiveSettle.getSector().equals(settlement.getSector()) && objectiveSettle.getLevel() == settlement.getLevel()) {
                    numberSettleObjectives++;
                }
            }
        }
        if (ai.getEmpire().getReligion().type.equals(WorldData.religions[9]) && numberSettleObjectives >= 3) {
            return true;
        }
        if (ai.getEmpire().getReligion().type.equals(WorldData.religions[9]) && numberSettleObjectives >= 2) {
            return true;
        }
        return false;
    }

    /**
     * Scans the same sight square as growForestPossible, skipping sectors out of sight, water, and
     * the listed terrain types that cannot be improved. The first unimproved sector in scan order
     * returns its level-1 cost at once. Otherwise the cheapest next-level cost among sectors whose
     * level technology is known is returned, or -1 if there is none.
     */
    private static int improveTerrainPossible(World world, Empire empire, Settlement settlement) {
        int sight = SettlementData.sight[settlement.getTypeInt()];
        Sector baseSector = settlement.getSector();
        Map<Sector, Location> map = world.getMaps().get(settlement.getLevel());
        int bestValue = -1;
        for (int x = baseSector.getX() - sight; x <= baseSector.getX() + sight; x++) {
            for (int y = baseSector.getY() - sight; y <= baseSector.getY() + sight; y++) {
                Location location = map.get(new Sector(x, y));
                if (location != null) {
                    if (!MapMethods.lineOfSight(world, empire.getId(), baseSector, new Sector(x, y), settlement.getLevel(), false)) {
                        continue;
                    }
                    if (location.getData().type.equals("Ocean") || location.getData().type.equals("Sea")) {
                        continue;
                    }
                    if (location.getData().type.equals("Deep Forest") || location.getData().type.equals("Forest Swamp") || location.getData().type.equals("Swamp")
                            || location.getData().type.equals("High Mountains") || location.getData().type.equals("Desert") ||
                            location.getData().type.equals("Tunnelled Corridors") || location.getData().type.equals("Tiny Tunnelled Corridors") ||
                            location.getData().type.equals("Soft Rock") || location.getData().type.equals("Solid Rock")) {
                        // Terrain that cannot be improved
                        continue;
                    }
                    // Returned immediately, so a nearby farm-level-0 sector wins even when another
                    // sector's upgrade would cost less.
                    if (location.getFarmLevel() == 0) {
                        // Unimproved terrain
                        return BuildData.improveTerrainFarmingCost[location.getFarmLevel() + 1];
                    }
                    // Levels 1 to 8 can still be raised, and level 9 and above are skipped. The
                    // tech checked is a prefix chosen from the terrain data id range plus the
                    // current level. For example, id 25 at level 2 needs FA02 and costs
                    // improveTerrainFarmingCost[3]. An id outside the listed ranges leaves the
                    // prefix empty.
                    if (location.getFarmLevel() < 9) {
                        String prefix = "";
                        if (location.getData().id >= 20 && location.getData().id <= 29) {
                            prefix = "FA0";
                        } else if (location.getData().id >= 30 && location.getData().id <= 39) {
                            prefix = "HU0";
                        } else if ((location.getData().id >= 70 && location.getData().id <= 79) || (location.getData().id >= 80 && location.getData().id <= 89)) {
                            prefix = "AH0";
                        } else if ((location.getData().id >= 110 && location.getData().id <= 119) || (location.getData().id >= 200 && location.getData().id <= 209)) {
                            prefix = "FA0";
                        } else if (location.getData().id >= 210 && location.getData().id <= 219) {
                            prefix = "AH0";
                        } else if (location.getData().id >= 260 && location.getData().id <= 269) {
                            prefix = "HU0";
                        }
                        if (EmpireMethods.findTechnology(empire, prefix + location.getFarmLevel())) {
                            if (bestValue == -1) {
                                bestValue = BuildData.improveTerrainFarmingCost[location.getFarmLevel() + 1];
                            } else if (BuildData.improveTerrainFarmingCost[location.getFarmLevel() + 1] < bestValue) {
                                bestValue = BuildData.improveTerrainFarmingCost[location.getFarmLevel() + 1];
                            }
                        }
                    }
                }
            }
        }
        return bestValue;
    }

    /**
     * For character type 4, true only when every settlement that is neither an outpost nor type 4
     * has a pop ratio at or above the expanding willingness, and no settle objective exists. For
     * character type 5, true while the empire holds three or fewer type 0 settlements, none
     * included. Every other character type gives false.
     */
    public static boolean prioritiseNewSettlements(AI ai) {
        if (AIMethods.getCharacterType(ai) == 4) {
            for (Settlement settlement: ai.getEmpire().getSettlements()) {
                if (!SettlementMethods.isOutpost(settlement) && !(settlement.getTypeInt() == 4)) {
                    if (settlement.getLog().getPopRatio() < ai.getPersonality().getValueExpandingWillingness()) {
                        return false;
                    }
                }
            }
            if (ObjectiveMethods.hasObjectiveSettle(ai)) {
                return false;
            }
            return true;
        } else if (AIMethods.getCharacterType(ai) == 5) {
            int counter = 0;
            for (Settlement settlement: ai.getEmpire().getSettlements()) {
                if (settlement.getTypeInt() == 0) {
                    counter++;
                }
            }
            if (counter <= 3) {
                return true;
            }
        }
        return false;
    }

    /* Return the weighted value of the resources around the sector */
    public static int regionResourceValue(Map<Sector, Location> map, Empire empire, Sector sector, int sight) {
        // Sums fixed weights over a square whose half-width is sight, so sight 1 covers 9 sectors.
        // Resource 10 adds 150 (500 under religion index 1), 11 adds 75 (275 under index 1), and
        // 20 adds 225 (575 under index 6 or 7). Resources 21 and 22 add 115 (290 under index 9)
        // and 23 adds 75. For example, one resource 10 and two resource 23 under index 1 give 650.
        int value = 0;
        for (int x = sector.getX() - sight; x <= sector.getX() + sight; x++) {
            for (int y = sector.getY() - sight; y <= sector.getY() + sight; y++) {
                Location location = map.get(new Sector(x, y));
                if (location != null) {
                    if (location.getResource() == 10) {
                        value += 150;
                        if (empire.getReligion().type.equals(WorldData.religions[1])) {
                            value += 350;
                        }
                    } else if (location.getResource() == 11) {
                        value += 75;
                        if (empire.getReligion().type.equals(WorldData.religions[1])) {
                            value += 200;
                        }
                    } else if (location.getResource() == 20) {
                        value += 225;
                        if (empire.getReligion().type.equals(WorldData.religions[7]) || empire.getReligion().type.equals(WorldData.religions[6])) {
                            value += 350;
                        }
                    } else if (location.getResource() == 21) {
                        value += 115;
                        if (empire.getReligion().type.equals(WorldData.religions[9])) {
                            value += 175;
                        }
                    } else if (location.getResource() == 22) {
                        value += 115;
                        if (empire.getReligion().type.equals(WorldData.religions[9])) {
                            value += 175;
                        }
                    } else if (location.getResource() == 23) {
                        value += 75;
                    }
                }
            }
        }
        return value;
    }

    /* Returns true if population growth building was found and removed */
    private static boolean removePopulationBuilding(Data data, Empire empire, SettlementAI settlementData) {
        // Only type 80 buildings with PopulationGrowth and without CivilService qualify, so civil
        // service buildings are kept. The one with the lowest PopulationGrowth loses one unit and
        // is removed from the list at zero. Returns false when the settlement has no buildings or
        // none qualifies.
        boolean hasBuildings = settlementData.getSettlement().hasBuildings();
        Building bestBuilding = null;
        if (hasBuildings) {
            for (Building building : settlementData.getSettlement().getBuildings()) {
                if (building.getData().type == 80 && building.getData().abilities.containsKey("PopulationGrowth") && !building.getData().abilities.containsKey("CivilService")) {
                    if (bestBuilding == null) {
                        bestBuilding = building;
                    } else {
                        if (building.getData().abilities.get("PopulationGrowth") < bestBuilding.getData().abilities.get("PopulationGrowth")) {
                            bestBuilding = building;
                        }
                    }
                }
            }
        }
        if (bestBuilding != null) {
            bestBuilding.decreaseNumber();
            LogWriter.outputAI(empire, String.format("Settlement AI decide to demolish building type: %s.", bestBuilding.getData().name));
            if (bestBuilding.getNumber() == 0) {
                settlementData.getSettlement().getBuildings().remove(bestBuilding);
            }
            return true;
        }
        return false;
    }

    /* Return the the building type wanted factoring in current number and currently built buildings. */
    private static int wantedBuildingType(World world, AI ai, Data data, Empire empire, SettlementAI settlementData) {
        // Counts existing buildings per category: 10, 20, 50 and 80 always, and 30 only for
        // settlements with military capacity. maxBuilding is the total of those counts, not the
        // slot limit. Each category's target is maxBuilding times the governor's weight share for
        // it.
        Settlement settlement = settlementData.getSettlement();
        Map<Integer, Integer> wantedBuildingType = new HashMap<>();
        int maxBuilding = 0;
        boolean hasBuildings = settlement.hasBuildings();
        Integer type30 = 30;
        Integer type20 = 20;
        Integer type10 = 10;
        Integer type50 = 50;
        Integer type80 = 80;
        if (hasBuildings) {
            for (Building building : settlement.getBuildings()) {
                if (settlementData.isMilitaryCapacity()) {
                    if (building.getData().type == type10 || building.getData().type == type20 || building.getData().type == type30 ||
                            building.getData().type == type50 || building.getData().type == type80) {
                        if (wantedBuildingType.containsKey(building.getData().type)) {
                            wantedBuildingType.put(building.getData().type, wantedBuildingType.get(building.getData().type) + building.getNumber());
                        } else {
                            wantedBuildingType.put(building.getData().type, building.getNumber());
                        }
                        maxBuilding += building.getNumber();
                    }
                } else {
                    if (building.getData().type == type10 || building.getData().type == type20 || building.getData().type == type50 || building.getData().type == type80) {
                        if (wantedBuildingType.containsKey(building.getData().type)) {
                            wantedBuildingType.put(building.getData().type, wantedBuildingType.get(building.getData().type) + building.getNumber());
                        } else {
                            wantedBuildingType.put(building.getData().type, building.getNumber());
                        }
                        maxBuilding += building.getNumber();
                    }
                }
            }
        }

        boolean prioritizePop = false;
        // Category 80 is added to the candidates only when the pop ratio is below the expanding
        // willingness. Otherwise population buildings can't be drawn even if some are already
        // built.
        if (settlementData.getSettlement().getLog().getPopRatio() < ai.getPersonality().getValueExpandingWillingness()) {
            prioritizePop = true;
            LogWriter.outputAI(empire, String.format("Pop ratio: %.2f, expand willingness: %.2f. Settlement consider building type: %d.", settlementData.getSettlement().getLog().getPopRatio(), ai.getPersonality().getValueExpandingWillingness(), type80));
        }

        // Military settlements divide the governor weights by typeTotal and civilian ones by
        // typeTotalCivilian. The keys put into chances are the only categories this method can
        // return.
        Map<Integer, Double> chances = new HashMap<>();
        if (settlementData.isMilitaryCapacity()) {
            chances.put(type10, (double) maxBuilding * (settlementData.getGovernor().type10 / settlementData.getGovernor().typeTotal));
            chances.put(type20, (double) maxBuilding * (settlementData.getGovernor().type20 / settlementData.getGovernor().typeTotal));
            chances.put(type30, (double) maxBuilding * (settlementData.getGovernor().type30 / settlementData.getGovernor().typeTotal));
            chances.put(type50, (double) maxBuilding * (settlementData.getGovernor().type50 / settlementData.getGovernor().typeTotal));
            if (prioritizePop) {
                chances.put(type80, (double) maxBuilding * (settlementData.getGovernor().type80 / settlementData.getGovernor().typeTotal));
            }
        } else {
            chances.put(type10, (double) maxBuilding * (settlementData.getGovernor().type10 / settlementData.getGovernor().typeTotalCivilian));
            chances.put(type20, (double) maxBuilding * (settlementData.getGovernor().type20 / settlementData.getGovernor().typeTotalCivilian));
            chances.put(type50, (double) maxBuilding * (settlementData.getGovernor().type50 / settlementData.getGovernor().typeTotalCivilian));
            if (prioritizePop) {
                chances.put(type80, (double) maxBuilding * (settlementData.getGovernor().type80 / settlementData.getGovernor().typeTotalCivilian));
            }
        }

        // Adjust wanted type chance in relation to surplus or shortage currently built type.
        double totalAdjustment = 0;
        Map<Integer, Double> tempList = new HashMap<>();
        // A category's weight is 1 when nothing of it is built, otherwise the square of target
        // over built. With no buildings at all every weight is 1 and the draw is uniform. A
        // category with buildings but a target of 0 gets an infinite ratio and weight 0. For
        // example, targets 4 and 6 with 2 and 6 built give weights 4 and 1, an 80% chance for the
        // first.
        for (Map.Entry<Integer, Double> chance: chances.entrySet()) {
            double baseChance = chance.getValue();
            double modification = 1;
            if (wantedBuildingType.containsKey(chance.getKey())) {
                //  Examples
                //  (a) Modifier = 1 / ((builtBuilding / baseChance) ** 2)
                //  Target 15, status 5 => 1/((5/15) ** 2) = 9 (INCREASE)
                //  Target 15, status 10 => 1/((10/15) ** 2) 2.25 (INCREASE)
                //  Target 15, status 15 => 1/((15/15) ** 2) = 1 (NO CHANGE)
                //  Target 15, status 17 => 1/((17/15) ** 2) = 0.88 (REDUCE)
                //  Target 15, status 20 => 1/((20/15) ** 2) = 0.56 (REDUCE)

                double buildingRatio = (wantedBuildingType.get(chance.getKey()) / baseChance);
                modification = 1 / Math.pow(buildingRatio, 2);
            }
            tempList.put(chance.getKey(), modification);
            totalAdjustment += modification;
        }

        // Log details
        if (MainActivity.AppWorldMemory.simulation.getLog()) {
            // The detail lines are written only when simulation logging is on. Each shown
            // percentage is a weight over the total, the same share the draw uses.
            LogWriter.outputAI(empire, String.format("<b>Decide wanted building type - Settlement %s (id: %d, uid: %d)</b>", settlement.getName(), settlement.getId(), settlement.getUniqueId()));
            for (Map.Entry<Integer, Double> chance : chances.entrySet()) {
                int status = 0;
                if (wantedBuildingType.containsKey(chance.getKey())) {
                    status = wantedBuildingType.get(chance.getKey());
                }
                LogWriter.outputAI(empire, String.format("<i>Type: %d</i> - Currently built: %d, target: %.2f. Factor: %.2f gives chance: %.2f%%", chance.getKey(), status,
                        chances.get(chance.getKey()), tempList.get(chance.getKey()), tempList.get(chance.getKey()) / totalAdjustment * 100));
            }
        }

        // A uniform draw in [0, 1) is walked against the running sum of normalised weights in
        // HashMap order. The order changes which key each sub-range maps to, but not any key's
        // share. -1 comes back when every weight is 0, making the shares NaN, or when rounding
        // leaves the final sum below the draw.
        double value = Math.random();
        double addValue = 0;
        for (Map.Entry<Integer, Double> chance: tempList.entrySet()) {
            addValue += chance.getValue() / totalAdjustment;
            if (value <= addValue) {
                LogWriter.outputAI(empire, String.format("Settlement AI decide (dice: %.2f%%, chance: %.2f%%) to build a building of type: <b>%d</b>", value * 100, addValue * 100, chance.getKey()));
                return chance.getKey();
            }
        }
        LogWriter.outputAI(empire, String.format("Settlement AI could not decide what to build (dice: %.2f%%, return <b>%d</b>)", value * 100, -1));
        return -1;
    }

    /**
     * Type + 1, plus the type again from type 3 up: type 0 gives 1, type 2 gives 3, type 3 gives
     * 7, and type 4 gives 9.
     */
    private static int wantedCourthouses(SettlementAI settlementData) {
        int value = settlementData.getSettlement().getTypeInt() + 1;
        if (settlementData.getSettlement().getTypeInt() >= 3) {
            value += settlementData.getSettlement().getTypeInt();
        }
        return value;
    }

    public static int wantedGarrisonCompanies(World world, AI ai, SettlementAI settlementData) {
        // Settlement population bonus
        int populationBonus = SettlementMethods.getTotalPopulation(settlementData.getSettlement()) / 50000;
        // The cap means a type 0 settlement never gets a population bonus, however large it is.
        if (populationBonus > settlementData.getSettlement().getTypeInt()) {
            populationBonus = settlementData.getSettlement().getTypeInt();
        }

        // Calculate amount of wanted companies
        return SettlementData.garrison[settlementData.getSettlement().getTypeInt()] + ai.getPersonality().getValueGarrisonModifier() + WorldData.garrisonBonus[ai.getEmpire().getBonus()] + populationBonus;
    }

}
