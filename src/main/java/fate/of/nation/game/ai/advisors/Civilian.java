/*
 * Produces civilian requests for the AI in two stages. First it decides whether to ask for a new
 * settlement. It compares how full the non-outpost settlements are (population over max
 * population) plus an early-turn bonus against the personality's expanding willingness. A
 * financial gate comes first, and one religion takes its own path. Then, if the empire has
 * technology "RB01", it checks every nearby same-level pair of non-outpost settlements and asks
 * for a road where no road and no build-road objective already links them. The results are Request
 * objects appended to ai.getRequests() plus log lines; no objectives are created here.
 */
package fate.of.nation.game.ai.advisors;

import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.Request;
import fate.of.nation.game.ai.objective.Objective;
import fate.of.nation.game.ai.objective.ObjectiveBuildRoad;
import fate.of.nation.game.ai.objective.ObjectiveSettle;
import fate.of.nation.game.ai.pathfinder.PathfinderRoad;
import fate.of.nation.game.ai.settlement.SettlementAIMethods;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.Map;

public class Civilian {

    /**
     * Only appends to ai.getRequests() and writes log lines; existing requests and objectives are
     * read but never changed.
     */
    public static void advisor(World world, Data data, AI ai) {
        LogWriter.outputAI(ai.getEmpire(), "<br><b>Civilian advisor:</b>");

        // Outposts are left out of the capacity total. With no non-outpost settlements the total
        // stays 0.0.
        double totalMaxPop = 0.0;
        for (Settlement settlement : ai.getEmpire().getSettlements()) {
            if (!SettlementMethods.isOutpost(settlement)) {
                totalMaxPop += settlement.getLog().getMaxPop();
            }
        }

        // Worked example: 4500 people against a capacity of 6000 gives 0.75. When the capacity is
        // 0.0, double division gives Infinity, or NaN if the population is also 0. NaN fails the
        // later greater-than test, so no ratio-based request is made in that case.
        double empirePopRatio = (double) EmpireMethods.getTotalPopulation(ai
                .getEmpire()) / totalMaxPop;
        // The bonus shrinks by 0.01 per turn: 0.5 at turn 0, 0.3 at turn 20 and 0.0 at turn 50.
        double expansionFactor = 0.5 - world.getTurn()
                * AdvisorData.increasedExpansionFactor;
        // After turn 50, or if the subtraction has gone negative, the bonus is fixed at 0, so late
        // in the game the test depends on the ratio alone.
        if (world.getTurn() > AdvisorData.turnsIncreasedExpansion
                || expansionFactor < 0.0) {
            expansionFactor = 0.0;
        }

        // The balance check comes before every other branch, so a balance of 2000 or less blocks a
        // settlement request even when the ratio is high.
        if (ai.getFinancialAdvisor().getBalance() <= AdvisorData.minBalanceNewSettlement) {
            LogWriter
                    .outputAI(
                            ai.getEmpire(),
                            String.format("The financial advisor reports a negative balance. Empire can not afford the costs of setting up a new settlement."));
        } else if (ai.getEmpire().getReligion().type
                .equals(WorldData.religions[9])
                && SettlementAIMethods.prioritiseNewSettlements(ai)) {
            // Working the land
            Request request = new Request(5, 30);
            // For Working the Land empires, prioritiseNewSettlements decides instead of the ratio,
            // and the priority is fixed at 30. The second Request argument is the priority that
            // getPriority logs. These empires never reach the ratio test: if
            // prioritiseNewSettlements returns false, the next branch only logs.
            ai.getRequests().add(request);
            LogWriter
                    .outputAI(
                            ai.getEmpire(),
                            String.format(
                                    "Request (<b>Working the Land</b>, priority: %d) sent for creating a new settlement (empirePopRatio: %.2f, expansionFactor: %.2f, expandingWillingness: %.2f)",
                                    request.getPriority(), empirePopRatio,
                                    expansionFactor, ai.getPersonality()
                                            .getValueExpandingWillingness()));
        } else if (ai.getEmpire().getReligion().type
                .equals(WorldData.religions[9])) {
            // Working the land
            LogWriter
                    .outputAI(
                            ai.getEmpire(),
                            String.format(
                                    "Civilian advisor (<b>Working the Land</b>) do not recommend building new settlement (empirePopRatio: %.2f, expansionFactor: %.2f, expandingWillingness: %.2f)",
                                    empirePopRatio, expansionFactor, ai
                                            .getPersonality()
                                            .getValueExpandingWillingness()));
        } else if (empirePopRatio + expansionFactor > ai.getPersonality()
                .getValueExpandingWillingness()) {
            // Starts at priority 20 and rises to 30 above 0.9. For example, at turn 10 (bonus 0.4)
            // with a ratio of 0.6 the sum is 1.0, which gives 30. At turn 60 with a ratio of 0.8
            // and a willingness of 0.5, the sum 0.8 gives 20.
            Request request = new Request(5, 20);
            if (empirePopRatio + expansionFactor > 0.9) {
                request.setPriority(30);
            }
            ai.getRequests().add(request);
            LogWriter
                    .outputAI(
                            ai.getEmpire(),
                            String.format(
                                    "Request (priority: %d) sent for creating a new settlement (empirePopRatio: %.2f, expansionFactor: %.2f, expandingWillingness: %.2f)",
                                    request.getPriority(), empirePopRatio,
                                    expansionFactor, ai.getPersonality()
                                            .getValueExpandingWillingness()));
        } else {
            // The ratio plus the bonus did not exceed the willingness, so nothing is requested and
            // only the figures are logged.
            LogWriter
                    .outputAI(
                            ai.getEmpire(),
                            String.format(
                                    "Civilian advisor do not recommend building new settlement (empirePopRatio: %.2f, expansionFactor: %.2f, expandingWillingness: %.2f)",
                                    empirePopRatio, expansionFactor, ai
                                            .getPersonality()
                                            .getValueExpandingWillingness()));
        }

        // The whole road stage is skipped unless EmpireMethods.findTechnology reports "RB01" for
        // the empire.
        if (EmpireMethods.findTechnology(ai.getEmpire(), "RB01")) {
            LogWriter
                    .outputAI(ai.getEmpire(), String
                            .format("<br><i>Check if new roads are needed:</i>"));

            // Becomes true as soon as any pair passes the range filter, whatever the road check
            // then finds.
            boolean connectionChecked = false;

            // For each pair of non-outpost settlements on the same level and
            // within range, check if they are connected by existing roads.
            // If not, and no objective for building the road exists, we add a
            // request to build a road.
            for (Settlement settlement : ai.getEmpire().getSettlements()) {
                // The outer settlement acts as the sender of any road request; the inner loop
                // scans every settlement again, so each pair is seen from both sides.
                if (!SettlementMethods.isOutpost(settlement)) {
                    for (Settlement otherSettlement : ai.getEmpire()
                            .getSettlements()) {
                        // A pair qualifies only if the two are different settlements, the partner
                        // is not an outpost, both are on the same level, and they lie within
                        // settlement density plus 2. With a density of 4, that means a range of 6
                        // or less.
                        if (settlement.getUniqueId() != otherSettlement
                                .getUniqueId()
                                && !SettlementMethods
                                .isOutpost(otherSettlement)
                                && settlement.getLevel() == otherSettlement
                                .getLevel()
                                && MapMethods.calculateRange(settlement
                                .getSector(), otherSettlement
                                .getSector()) <= ai.getPersonality()
                                .getValueSettlementDensity() + 2) {

                            // Uses a test army from PathfinderRoad.testArmy, built from the
                            // empire's race, the company data and the sender's sector and level,
                            // and checks it against both the world map and the empire's remembered
                            // map for that level.
                            if (PathfinderRoad
                                    .isSectorsConnectedByRoad(
                                            world,
                                            ai.getEmpire(),
                                            PathfinderRoad
                                                    .testArmy(
                                                            world,
                                                            ai.getEmpire()
                                                                    .getRace().race,
                                                            data
                                                                    .getCompanyData(),
                                                            settlement
                                                                    .getSector(),
                                                            settlement
                                                                    .getLevel()),
                                            settlement.getSector(),
                                            otherSettlement.getSector(),
                                            (Map) world.getMaps().get(
                                                    settlement.getLevel()),
                                            (Map) ai.getEmpire()
                                                    .getMemory()
                                                    .getMemoryMaps()
                                                    .get(
                                                            settlement
                                                                    .getLevel()))) {
                                // An existing road only produces a log line.
                                LogWriter
                                        .outputAI(
                                                ai.getEmpire(),
                                                String
                                                        .format(
                                                                "%s %s (%d) is connected by road with %s %s (%d)",
                                                                settlement
                                                                        .getType(),
                                                                settlement
                                                                        .getName(),
                                                                settlement
                                                                        .getUniqueId(),
                                                                otherSettlement
                                                                        .getType(),
                                                                otherSettlement
                                                                        .getName(),
                                                                otherSettlement
                                                                        .getUniqueId()));
                            } else if (!hasObjectiveBuildRoad(ai, settlement
                                    .getSector(), otherSettlement.getSector(),
                                    settlement.getLevel())) {
                                // Not connected by road, and there is no
                                // objective for building a road
                                int requestPriority = 10;
                                // The priority depends on the sender's type: settlement types 3
                                // and 4 ask at 20, all others at 10.
                                if (settlement.getTypeInt() == 4
                                        || settlement.getTypeInt() == 3) {
                                    requestPriority = 20;
                                }
                                // The request targets the partner's sector and level and carries
                                // the sender's unique id, so the receiver knows both ends.
                                Request request = new Request(4,
                                        requestPriority);
                                request.setTargetSector(otherSettlement
                                        .getSector());
                                request.setTargetLevel(otherSettlement
                                        .getLevel());
                                request.setSenderId(settlement.getUniqueId());
                                // Requests are not objectives, so hasObjectiveBuildRoad does not
                                // see this one. An unconnected pair A and B therefore yields two
                                // requests in one call, one from A and one from B.
                                ai.getRequests().add(request);
                                LogWriter
                                        .outputAI(
                                                ai.getEmpire(),
                                                String
                                                        .format(
                                                                "Request (priority: %d) sent from settlement %s (%d) for a road to settlement %s (%d).",
                                                                request
                                                                        .getPriority(),
                                                                settlement
                                                                        .getName(),
                                                                settlement
                                                                        .getUniqueId(),
                                                                otherSettlement
                                                                        .getName(),
                                                                otherSettlement
                                                                        .getUniqueId()));
                            } else {
                                LogWriter
                                        .outputAI(
                                                ai.getEmpire(),
                                                String
                                                        .format(
                                                                "There is an objective with the aim to connect %s %s (%d) with %s %s (%d)",
                                                                settlement
                                                                        .getType(),
                                                                settlement
                                                                        .getName(),
                                                                settlement
                                                                        .getUniqueId(),
                                                                otherSettlement
                                                                        .getType(),
                                                                otherSettlement
                                                                        .getName(),
                                                                otherSettlement
                                                                        .getUniqueId()));
                            }
                            // Marks that at least one pair was examined, so the message below
                            // appears only when no pair passed the range and level filter.
                            connectionChecked = true;
                        }
                    }
                }

            }

            if (!connectionChecked) {
                LogWriter
                        .outputAI(
                                ai.getEmpire(),
                                String
                                        .format("There are no settlements in the empire that can be connected."));
            }
        }

    }

    /**
     * Returns true if any ObjectiveBuildRoad on this level joins the two sectors in either
     * direction, with its staging sector at one end and its target sector at the other. It returns
     * false when the AI has no objectives.
     */
    private static boolean hasObjectiveBuildRoad(AI ai, Sector sector,
                                                 Sector otherSector, int level) {
        for (Objective objective : ai.getObjectives()) {
            if (objective instanceof ObjectiveBuildRoad) {
                ObjectiveBuildRoad buildRoad = (ObjectiveBuildRoad) objective;
                // Only the staging level is compared, so a matching objective recorded on another
                // level is ignored.
                if (buildRoad.getStagingLevel() == level) {
                    // Because && binds tighter than ||, this reads as (sector to otherSector) or
                    // (otherSector to sector), so the direction of the pair does not matter.
                    if (sector.equals(buildRoad.getStagingSector())
                            && otherSector.equals(buildRoad.getSector())
                            || otherSector.equals(buildRoad.getStagingSector())
                            && sector.equals(buildRoad.getSector())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns true when any ObjectiveSettle is marked as a new settlement, and false when there
     * are none or the objective list is empty.
     */
    private static boolean hasObjectiveSettleNew(AI ai) {
        for (Objective objective : ai.getObjectives()) {
            if (objective instanceof ObjectiveSettle) {
                if (((ObjectiveSettle) objective).getNewSettlement()) {
                    return true;
                }
            }
        }

        return false;
    }

}
