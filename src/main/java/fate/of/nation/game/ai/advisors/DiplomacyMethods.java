/*
 * Runs one AI empire's diplomacy for a turn. advisor first refreshes the relation map. Unless the
 * world is in total war, it then turns this turn's sighting, conquest and message reports into
 * recorded events, answers received proposals, sends the AI's own proposals, and finally reviews
 * vassal rebellion, dislikes, war targets and NAP breaking. Every outgoing decision goes through
 * message_send, which only queues a Task aimed at the other empire and logs it. The decisions read
 * per-pair relation values, event turns and timers from the AI empire's diplomacy through
 * DiplomaticMethods, and compare old ranking values scaled by the personality's army
 * aggressiveness.
 */
package fate.of.nation.game.ai.advisors;

import fate.of.empires.MainActivity;
import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.AIMethods;
import fate.of.nation.game.ai.Request;
import fate.of.nation.game.ai.Task;
import fate.of.nation.game.ai.scout.ScoutAIMethods;
import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.process.report.Message;
import fate.of.nation.game.process.report.Report;
import fate.of.nation.game.process.report.ReportConquest;
import fate.of.nation.game.process.report.ReportMove;
import fate.of.nation.game.process.report.ReportSighting;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.diplomacy.DiplomaticData;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.diplomacy.DiplomaticRelation;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementData;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.Map;

/**
 * Holds no fields. Each method works on the World, AI and Empire objects passed in; totalNAPs and
 * totalWars instead look up empires in the global world kept by MainActivity.
 */
public class DiplomacyMethods {

    // Internal support methods

    private static boolean acceptDemandVassal(Empire ai, Empire empire) {
        // Refuses outright when the AI is already a vassal or an overlord, when its total relation
        // toward the demander is below 150, or when the demander's old ranking is less than three
        // times the AI's. For example, an AI ranked 100 only considers a demander ranked 300 or
        // more.
        if (DiplomaticMethods.isVassal(ai) || DiplomaticMethods.isOverlord(ai))
            return false;
        else if (DiplomaticMethods.getTotalRelationValue(ai, empire.getId()) < 150)
            return false;
        else if (empire.getReport().getOldRankingValue() < ai.getReport().getOldRankingValue() * 3.0)
            return false;
        else {
            // Counts the AI's settlements of type 3 or 4. An AI holding three or more of them
            // keeps its independence even when every earlier check has passed.
            int keyCities = 0;
            for (Settlement settlement : ai.getSettlements()) {
                if (settlement.getTypeInt() == 4 ||
                        settlement.getTypeInt() == 3)
                    keyCities++;
            }
            // Zero, one or two such settlements means the demand is accepted.
            return keyCities <= 2;
        }
    }

    /**
     * Accepts a request to become another empire's overlord unless the AI is itself a vassal, or
     * the requester's old ranking times three does not exceed the AI's. With the AI ranked 100, a
     * requester ranked 40 gives 120 and is accepted, while one ranked 30 gives 90 and is refused.
     * The relation value plays no part here.
     */
    private static boolean acceptRequestVassal(AI ai, Empire empire) {
        if (DiplomaticMethods.isVassal(ai.getEmpire()))
            return false;
        else if (empire.getReport().getOldRankingValue() * 3.0 <= ai.getEmpire().getReport().getOldRankingValue())
            return false;
        else
            return true;
    }

    /**
     * The order of steps matters. Relations are refreshed first, events from this turn's reports
     * are recorded before replies and proposals read them, and status changes such as war
     * declarations come last. In total war only the relation refresh and the log dump run.
     */
    public static void advisor(World world, AI ai) {

        LogWriter.outputAI(ai.getEmpire(), "<br><b>Diplomacy advisor:</b>");

        // Runs even in total war, because this is the step where every relation is forced to war.
        updateDiplomaticRelations(world, ai);

        // Update ai events based on received ai action messages
        if (!world.isTotalWar())
            updateEvents(world, ai);

        // Calculate and send response messages to the messages received from other empires
        // Accepting/denying proposals for treaty forms
        if (!world.isTotalWar())
            updateRecievedMessages(world, ai);

        // Sending proposals for treaty forms
        if (!world.isTotalWar())
            updateSendMessages(world, ai);

        // Make decisions to change the diplomatic status of an empire (from neutral or NAP to war or peace)
        if (!world.isTotalWar())
            updateDiplomaticStatus(world, ai);

        // Output to log

        if (MainActivity.AppWorldMemory.simulation.getLog()) {
            // Everything from here writes a log dump only when simulation logging is switched on,
            // and it changes no state.
            LogWriter.outputAI(ai.getEmpire(), String.format("<br>%s religion type: %s.<br>", ai.getEmpire().getName(), ai.getEmpire().getReligion().type));
            for (Map.Entry<Integer, DiplomaticRelation> entry : ai.getEmpire().getDiplomacy().getDiplomaticRelations().entrySet()) {

                // Relations are keyed by the other empire's id, so the key is resolved to its
                // Empire. Inactive empires are skipped in the dump.
                Empire empire = EmpireMethods.getEmpire(world.getEmpires(), entry.getKey());
                if (empire.isActive()) {

                    DiplomaticRelation diplomaticRelation = DiplomaticMethods.getDiplomaticRelation(ai.getEmpire(), empire.getId());
                    // Treaty type 1 is shown as WAR and type 3 as NAP. Any other type is labelled
                    // by checking alliance, then overlord, then vassal status, and falls back to
                    // NEUTRAL.
                    String status = "";
                    if (diplomaticRelation.getTreatyType() == 1)
                        status = "WAR";
                    else if (diplomaticRelation.getTreatyType() == 3)
                        status = "NAP";
                    else {
                        if (DiplomaticMethods.isAllied(world, ai.getEmpire(), empire.getId()))
                            status = "ALLIED";
                        else if (DiplomaticMethods.isOverlord(world, ai.getEmpire(), empire.getId()))
                            status = "OVERLORD";
                        else if (DiplomaticMethods.isVassal(world, ai.getEmpire(), empire.getId()))
                            status = "VASSAL";
                        else
                            status = "NEUTRAL";
                    }

                    // The relation printed is the AI's total relation value toward that empire,
                    // the same number the decision thresholds below compare against.
                    LogWriter.outputAI(ai.getEmpire(), String.format(
                            "Empire: %s (%d), race: %s, religion: %s - Relation value: %d (<b>Status: %s</b>).",
                            empire.getName(),
                            empire.getId(),
                            WorldData.race[empire.getRace().race],
                            empire.getReligion().type,
                            DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId()),
                            status));

                    // Print event for first encounter
                    if (DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 9) > 0) {
                        LogWriter.outputAI(ai.getEmpire(), String.format(
                                "--> Event type: %s, stored turn: %d.",
                                DiplomaticData.eventsString[9],
                                DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 9)));
                    }

                    // Each event slot holds the turn it was last stored, and a value above zero
                    // means it was recorded. Only recorded events are printed, in the fixed order
                    // 9, 8, 6, 7, 5, 1, 4, 2, 3.
                    if (DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 8) > 0) {
                        LogWriter.outputAI(ai.getEmpire(), String.format(
                                "--> Event type: %s, stored turn: %d.",
                                DiplomaticData.eventsString[8],
                                DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 8)));
                    }

                    if (DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 6) > 0) {
                        LogWriter.outputAI(ai.getEmpire(), String.format(
                                "--> Event type: %s, stored turn: %d.",
                                DiplomaticData.eventsString[6],
                                DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 6)));
                    }

                    if (DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 7) > 0) {
                        LogWriter.outputAI(ai.getEmpire(), String.format(
                                "--> Event type: %s, stored turn: %d.",
                                DiplomaticData.eventsString[7],
                                DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 7)));
                    }

                    if (DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 5) > 0) {
                        LogWriter.outputAI(ai.getEmpire(), String.format(
                                "--> Event type: %s, stored turn: %d.",
                                DiplomaticData.eventsString[5],
                                DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 5)));
                    }

                    if (DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 1) > 0) {
                        LogWriter.outputAI(ai.getEmpire(), String.format(
                                "--> Event type: %s, stored turn: %d.",
                                DiplomaticData.eventsString[1],
                                DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 1)));
                    }

                    if (DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 4) > 0) {
                        LogWriter.outputAI(ai.getEmpire(), String.format(
                                "--> Event type: %s, stored turn: %d.",
                                DiplomaticData.eventsString[4],
                                DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 4)));
                    }

                    // Print event for settlement conquered from this empire
                    if (DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 2) > 0) {
                        LogWriter.outputAI(ai.getEmpire(), String.format(
                                "--> Event type: %s, stored turn: %d.",
                                DiplomaticData.eventsString[2],
                                DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 2)));
                    }

                    // Print event for settlement lost to this empire
                    if (DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 3) > 0) {
                        LogWriter.outputAI(ai.getEmpire(), String.format(
                                "--> Event type: %s, stored turn: %d.",
                                DiplomaticData.eventsString[3],
                                DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 3)));
                    }
                }
            }

            // Print message if no other empire is present
            if (ai.getEmpire().getDiplomacy().getDiplomaticRelations().size() == 0)
                LogWriter.outputAI(ai.getEmpire(), String.format("No other empires have been encountered."));
        }

    }

    // AI evaluation action target methods

    public static Empire findWeakestNeutralEmpire(AI ai, World world) {
        // Picks a war target with the lowest old ranking and relation among eligible empires, or
        // returns null. The number of simultaneous wars allowed starts at 2. Once totalWars
        // reaches that cap, no target is offered.
        Empire empire = null;
        int total_wars = 2;

        // The religions at index 3 and 7 of WorldData.religions lower the cap to 1 or raise it to
        // 3. The religion is compared by its type string.
        if (ai.getEmpire().getReligion().type.equals(WorldData.religions[3]))
            total_wars = 1;
        else if (ai.getEmpire().getReligion().type.equals(WorldData.religions[7]))
            total_wars = 3;

        // Example: with the default cap of 2, an AI already at war with two active empires gets
        // null.
        if (DiplomacyMethods.totalWars(ai.getEmpire()) >= total_wars)
            return null;

        // An id of -1 marks that no candidate has been chosen yet. The ranking and relation hold
        // the current candidate's values for later comparisons.
        int empire_id = -1;
        int empire_ranking = -1;
        int empire_relation = -1;

        for (Map.Entry<Integer, DiplomaticRelation> entry : ai.getEmpire().getDiplomacy().getDiplomaticRelations().entrySet()) {
            // An empire is eligible when it is not a vassal, has neither treaty type 3 nor type 1
            // with the AI, grants no access, and has its event 4 stored more than 20 turns ago.
            // The first eligible empire that is active and of type 1 seeds the candidate.
            if (empire_id == -1 &&
                    !DiplomaticMethods.isVassal(EmpireMethods.getEmpire(world.getEmpires(), entry.getKey())) &&
                    !DiplomaticMethods.isTreatyType(world, ai.getEmpire(), entry.getKey(), 3) &&
                    !DiplomaticMethods.isTreatyType(world, ai.getEmpire(), entry.getKey(), 1) &&
                    !DiplomaticMethods.hasAccess(ai.getEmpire(), entry.getKey()) &&
                    world.getTurn() - DiplomaticMethods.getEvent(ai.getEmpire(), entry.getKey(), 4) > 20) {

                // empire is overwritten here even when the candidate is then rejected. The result
                // is rebuilt from empire_id after the loop, so this value is not what gets
                // returned.
                empire = EmpireMethods.getEmpire(world.getEmpires(), entry.getKey());
                if (empire.isActive() && empire.getType() == 1) {
                    empire_id = empire.getId();
                    empire_ranking = empire.getReport().getOldRankingValue();
                    empire_relation = DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId());
                }
            } else if (empire_id != -1 &&
                    !DiplomaticMethods.isVassal(EmpireMethods.getEmpire(world.getEmpires(), entry.getKey())) &&
                    !DiplomaticMethods.isTreatyType(world, ai.getEmpire(), entry.getKey(), 3) &&
                    !DiplomaticMethods.isTreatyType(world, ai.getEmpire(), entry.getKey(), 1) &&
                    !DiplomaticMethods.hasAccess(ai.getEmpire(), entry.getKey()) &&
                    world.getTurn() - DiplomaticMethods.getEvent(ai.getEmpire(), entry.getKey(), 4) > 20) {

                empire = EmpireMethods.getEmpire(world.getEmpires(), entry.getKey());
                // A later empire replaces the candidate only when both its ranking and its
                // relation are no higher, so the pick depends on the map's iteration order.
                // Example: with a candidate ranked 200 with relation 40, an empire ranked 150 with
                // relation 60 is not taken, but one ranked 150 with relation 30 is.
                if (empire.isActive()  && empire.getType() == 1 &&
                        empire.getReport().getOldRankingValue() <= empire_ranking &&
                        DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId()) <= empire_relation) {
                    empire_id = empire.getId();
                    empire_ranking = empire.getReport().getOldRankingValue();
                    empire_relation = DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId());
                }
            }
        }

        // Rebuilds the result from the stored id, so an empire that was looked up but rejected
        // last is never returned.
        if (empire_id != -1)
            empire = EmpireMethods.getEmpire(world.getEmpires(), empire_id);
        else
            empire = null;

        return empire;
    }

    /**
     * Resolves the id to an empire and reports whether it is still active. The id is expected to
     * resolve to an existing Empire.
     */
    public static boolean isFocusEnemyActive(World world, int id) {
        return EmpireMethods.getEmpire(world.getEmpires(), id).isActive();
    }

    // Send method

    public static void message_send(AI ai, Empire empire, int value, int relation_cost_gift) {

        // A null target queues nothing and logs nothing.
        if (empire == null)
            return;

        // Queues a Task whose value is the message code and whose target is the other empire's id.
        // The Task is carried out elsewhere, so this method only records the decision and logs it.
        Task task = new Task(value, null, null, null);
        task.setTargetEmpire(empire.getId());
        // Codes without a branch below, such as 522 and 523 used for peace replies, are queued the
        // same way but produce no log line.
        ai.getTasks().add(task);

        // Output to log file
        if (value == 506)
            LogWriter.outputAI(ai.getEmpire(), String.format("Task issued to accept an alliance with empire %s (%d).", empire.getName(), empire.getId()));
        else if (value == 513)
            LogWriter.outputAI(ai.getEmpire(), String.format("Task issued to accept a demand to become a vassal to empire %s (%d).", empire.getName(), empire.getId()));
        else if (value == 516)
            LogWriter.outputAI(ai.getEmpire(), String.format("Task issued to accept a request to become the overlord of empire %s (%d).", empire.getName(), empire.getId()));
        else if (value == 502)
            LogWriter.outputAI(ai.getEmpire(), String.format("Task issued to accept a NAP with empire %s (%d). Empire now have %d NAPs.", empire.getName(), empire.getId(), totalNAPs(ai.getEmpire())));
        else if (value == 504)
            LogWriter.outputAI(ai.getEmpire(), String.format("Task issued to break a NAP to empire %s (%d).", empire.getName(), empire.getId()));
        else if (value == 509)
            LogWriter.outputAI(ai.getEmpire(), String.format("Task issued to send a declaration of friendship to empire %s (%d).", empire.getName(), empire.getId()));
        else if (value == 520)
            LogWriter.outputAI(ai.getEmpire(), String.format("Task issued to declare war against empire %s (%d).", empire.getName(), empire.getId()));
        else if (value == 521)
            LogWriter.outputAI(ai.getEmpire(), String.format("Task issued to propose peace with empire %s (%d).", empire.getName(), empire.getId()));
        else if (value == 519)
            LogWriter.outputAI(ai.getEmpire(), String.format("Task issued to inform empire %s (%d) that the empire is rebelling and declaring war.", empire.getName(), empire.getId()));
        else if (value == 524)
        {
            // For a reply to a war declaration (524), the task value is replaced by the amount of
            // 1 to 3 computed by the caller, so the task no longer carries the code itself.
            task.setValue(relation_cost_gift);
            LogWriter.outputAI(ai.getEmpire(), String.format("Task issued to reply to the war declaration from empire %s (%d).", empire.getName(), empire.getId()));
        }
        else if (value == 512)
            LogWriter.outputAI(ai.getEmpire(), String.format("Task issued to demand that empire %s (%d) becomes a vassal.", empire.getName(), empire.getId()));
        else if (value == 500)
            LogWriter.outputAI(ai.getEmpire(), String.format("Task issued to send a welcome message to the newly encountered empire %s (%d).", empire.getName(), empire.getId()));
        else if (value == 518)
        {
            // For a thank-you message (518), the task value becomes the gift's relation amount,
            // which the caller has already capped at 25.
            task.setValue(relation_cost_gift);
            LogWriter.outputAI(ai.getEmpire(), String.format("Task issued to send a thank you message to empire %s (%d). Gift value %d (max: %d).", empire.getName(), empire.getId(), relation_cost_gift, 25));
        }
        else if (value == 510)
            LogWriter.outputAI(ai.getEmpire(), String.format("Task issued to send an insult to empire %s (%d).", empire.getName(), empire.getId()));
        else if (value == 505)
            LogWriter.outputAI(ai.getEmpire(), String.format("Task issued to propose an alliance to empire %s (%d).", empire.getName(), empire.getId()));
        else if (value == 501)
            LogWriter.outputAI(ai.getEmpire(), String.format("Task issued to propose a NAP to empire %s (%d). Empire have %d NAPs", empire.getName(), empire.getId(), totalNAPs(ai.getEmpire())));
        else if (value == 507)
            LogWriter.outputAI(ai.getEmpire(), String.format("Task issued to reject an alliance with empire %s (%d).", empire.getName(), empire.getId()));
        else if (value == 514)
            LogWriter.outputAI(ai.getEmpire(), String.format("Task issued to reject a demand to become a vassal to empire %s (%d).", empire.getName(), empire.getId()));
        else if (value == 503)
            LogWriter.outputAI(ai.getEmpire(), String.format("Task issued to reject a NAP with empire %s (%d). Empire have %d NAPs.", empire.getName(), empire.getId(), totalNAPs(ai.getEmpire())));
        else if (value == 517)
            LogWriter.outputAI(ai.getEmpire(), String.format("Task issued to reject a request to become the overlord to empire %s (%d).", empire.getName(), empire.getId()));
        else if (value == 515)
            LogWriter.outputAI(ai.getEmpire(), String.format("Task issued to request that empire %s (%d) becomes an overlord.", empire.getName(), empire.getId()));
    }

    private static boolean rebel(World world, Empire empire) {
        // Starts from true and returns false when the overlord's old ranking exceeds 1.5 times the
        // vassal's, or when the vassal's total relation to the overlord is above 150. Example: a
        // vassal ranked 100 facing an overlord ranked 140, with relation 120, rebels; against an
        // overlord ranked 160 it does not.
        boolean rebel = true;

        // Expects the empire to have an overlord; the only caller checks isVassal first.
        Empire overlord = DiplomaticMethods.getOverlord(empire);

        // If the overlord is much stronger than the empire
        if (overlord.getReport().getOldRankingValue() > empire.getReport().getOldRankingValue() * 1.5)
            return false;

            // If the current relation between the empire and the overlord is good
        else if (DiplomaticMethods.getTotalRelationValue(empire, overlord.getId()) > 150)
            return false;

        return rebel;
    }

    private static boolean surrender(Empire ai, Empire empire) {
        // No surrender when the AI is already bound as a vassal or an overlord, or when the
        // would-be overlord is itself a vassal.
        if (DiplomaticMethods.isVassal(ai) || DiplomaticMethods.isOverlord(ai) || DiplomaticMethods.isVassal(empire))
            return false;
        else {
            boolean justify_surrender = false;
            // Surrender is justified only by this turn's process reports: at least one conquest in
            // which the AI lost a settlement of type 0 to 4 to this particular empire.
            for (Report message : ai.getReport().getProcessReport()) {
                if (message instanceof ReportConquest) {
                    ReportConquest conquest = (ReportConquest) message;
                    if (conquest.getOldOwnerId() == ai.getId() && conquest.getNewOwnerId() == empire.getId()) {
                        if (conquest.getSettlement().getTypeInt() == 0 ||
                                conquest.getSettlement().getTypeInt() == 1 ||
                                conquest.getSettlement().getTypeInt() == 2 ||
                                conquest.getSettlement().getTypeInt() == 3 ||
                                conquest.getSettlement().getTypeInt() == 4)
                        {
                            justify_surrender = true;
                        }
                    }
                }
            }
            if (justify_surrender == false)
                return false;

            // Settlement types 3 and 4 count toward keyCities and type 2 toward major_cities;
            // every other type is ignored.
            int keyCities = 0;
            int major_cities = 0;
            for (Settlement settlement : ai.getSettlements()) {
                if (settlement.getTypeInt() == 4 ||
                        settlement.getTypeInt() == 3)
                    keyCities++;
                else if (settlement.getTypeInt() == 2)
                    major_cities++;
            }

            // Even after such a loss, the AI surrenders only when the other empire's ranking is at
            // least three times its own, it holds no type 3 or 4 settlement, and it holds no more
            // than two of type 2. Example: an AI ranked 50 with two type 2 settlements, facing an
            // enemy ranked 150, returns true.
            if (empire.getReport().getOldRankingValue() < ai.getReport().getOldRankingValue() * 3.0)
                return false;
            else if (keyCities > 0 || major_cities > 2)
                return false;
            else
                return true;
        }
    }

    // Support methods

    public static int totalNAPs(Empire ai) {
        // Counts relations of treaty type 3 with empires that are still active. The activity check
        // uses the global world in MainActivity rather than a world passed in, so that world must
        // be loaded before this is called.
        int total = 0;
        for (Map.Entry<Integer, DiplomaticRelation> entry : ai.getDiplomacy().getDiplomaticRelations().entrySet()) {
            if (EmpireMethods.getEmpire(MainActivity.AppWorldMemory.world.getEmpires(), entry.getValue().getEmpireId()).isActive())
                if (entry.getValue().getTreatyType() == 3)
                    total++;
        }
        return total;
    }

    public static int totalWars(Empire ai) {
        // Same count as totalNAPs, but for treaty type 1. findWeakestNeutralEmpire compares the
        // result with its war cap.
        int total = 0;
        for (Map.Entry<Integer, DiplomaticRelation> entry : ai.getDiplomacy().getDiplomaticRelations().entrySet()) {
            if (EmpireMethods.getEmpire(MainActivity.AppWorldMemory.world.getEmpires(), entry.getValue().getEmpireId()).isActive())
                if (entry.getValue().getTreatyType() == 1)
                    total++;
        }
        return total;
    }

    // Internal update methods

    private static void updateDiplomaticRelations(World world, AI ai) {
        // In total war every relation is set to war
        for (Map.Entry<Integer, DiplomaticRelation> entry : ai.getEmpire().getDiplomacy().getDiplomaticRelations().entrySet()) {
            // In total war, every relation not yet of type 1 is switched to it and logged.
            // Relations already at war match neither branch and are left alone.
            if (world.isTotalWar() && entry.getValue().getTreatyType() != 1) {
                entry.getValue().setTreatyType(1);
                LogWriter.outputAI(ai.getEmpire(), String.format("<i>Relation to this empire set to war: %d.</i>", entry.getKey()));
            } else if (!world.isTotalWar()) {
                // First encounter
                if (entry.getKey() < 100 && DiplomaticMethods.getEvent(ai.getEmpire(), entry.getKey(), 9) <= 0) {
                    // Only keys below 100 get a first-encounter stamp, and only while event 9 has
                    // no positive turn. An existing stamp is therefore never moved forward here.
                    DiplomaticMethods.setEvent(ai.getEmpire(), entry.getKey(), 9, world.getTurn());
                }
                // Normalise timers
                DiplomaticMethods.normaliseTimer(ai, entry.getValue());
                // Report when the empire can't expand peacefully and is not at war
                if (!ai.getEmpire().getDiplomacy().getPeacefulExpansionPossible() && !DiplomaticMethods.hasWar(world, ai.getEmpire())) {
                    // This check does not depend on the current entry, so the message is written
                    // once for every relation, each turn.
                    LogWriter.outputAI(ai.getEmpire(), String.format("<i>Empire can't expand and is not at war: How do we handle this?</i>"));
                }
                // Hated and disliked flags are only reported here; updateDiplomaticStatus is where
                // they get set.
                if (entry.getValue().getHated()) {
                    LogWriter.outputAI(ai.getEmpire(), String.format("<i>Hated empire: %d.</i>", entry.getKey()));
                }
                if (entry.getValue().getDisliked()) {
                    LogWriter.outputAI(ai.getEmpire(), String.format("<i>Dislike empire: %d.</i>", entry.getKey()));
                }
            }
        }
    }

    /**
     * Either lets a vassal decide whether to rebel, or, for an AI that is not a vassal, updates
     * dislike flags, requests army reserves, picks a war target and may break a NAP.
     */
    private static void updateDiplomaticStatus(World world, AI ai) {

        // Check first if the ai is vassal and then rebel
        if (DiplomaticMethods.isVassal(ai.getEmpire())) {

            // Rebellion first drops the vassal link and then queues code 519 to the former
            // overlord. The overlord is fetched before removeVassal, so the message still has a
            // target.
            if (rebel(world, ai.getEmpire())) {
                // Rebel - remove vassal relation and send message to overlord that the ai is rebelling
                Empire overlord = DiplomaticMethods.getOverlord(ai.getEmpire());
                DiplomaticMethods.removeVassal(world, ai.getEmpire(), overlord, true);
                message_send(ai, overlord, 519, 0);

                LogWriter.outputAI(ai.getEmpire(), String.format("<i>The AI has decided to rebel against its overlord.</i>"));

            } else {
                // A vassal that does not rebel skips every other status change this turn.
                LogWriter.outputAI(ai.getEmpire(), String.format("<i>The AI is a vassal and won't update its diplomatic to any other empire than the overlord.</i>"));
            }
        }

        // Only update relations if AI is not a vassal
        else {
            // Check for character relations (same race+religion) and update
            int aiType = AIMethods.getCharacterType(ai);

            // Update the diplomatic relations of the AI empire

            for (Map.Entry<Integer, DiplomaticRelation> entry : ai.getEmpire().getDiplomacy().getDiplomaticRelations().entrySet()) {

                // Get the other target empire
                Empire empire = EmpireMethods.getEmpire(world.getEmpires(), entry.getValue().getEmpireId());

                // Check race/religion dislike for the two AI character types
                if (aiType == 2 &&
                        ai.getEmpire().getRace().race != empire.getRace().race &&
                        entry.getValue().getDisliked() == false && entry.getValue().getHated() == false) {
                    // AI dislikes other empire
                    LogWriter.outputAI(ai.getEmpire(), String.format("<i>Empire dislikes empire %s (%d). Empire is of the wrong race.</i>", empire.getName(), empire.getId()));
                    // Character type 2 dislikes any empire of a different race, and type 3 any
                    // empire of a different religion. Relations already disliked or hated are left
                    // untouched, so a hated flag is never downgraded here.
                    entry.getValue().setDisliked(true);
                } else if (aiType == 3 &&
                        !ai.getEmpire().getReligion().type.equals(empire.getReligion().type) &&
                        entry.getValue().getDisliked() == false && entry.getValue().getHated() == false) {
                    // AI dislikes other empire
                    LogWriter.outputAI(ai.getEmpire(), String.format("<i>Empire dislikes empire %s (%d). Empire is of the wrong religion.</i>", empire.getName(), empire.getId()));
                    entry.getValue().setDisliked(true);
                }
            }

            // Make decisions to change the diplomatic status of an empire (from active to war or peace)
            if (DiplomaticMethods.hasWar(world, ai.getEmpire()) == false) {
                LogWriter.outputAI(ai.getEmpire(), String.format("<i>The AI do not consider itself at war with any other active empire.</i>"));
            }

            if (DiplomaticMethods.hasHated(ai.getEmpire()) == false) {
                LogWriter.outputAI(ai.getEmpire(), String.format("<i>The AI do not consider itself to hate any other active empire.</i>"));
            }

            // Requests more army reserves while at peace when the military objective wants
            // reserves, at least one empire is known, and military wages are below the maximum
            // divided by army aggressiveness. Example: a maximum of 1000 and aggressiveness 2 give
            // a threshold of 500, so wages of 400 trigger the request.
            if (!DiplomaticMethods.hasWar(world, ai.getEmpire()) &&
                    MilitaryMethods.wantsObjectiveBuildReserve(ai) &&
                    ai.getEmpire().getDiplomacy().getDiplomaticRelations().size() > 0 &&
                    ai.getFinancialAdvisor().getTotalMilitaryWages() < (int) (ai.getFinancialAdvisor().getMaxMilitaryWages() / ai.getPersonality().getValueArmyAggressiveness())) {

                // Request more army reserves with priority 20
                Request data = new Request(11, 20);
                // The request is type 11 with priority 20 and is added to the AI's request list.
                ai.getRequests().add(data);

                LogWriter.outputAI(ai.getEmpire(), String.format("<i>Build-up for war: A priority %d request for more army reserves has been created.</i>", data.getPriority()));

            } else if (!DiplomaticMethods.hasWar(world, ai.getEmpire()) &&
                    ai.getEmpire().getDiplomacy().getDiplomaticRelations().size() > 0 &&
                    ai.getFinancialAdvisor().getTotalMilitaryWages() > (int) (ai.getFinancialAdvisor().getMaxMilitaryWages() / ai.getPersonality().getValueArmyAggressiveness())) {

                // Target selection runs only once wages exceed that same threshold. Wages exactly
                // equal to it match neither branch, and nothing happens.
                int target_ranking = 0;
                int target_id = -1;
                int target_relation = -1;

                // target_id stays -1 only when no target was found, and that value later decides
                // whether a NAP is broken instead.
                Empire target_empire = findWeakestNeutralEmpire(ai, world);

                if (target_empire != null) {
                    target_ranking = target_empire.getReport().getOldRankingValue();
                    target_id = target_empire.getId();
                    target_relation = DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), target_empire.getId());
                }

                // War (520) is declared only when wantsWar agrees. Otherwise, a target that the AI
                // outranks after scaling by aggressiveness, and whose relation is at most 50, is
                // marked hated or disliked and is insulted.
                if (target_empire != null && wantsWar(world, ai, target_empire)) {
                    // Declare war
                    message_send(ai, target_empire, 520, 0);
                    LogWriter.outputAI(ai.getEmpire(), String.format("<i>Build-up completed: War declared against empire %d.</i>", target_empire.getId()));
                } else if (target_empire != null && ai.getEmpire().getReport().getOldRankingValue() * ai.getPersonality().getValueArmyAggressiveness() >= target_ranking && target_relation <= 50) {
                    // Mark empire as disliked or hated
                    DiplomaticRelation curRelation = DiplomaticMethods.getDiplomaticRelation(ai.getEmpire(), target_empire.getId());
                    // status starts as hated and changes to disliked only in the fallback branch,
                    // so the log line names the flag that was actually set.
                    String status = "hated";
                    if (aiType == 2 &&
                            ai.getEmpire().getRace().race != target_empire.getRace().race) {
                        // AI hates other empire
                        LogWriter.outputAI(ai.getEmpire(), String.format("<i>Empire dislikes empire %s (%d). Empire is of the wrong race.</i>", target_empire.getName(), target_empire.getId()));
                        // A race or religion mismatch for the matching character type raises the
                        // relation to hated and clears the dislike flag, leaving only one of the
                        // two set.
                        curRelation.setDisliked(false);
                        curRelation.setHated(true);
                    } else if (aiType == 3 &&
                            !ai.getEmpire().getReligion().type.equals(target_empire.getReligion().type)) {
                        // AI hates other empire
                        LogWriter.outputAI(ai.getEmpire(), String.format("<i>Empire dislikes empire %s (%d). Empire is of the wrong religion.</i>", target_empire.getName(), target_empire.getId()));
                        curRelation.setDisliked(false);
                        curRelation.setHated(true);
                    } else {
                        // Any other target only becomes disliked; its hated flag is not touched.
                        curRelation.setDisliked(true);
                        status = "disliked";
                    }

                    // Code 510 queues an insult whichever flag was set.
                    message_send(ai, target_empire, 510, 0);

                    LogWriter.outputAI(ai.getEmpire(), String.format("<i>Diplomatic status to empire %d changed to %s.</i>", target_empire.getId(), status));
                } else {
                    LogWriter.outputAI(ai.getEmpire(), String.format("<i>AI dare not attack any other empire. It's to weak or too well liked!.</i>"));
                }

                // Find the NAP with the lowest total relations value (<= 100) and break treaty if found
                if (target_id == -1) {
                    // With no war target, the AI looks for its weakest NAP. The first active NAP
                    // partner with a relation of at most 100 seeds the choice, and later partners
                    // replace it only with a strictly lower relation, so the limit of 100 still
                    // holds for the final pick.
                    for (Map.Entry<Integer, DiplomaticRelation> entry : ai.getEmpire().getDiplomacy().getDiplomaticRelations().entrySet()) {

                        if (target_id == -1 &&
                                DiplomaticMethods.isTreatyType(world, ai.getEmpire(), entry.getKey(), 3) &&
                                DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), entry.getKey()) <= 100) {

                            Empire empire = EmpireMethods.getEmpire(world.getEmpires(), entry.getKey());
                            if (empire.isActive()) {
                                target_id = empire.getId();
                                target_relation = DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId());
                            }
                        } else if (target_id != -1 &&
                                DiplomaticMethods.isTreatyType(world, ai.getEmpire(), entry.getKey(), 3)) {

                            Empire empire = EmpireMethods.getEmpire(world.getEmpires(), entry.getKey());
                            if (empire.isActive() && DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId()) < target_relation) {

                                target_id = empire.getId();
                                target_relation = DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId());
                            }
                        }
                    }

                    // At most one NAP is broken per turn, by queueing code 504 to that empire.
                    if (target_id != -1) {
                        Empire empire = EmpireMethods.getEmpire(world.getEmpires(), target_id);
                        message_send(ai, empire, 504, 0);
                    }
                }
            }
        }
    }


    /**
     * Turns this turn's reports into events. Sightings of empires trigger a welcome, conquests
     * store loss or gain events and may declare war, and messages from unknown senders count as a
     * first encounter.
     */
    private static void updateEvents(World world, AI ai) {

        // Report
        for (Report report : ai.getEmpire().getReport().getProcessReport()) {
            if (report instanceof ReportMove) {

                // First encounter
                ReportMove move = (ReportMove) report;
                // A move report may carry no sighting list, hence the null check. Each sighting of
                // type Empire inside it is handled the same way as a separate sighting report
                // further down.
                if (move.getSightings() != null) {
                    for (ReportSighting sighting : move.getSightings()) {
                        if (sighting.getSightType().equals("Empire")) {
                            Empire empire = EmpireMethods.getEmpire(world.getEmpires(), sighting.getEmpireId());
                            // Only empires of type 1 get a welcome (code 500) and a
                            // first-encounter stamp; the rest are logged as neutral and get no
                            // event. The stamp is rewritten with the current turn each time such a
                            // sighting is reported.
                            if (empire.getType() == 1) {
                                LogWriter.outputAI(ai.getEmpire(), String.format("<i>First encounter: Empire %d.</i>", empire.getId()));
                                message_send(ai, empire, 500, 0);
                                DiplomaticMethods.setEvent(ai.getEmpire(), empire.getId(), 9, world.getTurn());
                            } else {
                                LogWriter.outputAI(ai.getEmpire(), String.format("<i>First encounter: Neutral empire %d.</i>", empire.getId()));
                            }
                        }
                    }
                }

            } else if (report instanceof ReportSighting) {

                // First encounter
                ReportSighting sighting = (ReportSighting) report;
                if (sighting.getSightType().equals("Empire")) {
                    Empire empire = EmpireMethods.getEmpire(world.getEmpires(), sighting.getEmpireId());
                    if (empire.getType() == 1) {
                        LogWriter.outputAI(ai.getEmpire(), String.format("<i>First encounter: Empire %d.</i>", empire.getId()));
                        message_send(ai, empire, 500, 0);
                        DiplomaticMethods.setEvent(ai.getEmpire(), empire.getId(), 9, world.getTurn());
                    } else {
                        LogWriter.outputAI(ai.getEmpire(), String.format("<i>First encounter: Neutral empire %d.</i>", empire.getId()));
                    }
                }
            }

            // Conquest reports are checked in a separate if, not as part of the sighting chain
            // above.
            if (report instanceof ReportConquest) {

                ReportConquest conquest = (ReportConquest) report;

                // Another empire has conquered one of our settlements
                if (conquest.getOldOwnerId() == ai.getEmpire().getId() && conquest.getNewOwnerId() < 100) {

                    // Don't declare war if already at war
                    DiplomaticRelation diplomaticRelation = DiplomaticMethods.getDiplomaticRelation(ai.getEmpire(), conquest.getNewOwnerId());

                    // Reached only when our settlement went to an owner with an id below 100. If
                    // the relation is not already type 1, settlement types 6 and 7, 0 to 2, and 3
                    // and 4 each lead to declareWar; any other type leaves the treaty as it is.
                    if (diplomaticRelation.getTreatyType() != 1) {

                        if (conquest.getSettlement().getTypeInt() == 6 ||
                                conquest.getSettlement().getTypeInt() == 7) {
                            // Set war
                            DiplomaticMethods.declareWar(world, ai.getEmpire(), EmpireMethods.getEmpire(world.getEmpires(), conquest.getNewOwnerId()));
                            LogWriter.outputAI(ai.getEmpire(), String.format("<i>--> Lost a %s. Diplomatic relation to empire %d war set to %s.</i>", SettlementData.typeNames[conquest.getSettlement().getTypeInt()], diplomaticRelation.getEmpireId(), DiplomaticData.treatyString[1]));

                        } else if (conquest.getSettlement().getTypeInt() == 0 ||
                                conquest.getSettlement().getTypeInt() == 1 ||
                                conquest.getSettlement().getTypeInt() == 2) {
                            // Set war
                            DiplomaticMethods.declareWar(world, ai.getEmpire(), EmpireMethods.getEmpire(world.getEmpires(), conquest.getNewOwnerId()));
                            LogWriter.outputAI(ai.getEmpire(), String.format("<i>--> Lost a %s. Diplomatic relation to empire %d war set to %s.</i>", SettlementData.typeNames[conquest.getSettlement().getTypeInt()], diplomaticRelation.getEmpireId(), DiplomaticData.treatyString[1]));

                        } else if (conquest.getSettlement().getTypeInt() == 3 ||
                                conquest.getSettlement().getTypeInt() == 4) {
                            // Set war
                            DiplomaticMethods.declareWar(world, ai.getEmpire(), EmpireMethods.getEmpire(world.getEmpires(), conquest.getNewOwnerId()));
                            LogWriter.outputAI(ai.getEmpire(), String.format("<i>--> Lost a %s. Diplomatic relation to empire %d war set to %s.</i>", SettlementData.typeNames[conquest.getSettlement().getTypeInt()], diplomaticRelation.getEmpireId(), DiplomaticData.treatyString[1]));
                        }
                    }

                    // Settlement event
                    if (conquest.getSettlement().getTypeInt() == 0 ||
                            conquest.getSettlement().getTypeInt() == 1 ||
                            conquest.getSettlement().getTypeInt() == 2 ||
                            conquest.getSettlement().getTypeInt() == 3 ||
                            conquest.getSettlement().getTypeInt() == 4) {

                        // Set event
                        DiplomaticMethods.setEvent(ai.getEmpire(), conquest.getNewOwnerId(), 3, world.getTurn());
                        // Loss events are kept only for settlement types 0 to 4, whether or not
                        // war was declared. The stored turn is read back for the log and later by
                        // wantsPeace.
                        LogWriter.outputAI(ai.getEmpire(), String.format("<i>--> Event type: %s, stored turn: %d.</i>", DiplomaticData.eventsString[3], DiplomaticMethods.getEvent(ai.getEmpire(), conquest.getNewOwnerId(), 3)));
                    }
                }

                // Our empire has conquered a settlement from another empire
                else if (conquest.getNewOwnerId() == ai.getEmpire().getId()) {

                    // Event
                    if (conquest.getOldOwnerId() < 100 &&
                            (conquest.getSettlement().getTypeInt() == 0 ||
                                    conquest.getSettlement().getTypeInt() == 1 ||
                                    conquest.getSettlement().getTypeInt() == 2 ||
                                    conquest.getSettlement().getTypeInt() == 3 ||
                                    conquest.getSettlement().getTypeInt() == 4)
                            ) {

                        // Set event
                        DiplomaticMethods.setEvent(ai.getEmpire(), conquest.getOldOwnerId(), 2, world.getTurn());
                        // Our own conquests of types 0 to 4 from owners with ids below 100 store
                        // event 2, which wantsPeace uses to weigh how long ago the last conquest
                        // was.
                        LogWriter.outputAI(ai.getEmpire(), String.format("<i>--> Event type: %s, stored turn: %d.</i>", DiplomaticData.eventsString[2], DiplomaticMethods.getEvent(ai.getEmpire(), conquest.getOldOwnerId(), 2)));
                    }
                }
            }
        }

        // Check for messages

        if (ai.getEmpire().getReport().hasMessages()) {
            // The same messages are read again by updateRecievedMessages. Here only first contacts
            // and broken or accepted treaties are handled, and apart from the welcome they are
            // only logged.
            for (Message message : ai.getEmpire().getReport().getMessages()) {

                // Sender of the message
                Empire empire = EmpireMethods.getEmpire(world.getEmpires(), message.getFromId());

                // A sender not yet in the relation map counts as a first encounter and gets a
                // welcome. Because the branches are chained, such a message is not examined
                // further here.
                if (message.getFromId() != ai.getEmpire().getId() &&
                        !ai.getEmpire().getDiplomacy().getDiplomaticRelations().containsKey(message.getFromId())) {

                    // Unknown empire, send greetings
                    LogWriter.outputAI(ai.getEmpire(), String.format("<i>First encounter: Empire %s (%d).</i>", empire.getName(), empire.getId()));
                    message_send(ai, empire, 500, 0);
                    DiplomaticMethods.setEvent(ai.getEmpire(), empire.getId(), 9, world.getTurn());
                }

                // Break treaty - Alliance
                else if (message.getToId() == ai.getEmpire().getId() &&
                        message.getType() == 6) {

                    // Types 6, 4 and 12 announce broken alliance, NAP and vassal treaties, and
                    // type 1 an accepted proposal. These are logged only; no state changes.
                    LogWriter.outputAI(ai.getEmpire(), String.format("<i>--> Empire %s (%d) breaks the alliance treaty.</i>", empire.getName(), empire.getId()));
                }

                // Break treaty - NAP
                else if (message.getToId() == ai.getEmpire().getId() &&
                        message.getType() == 4) {

                    LogWriter.outputAI(ai.getEmpire(), String.format("<i>--> Empire %s (%d) breaks the NAP agreement.</i>", empire.getName(), empire.getId()));
                }

                // Break treaty - Vassal/Overlord
                else if (message.getToId() == ai.getEmpire().getId() &&
                        message.getType() == 12) {

                    LogWriter.outputAI(ai.getEmpire(), String.format("<i>--> Empire %s (%d) breaks the vassal/overlord treaty.</i>", empire.getName(), empire.getId()));
                }

                // Treaty proposal accepted by the target of the proposal
                else if (message.getToId() == ai.getEmpire().getId() &&
                        message.getType() == 1) {

                    LogWriter.outputAI(ai.getEmpire(), String.format("<i>--> Empire %s (%d) accepts the treaty proposal.</i>.", empire.getName(), empire.getId()));
                }
            }
        }
    }

    /**
     * Answers each message addressed to the AI according to its type. Gifts, NAP and alliance
     * proposals, vassal demands, overlord requests, peace proposals and war declarations each
     * queue exactly one reply code through message_send.
     */
    private static void updateRecievedMessages(World world, AI ai) {

        // Check if there are any of our messages that needs to be handled by the AI
        if (ai.getEmpire().getReport().hasMessages()) {
            for (Message message : ai.getEmpire().getReport().getMessages()) {

                // Sender of the message
                Empire empire = EmpireMethods.getEmpire(world.getEmpires(), message.getFromId());

                // We have received a resource gift
                if (message.getToId() == ai.getEmpire().getId() &&
                        message.getType() == 9) {

                    // Make sure that the the max amount of relations received is 25
                    int totalgold = 0;
                    // A gift's size is judged against the AI's tax income from all non-outpost
                    // settlements.
                    for (Settlement settlement : ai.getEmpire().getSettlements()) {
                        if (!SettlementMethods.isOutpost(settlement)) {
                            totalgold += settlement.getLog().getTaxIncome();
                        }
                    }

                    // The relation gained is the gift's share of that income times 25. Example: a
                    // gift of 40 against an income of 200 gives 40 / 200 * 25 = 5.
                    int relation_without_cost = (int) (((double) message.getValue() / totalgold) * 25);

                    // With an income below 1, the gift value itself times 25 is used instead,
                    // replacing the result of the division. Either way the amount is capped at 25,
                    // so a gift of 3 with no income gives 75, cut to 25.
                    if (!(totalgold >= 1))
                        relation_without_cost = (int) ((message.getValue() / 1.0) * 25);

                    if (relation_without_cost > 25)
                        relation_without_cost = 25;

                    // Send reply to empire and add relation (print to log)
                    message_send(ai, empire, 518, relation_without_cost);
                }

                // We got a NAP proposal
                else if (message.getToId() == ai.getEmpire().getId() &&
                        message.getType() == 3) {

                    // A vassal rejects every NAP. Next, character type 2 rejects other races and
                    // type 3 other religions. Otherwise the NAP is accepted (502) when the AI's
                    // relation reaches the personality's NAP base value, and rejected (503) when
                    // it falls below.
                    if (DiplomaticMethods.isVassal(ai.getEmpire())) {
                        LogWriter.outputAI(ai.getEmpire(), String.format("<i>Reject proposed NAP: AI is a vassal and can't accept the proposal for NAP from empire %s (%d). Current relation to empire is: %d. AI diplomatic NAP base value is: %d.</i>", empire.getName(), empire.getId(), DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId()), ai.getPersonality().getValueDiplomaticNAPBaseValue(ai.getEmpire())));
                        message_send(ai, empire, 503, 0);
                    }
                    // Reject empires of the wrong race or religion for these AI character types
                    else if (AIMethods.getCharacterType(ai) == 2 &&
                            ai.getEmpire().getRace().race != empire.getRace().race) {
                        LogWriter.outputAI(ai.getEmpire(), String.format("<i>Reject proposed NAP: AI decided to reject proposal for NAP from empire %s (%d). Empire is of the wrong race.</i>", empire.getName(), empire.getId()));
                        message_send(ai, empire, 503, 0);
                    } else if (AIMethods.getCharacterType(ai) == 3 &&
                            !ai.getEmpire().getReligion().type.equals(empire.getReligion().type)) {
                        LogWriter.outputAI(ai.getEmpire(), String.format("<i>Reject proposed NAP: AI decided to reject proposal for NAP from empire %s (%d). Empire is of the wrong religion.</i>", empire.getName(), empire.getId()));
                        message_send(ai, empire, 503, 0);
                    } else if (DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId()) >= ai.getPersonality().getValueDiplomaticNAPBaseValue(ai.getEmpire())) {
                        // If relation is >= to AI diplomatic NAP value --> Accept
                        LogWriter.outputAI(ai.getEmpire(), String.format("<i>Accept proposed NAP: AI decided to accept proposal for NAP from empire %s (%d). Current relation to empire is: %d. AI diplomatic NAP base value is: %d.</i>", empire.getName(), empire.getId(), DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId()), ai.getPersonality().getValueDiplomaticNAPBaseValue(ai.getEmpire())));
                        message_send(ai, empire, 502, 0);
                    } else {
                        LogWriter.outputAI(ai.getEmpire(), String.format("<i>Reject proposed NAP: AI decided to reject proposal for NAP from empire %s (%d). Current relation to empire is: %d. AI diplomatic NAP base value is: %d.</i>", empire.getName(), empire.getId(), DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId()), ai.getPersonality().getValueDiplomaticNAPBaseValue(ai.getEmpire())));
                        message_send(ai, empire, 503, 0);
                    }
                }

                // We got a alliance proposal
                else if (message.getToId() == ai.getEmpire().getId() &&
                        message.getType() == 5) {

                    // Alliance answers follow the same order as NAP answers, but acceptance (506)
                    // also requires that the AI has no alliance yet. A relation exactly equal to
                    // the alliance base value is accepted.
                    if (DiplomaticMethods.isVassal(ai.getEmpire())) {
                        LogWriter.outputAI(ai.getEmpire(), String.format("<i>Reject proposed alliance: AI is a vassal and can't accept the proposal for alliance from empire %s (%d). Current relation to empire is: %d. AI diplomatic alliance base value is: %d.</i>", empire.getName(), empire.getId(), DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId()), ai.getPersonality().getValueDiplomaticAllianceBaseValue()));
                        message_send(ai, empire, 507, 0);
                    }
                    // Reject empires of the wrong race or religion for these AI character types
                    else if (AIMethods.getCharacterType(ai) == 2 &&
                            ai.getEmpire().getRace().race != empire.getRace().race) {
                        LogWriter.outputAI(ai.getEmpire(), String.format("<i>Reject proposed alliance: AI decided to reject proposal for alliance from empire %s (%d). Empire is of the wrong race.</i>", empire.getName(), empire.getId()));
                        message_send(ai, empire, 507, 0);
                    } else if (AIMethods.getCharacterType(ai) == 3 &&
                            !ai.getEmpire().getReligion().type.equals(empire.getReligion().type)) {
                        LogWriter.outputAI(ai.getEmpire(), String.format("<i>Reject proposed alliance: AI decided to reject proposal for alliance from empire %s (%d). Empire is of the wrong religion.</i>", empire.getName(), empire.getId()));
                        message_send(ai, empire, 507, 0);
                    } else if (ai.getEmpire().getDiplomacy().hasAlliance() == false && DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId()) >= ai.getPersonality().getValueDiplomaticAllianceBaseValue()) {
                        // If relation is >= to AI diplomatic alliance value --> Accept
                        LogWriter.outputAI(ai.getEmpire(), String.format("<i>Accept proposed alliance: AI decided to accept proposal for alliance from empire %s (%d). Current relation to empire is: %d. AI diplomatic alliance base value is: %d.</i>", empire.getName(), empire.getId(), DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId()), ai.getPersonality().getValueDiplomaticAllianceBaseValue()));
                        message_send(ai, empire, 506, 0);
                    } else {
                        LogWriter.outputAI(ai.getEmpire(), String.format("<i>Reject proposed alliance: AI decided to reject proposal for alliance from empire %s (%d). Current relation to empire is: %d. AI diplomatic alliance base value is: %d.</i>", empire.getName(), empire.getId(), DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId()), ai.getPersonality().getValueDiplomaticAllianceBaseValue()));
                        message_send(ai, empire, 507, 0);
                    }
                }

                // We got a demand to become a vassal
                else if (message.getToId() == ai.getEmpire().getId() &&
                        message.getType() == 10) {
                    // Type 10 demands that the AI become a vassal; acceptDemandVassal chooses
                    // between 513 (accept) and 514 (reject).
                    if (acceptDemandVassal(ai.getEmpire(), empire)) {
                        LogWriter.outputAI(ai.getEmpire(), String.format("<i>Accept demand vassal: AI decided to become a vassal to empire %s (%d). Current relation to empire is: %d.</i>", empire.getName(), empire.getId(), DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId())));
                        message_send(ai, empire, 513, 0);
                    } else {
                        LogWriter.outputAI(ai.getEmpire(), String.format("<i>Reject demand vassal: AI decided to reject demand to becoma a vassal to empire %s (%d). Current relation to empire is: %d.</i>", empire.getName(), empire.getId(), DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId())));
                        message_send(ai, empire, 514, 0);
                    }
                }

                // We got a request to become an overlord
                else if (message.getToId() == ai.getEmpire().getId() &&
                        message.getType() == 11) {
                    // Type 11 asks the AI to become an overlord; acceptRequestVassal chooses
                    // between 516 (accept) and 517 (reject).
                    if (acceptRequestVassal(ai, empire)) {
                        LogWriter.outputAI(ai.getEmpire(), String.format("<i>Accept request vassal: AI decided to become the overlord of empire %s (%d). Current relation to empire is: %d.</i>", empire.getName(), empire.getId(), DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId())));
                        message_send(ai, empire, 516, 0);
                    } else {
                        LogWriter.outputAI(ai.getEmpire(), String.format("<i>Reject request vassal: AI decided to reject the demand to become the overlord of empire %s (%d). Current relation to empire is: %d.</i>", empire.getName(), empire.getId(), DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId())));
                        message_send(ai, empire, 517, 0);
                    }
                }

                // We got a peace proposal
                else if (message.getToId() == ai.getEmpire().getId() &&
                        message.getType() == 14) {
                    // Peace proposals are judged by wantsPeace, which also requires the peace
                    // timer to have run out. 522 accepts and 523 rejects.
                    if (wantsPeace(world, ai, empire)) {
                        LogWriter.outputAI(ai.getEmpire(), String.format("<i>Accept peace treaty: AI decided to sign a peace treaty with empire %s (%d). Current relation to empire is: %d.</i>", empire.getName(), empire.getId(), DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId())));
                        message_send(ai, empire, 522, 0);
                    } else {
                        LogWriter.outputAI(ai.getEmpire(), String.format("<i>Reject peace treaty: AI decided to reject the peace treaty proposal from empire %s (%d). Current relation to empire is: %d.</i>", empire.getName(), empire.getId(), DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId())));
                        message_send(ai, empire, 523, 0);
                    }
                }

                // We got a message saying a war is now declared.
                else if (message.getToId() == ai.getEmpire().getId() &&
                        message.getType() == 13) {

                    // Send reply to empire and add relation (print to log)
                    int relation_without_cost = 1;

                    // Reply value depends on the relative strength of the two empires

                    if (empire.getReport().getOldRankingValue() > ai.getEmpire().getReport().getOldRankingValue() * ai.getPersonality().getValueArmyAggressiveness())
                        relation_without_cost = 1;
                    else if (empire.getReport().getOldRankingValue() * ai.getPersonality().getValueArmyAggressiveness() < ai.getEmpire().getReport().getOldRankingValue())
                        relation_without_cost = 3;
                    else
                        relation_without_cost = 2;

                    // Reply strength is 1 when the declarer outranks the AI scaled by
                    // aggressiveness, 3 when the declarer scaled by aggressiveness is still below
                    // the AI, and 2 in between. Example with the AI ranked 100 and aggressiveness
                    // 1.5: a declarer ranked 200 gives 1, one ranked 50 gives 3 (75 < 100), and
                    // one ranked 120 gives 2.
                    message_send(ai, empire, 524, relation_without_cost);
                }

            }
        }
    }

    /**
     * Walks every known empire and sends at most one proposal to each per turn. The branches are
     * tried in the order vassal demand, surrender, peace, alliance, NAP, two kinds of friendship
     * and NAP break, and the first that matches wins.
     */
    private static void updateSendMessages(World world, AI ai) {

        int aiType = AIMethods.getCharacterType(ai);

        // Update for any offers to make

        // Loop through relations and decide which message to send

        for (Map.Entry<Integer, DiplomaticRelation> entry : ai.getEmpire().getDiplomacy().getDiplomaticRelations().entrySet()) {

            // Empire
            Empire empire = EmpireMethods.getEmpire(world.getEmpires(), entry.getValue().getEmpireId());

            // Racialist and religious AIs only make treaties with empires of the same race or religion
            boolean modSameMajorType = true;
            // For character type 2 a different race, and for type 3 a different religion, blocks
            // alliance, NAP and friendship proposals to that empire. Vassal demands, surrender,
            // peace and NAP breaking are not affected.
            if (aiType == 2 &&
                    ai.getEmpire().getRace().race != empire.getRace().race) {
                LogWriter.outputAI(ai.getEmpire(), String.format("<i>NAP/alliance not possible with empire %s (%d). Empire is of the wrong race.</i>", empire.getName(), empire.getId()));
                modSameMajorType = false;
            } else if (aiType == 3 &&
                    !ai.getEmpire().getReligion().type.equals(empire.getReligion().type)) {
                LogWriter.outputAI(ai.getEmpire(), String.format("<i>NAP/alliance not possible with empire %s (%d). Empire is of the wrong religion.</i>", empire.getName(), empire.getId()));
                modSameMajorType = false;
            }

            // Vassal
            if (DiplomaticMethods.getTimer(ai.getEmpire(), empire.getId(), 4) < 0 &&
                    acceptDemandVassal(empire, ai.getEmpire())) {
                // Send vassal request
                message_send(ai, empire, 512, 0);
                // A timer below zero means its cool-down has run out. The vassal demand reuses
                // acceptDemandVassal from the other empire's side, so the demand is sent only when
                // that empire would itself accept it. The vassal timer then resets to 10 minus the
                // personality's normalisation value.
                DiplomaticMethods.setTimer(ai.getEmpire(), empire.getId(), 4, 10 - ai.getPersonality().getValueDiplomaticNormalisation());
                LogWriter.outputAI(ai.getEmpire(), String.format("<i>Send demand vassal request: AI decided to demand that empire %s (%d) becomes its vassal. Current relation to empire is: %d. Timer reset to: %d.</i>", empire.getName(), empire.getId(), DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId()), DiplomaticMethods.getTimer(ai.getEmpire(), empire.getId(), 4)));
            }

            // Surrender
            else if (surrender(ai.getEmpire(), empire)) {
                // Send surrender request
                message_send(ai, empire, 515, 0);
                // Surrender has no timer, so the request is queued every turn for as long as
                // surrender holds.
                LogWriter.outputAI(ai.getEmpire(), String.format("<i>Send surrender request: AI decided to request that empire %s (%d) becomes its overlord. Current relation to empire is: %d.</i>", empire.getName(), empire.getId(), DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId())));
            }

            // Peace proposal
            else if (DiplomaticMethods.isTreatyType(world, ai.getEmpire(), empire.getId(), 1) &&
                    wantsPeace(world, ai, empire)) {
                // Send peace proposal
                message_send(ai, empire, 521, 0);
                // A peace proposal resets timer 5 to a fixed 10. wantsPeace reads the same timer,
                // so while it stays at zero or above, no new proposal is sent and an incoming one
                // from that empire is refused.
                DiplomaticMethods.setTimer(ai.getEmpire(), empire.getId(), 5, 10);
                LogWriter.outputAI(ai.getEmpire(), String.format("<i>Send peace proposal: AI decided to propose peace treaty with empire %s (%d). Current relation to empire is: %d. Timer reset to: %d.</i>", empire.getName(), empire.getId(), DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId()), DiplomaticMethods.getTimer(ai.getEmpire(), empire.getId(), 5)));
            }

            // Alliance
            else if (!DiplomaticMethods.isVassal(ai.getEmpire()) &&
                    DiplomaticMethods.getTimer(ai.getEmpire(), empire.getId(), 3) < 0 &&
                    ai.getEmpire().getDiplomacy().hasAlliance() == false && empire.getDiplomacy().hasAlliance() == false &&
                    DiplomaticMethods.isTreatyType(world, ai.getEmpire(), empire.getId(), 1) == false &&
                    (DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId()) >= ai.getPersonality().getValueDiplomaticAllianceBaseValue() ||
                            DiplomaticMethods.getTotalRelationValue(empire, ai.getEmpire().getId()) >= ai.getPersonality().getValueDiplomaticAllianceBaseValue()) &&
                    modSameMajorType == true) {
                // Send alliance proposal
                message_send(ai, empire, 505, 0);
                // An alliance is proposed when neither side has an alliance, the two are not at
                // war, the alliance timer has run out, and either side's relation toward the other
                // reaches the alliance base value. The timer then resets to 20 minus
                // normalisation.
                DiplomaticMethods.setTimer(ai.getEmpire(), empire.getId(), 3, 20 - ai.getPersonality().getValueDiplomaticNormalisation());
                LogWriter.outputAI(ai.getEmpire(), String.format("<i>Send alliance proposal: AI decided to send a proposal for an alliance to empire %s (%d). Current relation to empire is: %d. AI diplomatic alliance base value is: %d. Timer reset to: %d.</i>", empire.getName(), empire.getId(), DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId()), ai.getPersonality().getValueDiplomaticAllianceBaseValue(), DiplomaticMethods.getTimer(ai.getEmpire(), empire.getId(), 3)));
            }

            // NAP
            else if (!DiplomaticMethods.isVassal(ai.getEmpire()) &&
                    DiplomaticMethods.getTimer(ai.getEmpire(), empire.getId(), 2) < 0 &&
                    DiplomaticMethods.hasDiplomaticRelation(ai.getEmpire(), empire.getId()) == false &&
                    DiplomaticMethods.isTreatyType(world, ai.getEmpire(), empire.getId(), 1) == false &&
                    DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId()) >= ai.getPersonality().getValueDiplomaticNAPBaseValue(ai.getEmpire()) &&
                    modSameMajorType == true) {
                // Send NAP proposal
                message_send(ai, empire, 501, 0);
                // A NAP is proposed only when hasDiplomaticRelation is false for the pair and the
                // AI's relation reaches the NAP base value. The timer then resets to 10 minus
                // normalisation.
                DiplomaticMethods.setTimer(ai.getEmpire(), empire.getId(), 2, 10 - ai.getPersonality().getValueDiplomaticNormalisation());
                LogWriter.outputAI(ai.getEmpire(), String.format("<i>Send NAP proposal: AI decided to send a proposal for NAP to empire %s (%d). Current relation to empire is: %d. AI diplomatic NAP base value is: %d. Timer reset to: %d.</i>", empire.getName(), empire.getId(), DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId()), ai.getPersonality().getValueDiplomaticNAPBaseValue(ai.getEmpire()), DiplomaticMethods.getTimer(ai.getEmpire(), empire.getId(), 2)));
            }

            // Friendship
            else if (!DiplomaticMethods.isVassal(ai.getEmpire()) &&
                    DiplomaticMethods.isTreatyType(world, ai.getEmpire(), empire.getId(), 1) == false &&
                    DiplomaticMethods.getTimer(ai.getEmpire(), empire.getId(), 3) < 0 &&
                    DiplomaticMethods.getTimer(ai.getEmpire(), empire.getId(), 1) < 0 &&
                    ai.getEmpire().getDiplomacy().hasAlliance() == false && empire.getDiplomacy().hasAlliance() == false &&
                    DiplomaticMethods.getTotalRelationValue(empire, ai.getEmpire().getId()) + 15 >= ai.getPersonality().getValueDiplomaticAllianceBaseValue() + 5 &&
                    DiplomaticMethods.getTotalRelationValue(empire, ai.getEmpire().getId()) < ai.getPersonality().getValueDiplomaticAllianceBaseValue() &&
                    DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId()) > 50 &&
                    modSameMajorType == true) {
                // Send declaration of friendship
                message_send(ai, empire, 509, 0);
                // This friendship is sent when the other empire's relation toward the AI is within
                // 10 below the alliance base value and the AI's own relation exceeds 50. Example
                // with a base of 100: the other side at 90 to 99 qualifies, at 89 or at 100 it
                // does not. The friendship timer resets to 5.
                DiplomaticMethods.setTimer(ai.getEmpire(), empire.getId(), 1, 5);
                LogWriter.outputAI(ai.getEmpire(), String.format("<i>Send declaration of friendship: AI decided to send a declaration of friendship to empire %s (%d). Current relation to empire is: %d. Timer reset to: %d.</i>", empire.getName(), empire.getId(), DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId()), DiplomaticMethods.getTimer(ai.getEmpire(), empire.getId(), 1)));
            }

            // Friendship
            else if (!DiplomaticMethods.isVassal(ai.getEmpire()) &&
                    DiplomaticMethods.isTreatyType(world, ai.getEmpire(), empire.getId(), 1) == false &&
                    DiplomaticMethods.getTimer(ai.getEmpire(), empire.getId(), 2) < 0 &&
                    DiplomaticMethods.getTimer(ai.getEmpire(), empire.getId(), 1) < 0 &&
                    DiplomaticMethods.hasDiplomaticRelation(ai.getEmpire(), empire.getId()) == false &&
                    DiplomaticMethods.getTotalRelationValue(empire, ai.getEmpire().getId()) + 15 >= ai.getPersonality().getValueDiplomaticNAPBaseValue(ai.getEmpire()) + 5 &&
                    DiplomaticMethods.getTotalRelationValue(empire, ai.getEmpire().getId()) < ai.getPersonality().getValueDiplomaticNAPBaseValue(ai.getEmpire()) &&
                    DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId()) > 0 &&
                    modSameMajorType == true) {
                // Send declaration of friendship
                message_send(ai, empire, 509, 0);
                // Same idea for the NAP base value: the other side's relation must be within 10
                // below it, the AI's own relation above 0, hasDiplomaticRelation false, and both
                // the NAP and friendship timers run out.
                DiplomaticMethods.setTimer(ai.getEmpire(), empire.getId(), 1, 5);
                LogWriter.outputAI(ai.getEmpire(), String.format("<i>Send declaration of friendship: AI decided to send a declaration of friendship to empire %s (%d). Current relation to empire is: %d. Timer reset to: %d.</i>", empire.getName(), empire.getId(), DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId()), DiplomaticMethods.getTimer(ai.getEmpire(), empire.getId(), 1)));
            }

            // Break NAP
            else if (!DiplomaticMethods.isVassal(ai.getEmpire()) &&
                    DiplomaticMethods.isTreatyType(world, ai.getEmpire(), empire.getId(), 3) &&
                    DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId()) < ai.getPersonality().getValueDiplomaticNAPBaseValue(ai.getEmpire()) - 30) {
                // Break NAP
                message_send(ai, empire, 504, 0);
                // A NAP is broken when the AI's relation falls more than 30 below the NAP base
                // value; this branch uses no timer. Example with a base of 80: a relation of 49
                // breaks the NAP and 50 keeps it.
                LogWriter.outputAI(ai.getEmpire(), String.format("<i>Break NAP: AI decided to cancel the NAP with empire %s (%d). Current relation to empire is: %d.</i>", empire.getName(), empire.getId(), DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId())));
            }
        }

    }


    /**
     * Decides whether the AI will end a war with this empire, both when answering a peace proposal
     * and when sending one.
     */
    private static boolean wantsPeace(World world, AI ai, Empire empire) {
        // Vassals don't make peace on their own
        if (DiplomaticMethods.isVassal(ai.getEmpire())) {
            return false;
        } else {
            // Timer 5 must be below zero. Event values of -1 mean the event was never recorded.
            // Peace is refused when event 1 is recorded and under 20 turns old, or when all of
            // these hold: no loss event or one more than 10 turns old, no conquest event or one
            // under 60 turns old, and no loss event unless a conquest event exists.
            if (DiplomaticMethods.getTimer(ai.getEmpire(), empire.getId(), 5) < 0) {

                // Recent events still argue against peace
                if (!((DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 1) != -1 &&
                        world.getTurn() - DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 1) < 20) ||

                        ((DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 3) == -1 ||
                                world.getTurn() - DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 3) > 10) &&
                                (DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 2) == -1 ||
                                        world.getTurn() - DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 2) < 60) &&
                                (DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 3) == -1 ||
                                        DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 2) != -1)))) {

                    // oldRanking is the number of turns over which the conquest factor grows by 1:
                    // 200 normally and 300 for character types 2 and 3.
                    int oldRanking = 200;
                    if (AIMethods.getCharacterType(ai) == 2 ||
                            AIMethods.getCharacterType(ai) == 3) {
                        oldRanking = 300;
                    }

                    // The longer ago the last conquest, the higher the factor (max 3)
                    double factor = 1;
                    // With a conquest event, factor = 1 + turns since it / oldRanking, capped at
                    // 3; with no conquest event it is 3. Example: 100 turns since the conquest
                    // with oldRanking 200 gives 1.5.
                    if (DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 2) != -1)
                        factor = 1 + (double) (world.getTurn() - DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 2)) / oldRanking;

                    if (factor > 3 || DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 2) == -1)
                        factor = 3;

                    // Peace is wanted when the AI's ranking times aggressiveness is below the
                    // enemy's ranking times factor. Example: an enemy ranked 400 with factor 1.5
                    // gives 600; an AI ranked 300 with aggressiveness 1.5 reaches 450 and wants
                    // peace, while one ranked 500 reaches 750 and does not.
                    int desire_value = (int) (empire.getReport().getOldRankingValue() * factor);

                    if (ai.getEmpire().getReport().getOldRankingValue() * ai.getPersonality().getValueArmyAggressiveness() < desire_value)
                        return true;
                    else
                        return false;
                } else
                    return false;
            } else
                return false;
        }
    }

    private static boolean wantsWar(World world, AI ai, Empire empire) {
        boolean wantWar = false;

        // Only relations of treaty type 2 are candidates; a missing relation or any other type
        // returns false.
        DiplomaticRelation curRelation = DiplomaticMethods.getDiplomaticRelation(ai.getEmpire(), empire.getId());

        // Only consider empires with treaty type 2
        if (curRelation == null || curRelation.getTreatyType() != 2)
            return wantWar;

        // War is wanted when the first encounter is at least 5 turns old, ScoutAIMethods reports a
        // settlement of that empire as spotted, the AI's ranking times aggressiveness is at least
        // the target's ranking, and the AI's relation is 50 or less. Example: an AI ranked 200
        // with aggressiveness 1.2 reaches 240, enough against a target ranked 240 but not one
        // ranked 241.
        if (world.getTurn() - DiplomaticMethods.getEvent(ai.getEmpire(), empire.getId(), 9) >= 5 &&
                ScoutAIMethods.enemySettlementSpotted(ai, empire.getId()) &&
                ai.getEmpire().getReport().getOldRankingValue() * ai.getPersonality().getValueArmyAggressiveness() >= empire.getReport().getOldRankingValue() &&
                DiplomaticMethods.getTotalRelationValue(ai.getEmpire(), empire.getId()) <= 50) {

            wantWar = true;
        }

        return wantWar;
    }
}
