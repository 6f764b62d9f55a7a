/*
 * Shows one army, the one returned by GeneralMethods.getArmy, on a single screen. The header holds
 * the army's name, movement, initiative, sight, soldier and settler counts and wages, and below it
 * is an expandable list with a leaders group and a companies group. onCreate closes the screen at
 * once when no world is loaded; otherwise create reads the army and fills the views. The inner
 * adapter tags each child row with its group kind and index, and its click handler uses that tag
 * to open a company dialog or the leader screen.
 */
package fate.of.empires.app.activities;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.empires.app.dialogs.CompanyDataDialog;
import fate.of.empires.app.dialogs.GameMenuDialog;
import fate.of.empires.app.dialogs.NameDialog;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.empires.app.methods.ImageMethods;
import fate.of.empires.app.methods.ListMethods;
import fate.of.empires.app.methods.TextMethods;
import fate.of.nation.game.world.empire.Leader;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.Company;

import java.util.ArrayList;
import java.util.List;

public class ArmyActivity extends ExpandableListActivity implements View.OnClickListener {
    /**
     * Assigned in create and read by the adapter and updateName, so it stays null if create never
     * runs.
     */
    private Army army;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.theme);
        super.onCreate(savedInstanceState);

        // Without a loaded world no layout is set and create is skipped, so nothing reads the
        // missing army.
        if (MainActivity.AppWorldMemory.world != null) {
            setContentView(R.layout.activity_army);
            if (getResources().getBoolean(R.bool.portrait_only)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // Must come after setContentView, because create looks up views in that layout.
            create();
        } else {
            finish();
        }
    }

    private void create() {
        // Must be assigned before the adapter is built and before updateName, since both read the
        // army.
        army = GeneralMethods.getArmy();
        ((TextView) findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.headerFont);
        findViewById(R.id.textHeader).setOnClickListener(this);
        findViewById(R.id.btnExit).setOnClickListener(this);
        setListAdapter(new ListAdapter(this));

        updateName();
        ((TextView) findViewById(R.id.text1)).setText(String.format("%d/%d", army.getMovePoints(), ArmyMethods.getMaxMovement(army)));
        ((TextView) findViewById(R.id.text2)).setText(String.format("%d/turn", ArmyMethods.getMovementRegeneration(army)));
        ((TextView) findViewById(R.id.text3)).setText("" + army.getInitiative());
        ((TextView) findViewById(R.id.text4)).setText("" + army.getSight());
        int settlers = ArmyMethods.getTotalSettlers(army);
        // Settlers count toward total strength, so they are subtracted to get soldiers: a strength
        // of 120 with 20 settlers shows 100 soldiers and 20 settlers.
        int soldiers = ArmyMethods.getTotalStrength(army) - settlers;
        ((TextView) findViewById(R.id.text5)).setText("" + soldiers);
        ((TextView) findViewById(R.id.text6)).setText("" + settlers);
        ((TextView) findViewById(R.id.text7)).setText("" + ArmyMethods.calcArmyWages(MainActivity.AppWorldMemory.empire, army));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnExit) {
            finish();
        } else if (v.getId() == R.id.textHeader) {
            // Tapping the header opens a NameDialog owned by this activity.
            NameDialog nameDialog = new NameDialog(this, 1);
            nameDialog.setOwnerActivity(ArmyActivity.this);
            nameDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed to open the game menu; every other key keeps its default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            new GameMenuDialog(this).show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((ListAdapter) getExpandableListAdapter()).notifyDataSetChanged();
    }

    /**
     * Rereads the name from the army, so calling it again after a rename refreshes the header.
     */
    public void updateName() {
        ((TextView) findViewById(R.id.textHeader)).setText(army.getName());
    }

    private class ListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
        private Context context;
        private List<Integer> groups;
        private List<Company> companies;
        private List<Leader> leaders;
        /**
         * Group entries hold these kind values, not positions, so getChild and the click handler
         * compare against them.
         */
        private final int LIST_COMPANIES = 1, LIST_LEADERS = 2;
        /**
         * Sets the group order: leaders appear at position 0 and companies at position 1.
         */
        private final int[] LIST_ORDER = { LIST_LEADERS, LIST_COMPANIES };

        public ListAdapter(Context context) {
            this.context = context;

            groups = new ArrayList<>();
            for (int i = 0, size = LIST_ORDER.length; i < size; i++) {
                groups.add(LIST_ORDER[i]);
            }

            companies = army.getCompanies();

            // Army-level leaders come first, followed by each company's leader in company order,
            // so a company without a leader adds nothing.
            leaders = new ArrayList<>();
            if (army.hasLeaders()) {
                leaders.addAll(army.getLeaders());
            }
            for (Company company : army.getCompanies()) {
                if (company.hasLeader()) {
                    leaders.add(company.getLeader());
                }
            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Any group kind other than companies is treated as the leaders group.
            if ((Integer) getGroup(groupPosition) == LIST_COMPANIES) {
                return companies.get(childPosition);
            } else {
                return leaders.get(childPosition);
            }
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are their positions, and hasStableIds reports them as stable.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view;
            int group = groups.get(groupPosition);
            if (group == LIST_COMPANIES) {
                // Rows are built through ListMethods, passing convertView so an existing row can
                // be reused.
                view = ListMethods.getCompanyView(context, convertView, 3, companies.get(childPosition));
            } else if (group == LIST_LEADERS) {
                view = ListMethods.getLeaderView(context, convertView, 3, leaders.get(childPosition));
            } else {
                view = convertView;
            }
            view.setOnClickListener(this);
            // The tag pairs the group kind (x) with the child index (y); the second company gets
            // (1, 1) and is read back in onClick.
            view.setTag(new Point(group, childPosition));
            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if ((Integer) getGroup(groupPosition) == LIST_COMPANIES) {
                return companies.size();
            } else {
                return leaders.size();
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) ArmyActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new group row is inflated on every call, and convertView is not reused.
            View view = inflater.inflate(R.layout.list_generic_view_group, null);
            if (groups.get(groupPosition) == LIST_COMPANIES) {
                ((ImageView) view.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, 1000));
                ((TextView) view.findViewById(R.id.textHeader)).setText("Companies");
                // The man count is the sum of company strengths, e.g. companies of 40 and 60 give
                // "2 companies (100 men)" after correctSpelling picks the word forms.
                int numCompanies = companies.size(), numMen = 0;
                for (Company company : companies) {
                    numMen += company.getStrength();
                }
                ((TextView) view.findViewById(R.id.textDetails)).setText(String.format("%d %s (%d %s)", numCompanies, TextMethods.correctSpelling(context, context.getString(R.string.word_company), numCompanies, false), numMen, TextMethods.correctSpelling(context, context.getString(R.string.word_man), numMen, false)));
            } else {
                ((ImageView) view.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, 1350));
                ((TextView) view.findViewById(R.id.textHeader)).setText("Leaders");
                // Counts every entry in the merged leader list, both army-level and company
                // leaders.
                int numLeaders = leaders.size();
                ((TextView) view.findViewById(R.id.textDetails)).setText(String.format("%d %s", numLeaders, TextMethods.correctSpelling(context, context.getString(R.string.word_leader), numLeaders, false)));
            }
            return view;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children report as not selectable, and taps are handled by the click listener set in
            // getChildView.
            return false;
        }

        @Override
        public void onClick(View v) {
            Point point = (Point) v.getTag();
            if (point.x == LIST_COMPANIES) {
                // Company taps open a dialog with that company's data, indexed by the tag's y
                // value.
                new CompanyDataDialog(context, 3, companies.get(point.y).getData(), null).show();
            } else if (point.x == LIST_LEADERS) {
                // The chosen leader's id is passed through shared world memory rather than the
                // intent, so LeaderActivity is expected to read it from there.
                MainActivity.AppWorldMemory.idLeader = leaders.get(point.y).getId();
                Intent intent = new Intent();
                // The target activity is named by a string built from the stored package names,
                // not by a class reference.
                intent.setClassName(MainActivity.AppLayoutMemory.buildPackageName, MainActivity.AppLayoutMemory.basePackageName + ".app.activities.LeaderActivity");
                startActivity(intent);
            }
        }
    }
}
