/*
 * Runs one planning pass for an AI empire. First it sorts the governed settlements into free
 * recruiting sites (major or minor) and free shipyards. Then it turns the AI's requests into one
 * score per planning alternative, using the personality's weights. Finally it handles the
 * alternatives from the highest score down, dispatching each to its PlannerMethods handler. The
 * free-settlement lists are the same objects from start to end, so whatever additionalResources or
 * one handler does to them is seen by every later handler.
 */
package fate.of.nation.game.ai.planner;

import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.Request;
import fate.of.nation.game.ai.advisors.MilitaryMethods;
import fate.of.nation.game.ai.objective.ObjectiveMethods;
import fate.of.nation.game.ai.settlement.SettlementAI;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Planner
{
    /**
     * Alternative ids. Each one is also the index of its name in plannerTypes; 9 is not used and
     * sits on the empty name there.
     */
    public static final int buildArmyReserve = 0;
    public static final int buildScout = 1;
    public static final int conquerSettlement = 2;
    public static final int garrison = 3;
    public static final int guardCave = 4;
    public static final int increasePop = 5;
    public static final int newSettlement = 6;
    public static final int raid = 7;
    public static final int repelIncursion = 8;
    public static final int attackNeutral = 10;
    public static final int buildRoad = 11;
    public static final int upgradeArmy = 12;
    public static final int buildPatrolFleet = 13;
    public static final int buildNavalFleet = 14;
    public static final int disbandArmyReserve = 15;
    public static final int blockade = 16;
    public static final int liftBlockade = 17;
    public static final int supportAlly = 18;

    public static final int decreaseAlternative = 30;

    final public static int militiaStrength = 100;

    /**
     * Indexed by alternative id when logging, so any new id needs a name at the same position.
     */
    public static final String plannerTypes[] = {"BuildArmyReserve", "BuildScout", "ConquerSettlement", "NeedGarrison", "GuardCaveOpening",
            "IncreasePop", "NewSettlement", "Raid", "RepelIncursion", "", "AttackNeutral", "BuildRoad", "UpgradeArmy", "BuildPatrolFleet",
            "BuildNavalFleet", "DisbandArmyReserve", "Blockade", "LiftBlockade", "SupportAlly"};


    /**
     * Reads the empire, governors, requests and personality from ai and returns nothing. Its
     * effect is whatever additionalResources and the handlers do with the scores and lists.
     */
    public static void planner(World world, Data data, AI ai)
    {
        Empire empire = ai.getEmpire();

        LogWriter.outputAI(empire, String.format("<b>Searching for free resources</b>"));

        // freeResource gathers every free recruiting site, major or minor, while the next two
        // lists split the same settlements by kind.
        List<SettlementAI> freeResource = new ArrayList<>();
        List<SettlementAI> freeMajorSettlement = new ArrayList<>();
        List<SettlementAI> freeMinorSettlement = new ArrayList<>();
        List<SettlementAI> freeShipyard = new ArrayList<>();
        for (SettlementAI settlement : ai.getGovernors())
        {
            // identifies free resources
            if (!ObjectiveMethods.isSettlementClaimedCompany(ai, settlement))
            {
                // A major site needs military capacity and an empty company queue. A settlement
                // failing this drops to the minor test, which also needs an empty queue, so a
                // minor site never has military capacity.
                if (settlement.isMilitaryCapacity() && settlement.getSettlement().getCompanyQueue().size() == 0)
                {
                    LogWriter.outputAI(ai.getEmpire(), String.format("Free major settlement: %s (id: %d, unique id: %d).",
                            settlement.getSettlement().getName(), settlement.getSettlement().getId(), settlement.getSettlement().getUniqueId()));
                    freeMajorSettlement.add(settlement);
                    freeResource.add(settlement);
                }
                else if (settlement.getSettlement().getCompanyQueue().size() == 0 && SettlementMethods.getLargestMaxRecruits(data, settlement.getSettlement()) >= 50)
                {
                    // A minor site also needs getLargestMaxRecruits to report at least 50: a value
                    // of 40 fails and 60 passes.
                    LogWriter.outputAI(ai.getEmpire(), String.format("Free minor settlement: %s (id: %d, unique id: %d).",
                            settlement.getSettlement().getName(), settlement.getSettlement().getId(), settlement.getSettlement().getUniqueId()));
                    freeMinorSettlement.add(settlement);
                    freeResource.add(settlement);
                }
            }

            // The shipyard test runs for every governed settlement, even one already claimed for
            // companies. One settlement can therefore be both a free recruiting site and a free
            // shipyard.
            if (SettlementMethods.getSquadronConstructionValue(world, ai.getEmpire(), data, settlement.getSettlement()) > 0)
            {
                // A shipyard counts as free only when no objective has claimed it for squadrons
                // and its squadron queue is empty.
                if (!ObjectiveMethods.isSettlementClaimedSquadron(ai, settlement) && settlement.getSettlement().getSquadronQueue().size() == 0)
                {
                    LogWriter.outputAI(ai.getEmpire(), String.format("Free shipyard: %s (id: %d, unique id: %d).",
                            settlement.getSettlement().getName(), settlement.getSettlement().getId(), settlement.getSettlement().getUniqueId()));
                    freeShipyard.add(settlement);
                }
            }
        }
        // This only writes a log line. Planning goes on, and the handlers receive empty lists.
        if (freeResource.size() == 0)
        {
            LogWriter.outputAI(ai.getEmpire(), String.format("No free settlement resources exists."));
        }

        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Creating map of alternatives</b>"));

        // iterate through requests, picking the highest of each, and iterate through those
        Map<Integer, Double> alternatives = new HashMap<>();
        // Every alternative is seeded with 0.0 so the gets in the request loop never return null.
        // A zero score is never chosen later, because selection needs a value above zero.
        alternatives.put(attackNeutral, 0.0);
        alternatives.put(blockade, 0.0);
        alternatives.put(buildArmyReserve, 0.0);
        alternatives.put(buildNavalFleet, 0.0);
        alternatives.put(buildPatrolFleet, 0.0);
        alternatives.put(buildRoad, 0.0);
        alternatives.put(buildScout, 0.0);
        alternatives.put(conquerSettlement, 0.0);
        alternatives.put(disbandArmyReserve, 0.0);
        alternatives.put(garrison, 0.0);
        alternatives.put(guardCave, 0.0);
        alternatives.put(increasePop, 0.0);
        alternatives.put(liftBlockade, 0.0);
        alternatives.put(newSettlement, 0.0);
        alternatives.put(raid, 0.0);
        alternatives.put(repelIncursion, 0.0);
        alternatives.put(upgradeArmy, 0.0);
        alternatives.put(buildPatrolFleet, 0.0);
        alternatives.put(buildNavalFleet, 0.0);
        alternatives.put(disbandArmyReserve, 0.0);
        alternatives.put(blockade, 0.0);
        alternatives.put(liftBlockade, 0.0);
        alternatives.put(supportAlly, 0.0);
        // Each request code maps to one alternative and one personality weight, and the
        // alternative keeps the largest weight times priority among its requests, not the sum.
        // With weight 1.5, two code 0 requests of priority 3 and 2 give 4.5 and 3.0, so buildScout
        // stays at 4.5. Request codes differ from alternative ids: code 11 feeds buildArmyReserve,
        // id 0. A code not listed changes nothing.
        for (Request request : ai.getRequests())
        {
            // When a code matches but its value is not larger, the later branches test other
            // codes, so the request is simply skipped.
            if (request.getRequest() == 0 && ai.getPersonality().getValueRequestValues(1) * request.getPriority() > alternatives.get(buildScout))
            {
                alternatives.put(buildScout, ai.getPersonality().getValueRequestValues(1) * request.getPriority());
            }
            else if (request.getRequest() == 1 && ai.getPersonality().getValueRequestValues(3) * request.getPriority() > alternatives.get(garrison))
            {
                alternatives.put(garrison, ai.getPersonality().getValueRequestValues(3) * request.getPriority());
            }
            else if (request.getRequest() == 9 && ai.getPersonality().getValueRequestValues(4) * request.getPriority() > alternatives.get(guardCave))
            {
                alternatives.put(guardCave, ai.getPersonality().getValueRequestValues(4) * request.getPriority());
            }
            else if (request.getRequest() == 3 && ai.getPersonality().getValueRequestValues(5) * request.getPriority() > alternatives.get(increasePop))
            {
                alternatives.put(increasePop, ai.getPersonality().getValueRequestValues(5) * request.getPriority());
            }
            else if (request.getRequest() == 5 && ai.getPersonality().getValueRequestValues(6) * request.getPriority() > alternatives.get(newSettlement))
            {
                alternatives.put(newSettlement, ai.getPersonality().getValueRequestValues(6) * request.getPriority());
            }
            else if (request.getRequest() == 10 && ai.getPersonality().getValueRequestValues(7) * request.getPriority() > alternatives.get(raid))
            {
                alternatives.put(raid, ai.getPersonality().getValueRequestValues(7) * request.getPriority());
            }
            else if (request.getRequest() == 8 && ai.getPersonality().getValueRequestValues(8) * request.getPriority() > alternatives.get(repelIncursion))
            {
                alternatives.put(repelIncursion, ai.getPersonality().getValueRequestValues(8) * request.getPriority());
            }
            else if (request.getRequest() == 7 && ai.getPersonality().getValueRequestValues(2) * request.getPriority() > alternatives.get(conquerSettlement))
            {
                alternatives.put(conquerSettlement, ai.getPersonality().getValueRequestValues(2) * request.getPriority());
            }
            else if (request.getRequest() == 11 && ai.getPersonality().getValueRequestValues(0) * request.getPriority() > alternatives.get(buildArmyReserve))
            {
                alternatives.put(buildArmyReserve, ai.getPersonality().getValueRequestValues(0) * request.getPriority());
            }
            else if (request.getRequest() == 12 && ai.getPersonality().getValueRequestValues(10) * request.getPriority() > alternatives.get(attackNeutral))
            {
                alternatives.put(attackNeutral, ai.getPersonality().getValueRequestValues(10) * request.getPriority());
            }
            else if (request.getRequest() == 4 && ai.getPersonality().getValueRequestValues(11) * request.getPriority() > alternatives.get(buildRoad))
            {
                alternatives.put(buildRoad, ai.getPersonality().getValueRequestValues(11) * request.getPriority());
            }
            else if (request.getRequest() == 13 && ai.getPersonality().getValueRequestValues(12) * request.getPriority() > alternatives.get(upgradeArmy))
            {
                alternatives.put(upgradeArmy, ai.getPersonality().getValueRequestValues(12) * request.getPriority());
            }
            else if (request.getRequest() == 14 && ai.getPersonality().getValueRequestValues(13) * request.getPriority() > alternatives.get(buildPatrolFleet))
            {
                alternatives.put(buildPatrolFleet, ai.getPersonality().getValueRequestValues(13) * request.getPriority());
            }
            else if (request.getRequest() == 15 && ai.getPersonality().getValueRequestValues(14) * request.getPriority() > alternatives.get(buildNavalFleet))
            {
                alternatives.put(buildNavalFleet, ai.getPersonality().getValueRequestValues(14) * request.getPriority());
            }
            else if (request.getRequest() == 16 && ai.getPersonality().getValueRequestValues(15) * request.getPriority() > alternatives.get(disbandArmyReserve))
            {
                alternatives.put(disbandArmyReserve, ai.getPersonality().getValueRequestValues(15) * request.getPriority());
            }
            else if (request.getRequest() == 17 && ai.getPersonality().getValueRequestValues(16) * request.getPriority() > alternatives.get(blockade))
            {
                alternatives.put(blockade, ai.getPersonality().getValueRequestValues(16) * request.getPriority());
            }
            else if (request.getRequest() == 18 && ai.getPersonality().getValueRequestValues(17) * request.getPriority() > alternatives.get(liftBlockade))
            {
                alternatives.put(liftBlockade, ai.getPersonality().getValueRequestValues(17) * request.getPriority());
            }
            else if (request.getRequest() == 19 && ai.getPersonality().getValueRequestValues(2) * request.getPriority() > alternatives.get(supportAlly))
            {
                alternatives.put(supportAlly, ai.getPersonality().getValueRequestValues(2) * request.getPriority());
            }
        }

        // special cases
        if (!MilitaryMethods.hasObjectiveConquest(ai) && alternatives.get(conquerSettlement) > 0)
        {
            // With no conquest objective, a positive conquest score is multiplied by army
            // aggressiveness, so 4.0 with 1.5 becomes 6.0. A score of zero stays zero and is not
            // logged.
            LogWriter.outputAI(ai.getEmpire(), String.format("Has no conquest objective. Current value: %.2f", alternatives.get(conquerSettlement)));
            alternatives.put(conquerSettlement, alternatives.get(conquerSettlement) * ai.getPersonality().getValueArmyAggressiveness());
            LogWriter.outputAI(ai.getEmpire(), String.format("Conquest value increased with army aggressiveness. New value: %.2f", alternatives.get(conquerSettlement)));
        }

        // Lists every alternative, zeros included, in HashMap order, which follows neither the ids
        // nor the scores.
        for (Map.Entry<Integer, Double> i : alternatives.entrySet())
        {
            // Keys are always valid indexes, because only ids 0 to 8 and 10 to 18 are put in the
            // map.
            LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s, value: %.2f", plannerTypes[i.getKey()], i.getValue()));
        }

        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Processing alternatives</b>"));

        // Called once, after every score is final and before any handler runs, with the shared
        // recruiting lists.
        ObjectiveMethods.additionalResources(world, data, ai, freeResource, freeMajorSettlement);

        // This loop has no other exit than finding no positive score. The chosen entry goes to its
        // handler, and setValue on a HashMap entry writes through to the map. Each handler must
        // therefore lower the value it receives to zero or below in the end, or the same
        // alternative is picked again on the next round.
        boolean running = true;
        while (running)
        {
            Map.Entry<Integer, Double> alternativeProcessing = null;
            for (Map.Entry<Integer, Double> i : alternatives.entrySet())
            {
                // Picks the highest positive score. On a tie, the entry met first keeps its place,
                // which depends on HashMap iteration order, not on the id.
                if ((i.getValue() > 0 && alternativeProcessing == null) || (i.getValue() > 0 && i.getValue() > alternativeProcessing.getValue()))
                {
                    alternativeProcessing = i;
                }
            }
            // Reached once every score is zero or below. This ends the pass.
            if (alternativeProcessing == null)
            {
                LogWriter.outputAI(ai.getEmpire(), String.format("No alternatives left. Planner has been ended."));
                running = false;
            }
            else
            {
                // Twelve handlers receive the three recruiting lists. buildPatrolFleet,
                // buildNavalFleet and liftBlockade receive freeShipyard instead. upgradeArmy,
                // disbandArmyReserve and blockade receive no list.
                if (alternativeProcessing.getKey() == buildArmyReserve)
                {
                    PlannerMethods.case_buildArmyReserve(alternativeProcessing, world, data, ai, freeResource, freeMajorSettlement, freeMinorSettlement);
                }
                else if (alternativeProcessing.getKey() == buildScout)
                {
                    // buildScout gets neither world nor data, only the AI and the recruiting
                    // lists.
                    PlannerMethods.case_buildScout(alternativeProcessing, ai, freeResource, freeMajorSettlement, freeMinorSettlement);
                }
                else if (alternativeProcessing.getKey() == conquerSettlement)
                {
                    PlannerMethods.case_conquerSettlement(alternativeProcessing, world, data, ai, freeResource, freeMajorSettlement, freeMinorSettlement);
                }
                else if (alternativeProcessing.getKey() == garrison)
                {
                    PlannerMethods.case_garrison(alternativeProcessing, world, data, ai, freeResource, freeMajorSettlement, freeMinorSettlement);
                }
                else if (alternativeProcessing.getKey() == guardCave)
                {
                    PlannerMethods.case_guardCave(alternativeProcessing, world, data, ai, freeResource, freeMajorSettlement, freeMinorSettlement);
                }
                else if (alternativeProcessing.getKey() == increasePop)
                {
                    PlannerMethods.case_increasePop(alternativeProcessing, world, data, ai, freeResource, freeMajorSettlement, freeMinorSettlement);
                }
                else if (alternativeProcessing.getKey() == raid)
                {
                    PlannerMethods.case_raid(alternativeProcessing, world, data, ai, freeResource, freeMajorSettlement, freeMinorSettlement);
                }
                else if (alternativeProcessing.getKey() == newSettlement)
                {
                    PlannerMethods.case_newSettlement(alternativeProcessing, world, data, ai, freeResource, freeMajorSettlement, freeMinorSettlement);
                }
                else if (alternativeProcessing.getKey() == repelIncursion)
                {
                    PlannerMethods.case_repelIncursion(alternativeProcessing, world, data, ai, freeResource, freeMajorSettlement, freeMinorSettlement);
                }
                else if (alternativeProcessing.getKey() == attackNeutral)
                {
                    PlannerMethods.case_attackNeutral(alternativeProcessing, world, data, ai, freeResource, freeMajorSettlement, freeMinorSettlement);
                }
                else if (alternativeProcessing.getKey() == buildRoad)
                {
                    PlannerMethods.case_buildRoad(alternativeProcessing, world, data, ai, freeResource, freeMajorSettlement, freeMinorSettlement);
                }
                else if (alternativeProcessing.getKey() == upgradeArmy)
                {
                    PlannerMethods.case_upgradeArmy(alternativeProcessing, world, data, ai);
                }
                else if (alternativeProcessing.getKey() == buildPatrolFleet)
                {
                    PlannerMethods.case_buildPatrolFleet(alternativeProcessing, world, data, ai, freeShipyard);
                }
                else if (alternativeProcessing.getKey() == buildNavalFleet)
                {
                    // buildNavalFleet is the one shipyard handler that gets no data.
                    PlannerMethods.case_buildNavalFleet(alternativeProcessing, world, ai, freeShipyard);
                }
                else if (alternativeProcessing.getKey() == disbandArmyReserve)
                {
                    PlannerMethods.case_disbandArmyReserve(alternativeProcessing, world, data, ai);
                }
                else if (alternativeProcessing.getKey() == blockade)
                {
                    PlannerMethods.case_blockade(alternativeProcessing, world, data, ai);
                }
                else if (alternativeProcessing.getKey() == liftBlockade)
                {
                    PlannerMethods.case_liftBlockade(alternativeProcessing, world, data, ai, freeShipyard);
                }
                else if (alternativeProcessing.getKey() == supportAlly)
                {
                    PlannerMethods.case_supportAlly(alternativeProcessing, world, data, ai, freeResource, freeMajorSettlement, freeMinorSettlement);
                }
            }
        }
    }
}
