/*
 * Lets the player hire either a governor or a commander for the current settlement, chosen from a
 * two-entry spinner. onCreate fills the spinner and wires the buttons. onItemSelected shows the
 * price and wages of the chosen kind whenever the selection changes. On Accept, onClick checks the
 * empire's gold and the settlement's state, held in MainActivity.AppWorldMemory, and then either
 * hires a governor at once or hands off to a follow-up dialog. The dialog closes after every
 * click, whatever the outcome.
 */
package fate.of.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.nation.game.app.IntegerSpinnerAdapter;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.empire.Leader;
import fate.of.nation.game.world.empire.LeaderData;
import fate.of.nation.game.world.empire.LeaderMethods;
import fate.of.nation.game.world.memory.MemoryArmy;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.List;

public class HireLeaderDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener
{

    /**
     * Kept so onClick can build the follow-up TextDialog, ContinueDialog and ListDialog on the
     * same context.
     */
    private Context context;

    public HireLeaderDialog(Context context)
    {
        super(context);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_hireleader);

        // LAYOUT
        ((TextView) findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.headerFont);
        ((TextView) findViewById(R.id.textHeader)).setText(R.string.dHireLeader_header);

        Spinner spinner = (Spinner) findViewById(R.id.spinner1);
        // The spinner holds the leader codes 3 and 1, which index WorldData.leaders in
        // onItemSelected; 3 takes the governor path and 1 the commander path in onClick.
        List<Integer> adapter = new ArrayList<Integer>();
        adapter.add(3);
        adapter.add(1);
        spinner.setAdapter(new IntegerSpinnerAdapter(context, 4, adapter));
        spinner.setOnItemSelectedListener(this);

        ((ImageView) findViewById(R.id.icon1)).setImageBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(1190));

        findViewById(R.id.btnAccept).setOnClickListener(this);
        findViewById(R.id.btnExit).setOnClickListener(this);

    }


    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.btnAccept)
        {
            Spinner spinner = (Spinner) findViewById(R.id.spinner1);
            // The unboxed value is always one of the two codes added in onCreate.
            int selection = (Integer) spinner.getSelectedItem();

            Leader leader;
            Settlement settlement = GeneralMethods.getSettlement();
            // Governor: costs 5000 gold, and a settlement that already has one gets a
            // ContinueDialog of type TYPE_REPLACE_GOVERNOR instead of a second governor.
            if (selection == 3)
            {
                if (MainActivity.AppWorldMemory.empire.getGold() < 5000)
                {
                    TextDialog dialog = new TextDialog(context, R.string.dText_error_headerOrderFailed, R.string.dText_error_textNoGold, 1651, true);
                    dialog.show();
                }
                else if (SettlementMethods.hasGovernor(settlement))
                {
                    ContinueDialog dialog = new ContinueDialog(context, ContinueDialog.TYPE_REPLACE_GOVERNOR);
                    dialog.show();
                }
                else
                {
                    leader = LeaderMethods.createGovernor(MainActivity.AppWorldMemory.world, MainActivity.AppWorldMemory.data, MainActivity.AppWorldMemory.empire);
                    // A settlement without leaders may hold a null list, so the list is created on
                    // first use before the add.
                    if (settlement.getLeaders() == null) settlement.setLeaders(new ArrayList<Leader>());
                    settlement.getLeaders().add(leader);
                    // The 5000 gold is taken only after the governor has been added to the
                    // settlement.
                    MainActivity.AppWorldMemory.empire.setGold(MainActivity.AppWorldMemory.empire.getGold() - 5000);
                }
            }
            else if (selection == 1)
            {
                // Commander: needs 10000 gold, a building with the "General" ability in the
                // settlement and armies in the settlement's map sector; no gold is taken here, and
                // the choice of army is left to the ListDialog.
                if (MainActivity.AppWorldMemory.empire.getGold() < 10000)
                {
                    TextDialog dialog = new TextDialog(context, R.string.dText_error_headerOrderFailed, R.string.dText_error_textNoGold, 1651, true);
                    dialog.show();
                }
                else if (SettlementMethods.hasBuildingAbility(settlement, "General") && MainActivity.AppWorldMemory.maps.get(settlement.getLevel()).get(settlement.getSector()).hasArmies())
                {
                    List<Object> adapter = new ArrayList<Object>();
                    // Each army recorded in the sector's memory map is resolved by id to its full
                    // army object, in map order, to fill the list.
                    for (MemoryArmy army : MainActivity.AppWorldMemory.maps.get(settlement.getLevel()).get(settlement.getSector()).getArmies())
                    {
                        adapter.add(GeneralMethods.getArmy(army.getId()));
                    }
                    ListDialog dialog = new ListDialog(context, ListDialog.TYPE_HIRE_COMMANDER, adapter, -1);
                    dialog.show();
                }
                else
                {
                    // Reached when the gold suffices but the settlement lacks the ability or the
                    // sector holds no army.
                    TextDialog dialog = new TextDialog(context, R.string.dText_error_headerOrderFailed, R.string.dText_error_textHireCommander, 1651, true);
                    dialog.show();
                }
            }
        }
        else if (view.getId() == R.id.btnExit)
        {

        }
        // Runs for every click, so Exit only closes the dialog, and Accept closes it even after
        // opening a follow-up dialog.
        this.dismiss();
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
    {
        Spinner spinner = (Spinner) findViewById(R.id.spinner1);
        int selection = (Integer) spinner.getSelectedItem();
        Settlement settlement = GeneralMethods.getSettlement();

        if (selection == 3)
        {
            // Governor wages scale with settlement type: base leader wages times the governorWages
            // entry at settlement.getTypeInt(). For example, base wages 10 and an entry of 3 show
            // 5000 and 30 on two lines.
            LeaderData leaderData = (LeaderData) MainActivity.AppWorldMemory.data.getLeaderData().get(WorldData.leaders[3]);
            ((TextView) findViewById(R.id.text1)).setText(String.format("%d\n%d", 5000, leaderData.wages * LeaderMethods.governorWages[settlement.getTypeInt()]));
        }
        else if (selection == 1)
        {
            // Commanders show the flat 10000 price and the base wages, with no settlement scaling.
            LeaderData leaderData = (LeaderData) MainActivity.AppWorldMemory.data.getLeaderData().get(WorldData.leaders[1]);
            ((TextView) findViewById(R.id.text1)).setText(String.format("%d\n%d", 10000, leaderData.wages));
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {

    }
}
