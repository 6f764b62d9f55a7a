/*
 * Resolves each turn's send-message orders between empires and writes an HTML-formatted log of
 * what happened. sendMessage walks the orders in list order and turns each one into a report
 * Message. Depending on the order's numeric type, it opens a diplomatic issue shared by both
 * empires, accepts or rejects an open issue, changes a treaty through DiplomaticMethods, or moves
 * gold. Proposals are stored as issues on both empires, and later orders in the same pass test
 * those lists, so an earlier order can block or enable a later one. writeDiplomaticIssue renders
 * one stored issue as an HTML log fragment, using the same issue type codes that sendMessage
 * assigns.
 */
package fate.of.nation.game.process;

import fate.of.nation.game.process.io.LogWriter;
import fate.of.nation.game.process.orders.Order;
import fate.of.nation.game.process.orders.OrderSendMessage;
import fate.of.nation.game.process.report.Message;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.diplomacy.DiplomaticIssue;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.memory.MemoryEmpire;
import fate.of.nation.game.world.memory.MemoryMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no fields, so all state lives in the World, the empires and the
 * order map passed in.
 */
public class DiplomacyOrders {

    /**
     * Process send message orders
     * @param world world
     * @param orderMap orders
     */
    public static void sendMessage(World world, Map<String, List<Order>> orderMap) {

        // Takes the orders stored under the key OrderSendMessage and handles them one by one. For
        // each handled order it collects one Message for both the sender and the target, and at
        // the end it hands each empire its collected list. Sender and target are looked up in this
        // list, so an order naming an empire that getEmpire does not find here is skipped.
        List<Empire> empires = world.getEmpires();
        // Every entry under this key is cast to OrderSendMessage below, so the map must hold only
        // that order class under this key.
        List<Order> orders = orderMap.get("OrderSendMessage");

        //hashmap with all new report messages for each empire
        Map<Integer, List<Message>> empireMessages = new HashMap<>();
        // Seeding an empty list per empire lets the per-order code near the end of the loop call
        // add directly on the looked-up list. The final loop replaces an empire's report messages
        // only when its list is non-empty, so empires that got nothing this turn keep whatever
        // their report already held.
        for (Empire empire1 : empires) {
            empireMessages.put(empire1.getId(), new ArrayList<>());
        }

        // Counts only orders whose sender and target both resolve. Failed proposals and plain
        // texts still count, because the increment happens before the type is inspected.
        int totalMessages = 0;
        for (Order order : orders) {

            // The cast assumes the map key and the order class agree; any other Order subclass
            // here throws ClassCastException and ends the whole pass.
            OrderSendMessage orderSendMessage = (OrderSendMessage) order;
            // Both ids are resolved against the same list that seeded empireMessages.
            Empire fromEmpire = EmpireMethods.getEmpire(empires, orderSendMessage.getEmpireId());
            Empire toEmpire = EmpireMethods.getEmpire(empires, orderSendMessage.getToEmpireId());
            String messageText = orderSendMessage.getMessage();

            // An unresolved sender or target drops the order silently: no Message, no log line, no
            // count and no gold or treaty change.
            if (fromEmpire == null || toEmpire == null) {
                continue;
            }

            //report message
            Message message = new Message(world.getTurn(), fromEmpire.getId(), toEmpire.getId(), messageText);
            // The Message is built before any branch runs, so every resolved order yields a report
            // entry even when its diplomatic effect fails. The branches only adjust its type and,
            // for gifts, its value.
            totalMessages++;

            //add message to log file
            LogWriter.outputMessage(String.format("<b><font size=+1 color=#0000CC>Message from %s (%d) to %s " +
                            "(%d)</font></b><br>%s", fromEmpire.getName(), fromEmpire.getId(), toEmpire.getName(),
                    toEmpire.getId(), messageText));

            // Dispatches on the order's numeric type code. Each code is tested by equality, so the
            // branch order does not matter. Code 0, or a code with no branch, leaves the Message
            // with whatever type its constructor gave it, and it is still logged and delivered.
            if (orderSendMessage.getType() == 0) {
                //message is just regular text, nothing else to do

            } else if (orderSendMessage.getType() == 5) {
                //propose the formation of an alliance
                //create a diplomatic issue that expires in 5 turns
                //if it is not accepted by then, it expires

                //if this empire and target empire already have some diplomatic relation, the proposal
                //cannot be sent and fails
                //if either the proposer or the target empire already have an alliance, the proposal fails also
                if (DiplomaticMethods.hasDiplomaticIssue(fromEmpire, toEmpire) || fromEmpire.getDiplomacy().hasAlliance() ||
                        toEmpire.getDiplomacy().hasAlliance() || DiplomaticMethods.isAllied(world, fromEmpire, toEmpire.getId())) {

                    // A failed proposal still marks the report Message as type 5, so both sides
                    // see the attempt, but no issue is created. It is blocked by any existing
                    // issue between the pair, by an alliance held by either empire with anyone, or
                    // by an alliance between the two, so an empire already in an alliance can
                    // neither propose nor receive one here.
                    message.setType(5);
                    LogWriter.outputMessage(String.format("<b>FAILED ISSUE:</b> Alliance proposal from empire %s (%d)" +
                            " to empire %s (%d) fails. Diplomatic issue/relation already exists.", fromEmpire.getName(),
                            fromEmpire.getId(), toEmpire.getName(), toEmpire.getId()));
                } else {

                    // The failed and successful paths both set type 5, so the report type alone
                    // does not show whether the issue was opened; only the log line does.
                    message.setType(5);

                    // The expiry is the current turn plus five: a proposal made on turn 12 carries
                    // expiry turn 17. This method only records the number and never expires issues
                    // itself.
                    int turnExpires = world.getTurn() + 5;
                    //expires in 5 turns
                    DiplomaticIssue alliance = new DiplomaticIssue(1, world.getTurn(), turnExpires, DiplomaticIssue.ISSUE_ALLIANCE_PROPOSE,
                            fromEmpire.getId(), toEmpire.getId());

                    //add it to both empires
                    fromEmpire.getDiplomacy().getDiplomaticIssues().add(alliance);
                    // The same DiplomaticIssue instance goes into both empires' lists, so a change
                    // made through one empire is visible through the other. Later orders this turn
                    // that call hasDiplomaticIssue for this pair see it immediately. The
                    // constructor's first argument, 1, is the type code that writeDiplomaticIssue
                    // renders as an alliance proposal.
                    toEmpire.getDiplomacy().getDiplomaticIssues().add(alliance);

                    LogWriter.outputMessage(String.format("<b>NEW ISSUE:</b> Alliance proposal from empire %s (%d)" +
                            " to empire %s (%d). Expire turn: %d.", fromEmpire.getName(), fromEmpire.getId(), toEmpire.getName(),
                            toEmpire.getId(), alliance.getTurnExpires()));
                }

            } else if (orderSendMessage.getType() == 3) {
                //propose the formation of a non aggression pact between the empires
                //create a diplomatic issue that expires in 5 turns
                //if it is not accepted by then, it expires

                //if this empire and target empire already have some diplomatic relation, the proposal
                //cannot be sent and fails
                //if the empires already have a NAP or are allied, the proposal fails
                if (DiplomaticMethods.hasDiplomaticIssue(fromEmpire, toEmpire) || DiplomaticMethods.isTreatyType(world, fromEmpire, toEmpire.getId(), 3) ||
                        DiplomaticMethods.isAllied(world, fromEmpire, toEmpire.getId())) {

                    // A NAP proposal is blocked by any open issue between the pair, by
                    // isTreatyType reporting code 3 for them, or by an alliance between them.
                    // Unlike the alliance case, treaties either empire holds with third parties
                    // are not checked.
                    message.setType(3);
                    LogWriter.outputMessage(String.format("<b>FAILED ISSUE:</b> NAP proposal from empire %s (%d)" +
                            " to empire %s (%d) fails. Diplomatic issue/relation already exists.", fromEmpire.getName(),
                            fromEmpire.getId(), toEmpire.getName(), toEmpire.getId()));
                } else {

                    message.setType(3);

                    // Same five-turn window as the alliance proposal. Issue type code 2 is the one
                    // writeDiplomaticIssue renders as a non-aggression pact proposal.
                    int turnExpires = world.getTurn() + 5;
                    //expires in 5 turns
                    DiplomaticIssue nap = new DiplomaticIssue(2, world.getTurn(), turnExpires, DiplomaticIssue.ISSUE_NAP_PROPOSE,
                            fromEmpire.getId(), toEmpire.getId());

                    //add it to both empires
                    fromEmpire.getDiplomacy().getDiplomaticIssues().add(nap);
                    // Shared instance again; this is the issue that later accept and reject orders
                    // find through hasActiveNAPProposal.
                    toEmpire.getDiplomacy().getDiplomaticIssues().add(nap);

                    LogWriter.outputMessage(String.format("<b>NEW ISSUE:</b> NAP proposal from empire %s (%d)" +
                            " to empire %s (%d). Expire turn: %d.", fromEmpire.getName(), fromEmpire.getId(), toEmpire.getName(),
                            toEmpire.getId(), nap.getTurnExpires()));
                }

            } else if (orderSendMessage.getType() == 10) {

                //demand that the target empire becomes a vassal of this empire
                //fails if the empires already have a diplomatic issue

                if (DiplomaticMethods.hasDiplomaticIssue(fromEmpire, toEmpire)) {

                    //not allowed
                    LogWriter.outputMessage(String.format("<b>FAILED ISSUE:</b> Demand vassalisation from empire %s (%d)" +
                            " to empire %s (%d) fails. Diplomatic issue/relation already exists.", fromEmpire.getName(),
                            fromEmpire.getId(), toEmpire.getName(), toEmpire.getId()));

                } else {

                    // Here the type is set only on success. The failure path above leaves the
                    // Message with the constructor's type, so a refused demand reaches both
                    // reports without code 10.
                    message.setType(10);

                    int turnExpires = world.getTurn() + 5;
                    //expires in 5 turns
                    DiplomaticIssue vassalisation = new DiplomaticIssue(3, world.getTurn(), turnExpires, DiplomaticIssue.ISSUE_VASSAL_DEMAND,
                            fromEmpire.getId(), toEmpire.getId());

                    //add it to both empires
                    fromEmpire.getDiplomacy().getDiplomaticIssues().add(vassalisation);
                    // Vassal demands and requests both use issue type code 3 and differ only in
                    // the issue constant. This is why writeDiplomaticIssue and the accept and
                    // reject branches also pass or test that constant to tell them apart.
                    toEmpire.getDiplomacy().getDiplomaticIssues().add(vassalisation);

                    LogWriter.outputMessage(String.format("<b>NEW ISSUE:</b> Demand vassalisation proposal from " +
                            "empire %s (%d) to empire %s (%d). Expire turn: %d.", fromEmpire.getName(), fromEmpire.getId(),
                            toEmpire.getName(), toEmpire.getId(), vassalisation.getTurnExpires()));
                }

            } else if (orderSendMessage.getType() == 11) {

                //request to become a vassal of the target empire
                //fails if the empires already have a diplomatic issue

                if (DiplomaticMethods.hasDiplomaticIssue(fromEmpire, toEmpire)) {

                    // A request to become a vassal is blocked only by an existing issue between
                    // the pair; current treaties and vassal links are not checked in this branch.
                    LogWriter.outputMessage(String.format("<b>FAILED ISSUE:</b> Request to become vassal from " +
                            "empire %s (%d) to empire %s (%d) fails. Diplomatic issue/relation already exists.", fromEmpire.getName(),
                            fromEmpire.getId(), toEmpire.getName(), toEmpire.getId()));

                } else {

                    // As in the demand branch, type 11 is set only when the issue is actually
                    // opened.
                    message.setType(11);

                    int turnExpires = world.getTurn() + 5;
                    //expires in 5 turns
                    DiplomaticIssue vassalisation = new DiplomaticIssue(3, world.getTurn(), turnExpires, DiplomaticIssue.ISSUE_VASSAL_REQUEST,
                            fromEmpire.getId(), toEmpire.getId());

                    //add it to both empires
                    fromEmpire.getDiplomacy().getDiplomaticIssues().add(vassalisation);
                    // The sender of this issue is the empire asking to become a vassal and the
                    // target is the prospective overlord, the reverse of a demand. The accept
                    // branch relies on this when it chooses the createVassal argument order.
                    toEmpire.getDiplomacy().getDiplomaticIssues().add(vassalisation);

                    LogWriter.outputMessage(String.format("<b>NEW ISSUE:</b> Request to become vassal proposal from empire " +
                            "%s (%d) to empire %s (%d). Expire turn: %d.", fromEmpire.getName(), fromEmpire.getId(),
                            toEmpire.getName(), toEmpire.getId(), vassalisation.getTurnExpires()));
                }

            } else if (orderSendMessage.getType() == 1) {
                //accepting a treaty of some kind
                //find if the target empire has a corresponding diplomatic issue, otherwise this does
                //nothing and the accept message info is just relayed to the target

                //check if this is an accept of a NAP proposal
                if (DiplomaticMethods.hasActiveNAPProposal(fromEmpire, toEmpire.getId())) {

                    // In an accept, fromEmpire answers the proposal and toEmpire is the proposer.
                    // The checks run in a fixed order (NAP, alliance, peace, vassal demand, vassal
                    // request) and stop at the first open proposal. So one accept order settles at
                    // most one issue, even if several are pending between the pair.
                    message.setType(1);

                    //this empire can therefore sign a nap with the proposing empire
                    DiplomaticMethods.createNAP(world, fromEmpire, toEmpire);

                    // Collects one HTML line for each list the issue was actually removed from, so
                    // the log shows whether both copies were cleared.
                    String logMessage = "";

                    // Removal runs on each empire's own list because the shared issue was added to
                    // both. Both calls pass the same id pair, type code 2 and constant; a false
                    // result just adds nothing to the log.
                    boolean issueRemoved1 = DiplomaticMethods.removeDiplomaticIssue(fromEmpire, fromEmpire.getId(),
                            toEmpire.getId(), 2, DiplomaticIssue.ISSUE_NAP_PROPOSE);
                    if (issueRemoved1) {
                        logMessage += String.format("<br>--> Issue removed from %s (%d)", fromEmpire.getName(), fromEmpire.getId());
                    }

                    // Clearing the proposer's list as well keeps the two empires' issue lists in
                    // step, so checks that read either list no longer see this proposal.
                    boolean issueRemoved2 = DiplomaticMethods.removeDiplomaticIssue(toEmpire, fromEmpire.getId(),
                            toEmpire.getId(), 2, DiplomaticIssue.ISSUE_NAP_PROPOSE);
                    if (issueRemoved2) {
                        logMessage += String.format("<br>--> Issue removed from %s (%d)", toEmpire.getName(), toEmpire.getId());
                    }

                    //log entry
                    LogWriter.outputMessage(String.format("<b>NEW ISSUE:</b> A NAP has been created between empire %s" +
                            " (%d) and empire %s (%d).%s", fromEmpire.getName(), fromEmpire.getId(), toEmpire.getName(),
                            toEmpire.getId(), logMessage));


                } else if (DiplomaticMethods.hasActiveAllianceProposal(fromEmpire, toEmpire.getId())) {

                    // Alliance acceptance mirrors the NAP path with issue type code 1 and is
                    // reached only when no NAP proposal is pending. The alliance guards from the
                    // proposal branch are not repeated here; createAlliance is called directly.
                    message.setType(1);

                    //this empire has accepted the alliance
                    DiplomaticMethods.createAlliance(world, fromEmpire, toEmpire);

                    String logMessage = "";

                    boolean issueRemoved1 = DiplomaticMethods.removeDiplomaticIssue(fromEmpire, fromEmpire.getId(),
                            toEmpire.getId(), 1, DiplomaticIssue.ISSUE_ALLIANCE_PROPOSE);
                    if (issueRemoved1) {
                        logMessage += String.format("<br>--> Issue removed from %s (%d)", fromEmpire.getName(), fromEmpire.getId());
                    }

                    boolean issueRemoved2 = DiplomaticMethods.removeDiplomaticIssue(toEmpire, fromEmpire.getId(),
                            toEmpire.getId(), 1, DiplomaticIssue.ISSUE_ALLIANCE_PROPOSE);
                    if (issueRemoved2) {
                        logMessage += String.format("<br>--> Issue removed from %s (%d)", toEmpire.getName(), toEmpire.getId());
                    }

                    //log entry
                    LogWriter.outputMessage(String.format("<b>NEW ISSUE:</b> An alliance has been created between " +
                            "empire %s (%d) and empire %s (%d).%s", fromEmpire.getName(), fromEmpire.getId(), toEmpire.getName(),
                            toEmpire.getId(), logMessage));

                } else

                //peace treaty
                if (DiplomaticMethods.hasActivePeaceProposal(fromEmpire, toEmpire.getId())) {

                    // Peace acceptance uses issue type code 4 and signPeaceTreaty. The proposal it
                    // answers could only have been opened while isTreatyType reported code 1 for
                    // the pair.
                    message.setType(1);

                    //this empire has accepted peace
                    DiplomaticMethods.signPeaceTreaty(world, fromEmpire, toEmpire);

                    String logMessage = "";

                    boolean issueRemoved1 = DiplomaticMethods.removeDiplomaticIssue(fromEmpire, fromEmpire.getId(),
                            toEmpire.getId(), 4, DiplomaticIssue.ISSUE_PEACE_PROPOSE);
                    if (issueRemoved1) {
                        logMessage += String.format("<br>--> Issue removed from %s (%d)", fromEmpire.getName(), fromEmpire.getId());
                    }

                    boolean issueRemoved2 = DiplomaticMethods.removeDiplomaticIssue(toEmpire, fromEmpire.getId(),
                            toEmpire.getId(), 4, DiplomaticIssue.ISSUE_PEACE_PROPOSE);
                    if (issueRemoved2) {
                        logMessage += String.format("<br>--> Issue removed from %s (%d)", toEmpire.getName(), toEmpire.getId());
                    }

                    //log entry
                    LogWriter.outputMessage(String.format("<b>NEW ISSUE:</b> Peace has been declared between empire %s" +
                            " (%d) and empire %s (%d).%s", fromEmpire.getName(), fromEmpire.getId(), toEmpire.getName(),
                            toEmpire.getId(), logMessage));

                } else

                    //declaration of vassal

                    if (DiplomaticMethods.hasActiveDemandVassalisationProposal(fromEmpire, toEmpire.getId())) {

                        // createVassal gets the overlord first in both vassal branches. For an
                        // accepted demand the proposer toEmpire becomes overlord, so the arguments
                        // are (toEmpire, fromEmpire). For an accepted request below, the accepting
                        // fromEmpire becomes overlord, so they are (fromEmpire, toEmpire).
                        message.setType(1);

                        //this empire has accepted to become a vassal
                        //in this case, the sender is actually the empire that will become the vassal of the receiver empire
                        DiplomaticMethods.createVassal(world, toEmpire, fromEmpire);

                        String logMessage = "";

                        boolean issueRemoved1 = DiplomaticMethods.removeDiplomaticIssue(fromEmpire, fromEmpire.getId(),
                                toEmpire.getId(), 3, DiplomaticIssue.ISSUE_VASSAL_DEMAND);
                        if (issueRemoved1) {
                            logMessage += String.format("<br>--> Issue removed from %s (%d)", fromEmpire.getName(), fromEmpire.getId());
                        }

                        boolean issueRemoved2 = DiplomaticMethods.removeDiplomaticIssue(toEmpire, fromEmpire.getId(),
                                toEmpire.getId(), 3, DiplomaticIssue.ISSUE_VASSAL_DEMAND);
                        if (issueRemoved2) {
                            logMessage += String.format("<br>--> Issue removed from %s (%d)", toEmpire.getName(), toEmpire.getId());
                        }

                        //log entry
                        LogWriter.outputMessage(String.format("<b>NEW ISSUE:</b> Empire %s (%d) has accepted to become " +
                                "a vassal of empire %s (%d).%s", fromEmpire.getName(), fromEmpire.getId(), toEmpire.getName(),
                                toEmpire.getId(), logMessage));

                    } else if (DiplomaticMethods.hasActiveRequestVassalisationProposal(fromEmpire, toEmpire.getId())) {

                        // Both vassal issues share type code 3, so only the constant passed to
                        // removeDiplomaticIssue keeps this branch from clearing a pending demand
                        // instead of the request.
                        message.setType(1);

                        //this empire has accepted to become the overlord
                        //in this case, the sender is actually the empire that will become the overlord of the receiver empire
                        DiplomaticMethods.createVassal(world, fromEmpire, toEmpire);

                        String logMessage = "";

                        boolean issueRemoved1 = DiplomaticMethods.removeDiplomaticIssue(fromEmpire, fromEmpire.getId(),
                                toEmpire.getId(), 3, DiplomaticIssue.ISSUE_VASSAL_REQUEST);
                        if (issueRemoved1) {
                            logMessage += String.format("<br>--> Issue removed from %s (%d)", fromEmpire.getName(), fromEmpire.getId());
                        }

                        boolean issueRemoved2 = DiplomaticMethods.removeDiplomaticIssue(toEmpire, fromEmpire.getId(),
                                toEmpire.getId(), 3, DiplomaticIssue.ISSUE_VASSAL_REQUEST);
                        if (issueRemoved2) {
                            logMessage += String.format("<br>--> Issue removed from %s (%d)", toEmpire.getName(), toEmpire.getId());
                        }

                        //log entry
                        LogWriter.outputMessage(String.format("<b>NEW ISSUE:</b> Empire %s (%d) has accepted to become " +
                                "the overlord of empire %s (%d).%s", fromEmpire.getName(), fromEmpire.getId(), toEmpire.getName(),
                                toEmpire.getId(), logMessage));

                    } else {
                        // With no matching proposal nothing changes, and the Message keeps its
                        // constructor type. It is still delivered to both reports like a plain
                        // text.
                        LogWriter.outputMessage(String.format("<b>FAILED ISSUE:</b> %s (%d) tried to accept a treaty" +
                                " proposal from empire %s (%d) but no diplomatic issue exists.", fromEmpire.getName(), fromEmpire.getId(),
                                toEmpire.getName(), toEmpire.getId()));
                    }

            } else if (orderSendMessage.getType() == 2) {

                //rejecting a treaty of some kind
                //find if the target empire has a corresponding diplomatic issue, otherwise this does
                //nothing and the reject message info is just relayed to the target

                //check if this was originally a proposal
                if (DiplomaticMethods.hasActiveNAPProposal(fromEmpire, toEmpire.getId())) {

                    // Rejection searches in the same order as acceptance but only removes the
                    // issue. No DiplomaticMethods treaty call is made, so relations stay as they
                    // were.
                    message.setType(2);

                    String logMessage = "";

                    // Same removal as in the accept branch. The log line below names toEmpire
                    // first because it made the proposal, and fromEmpire is the one rejecting it.
                    boolean issueRemoved1 = DiplomaticMethods.removeDiplomaticIssue(fromEmpire, fromEmpire.getId(),
                            toEmpire.getId(), 2, DiplomaticIssue.ISSUE_NAP_PROPOSE);
                    if (issueRemoved1) {
                        logMessage += String.format("<br>--> Issue removed from %s (%d)", fromEmpire.getName(), fromEmpire.getId());
                    }

                    boolean issueRemoved2 = DiplomaticMethods.removeDiplomaticIssue(toEmpire, fromEmpire.getId(),
                            toEmpire.getId(), 2, DiplomaticIssue.ISSUE_NAP_PROPOSE);
                    if (issueRemoved2) {
                        logMessage += String.format("<br>--> Issue removed from %s (%d)", toEmpire.getName(), toEmpire.getId());
                    }

                    //log entry
                    LogWriter.outputMessage(String.format("<b>NEW ISSUE:</b> A NAP proposal from empire %s" +
                            " (%d) has been rejected by empire %s (%d).%s", toEmpire.getName(), toEmpire.getId(), fromEmpire.getName(),
                            fromEmpire.getId(), logMessage));


                } else if (DiplomaticMethods.hasActiveAllianceProposal(fromEmpire, toEmpire.getId())) {

                    // Alliance rejection clears the type code 1 issue from both lists.
                    message.setType(2);

                    String logMessage = "";

                    boolean issueRemoved1 = DiplomaticMethods.removeDiplomaticIssue(fromEmpire, fromEmpire.getId(),
                            toEmpire.getId(), 1, DiplomaticIssue.ISSUE_ALLIANCE_PROPOSE);
                    if (issueRemoved1) {
                        logMessage += String.format("<br>--> Issue removed from %s (%d)", fromEmpire.getName(), fromEmpire.getId());
                    }

                    boolean issueRemoved2 = DiplomaticMethods.removeDiplomaticIssue(toEmpire, fromEmpire.getId(),
                            toEmpire.getId(), 1, DiplomaticIssue.ISSUE_ALLIANCE_PROPOSE);
                    if (issueRemoved2) {
                        logMessage += String.format("<br>--> Issue removed from %s (%d)", toEmpire.getName(), toEmpire.getId());
                    }

                    //log entry
                    LogWriter.outputMessage(String.format("<b>NEW ISSUE:</b> An alliance proposal from empire %s" +
                            " (%d) has been rejected by empire %s (%d).%s", toEmpire.getName(), toEmpire.getId(), fromEmpire.getName(),
                            fromEmpire.getId(), logMessage));

                } else

                //peace treaty rejection
                if (DiplomaticMethods.hasActivePeaceProposal(fromEmpire, toEmpire.getId())) {

                    // Rejecting peace only drops the proposal; the state that isTreatyType
                    // reported as code 1 when the proposal was made is left untouched.
                    message.setType(2);
                    //this empire has rejected peace
                    //no change

                    String logMessage = "";

                    boolean issueRemoved1 = DiplomaticMethods.removeDiplomaticIssue(fromEmpire, fromEmpire.getId(),
                            toEmpire.getId(), 4, DiplomaticIssue.ISSUE_PEACE_PROPOSE);
                    if (issueRemoved1) {
                        logMessage += String.format("<br>--> Issue removed from %s (%d)", fromEmpire.getName(), fromEmpire.getId());
                    }

                    boolean issueRemoved2 = DiplomaticMethods.removeDiplomaticIssue(toEmpire, fromEmpire.getId(),
                            toEmpire.getId(), 4, DiplomaticIssue.ISSUE_PEACE_PROPOSE);
                    if (issueRemoved2) {
                        logMessage += String.format("<br>--> Issue removed from %s (%d)", toEmpire.getName(), toEmpire.getId());
                    }

                    //log entry
                    LogWriter.outputMessage(String.format("<b>NEW ISSUE:</b> A peace proposal from empire %s" +
                            " (%d) has been rejected by empire %s (%d).%s", toEmpire.getName(), toEmpire.getId(), fromEmpire.getName(),
                            fromEmpire.getId(), logMessage));

                } else

                    //vassalisation rejections

                    if (DiplomaticMethods.hasActiveDemandVassalisationProposal(fromEmpire, toEmpire.getId())) {

                        // Rejecting a demand clears the ISSUE_VASSAL_DEMAND copy from both lists,
                        // and no vassal link is made.
                        message.setType(2);

                        String logMessage = "";

                        boolean issueRemoved1 = DiplomaticMethods.removeDiplomaticIssue(fromEmpire, fromEmpire.getId(),
                                toEmpire.getId(), 3, DiplomaticIssue.ISSUE_VASSAL_DEMAND);
                        if (issueRemoved1) {
                            logMessage += String.format("<br>--> Issue removed from %s (%d)", fromEmpire.getName(), fromEmpire.getId());
                        }

                        boolean issueRemoved2 = DiplomaticMethods.removeDiplomaticIssue(toEmpire, fromEmpire.getId(),
                                toEmpire.getId(), 3, DiplomaticIssue.ISSUE_VASSAL_DEMAND);
                        if (issueRemoved2) {
                            logMessage += String.format("<br>--> Issue removed from %s (%d)", toEmpire.getName(), toEmpire.getId());
                        }

                        //log entry
                        LogWriter.outputMessage(String.format("<b>NEW ISSUE:</b> Empire %s (%d) has rejected the demand" +
                                " from empire %s (%d) to become their vassal.%s", fromEmpire.getName(), fromEmpire.getId(),
                                toEmpire.getName(), toEmpire.getId(), logMessage));

                    } else if (DiplomaticMethods.hasActiveRequestVassalisationProposal(fromEmpire, toEmpire.getId())) {

                        // Rejecting a request clears the ISSUE_VASSAL_REQUEST copy from both
                        // lists; as with the other rejections, nothing else changes.
                        message.setType(2);

                        String logMessage = "";

                        boolean issueRemoved1 = DiplomaticMethods.removeDiplomaticIssue(fromEmpire, fromEmpire.getId(),
                                toEmpire.getId(), 3, DiplomaticIssue.ISSUE_VASSAL_REQUEST);
                        if (issueRemoved1) {
                            logMessage += String.format("<br>--> Issue removed from %s (%d)", fromEmpire.getName(), fromEmpire.getId());
                        }

                        boolean issueRemoved2 = DiplomaticMethods.removeDiplomaticIssue(toEmpire, fromEmpire.getId(),
                                toEmpire.getId(), 3, DiplomaticIssue.ISSUE_VASSAL_REQUEST);
                        if (issueRemoved2) {
                            logMessage += String.format("<br>--> Issue removed from %s (%d)", toEmpire.getName(), toEmpire.getId());
                        }

                        //log entry
                        LogWriter.outputMessage(String.format("<b>NEW ISSUE:</b> Empire %s (%d) has rejected the demand" +
                                " from empire %s (%d) to become their overlord.%s", fromEmpire.getName(), fromEmpire.getId(),
                                toEmpire.getName(), toEmpire.getId(), logMessage));

                    } else {
                        // As with accepts, an unmatched reject changes nothing and is only logged
                        // as a failed issue.
                        LogWriter.outputMessage(String.format("<b>FAILED ISSUE:</b> %s (%d) rejects a treaty proposal" +
                                " from empire %s (%d) but no diplomatic issue exists.", fromEmpire.getName(), fromEmpire.getId(),
                                toEmpire.getName(), toEmpire.getId()));
                    }

            } else if (orderSendMessage.getType() == 6) {
                //declaration of a cancellation of an alliance
                //if there is no alliance, nothing changes

                if (DiplomaticMethods.isAllied(world, fromEmpire, toEmpire.getId())) {

                    //this empire leaves the alliance
                    DiplomaticMethods.leaveAlliance(world, fromEmpire, toEmpire);
                    // The type is set only when the alliance existed and was left; a failed cancel
                    // reaches the reports with the constructor's type.
                    message.setType(6);

                    //log entry
                    LogWriter.outputMessage(String.format("<b>NEW ISSUE:</b> The alliance between empire %s (%d) " +
                            "and empire %s (%d) has been cancelled.", fromEmpire.getName(), fromEmpire.getId(), toEmpire.getName(),
                            toEmpire.getId()));
                } else {
                    LogWriter.outputMessage(String.format("<b>FAILED ISSUE:</b> %s (%d) tried to cancel the alliance" +
                            " with empire %s (%d) but they have no alliance.", fromEmpire.getName(), fromEmpire.getId(),
                            toEmpire.getName(), toEmpire.getId()));
                }

            } else if (orderSendMessage.getType() == 4) {
                //declaration if you want to cancel a nap
            	
                if (DiplomaticMethods.isTreatyType(world, fromEmpire, toEmpire.getId(), 3)) {
                	
                    //this empire cancels the NAP
                    DiplomaticMethods.cancelNAP(world, fromEmpire, toEmpire);
                    // Code 3 is the same isTreatyType value that the NAP proposal guard tests, so
                    // a cancel acts only on a pair that check treats as holding a NAP.
                    message.setType(4);

                    //log entry
                    LogWriter.outputMessage(String.format("<b>NEW ISSUE:</b> The NAP between empire %s (%d) " +
                            "and empire %s (%d) has been cancelled.", fromEmpire.getName(), fromEmpire.getId(), toEmpire.getName(),
                            toEmpire.getId()));
                    
                } else {
                    LogWriter.outputMessage(String.format("<b>FAILED ISSUE:</b> %s (%d) tried to cancel a NAP" +
                            " with empire %s (%d) but they have no NAP.", fromEmpire.getName(), fromEmpire.getId(),
                            toEmpire.getName(), toEmpire.getId()));
                }
                

            } else if (orderSendMessage.getType() == 12) {

                //you can only break against someone if you are their vassal
                if (DiplomaticMethods.isOverlord(world, fromEmpire, toEmpire.getId())) {

                    //this empire has broken from its overlord
                    DiplomaticMethods.removeVassal(world, fromEmpire, toEmpire, true);
                    // Acts only when isOverlord holds for fromEmpire and the target id.
                    // removeVassal then receives the sender first and true as its last argument;
                    // on failure nothing changes and the type stays unset.
                    message.setType(12);

                    //log entry
                    LogWriter.outputMessage(String.format("<b>NEW ISSUE:</b> Empire %s (%d) has broken free and rebelled" +
                            " against its overlord, empire %s (%d).", fromEmpire.getName(), fromEmpire.getId(), toEmpire.getName(),
                            toEmpire.getId()));
                } else {
                    LogWriter.outputMessage(String.format("<b>FAILED ISSUE:</b> Empire %s (%d) tried to break free" +
                            " and rebel against its overlord, empire %s (%d), but it failed", fromEmpire.getName(), fromEmpire.getId(),
                            toEmpire.getName(), toEmpire.getId()));
                }

            } else if (orderSendMessage.getType() == 13) {

                // War is declared only when isTreatyType reports code 2 for the pair. For any
                // other code, the order just logs a failure and leaves the Message type unset.
                if (DiplomaticMethods.isTreatyType(world, fromEmpire, toEmpire.getId(), 2)) {

                    //this empire has declared war
                    DiplomaticMethods.declareWar(world, fromEmpire, toEmpire);
                    message.setType(13);

                    //log entry
                    LogWriter.outputMessage(String.format("<b>NEW ISSUE:</b> Empire %s (%d) declared war against" +
                            " empire %s (%d)..", fromEmpire.getName(), fromEmpire.getId(), toEmpire.getName(),
                            toEmpire.getId()));
                } else {
                    LogWriter.outputMessage(String.format("<b>FAILED ISSUE:</b> %s (%d) tried to declare war against " +
                            "empire %s (%d) but it failed.", fromEmpire.getName(), fromEmpire.getId(),
                            toEmpire.getName(), toEmpire.getId()));
                }

            } else if (orderSendMessage.getType() == 14) {

            	//propose the formation of a peace treaty between the empires
                //create a diplomatic issue that expires in 5 turns

                //two empires can only sign peace if they are at war with one another
            	
                //if this empire and target empire already have some diplomatic relation, the proposal
                //cannot be sent and fails

                if (DiplomaticMethods.hasDiplomaticIssue(fromEmpire, toEmpire) || !DiplomaticMethods.isTreatyType(world, fromEmpire, toEmpire.getId(), 1)) {

                    // Peace needs both no open issue between the pair and isTreatyType code 1 for
                    // them. The same failure text is logged whichever of the two conditions
                    // blocked it, and the report type is 14 either way.
                    message.setType(14);
                    LogWriter.outputMessage(String.format("<b>FAILED ISSUE:</b> Peace proposal from empire %s (%d)" +
                            " to empire %s (%d) fails. Diplomatic issue/relation already exists.", fromEmpire.getName(),
                            fromEmpire.getId(), toEmpire.getName(), toEmpire.getId()));
                } else {

                    // Opens a type 4 issue with the usual five-turn window; proposed on turn 30,
                    // it expires on turn 35. This is the issue hasActivePeaceProposal finds when
                    // the target later answers.
                    message.setType(14);

                    int turnExpires = world.getTurn() + 5;
                    //expires in 5 turns
                    DiplomaticIssue peace = new DiplomaticIssue(4, world.getTurn(), turnExpires, DiplomaticIssue.ISSUE_PEACE_PROPOSE,
                            fromEmpire.getId(), toEmpire.getId());

                    //add it to both empires
                    fromEmpire.getDiplomacy().getDiplomaticIssues().add(peace);
                    // Shared instance in both lists, as with the other proposals.
                    toEmpire.getDiplomacy().getDiplomaticIssues().add(peace);

                    LogWriter.outputMessage(String.format("<b>NEW ISSUE:</b> Peace proposal from empire %s (%d)" +
                            " to empire %s (%d). Expire turn: %d.", fromEmpire.getName(), fromEmpire.getId(), toEmpire.getName(),
                            toEmpire.getId(), peace.getTurnExpires()));
                }

            } else if (orderSendMessage.getType() == 7) {

                //message type 7, no further change

                message.setType(7);

            } else if (orderSendMessage.getType() == 8) {

                //message type 8, no further change

                message.setType(8);
            }
            else if (orderSendMessage.getType() == 9)
            {
                //sent a gift of gold to the targeted empire
                //the gift is limited to the gold of the sender

                message.setType(9);

                // The gift is clamped to the range from zero to the sender's gold, in that order.
                // Asking 150 with 100 gold sends 100, and asking -20 sends 0. A sender whose gold
                // is already negative also sends 0, because the first clamp gives a negative value
                // that the second lifts to 0.
                int value = orderSendMessage.getValue();
                if (value > fromEmpire.getGold())
                    value = fromEmpire.getGold();
                if (value < 0)
                    value = 0;

                //move the gold
                fromEmpire.setGold(fromEmpire.getGold() - value);
                // Gold is subtracted and added by the same clamped value, so the combined gold of
                // the two empires does not change, and the clamped amount is what the report
                // records.
                toEmpire.setGold(toEmpire.getGold() + value);

                //store the amount sent in the report message
                message.setValue(value);

                //log entry
                LogWriter.outputMessage(String.format("<b>NEW GIFT:</b> Empire %s (%d) has sent a gift of %d gold" +
                        " to empire %s (%d).", fromEmpire.getName(), fromEmpire.getId(), value, toEmpire.getName(),
                        toEmpire.getId()));
            }

            //add message to both empire reports
            empireMessages.get(toEmpire.getId()).add(message);
            // The same Message object goes into both reports. Nothing prevents sender and target
            // from being the same empire, in which case it is added twice to that one list.
            empireMessages.get(fromEmpire.getId()).add(message);

            // contains depends on MemoryEmpire equality matching a probe built from the sender id
            // alone. Only the receiver learns about the sender here; the sender's memory is not
            // updated.
            if (!toEmpire.getMemory().getMemoryEmpires().contains(new MemoryEmpire(fromEmpire.getId()))) {

                //first contact, therefore add other empire to the memory empire list
                MemoryEmpire memoryEmpire = MemoryMethods.convertEmpire(fromEmpire);
                // Runs only when no matching entry exists yet, so later messages from the same
                // sender neither add a second entry nor replace this one.
                toEmpire.getMemory().getMemoryEmpires().add(memoryEmpire);
            }

            }

        //add the messages to the report data

        for (Empire empire : empires) {
            //set the new messages
            if (!empireMessages.get(empire.getId()).isEmpty())
                empire.getReport().setMessages(empireMessages.get(empire.getId()));

        }

        //write in log file
        LogWriter.outputMessage(String.format("<br><b><i>Total number of messages this turn: %d.</i></b>", totalMessages));

    }

    /**
     * Return the diplomatic issue information as a string for logging purposes
     * @param world world
     * @param issue diplomatic issue
     * @return string
     */
    public static String writeDiplomaticIssue(World world, DiplomaticIssue issue) {

        // Chooses a layout by the issue type code assigned when sendMessage created the issue.
        // Type 3 is split further by the issue constant. Any other code, or type 3 with a
        // different constant, falls through and returns an empty string.
        StringBuilder stringBuilder = new StringBuilder();

        // Each branch looks up sender and receiver in the world's empire list and reads their
        // names directly, so both ids must still belong to empires in the world when this runs.
        if (issue.getType() == 1) {
            //alliance issue

            Empire sender = EmpireMethods.getEmpire(world.getEmpires(), issue.getSenderId());
            Empire receiver = EmpireMethods.getEmpire(world.getEmpires(), issue.getTargetId());

            // Each fragment is a bold title, a sender and receiver line, and a turn line. For
            // example, created 12, expires 17, current 14 shows three turns left before expiry.
            stringBuilder.append("<b>Alliance proposal</b><br>"); //Type
            stringBuilder.append(String.format("Sender: %s (%d), Receiver: %s (%d)<br>", sender.getName(), sender.getId(), receiver.getName(), receiver.getId()));
            stringBuilder.append(String.format("Created turn: %d, Expires turn: %d, Current turn: %d",
                    issue.getTurnCreated(), issue.getTurnExpires(), world.getTurn()));

        } else if (issue.getType() == 2) {
            //NAP issue

            Empire sender = EmpireMethods.getEmpire(world.getEmpires(), issue.getSenderId());
            Empire receiver = EmpireMethods.getEmpire(world.getEmpires(), issue.getTargetId());

            stringBuilder.append("<b>Non-aggression pact proposal</b><br>"); //Type
            stringBuilder.append(String.format("Sender: %s (%d), Receiver: %s (%d)<br>", sender.getName(), sender.getId(), receiver.getName(), receiver.getId()));
            stringBuilder.append(String.format("Created turn: %d, Expires turn: %d, Current turn: %d",
                    issue.getTurnCreated(), issue.getTurnExpires(), world.getTurn()));

        } else if (issue.getType() == 3 && issue.getIssue() == DiplomaticIssue.ISSUE_VASSAL_DEMAND) {

            // Both vassal branches need the getIssue test because demands and requests share type
            // code 3.
            Empire sender = EmpireMethods.getEmpire(world.getEmpires(), issue.getSenderId());
            Empire receiver = EmpireMethods.getEmpire(world.getEmpires(), issue.getTargetId());

            stringBuilder.append("<b>Demand vassalisation</b><br>"); //Type
            stringBuilder.append(String.format("Sender: %s (%d), Receiver: %s (%d)<br>", sender.getName(), sender.getId(), receiver.getName(), receiver.getId()));
            stringBuilder.append(String.format("Created turn: %d, Expires turn: %d, Current turn: %d",
                    issue.getTurnCreated(), issue.getTurnExpires(), world.getTurn()));

        } else if (issue.getType() == 3 && issue.getIssue() == DiplomaticIssue.ISSUE_VASSAL_REQUEST) {

            Empire sender = EmpireMethods.getEmpire(world.getEmpires(), issue.getSenderId());
            Empire receiver = EmpireMethods.getEmpire(world.getEmpires(), issue.getTargetId());

            stringBuilder.append("<b>Request vassalisation</b><br>"); //Type
            stringBuilder.append(String.format("Sender: %s (%d), Receiver: %s (%d)<br>", sender.getName(), sender.getId(), receiver.getName(), receiver.getId()));
            stringBuilder.append(String.format("Created turn: %d, Expires turn: %d, Current turn: %d",
                    issue.getTurnCreated(), issue.getTurnExpires(), world.getTurn()));

        } else if (issue.getType() == 4) {
            //peace issue

            Empire sender = EmpireMethods.getEmpire(world.getEmpires(), issue.getSenderId());
            Empire receiver = EmpireMethods.getEmpire(world.getEmpires(), issue.getTargetId());

            stringBuilder.append("<b>Peace proposal</b><br>"); //Type
            stringBuilder.append(String.format("Sender: %s (%d), Receiver: %s (%d)<br>", sender.getName(), sender.getId(), receiver.getName(), receiver.getId()));
            stringBuilder.append(String.format("Created turn: %d, Expires turn: %d, Current turn: %d",
                    issue.getTurnCreated(), issue.getTurnExpires(), world.getTurn()));
        }


        // The fragment ends without a trailing line break tag.
        return stringBuilder.toString();
    }
}
