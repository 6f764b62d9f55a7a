/*
 * Turns one AI empire's pending tasks into actions for the current turn. executeTasks walks the
 * AI's task list once, sends each task to a handler chosen by its integer code, and then empties
 * the list. Diplomatic messages and some army actions become Order objects, which are collected in
 * a map keyed by OrderKey and returned to the caller. Production queues, terrain projects,
 * garrisons and move sequences are written straight onto settlements, armies and fleets, and
 * governor recruitment also changes the treasury at once. Handlers read the AI's advisors,
 * objectives and governors and the empire's memory, and log each decision through LogWriter.
 */
package fate.of.nation.game.ai;

import fate.of.nation.game.ai.advisors.FinancialMethods;
import fate.of.nation.game.ai.advisors.MilitaryMethods;
import fate.of.nation.game.ai.objective.Objective;
import fate.of.nation.game.ai.pathfinder.PathfinderArmy;
import fate.of.nation.game.ai.pathfinder.PathfinderFleet;
import fate.of.nation.game.ai.settlement.SettlementAI;
import fate.of.nation.game.ai.settlement.SettlementAIMethods;
import fate.of.nation.game.process.construction.BuildData;
import fate.of.nation.game.process.construction.BuildOrders;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.process.orders.Order;
import fate.of.nation.game.process.orders.OrderBuildWatchtower;
import fate.of.nation.game.process.orders.OrderKey;
import fate.of.nation.game.process.orders.OrderPillageTerrain;
import fate.of.nation.game.process.orders.OrderSendMessage;
import fate.of.nation.game.process.orders.OrderSettleSector;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.Leader;
import fate.of.nation.game.world.empire.LeaderMethods;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.military.SquadronData;
import fate.of.nation.game.world.settlement.BuildingData;
import fate.of.nation.game.world.settlement.ProductionItem;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementData;
import fate.of.nation.game.world.settlement.SettlementMethods;
import fate.of.nation.game.world.settlement.TerrainProject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static helpers. Every handler receives the AI whose empire issues the action, and
 * most also receive the task, which carries inputs such as a target empire id, an army, a fleet, a
 * sector, a settlement AI or a plain value.
 */
public class TaskMethods {

    // Turns the AI's pending tasks into orders and production, then clears the task list
    public static Map<OrderKey, List<Order>> executeTasks(World world, Data data, AI ai) {
        // Written before the task check, so the heading appears in the empire log even on turns
        // with no tasks at all.
        LogWriter.outputEmpireUpdate(ai.getEmpire(), "<h3>Processing tasks:</h3>");
        // A fresh map for each call. Only handlers that build Order objects add to it, so a turn
        // whose tasks are all production, terrain or movement returns it empty.
        Map<OrderKey, List<Order>> newOrdersMap = new HashMap<>();

        // Tasks are handled in list order. A code with no branch below fails every test, does
        // nothing, and is still dropped when the list is cleared at the end.
        if (ai.hasTasks()) {
            for (Task t : ai.getTasks()) {
                // Each code is matched by equality, so the order of the branches does not change
                // which handler runs. Codes 0 and 1 both reach task_move and differ only in the
                // hold flag. Twelve building codes share task_constructBuilding, which reads the
                // code again to choose the ability it ranks.
                if (t.getTask() == 506) {
                    task_acceptAlliance(newOrdersMap, t, ai);
                }
                else if (t.getTask() == 513) {
                    task_acceptDemandVassal(newOrdersMap, t, ai);
                }
                else if (t.getTask() == 502) {
                    task_acceptNAP(newOrdersMap, t, ai);
                }
                else if (t.getTask() == 522) {
                    task_acceptPeace(newOrdersMap, t, ai);
                }
                else if (t.getTask() == 516) {
                    task_acceptRequestVassal(newOrdersMap, t, ai);
                }
                else if (t.getTask() == 508) {
                    task_breakAlliance(newOrdersMap, t, ai);
                }
                else if (t.getTask() == 504) {
                    task_breakNAP(newOrdersMap, t, ai);
                }
                else if (t.getTask() == 5) {
                    task_buildWatchtower(newOrdersMap, t, ai);
                }
                else if (t.getTask() == 2) {
                    task_enterCave(world, newOrdersMap, t, ai);
                }
                else if (t.getTask() == 520) {
                    task_declareWar(newOrdersMap, t, ai);
                }
                else if (t.getTask() == 124) {
                    // The construction handlers from here on replace a settlement's production
                    // queue directly and add nothing to the returned map.
                    task_constructArmy(data, t, ai);
                }
                else if (t.getTask() == 127) {
                    task_constructFleet(data, t, ai);
                }
                else if (t.getTask() == 125) {
                    task_constructEngineer(world, t, ai);
                }
                else if (t.getTask() == 116) {
                    task_constructFestival(data, t, ai);
                }
                else if (t.getTask() == 110 || t.getTask() == 111 ||
                        t.getTask() == 112 || t.getTask() == 113 ||
                        t.getTask() == 114 || t.getTask() == 126 ||
                        t.getTask() == 115 || t.getTask() == 117 ||
                        t.getTask() == 118 || t.getTask() == 130 ||
                        t.getTask() == 131 || t.getTask() == 132) {
                    task_constructBuilding(world, t, ai);
                }
                else if (t.getTask() == 129) {
                    task_constructResource(data, t, ai);
                }
                else if (t.getTask() == 121) {
                    task_constructScout(data, t, ai);
                }
                else if (t.getTask() == 120) {
                    task_constructSettler(world, t, ai);
                }
                else if (t.getTask() == 3) {
                    // Garrison merging can disband companies through BuildOrders.disband while
                    // this loop is still running.
                    task_Garrison(world, data, t, ai);
                }
                else if (t.getTask() == 101) {
                    task_growForest(t, ai);
                }
                else if (t.getTask() == 100) {
                    task_improveTerrain(world, newOrdersMap, t, ai);
                }
                else if (t.getTask() == 0) {
                    // Code 0 moves without a hold step; code 1 below calls the same handler with
                    // the hold flag set, which appends a 0 step for armies.
                    task_move(world, data, t, ai, false);
                }
                else if (t.getTask() == 7) {
                    task_moveOneSector(world, data, t, ai);
                }
                else if (t.getTask() == 9) {
                    // Code 9 moves every army of the matching objective along one shared path;
                    // code 8 below does the same but keeps only the first step.
                    task_moveMultipleArmies(world, data, t, ai, false);
                }
                else if (t.getTask() == 8) {
                    task_moveMultipleArmiesOneSector(world, data, t, ai);
                }
                else if (t.getTask() == 1) {
                    task_move(world, data, t, ai, true);
                }
                else if (t.getTask() == 6) {
                    task_pillage(newOrdersMap, t, ai);
                }
                else if (t.getTask() == 505) {
                    task_proposeAlliance(newOrdersMap, t, ai);
                }
                else if (t.getTask() == 501) {
                    task_proposeNAP(newOrdersMap, t, ai);
                }
                else if (t.getTask() == 521) {
                    task_proposePeace(newOrdersMap, t, ai);
                }
                else if (t.getTask() == 519) {
                    task_rebel(world, newOrdersMap, t, ai);
                }
                else if (t.getTask() == 128) {
                    // Governor recruitment takes its gold as soon as it runs, so two code 128
                    // tasks in one list each subtract their cost.
                    task_recruitGovernor(world, data, t, ai);
                }
                else if (t.getTask() == 507) {
                    task_rejectAlliance(world, newOrdersMap, t, ai);
                }
                else if (t.getTask() == 514) {
                    task_rejectDemandVassal(newOrdersMap, t, ai);
                }
                else if (t.getTask() == 503) {
                    task_rejectNAP(world, newOrdersMap, t, ai);
                }
                else if (t.getTask() == 523) {
                    task_rejectPeace(world, newOrdersMap, t, ai);
                }
                else if (t.getTask() == 517) {
                    task_rejectRequestVassal(newOrdersMap, t, ai);
                }
                else if (t.getTask() == 524) {
                    task_replyWarDeclaration(world, newOrdersMap, t, ai);
                }
                else if (t.getTask() == 512) {
                    task_requestDemandVassal(newOrdersMap, t, ai);
                }
                else if (t.getTask() == 509) {
                    task_sendDeclareFriendship(newOrdersMap, t, ai);
                }
                else if (t.getTask() == 500) {
                    task_sendGreeting(newOrdersMap, t, ai);
                }
                else if (t.getTask() == 515) {
                    task_surrender(newOrdersMap, t, ai);
                }
                else if (t.getTask() == 518) {
                    task_sendThankYou(world, newOrdersMap, t, ai);
                }
                else if (t.getTask() == 510) {
                    task_sendThreat(newOrdersMap, t, ai);
                }
                else if (t.getTask() == 4) {
                    task_settle(newOrdersMap, t, ai);
                }
            }
        }

        // The size is read before clearing, so the logged count equals the number of tasks seen in
        // this call, including any whose code no branch handled.
        LogWriter.outputAI(ai.getEmpire(), String.format("Number of removed tasks after processing: %d.", ai.getTasks().size()));
        // Clearing the list the AI holds means each task runs at most once. To repeat an action on
        // a later turn the AI has to add the task again.
        ai.getTasks().clear();
        return newOrdersMap;
    }

    /**
     * Each diplomatic handler follows this shape: build a message from this empire to the task's
     * target empire, then append it under the empire's own key. Acceptances pass 1 and 0 as the
     * last two arguments; the handler changes no diplomatic state itself and only queues the
     * message.
     */
    private static void task_acceptAlliance(Map<OrderKey, List<Order>> ordersMap, Task task, AI ai) {
        Order order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                String.format("We will be happy to accept your proposed alliance."), 1, 0);
        // The key uses the empire id twice with the kind Empire, so every message this empire
        // sends in a turn lands in one shared list instead of one list per recipient.
        OrderKey orderKey = new OrderKey(ai.getEmpire().getId(), "Empire", ai.getEmpire().getId());

        // Get-or-create on the map: the first order for a key creates its list, later ones append
        // to it, so several messages in one turn stay in task order.
        if (ordersMap.containsKey(orderKey)) {
            ordersMap.get(orderKey).add(order);
        } else {
            List<Order> orders = new ArrayList<>();
            orders.add(order);
            ordersMap.put(orderKey, orders);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Empire has accepted a proposed alliance from empire %d.", task.getTargetEmpire()));
    }

    /**
     * Answers a vassal demand with submission. Only the text and log line differ from
     * task_acceptAlliance; the fourth argument is again 1.
     */
    private static void task_acceptDemandVassal(Map<OrderKey, List<Order>> ordersMap, Task task, AI ai) {
        Order order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                String.format("You have won! We will submit to your will."), 1, 0);
        OrderKey orderKey = new OrderKey(ai.getEmpire().getId(), "Empire", ai.getEmpire().getId());

        if (ordersMap.containsKey(orderKey)) {
            ordersMap.get(orderKey).add(order);
        } else {
            List<Order> orders = new ArrayList<>();
            orders.add(order);
            ordersMap.put(orderKey, orders);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Empire has accepted the demand to become a vassal to empire %d.", task.getTargetEmpire()));
    }

    /**
     * Same message path as task_acceptAlliance, with NAP wording and the same fourth argument of
     * 1.
     */
    private static void task_acceptNAP(Map<OrderKey, List<Order>> ordersMap, Task task, AI ai) {
        Order order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                String.format("We will be happy to accept your proposed NAP."), 1, 0);
        OrderKey orderKey = new OrderKey(ai.getEmpire().getId(), "Empire", ai.getEmpire().getId());

        if (ordersMap.containsKey(orderKey)) {
            ordersMap.get(orderKey).add(order);
        } else {
            List<Order> orders = new ArrayList<>();
            orders.add(order);
            ordersMap.put(orderKey, orders);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Empire has accepted a proposed NAP from empire %d.", task.getTargetEmpire()));
    }

    /**
     * Accepts a peace treaty through the same message path; no war state is changed here.
     */
    private static void task_acceptPeace(Map<OrderKey, List<Order>> ordersMap, Task task, AI ai) {
        Order order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                String.format("We will accept a peace treaty. For now."), 1, 0);
        OrderKey orderKey = new OrderKey(ai.getEmpire().getId(), "Empire", ai.getEmpire().getId());

        if (ordersMap.containsKey(orderKey)) {
            ordersMap.get(orderKey).add(order);
        } else {
            List<Order> orders = new ArrayList<>();
            orders.add(order);
            ordersMap.put(orderKey, orders);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Empire has accepted a proposed peace treaty from empire %d.", task.getTargetEmpire()));
    }

    /**
     * Accepts becoming the overlord of the target empire. Only the text differs from the other
     * acceptances, which all pass 1 and 0.
     */
    private static void task_acceptRequestVassal(Map<OrderKey, List<Order>> ordersMap, Task task, AI ai) {
        Order order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                String.format("We will honour your request. Your cities will be a valueble addition to our mighty empire."),
                1, 0);
        OrderKey orderKey = new OrderKey(ai.getEmpire().getId(), "Empire", ai.getEmpire().getId());

        if (ordersMap.containsKey(orderKey)) {
            ordersMap.get(orderKey).add(order);
        } else {
            List<Order> orders = new ArrayList<>();
            orders.add(order);
            ordersMap.put(orderKey, orders);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Empire has accepted a request to become the overlord to empire %d.", task.getTargetEmpire()));
    }

    /**
     * Breaking an alliance passes 6 as the fourth argument, while breaking a NAP below passes 4.
     * Both send the same text, so that number is all that tells the two messages apart.
     */
    private static void task_breakAlliance(Map<OrderKey, List<Order>> ordersMap, Task task, AI ai) {
        Order order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                String.format("Bah! Prepare for war!", ai.getEmpire().getName()), 6, 0);
        OrderKey orderKey = new OrderKey(ai.getEmpire().getId(), "Empire", ai.getEmpire().getId());

        if (ordersMap.containsKey(orderKey)) {
            ordersMap.get(orderKey).add(order);
        } else {
            List<Order> orders = new ArrayList<>();
            orders.add(order);
            ordersMap.put(orderKey, orders);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Empire send a message to break the alliance with empire %d.", task.getTargetEmpire()));
    }

    /**
     * Same text as task_breakAlliance; only the fourth argument, 4 here, and the log line differ.
     */
    private static void task_breakNAP(Map<OrderKey, List<Order>> ordersMap, Task task, AI ai) {
        Order order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                String.format("Bah! Prepare for war!", ai.getEmpire().getName()), 4, 0);
        OrderKey orderKey = new OrderKey(ai.getEmpire().getId(), "Empire", ai.getEmpire().getId());

        if (ordersMap.containsKey(orderKey)) {
            ordersMap.get(orderKey).add(order);
        } else {
            List<Order> orders = new ArrayList<>();
            orders.add(order);
            ordersMap.put(orderKey, orders);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Empire send a message to break NAP with empire %d.", task.getTargetEmpire()));
    }

    /**
     * Army orders are keyed by the army's id with the kind Army, so watchtower, pillage and settle
     * orders for the same army in one turn share one list. The task must carry an army, since its
     * id is read for both the order and the key.
     */
    private static void task_buildWatchtower(Map<OrderKey, List<Order>> ordersMap, Task task, AI ai) {
        Order order = new OrderBuildWatchtower(ai.getEmpire().getId(), task.getArmy().getId());
        OrderKey orderKey = new OrderKey(ai.getEmpire().getId(), "Army", task.getArmy().getId());

        if (ordersMap.containsKey(orderKey)) {
            ordersMap.get(orderKey).add(order);
        } else {
            List<Order> orders = new ArrayList<>();
            orders.add(order);
            ordersMap.put(orderKey, orders);
        }
        // The sector is read from the army itself, so the watchtower is logged for wherever the
        // army stands when the task runs.
        LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d) has received orders to build a watchtower at sector %s.", task.getArmy().getName(), task.getArmy().getId(), task.getArmy().getSector()));
    }

    /**
     * Picks one company design for the settlement and replaces its company queue with it. The
     * advisor's preferred design for the requested company type is tried first. It is dropped when
     * it needs recruits of a race the settlement does not have enough of, and a militia or forced
     * militia of a race that does have recruits is chosen in its place.
     */
    private static void task_constructArmy(Data data, Task task, AI ai) {
        Settlement settlement = task.getSettlementAI().getSettlement();
        CompanyData companyData = null;
        boolean noRecruitsPopulation = false;
        boolean noRecruitsPopulationAlt = false;
        int forcedMilitiaRace = -1;

        // True when the settlement holds at least 500 recruits of the empire's own race; 499
        // leaves it false.
        if (SettlementMethods.getRecruitsOfRace(settlement, ai.getEmpire().getRace().race) >= 500) {
            noRecruitsPopulation = true;
        }
        // Only an empire of race 4 counts race 5 recruits as a second pool, with the same 500
        // threshold.
        if (ai.getEmpire().getRace().race == 4 && SettlementMethods.getRecruitsOfRace(settlement, 5) >= 500) {
            noRecruitsPopulationAlt = true;
        }
        // Forced militia is considered only when neither pool reaches 500. getLargestRecruit
        // supplies the race index used later to build the forced militia key.
        if (!noRecruitsPopulation && !noRecruitsPopulationAlt) {
            forcedMilitiaRace = SettlementMethods.getLargestRecruit(settlement);
        }

        int companyId;
        // Company types 2 to 9 map to the matching advisor ids. Any other value, including 1 or 0,
        // falls back to getMelee_AttackId.
        if (task.getCompanyType() == 2) {
            companyId = ai.getMilitaryAdvisor().getMelee_DefendId();
        } else if (task.getCompanyType() == 3) {
            companyId = ai.getMilitaryAdvisor().getArchersId();
        } else if (task.getCompanyType() == 4) {
            companyId = ai.getMilitaryAdvisor().getCavalryId();
        } else if (task.getCompanyType() == 5) {
            companyId = ai.getMilitaryAdvisor().getFlyingId();
        } else if (task.getCompanyType() == 6) {
            companyId = ai.getMilitaryAdvisor().getUnlivingId();
        } else if (task.getCompanyType() == 7) {
            companyId = ai.getMilitaryAdvisor().getMelee_GarrisonId();
        } else if (task.getCompanyType() == 8) {
            companyId = ai.getMilitaryAdvisor().getMelee_SkirmishId();
        } else if (task.getCompanyType() == 9) {
            companyId = ai.getMilitaryAdvisor().getUnlivingId2();
        } else {
            companyId = ai.getMilitaryAdvisor().getMelee_AttackId();
        }

        // If no company ID was found, use melee company instead
        if (companyId == -1) {
            // If the attack id is also -1, companyId stays -1, the design search below is skipped,
            // and only the militia fallbacks can pick a company.
            companyId = ai.getMilitaryAdvisor().getMelee_AttackId();
        }

        // Scans the designs the empire remembers. If several share the id, the last one in the
        // list wins because the loop does not stop at the first match.
        if (companyId > -1) {
            for (CompanyData cd : ai.getEmpire().getMemory().getCompanyData()) {
                if (companyId > -1 && cd.id == companyId) {
                    companyData = cd;
                }
            }
        }
        // Drops the advisor's design when its recruits are short: a race 5 design for a race 4
        // empire without 500 race 5 recruits, or an own-race design without 500 own recruits. A
        // design of any other race is kept whatever the recruit counts are.
        if (companyData != null && companyData.race == 5 &&
                ai.getEmpire().getRace().race == 4 && !noRecruitsPopulationAlt) {
            companyData = null;
        } else if (companyData != null && companyData.race == ai.getEmpire().getRace().race && !noRecruitsPopulation) {
            companyData = null;
        }

        // Select militia if none of the default company types was available
        if (companyData == null && noRecruitsPopulationAlt && ai.getEmpire().getRace().race == 4) {
            // Example: a race 4 empire with 300 own and 700 race 5 recruits sets only the alt
            // flag. An own-race advisor design was dropped above, forcedMilitiaRace stayed -1, and
            // the race 5 militia is chosen here.
            companyData = data.getCompanyData().get(WorldData.race[5] + ",Militia");
        } else if (companyData == null && noRecruitsPopulation) {
            // When both pools reach 500 for a race 4 empire, the race 5 militia above is tried
            // first, so the own-race militia is reached only if that lookup returned null.
            companyData = data.getCompanyData().get(WorldData.race[ai.getEmpire().getRace().race] + ",Militia");
        }

        // Fall back to forced militia of the race with the most recruits
        if (companyData == null && forcedMilitiaRace != -1) {
            // Keys are built from WorldData.race names. A key with no entry in the data leaves
            // companyData null, and the settlement then gets no new company.
            companyData = data.getCompanyData().get("All,Forced militia " + WorldData.race[forcedMilitiaRace]);
        }

        // Logged for every call, whether or not a company is found below.
        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Construct army company - Settlement %s (id: %d, uid: %d)</b>", settlement.getName(), settlement.getId(), settlement.getUniqueId()));

        // With no design found, the company queue is left exactly as it was.
        if (companyData != null) {
            List<ProductionItem> queue = new ArrayList<>();
            // The -1 third argument is passed unchanged to ProductionItem, as in every queue built
            // in this file.
            queue.add(new ProductionItem(companyData.race, companyData.type, -1));
            // Replaces whatever was queued with this single item, so any earlier company order in
            // the settlement is discarded.
            settlement.setCompanyQueue(queue);
            // The strength in the log is the literal 500, not a value read from the chosen design.
            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement has received order to construct a %s (strength: %d, race: %s) company.", companyData.type, 500, companyData.race));
        } else {
            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement could not find a company type to build. No production started."));
        }
    }

    /**
     * Chooses the building whose ability for the task code is largest among the types
     * SettlementAIMethods.getBuildingTypes allows for this settlement, and replaces the
     * settlement's building queue with it. A building without the ability key for its code is
     * never picked. Comparisons are strict, so on equal values the earlier building in the list is
     * kept.
     */
    private static void task_constructBuilding(World world, Task task, AI ai) {
        Settlement settlement = task.getSettlementAI().getSettlement();
        // Used only by the coastal branch of code 110, where MaxPop and fishing scores are
        // compared on this one scale.
        double candidateValue = 0;
        BuildingData selectedBuilding = null;
        // Every code branch below draws from this same list, so a building the settlement cannot
        // build never appears as a candidate.
        List<BuildingData> buildingDataList = SettlementAIMethods.getBuildingTypes(ai.getEmpire(), settlement);

        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Construct building - Settlement %s (id: %d, uid: %d)</b>", settlement.getName(), settlement.getId(), settlement.getUniqueId()));

        if (task.getTask() == 110) {
            // Coastal settlements also weigh fishing buildings by the number of
            // ocean/sea tiles in sight
            if (task.getSettlementAI().isCoastal()) {
                // Reads the map for the settlement's own level, so tiles on other levels never
                // count.
                Sector sector = settlement.getSector();
                Map<Sector, Location> map = world.getMaps().get(settlement.getLevel());
                // The scan covers a square of side 2 times sight plus 1 centred on the settlement,
                // its own square included; with a sight of 2 that is 25 squares. Squares with no
                // entry in the map are skipped.
                int valueLimit = SettlementData.sight[settlement.getTypeInt()];
                int oceanTiles = 0;

                for (int map_x = sector.getX() - valueLimit; map_x <= sector.getX() + valueLimit; map_x++) {
                    for (int map_y = sector.getY() - valueLimit; map_y <= sector.getY() + valueLimit; map_y++) {
                        Location location = map.get(new Sector(map_x, map_y));

                        // Counts the locations whose data id is 10 or 11; the count is the fishing
                        // multiplier below.
                        if (location != null && (location.getData().id == 10 || location.getData().id == 11)) {
                            oceanTiles++;
                        }
                    }
                }
                // MaxPop and fishing scores share candidateValue, so a MaxPop building is compared
                // with the best fishing score so far and the other way round. Example: MaxPop 200
                // against Fishing 10 with 25 counted tiles scores 250, so the fishing building
                // wins. A building with both keys is scored by MaxPop alone because of the
                // else-if.
                for (BuildingData bd : buildingDataList) {
                    if (bd.abilities.containsKey("MaxPop")) {
                        if (selectedBuilding == null) {
                            candidateValue = bd.abilities.get("MaxPop");
                        }
                        else if (bd.abilities.get("MaxPop") > candidateValue) {
                            candidateValue = bd.abilities.get("MaxPop");
                        }
                        else {
                            // A building that does not beat the current score is skipped, so
                            // selectedBuilding keeps the best one seen so far.
                            continue;
                        }
                        selectedBuilding = bd;
                    }
                    else if (bd.abilities.containsKey("Fishing")) {
                        if (selectedBuilding == null) {
                            candidateValue = bd.abilities.get("Fishing") * oceanTiles;
                        }
                        else if (bd.abilities.get("Fishing") * oceanTiles > candidateValue) {
                            candidateValue = bd.abilities.get("Fishing") * oceanTiles;
                        }
                        else {
                            continue;
                        }
                        selectedBuilding = bd;
                    }
                }
            }
            else {
                // Inland settlements rank by MaxPop only; fishing buildings are never picked here.
                for (BuildingData bd : buildingDataList) {
                    if (bd.abilities.containsKey("MaxPop") && (selectedBuilding == null || bd.abilities.get("MaxPop") > selectedBuilding.abilities.get("MaxPop"))) {
                        selectedBuilding = bd;
                    }
                }
            }
        }
        else if (task.getTask() == 111) {
            for (BuildingData bd : buildingDataList) {
                // Each remaining code follows the same pattern: keep the building with the largest
                // value of one ability key, with the first building taking the slot when nothing
                // is selected yet.
                if (bd.abilities.containsKey("Wall") && (selectedBuilding == null || bd.abilities.get("Wall") > selectedBuilding.abilities.get("Wall"))) {
                    selectedBuilding = bd;
                }
            }
        }
        else if (task.getTask() == 112) {
            for (BuildingData bd : buildingDataList) {
                if (bd.abilities.containsKey("Taxes") && (selectedBuilding == null || bd.abilities.get("Taxes") > selectedBuilding.abilities.get("Taxes"))) {
                    selectedBuilding = bd;
                }
            }
        }
        else if (task.getTask() == 113) {
            for (BuildingData bd : buildingDataList) {
                if (bd.abilities.containsKey("Research") && (selectedBuilding == null || bd.abilities.get("Research") > selectedBuilding.abilities.get("Research"))) {
                    selectedBuilding = bd;
                }
            }
        }
        else if (task.getTask() == 114) {
            for (BuildingData bd : buildingDataList) {
                // The first building with any of Barracks, Recruit or General is taken. A later
                // one replaces it only when both share Recruit or both share Barracks and its
                // value is larger. A building with General alone can be picked only as the first
                // match and never displaces an earlier pick.
                if ((bd.abilities.containsKey("Barracks") || bd.abilities.containsKey("Recruit") || bd.abilities.containsKey("General"))
                        && (selectedBuilding == null ||
                            (selectedBuilding.abilities.containsKey("Recruit") && bd.abilities.containsKey("Recruit") && bd.abilities.get("Recruit") > selectedBuilding.abilities.get("Recruit")) ||
                            (selectedBuilding.abilities.containsKey("Barracks") && bd.abilities.containsKey("Barracks") && bd.abilities.get("Barracks") > selectedBuilding.abilities.get("Barracks")))) {
                    selectedBuilding = bd;
                }
            }
        }
        else if (task.getTask() == 126) {
            for (BuildingData bd : buildingDataList) {
                if (bd.abilities.containsKey("Shipyard") && (selectedBuilding == null || bd.abilities.get("Shipyard") > selectedBuilding.abilities.get("Shipyard"))) {
                    selectedBuilding = bd;
                }
            }
        }
        else if (task.getTask() == 115) {
            for (BuildingData bd : buildingDataList) {
                if (bd.abilities.containsKey("PopulationGrowth") && (selectedBuilding == null || bd.abilities.get("PopulationGrowth") > selectedBuilding.abilities.get("PopulationGrowth"))) {
                    selectedBuilding = bd;
                }
            }
        }
        else if (task.getTask() == 117) {
            for (BuildingData bd : buildingDataList) {
                if (bd.abilities.containsKey("WeeklyLoyalty") && (selectedBuilding == null || bd.abilities.get("WeeklyLoyalty") > selectedBuilding.abilities.get("WeeklyLoyalty"))) {
                    selectedBuilding = bd;
                }
            }
        }
        else if (task.getTask() == 118) {
            for (BuildingData bd : buildingDataList) {
                // Only negative Corruption values count, and the most negative wins: -10 replaces
                // -5, while 0 or any positive value is ignored.
                if (bd.abilities.containsKey("Corruption") && bd.abilities.get("Corruption") < 0 && (selectedBuilding == null || bd.abilities.get("Corruption") < selectedBuilding.abilities.get("Corruption"))) {
                    selectedBuilding = bd;
                }
            }
        }
        else if (task.getTask() == 130) {
            for (BuildingData bd : buildingDataList) {
                if (bd.abilities.containsKey("CivilService") && (selectedBuilding == null || bd.abilities.get("CivilService") > selectedBuilding.abilities.get("CivilService"))) {
                    selectedBuilding = bd;
                }
            }
        }
        else if (task.getTask() == 131) {
            for (BuildingData bd : buildingDataList) {
                if (bd.abilities.containsKey("Construction") && (selectedBuilding == null || bd.abilities.get("Construction") > selectedBuilding.abilities.get("Construction"))) {
                    selectedBuilding = bd;
                }
            }
        }
        else if (task.getTask() == 132) {
            for (BuildingData bd : buildingDataList) {
                // Faith is ranked only among buildings of type 110; a Faith building of any other
                // type is never picked.
                if (bd.type == 110) {
                    if (bd.abilities.containsKey("Faith") && (selectedBuilding == null || bd.abilities.get("Faith") > selectedBuilding.abilities.get("Faith"))) {
                        selectedBuilding = bd;
                    }
                }
            }
        }

        // With no match, the building queue is left untouched and only the failure is logged.
        if (selectedBuilding != null) {
            List<ProductionItem> queue = new ArrayList<>();
            queue.add(new ProductionItem(selectedBuilding.race, selectedBuilding.name, -1));
            // Replaces the building queue with a one-item list, so any building already queued is
            // dropped.
            settlement.setBuildingQueue(queue);
            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement has received order to construct a %s (%d) building.",
                    selectedBuilding.name, selectedBuilding.id));
        } else {
            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement has not received order to construct a building."));
        }
    }

    /**
     * Queues one engineer-type company for the race the task asks for. An own-race request, or a
     * race 5 request from a race 4 empire, yields an Engineer of that race. Any other race yields
     * a race 0 item whose type name is the race's WorldData name followed by labour squad.
     */
    private static void task_constructEngineer(World world, Task task, AI ai) {
        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Construct engineer - Settlement %s (id: %d, uid: %d)</b>", task.getSettlementAI().getSettlement().getName(), task.getSettlementAI().getSettlement().getId(), task.getSettlementAI().getSettlement().getUniqueId()));
        List<ProductionItem> queue = new ArrayList<>();
        String typeName = "Engineer";

        if (ai.getEmpire().getRace().race == task.getRace()) {
            queue.add(new ProductionItem(task.getRace(), typeName, -1));
        }
        else if (ai.getEmpire().getRace().race == 4 && task.getRace() == 5) {
            queue.add(new ProductionItem(task.getRace(), typeName, -1));
        }
        else if (ai.getEmpire().getRace().race != task.getRace()) {
            // This branch is reached only when the first test has failed, so its condition always
            // holds there and the queue always ends with exactly one item.
            typeName = WorldData.race[task.getRace()] + " labour squad";
            queue.add(new ProductionItem(0, typeName, -1));
        }
        task.getSettlementAI().getSettlement().setCompanyQueue(queue);
        // The strength logged is the empire race's companySize, and the race logged is the
        // requested race, not the race put into the queue.
        LogWriter.outputAI(ai.getEmpire(), String.format("Settlement has received order to construct a %s (strength: %d, race: %s) company.", typeName, ai.getEmpire().getRace().companySize, WorldData.race[task.getRace()]));
    }

    /**
     * Always queues building 3050 from the data, whatever the settlement already has or is
     * building. The data must hold that id, since the building's race and name are read without a
     * null check.
     */
    private static void task_constructFestival(Data data, Task task, AI ai) {
        Settlement settlement = task.getSettlementAI().getSettlement();
        // Looked up by numeric id, unlike the company lookups, which use string keys.
        BuildingData building = data.getBuildingData().get(3050);

        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Construct building - Settlement %s (id: %d, uid: %d)</b>", settlement.getName(), settlement.getId(), settlement.getUniqueId()));

        List<ProductionItem> queue = new ArrayList<>();
        queue.add(new ProductionItem(building.race, building.name, -1));
        settlement.setBuildingQueue(queue);
        LogWriter.outputAI(ai.getEmpire(), String.format("Settlement has received order to construct a %s (%d) building.",
                building.name, building.id));
    }

    /**
     * The design choice is left to MilitaryMethods.findBestSquadronDesign with the task's squadron
     * type. A null result starts no production and leaves the squadron queue as it was.
     */
    private static void task_constructFleet(Data data, Task task, AI ai) {
        Settlement settlement = task.getSettlementAI().getSettlement();
        SquadronData candidateData = MilitaryMethods.findBestSquadronDesign(data, ai, task.getSquadronType());

        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Construct fleet squadron - Settlement %s (id: %d, uid: %d)</b>", settlement.getName(), settlement.getId(), settlement.getUniqueId()));

        if (candidateData != null) {
            List<ProductionItem> queue = new ArrayList<>();
            // The queue item uses the design's own race, which may differ from the empire's race.
            queue.add(new ProductionItem(candidateData.race, candidateData.type, -1));
            settlement.setSquadronQueue(queue);
            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement has received order to construct a %s (ships: %d, race: %s) squadron.",
                    candidateData.type, candidateData.ships, WorldData.race[candidateData.race]));
        } else {
            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement could not find a squadron type to build. No production started."));
        }
    }

    /**
     * Maps the task value to a fixed building id: 20 to 7500, 10 to 1500, 11 to 1510.
     */
    private static void task_constructResource(Data data, Task task, AI ai) {
        Settlement settlement = task.getSettlementAI().getSettlement();
        BuildingData building = null;

        if (task.getValue() == 20) {
            building = data.getBuildingData().get(7500);
        }
        else if (task.getValue() == 10) {
            building = data.getBuildingData().get(1500);
        }
        else if (task.getValue() == 11) {
            building = data.getBuildingData().get(1510);
        }
        // Any other task value, or an id missing from the data, leaves building null, logs a
        // failure and leaves the building queue as it was.
        if (building != null) {
            LogWriter.outputAI(ai.getEmpire(), String.format("<b>Construct building - Settlement %s (id: %d, uid: %d)</b>", settlement.getName(), settlement.getId(), settlement.getUniqueId()));

            List<ProductionItem> queue = new ArrayList<>();
            queue.add(new ProductionItem(building.race, building.name, -1));
            settlement.setBuildingQueue(queue);
            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement has received order to construct a %s (%d) building.",
                    building.name, building.id));
        } else {
            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement failed to order to construct a resource (type: %d) building.", task.getValue()));
        }
    }

    /**
     * Chooses a scout company and queues it only if FinancialMethods.affordNewScout accepts its
     * type. A flying scout id is preferred over a ground scout id. With neither, a plain Scout is
     * built of race 5 for a race 4 empire and of the empire's own race otherwise.
     */
    private static void task_constructScout(Data data, Task task, AI ai) {
        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Construct scout - Settlement %s (id: %d, uid: %d)</b>", task.getSettlementAI().getSettlement().getName(), task.getSettlementAI().getSettlement().getId(), task.getSettlementAI().getSettlement().getUniqueId()));
        List<ProductionItem> queue = new ArrayList<>();
        int companyId = ai.getMilitaryAdvisor().getScoutId();
        // The default race is 5 and the strength 50, which appears only in the log text. race
        // stays -1 only while type is empty, and that case ends in the last branch below, which
        // never indexes WorldData.race.
        int race = 5;
        int strength = 50;
        String type = "Scout";

        // companyId holds the same value as getScoutId(), so this test and the next differ only by
        // the empire race check.
        if (companyId == -1 && ai.getMilitaryAdvisor().getScoutFlyingId() == -1 && ai.getEmpire().getRace().race == 4) {
            queue.add(new ProductionItem(5, "Scout", -1));
            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement has received order to construct a %s (strength: %d, race: %s) company.",
                    "Scout", strength, WorldData.race[ai.getEmpire().getRace().race]));
        }
        else if (ai.getMilitaryAdvisor().getScoutId() == -1 && ai.getMilitaryAdvisor().getScoutFlyingId() == -1) {
            // The race is overwritten here so the later log and affordability messages name the
            // empire's own race.
            queue.add(new ProductionItem(ai.getEmpire().getRace().race, "Scout", -1));
            race = ai.getEmpire().getRace().race;
            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement has received order to construct a %s (strength: %d, race: %s) company.",
                    "Scout", strength, WorldData.race[ai.getEmpire().getRace().race]));
        }
        else if (ai.getMilitaryAdvisor().getScoutFlyingId() != -1) {
            // Reached whenever a flying scout id is set, even when a ground scout id is also set.
            type = "";
            race = -1;

            // If no remembered design has the id, type stays empty and the last branch reports
            // that no scout type was found. If several designs match, each adds a queue item and
            // the last one sets type and race.
            for (CompanyData cd : ai.getEmpire().getMemory().getCompanyData()) {
                if (cd.id == ai.getMilitaryAdvisor().getScoutFlyingId()) {
                    queue.add(new ProductionItem(cd.race, cd.type, -1));
                    type = cd.type;
                    race = cd.race;
                    LogWriter.outputAI(ai.getEmpire(), String.format("Settlement has received order to construct a %s (id: %d, strength: %d, race: %s) company.",
                            cd.type, cd.id, strength, cd.race));
                }
            }
        }
        else {
            // Reached only when the ground scout id is set and the flying id is -1; the lookup
            // works like the flying one above.
            type = "";
            race = -1;

            for (CompanyData cd : ai.getEmpire().getMemory().getCompanyData()) {
                if (cd.id == ai.getMilitaryAdvisor().getScoutId()) {
                    queue.add(new ProductionItem(cd.race, cd.type, -1));
                    type = cd.type;
                    race = cd.race;
                    LogWriter.outputAI(ai.getEmpire(), String.format("Settlement has received order to construct a %s (id: %d, strength: %d, race: %s) company.",
                            cd.type, cd.id, strength, cd.race));
                }
            }
        }
        // The queue is applied only here, after the affordability check, so an unaffordable scout
        // leaves the company queue unchanged.
        if (!type.equals("") && FinancialMethods.affordNewScout(ai, data, type)) {
            task.getSettlementAI().getSettlement().setCompanyQueue(queue);
            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement has received order to construct a %s (strength: %d, race: %s) company.",
                    type, strength, WorldData.race[race]));
        }
        else if (!type.equals("")) {
            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement could not afford to start construction of a %s (strength: %d, race: %s) company.",
                    type, strength, WorldData.race[race]));
        }
        else {
            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement could not start construction of a scout since no scout type could be found."));
        }
    }

    /**
     * Mirrors task_constructEngineer with Settler as the type name. An own-race request, or race 5
     * for a race 4 empire, gives a Settler of the task race; any other race gives a race 0 labour
     * squad named after that race.
     */
    private static void task_constructSettler(World world, Task task, AI ai) {
        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Construct settler - Settlement %s (id: %d, uid: %d)</b>", task.getSettlementAI().getSettlement().getName(), task.getSettlementAI().getSettlement().getId(), task.getSettlementAI().getSettlement().getUniqueId()));
        List<ProductionItem> queue = new ArrayList<>();
        String typeName = "Settler";

        if (ai.getEmpire().getRace().race == task.getRace()) {
            queue.add(new ProductionItem(task.getRace(), typeName, -1));
        }
        else if (ai.getEmpire().getRace().race == 4 && task.getRace() == 5) {
            queue.add(new ProductionItem(task.getRace(), typeName, -1));
        }
        else {
            // The final else makes sure the queue always gets exactly one item before it replaces
            // the company queue.
            typeName = WorldData.race[task.getRace()] + " labour squad";
            queue.add(new ProductionItem(0, typeName, -1));
        }
        task.getSettlementAI().getSettlement().setCompanyQueue(queue);
        // The strength in the log is the literal 500, while task_constructEngineer logs the race's
        // companySize.
        LogWriter.outputAI(ai.getEmpire(), String.format("Settlement has received order to construct a %s (strength: %d, race: %s) company.", typeName, 500, WorldData.race[task.getRace()]));
    }

    /**
     * Passes 13 as the fourth argument. No war state is changed here; only the message is queued.
     */
    private static void task_declareWar(Map<OrderKey, List<Order>> ordersMap, Task task, AI ai) {
        Order order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                String.format("The days of peace are over. My armies will crush you on the battlefield!", ai.getEmpire().getName()),
                13, 0);
        OrderKey orderKey = new OrderKey(ai.getEmpire().getId(), "Empire", ai.getEmpire().getId());

        if (ordersMap.containsKey(orderKey)) {
            ordersMap.get(orderKey).add(order);
        } else {
            List<Order> orders = new ArrayList<>();
            orders.add(order);
            ordersMap.put(orderKey, orders);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Empire send a message to declare war against empire %d.", task.getTargetEmpire()));
    }

    /**
     * Issues no Order; the army's own move sequence is set directly.
     */
    private static void task_enterCave(World world, Map<OrderKey, List<Order>> ordersMap, Task task, AI ai) {
        // An army with no move points, or a task without an army, is left unchanged and nothing is
        // logged.
        if (task.getArmy() != null && task.getArmy().getMovePoints() > 0) {
            // The sequence is the single string 0, replacing any sequence the army already had.
            task.getArmy().setMoveSequence("0");
            LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d) has received orders to enter cave opening.", task.getArmy().getName(), task.getArmy().getId()));
        }
    }

    // Merges the task's army into the garrison of the settlement it stands in, or makes it
    // that garrison. Surplus companies are disbanded.
    private static void task_Garrison(World world, Data data, Task task, AI ai) {
        // The handler acts only for code 3, and code 3 is the only code executeTasks sends here,
        // so the test always passes when called from there.
        if (task.getTask() == 3) {
            Army garrison = null;
            SettlementAI startupColony = null;

            // The first governed settlement on the army's sector and level wins. The loop stops
            // there even if that settlement has no garrison yet, so later matches are never
            // checked.
            for (SettlementAI sai : ai.getGovernors()) {
                if (task.getArmy().getSector().equals(sai.getSettlement().getSector()) &&
                        task.getArmy().getLevel() == sai.getSettlement().getLevel()) {
                    garrison = sai.getGarrison();
                    startupColony = sai;
                    break;
                }
            }
            // An existing garrison absorbs all of the task army's companies, and the task army is
            // given an empty list before trimming starts.
            if (garrison != null) {
                Army oldPopsGarrison = task.getArmy();
                garrison.getCompanies().addAll(oldPopsGarrison.getCompanies());
                oldPopsGarrison.setCompanies(new ArrayList<>());

                // wantedGarrisonCompanies is called again on every pass. Example: a garrison of 3
                // plus an army of 4 makes 7; with 5 wanted, two passes move the companies with the
                // lowest data ids back to the task army.
                while (garrison.getCompanies().size() > SettlementAIMethods.wantedGarrisonCompanies(world, ai, startupColony)) {
                    Company discard = null;

                    for (Company comp : garrison.getCompanies()) {
                        // The company whose CompanyData id is lowest is moved out first. On equal
                        // ids the earlier company stays the pick, because the test is strict.
                        if (discard == null || comp.getData().id < discard.getData().id) {
                            discard = comp;
                        }
                    }
                    // discard is null only when the garrison's company list is empty.
                    if (discard != null) {
                        garrison.getCompanies().remove(discard);
                        oldPopsGarrison.getCompanies().add(discard);
                    }
                }
                // Reads startupColony without a check; it is set whenever garrison is non-null,
                // because both are assigned in the same loop pass.
                LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d) now has %d companies garrisoned in settlement %d.",
                        garrison.getName(), garrison.getId(), garrison.getCompanies().size(), startupColony.getSettlement().getUniqueId()));

                // Disband companies that are no longer needed in the garrison
                if (oldPopsGarrison.getCompanies().size() > 0) {
                    LogWriter.outputAI(ai.getEmpire(), String.format("Disbanding obsolete garrison companies."));
                    // Only the companies moved back to the task army are disbanded. The null last
                    // argument is passed to BuildOrders.disband unchanged.
                    BuildOrders.disband(world, data, ai.getEmpire(), oldPopsGarrison, null);
                }
            }
            else if (startupColony != null) {
                // With no garrison in place, the task army itself becomes the garrison and is not
                // trimmed against the wanted count.
                startupColony.setGarrison(task.getArmy());
                LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d) has become a garrison for settlement %d.",
                        task.getArmy().getName(), task.getArmy().getId(), startupColony.getSettlement().getUniqueId()));
            }
        }
    }

    /**
     * Replaces the settlement's terrain project with kind 4 on the task's target sector, at the
     * settlement's level, with -1 as the last argument.
     */
    private static void task_growForest(Task task, AI ai) {
        Settlement settlement = task.getSettlementAI().getSettlement();
        Sector targetSector = task.getTargetSector();

        settlement.setTerrainProject(new TerrainProject(4, targetSector, task.getSettlementAI().getSettlement().getLevel(), -1));
        // The 2500 gold figure appears only in the log text.
        LogWriter.outputAI(ai.getEmpire(), String.format("Settlement has received order to grow a forest in sector %s for %d gold.", targetSector, 2500));
    }

    /**
     * Scans every square within sight range of the settlement and scores each improvable one by
     * population gained per gold for its next farming level. It then sets a kind 1 terrain project
     * on the best one. Only squares with a positive cost no higher than task.getAllowedCost()
     * compete. The highest gain per gold wins, and among squares with equal gain the nearer one is
     * preferred.
     */
    private static void task_improveTerrain(World world, Map<OrderKey, List<Order>> ordersMap, Task task, AI ai) {
        Settlement s = task.getSettlementAI().getSettlement();
        int farmRange = SettlementData.sight[s.getTypeInt()];
        Sector sector = s.getSector();
        Map<Sector, Location> map = world.getMaps().get(s.getLevel());
        // -1 marks that no candidate has been found yet; the first affordable square replaces it
        // whatever its value.
        double candidateValue = -1;
        int candidateGain = -1;
        Sector selectedSector = null;

        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Improve terrain - Settlement %s (id: %d, uid: %d)</b>", s.getName(), s.getId(), s.getUniqueId()));

        // Same square scan as the fishing count in task_constructBuilding: side 2 times sight plus
        // 1, centred on the settlement.
        for (int map_x = sector.getX() - farmRange; map_x <= sector.getX() + farmRange; map_x++) {
            for (int map_y = sector.getY() - farmRange; map_y <= sector.getY() + farmRange; map_y++) {
                // A square missing from the map fails the first test below and keeps cost and gain
                // at -1.
                Location location = map.get(new Sector(map_x, map_y));
                int improveCost = -1;
                int terrainGain = -1;

                // Figure out if this sector can be improved further
                if (location != null && MapMethods.lineOfSight(world, ai.getEmpire().getId(), sector, new Sector(map_x, map_y), s.getLevel(), false) &&
                        !location.getData().type.equals("Ocean") &&
                        !location.getData().type.equals("Sea") &&
                        !location.getData().type.equals("Deep Forest") &&
                        !location.getData().type.equals("Forest Swamp") &&
                        !location.getData().type.equals("Swamp") &&
                        !location.getData().type.equals("High Mountains") &&
                        !location.getData().type.equals("Desert") &&
                        !location.getData().type.equals("Tunnelled Corridors") &&
                        !location.getData().type.equals("Tiny Tunnelled Corridors") &&
                        !location.getData().type.equals("Soft Rock") &&
                        !location.getData().type.equals("Solid Rock")) {
                    // Resource 1 doubles the score, resources 3 and 4 cut it to a quarter, and any
                    // other resource value leaves it at 1.0; a river doubles it.
                    double resourceBonus = 0.25;
                    double terrainBonus;
                    double riverBonus = 2.0;
                    String techPrefix = "";
                    int oldValue;

                    if (location.getResource() == 1) {
                        resourceBonus = 2.0;
                    }
                    else if (location.getResource() != 3 && location.getResource() != 4) {
                        resourceBonus = 1.0;
                    }
                    if (!location.getRiver()) {
                        riverBonus = 1.0;
                    }
                    // Each farm level adds one to the multiplier, so level 0 counts once and level
                    // 3 counts four times.
                    terrainBonus = (1.0 + 1.0 * location.getFarmLevel());
                    oldValue = (int)(location.getData().maxPop * terrainBonus * resourceBonus * riverBonus);
                    // Level 0 needs no technology. The gain is the score one level up minus the
                    // current score. Example: maxPop 100, resource 1 and a river give 100 times 1
                    // times 2 times 2, or 400, now, and 100 times 2 times 2 times 2, or 800, at
                    // level 1, a gain of 400.
                    if (location.getFarmLevel() == 0) {
                        improveCost = BuildData.improveTerrainFarmingCost[location.getFarmLevel() + 1];
                        terrainGain = (int)(location.getData().maxPop * (1.0 + 1.0 * (location.getFarmLevel() + 1)) * resourceBonus * riverBonus);
                        terrainGain -= oldValue;
                    }
                    // Farm levels of 9 and above cannot be improved further
                    else if (location.getFarmLevel() < 9) {
                        // Levels 1 to 8 need a technology whose name is a prefix chosen from the
                        // terrain id range plus the level digit; level 3 on a terrain id from 20
                        // to 29 needs FA03. Ids outside the listed ranges keep an empty prefix, so
                        // only the bare digit is looked up.
                        if (location.getData().id >= 20 && location.getData().id <= 29) {
                            techPrefix = "FA0";
                        }
                        else if (location.getData().id >= 30 && location.getData().id <= 39) {
                            techPrefix = "HU0";
                        }
                        else if (location.getData().id >= 70 && location.getData().id <= 79 ||
                                location.getData().id >= 80 && location.getData().id <= 89) {
                            techPrefix = "AH0";
                        }
                        else if (location.getData().id >= 110 && location.getData().id <= 119 ||
                                location.getData().id >= 200 && location.getData().id <= 209) {
                            techPrefix = "FA0";
                        }
                        else if (location.getData().id >= 210 && location.getData().id <= 219) {
                            techPrefix = "AH0";
                        }
                        else if (location.getData().id >= 260 && location.getData().id <= 269) {
                            techPrefix = "HU0";
                        }

                        // Without that technology, improveCost stays -1 and the square is left out
                        // of the ranking below.
                        if (EmpireMethods.findTechnology(ai.getEmpire(), techPrefix + location.getFarmLevel())) {
                            improveCost = BuildData.improveTerrainFarmingCost[location.getFarmLevel() + 1];
                            // The gain is one extra multiplier step, so it equals maxPop times the
                            // resource and river bonuses, up to int truncation, at every level;
                            // the level changes only the cost.
                            terrainGain = (int) (location.getData().maxPop * (1.0 + 1.0 * (location.getFarmLevel() + 1)) * resourceBonus * riverBonus);
                            terrainGain -= oldValue;
                        }
                    }
                }
                // A cost of zero or below, including the -1 of squares that cannot be improved,
                // never competes; nor does a cost above the task's allowance.
                if (improveCost > 0 && improveCost <= task.getAllowedCost()) {
                    if (candidateValue < 0) {
                        // Example: a gain of 400 at a cost of 200 scores 2.0 population per gold.
                        candidateValue = (double)terrainGain / improveCost;
                        candidateGain = terrainGain;
                        selectedSector = new Sector(map_x, map_y);
                        LogWriter.outputAI(ai.getEmpire(), String.format("--> Found possible sector: %s (%s, farm level: %d, value (pop/gold): %.2f, improve cost: %d)", selectedSector, location.getData().type, location.getFarmLevel(), candidateValue, improveCost));
                    }
                    else {
                        double value = (double)terrainGain / improveCost;

                        // Strictly higher only, so the first square scanned keeps the pick on an
                        // equal value.
                        if (value > candidateValue) {
                            selectedSector = new Sector(map_x, map_y);
                            LogWriter.outputAI(ai.getEmpire(), String.format("--> Found possible sector: %s (%s, farm level: %d, value (pop/gold): %.2f, improve cost: %d)", selectedSector, location.getData().type, location.getFarmLevel(), value, improveCost));
                            candidateGain = terrainGain;
                            candidateValue = value;
                        }
                        else if (candidateGain == terrainGain &&
                                MapMethods.calculateRange(sector, new Sector(map_x, map_y)) <
                                        MapMethods.calculateRange(sector, selectedSector)) {
                            // Reached when the value is not higher. A square with the same gain as
                            // the current pick replaces it if MapMethods.calculateRange puts it
                            // nearer the settlement, and its value becomes the new candidate
                            // value.
                            selectedSector = new Sector(map_x, map_y);
                            LogWriter.outputAI(ai.getEmpire(), String.format("--> Found possible sector: %s (%s, farm level: %d, value (pop/gold): %.2f, improve cost: %d, range: %d)",
                                    selectedSector, location.getData().type, location.getFarmLevel(), value, improveCost, MapMethods.calculateRange(sector, new Sector(map_x, map_y))));
                            candidateGain = terrainGain;
                            candidateValue = value;
                        }
                    }
                }
            }
        }
        // With no affordable square, the settlement's current terrain project is left as it was.
        if (selectedSector != null) {
            // Replaces any terrain project the settlement had with kind 1 on the chosen sector, at
            // the settlement's level.
            s.setTerrainProject(new TerrainProject(1, selectedSector, task.getSettlementAI().getSettlement().getLevel(), -1));
            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement has received order to improve sector %s with value (pop/gold) %.2f.", selectedSector, candidateValue));
        } else {
            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement has not received order to improve a sector."));
        }
    }

    /**
     * Finds a path for the task's army, or for its fleet when the army is missing or has no move
     * points, and stores at most the first three characters as a move sequence. PathfinderArmy
     * receives the task's aggressive flag, and both pathfinders get the real map and the empire's
     * remembered map for the unit's level.
     */
    private static void task_move(World world, Data data, Task task, AI ai, boolean holdAtTarget) {
        String moveSequence = "";

        // A unit with no move points gets no path search.
        if (task.getArmy() != null && task.getArmy().getMovePoints() > 0) {
            moveSequence = PathfinderArmy.findPathSequence(world, ai.getEmpire(), task.getArmy(), true,
                    task.getAggressive(), task.getArmy().getSector(), task.getTargetSector(),
                    world.getMaps().get(task.getArmy().getLevel()), ai.getEmpire().getMemory().getMemoryMaps().get(task.getArmy().getLevel()));

        }
        else if (task.getFleet() != null && task.getFleet().getMovePoints() > 0) {
            moveSequence = PathfinderFleet.findPathSequence(world, ai.getEmpire(), task.getFleet(), task.getFleet().getSector(), task.getTargetSector(),
                    false, world.getMaps().get(task.getFleet().getLevel()), ai.getEmpire().getMemory().getMemoryMaps().get(task.getFleet().getLevel()));
        }

        // The 0 is appended before the three-step cut. Path 12 becomes 120, while path 1234
        // becomes 12340 and is then cut to 123. An army with no move points still gets the
        // sequence 0.
        if (holdAtTarget && task.getArmy() != null) {
            moveSequence += "0";
        }
        if (!moveSequence.equals("")) {
            // Capped at three characters, so the unit takes at most three steps from this
            // sequence.
            if (moveSequence.length() > 3) {
                moveSequence = moveSequence.substring(0, 3);
            }
            // An army on the task receives the sequence ahead of a fleet.
            if (task.getArmy() != null) {
                task.getArmy().setMoveSequence(moveSequence);
                LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d, strength: %d) has received orders to move sequence %s.",
                        task.getArmy().getName(), task.getArmy().getId(), AIMethods.calculateArmyStrength(task.getArmy(), data, true), moveSequence));
            }
            else if (task.getFleet() != null) {
                task.getFleet().setMoveSequence(moveSequence);
                LogWriter.outputAI(ai.getEmpire(), String.format("Fleet %s (%d) has received orders to move sequence %s.",
                        task.getFleet().getName(), task.getFleet().getId(), moveSequence));
            }
        }
    }

    /**
     * Moves every army of the objective whose id matches the task along one path, computed for the
     * first army that has move points and yields a non-empty path. Later armies reuse that
     * sequence whatever their own sector or move points, and armies before it are left unchanged
     * while the hold flag is off, as executeTasks passes it.
     */
    private static void task_moveMultipleArmies(World world, Data data, Task task, AI ai, boolean holdAtTarget) {
        for (Objective o : ai.getObjectives()) {
            if (o.getId() == task.getObjectiveId()) {
                String moveSequence = "";

                for (Army army : o.getArmies()) {
                    // Once a sequence is found this block is skipped, so the pathfinder runs at
                    // most once per army until the first non-empty path.
                    if (moveSequence.equals("")) {
                        if (army.getMovePoints() > 0) {
                            moveSequence = PathfinderArmy.findPathSequence(world, ai.getEmpire(), army, true,
                                    task.getAggressive(), army.getSector(), task.getTargetSector(),
                                    world.getMaps().get(army.getLevel()), ai.getEmpire().getMemory().getMemoryMaps().get(army.getLevel()));
                        }
                        // Cut to three characters before the optional hold step is added, so with
                        // the flag on, path 1234 becomes 1230.
                        if (moveSequence.length() > 3) {
                            moveSequence = moveSequence.substring(0, 3);
                        }
                        if (holdAtTarget) {
                            moveSequence += "0";
                        }
                    }
                    // An army gets a sequence only once one exists; with an empty sequence it is
                    // skipped without a log line.
                    if (!moveSequence.equals("")) {
                        army.setMoveSequence(moveSequence);
                        LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d, strength: %d) has received orders to move sequence %s.",
                                army.getName(), army.getId(), AIMethods.calculateArmyStrength(army, data, true), moveSequence));
                    }
                }
                // Only the first objective with the matching id is used.
                break;
            }
        }
    }

    /**
     * Same as task_moveMultipleArmies, but keeps only the first step of the shared path and has no
     * hold option.
     */
    private static void task_moveMultipleArmiesOneSector(World world, Data data, Task task, AI ai) {
        for (Objective o : ai.getObjectives()) {
            if (o.getId() == task.getObjectiveId()) {
                String moveSequence = "";

                for (Army army : o.getArmies()) {
                    if (moveSequence.equals("")) {
                        if (army.getMovePoints() > 0) {
                            moveSequence = PathfinderArmy.findPathSequence(world, ai.getEmpire(), army, true,
                                    task.getAggressive(), army.getSector(), task.getTargetSector(),
                                    world.getMaps().get(army.getLevel()), ai.getEmpire().getMemory().getMemoryMaps().get(army.getLevel()));
                        }
                        // Cutting to one character leaves each army a single step of the path.
                        if (moveSequence.length() > 1) {
                            moveSequence = moveSequence.substring(0, 1);
                        }
                    }
                    if (!moveSequence.equals("")) {
                        army.setMoveSequence(moveSequence);
                        LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d, strength: %d) has received orders to move one sector %s.",
                                army.getName(), army.getId(), AIMethods.calculateArmyStrength(army, data, true), moveSequence));
                    }
                }
                break;
            }
        }
    }

    /**
     * Same path search as task_move, but only the first step is kept and no hold step is added for
     * armies.
     */
    private static void task_moveOneSector(World world, Data data, Task task, AI ai) {
        String moveSequence = "";

        if (task.getArmy() != null && task.getArmy().getMovePoints() > 0) {
            moveSequence = PathfinderArmy.findPathSequence(world, ai.getEmpire(), task.getArmy(), true, task.getAggressive(),
                    task.getArmy().getSector(), task.getTargetSector(), world.getMaps().get(task.getArmy().getLevel()),
                    ai.getEmpire().getMemory().getMemoryMaps().get(task.getArmy().getLevel()));
        }
        else if (task.getFleet() != null && task.getFleet().getMovePoints() > 0) {
            moveSequence = PathfinderFleet.findPathSequence(world, ai.getEmpire(), task.getFleet(), task.getFleet().getSector(),
                    task.getTargetSector(), false, world.getMaps().get(task.getFleet().getLevel()),
                    ai.getEmpire().getMemory().getMemoryMaps().get(task.getFleet().getLevel()));
        }

        if (!moveSequence.equals("")) {
            // A path of any length is cut to its first character; an empty path leaves both the
            // army and the fleet unchanged.
            if (moveSequence.length() > 1) {
                moveSequence = moveSequence.substring(0, 1);
            }
            if (task.getArmy() != null) {
                task.getArmy().setMoveSequence(moveSequence);
                LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d, strength: %d) has received orders to move one sector %s.",
                        task.getArmy().getName(), task.getArmy().getId(), AIMethods.calculateArmyStrength(task.getArmy(), data, true), moveSequence));
            }
            else if (task.getFleet() != null) {
                task.getFleet().setMoveSequence(moveSequence);
                LogWriter.outputAI(ai.getEmpire(), String.format("Fleet %s (%d) has received orders to move one sector %s.",
                        task.getFleet().getName(), task.getFleet().getId(), moveSequence));
            }
        }
    }

    /**
     * Keyed by the army like task_buildWatchtower, so it shares a list with that army's other
     * orders this turn. The task must carry an army.
     */
    private static void task_pillage(Map<OrderKey, List<Order>> ordersMap, Task task, AI ai) {
        Order order = new OrderPillageTerrain(ai.getEmpire().getId(), task.getArmy().getId());
        OrderKey orderKey = new OrderKey(ai.getEmpire().getId(), "Army", task.getArmy().getId());

        if (ordersMap.containsKey(orderKey)) {
            ordersMap.get(orderKey).add(order);
        } else {
            List<Order> orders = new ArrayList<>();
            orders.add(order);
            ordersMap.put(orderKey, orders);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d) has received orders to pillage a sector after the movement phase.", task.getArmy().getName(), task.getArmy().getId(), task.getArmy().getSector()));
    }

    /**
     * Passes 5 as the fourth argument, the code proposals of an alliance use.
     */
    private static void task_proposeAlliance(Map<OrderKey, List<Order>> ordersMap, Task task, AI ai) {
        Order order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                String.format("Dear friend! Would you care for an alliance?", ai.getEmpire().getName()), 5, 0);
        OrderKey orderKey = new OrderKey(ai.getEmpire().getId(), "Empire", ai.getEmpire().getId());

        if (ordersMap.containsKey(orderKey)) {
            ordersMap.get(orderKey).add(order);
        } else {
            List<Order> orders = new ArrayList<>();
            orders.add(order);
            ordersMap.put(orderKey, orders);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Empire has proposed an alliance to empire %d.", task.getTargetEmpire()));
    }

    /**
     * Passes 3 as the fourth argument.
     */
    private static void task_proposeNAP(Map<OrderKey, List<Order>> ordersMap, Task task, AI ai) {
        Order order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                String.format("Dear friend! Would you care for a non-aggression pact?", ai.getEmpire().getName()), 3, 0);
        OrderKey orderKey = new OrderKey(ai.getEmpire().getId(), "Empire", ai.getEmpire().getId());

        if (ordersMap.containsKey(orderKey)) {
            ordersMap.get(orderKey).add(order);
        } else {
            List<Order> orders = new ArrayList<>();
            orders.add(order);
            ordersMap.put(orderKey, orders);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Empire has proposed a NAP to empire %d.", task.getTargetEmpire()));
    }

    /**
     * Passes 14 as the fourth argument.
     */
    private static void task_proposePeace(Map<OrderKey, List<Order>> ordersMap, Task task, AI ai) {
        Order order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                String.format("What do you say, shall we sign a peace treaty and stop this brutal war?", ai.getEmpire().getName()),
                14, 0);
        OrderKey orderKey = new OrderKey(ai.getEmpire().getId(), "Empire", ai.getEmpire().getId());

        if (ordersMap.containsKey(orderKey)) {
            ordersMap.get(orderKey).add(order);
        } else {
            List<Order> orders = new ArrayList<>();
            orders.add(order);
            ordersMap.put(orderKey, orders);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Empire send a message to propose peace with empire %d.", task.getTargetEmpire()));
    }

    /**
     * Looks up the target empire only to put its name in the text, so the id must match an empire
     * in the world. Uses the three-argument OrderSendMessage constructor, unlike the proposals.
     */
    private static void task_rebel(World world, Map<OrderKey, List<Order>> ordersMap, Task task, AI ai) {
        Empire targetEmpire = EmpireMethods.getEmpire(world.getEmpires(), task.getTargetEmpire());
        Order order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                String.format("No more tyranny! %s declare war! May the %s empire burn for eternity!",
                        ai.getEmpire().getName(), targetEmpire.getName()));
        OrderKey orderKey = new OrderKey(ai.getEmpire().getId(), "Empire", ai.getEmpire().getId());

        if (ordersMap.containsKey(orderKey)) {
            ordersMap.get(orderKey).add(order);
        } else {
            List<Order> orders = new ArrayList<>();
            orders.add(order);
            ordersMap.put(orderKey, orders);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Empire informed empire %d that it is rebelling and has declared war.",
                task.getTargetEmpire()));
    }

    /**
     * Creates a governor through LeaderMethods.createGovernor, adds it to the settlement's
     * leaders, and takes 5000 gold from the empire treasury at once.
     */
    private static void task_recruitGovernor(World world, Data data, Task task, AI ai) {
        Settlement settlement = task.getSettlementAI().getSettlement();
        Leader leader = LeaderMethods.createGovernor(world, data, ai.getEmpire());

        // Creates the list on first use, so the first governor of a settlement does not fail on a
        // null list.
        if (settlement.getLeaders() == null) {
            settlement.setLeaders(new ArrayList<>());
        }
        settlement.getLeaders().add(leader);
        // The cost is subtracted here directly, not queued as an order.
        ai.getEmpire().setGold(ai.getEmpire().getGold() - 5000);
        LogWriter.outputAI(ai.getEmpire(), String.format("Settlement %s (%d) has recruited a governor. Empire treasury is now: %d.",
                settlement.getName(), settlement.getUniqueId(), ai.getEmpire().getGold()));
    }

    /**
     * Picks a rejection text in order of precedence: a vassal answers according to its relation
     * with its overlord, then character type 2 answers according to race, type 3 according to
     * religion type, and every other type gives a plain refusal. All four paths pass 2 as the
     * fourth argument.
     */
    private static void task_rejectAlliance(World world, Map<OrderKey, List<Order>> ordersMap, Task task, AI ai) {
        Order order;

        if (DiplomaticMethods.isVassal(ai.getEmpire())) {
            Empire overlord = DiplomaticMethods.getOverlord(ai.getEmpire());
            int overlordRelation = DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), overlord.getId());

            // A total relation of 25 or more toward the overlord gives the loyal answer; 24 or
            // less invites help to break free.
            if (overlordRelation >= 25) {
                order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                        String.format("Our loyalty to our Overlord, the %s empire, is total. Please continue this discussion with them!", overlord.getName()),
                        2, 0);
            }
            else {
                order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                        String.format("Help us break free from our Overlord, the %s empire, and we will consider an alliance.", overlord.getName()),
                        2, 0);
            }
        }
        else if (AIMethods.getCharacterType(ai) == 2) {
            Empire targetEmpire = EmpireMethods.getEmpire(world.getEmpires(), task.getTargetEmpire());
            String text = String.format("%s do not seek an alliance at this time. Perhaps we can speak again later?", ai.getEmpire().getName());

            // Character type 2 replaces the polite text only when the two empires' races differ.
            if (ai.getEmpire().getRace().race != targetEmpire.getRace().race) {
                text = String.format("Hahaha! Run before my hunting dogs catch you! Today they will not be hungry.");
            }
            order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(), text, 2, 0);
        }
        else if (AIMethods.getCharacterType(ai) == 3) {
            Empire targetEmpire = EmpireMethods.getEmpire(world.getEmpires(), task.getTargetEmpire());
            String text = String.format("%s do not seek an alliance at this time. Perhaps we can speak again later?", ai.getEmpire().getName());

            // Character type 3 compares the religion type strings with equals, so only an exact
            // match keeps the polite text.
            if (!ai.getEmpire().getReligion().type.equals(targetEmpire.getReligion().type)) {
                text = String.format("HERECTICS! You, dark and evil creature, shall soon meet your fate!");
            }
            order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(), text, 2, 0);
        }
        else {
            // Reached by non-vassals whose character type is neither 2 nor 3.
            order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                    String.format("%s do not seek an alliance at this time.", ai.getEmpire().getName()), 2, 0);
        }
        OrderKey orderKey = new OrderKey(ai.getEmpire().getId(), "Empire", ai.getEmpire().getId());

        if (ordersMap.containsKey(orderKey)) {
            ordersMap.get(orderKey).add(order);
        } else {
            List<Order> orders = new ArrayList<>();
            orders.add(order);
            ordersMap.put(orderKey, orders);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Empire has rejected a proposed alliance with empire %d.", task.getTargetEmpire()));
    }

    private static void task_rejectDemandVassal(Map<OrderKey, List<Order>> ordersMap, Task task, AI ai) {
        Order order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                String.format("We are not afraid of your pitiful armies. Stay away from our lands and we shall not burn your cities to the ground."),
                2, 0);
        OrderKey orderKey = new OrderKey(ai.getEmpire().getId(), "Empire", ai.getEmpire().getId());

        if (ordersMap.containsKey(orderKey)) {
            ordersMap.get(orderKey).add(order);
        } else {
            List<Order> orders = new ArrayList<>();
            orders.add(order);
            ordersMap.put(orderKey, orders);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Empire has rejected a demand to become a vassal to empire %d.", task.getTargetEmpire()));
    }

    /**
     * Same precedence as task_rejectAlliance, with NAP wording: vassal status first, then
     * character types 2 and 3, then a plain refusal.
     */
    private static void task_rejectNAP(World world, Map<OrderKey, List<Order>> ordersMap, Task task, AI ai) {
        Order order;

        if (DiplomaticMethods.isVassal(ai.getEmpire())) {
            Empire overlord = DiplomaticMethods.getOverlord(ai.getEmpire());
            int overlordRelation = DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), overlord.getId());

            if (overlordRelation >= 25) {
                order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                        String.format("Our loyalty to our Overlord, the %s empire, is total. Talk with them!", overlord.getName()), 2, 0);
            }
            else {
                order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                        String.format("Help us break free from our Overlord, the %s empire, and we will consider a NAP.", overlord.getName()),
                        2, 0);
            }
        }
        else if (AIMethods.getCharacterType(ai) == 2) {
            Empire targetEmpire = EmpireMethods.getEmpire(world.getEmpires(), task.getTargetEmpire());
            String text = String.format("%s do not seek peace at this time. Perhaps we can speak again later?", ai.getEmpire().getName());

            if (ai.getEmpire().getRace().race != targetEmpire.getRace().race) {
                text = String.format("Foul beasts! The %s are not worthy of our attention!", targetEmpire.getName());
            }
            order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(), text, 2, 0);
        }
        else if (AIMethods.getCharacterType(ai) == 3) {
            Empire targetEmpire = EmpireMethods.getEmpire(world.getEmpires(), task.getTargetEmpire());
            String text = String.format("%s do not seek peace at this time. Perhaps we can speak again later?", ai.getEmpire().getName());

            if (!ai.getEmpire().getReligion().type.equals(targetEmpire.getReligion().type)) {
                text = String.format("HERECTICS! You, dark and evil creature, shall soon meet your fate!");
            }
            order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(), text, 2, 0);
        }
        else {
            order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                    String.format("%s do not seek peace at this time.", ai.getEmpire().getName()), 2, 0);
        }
        OrderKey orderKey = new OrderKey(ai.getEmpire().getId(), "Empire", ai.getEmpire().getId());

        if (ordersMap.containsKey(orderKey)) {
            ordersMap.get(orderKey).add(order);
        } else {
            List<Order> orders = new ArrayList<>();
            orders.add(order);
            ordersMap.put(orderKey, orders);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Empire has rejected a proposed NAP from empire %d.", task.getTargetEmpire()));
    }

    /**
     * Same precedence as task_rejectAlliance, with peace wording; each answer again passes 2 as
     * the fourth argument.
     */
    private static void task_rejectPeace(World world, Map<OrderKey, List<Order>> ordersMap, Task task, AI ai) {
        Order order;

        if (DiplomaticMethods.isVassal(ai.getEmpire())) {
            Empire overlord = DiplomaticMethods.getOverlord(ai.getEmpire());
            int overlordRelation = DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), overlord.getId());

            if (overlordRelation >= 25) {
                order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                        String.format("We are loyal to the %s empire. Our armies will fight until the last drop of blood!", overlord.getName()),
                        2, 0);
            }
            else {
                order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                        String.format("Destroy our Overlord, the %s empire, and we will consider a peace treaty.", overlord.getName()),
                        2, 0);
            }
        }
        else if (AIMethods.getCharacterType(ai) == 2) {
            Empire targetEmpire = EmpireMethods.getEmpire(world.getEmpires(), task.getTargetEmpire());
            String text = String.format("You shame yourself! %s are strong and do not seek peace.", ai.getEmpire().getName());

            if (ai.getEmpire().getRace().race != targetEmpire.getRace().race) {
                text = String.format("Foul beasts! The %s only value lies in dying from our swords!", targetEmpire.getName());
            }
            order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(), text, 2, 0);
        }
        else if (AIMethods.getCharacterType(ai) == 3) {
            Empire targetEmpire = EmpireMethods.getEmpire(world.getEmpires(), task.getTargetEmpire());
            String text = String.format("%s enjoy slaughtering your soldiers to much. Peace is for the weak.", ai.getEmpire().getName());

            if (!ai.getEmpire().getReligion().type.equals(targetEmpire.getReligion().type)) {
                text = String.format("NO! You, dark and evil creature, do not deserve to live!");
            }
            order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(), text, 2, 0);
        }
        else {
            order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                    String.format("%s are not interested in peace.", ai.getEmpire().getName()),
                    2, 0);
        }
        OrderKey orderKey = new OrderKey(ai.getEmpire().getId(), "Empire", ai.getEmpire().getId());

        if (ordersMap.containsKey(orderKey)) {
            ordersMap.get(orderKey).add(order);
        } else {
            List<Order> orders = new ArrayList<>();
            orders.add(order);
            ordersMap.put(orderKey, orders);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Empire has rejected a proposed peace treaty from empire %d.", task.getTargetEmpire()));
    }

    /**
     * A fixed refusal that passes 2 as the fourth argument, like the other rejections.
     */
    private static void task_rejectRequestVassal(Map<OrderKey, List<Order>> ordersMap, Task task, AI ai) {
        Order order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                String.format("We do not see what your empire have to offer. Perhaps you offer weakness. Perhaps sickness and despair. We do not want that."),
                2, 0);
        OrderKey orderKey = new OrderKey(ai.getEmpire().getId(), "Empire", ai.getEmpire().getId());

        if (ordersMap.containsKey(orderKey)) {
            ordersMap.get(orderKey).add(order);
        } else {
            List<Order> orders = new ArrayList<>();
            orders.add(order);
            ordersMap.put(orderKey, orders);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Empire has rejected a request to become the overlord to empire %d.", task.getTargetEmpire()));
    }

    /**
     * The target empire is looked up for its name, so the id must match an empire in the world.
     */
    private static void task_replyWarDeclaration(World world, Map<OrderKey, List<Order>> ordersMap, Task task, AI ai) {
        Empire targetEmpire = EmpireMethods.getEmpire(world.getEmpires(), task.getTargetEmpire());
        Order order;

        // Task value 1 and value 3 pick their own texts; any other value gets the default reply.
        if (task.getValue() == 1) {
            order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                    String.format("The %s only dare to attack smaller empires, I see. Perhaps this time quality will win over size?", targetEmpire.getName()));
        }
        else if (task.getValue() == 3) {
            order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                    String.format("A daring move. Something the %s empire will regret. Or perhaps not since %s soon will cease to exist. Ha!",
                            targetEmpire.getName(), targetEmpire.getName()));
        }
        else {
            order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                    String.format("At last our armies will be tested against the %s empire!", targetEmpire.getName()));
        }
        OrderKey orderKey = new OrderKey(ai.getEmpire().getId(), "Empire", ai.getEmpire().getId());

        if (ordersMap.containsKey(orderKey)) {
            ordersMap.get(orderKey).add(order);
        } else {
            List<Order> orders = new ArrayList<>();
            orders.add(order);
            ordersMap.put(orderKey, orders);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Empire has sent a reply to a war declaration (value: %d) to empire %d.", task.getValue(), task.getTargetEmpire()));
    }

    /**
     * Passes 10 as the fourth argument.
     */
    private static void task_requestDemandVassal(Map<OrderKey, List<Order>> ordersMap, Task task, AI ai) {
        Order order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                String.format("Dear friend! We offer to protect your people from the horrors of the world. You only need to submit to our will and swear an oath of loyalty to the true emperor!", ai.getEmpire().getName()), 10, 0);
        OrderKey orderKey = new OrderKey(ai.getEmpire().getId(), "Empire", ai.getEmpire().getId());

        if (ordersMap.containsKey(orderKey)) {
            ordersMap.get(orderKey).add(order);
        } else {
            List<Order> orders = new ArrayList<>();
            orders.add(order);
            ordersMap.put(orderKey, orders);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Empire has offered empire %d to become its vassal.", task.getTargetEmpire()));
    }

    /**
     * Passes 7 as the fourth argument.
     */
    private static void task_sendDeclareFriendship(Map<OrderKey, List<Order>> ordersMap, Task task, AI ai) {
        Order order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                String.format("We of the %s empire hope that our friendship will last forever!", ai.getEmpire().getName()),
                7, 0);
        OrderKey orderKey = new OrderKey(ai.getEmpire().getId(), "Empire", ai.getEmpire().getId());

        if (ordersMap.containsKey(orderKey)) {
            ordersMap.get(orderKey).add(order);
        } else {
            List<Order> orders = new ArrayList<>();
            orders.add(order);
            ordersMap.put(orderKey, orders);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Empire has sent a decleration of friendship to empire %d.", task.getTargetEmpire()));
    }

    /**
     * The text depends only on the sender's race: races 3, 4 and 5 each have their own, every
     * other race the default. All four use the three-argument constructor.
     */
    private static void task_sendGreeting(Map<OrderKey, List<Order>> ordersMap, Task task, AI ai) {
        Order order;

        if (ai.getEmpire().getRace().race == 3) {
            order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                    String.format("We of the %s empire hope that your leaves will forever stay green!", ai.getEmpire().getName()));
        }
        else if (ai.getEmpire().getRace().race == 4) {
            order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                    String.format("Your souls will one day belong to the %s empire!", ai.getEmpire().getName()));
        }
        else if (ai.getEmpire().getRace().race == 5) {
            order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                    String.format("Stay clear of the glorious %s and there might be peace!", ai.getEmpire().getName()));
        }
        else {
            order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                    String.format("Greetings from the %s empire!", ai.getEmpire().getName()));
        }
        OrderKey orderKey = new OrderKey(ai.getEmpire().getId(), "Empire", ai.getEmpire().getId());

        if (ordersMap.containsKey(orderKey)) {
            ordersMap.get(orderKey).add(order);
        } else {
            List<Order> orders = new ArrayList<>();
            orders.add(order);
            ordersMap.put(orderKey, orders);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Empire has sent a greeting to empire %d.", task.getTargetEmpire()));
    }

    /**
     * The target empire is looked up only for its name in the text.
     */
    private static void task_sendThankYou(World world, Map<OrderKey, List<Order>> ordersMap, Task task, AI ai) {
        Empire targetEmpire = EmpireMethods.getEmpire(world.getEmpires(), task.getTargetEmpire());
        Order order;

        // Value 5 or less, 6 to 15, and above 15 pick three texts; a value of 10 gets the middle
        // one. The 25 in the log is a literal.
        if (task.getValue() <= 5) {
            order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                                    String.format("A few coins are always needed. We thank the %s empire for this gesture of friendship.", targetEmpire.getName()));
        }
        else if (task.getValue() <= 15) {
            order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                                    String.format("We thank the %s empire for your generousity and friendship.", targetEmpire.getName()));
        }
        else {
            order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                                    String.format("The %s empire has our heartful gratitude for this magnificent gift!", targetEmpire.getName()));
        }
        OrderKey orderKey = new OrderKey(ai.getEmpire().getId(), "Empire", ai.getEmpire().getId());

        if (ordersMap.containsKey(orderKey)) {
            ordersMap.get(orderKey).add(order);
        } else {
            List<Order> orders = new ArrayList<>();
            orders.add(order);
            ordersMap.put(orderKey, orders);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Empire has sent a thank you message (value: %d, max: %d) to empire %d.", task.getValue(), 25, task.getTargetEmpire()));
    }

    /**
     * Passes 8 as the fourth argument.
     */
    private static void task_sendThreat(Map<OrderKey, List<Order>> ordersMap, Task task, AI ai) {
        Order order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                String.format("We hope your citizens will die of the plague and your soldiers burn for all eternity!", ai.getEmpire().getName()),
                8, 0);
        OrderKey orderKey = new OrderKey(ai.getEmpire().getId(), "Empire", ai.getEmpire().getId());

        if (ordersMap.containsKey(orderKey)) {
            ordersMap.get(orderKey).add(order);
        } else {
            List<Order> orders = new ArrayList<>();
            orders.add(order);
            ordersMap.put(orderKey, orders);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Empire has sent a threat to empire %d.", task.getTargetEmpire()));
    }

    /**
     * Keyed by the army like the other army orders, so it shares a list with that army's
     * watchtower or pillage orders. The task must carry an army.
     */
    private static void task_settle(Map<OrderKey, List<Order>> ordersMap, Task task, AI ai) {
        Order order = new OrderSettleSector(ai.getEmpire().getId(), task.getArmy().getId());
        OrderKey orderKey = new OrderKey(ai.getEmpire().getId(), "Army", task.getArmy().getId());

        if (ordersMap.containsKey(orderKey)) {
            ordersMap.get(orderKey).add(order);
        } else {
            List<Order> orders = new ArrayList<>();
            orders.add(order);
            ordersMap.put(orderKey, orders);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d) has received orders to settle sector %s.", task.getArmy().getName(), task.getArmy().getId(), task.getArmy().getSector()));
    }

    /**
     * Passes 11 as the fourth argument, where task_requestDemandVassal passes 10.
     */
    private static void task_surrender(Map<OrderKey, List<Order>> ordersMap, Task task, AI ai) {
        Order order = new OrderSendMessage(ai.getEmpire().getId(), task.getTargetEmpire(),
                String.format("You have won. Please accept our surrender and let us become a part of your strong empire.",
                        ai.getEmpire().getName()), 11, 0);
        OrderKey orderKey = new OrderKey(ai.getEmpire().getId(), "Empire", ai.getEmpire().getId());

        if (ordersMap.containsKey(orderKey)) {
            ordersMap.get(orderKey).add(order);
        } else {
            List<Order> orders = new ArrayList<>();
            orders.add(order);
            ordersMap.put(orderKey, orders);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Empire has offered empire %d to become its vassal.", task.getTargetEmpire()));
    }
}
