/*
 * Shows the stats and abilities of one SquadronData in a dialog that only displays them. onCreate
 * sets up the layout, adds a header row to the abilities list, then calls updateView. updateView
 * writes each stat into its text view and builds the ability list adapter. Only the exit button
 * reacts to a click.
 */
package fate.of.empires.app.dialogs;

import static fate.of.empires.MainActivity.AppLayoutMemory;
import static fate.of.empires.MainActivity.AppWorldMemory;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import fate.of.empires.R;
import fate.of.empires.app.methods.ImageMethods;
import fate.of.empires.app.methods.ListMethods;
import fate.of.nation.game.world.military.SquadronData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SquadronDataDialog extends Dialog implements View.OnClickListener {

    public static final int TYPE_BARRACKS_VIEW = 1;
    public static final int TYPE_FLEET_VIEW = 2;
    private Context context;
    private SquadronData data;
    private int type;

    /**
     * data is read in updateView, which runs from onCreate, so the dialog shows the data as it is
     * when first shown.
     */
    public SquadronDataDialog(Context context, int type, SquadronData data,
                              CreateCompanyDialog parent) {
        super(context);
        this.context = context;
        this.type = type;
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_squadrondata);

        findViewById(R.id.btnExit).setOnClickListener(this);
        ((TextView)findViewById(R.id.textHeader)).setTypeface(AppLayoutMemory.headerFont);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated row is added as a list header, so it scrolls with the abilities. It is
        // attached before setAdapter because older Android releases refuse addHeaderView once an
        // adapter is set. Its clicks reach onClick, which ignores every id except btnExit.
        View footerView = inflater.inflate(R.layout.dialog_squadrondata_header, null);
        footerView.setOnClickListener(this);
        ((ListView)findViewById(R.id.list)).addHeaderView(footerView);
        
        updateView();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btnExit) dismiss();
    }

    private void updateView() {
        // Squadron type as header
        ((TextView)findViewById(R.id.textHeader)).setText(data.type);

        // Squadron view
        ImageView icon = (ImageView)findViewById(R.id.squadronDataViewRaceIcon);
        // The icon bitmap depends on the player's empire id as well as on data.
        Bitmap tile = ImageMethods.getSquadronBitmap(AppWorldMemory.empire.getId(), data);
        icon.setImageBitmap(tile);

        // Defense and attack are printed with one decimal in Locale.UK, so 7.46 shows as 7.5 with
        // a dot on any device. hp is cast to int, so 12.9 shows as 12. The wages-times-three field
        // is truncated the same way: a product of 7.5 shows as 7.
        double defense = data.combatValue;
        double attack = data.rangedValue;
        double hp = data.structureValue;

        // Moving type
        String moveType = "Sail";
        // The move type defaults to Sail and becomes Galley only when the abilities contain that
        // exact string.
        if(data.abilities.contains("Galley")) moveType = "Galley";
        
        ((TextView)findViewById(R.id.text1)).setText(String.format("%s", moveType));

        // A description with no text hides its whole section, layout3, rather than leaving an
        // empty row.
        if(data.description.equals("")) findViewById(R.id.layout3).setVisibility(View.GONE);
        else ((TextView)findViewById(R.id.text2)).setText(data.description);

        ((TextView)findViewById(R.id.text4)).setText(String.format(Locale.UK, "%.1f", defense));
        ((TextView)findViewById(R.id.text5)).setText(String.format(Locale.UK, "%.1f", attack));
        ((TextView)findViewById(R.id.text6)).setText(String.format(Locale.UK, "%d", (int)hp));
        ((TextView)findViewById(R.id.text8)).setText(""+data.ships);
        ((TextView)findViewById(R.id.text9)).setText(""+data.cargo);
        ((TextView)findViewById(R.id.text11)).setText(""+data.initiative);
        ((TextView)findViewById(R.id.text12)).setText(""+data.maxMove);
        ((TextView)findViewById(R.id.text13)).setText(""+data.moveReg);
        ((TextView)findViewById(R.id.text14)).setText(""+data.sight);
        ((TextView)findViewById(R.id.text15)).setText(""+(int)(data.wages*3.0));
        ((TextView)findViewById(R.id.text16)).setText(""+data.buildTime);
        ((TextView)findViewById(R.id.text17)).setText(""+data.wages);

        // Abilities
        List<String> list = new ArrayList<>();
        // The abilities are copied into a new list, so the adapter never holds data.abilities
        // itself. The no-abilities notice below is set on both branches, so it is right whatever
        // state the layout starts in.
        list.addAll(data.abilities);

        // If there are no abilities then show no abilities text.
        if(list.size() > 0) findViewById(R.id.squadronDataViewNoAbilities).setVisibility(View.GONE);
        else findViewById(R.id.squadronDataViewNoAbilities).setVisibility(View.VISIBLE);

        // Each ability row is built by ListMethods at width 4. The header from onCreate sits above
        // position 0, and the adapter's positions do not count it.
        ListAdapter listAdapter = new ListAdapter(context, R.layout.list_generic_view, list);
        ListView listView = (ListView)findViewById(R.id.list);
        listView.setAdapter(listAdapter);
    }

    /**
     * Adapter that turns each ability string into a row through ListMethods.getAbilityView.
     */
    private class ListAdapter extends ArrayAdapter<String> implements View.OnClickListener {

        private Context context;
        private List<String> list;

        public ListAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);

            this.context = context;
            this.list = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            String ability = list.get(position);
            // convertView is passed straight through, so any reuse of recycled rows is left to
            // ListMethods.
            View view = ListMethods.getAbilityView(context, convertView, 4, ability);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View view) {

        }
    }
}
