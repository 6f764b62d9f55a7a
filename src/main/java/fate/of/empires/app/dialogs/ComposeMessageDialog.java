/*
 * Lets the player pick a known, active empire and a diplomatic message, then queues an
 * OrderSendMessage for it. onCreate fills the first spinner with empire ids, and each selection
 * there runs onItemSelected. That method builds the list of allowed messages from treaties,
 * recorded events, pending diplomatic issues and gold, shows explanatory text, and preselects any
 * message already ordered for that empire. onClick turns the chosen label back into a numeric
 * message type and places the order under the player's own order key. Game state is read
 * throughout from the shared AppWorldMemory, and the label strings link the two spinners' logic.
 */
package fate.of.empires.app.dialogs;

import static fate.of.empires.MainActivity.AppLayoutMemory;
import static fate.of.empires.MainActivity.AppWorldMemory;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import fate.of.empires.R;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.empires.app.methods.TextMethods;
import fate.of.nation.game.app.IntegerSpinnerAdapter;
import fate.of.nation.game.app.StringSpinnerAdapter;
import fate.of.nation.game.process.orders.Order;
import fate.of.nation.game.process.orders.OrderMethods;
import fate.of.nation.game.process.orders.OrderSendMessage;
import fate.of.nation.game.world.diplomacy.DiplomaticIssue;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.diplomacy.EmpireDiplomacy;
import fate.of.nation.game.world.memory.MemoryEmpire;
import fate.of.nation.game.world.memory.MemoryMethods;

import java.util.ArrayList;
import java.util.List;

public class ComposeMessageDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * These labels are both the text shown in the second spinner and the keys that onClick and the
     * preselection chain compare against, so editing one label changes both the display and the
     * mapping to message type numbers.
     */
    private static final String TYPE_ACCEPT = "Accept treaty";
    private static final String TYPE_BREAK_ALLIANCE = "Leave alliance";
    private static final String TYPE_BREAK_NAP = "Break NAP";
    private static final String TYPE_BREAK_VASSAL = "Rebel against empire";
    private static final String TYPE_DECLARE_WAR = "Declare war";
    private static final String TYPE_DEMAND_VASSAL = "Demand vassalization";
    private static final String TYPE_FRIENDSHIP = "Declare friendship";
    private static final String TYPE_GIFT = "Send a gift";
    private static final String TYPE_PROPOSE_ALLIANCE = "Propose alliance";
    private static final String TYPE_PROPOSE_NAP = "Propose NAP";
    private static final String TYPE_PROPOSE_PEACE = "Propose peace";
    private static final String TYPE_REJECT = "Reject treaty";
    private static final String TYPE_REQUEST_VASSAL = "Swear fealty to empire";
    private static final String TYPE_THREAT = "Insult empire";
    /**
     * Kept for building the spinner adapters and for TextMethods.correctSpelling when wording the
     * remaining turns of a proposal.
     */
    private Context context;

    /**
     * Only stores the context; the views are set up later in onCreate.
     */
    public ComposeMessageDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A touch outside does not close the dialog, so only the Exit and Accept buttons dismiss
        // it.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_composemessage);

        // Set the text
        ((android.widget.TextView) findViewById(R.id.textHeader)).setTypeface(AppLayoutMemory.headerFont);
        ((android.widget.TextView) findViewById(R.id.textHeader)).setText(R.string.dComposeMessage_header);

        // Set the buttons
        findViewById(R.id.btnAccept).setOnClickListener(this);
        findViewById(R.id.btnExit).setOnClickListener(this);

        // Fill the empire spinner
        List<Integer> list = new ArrayList<Integer>();

        // Only remembered empires whose memory type is 1 and whose live empire reports isActive()
        // are offered as targets; the spinner holds their ids, not names.
        for (MemoryEmpire memoryEmpire : AppWorldMemory.empire.getMemory().getMemoryEmpires()) {
            if (memoryEmpire.getType() == 1)
                if (GeneralMethods.getEmpire(memoryEmpire.getId()).isActive())
                    list.add(memoryEmpire.getId());
        }

        Spinner spinner1 = (android.widget.Spinner) findViewById(R.id.spinner1);
        spinner1.setAdapter(new IntegerSpinnerAdapter(context, 3, list));
        // Selecting a target, including the spinner's initial selection, runs onItemSelected,
        // which is what fills the message spinner.
        spinner1.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnExit) {
            dismiss();
        } else if (v.getId() == R.id.btnAccept) {
            int paramInt = 0;
            int paramInt2 = 0;
            // If the message spinner has no item, nothing is ordered and the dialog stays open.
            String selectedType = ((String) ((Spinner) findViewById(R.id.spinner2)).getSelectedItem());
            if (selectedType == null)
                return;
            // Maps the label to the message type number: accept 1, reject 2, propose NAP 3, break
            // NAP 4, propose alliance 5, leave alliance 6, friendship 7, insult 8, gift 9, demand
            // vassal 10, swear fealty 11, rebel 12, war 13, peace 14. The preselection chain in
            // onItemSelected uses the same numbers, so the two must change together.
            if (selectedType.equals(TYPE_ACCEPT)) {
                paramInt = 1;
            } else if (selectedType.equals(TYPE_BREAK_NAP)) {
                paramInt = 4;
            } else if (selectedType.equals(TYPE_PROPOSE_NAP)) {
                paramInt = 3;
            } else if (selectedType.equals(TYPE_REJECT)) {
                paramInt = 2;
            } else if (selectedType.equals(TYPE_BREAK_ALLIANCE)) {
                paramInt = 6;
            } else if (selectedType.equals(TYPE_PROPOSE_ALLIANCE)) {
                paramInt = 5;
            } else if (selectedType.equals(TYPE_FRIENDSHIP)) {
                paramInt = 7;
            } else if (selectedType.equals(TYPE_THREAT)) {
                paramInt = 8;
            } else if (selectedType.equals(TYPE_GIFT)) {
                paramInt = 9;
                // The gift amount is this turn's tax income, the same figure onItemSelected
                // checked against gold and showed to the player; with a tax income of 120, the
                // order carries 120 as its second parameter.
                paramInt2 = AppWorldMemory.empire.getReport().getEmpireUpdate().getTaxIncome();
            } else if (selectedType.equals(TYPE_DEMAND_VASSAL)) {
                paramInt = 10;
            } else if (selectedType.equals(TYPE_REQUEST_VASSAL)) {
                paramInt = 11;
            } else if (selectedType.equals(TYPE_BREAK_VASSAL)) {
                paramInt = 12;
            } else if (selectedType.equals(TYPE_DECLARE_WAR)) {
                paramInt = 13;
            } else if (selectedType.equals(TYPE_PROPOSE_PEACE)) {
                paramInt = 14;
            }
            // Looks up the memory empire for the selected id and reads its id back, so the target
            // id equals the selected spinner id.
            int targetEmpireId = MemoryMethods.
                    getMemoryEmpire(AppWorldMemory.empire.getMemory().getMemoryEmpires(),
                            (Integer) ((Spinner) findViewById(R.id.spinner1)).getSelectedItem()).getId();
            // Sender is the player's empire, the text argument is empty, and the two ints carry
            // the message type and, for gifts only, the gold amount.
            OrderSendMessage orderSendMessage = new OrderSendMessage(
                    AppWorldMemory.empire.getId(), targetEmpireId, "", paramInt, paramInt2);
            // Both calls use the key built from the player's empire passed twice, the same key
            // onItemSelected reads when preselecting; removeOrder runs before addOrder with the
            // same order object.
            OrderMethods.removeOrder(
                    OrderMethods.getOrderKey(AppWorldMemory.empire, AppWorldMemory.empire), orderSendMessage);
            OrderMethods.addOrder(
                    OrderMethods.getOrderKey(AppWorldMemory.empire, AppWorldMemory.empire), orderSendMessage, false);
            dismiss();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        // All treaty, event and issue checks below use this memory empire's id, taken from the
        // current selection of the first spinner.
        MemoryEmpire memoryEmpire = MemoryMethods.
                getMemoryEmpire(AppWorldMemory.empire.getMemory().getMemoryEmpires(),
                        (Integer) ((Spinner) findViewById(R.id.spinner1)).getSelectedItem());
        // Collects explanation text for the gift and any pending proposal; if it stays empty, the
        // text view is hidden.
        String textLabel1 = "";
        List<String> spinnerList = new ArrayList<String>();
        // Starts from seven base options, which the checks below add to or remove from;
        // List.remove on a label not present does nothing, so the blocks may overlap freely.
        spinnerList.add(TYPE_FRIENDSHIP);
        spinnerList.add(TYPE_DECLARE_WAR);
        spinnerList.add(TYPE_DEMAND_VASSAL);
        spinnerList.add(TYPE_PROPOSE_NAP);
        spinnerList.add(TYPE_PROPOSE_ALLIANCE);
        spinnerList.add(TYPE_REQUEST_VASSAL);
        spinnerList.add(TYPE_THREAT);
        EmpireDiplomacy empireDiplomacy = AppWorldMemory.empire.getDiplomacy();

        // A gift of one turn's tax income is offered only if the treasury can cover it
        if (AppWorldMemory.empire.getGold() >= AppWorldMemory.empire.getReport().getEmpireUpdate().getTaxIncome()) {
            // Example: with 150 gold and a tax income of 120 the gift is offered and the note says
            // 120 gold; with 100 gold it is not offered.
            spinnerList.add(TYPE_GIFT);
            textLabel1 += String.format("Sending a gift will transfer %d gold to the target empire.\n\n",
                    AppWorldMemory.empire.getReport().getEmpireUpdate().getTaxIncome());
        }

        // Under treaty type 2, declaring war is blocked for 20 turns after event 4
        if (DiplomaticMethods.isTreatyType(AppWorldMemory.world,
                AppWorldMemory.empire,
                memoryEmpire.getId(), 2)) {
            // A result of -1 means no event 4 is recorded, and then no cooldown applies. Example:
            // event at turn 30, current turn 50 gives 20, so war is removed; at turn 51 it is
            // allowed again.
            if (DiplomaticMethods.getEvent(AppWorldMemory.empire, memoryEmpire.getId(), 4) != -1) {
                if (AppWorldMemory.world.getTurn() -
                        (DiplomaticMethods.getEvent(AppWorldMemory.empire, memoryEmpire.getId(), 4)) <= 20) {
                    spinnerList.remove(TYPE_DECLARE_WAR);
                }
            }
        }

        // Treaty type 1 removes war, friendship, NAP and alliance. Peace is offered only once at
        // least 20 turns have passed since event 1, e.g. event at turn 10 and current turn 30.
        if (DiplomaticMethods.isTreatyType(AppWorldMemory.world,
                AppWorldMemory.empire, memoryEmpire.getId(), 1)) {
            spinnerList.remove(TYPE_DECLARE_WAR);
            spinnerList.remove(TYPE_FRIENDSHIP);
            spinnerList.remove(TYPE_PROPOSE_NAP);
            spinnerList.remove(TYPE_PROPOSE_ALLIANCE);

            if (AppWorldMemory.world.getTurn() -
                    (DiplomaticMethods.getEvent(AppWorldMemory.empire, memoryEmpire.getId(), 1)) >= 20)
                spinnerList.add(TYPE_PROPOSE_PEACE);

        }

        // Treaty type 3 swaps the war and NAP proposal options for breaking the NAP.
        if (DiplomaticMethods.isTreatyType(AppWorldMemory.world, AppWorldMemory.empire, memoryEmpire.getId(), 3)) {
            spinnerList.remove(TYPE_DECLARE_WAR);
            spinnerList.remove(TYPE_PROPOSE_NAP);
            spinnerList.add(TYPE_BREAK_NAP);
        }

        // Runs after the treaty type 3 block so that it can also remove the Break NAP option added
        // there when the target is allied.
        if (DiplomaticMethods.isAllied(AppWorldMemory.world, AppWorldMemory.empire, memoryEmpire.getId())) {
            spinnerList.remove(TYPE_DECLARE_WAR);
            spinnerList.remove(TYPE_PROPOSE_ALLIANCE);
            spinnerList.add(TYPE_BREAK_ALLIANCE);
            spinnerList.remove(TYPE_PROPOSE_NAP);
            spinnerList.remove(TYPE_BREAK_NAP);
        }

        // Replaces the vassal options with the rebel option; the isVassal case below only removes
        // options and adds nothing.
        if (DiplomaticMethods.isOverlord(AppWorldMemory.world, AppWorldMemory.empire, memoryEmpire.getId())) {
            spinnerList.remove(TYPE_DECLARE_WAR);
            spinnerList.remove(TYPE_DEMAND_VASSAL);
            spinnerList.remove(TYPE_REQUEST_VASSAL);
            spinnerList.add(TYPE_BREAK_VASSAL);
        }

        if (DiplomaticMethods.isVassal(AppWorldMemory.world, AppWorldMemory.empire, memoryEmpire.getId())) {
            spinnerList.remove(TYPE_DECLARE_WAR);
            spinnerList.remove(TYPE_DEMAND_VASSAL);
            spinnerList.remove(TYPE_REQUEST_VASSAL);
        }
        String targetName;

        // Handle the first diplomatic issue involving the target empire and adjust the options accordingly
        if (empireDiplomacy.hasDiplomaticIssues()) {
            // Only the first issue involving the target is handled: every matching branch breaks,
            // and the break at the end of the involved-issue check also stops when that issue
            // matches no branch.
            for (DiplomaticIssue diplomaticIssue : empireDiplomacy.getDiplomaticIssues()) {
                if ((diplomaticIssue.getSenderId() == memoryEmpire.getId()) || (diplomaticIssue.getTargetId() == memoryEmpire.getId())) {
                    if (diplomaticIssue.getType() == 1 && diplomaticIssue.getIssue() == DiplomaticIssue.ISSUE_ALLIANCE_PROPOSE) {

                        spinnerList.remove(TYPE_PROPOSE_ALLIANCE);
                        if (diplomaticIssue.getSenderId() == AppWorldMemory.empire.getId()) {
                            textLabel1 += "You have proposed an alliance.";
                        } else if (diplomaticIssue.getTargetId() == AppWorldMemory.empire.getId()) {
                            // Accept and Reject are added only when the player is the issue's
                            // target; a proposal the player sent only produces the status text.
                            spinnerList.add(TYPE_ACCEPT);
                            spinnerList.add(TYPE_REJECT);
                            textLabel1 += String.format("%s has proposed an alliance.", memoryEmpire.getName());
                        }
                        // Remaining turns are expiry minus current turn; e.g. expiry 42 at turn 40
                        // gives 2, which is passed to correctSpelling for the word form and
                        // printed as the number.
                        targetName = " more ";
                        targetName += TextMethods.correctSpelling(context, "turn",
                                (diplomaticIssue.getTurnExpires() - AppWorldMemory.world.getTurn()), false);
                        textLabel1 += String.format(" The proposal is active for %d%s.",
                                (diplomaticIssue.getTurnExpires() - AppWorldMemory.world.getTurn()), targetName);
                        break;

                    } else if (diplomaticIssue.getType() == 2 && diplomaticIssue.getIssue() == DiplomaticIssue.ISSUE_NAP_PROPOSE) {

                        spinnerList.remove(TYPE_PROPOSE_NAP);
                        if (diplomaticIssue.getSenderId() == AppWorldMemory.empire.getId()) {
                            textLabel1 += "You have proposed a NAP.";
                        } else if (diplomaticIssue.getTargetId() == AppWorldMemory.empire.getId()) {
                            spinnerList.add(TYPE_ACCEPT);
                            spinnerList.add(TYPE_REJECT);
                            textLabel1 += String.format("%s has proposed a NAP.", memoryEmpire.getName());
                        }
                        targetName = " more ";
                        targetName += TextMethods.correctSpelling(context, "turn",
                                (diplomaticIssue.getTurnExpires() - AppWorldMemory.world.getTurn()), false);
                        textLabel1 += String.format(" The proposal is active for %d%s.",
                                (diplomaticIssue.getTurnExpires() - AppWorldMemory.world.getTurn()), targetName);
                        break;

                    } else if (diplomaticIssue.getType() == 4 && diplomaticIssue.getIssue() == DiplomaticIssue.ISSUE_PEACE_PROPOSE) {

                        // A pending peace proposal removes the option to propose peace again,
                        // whichever side sent it.
                        spinnerList.remove(TYPE_PROPOSE_PEACE);
                        if (diplomaticIssue.getSenderId() == AppWorldMemory.empire.getId()) {
                            textLabel1 += "You have proposed a peace treaty.";
                        } else if (diplomaticIssue.getTargetId() == AppWorldMemory.empire.getId()) {
                            spinnerList.add(TYPE_ACCEPT);
                            spinnerList.add(TYPE_REJECT);
                            textLabel1 += String.format("%s has proposed a peace treaty.", memoryEmpire.getName());
                        }
                        targetName = " more ";
                        targetName += TextMethods.correctSpelling(context, "turn",
                                (diplomaticIssue.getTurnExpires() - AppWorldMemory.world.getTurn()), false);
                        textLabel1 += String.format(" The proposal is active for %d%s.",
                                (diplomaticIssue.getTurnExpires() - AppWorldMemory.world.getTurn()), targetName);
                        break;

                    } else if (diplomaticIssue.getType() == 3 && diplomaticIssue.getIssue() == DiplomaticIssue.ISSUE_VASSAL_DEMAND) {

                        // Either vassal issue blocks both demanding and offering fealty while it
                        // is pending.
                        spinnerList.remove(TYPE_DEMAND_VASSAL);
                        spinnerList.remove(TYPE_REQUEST_VASSAL);

                        if (diplomaticIssue.getSenderId() == AppWorldMemory.empire.getId()) {
                            textLabel1 += String.format("You have demanded that %s swear to you.", memoryEmpire.getName());
                        } else if (diplomaticIssue.getTargetId() == AppWorldMemory.empire.getId()) {
                            spinnerList.add(TYPE_ACCEPT);
                            spinnerList.add(TYPE_REJECT);
                            textLabel1 += String.format("%s has demanded that you swear fealty to them.", memoryEmpire.getName());
                        }
                        targetName = " more ";
                        targetName += TextMethods.correctSpelling(context, "turn",
                                (diplomaticIssue.getTurnExpires() - AppWorldMemory.world.getTurn()), false);
                        textLabel1 += String.format(" The proposal is active for %d%s.",
                                (diplomaticIssue.getTurnExpires() - AppWorldMemory.world.getTurn()), targetName);
                        break;

                    } else if (diplomaticIssue.getType() == 3 && diplomaticIssue.getIssue() == DiplomaticIssue.ISSUE_VASSAL_REQUEST) {

                        spinnerList.remove(TYPE_DEMAND_VASSAL);
                        spinnerList.remove(TYPE_REQUEST_VASSAL);

                        if (diplomaticIssue.getSenderId() == AppWorldMemory.empire.getId()) {
                            textLabel1 += String.format("You have begged for mercy and wish to swear fealty to %s.", memoryEmpire.getName());
                        } else if (diplomaticIssue.getTargetId() == AppWorldMemory.empire.getId()) {
                            spinnerList.add(TYPE_ACCEPT);
                            spinnerList.add(TYPE_REJECT);
                            textLabel1 += String.format("%s wants to surrender and swear fealty to you.", memoryEmpire.getName());
                        }
                        targetName = " more ";
                        targetName += TextMethods.correctSpelling(context, "turn",
                                (diplomaticIssue.getTurnExpires() - AppWorldMemory.world.getTurn()), false);
                        textLabel1 += String.format(" The proposal is active for %d%s.",
                                (diplomaticIssue.getTurnExpires() - AppWorldMemory.world.getTurn()), targetName);
                        break;

                    }
                    // Reached when the first issue involving the target matches none of the
                    // branches; the loop still stops there.
                    break;
                }
            }
        }

        // Show/hide the text box as needed
        if (!textLabel1.equals("")) {
            android.widget.TextView labelView = (android.widget.TextView) findViewById(R.id.text1);
            labelView.setText(textLabel1);
            labelView.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.text1).setVisibility(View.GONE);
        }

        // Show the remaining treaty options
        Spinner spinner2 = (Spinner) findViewById(R.id.spinner2);
        // A new adapter is set on every target change, so the message list always reflects the
        // currently selected empire.
        spinner2.setAdapter(new StringSpinnerAdapter(context, spinnerList));

        // Preselect the message already ordered for this empire
        int paramInt = -1;
        // Fetches send-message orders under the player's own key, the key onClick stores them
        // under; the first one addressed to this target supplies the type to preselect.
        List<Order> orders = OrderMethods.getOrderTypeFromKey(OrderMethods.getOrderKey(AppWorldMemory.empire, AppWorldMemory.empire), new OrderSendMessage(-1, -1, null));
        if (!orders.isEmpty()) {
            for (Order localOrder : orders) {
                OrderSendMessage orderSendMessage = (OrderSendMessage) localOrder;
                if (orderSendMessage.getToEmpireId() == memoryEmpire.getId()) {
                    paramInt = orderSendMessage.getType();
                    break;
                }
            }

            // Same number-to-label mapping as onClick; if no order exists for this target,
            // paramInt stays -1 and no branch runs.
            if (paramInt == 1) {
                spinner2.setSelection(spinnerList.indexOf(TYPE_ACCEPT));

            } else if (paramInt == 4) {
                spinner2.setSelection(spinnerList.indexOf(TYPE_BREAK_NAP));

            } else if (paramInt == 3) {
                spinner2.setSelection(spinnerList.indexOf(TYPE_PROPOSE_NAP));

            } else if (paramInt == 2) {
                spinner2.setSelection(spinnerList.indexOf(TYPE_REJECT));

            } else if (paramInt == 6) {
                spinner2.setSelection(spinnerList.indexOf(TYPE_BREAK_ALLIANCE));

            } else if (paramInt == 5) {
                spinner2.setSelection(spinnerList.indexOf(TYPE_PROPOSE_ALLIANCE));

            } else if (paramInt == 7) {
                spinner2.setSelection(spinnerList.indexOf(TYPE_FRIENDSHIP));

            } else if (paramInt == 8) {
                spinner2.setSelection(spinnerList.indexOf(TYPE_THREAT));

            } else if (paramInt == 9) {
                spinner2.setSelection(spinnerList.indexOf(TYPE_GIFT));

            } else if (paramInt == 10) {
                spinner2.setSelection(spinnerList.indexOf(TYPE_DEMAND_VASSAL));

            } else if (paramInt == 11) {
                spinner2.setSelection(spinnerList.indexOf(TYPE_REQUEST_VASSAL));

            } else if (paramInt == 12) {
                spinner2.setSelection(spinnerList.indexOf(TYPE_BREAK_VASSAL));

            } else if (paramInt == 13) {
                spinner2.setSelection(spinnerList.indexOf(TYPE_DECLARE_WAR));

            } else if (paramInt == 14) {
                spinner2.setSelection(spinnerList.indexOf(TYPE_PROPOSE_PEACE));

            }

        }


    }

    /**
     * Nothing is done here; the message spinner keeps whatever list it last had.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
