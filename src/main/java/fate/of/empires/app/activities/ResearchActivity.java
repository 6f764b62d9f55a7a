/*
 * Shows the empire's research: two slot panels for the primary and secondary technology, a spinner
 * filter and a list of technologies, with a banner ad along the bottom. create() works out the
 * in-progress and newly discovered lists once. Each spinner choice rebuilds the list through
 * onItemSelected, and onResume redraws the slot panels through updateView. The ad view is paused,
 * resumed and destroyed together with the activity.
 */
package fate.of.empires.app.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import fate.of.empires.MainActivity.AppLayoutMemory;
import fate.of.empires.MainActivity.AppWorldMemory;
import fate.of.empires.R;
import fate.of.empires.app.dialogs.GameMenuDialog;
import fate.of.empires.app.dialogs.TechnologyDialog;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.empires.app.methods.ListMethods;
import fate.of.nation.game.app.StringSpinnerAdapter;
import fate.of.nation.game.world.empire.EmpireResearch;
import fate.of.nation.game.world.empire.Technology;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ResearchActivity extends ListActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
    private AdView adView;
    private FrameLayout adContainerView;
    /**
     * These labels are both the spinner entries and the keys onItemSelected matches on, so
     * renaming one changes both.
     */
    private static final String VIEW_NEW = "Newly discovered";
    private static final String VIEW_IN_PROGRESS = "In progress";
    private static final String VIEW_COMPLETED = "Completed";
    private static final String VIEW_RESEARCHABLE = "Researchable";
    private static final String VIEW_ALL = "All";

    /**
     * Filled only in create(), on turn 1 only; on any other turn it stays empty and the "Newly
     * discovered" option is left out.
     */
    private List<Technology> newTechs = new ArrayList<>();
    /**
     * Holds known techs that are neither complete nor fully paid, worked out once in create() and
     * reused by the "In progress" filter.
     */
    private List<Technology> inProgressTechs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setTheme(R.style.theme);

        super.onCreate(savedInstanceState);

        if (AppWorldMemory.world != null)
        {
            setContentView(R.layout.activity_research);

            if (getResources().getBoolean(R.bool.portrait_only))
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // The SDK is started with an empty completion callback; the banner request below does
            // not wait for it.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            // The ad view exists only on this path, which is why the lifecycle methods check
            // adView for null.
            adContainerView = findViewById(R.id.ad_view_container);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.research_banner_ad_unit_id));
            adContainerView.addView(adView);
            loadBanner();

            create();
        }
        else
        {
            finish();
        }
    }

    private void create()
    {
        ((TextView) findViewById(R.id.textHeader)).setText(getString(R.string.aResearch_header));
        ((TextView) findViewById(R.id.textHeader)).setTypeface(AppLayoutMemory.headerFont);
        findViewById(R.id.btnExit).setOnClickListener(this);
        findViewById(R.id.view1).setOnClickListener(this);
        findViewById(R.id.view2).setOnClickListener(this);

        // On the first turn every researchable tech counts as new.
        if (AppWorldMemory.world.getTurn() == 1)
        {
            // On the first turn, all researchable techs count as newly discovered
            newTechs.addAll(GeneralMethods.getResearchableTechs());
        }

        //Load any techs that are in progress into the list
        for (Technology tech : AppWorldMemory.empire.getResearch().getTechnologies())
        {
            // A tech with cost 100 and 40 points is in progress; one with 100 points that is not
            // yet marked complete is left out.
            if (!tech.isComplete() && tech.getResearchPoints() < tech.getData().cost)
            {
                inProgressTechs.add(tech);
            }
        }

        List<String> spinnerOptions = new ArrayList<>();

        // Entries are added in a fixed order, and the two optional ones appear only when their
        // lists are non-empty, so positions vary while the labels do not.
        spinnerOptions.add(VIEW_ALL);
        spinnerOptions.add(VIEW_RESEARCHABLE);
        if (!inProgressTechs.isEmpty())
        {
            spinnerOptions.add(VIEW_IN_PROGRESS);
        }
        spinnerOptions.add(VIEW_COMPLETED);
        if (!newTechs.isEmpty())
        {
            spinnerOptions.add(VIEW_NEW);
        }


        Spinner spinner = findViewById(R.id.spinner1);

        spinner.setAdapter(new StringSpinnerAdapter(this, spinnerOptions));

        // Position 1 is always "Researchable", whichever optional entries exist. Setting it starts
        // that view, whose onItemSelected call fills the list.
        spinner.setSelection(1);
        spinner.setOnItemSelectedListener(this);
    }

    private void loadBanner() {
        // The test device list is set on MobileAds globally before the request is built, so it
        // applies to this load.
        List<String> testDeviceIds = Arrays.asList("YOUR_TEST_DEVICE_ID");
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        AdSize adSize = getAdSize();

        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // The width in dp is the pixel width divided by the density, truncated: 1080 px at density
        // 2.625 gives 411.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btnExit)
        {
            finish();
        }
        else if (v.getId() == R.id.view1 && AppWorldMemory.empire.getResearch().getPrimary() != null)
        {
            // Opens only when the slot holds a technology; a tap on an empty slot does nothing.
            Dialog dialog = new TechnologyDialog(this, AppWorldMemory.empire.getResearch().getPrimary());
            dialog.setOwnerActivity(this);
            dialog.show();
        }
        else if (v.getId() == R.id.view2 && AppWorldMemory.empire.getResearch().getSecondary() != null)
        {
            Dialog dialog = new TechnologyDialog(this, AppWorldMemory.empire.getResearch().getSecondary());
            dialog.setOwnerActivity(this);
            dialog.show();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        Set<Technology> techs = new HashSet<>();

        // The label is read rather than the position, because positions shift when the optional
        // entries are absent.
        String viewType = (String) ((Spinner) findViewById(R.id.spinner1)).getSelectedItem();

        // The set keeps the same Technology object from being listed twice when it is both known
        // and researchable.
        if (viewType.equals(VIEW_ALL))
        {
            //Add known and researchable techs
            techs.addAll(AppWorldMemory.empire.getResearch().getTechnologies());
            techs.addAll(GeneralMethods.getResearchableTechs());
        }
        else if (viewType.equals(VIEW_COMPLETED))
        { // Only add completed ones
            for (Technology tech : AppWorldMemory.empire.getResearch().getTechnologies())
            {
                if (tech.isComplete())
                {
                    techs.add(tech);
                }
            }
        }
        else if (viewType.equals(VIEW_IN_PROGRESS))
        {
            techs.addAll(inProgressTechs); // Add the list of in progress techs
        }
        else if (viewType.equals(VIEW_NEW))
        {
            techs.addAll(newTechs); // Add the list of new techs
        }
        else if (viewType.equals(VIEW_RESEARCHABLE))
        {
            techs.addAll(GeneralMethods.getResearchableTechs()); // Add the list of researchable techs
        }

        // A HashSet has no order, so the techs are copied to a list and sorted by name before
        // display.
        List<Technology> techsList = new ArrayList<>();
        techsList.addAll(techs);
        Collections.sort(techsList, new Comparator<Technology>() {
            @Override
            public int compare(Technology tech1, Technology tech2) {
                return tech1.getData().name.compareTo(tech2.getData().name);
            }
        });

        // A new adapter is set on every selection, replacing the previous list contents.
        setListAdapter(new ListAdapter(this, R.layout.list_generic_view, techsList));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            Dialog dialog = new GameMenuDialog(this);
            dialog.show();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // adView is null when onCreate finished early for lack of a world.
        if (adView != null)
        {
            adView.resume();
        }

        updateView();
    }

    @Override
    protected void onPause()
    {
        // The ad is paused before the activity's own pause, the reverse of the order used in
        // onResume.
        if (adView != null)
        {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // The ad view is destroyed before the activity is torn down, to release it.
        if (adView != null)
        {
            adView.destroy();
        }

        super.onDestroy();
    }

    /**
     * Method that changes the contents of the icon and text views while the game is running, without
     * the need to refresh the entire activity.
     */
    public void updateView()
    {
        // Runs on every resume, including the first show, so the slot panels reflect the current
        // primary and secondary research.
        EmpireResearch empireResearch = AppWorldMemory.empire.getResearch();

        // Check the empire's primary research, and update the text and image of the view to reflect it.
        View primary = findViewById(R.id.view1);
        Technology researchPrimary = empireResearch.getPrimary();

        if (researchPrimary != null)
        {
            ListMethods.getTechnologyView(this, primary, 5, 1, researchPrimary);
            TextView textView = primary.findViewById(R.id.textHeader);
            // The helper first writes the tech's header, and this line then prefixes it, turning
            // header X into "Primary: X".
            textView.setText(String.format("Primary: %s", textView.getText()));
        }
        else
        {
            ((TextView) primary.findViewById(R.id.textHeader)).setText("Primary: None");

            ((TextView) primary.findViewById(R.id.textDetails)).setText("Select research below");
        }

        // Check the empire's secondary research, and update the text and image of the view to reflect it.
        View secondary = findViewById(R.id.view2);
        Technology researchSecondary = empireResearch.getSecondary();

        if (researchSecondary != null)
        {
            ListMethods.getTechnologyView(this, secondary, 5, 1, researchSecondary);
            TextView textView = secondary.findViewById(R.id.textHeader);
            textView.setText(String.format("Secondary: %s", textView.getText()));
        }
        else
        {
            ((TextView) secondary.findViewById(R.id.textHeader)).setText("Secondary: None");

            ((TextView) secondary.findViewById(R.id.textDetails)).setText("Select research below");
        }
    }

    /**
     * Adapter class to display the list of techs.
     */
    private class ListAdapter extends ArrayAdapter<Technology> implements View.OnClickListener
    {
        private Context context;
        private List<Technology> list;

        public ListAdapter(Context context, int textViewResourceId, List<Technology> objects)
        {
            super(context, textViewResourceId, objects);

            this.context = context;
            this.list = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // The mode passed to the helper depends only on whether a recycled row exists: 5 with
            // one, 1 without.
            int tag = convertView != null ? 5 : 1;

            convertView = ListMethods.getTechnologyView(context, convertView, tag, 1, list.get(position));

            convertView.setOnClickListener(this);
            // The position tag lets onClick find the technology of the tapped row in list.
            convertView.setTag(position);

            return convertView;
        }

        @Override
        public void onClick(View v)
        {
            Dialog dialog = new TechnologyDialog(context, list.get((int) v.getTag()));
            // The context is the activity passed in at construction, so the cast holds and that
            // activity owns the dialog.
            dialog.setOwnerActivity((Activity) context);
            dialog.show();
        }
    }
}
