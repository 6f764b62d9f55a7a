/*
 * Builds the new-game setup screen: four pages (race, religion, world, computers) shown in a
 * ViewPager that is kept in step with a TabHost. The chosen settings go into a Bundle that
 * launches ProgressActivity to create the game. The pager adapter inflates every page once, in its
 * constructor, and keeps them in a SparseArray keyed by pager position; the activity reaches them
 * through that array via getTabPosition. The activity owns the shared state that both adapters
 * edit: empireColor, racesPerLevel and a pool of nine AIInfo entries, of which the first
 * racesPerLevel*2-1 are in play. updateComputers reads the pager's adapter, so it works only after
 * setAdapter.
 */
package fate.of.empires.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.empires.app.dialogs.ColorDialog;
import fate.of.empires.app.dialogs.EditAiDialog;
import fate.of.empires.app.dialogs.GameMenuDialog;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.empires.app.methods.ImageMethods;
import fate.of.empires.app.methods.ListMethods;
import fate.of.nation.game.app.AIInfo;
import fate.of.nation.game.app.IntegerSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click listener only for the header's exit and create-world buttons; every control on
 * the pages is handled by the pager adapter.
 */
public class CreateGameActivity extends Activity implements View.OnClickListener {
    private final static int TAB_COMPUTER = 1;
    private final static int TAB_RACE = 2;
    private final static int TAB_RELIGION = 3;
    private final static int TAB_WORLD = 4;
    /**
     * Index is the pager position and value is the tab kind, so race is page 0, religion 1, world
     * 2 and computer 3. Tab labels, page storage and every page lookup derive from this array, so
     * reordering it moves tabs and pages together.
     */
    private final int[] TAB_POSITIONS = { TAB_RACE, TAB_RELIGION, TAB_WORLD, TAB_COMPUTER };

    private ImageMethods.EmpireColor empireColor;
    private TabHost tabHost;
    private ViewPager viewPager;

    /**
     * The number of computers in play is racesPerLevel*2-1. The minus and plus buttons keep this
     * between 1 and 5, so 1 to 9 computers.
     */
    private int racesPerLevel;
    /**
     * A fixed pool of nine AI entries. The adapter's computers list always holds a leading run of
     * it, so a list position equals the index here.
     */
    private List<AIInfo> allComputers;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so it applies to the inflated
        // layout.
        setTheme(R.style.theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creategame);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // main layout
        ((TextView)findViewById(R.id.textHeader)).setText(getString(R.string.aCreateGame_header));
        ((TextView)findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.headerFont);
        findViewById(R.id.btnExit).setOnClickListener(this);

        ((TextView)findViewById(R.id.btnCreateWorld)).setTypeface(MainActivity.AppLayoutMemory.textFont);
        findViewById(R.id.btnCreateWorld).setOnClickListener(this);

        // set up tabs
        viewPager = (ViewPager)findViewById(R.id.pager);
        tabHost = (TabHost)findViewById(R.id.tabHost);
        tabHost.setup();
        // Tab ids are the strings "0" to "3", parsed back into pager positions. Together with the
        // page-change listener below, this keeps tab and page in step in both directions.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                viewPager.setCurrentItem(Integer.parseInt(tabId), true);
            }
        });

        TabHost.TabSpec tab0 = tabHost.newTabSpec("0");
        tab0.setContent(R.id.tab1);

        TabHost.TabSpec tab1 = tabHost.newTabSpec("1");
        tab1.setContent(R.id.tab2);

        TabHost.TabSpec tab2 = tabHost.newTabSpec("2");
        tab2.setContent(R.id.tab3);

        TabHost.TabSpec tab3 = tabHost.newTabSpec("3");
        tab3.setContent(R.id.tab4);

        // Labels each tab from TAB_POSITIONS, so tab a carries the name of the page kind that the
        // adapter stores at position a.
        for (int a = 0; a < TAB_POSITIONS.length; a++) {
            TabHost.TabSpec tab;
            if (a == 0) {
                tab = tab0;
            }
            else if (a == 1) {
                tab = tab1;
            }
            else if (a == 2) {
                tab = tab2;
            }
            else if (a == 3) {
                tab = tab3;
            }
            else {
                tab = null;
            }

            if (TAB_POSITIONS[a] == TAB_COMPUTER) {
                tab.setIndicator("Computer");
            }
            else if (TAB_POSITIONS[a] == TAB_RACE) {
                tab.setIndicator("Race");
            }
            else if (TAB_POSITIONS[a] == TAB_RELIGION) {
                tab.setIndicator("Religion");
            }
            else if (TAB_POSITIONS[a] == TAB_WORLD) {
                tab.setIndicator("World");
            }
        }

        // Tabs are added in position order, so a tab index equals the pager position used by both
        // listeners.
        tabHost.addTab(tab0);
        tabHost.addTab(tab1);
        tabHost.addTab(tab2);
        tabHost.addTab(tab3);

        // set up pager
        viewPager.setAdapter(new CreateGamePagerAdapter(this));
        // Must follow setAdapter, because updateComputers reaches the computers page through
        // viewPager.getAdapter().
        updateComputers();

        // set default page
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabHost.setCurrentTab(position);
            }
        });
    }

    /**
     * Owns the four pages and listens to their buttons, rows and spinners. One listener of each
     * kind serves all pages: clicks are told apart by view id, and spinners by the page that holds
     * them.
     */
    private class CreateGamePagerAdapter extends PagerAdapter implements View.OnClickListener, AdapterView.OnItemSelectedListener {
        private Context context;
        /**
         * Keyed by pager position 0 to 3. It is filled once in the constructor and never rebuilt.
         */
        private SparseArray<View> pages;

        private int startRace;
        private int startReligion;

        private List<Integer> races;
        private List<Integer> religions;
        private List<AIInfo> computers;
        private List<Integer> difficulties;

        public CreateGamePagerAdapter(Context context) {
            this.context = context;
            pages = new SparseArray<>();

            // setup race and religion lists
            races = GeneralMethods.getRaceList(this.context);
            // The position of race value 6 in the list, used as the initial spinner selection and
            // for the first info text. Religion value 4 is handled the same way below.
            startRace = races.indexOf(6);
            religions = GeneralMethods.getReligionList(this.context);
            startReligion = religions.indexOf(4);

            // setup UI
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            // tab - race
            View pageRace = inflater.inflate(R.layout.tab_creategame_race, null);
            // Sets the activity's shared color to its default before the color button is drawn
            // with it.
            empireColor = ImageMethods.EmpireColor.GREEN;
            Button btnSelectColor = (Button)pageRace.findViewById(R.id.btnSelectColor);
            btnSelectColor.setOnClickListener(this);
            int buttonSize = getResources().getDimensionPixelSize(R.dimen.iconButtonSize);
            GeneralMethods.setButtonBackground(context, btnSelectColor, empireColor, -1, new Point(buttonSize, buttonSize));

            Spinner spinnerRace = (Spinner)pageRace.findViewById(R.id.spinner1);
            spinnerRace.setAdapter(new IntegerSpinnerAdapter(context, 5, races));
            spinnerRace.setOnItemSelectedListener(this);
            spinnerRace.setSelection(startRace);

            // tab - religion
            View pageReligion = inflater.inflate(R.layout.tab_creategame_religion, null);
            Spinner spinnerReligion = (Spinner)pageReligion.findViewById(R.id.spinner1);
            spinnerReligion.setAdapter(new IntegerSpinnerAdapter(context, 6, religions));
            spinnerReligion.setOnItemSelectedListener(this);
            spinnerReligion.setSelection(startReligion);

            // tab - world
            View pageWorld = inflater.inflate(R.layout.tab_creategame_world, null);

            // neutrals
            pageWorld.findViewById(R.id.layout1).setOnClickListener(this);

            // neutrals are checked by default until a game has been created
            if (!MainActivity.AppLayoutMemory.settings.getCreatedGame()) {
                ((CheckBox)pageWorld.findViewById(R.id.checkbox1)).setChecked(true);
            }

            // victory conditions and extra town
            pageWorld.findViewById(R.id.layout3).setOnClickListener(this);
            pageWorld.findViewById(R.id.layout4).setOnClickListener(this);
            pageWorld.findViewById(R.id.layout5).setOnClickListener(this);
            pageWorld.findViewById(R.id.layout6).setOnClickListener(this);

            // tab - computers
            View pageComputers = inflater.inflate(R.layout.tab_creategame_computers, null);
            pageComputers.findViewById(R.id.btnMinus1).setOnClickListener(this);
            pageComputers.findViewById(R.id.btnPlus1).setOnClickListener(this);

            // Difficulty values 1 to 4, which getAiBonus turns into bonuses 0 to 3.
            difficulties = new ArrayList<>();
            difficulties.add(1);
            difficulties.add(2);
            difficulties.add(3);
            difficulties.add(4);
            Spinner spinnerDifficulty = (Spinner)pageComputers.findViewById(R.id.spinner1);
            spinnerDifficulty.setAdapter(new IntegerSpinnerAdapter(context, 2, difficulties));
            spinnerDifficulty.setOnItemSelectedListener(this);
            // Selects difficulty 1 (position 0), matching getAiBonus(1) = 0, the bonus the AI pool
            // below starts with.
            spinnerDifficulty.setSelection(difficulties.indexOf(1));

            // setup variables same as startup
            CreateGameActivity.this.racesPerLevel = 1;
            CreateGameActivity.this.allComputers = new ArrayList<>();
            // Nine entries cover the top level of 5, since 5*2-1 = 9.
            for (int a = 0; a < 9; a++) {
                allComputers.add(new AIInfo("", 9, 10, CreateGameActivity.this.getAiBonus(1)));
            }
            computers = new ArrayList<>();
            // Starts with only the first pool entry, matching level 1 (1*2-1 = 1). The ListView
            // shows this same list, so adding or removing entries here changes its rows.
            computers.add(CreateGameActivity.this.allComputers.get(0));
            ((ListView)pageComputers.findViewById(R.id.list)).setAdapter(new ListAdapter(this.context, 1, computers));

            // store pages in list
            for (int a = 0; a < CreateGameActivity.this.TAB_POSITIONS.length; a++) {
                if (CreateGameActivity.this.TAB_POSITIONS[a] == TAB_COMPUTER) {
                    pages.put(a, pageComputers);
                }
                else if (CreateGameActivity.this.TAB_POSITIONS[a] == TAB_RACE) {
                    pages.put(a, pageRace);
                }
                else if (CreateGameActivity.this.TAB_POSITIONS[a] == TAB_RELIGION) {
                    pages.put(a, pageReligion);
                }
                else if (CreateGameActivity.this.TAB_POSITIONS[a] == TAB_WORLD) {
                    pages.put(a, pageWorld);
                }
            }

            // set default info
            updateRaceTab(startRace);
            updateReligionTab(startReligion);
        }

        @Override
        public int getCount() {
            // Always 4 once the constructor has run.
            return pages.size();
        }

        @Override
        public Object instantiateItem(View container, int pos) {
            // Attaches the cached page instead of inflating a new one. destroyItem only detaches
            // it, so the page keeps its widget state across swipes.
            View page = pages.get(pos);
            ((ViewPager)container).addView(page, 0);
            return page;
        }

        @Override
        public void destroyItem(View container, int pos, Object view) {
            ((ViewPager)container).removeView((View)view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == (View)object);
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved; the pages live in memory for as long as the adapter does.
            return null;
        }

        @Override
        public void onClick(View view) {
            // Each level step is two computers, so going down one level drops the last two list
            // entries. Example: at level 2 the list holds pool entries 0 to 2; after minus it
            // holds entry 0 only.
            if (view.getId() == R.id.btnMinus1) {
                if (racesPerLevel > 1) {
                    racesPerLevel--;
                    computers.remove(computers.size() - 1);
                    computers.remove(computers.size() - 1);
                    CreateGameActivity.this.updateComputers();
                }
            }
            else if (view.getId() == R.id.btnPlus1) {
                // Appends the next two pool entries, indexed by the current list size. Example:
                // from [0], the first add takes index 1; the size is then 2, so the second add
                // takes index 2. At level 5 the list holds indices 0 to 8, the whole pool.
                if (racesPerLevel < 5) {
                    racesPerLevel++;
                    computers.add(allComputers.get((computers.size())));
                    computers.add(allComputers.get((computers.size())));
                    CreateGameActivity.this.updateComputers();
                }
            }
            // neutrals
            else if (view.getId() == R.id.layout1) {
                findViewById(R.id.checkbox1).performClick();
            }
            // victory conditions
            else if (view.getId() == R.id.layout3) {
                findViewById(R.id.checkbox3).performClick();
            }
            else if (view.getId() == R.id.layout4) {
                findViewById(R.id.checkbox4).performClick();
            }
            else if (view.getId() == R.id.layout5) {
                findViewById(R.id.checkbox5).performClick();
            }
            // extra town
            else if (view.getId() == R.id.layout6) {
                findViewById(R.id.checkbox6).performClick();
            }
            else if (view.getId() == R.id.btnSelectColor) {
                // context is the activity passed in at construction, so the cast below holds.
                ColorDialog dialog = new ColorDialog(context);
                dialog.setOwnerActivity((CreateGameActivity)context);
                dialog.show();
            }
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Which spinner fired is judged from parent: the page holding that spinner gives the
            // tab kind, whichever page is on screen at that moment.
            int tab = -1;
            // keyAt gives the pager position, which TAB_POSITIONS turns into a tab kind. A spinner
            // found on no page leaves tab at -1, and nothing is updated.
            for (int a = 0; a < pages.size(); a++) {
                if (pages.valueAt(a).findViewById(R.id.spinner1) == parent) {
                    tab = TAB_POSITIONS[pages.keyAt(a)];
                }
            }
            // computers
            if (tab == TAB_COMPUTER) {
                // Changing difficulty resets the bonus of all nine pool entries, not just those in
                // play, so computers added later share it. Example: difficulty 3 gives every entry
                // bonus 2.
                int difficulty = difficulties.get(pos);
                int newBonus = CreateGameActivity.this.getAiBonus(difficulty);
                for (AIInfo ai : CreateGameActivity.this.allComputers) {
                    ai.setBonus(newBonus);
                }
                CreateGameActivity.this.updateComputers();
            }
            // race - religion
            else if (tab == TAB_RACE) {
                updateRaceTab(pos);
            }
            else if (tab == TAB_RELIGION) {
                updateReligionTab(pos);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        /**
         * Takes a spinner position, reads the race value there, and shows that race's long
         * description. The mapping goes by race value (2 to 7), not by position.
         */
        private void updateRaceTab(int pos) {
            int race = races.get(pos);

            int raceName;
            if (race == 2) {
                raceName = R.string.race_dwarf_long;
            }
            else if (race == 3) {
                raceName = R.string.race_elf_long;
            }
            else if (race == 4) {
                raceName = R.string.race_ende_long;
            }
            else if (race == 5) {
                raceName = R.string.race_greenskin_long;
            }
            else if (race == 6) {
                raceName = R.string.race_human_long;
            }
            else if (race == 7) {
                raceName = R.string.race_krant_long;
            }
            else {
                raceName = -1;
            }
            int tabRace = CreateGameActivity.this.getTabPosition(TAB_RACE);
            ((TextView)pages.get(tabRace).findViewById(R.id.text1)).setText(raceName);
            View scrollInfo = pages.get(tabRace).findViewById(R.id.scroller1);
            // Scrolls back to the top so a new description does not open at the previous text's
            // scroll offset.
            scrollInfo.scrollTo(0, 0);
        }

        /**
         * Same pattern as updateRaceTab, for religion values 1, 3, 4, 6, 7, 8 and 9.
         */
        private void updateReligionTab(int pos) {
            int religion = religions.get(pos);

            int religionName;
            if (religion == 1) {
                religionName = R.string.religion_cashIsKing_long;
            }
            else if (religion == 3) {
                religionName = R.string.religion_protectionOfTheWeak_long;
            }
            else if (religion == 4) {
                religionName = R.string.religion_strengthInNeutrality_long;
            }
            else if (religion == 6) {
                religionName = R.string.religion_survivalOfTheStrongest_long;
            }
            else if (religion == 7) {
                religionName = R.string.religion_thereCanBeOnlyOne_long;
            }
            else if (religion == 8) {
                religionName = R.string.religion_wisdomOfTheAges_long;
            }
            else if (religion == 9) {
                religionName = R.string.religion_workingTheLand_long;
            }
            else {
                religionName = -1;
            }
            int tabReligion = CreateGameActivity.this.getTabPosition(TAB_RELIGION);
            ((TextView)pages.get(tabReligion).findViewById(R.id.text1)).setText(religionName);
            View scrollInfo = pages.get(tabReligion).findViewById(R.id.scroller1);
            scrollInfo.scrollTo(0, 0);
        }
    }

    /**
     * Shows the computers in play. Its list is the pager adapter's computers list, so
     * invalidateViews in updateComputers redraws it after changes.
     */
    private class ListAdapter extends ArrayAdapter<AIInfo> implements View.OnClickListener {
        private List<AIInfo> list;
        private Context context;
    
        public ListAdapter(Context context, int layoutId, List<AIInfo> computers) {
            super(context, layoutId, computers);
    
            this.context = context;
            this.list = computers;
        }
    
        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            // Passes view type 1 for a fresh row and 5 when a recycled view is handed in to
            // ListMethods.getAiView.
            int viewType = (view == null ? 1 : 5);
            view = ListMethods.getAiView(context, view, viewType, list.get(pos));
            view.setOnClickListener(this);
            // The row position is stored as the tag. onClick uses it as an index into
            // allComputers, which is valid because the list is a leading run of the pool.
            view.setTag(pos);
            return view;
        }

        @Override
        public void onClick(View view) {
            // Counts races across the player and every other computer in play, in two groups: 2,
            // 4, 5, 7 and 3, 6. From those counts it picks the lowest difficulty offered by the
            // edit dialog.
            int computer = (int)view.getTag();
            int rightRaceCount = 0;
            int rightReligionCount = 0;
            // index -1 stands for the player's own race
            for (int a = -1; a < ((CreateGameActivity.this.racesPerLevel * 2) - 1); a++) {
                int race;
                if (a == -1) {
                    race = (int)((Spinner)((CreateGamePagerAdapter)viewPager.getAdapter()).pages.get(CreateGameActivity.this.getTabPosition(TAB_RACE)).findViewById(R.id.spinner1)).getSelectedItem();
                }
                // skip 'this' computer
                else if (a == computer) {
                    continue;
                }
                else {
                    race = allComputers.get(a).getRace();
                }
                if (race == 2 || race == 4 || race == 5 || race == 7) {
                    rightRaceCount++;
                }
                else if (race == 3 || race == 6) {
                    rightReligionCount++;
                }
            }
            int minDifficulty;
            // Example: level 1, player race 6, computer 0 clicked. a=0 is skipped and the player
            // adds 1 to rightReligionCount. rightRaceCount is 0, below 1, and rightReligionCount
            // is not below 1, so minDifficulty is 2.
            if (rightRaceCount >= CreateGameActivity.this.racesPerLevel) {
                minDifficulty = 3;
            }
            else if (rightReligionCount < CreateGameActivity.this.racesPerLevel) {
                minDifficulty = 1;
            }
            else {
                minDifficulty = 2;
            }
            // The dialog receives the pool entry itself, at the same index as the clicked row.
            EditAiDialog dialog = new EditAiDialog(context, minDifficulty, allComputers.get(computer));
            dialog.setOwnerActivity((CreateGameActivity)context);
            dialog.show();
        }
    }
    
    /**
     * Reads every setting from the cached pages, packs them into a Bundle, hands it to
     * ProgressActivity with the create-game action, then closes this screen.
     */
    private void createWorld() {
        CreateGamePagerAdapter adapter = (CreateGamePagerAdapter)viewPager.getAdapter();
        String name = ((EditText)adapter.pages.get(getTabPosition(TAB_RACE)).findViewById(R.id.editText1)).getText().toString();
        int race = (int)((Spinner)adapter.pages.get(getTabPosition(TAB_RACE)).findViewById(R.id.spinner1)).getSelectedItem();
        int religion = (int)((Spinner)adapter.pages.get(getTabPosition(TAB_RELIGION)).findViewById(R.id.spinner1)).getSelectedItem();
        View world = adapter.pages.get(getTabPosition(TAB_WORLD));
        // Example: radiobutton1 checked gives 0, radiobutton3 checked gives 2, anything else gives
        // 1.
        int mapSize = (((RadioButton)world.findViewById(R.id.radiobutton1)).isChecked() ? 0 : (((RadioButton)world.findViewById(R.id.radiobutton3)).isChecked() ? 2 : 1));
        boolean createDwellings = ((CheckBox)world.findViewById(R.id.checkbox6)).isChecked();
        boolean neutrals = ((CheckBox)world.findViewById(R.id.checkbox1)).isChecked();
        boolean observerMode = ((CheckBox)world.findViewById(R.id.checkbox7)).isChecked();
        boolean isTotalWar = ((CheckBox)world.findViewById(R.id.checkbox8)).isChecked();
        boolean isDominator = ((CheckBox)world.findViewById(R.id.checkbox2)).isChecked();
        boolean isSoleSurvivor = ((CheckBox)world.findViewById(R.id.checkbox3)).isChecked();
        boolean isHeadOfThePack = ((CheckBox)world.findViewById(R.id.checkbox4)).isChecked();
        boolean isLordOfTheRealms = ((CheckBox)world.findViewById(R.id.checkbox5)).isChecked();

        Bundle bundle = new Bundle();
        // player info
        bundle.putString("name", name);
        // The color is sent as the decimal string of the resolved color int.
        bundle.putString("color", empireColor.getColor(getResources()) + "");
        bundle.putInt("race", race);
        bundle.putInt("religion", religion);
        bundle.putInt("racesPerLevel", racesPerLevel);
        // Only the first racesPerLevel*2-1 pool entries are written, with keys numbered from 0.
        // Example: level 3 writes AiName0 to AiName4, and the same for race, religion and bonus.
        for (int a = 0; a < ((racesPerLevel * 2) - 1); a++) {
            AIInfo computer = allComputers.get(a);
            bundle.putString("AiName" + a, computer.getName());
            bundle.putInt("AiRace" + a, computer.getRace());
            bundle.putInt("AiReligion" + a, computer.getReligion());
            bundle.putInt("AiBonus" + a, computer.getBonus());
        }
        // world
        bundle.putInt("mapSize", mapSize);
        bundle.putBoolean("extraTown", createDwellings);
        bundle.putBoolean("neutrals", neutrals);
        bundle.putBoolean("observeMode", observerMode);
        bundle.putBoolean("totalWar", isTotalWar);
        // victory conditions
        bundle.putBoolean("dominator", isDominator);
        bundle.putBoolean("soleSurvivor", isSoleSurvivor);
        bundle.putBoolean("headOfThePack", isHeadOfThePack);
        bundle.putBoolean("lordOfTheRealms", isLordOfTheRealms);

        Intent intent = new Intent();
        // The Bundle travels as a single extra keyed by the base package name, and the target is
        // named by explicit package and class name.
        intent.putExtra(MainActivity.AppLayoutMemory.basePackageName + ".Bundle", bundle);
        intent.setAction(ProgressActivity.ACTION_CREATE_GAME);
        intent.setClassName(MainActivity.AppLayoutMemory.buildPackageName, MainActivity.AppLayoutMemory.basePackageName + ".app.activities.ProgressActivity");
        startActivity(intent);
        // finish removes this screen, so going back from the progress screen does not return here.
        finish();
    }

    @Override
    public void onClick(View view) {
        // Handles only the two header buttons registered in onCreate.
        if (view.getId() == R.id.btnExit) {
            finish();
        }
        else if (view.getId() == R.id.btnCreateWorld) {
            createWorld();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens the game menu and is consumed; all other keys keep their default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            new GameMenuDialog(this).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores the color only. The button is redrawn only when updateSelectColorButton is called
     * afterwards.
     */
    public void setEmpireColor(ImageMethods.EmpireColor color) {
        empireColor = color;
    }

    /**
     * Redraws the race page's color button with the current empireColor, at the same square size
     * used when the page was built.
     */
    public void updateSelectColorButton() {
        Button btnSelectColor = (Button)((CreateGamePagerAdapter)viewPager.getAdapter()).pages.get(getTabPosition(TAB_RACE)).findViewById(R.id.btnSelectColor);
        int buttonSize = getResources().getDimensionPixelSize(R.dimen.iconButtonSize);
        GeneralMethods.setButtonBackground(this, btnSelectColor, empireColor, -1, new Point(buttonSize, buttonSize));
    }

    /**
     * Refreshes the computers page after a change to racesPerLevel, the computers list or the AI
     * bonuses. invalidateViews redraws the rows from the list, and text1 shows the count; for
     * example, level 3 shows 3*2-1 = 5.
     */
    public void updateComputers() {
        View page = ((CreateGamePagerAdapter)viewPager.getAdapter()).pages.get(getTabPosition(TAB_COMPUTER));
        ((ListView)page.findViewById(R.id.list)).invalidateViews();
        int amount = (racesPerLevel * 2) - 1;
        ((TextView)page.findViewById(R.id.text1)).setText("" + amount);
    }

    /**
     * Linear search of TAB_POSITIONS that returns the pager position of a tab kind, or -1 if the
     * kind is absent. With the current array, race is 0 and computer is 3.
     */
    private int getTabPosition(int target) {
        int tabPosition = -1;

        for (int a = 0; a < TAB_POSITIONS.length; a++) {
            if (TAB_POSITIONS[a] == target) {
                tabPosition = a;
                break;
            }
        }

        return tabPosition;
    }

    /**
     * Difficulty 2, 3 and 4 give bonus 1, 2 and 3; difficulty 1 and any other value give 0.
     */
    private int getAiBonus(int difficulty) {
        int bonus = 0;

        if (difficulty == 2) {
            bonus = 1;
        }
        else if (difficulty == 3) {
            bonus = 2;
        }
        else if (difficulty == 4) {
            bonus = 3;
        }

        return bonus;
    }
}
