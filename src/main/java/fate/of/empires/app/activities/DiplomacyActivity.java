/*
 * Runs the diplomacy screen, which shows the current empire's ranking, message buttons, optional
 * leaderboard buttons, a list of empires and an adaptive banner ad. onCreate finishes at once when
 * no world is loaded; otherwise it attaches and loads the banner, then calls create(), which reads
 * the empire's TurnReport and wires the buttons to this activity. Short taps in onClick open
 * dialogs or leaderboard screens, and long presses in onLongClick open help dialogs. World,
 * empire, account and leaderboard client all come from MainActivity.AppWorldMemory. The
 * newMessages and report fields are filled in create() and read later by the click handlers.
 */
package fate.of.empires.app.activities;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;

import fate.of.empires.MainActivity;
import fate.of.empires.R;
import fate.of.empires.app.dialogs.ComposeMessageDialog;
import fate.of.empires.app.dialogs.EmpireDetailsDialog;
import fate.of.empires.app.dialogs.GameMenuDialog;
import fate.of.empires.app.dialogs.ListDialog;
import fate.of.empires.app.dialogs.TextDialog;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.empires.app.methods.ImageMethods;
import fate.of.empires.app.methods.ListMethods;
import fate.of.empires.app.methods.TextMethods;
import fate.of.nation.game.process.report.Message;
import fate.of.nation.game.process.report.Report;
import fate.of.nation.game.process.report.ReportLeaderboard;
import fate.of.nation.game.process.report.TurnReport;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.memory.MemoryEmpire;
import fate.of.nation.game.world.memory.MemoryMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DiplomacyActivity extends ListActivity implements View.OnClickListener, View.OnLongClickListener {

    private static final String TAG = "DiplomacyActivity";
    private FrameLayout adContainerView;
    private AdView adView;
    /**
     * Holds only the messages from this turn's report whose recipient id equals the current
     * empire's id; the new-messages button reads it, so it must be filled by create() before any
     * click.
     */
    List<Object> newMessages;
    /**
     * Request code passed by both leaderboard launchers when they start the external leaderboard
     * screen.
     */
    private static final int RC_LEADERBOARD_UI = 9004; // request codes we use when invoking an external activity
    /**
     * Stays null unless the turn's process report contains a ReportLeaderboard; the
     * single-leaderboard button is made visible only when it is set, and showLeaderboard
     * dereferences it.
     */
    ReportLeaderboard report;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to every view inflated
        // afterwards.
        setTheme(R.style.theme);
        super.onCreate(savedInstanceState);

        // Without a loaded world there is nothing to show, so the activity closes instead of
        // building views that read world and empire state.
        if (MainActivity.AppWorldMemory.world != null) {
            setContentView(R.layout.activity_diplomacy);
            if (getResources().getBoolean(R.bool.portrait_only)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // Set up the Mobile Ads SDK
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            // Create an ad.
            adContainerView = findViewById(R.id.ad_view_container);
            // The AdView is built in code and added to the container before loadBanner, which sets
            // its size and unit-dependent request on this same instance.
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.diplomacy_banner_ad_unit_id));
            adContainerView.addView(adView);
            loadBanner();

            // create() runs only after the ad setup, and only on the branch where a world exists.
            create();
        } else {
            finish();
        }
    }

    /**
     * Builds the screen from the current empire's TurnReport; the order matters because
     * newMessages and report must be set before any click handler can use them.
     */
    private void create() {
        TurnReport turnReport = MainActivity.AppWorldMemory.empire.getReport();

        // Create list of unread messages
        newMessages = new ArrayList<>();
        if (turnReport.hasMessages()) {
            for (Message message : turnReport.getMessages()) {
                // Messages addressed to other empires are skipped, so only mail received by the
                // player counts as new.
                if (message.getToId() == MainActivity.AppWorldMemory.empire.getId()) {
                    newMessages.add(message);
                }
            }
        }

        ((TextView)findViewById(R.id.textHeader)).setText(getString(R.string.aDiplomacy_header));
        ((TextView)findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.headerFont);

        // Set exit button listener
        findViewById(R.id.btnExit).setOnClickListener(this);
        // The ranking area has only a long-click listener, which opens its help text.
        findViewById(R.id.layout1).setOnLongClickListener(this);

        ((ImageView)findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(this, 1480));

        // Builds an ordinal for the header, e.g. 1 gives "1st", 3 gives "3rd" and 7 gives "7th".
        // The text line below then shows old minus new position, so moving from 5th to 3rd prints
        // (+2); the score change is new minus old.
        int position = turnReport.getRankingPosition();
        String message = position + "";
        if (position == 1) {
            message = message + "st";
        } else if (position == 2) {
            message = message + "nd";
        } else if (position == 3) {
            message = message + "rd";
        } else {
            message = message + "th";
        }

        // Leaderboard buttons are set up only when both an account and a leaderboard client exist;
        // otherwise they keep the visibility set in the layout.
        if(MainActivity.AppWorldMemory.account != null && MainActivity.AppWorldMemory.leaderboard != null) {
            // The loop does not stop at a match, so if several ReportLeaderboard entries exist,
            // the last one wins.
            for(Report r : MainActivity.AppWorldMemory.empire.getReport().getProcessReport()) {
                if(r instanceof ReportLeaderboard)
                    report = (ReportLeaderboard) r;
            }

            View btnAllLeaderboards = findViewById(R.id.btnOpenAllLeaderboards);
            ((ImageView)btnAllLeaderboards.findViewById(R.id.iconButton)).setImageBitmap(ImageMethods.getImage(this, 1330));
            ((TextView)btnAllLeaderboards.findViewById(R.id.textButton)).setText(R.string.aDiplomacy_btnOpenAllLeaderboards);
            btnAllLeaderboards.setOnClickListener(this);
            btnAllLeaderboards.setOnLongClickListener(this);
            btnAllLeaderboards.setVisibility(View.VISIBLE);

            // The button for a single leaderboard appears only when this turn produced a
            // leaderboard report.
            if(report != null) {
                View btnLeaderboard = findViewById(R.id.btnOpenLeaderboard);

                // The icon is chosen by comparing the report id with string resources; an id
                // matching none of the five leaves the layout's icon unchanged.
                if (report.getId().equals(getString(R.string.theFirstWinter))) {
                    ((ImageView) btnLeaderboard.findViewById(R.id.iconButton)).setImageBitmap(ImageMethods.getImage(this, 1540));
                } else if (report.getId().equals(getString(R.string.establishingBorders))) {
                    ((ImageView) btnLeaderboard.findViewById(R.id.iconButton)).setImageBitmap(ImageMethods.getImage(this, 1380));
                } else if (report.getId().equals(getString(R.string.warAndMayhem))) {
                    ((ImageView) btnLeaderboard.findViewById(R.id.iconButton)).setImageBitmap(ImageMethods.getImage(this, 1140));
                } else if (report.getId().equals(getString(R.string.ancientEmpires))) {
                    ((ImageView) btnLeaderboard.findViewById(R.id.iconButton)).setImageBitmap(ImageMethods.getImage(this, 1590));
                } else if (report.getId().equals(getString(R.string.emperorOfMan))) {
                    ((ImageView) btnLeaderboard.findViewById(R.id.iconButton)).setImageBitmap(ImageMethods.getImage(this, 1000));
                }

                ((TextView) btnLeaderboard.findViewById(R.id.textButton)).setText(String.format(getString(R.string.aDiplomacy_btnOpenLeaderboard), TextMethods.getLeaderboardText(this, report.getId())));
                btnLeaderboard.setOnClickListener(this);
                btnLeaderboard.setOnLongClickListener(this);
                btnLeaderboard.setVisibility(View.VISIBLE);
            }
        }

        ((TextView)findViewById(R.id.text1)).setText(String.format("Position: %s (%+d)\nScore: %d (%+d)", message, turnReport.getOldRankingPosition() - turnReport.getRankingPosition(), turnReport.getRankingValue(), turnReport.getRankingValue() - turnReport.getOldRankingValue()));

        // Set compose message button listener
        Button btnComposeMessage = (Button) findViewById(R.id.btnOpenComposeMessage);
        btnComposeMessage.setOnClickListener(this);
        btnComposeMessage.setOnLongClickListener(this);
        // Pixel size from resources, used as the square target size for all three message button
        // backgrounds.
        int iconButtonSize = getResources().getDimensionPixelSize(R.dimen.iconButtonSize);
        GeneralMethods.setButtonBackground(this, btnComposeMessage, null, 1400, new Point(iconButtonSize, iconButtonSize));

        // Set message archive button listener
        Button btnMessageArchive = (Button) findViewById(R.id.btnOpenMessageArchive);
        btnMessageArchive.setOnClickListener(this);
        btnMessageArchive.setOnLongClickListener(this);
        GeneralMethods.setButtonBackground(this, btnMessageArchive, null, 1390, new Point(iconButtonSize, iconButtonSize));

        // Set open new messages button listener
        Button btnNewMessages = (Button) findViewById(R.id.btnOpenNewMessages);
        btnNewMessages.setOnClickListener(this);
        btnNewMessages.setOnLongClickListener(this);
        GeneralMethods.setButtonBackground(this, btnNewMessages, null, 1410, new Point(iconButtonSize, iconButtonSize));

        // Set open empire details based on clicked item
        setListAdapter(new ListAdapter(this, R.layout.list_generic_view, GeneralMethods.getDiplomacyEmpires()));

        // Log rankings
        logRankings();
    }

    @Override
    protected void onPause() {
        // adView stays null when onCreate finished early, so each lifecycle hook checks before
        // forwarding to it.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Sets a global request configuration that registers one device as a test device, then sizes
     * the banner and starts an asynchronous load; getAdSize must run before loadAd because the
     * size is set on the view first.
     */
    private void loadBanner() {
        // Create an ad request. Check logcat output for the hashed device ID to
        // get test ads on a physical device, e.g.,
        // "Use RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("ABCDEF012345"))
        // to get test ads on this device."
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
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

    /**
     * The ad width in density-independent pixels is the screen width divided by density,
     * truncated. For example, 1080 px at density 2.75 gives 392.7, which becomes 392.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Writes a debug log of active empires of type 1, ordered by ranking position. The TreeMap
     * sorts keys ascending, and empires sharing a position overwrite each other, so only the last
     * one with that rank is logged.
     */
    private void logRankings() {
        Log.d(TAG, "Logging rankings");

        Map<Integer, Empire> rankMap = new TreeMap<>();
        for (Empire empire : MainActivity.AppWorldMemory.world.getEmpires()) {
            if (empire.isActive() && empire.getType() == 1) {
                rankMap.put(empire.getReport().getRankingPosition(), empire);
            }
        }
        for (Integer rank : rankMap.keySet()) {
            Empire e = rankMap.get(rank);
            TurnReport r = e.getReport();
            Log.d(TAG, String.format("Position %d; Score: %d; Empire: %s (%d)", rank, r.getRankingValue(), e.getName(), e.getId()));
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; ids without a case, including list rows, are ignored here because
        // rows use the adapter's own listener.
        switch (view.getId()) {
            case R.id.btnExit:
                finish();
                break;
            case R.id.btnOpenAllLeaderboards:
                showAllLeaderboards();
                break;
            case R.id.btnOpenComposeMessage:
                // Check if total war
                if (MainActivity.AppWorldMemory.world.isTotalWar()) {
                    new TextDialog(this, R.string.dText_error_headerNA, R.string.dText_error_textSendMessageTotalWar, 1651, true).show();
                } else {
                    // Composing needs at least one empire to address, so an empty diplomacy list
                    // shows an error instead.
                    if (GeneralMethods.getDiplomacyEmpires().size() > 0) {
                        new ComposeMessageDialog(this).show();
                    } else {
                        new TextDialog(this, R.string.dText_error_headerNA, R.string.dText_error_textSendMessage, 1651, true).show();
                    }
                }
                break;
            case R.id.btnOpenLeaderboard:
                showLeaderboard();
                break;
            case R.id.btnOpenNewMessages:
                // Check if there are any messages
                if (!newMessages.isEmpty()) {
                    new ListDialog(this, ListDialog.TYPE_NEW_MESSAGES, newMessages).show();
                } else {
                    new TextDialog(this, R.string.dText_error_headerNA, R.string.dText_error_textNewMessages, 1651, true).show();
                }
                break;
            case R.id.btnOpenMessageArchive:
                // Check if there are any messages
                List<Object> memories = new ArrayList<>();
                List<MemoryEmpire> memoryEmpires = MainActivity.AppWorldMemory.empire.getMemory().getMemoryEmpires();
                // Each key in the message archive is looked up as an empire id in the memory of
                // known empires, giving one list entry per archived correspondent.
                for (Integer key : MainActivity.AppWorldMemory.empire.getMemory().getMessageArchive().keySet()) {
                    memories.add(MemoryMethods.getMemoryEmpire(memoryEmpires, key));
                }
                // An empty archive shows an error dialog instead of an empty list.
                if (memories.size() > 0) {
                    new ListDialog(this, ListDialog.TYPE_MESSAGE_ARCHIVE_1, memories).show();
                } else {
                    new TextDialog(this, R.string.dText_error_headerNA, R.string.dText_error_textMessageArchive, 1651, true).show();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens the game menu and consumes the event; all other keys keep their
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            new GameMenuDialog(this).show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Each view registered for long clicks in create() has a case below, so the -1 defaults
        // reach TextDialog only for an unregistered view.
        int headerId = -1;
        int textId = -1;
        int icon = -1;
        switch (view.getId()) {
            case R.id.btnOpenAllLeaderboards:
                headerId = R.string.helpH_aDiplomacy_openAllLeaderboards;
                textId = R.string.helpT_aDiplomacy_openAllLeaderboards;
                icon = 1331;
                break;

            case R.id.btnOpenLeaderboard:
                headerId = R.string.helpH_aDiplomacy_openLeaderboard;
                textId = R.string.helpT_aDiplomacy_openLeaderboard;
                icon = 1331;
                break;

            case R.id.btnOpenComposeMessage:
                headerId = R.string.helpH_aDiplomacy_openComposeMessage;
                textId = R.string.helpT_aDiplomacy_openComposeMessage;
                icon = 1401;
                break;

            case R.id.btnOpenMessageArchive:
                headerId = R.string.helpH_aDiplomacy_openMessageArchive;
                textId = R.string.helpT_aDiplomacy_openMessageArchive;
                icon = 1391;
                break;

            case R.id.btnOpenNewMessages:
                headerId = R.string.helpH_aDiplomacy_openNewMessages;
                textId = R.string.helpT_aDiplomacy_openNewMessages;
                icon = 1411;
                break;

            case R.id.layout1:
                headerId = R.string.helpH_aDiplomacy_empireRanking;
                textId = R.string.helpT_aDiplomacy_empireRanking;
                icon = 1481;
                break;
        }
        TextDialog dialog = new TextDialog(this, headerId, textId, icon, true);
        dialog.show();
        // Set after show(), so tapping outside the help dialog dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        return true;
    }

    // Calls the Leaderboards API
    public void showLeaderboard() {
        // Requests the intent for the leaderboard named by report's id asynchronously. The
        // external screen opens only when the task succeeds, since only a success listener is
        // attached.
        MainActivity.AppWorldMemory.leaderboard.getLeaderboardIntent(report.getId())
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, RC_LEADERBOARD_UI);
                    }
                });
    }

    public void showAllLeaderboards() {
        // Same flow as showLeaderboard, but it asks for the overview of all leaderboards, so it
        // does not depend on report.
        MainActivity.AppWorldMemory.leaderboard.getAllLeaderboardsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, RC_LEADERBOARD_UI);
                    }
                });
    }

    /**
     * Backs the activity's list with MemoryEmpire entries; each row view carries its entry as a
     * tag, and the adapter is the row's click listener, so a tap recovers the entry and opens its
     * details dialog.
     */
    private class ListAdapter extends ArrayAdapter<MemoryEmpire> implements View.OnClickListener {

        private List<MemoryEmpire> list;
        private Context context;

        /**
         * The list passed in is kept as well as handed to ArrayAdapter; getView reads the kept
         * reference by position.
         */
        public ListAdapter(Context context, int resource, List<MemoryEmpire> objects) {
            super(context, resource, objects);
            this.context = context;
            list = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is passed on so ListMethods can reuse a recycled row instead of
            // inflating a new one.
            View v = ListMethods.getEmpireView(context, convertView, 1, 1, list.get(position));

            // Bind object link and listener
            v.setOnClickListener(this);
            // The tag is reset on every bind because recycled rows would otherwise keep the
            // previous entry and open the wrong empire.
            v.setTag(list.get(position));

            return v;
        }

        @Override
        public void onClick(View view) {
            MemoryEmpire empire = (MemoryEmpire) view.getTag();

            EmpireDetailsDialog dialog = new EmpireDetailsDialog(context, empire.getId(), false);
            // The cast holds because the adapter is only created in create() with this activity as
            // its context.
            dialog.setOwnerActivity((Activity) context);
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
        }
    }
}
