/*
 * Runs the long game operations behind a full-screen progress screen: creating a new world,
 * loading a save, processing a turn and saving. onCreate and onNewIntent route the incoming intent
 * action to one of four action methods. Each action method sets a background image, shows a
 * bottom-aligned ProgressDialog that cannot be cancelled, and then does its work on a new Thread
 * that reads and writes the static state held in AppWorldMemory and AppLayoutMemory. Turn
 * processing and saving first wait for the AI thread's run flag to clear, and the AI thread is
 * later set running again. When the work ends, the worker opens MapActivity, starts this activity
 * again to save, or finishes.
 */
package fate.of.empires.app.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import fate.of.empires.MainActivity.AppLayoutMemory;
import fate.of.empires.MainActivity.AppWorldMemory;
import fate.of.empires.R;
import fate.of.empires.app.methods.FileMethods;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.empires.app.methods.ImageMethods;
import fate.of.empires.app.methods.TextMethods;
import fate.of.nation.game.ai.AI;
import fate.of.nation.game.app.AIInfo;
import fate.of.nation.game.app.AppData;
import fate.of.nation.game.process.report.Message;
import fate.of.nation.game.process.report.Report;
import fate.of.nation.game.process.report.ReportConquest;
import fate.of.nation.game.process.report.ReportLeaderboard;
import fate.of.nation.game.process.report.ReportMethods;
import fate.of.nation.game.process.report.ReportMove;
import fate.of.nation.game.process.report.ReportSettle;
import fate.of.nation.game.process.report.ReportSighting;
import fate.of.nation.game.process.report.TurnReport;
import fate.of.nation.game.world.StartPosition;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.WorldMethods;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.History;
import fate.of.nation.game.world.mapgenerator.MapGeneratorMethods;
import fate.of.nation.game.world.memory.MemoryEmpire;
import fate.of.nation.game.world.memory.MemoryMethods;
import fate.of.nation.game.world.memory.MemorySettlement;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.settlement.ProductionItem;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The activity keeps only the analytics handle and two delays as its own state; everything the
 * worker threads change lives in the static memory classes, so a new instance started for a save
 * sees the world left by the previous one.
 */
public class ProgressActivity extends Activity {

    private static final String TAG = "ProgressActivity";

    /**
     * Obtained in onCreate and used from the worker threads to log the create_new_game,
     * load_saved_game and process_turn events.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Action codes are compared with equals in onNewIntent. ACTION_AUTO_SAVE and
     * ACTION_SAVE_TURN_1 are also stored under the bundle key "action", while the intent that
     * carries them uses ACTION_SAVE as its own action; actionSave reads the bundle value to decide
     * what happens after the save.
     */
    public static final String ACTION_AUTO_SAVE = "1";
    public static final String ACTION_CREATE_GAME = "2";
    public static final String ACTION_LOAD_GAME = "3";
    public static final String ACTION_PROCESS_TURN = "4";
    public static final String ACTION_SAVE = "5";
    public static final String ACTION_SAVE_TURN_1 = "6";

    /**
     * Must equal the number of branches in setRandomBackground; nextInt(BACKGROUND_COUNT) + 1
     * picks the image number.
     */
    public static final int BACKGROUND_COUNT = 13;
    /**
     * Minimum time in milliseconds that the dialog stays up for loading and saving; shorter work
     * is padded with Thread.sleep.
     */
    private int delayLoad = 500;
    /**
     * Minimum time in milliseconds that the dialog stays up while a turn is processed, used the
     * same way as delayLoad.
     */
    private int delayProcess = 750;

    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the layout is inflated.
        setTheme(R.style.theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);

        // ======== FIREBASE ANALYTICS ==========
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Routes the launching intent through the same dispatch as later intents, so a fresh
        // instance and a reused one behave alike.
        onNewIntent(getIntent());
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // An intent without an action, or with an action matching none of the codes, starts no
        // work and leaves the progress screen showing.
        if (intent.getAction() != null) {
            String action = intent.getAction();

            // Auto save, turn-1 save and plain save all go to actionSave; the bundle's "action"
            // entry decides what follows the save.
            if (action.equals(ACTION_AUTO_SAVE)) {
                actionSave(intent);
            } else if (action.equals(ACTION_CREATE_GAME)) {

                // check memory usage
                TextMethods.logMemoryUsage();

                // Memory use is logged before the old world is dropped and a new one is built.
                actionCreateGame(intent);

            } else if (action.equals(ACTION_SAVE_TURN_1)) {

                actionSave(intent);

            } else if (action.equals(ACTION_LOAD_GAME)) {

                // check memory usage
                TextMethods.logMemoryUsage();

                // Memory use is logged before the save file is read.
                actionLoadGame(intent);
            } else if (action.equals(ACTION_PROCESS_TURN)) {
                // check for ad is ready to be shown
                if (AppLayoutMemory.mInterstitialAd != null) {
                    // The callback is registered whenever an ad is loaded, even on turns that show
                    // no ad. When the ad is shown, the turn starts only from these callbacks,
                    // after the ad is dismissed or fails to show, so the dialog never opens under
                    // the ad.
                    AppLayoutMemory.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            AppLayoutMemory.mInterstitialAd = null;
                            Log.d("TAG", "The ad was shown.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content fails to show.
                            Log.d("TAG", "The ad failed to show.");
                            // Failing to show still processes the turn, so a broken ad never
                            // blocks the game.
                            actionProcessTurn();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            Log.d("TAG", "The ad was dismissed.");
                            // Processing starts only after the user closes the ad.
                            actionProcessTurn();
                        }
                    });
                }

                // The ad shows on turns that are a multiple of the frequency for the current mode.
                // With a frequency of 5, turns 5, 10 and 15 qualify and turn 12 does not. The turn
                // number is read before processing, and both frequencies must be non-zero or the
                // modulo throws ArithmeticException.
                if ((AppWorldMemory.observeMode && AppWorldMemory.world.getTurn() % AppLayoutMemory.interstitialFrequenceObserve == 0)
                        || (!AppWorldMemory.observeMode && AppWorldMemory.world.getTurn() % AppLayoutMemory.interstitialFrequence == 0)) {
                    if (AppLayoutMemory.mInterstitialAd != null) {
                        Log.d("TAG", "Showing the interstitial.");
                        // show returns at once; actionProcessTurn runs from the callback
                        // registered above.
                        AppLayoutMemory.mInterstitialAd.show(ProgressActivity.this);
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                        // A due ad that has not loaded yet is skipped and the turn is processed
                        // without it.
                        actionProcessTurn();
                    }
                }
                else {
                    // Turns that are not ad turns go straight to processing.
                    actionProcessTurn();
                }
            } else if (action.equals(ACTION_SAVE)) {

                actionSave(intent);
            }
        }
    }

    /**
     * Reads the new-game settings from the intent bundle on the UI thread, then builds the world,
     * the player empire, the AI empires and optional neutrals on a worker thread. Afterwards it
     * hands over either to an autosave pass of this activity or directly to MapActivity.
     */
    private void actionCreateGame(Intent intent) {
        // Clears the shared world state before the new world is assigned to AppWorldMemory.world.
        AppWorldMemory.reset();

        // All settings travel in one Bundle stored under the base package name plus ".Bundle"; a
        // missing bundle makes the getString calls below throw.
        Bundle bundle1 = intent.getBundleExtra(AppLayoutMemory.basePackageName + ".Bundle");

        String name = bundle1.getString("name");
        String color = bundle1.getString("color");
        final int race = bundle1.getInt("race");
        final int religion = bundle1.getInt("religion");
        final int racesPerLevel = bundle1.getInt("racesPerLevel");
        // Holds racesPerLevel * 2 - 1 AI entries read from keys with an index suffix. With
        // racesPerLevel 3, the keys AiName0 to AiName4 give five AI empires, which with the player
        // makes six.
        List<AIInfo> aiList = new ArrayList<>();

        // one less than the total, as the player empire is added separately
        for (int i = 0; i < (racesPerLevel * 2) - 1; i++) {
            String AiName = bundle1.getString("AiName" + i);
            int AiRace = bundle1.getInt("AiRace" + i);
            int AiReligion = bundle1.getInt("AiReligion" + i);
            int AiBonus = bundle1.getInt("AiBonus" + i);
            aiList.add(new AIInfo(AiName, AiRace, AiReligion, AiBonus));
        }

        // Defaults to 1 when the key is absent; the analytics below label 0, 2 and any other value
        // as three different map sizes.
        final int mapSize = bundle1.getInt("mapSize", 1);

        Log.d(TAG, "mapSize: " + mapSize);

        final boolean extraTown = bundle1.getBoolean("extraTown");
        final boolean neutrals = bundle1.getBoolean("neutrals");
        final boolean observeMode = bundle1.getBoolean("observeMode");
        final boolean totalWar = bundle1.getBoolean("totalWar");
        // Each ticked option adds a fixed code from 1 to 4, in that order; an empty list is stored
        // when none is ticked.
        final List<Integer> victoryConditions = new ArrayList<>();
        if (bundle1.getBoolean("dominator")){
            victoryConditions.add(1);
        }
        if (bundle1.getBoolean("soleSurvivor")){
            victoryConditions.add(2);
        }
        if (bundle1.getBoolean("headOfThePack")){
            victoryConditions.add(3);
        }
        if (bundle1.getBoolean("lordOfTheRealms")){
            victoryConditions.add(4);
        }

        // update background image, based on race selection
        setRaceBackground(race);

        // The last two arguments make the dialog indeterminate and not cancellable; together with
        // the empty onBackPressed, the user cannot leave while the world is built.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Creating world. Please wait!", true, false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Captured for AppWorldMemory.initialize, which runs inside the anonymous Runnable where
        // this no longer names the activity.
        final Context context = this;

        // Everything inside runs off the UI thread; the world is published through static fields
        // that other activities read after this work ends.
        Runnable runnable = new Runnable() {
            public void run() {
                Log.d(TAG, "Creating world");

                // set start date
                Date startDate = new Date();

                // Passed to createWorld empty and read after the call as the pool of start
                // positions; the player takes one and each remaining one gets an AI empire.
                List<StartPosition> startPositions = new ArrayList<>();

                // The world is assigned to the shared field here, before any empire exists,
                // because createEmpire and the steps below read it back through
                // AppWorldMemory.world.
                AppWorldMemory.world = WorldMethods.createWorld("", 1, racesPerLevel, mapSize, true, neutrals, totalWar, AppWorldMemory.data, startPositions);

                AppWorldMemory.world.setVictoryConditions(victoryConditions);

                // Stores the option as it is when the game is created; loading a save later reads
                // this stored flag rather than the option.
                if (GeneralMethods.isOptionTrue(AppData.OPTION_LOAD_CUSTOM_DATA)){
                    AppWorldMemory.customData = true;
                } else {
                    AppWorldMemory.customData = false;
                }

                Random random = new Random();

                // randomly select start position for player
                List<StartPosition> positions = new ArrayList<>();
                // Races 2, 4, 5 and 7 take level 0 positions and races 3 and 6 take level 1
                // positions; any other race value matches no position.
                for (StartPosition position : startPositions) {
                    if (position.getLevel() == 0 && (race == 2 || race == 4 || race == 5 || race == 7)) {
                        positions.add(position);
                    }
                    else if (position.getLevel() == 1 && (race == 3 || race == 6)) {
                        positions.add(position);
                    }
                }

                // Random.nextInt throws IllegalArgumentException when the list is empty, so the
                // chosen race must have at least one position on its level.
                StartPosition startPos = positions.get(random.nextInt(positions.size()));
                // Removing the player's position leaves exactly the positions the AI loop below
                // must fill, one empire per position.
                startPositions.remove(startPos);

                Log.d(TAG, "Creating player empire");
                // The player empire always gets id 1; AI empires count up from 2 below.
                Empire empire = WorldMethods.createEmpire(AppWorldMemory.world, startPos, extraTown, AppWorldMemory.data, 0, AppWorldMemory.world.getWeather(), "", 1, race, name, WorldData.religions[religion], 0, AppWorldMemory.world.getMaps().get(1), AppWorldMemory.world.getMaps().get(0));
                Log.d(TAG, String.format("Name: %s; Race: %s; Religion: %s", empire.getName(), WorldData.race[race], empire.getReligion().type));

                // add first settlement to empire history
                empire.getMemory().getHistory().add(new History(1, 4, null, null));

                // set empire color
                int colorIndex = Integer.parseInt(color);
                // The color string holds a color value, not an index into the list below; the same
                // value is removed from that list.
                empire.setColor(colorIndex);

                // sort company types
                GeneralMethods.sortCompanyData(empire);

                // save player empire to world object
                AppWorldMemory.world.setPlayerEmpire(empire);

                // add player empire to world
                AppWorldMemory.world.getEmpires().add(empire);

                // create AI personality if observing
                if (observeMode) {
                    Log.d(TAG, "Generating AI for player empire.");
                    // In observe mode the player empire also gets an AI, so it plays itself like
                    // the other empires.
                    AI ai = new AI(empire, WorldMethods.generateAIPersonality(AppWorldMemory.data, empire));
                    AppWorldMemory.world.getAiEmpires().add(ai);
                }

                // save observe mode option
                AppWorldMemory.observeMode = observeMode;

                Resources resources = getResources();
                // Twelve candidate colors for the AI empires. Integer.valueOf(color) makes the
                // removal below call remove(Object), deleting the entry equal to the player's
                // color value rather than the element at that index; if no entry matches, nothing
                // is removed.
                List<Integer> unusedColors = new ArrayList<>();
                unusedColors.add(ImageMethods.EmpireColor.BLACK.getColor(resources));
                unusedColors.add(ImageMethods.EmpireColor.BLUE.getColor(resources));
                unusedColors.add(ImageMethods.EmpireColor.GRAY.getColor(resources));
                unusedColors.add(ImageMethods.EmpireColor.GREEN.getColor(resources));
                unusedColors.add(ImageMethods.EmpireColor.LIME.getColor(resources));
                unusedColors.add(ImageMethods.EmpireColor.NETHERWORLD.getColor(resources));
                unusedColors.add(ImageMethods.EmpireColor.OLIVE.getColor(resources));
                unusedColors.add(ImageMethods.EmpireColor.ORANGE.getColor(resources));
                unusedColors.add(ImageMethods.EmpireColor.PURPLE.getColor(resources));
                unusedColors.add(ImageMethods.EmpireColor.RED.getColor(resources));
                unusedColors.add(ImageMethods.EmpireColor.WHITE.getColor(resources));
                unusedColors.add(ImageMethods.EmpireColor.YELLOW.getColor(resources));

                // remove chosen player empire's color
                unusedColors.remove(Integer.valueOf(color));

                // Incremented before each AI empire is created, so the first AI gets id 2, the
                // next 3, and so on.
                int empireId = 1;

                Log.d(TAG, "Creating AI empires");

                // AI variables
                int surfaceLevel = 0;
                int underworldLevel = 0;
                // Counts how many AI entries have a fixed race for each level. Entries of any
                // other race, such as 9, count for neither level and are used only where a level
                // has no fixed-race AI left.
                for (AIInfo aiInfo : aiList) {
                    int aiRace = aiInfo.getRace();
                    if (aiRace == 2 || aiRace == 4 || aiRace == 5 || aiRace == 7) {
                        surfaceLevel++;
                    } else if (aiRace == 3 || aiRace == 6) {
                        underworldLevel++;
                    }
                }

                // Exactly one AI is taken from aiList for each remaining start position, so the
                // number of positions must not exceed the number of AI entries.
                for (StartPosition aiStartPos : startPositions) {
                    AIInfo aiInfo = null;

                    empireId++;

                    // pick an AI whose race fits the level of the start position
                    if (aiStartPos.getLevel() == 0 && surfaceLevel > 0) {
                        // Draws at random until it hits a level-0 race. surfaceLevel > 0 ensures
                        // such an entry is still in aiList, since used entries are removed below.
                        while (aiInfo == null) {
                            AIInfo tmpAi = aiList.get(random.nextInt(aiList.size()));

                            int race = tmpAi.getRace();
                            if (race == 2 || race == 4 || race == 5 || race == 7) {
                                aiInfo = tmpAi;
                                surfaceLevel--;

                                Log.d(TAG, "Race: " + WorldData.race[race]);
                            }
                        }
                    } else if (aiStartPos.getLevel() == 1 && underworldLevel > 0) {
                        // Same draw for level-1 races, guarded by underworldLevel so a matching
                        // entry remains.
                        while (aiInfo == null) {
                            AIInfo tmpAi = aiList.get(random.nextInt(aiList.size()));

                            int race = tmpAi.getRace();
                            if (race == 3 || race == 6) {
                                aiInfo = tmpAi;

                                underworldLevel--;

                                Log.d(TAG, "Race: " + WorldData.race[race]);
                            }
                        }
                    } else {
                        // Reached when the level has no fixed-race AI left. The loop ends only
                        // after it draws an entry with race 9; that entry is then given a race
                        // valid for the level.
                        while (aiInfo == null) {
                            AIInfo tmpAi = aiList.get(random.nextInt(aiList.size()));

                            // only take an AI with a random race and set its race by level
                            int race = tmpAi.getRace();
                            if (race == 9) {
                                if (aiStartPos.getLevel() == 0) {
                                    // Picks one of the four level-0 races with equal chance; for
                                    // example, 2 from nextInt(4) gives race 5.
                                    int randomRace = random.nextInt(4);
                                    if (randomRace == 0) {
                                        race = 2;
                                    } else if (randomRace == 1) {
                                        race = 4;
                                    } else if (randomRace == 2) {
                                        race = 5;
                                    } else if (randomRace == 3) {
                                        race = 7;
                                    }
                                } else if (aiStartPos.getLevel() == 1) {
                                    int randomRace = random.nextInt(2);
                                    if (randomRace == 0) {
                                        race = 3;
                                    } else {
                                        race = 6;
                                    }
                                }

                                // Writes the chosen race back into the AIInfo, so getRace below
                                // returns the concrete race and not 9.
                                tmpAi.setRace(race);

                                aiInfo = tmpAi;
                            }
                        }
                    }

                    // Removing the chosen entry prevents the same AI settings from being used for
                    // two empires.
                    aiList.remove(aiInfo);

                    String aiName = aiInfo.getName();
                    int aiRace = aiInfo.getRace();
                    int aiReligion = aiInfo.getReligion();
                    int aiBonus = aiInfo.getBonus();
                    String religionType = null;

                    // A religion value of 10 passes a null religion type to createEmpire instead
                    // of indexing WorldData.religions.
                    if (aiReligion != 10) {
                        religionType = WorldData.religions[aiInfo.getReligion()];
                    }

                    // The AI empire is created the same way as the player's, with its own id,
                    // start position, race, religion and bonus.
                    Empire aiEmpire = WorldMethods.createEmpire(AppWorldMemory.world, aiStartPos, extraTown, AppWorldMemory.data, 0, AppWorldMemory.world.getWeather(), "", empireId, aiRace, aiName, religionType, aiBonus, AppWorldMemory.world.getMaps().get(1), AppWorldMemory.world.getMaps().get(0));
                    Log.d(TAG, String.format("Name: %s; Race: %s; Religion: %s; Bonus: %s", aiEmpire.getName(), WorldData.race[aiRace], aiEmpire.getReligion().type, Empire.BONUS_TYPES[aiEmpire.getBonus()]));

                    // add first settlement to empire history
                    aiEmpire.getMemory().getHistory().add(new History(1, 4, null, null));
                    // Takes a random remaining color and removes it, so no two AI empires share
                    // one. With more AI empires than remaining colors, nextInt(0) throws.
                    aiEmpire.setColor(unusedColors.get(random.nextInt(unusedColors.size())));

                    // remove color from unused colors list
                    unusedColors.remove(Integer.valueOf(aiEmpire.getColor()));

                    // The empire joins the world before its AI is created, matching the order used
                    // for the player empire.
                    AppWorldMemory.world.getEmpires().add(aiEmpire);

                    // create AI personality (AI controlled empires only)
                    AI ai = new AI(aiEmpire, WorldMethods.generateAIPersonality(AppWorldMemory.data, aiEmpire));
                    // Every AI empire is paired with a generated personality and listed among the
                    // world's AI empires.
                    AppWorldMemory.world.getAiEmpires().add(ai);
                }

                Log.d(TAG, "Creating cave openings");
                // Runs after all empires exist, with racesPerLevel passed along with the finished
                // world.
                MapGeneratorMethods.generateCaveOpenings(AppWorldMemory.world, racesPerLevel);

                if (neutrals) {
                    Log.d(TAG, "Creating neutral nests");
                    // The nest count is twice racesPerLevel, which for racesPerLevel 3 is 6.
                    WorldMethods.createNeutralNests(AppWorldMemory.world, AppWorldMemory.data, racesPerLevel * 2);

                    // The neutral empires are looked up by the fixed ids 101 and 102 only to log
                    // how many settlements each got.
                    Empire tmpEmpire = EmpireMethods.getEmpire(AppWorldMemory.world.getEmpires(), 101);
                    Log.d(TAG, String.format("Number of Lizard villages: %d", tmpEmpire.getSettlements().size()));

                    tmpEmpire = EmpireMethods.getEmpire(AppWorldMemory.world.getEmpires(), 102);
                    Log.d(TAG, String.format("Number of Minotaur clans: %d", tmpEmpire.getSettlements().size()));
                }

                // Called once the world is complete; the code below reads AppWorldMemory.empire
                // only after this call.
                AppWorldMemory.initialize(context);

                Date endDate = new Date();

                Log.d(TAG, "World completed");

                // Elapsed wall time in milliseconds, logged in seconds; 2340 ms is logged as
                // 2.340.
                long diff = endDate.getTime() - startDate.getTime();
                Log.d(TAG, String.format("Processing time: %.3f seconds", ((double) diff / 1000)));

                Log.d(TAG, "Firebase - Registering new game created");
                // GOOGLE FIREBASE ANALYTICS
                Bundle bundle = new Bundle();
                // Analytics describe the player's race and religion, the number of races per level
                // and the game mode.
                bundle.putString("race", WorldData.race[AppWorldMemory.empire.getRace().race]);
                bundle.putString("religion", AppWorldMemory.empire.getReligion().type);
                bundle.putString("racesPerLevel", "" + racesPerLevel);
                // Observe mode combined with the custom-data option gets its own label; otherwise
                // each flag alone, then the regular game.
                if (observeMode && GeneralMethods.isOptionTrue(AppData.OPTION_LOAD_CUSTOM_DATA)){
                    bundle.putString("newGame", "Observe & CustomData game FREE");
                } else if (observeMode){
                    bundle.putString("newGame", "Observe game FREE");
                } else if (GeneralMethods.isOptionTrue(AppData.OPTION_LOAD_CUSTOM_DATA)) {
                    bundle.putString("newGame", "CustomData FREE");
                } else {
                    bundle.putString("newGame", "Regular FREE");
                }
                // extraTown selects the quick start label and its absence the slow start label.
                String gameStart;
                if (extraTown){
                    gameStart = ", Quick start";
                } else {
                    gameStart = ", Slow start";
                }
                // Map size 0 and 2 get their own labels; 1 and any other value fall to the middle
                // label.
                if (mapSize == 0){
                    bundle.putString("startOptions", "Map size 14x14" + gameStart);
                } else if (mapSize == 2){
                    bundle.putString("startOptions", "Map size 30x30" + gameStart);
                } else {
                    bundle.putString("startOptions", "Map size 20x20" + gameStart);
                }
                mFirebaseAnalytics.logEvent("create_new_game", bundle);

                // Times only the analytics step, measured from the end of world creation.
                long diff2 = (new Date().getTime() - endDate.getTime());
                Log.d(TAG, String.format("Processing time: %.3f seconds", ((double) diff2 / 1000)));

                // With autosave on, turn 1 is saved at once through another pass of this activity,
                // and that pass opens the map.
                if (GeneralMethods.isOptionTrue(AppData.OPTION_AUTOSAVE)) {
                    Bundle bundle2 = new Bundle();
                    // ACTION_SAVE_TURN_1 makes actionSave set the AI thread running and open
                    // MapActivity after writing the file.
                    bundle2.putString("action", ACTION_SAVE_TURN_1);
                    bundle2.putString("name", FileMethods.getAutoSaveName());

                    Intent intent1 = new Intent();
                    intent1.putExtra(AppLayoutMemory.basePackageName + ".Bundle", bundle2);
                    // The intent itself carries ACTION_SAVE, and onNewIntent sends that to
                    // actionSave as well.
                    intent1.setAction(ACTION_SAVE);
                    intent1.setClassName(AppLayoutMemory.buildPackageName, AppLayoutMemory.basePackageName + ".app.activities.ProgressActivity");
                    startActivity(intent1);

                    dialog.dismiss();
                }
                else {
                    // make sure AI thread is running
                    AppWorldMemory.aiThread.setRun(true);

                    // Without autosave the map opens directly, once the AI thread has been set
                    // running.
                    Intent intent1 = new Intent();
                    intent1.setClassName(AppLayoutMemory.buildPackageName, AppLayoutMemory.basePackageName + ".app.activities.MapActivity");
                    startActivity(intent1);

                    dialog.dismiss();

                    // Removes the progress screen so that going back from the map does not return
                    // to it.
                    finish();
                }
            }
        };
        // A plain thread with no handle kept, so the work cannot be cancelled once started.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Loads a named save file on a worker thread. On success it prepares the shared state, records
     * analytics, keeps the dialog up for at least delayLoad and opens MapActivity; on failure it
     * flags the error and finishes.
     */
    private void actionLoadGame(Intent intent) {
        AppWorldMemory.reset();

        Bundle bundle1 = intent.getBundleExtra(AppLayoutMemory.basePackageName + ".Bundle");
        // The race is passed in separately because the save has not been read yet when the
        // background is chosen.
        final String fileName = bundle1.getString("fileName");
        final int race = bundle1.getInt("race");

        // update background image, based on race selection
        setRaceBackground(race);

        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading save game. Please wait!", true, false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        final Context context = this;

        Runnable runnable = new Runnable() {
            public void run() {
                Log.d(TAG, "Loading world");

                // set start date
                Date startDate = new Date();

                // Reads the save into the shared state; a false result means nothing usable was
                // loaded.
                boolean success = FileMethods.loadGame(getBaseContext(), fileName);

                // On failure, AppLayoutMemory.errorLoading is set and the activity finishes
                // without opening the map.
                if (!success) {
                    Log.e(TAG, "Failed to load save game");
                    AppLayoutMemory.errorLoading = true;

                    dialog.dismiss();

                    finish();
                } else {
                    // Runs only after a successful load, then the AI thread is set running.
                    AppWorldMemory.initialize(context);

                    // make sure AI thread is running
                    AppWorldMemory.aiThread.setRun(true);

                    Date endDate = new Date();
                    Log.d(TAG, "World loaded");

                    long diff = endDate.getTime() - startDate.getTime();

                    Log.d(TAG, String.format("Processing time: %.3f seconds", ((double) diff / 1000)));

                    Log.d(TAG, "Firebase - Registering loading saved game");
                    // GOOGLE FIREBASE ANALYTICS
                    Bundle bundle = new Bundle();
                    bundle.putString("loadRace", WorldData.race[AppWorldMemory.empire.getRace().race]);
                    bundle.putString("loadReligion", AppWorldMemory.empire.getReligion().type);
                    // Uses the flags stored in the loaded game, whereas turn analytics read the
                    // current custom-data option.
                    if (AppWorldMemory.observeMode && AppWorldMemory.customData) {
                        bundle.putString("loadGame", "Observe & CustomData game FREE");
                    } else if (AppWorldMemory.observeMode) {
                        bundle.putString("loadGame", "Observe game FREE");
                    } else if (AppWorldMemory.customData){
                        bundle.putString("loadGame", "CustomData FREE");
                    } else {
                        bundle.putString("loadGame", "Regular FREE");
                    }
                    // Buckets the saved turn from the highest threshold down; turn 300 gives
                    // "250-499" and turn 49 gives "1-49".
                    if (AppWorldMemory.world.getTurn() >= 1000){
                        bundle.putString("loadTurn", ">=1000");
                    } else if (AppWorldMemory.world.getTurn() >= 750){
                        bundle.putString("loadTurn", "750-999");
                    } else if (AppWorldMemory.world.getTurn() >= 500){
                        bundle.putString("loadTurn", "500-749");
                    } else if (AppWorldMemory.world.getTurn() >= 250){
                        bundle.putString("loadTurn", "250-499");
                    } else if (AppWorldMemory.world.getTurn() >= 100){
                        bundle.putString("loadTurn", "100-249");
                    } else if (AppWorldMemory.world.getTurn() >= 50){
                        bundle.putString("loadTurn", "50-99");
                    } else {
                        bundle.putString("loadTurn", "1-49");
                    }
                    // Records whether saves are read from external or internal storage, as set in
                    // the options.
                    if (GeneralMethods.isOptionTrue(AppData.OPTION_SAVE_EXTERNALLY)){
                        bundle.putString("loadStorage", "External");
                    } else {
                        bundle.putString("loadStorage", "Internal");
                    }
                    mFirebaseAnalytics.logEvent("load_saved_game", bundle);

                    Date endDate2 = new Date();
                    long diff2 = (endDate2.getTime() - endDate.getTime());
                    Log.d(TAG, String.format("Processing time: %.3f seconds", ((double) diff2 / 1000)));

                    // force thread to be put to sleep to display progress dialog
                    long diff3 = (endDate2.getTime() - startDate.getTime());
                    // diff3 covers loading and analytics. If loading took 120 ms with delayLoad at
                    // 500, the thread sleeps 380 ms so the dialog does not just flash.
                    if (diff3 < delayLoad) {
                        Log.d(TAG, String.format("Thread is now put to sleep: %.3f seconds", (double) (delayLoad - diff3) / 1000));
                        try {
                            Thread.sleep(delayLoad - diff3);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }

                    // start map activity
                    Intent intent1 = new Intent();
                    // The map opens only on the success path; the AI thread was set running above.
                    intent1.setClassName(AppLayoutMemory.buildPackageName, AppLayoutMemory.basePackageName + ".app.activities.MapActivity");
                    startActivity(intent1);

                    dialog.dismiss();

                    finish();
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Processes one turn on a worker thread: it waits for the AI thread to stop, runs the world
     * update and follow-up bookkeeping, submits leaderboard scores on milestone turns and logs
     * analytics. Then it either starts an autosave pass of this activity or finishes.
     */
    private void actionProcessTurn() {
        // randomly update background image
        setRandomBackground();

        // Shows the number of the turn being produced, one above the current turn, since
        // processWorld advances it.
        final ProgressDialog dialog = ProgressDialog.show(this, "", String.format("Processing turn %d. Please wait!", AppWorldMemory.world.getTurn() + 1), true, false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        Runnable runnable = new Runnable() {
            public void run() {
                // interrupt AI
                if (AppWorldMemory.aiThread.getRun()) {
                    // The AI thread gets maximum priority while this thread waits for it, and
                    // minimum priority again once it has stopped.
                    AppWorldMemory.aiThread.setPriority(Thread.MAX_PRIORITY);
                    Log.d(TAG, "Waiting for AI to stop running");

                    // wait for the AI thread to stop running
                    synchronized (this) {
                        // Polls every 500 ms on the Runnable's own monitor until the AI thread
                        // reports that it is no longer running; interrupts are ignored and the
                        // loop continues.
                        while (AppWorldMemory.aiThread.getRun()) {
                            try {
                                wait(500);
                            } catch (InterruptedException ex) {
                            }
                        }
                    }

                    AppWorldMemory.aiThread.setPriority(Thread.MIN_PRIORITY);
                }

                Log.d(TAG, "Processing turn");

                // set start date
                Date startDate = new Date();

                // The world is processed only after the AI thread has stopped, so the AI does not
                // change the world during the update. The steps below depend on the reports this
                // call produces, so they must stay after it.
                WorldMethods.processWorld(AppWorldMemory.world, AppWorldMemory.data);

                // check if the game has a winner
                GeneralMethods.checkVictoryConditions();

                // update empire history
                updateHistory();

                // update message archive for all empires
                updateMessageArchive();

                // update terrain projects for player empire
                updateTerrainProjects();

                // update building projects for player empire
                updateBuildingProjects();

                // remove obsolete company types for player empire only
                removeObsoleteCompanyTypes();

                // update player lists
                AppWorldMemory.updatePlayer();
                // Set after the player data is refreshed, so MapActivity treats its next display
                // as a new turn.
                MapActivity.newTurn = true;

                Date endDate = new Date();

                Log.d(TAG, "Completed processing turn");

                long diff = endDate.getTime() - startDate.getTime();

                Log.d(TAG, String.format("Processing time: %.3f seconds", ((double) diff / 1000)));

                Log.d(TAG, "Start updating leaderboards");
                // Add to leaderboard
                if (!AppWorldMemory.observeMode && !AppWorldMemory.customData && AppWorldMemory.world.getTurn() == 50 && AppWorldMemory.account != null && AppWorldMemory.leaderboard != null) {

                    // Only one branch of this chain can run per turn. Each requires a normal game
                    // with no custom data, a signed-in account and a leaderboard client. Turns 50,
                    // 100, 250 and 500 submit the empire's ranking value, and turn 200 submits a
                    // soldier count for race 6 only. Each submission is also added to the empire's
                    // process report.
                    AppWorldMemory.leaderboard.submitScore(getString(R.string.theFirstWinter), AppWorldMemory.empire.getReport().getRankingValue());

                    ReportLeaderboard reportLeaderboard = new ReportLeaderboard("ReportLeaderboard", null, -1, getString(R.string.theFirstWinter), AppWorldMemory.empire.getReport().getRankingValue());
                    EmpireMethods.addProcessReport(AppWorldMemory.empire, reportLeaderboard);

                    Log.d(TAG, String.format("Submitted score to leaderboard turn %d", AppWorldMemory.world.getTurn()));
                } else if (!AppWorldMemory.observeMode && !AppWorldMemory.customData && AppWorldMemory.world.getTurn() == 100 && AppWorldMemory.account != null && AppWorldMemory.leaderboard != null) {

                    AppWorldMemory.leaderboard.submitScore(getString(R.string.establishingBorders), AppWorldMemory.empire.getReport().getRankingValue());

                    ReportLeaderboard reportLeaderboard = new ReportLeaderboard("ReportLeaderboard", null, -1, getString(R.string.establishingBorders), AppWorldMemory.empire.getReport().getRankingValue());
                    EmpireMethods.addProcessReport(AppWorldMemory.empire, reportLeaderboard);

                    Log.d(TAG, String.format("Submitted score to leaderboard turn %d", AppWorldMemory.world.getTurn()));

                } else if (!AppWorldMemory.observeMode && !AppWorldMemory.customData && AppWorldMemory.world.getTurn() == 200 && AppWorldMemory.account != null && AppWorldMemory.leaderboard != null && AppWorldMemory.empire.getRace().race == 6) {
                    // Soldiers are counted as total strength minus settlers, summed over all
                    // armies. Armies of 40 with 10 settlers and of 25 with none give 30 + 25 = 55.
                    int totalSoldiers = 0;
                    for (Army army : AppWorldMemory.empire.getArmies()) {
                        totalSoldiers += ArmyMethods.getTotalStrength(army) - ArmyMethods.getTotalSettlers(army);
                    }
                    AppWorldMemory.leaderboard.submitScore(getString(R.string.emperorOfMan), totalSoldiers);

                    // The submitted number is recorded with the leaderboard name in a
                    // ReportLeaderboard added to the empire's process report.
                    ReportLeaderboard reportLeaderboard = new ReportLeaderboard("ReportLeaderboard", null, -1, getString(R.string.emperorOfMan), totalSoldiers);
                    EmpireMethods.addProcessReport(AppWorldMemory.empire, reportLeaderboard);


                    Log.d(TAG, String.format("Submitted number of soldiers to leaderboard turn %d", AppWorldMemory.world.getTurn()));

                } else if (!AppWorldMemory.observeMode && !AppWorldMemory.customData && AppWorldMemory.world.getTurn() == 250 && AppWorldMemory.account != null && AppWorldMemory.leaderboard != null) {

                    AppWorldMemory.leaderboard.submitScore(getString(R.string.warAndMayhem), AppWorldMemory.empire.getReport().getRankingValue());

                    ReportLeaderboard reportLeaderboard = new ReportLeaderboard("ReportLeaderboard", null, -1, getString(R.string.warAndMayhem), AppWorldMemory.empire.getReport().getRankingValue());
                    EmpireMethods.addProcessReport(AppWorldMemory.empire, reportLeaderboard);

                    Log.d(TAG, String.format("Submitted score to leaderboard turn %d", AppWorldMemory.world.getTurn()));

                } else if (!AppWorldMemory.observeMode && !AppWorldMemory.customData && AppWorldMemory.world.getTurn() == 500 && AppWorldMemory.account != null && AppWorldMemory.leaderboard != null) {

                    AppWorldMemory.leaderboard.submitScore(getString(R.string.ancientEmpires), AppWorldMemory.empire.getReport().getRankingValue());

                    ReportLeaderboard reportLeaderboard = new ReportLeaderboard("ReportLeaderboard", null, -1, getString(R.string.ancientEmpires), AppWorldMemory.empire.getReport().getRankingValue());
                    EmpireMethods.addProcessReport(AppWorldMemory.empire, reportLeaderboard);

                    Log.d(TAG, String.format("Submitted score to leaderboard turn %d", AppWorldMemory.world.getTurn()));
                }

                Date endDate2 = new Date();
                Log.d(TAG, "Completed updating leaderboards");

                long diff2 = endDate2.getTime() - endDate.getTime();

                Log.d(TAG, String.format("Processing time: %.3f seconds", ((double) diff2 / 1000)));

                Log.d(TAG, "Firebase - Registering new turn");
                // GOOGLE FIREBASE ANALYTICS
                Bundle bundle = new Bundle();
                // The mode label reads the current custom-data option, unlike the load analytics,
                // which read the saved flag; regular games also record the player's race.
                if (AppWorldMemory.observeMode && GeneralMethods.isOptionTrue(AppData.OPTION_LOAD_CUSTOM_DATA)) {
                    bundle.putString("process", "Observe & CustomData");
                } else if (AppWorldMemory.observeMode) {
                    bundle.putString("process", "Observe");
                } else if (GeneralMethods.isOptionTrue(AppData.OPTION_LOAD_CUSTOM_DATA)) {
                    bundle.putString("process", "CustomData");
                }
                else {
                    bundle.putString("process", "Regular " + WorldData.race[AppWorldMemory.empire.getRace().race]);
                }

                // Only milestone turns get their own label; every other turn is logged as "+1
                // FREE".
                if (AppWorldMemory.world.getTurn() == 50){
                    bundle.putString("turn", "50");
                } else if (AppWorldMemory.world.getTurn() == 100){
                    bundle.putString("turn", "100");
                } else if (AppWorldMemory.world.getTurn() == 250){
                    bundle.putString("turn", "250");
                } else if (AppWorldMemory.world.getTurn() == 500){
                    bundle.putString("turn", "500");
                } else if (AppWorldMemory.world.getTurn() == 750){
                    bundle.putString("turn", "750");
                } else if (AppWorldMemory.world.getTurn() == 1000){
                    bundle.putString("turn", "1000");
                } else {
                    bundle.putString("turn", "+1 FREE");
                }
                mFirebaseAnalytics.logEvent("process_turn", bundle);

                long diff3 = (new Date().getTime() - endDate2.getTime());
                Log.d(TAG, String.format("Processing Firebase time: %.3f seconds", ((double) diff3 / 1000)));

                // force thread to be put to sleep to display progress dialog
                long diff4 = (endDate2.getTime() - startDate.getTime());
                // diff4 covers processing and leaderboards but not analytics. If those took 300 ms
                // with delayProcess at 750, the thread sleeps 450 ms.
                if (diff4 < delayProcess) {
                    Log.d(TAG, String.format("Thread is now put to sleep: %.3f seconds", (double) (delayProcess - diff4) / 1000));
                    try {
                        Thread.sleep(delayProcess - diff4);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }

                // Dismissed before the next step, so an autosave pass can show its own dialog.
                dialog.dismiss();

                // When the counter reaches 0 it is reset and a save pass of this activity is
                // started. That pass sets the AI thread running after writing the file, so this
                // branch does not do it.
                if (AppWorldMemory.autosaveCounter == 0) {
                    AppWorldMemory.resetAutosaveCounter();

                    Bundle bundle2 = new Bundle();
                    // ACTION_AUTO_SAVE in the bundle makes actionSave set the AI thread running
                    // and finish without opening the map.
                    bundle2.putString("action", ACTION_AUTO_SAVE);
                    bundle2.putString("name", FileMethods.getAutoSaveName());

                    Intent intent1 = new Intent();
                    intent1.putExtra(AppLayoutMemory.basePackageName + ".Bundle", bundle2);
                    // The intent action is ACTION_SAVE, which onNewIntent also sends to
                    // actionSave.
                    intent1.setAction(ACTION_SAVE);
                    intent1.setClassName(AppLayoutMemory.buildPackageName, AppLayoutMemory.basePackageName + ".app.activities.ProgressActivity");
                    startActivity(intent1);

                } else {
                    // make sure AI thread is running
                    AppWorldMemory.aiThread.setRun(true);
                    // Finishing returns to the activity that started turn processing.
                    finish();
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Saves the shared world under the given name on a worker thread after stopping the AI thread.
     * The bundle's "action" entry then decides whether the map is opened, and the AI thread is set
     * running in every case.
     */
    private void actionSave(Intent intent) {
        // Requires AppWorldMemory.empire to be set, since the background is chosen from the
        // player's race.
        setRaceBackground(AppWorldMemory.empire.getRace().race);

        Bundle bundle1 = intent.getBundleExtra(AppLayoutMemory.basePackageName + ".Bundle");
        // Holds ACTION_AUTO_SAVE, ACTION_SAVE_TURN_1 or ACTION_SAVE; any other value writes the
        // file but does not set the AI thread running.
        final String action = bundle1.getString("action");
        final String name = bundle1.getString("name");

        final ProgressDialog dialog = ProgressDialog.show(this, "", "Saving game. Please wait!", true, false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        Runnable runnable = new Runnable() {
            public void run() {
                if (AppWorldMemory.aiThread.getRun()) {
                    // Unlike turn processing, a save asks the AI thread to stop before waiting, so
                    // the file is written from a world the AI is not changing.
                    AppWorldMemory.aiThread.setStop(true);
                    AppWorldMemory.aiThread.setPriority(Thread.MAX_PRIORITY);
                    Log.d(TAG, "Waiting for AI to stop running");

                    // wait for the AI thread to stop running
                    synchronized (this) {
                        // Same 500 ms polling loop as in actionProcessTurn, on the Runnable's
                        // monitor.
                        while (AppWorldMemory.aiThread.getRun()) {
                            try {
                                wait(500);
                            } catch (InterruptedException ex) {
                            }
                        }
                    }

                    AppWorldMemory.aiThread.setPriority(Thread.MIN_PRIORITY);
                }

                Log.d(TAG, "Saving game");

                // set start date
                Date startDate = new Date();

                // Writes to the file name taken from the bundle; for autosaves this is
                // FileMethods.getAutoSaveName().
                FileMethods.saveGame(getBaseContext(), name);

                Date endDate = new Date();

                Log.d(TAG, "Completed saving game");

                long diff = endDate.getTime() - startDate.getTime();

                Log.d(TAG, String.format("Processing time: %.3f seconds", ((double) diff / 1000)));

                // force thread to be put to sleep to display progress dialog
                long diff2 = (endDate.getTime() - startDate.getTime());
                // diff2 equals diff, both measuring only the file write; a 200 ms save with
                // delayLoad at 500 sleeps 300 ms.
                if (diff2 < delayLoad) {
                    Log.d(TAG, String.format("Thread is now put to sleep: %.3f seconds", (double) (delayLoad - diff2) / 1000));
                    try {
                        Thread.sleep(delayLoad - diff2);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }

                // Every save restarts the AI thread, so the AI empires that the stop above left
                // without orders get them before the turn ends. The turn-1 path also opens the
                // map, because game creation handed over to this save instead of opening it.
                if (action.equals(ACTION_AUTO_SAVE)) {
                    AppWorldMemory.aiThread.setRun(true);
                } else if (action.equals(ACTION_SAVE_TURN_1)) {
                    AppWorldMemory.aiThread.setRun(true);

                    // start map activity
                    Intent intent1 = new Intent();
                    intent1.setClassName(AppLayoutMemory.buildPackageName, AppLayoutMemory.basePackageName + ".app.activities.MapActivity");
                    startActivity(intent1);
                } else if (action.equals(ACTION_SAVE)) {
                    AppWorldMemory.aiThread.setRun(true);
                }

                // Dismissed after the map has been started on the turn-1 path, so the dialog stays
                // up until then.
                dialog.dismiss();

                finish();
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Drops obsolete company types from the player empire's list, but keeps a type while any army
     * holds a company of it or any settlement queue is recruiting it. A company matches when both
     * race and type are equal. Other empires' lists are left untouched.
     */
    private void removeObsoleteCompanyTypes() {
        List<CompanyData> obsoleteTypes = new ArrayList<>();

        for (CompanyData companyData : AppWorldMemory.empire.getMemory().getCompanyData()) {
            // engineers, militia, scouts and settlers are never removed
            if (companyData.obsolete && !companyData.type.equals("Engineer") && !companyData.type.equals("Militia") && !companyData.type.equals("Scout") && !companyData.type.equals("Settler")) {
                // Starts as removable and is cleared by the first match in an army or a queue.
                boolean removeType = true;

                // check armies
                out:
                for (Army army : AppWorldMemory.empire.getArmies()) {
                    // The labelled break leaves both loops at the first matching company, because
                    // one match is enough to keep the type.
                    for (Company company : army.getCompanies()) {
                        // Race and type must both match, so the same type name of another race
                        // does not keep this entry.
                        if (company.getData().race == companyData.race && company.getData().type.equals(companyData.type)) {
                            // found a company with same race and name, don't remove this from list
                            removeType = false;
                            break out;
                        }
                    }
                }

                // Settlement queues are searched only if no army has the type.
                if (removeType) {
                    // check empire settlements
                    out:
                    for (Settlement settlement : AppWorldMemory.empire.getSettlements()) {
                        // Settlements without a company queue are skipped before their queue is
                        // read.
                        if (settlement.hasCompanyQueue()) {
                            for (ProductionItem company : settlement.getCompanyQueue()) {
                                if (company.getRace() == companyData.race && company.getType().equals(companyData.type)) {
                                    // settlement is recruiting this type, don't remove obsolete type
                                    removeType = false;
                                    break out;
                                }
                            }
                        }
                    }
                }
                if (removeType) {
                    // add obsolete type to list
                    Log.d(TAG, "Removing obsolete company type " + companyData.type);
                    // Collected here and removed after the loop.
                    obsoleteTypes.add(companyData);
                }
            }
        }
        if (!obsoleteTypes.isEmpty()) {
            // remove all obsolete company types after iterating, so the list isn't modified during iteration
            AppWorldMemory.empire.getMemory().getCompanyData().removeAll(obsoleteTypes);
        }
    }

    /**
     * Races 3 and 6 get bg_surface; every other race value gets bg_netherworld.
     */
    private void setRaceBackground(int race) {
        int drawable = R.drawable.bg_netherworld;
        if (race == 6 || race == 3) {
            drawable = R.drawable.bg_surface;
        }
        ((ImageView) findViewById(R.id.image1)).setImageResource(drawable);
    }

    /**
     * Sets one of the thirteen numbered process images at random on the activity's image view.
     */
    private void setRandomBackground() {
        // random get number from 1 to BACKGROUND_COUNT
        Random rnd = new Random();
        // nextInt(13) returns 0 to 12, so num runs from 1 to 13 and every value hits a branch.
        int num = rnd.nextInt(BACKGROUND_COUNT) + 1;

        // Stays -1 only if num falls outside the branches, which happens if BACKGROUND_COUNT is
        // raised without adding a branch.
        int drawable = -1;

        if (num == 1) {
            drawable = R.drawable.bg_process_1;
        } else if (num == 2) {
            drawable = R.drawable.bg_process_2;
        } else if (num == 3) {
            drawable = R.drawable.bg_process_3;
        } else if (num == 4) {
            drawable = R.drawable.bg_process_4;
        } else if (num == 5) {
            drawable = R.drawable.bg_process_5;
        } else if (num == 6) {
            drawable = R.drawable.bg_process_6;
        } else if (num == 7) {
            drawable = R.drawable.bg_process_7;
        } else if (num == 8) {
            drawable = R.drawable.bg_process_8;
        } else if (num == 9) {
            drawable = R.drawable.bg_process_9;
        } else if (num == 10) {
            drawable = R.drawable.bg_process_10;
        } else if (num == 11) {
            drawable = R.drawable.bg_process_11;
        } else if (num == 12) {
            drawable = R.drawable.bg_process_12;
        } else if (num == 13) {
            drawable = R.drawable.bg_process_13;
        }

        ((ImageView) findViewById(R.id.image1)).setImageResource(drawable);
    }

    /**
     * Appends this turn's events to each empire's history: completed techs with a known code,
     * settlements conquered or lost, first sightings of empires and newly founded settlements.
     * Each entry is stamped with the world's current turn, and processWorld must already have
     * filled the reports.
     */
    private void updateHistory() {
        for (Empire empire : AppWorldMemory.world.getEmpires()) {
            // Declared per empire and reset for each tech code below.
            int tech = -1;
            List<History> historyList = empire.getMemory().getHistory();
            TurnReport report = empire.getReport();

            // check for completed tech
            if (report != null) {
                // The tech list may be null or empty; both add nothing.
                List<String> completedTechs = report.getEmpireUpdate().getCompletedTechs();
                if (completedTechs != null && !completedTechs.isEmpty()) {
                    for (String completedTech : completedTechs) {
                        // Reset before each code, so an unknown code is not recorded with the
                        // previous code's value.
                        tech = -1;
                        if (completedTech.equals("CC01")) {
                            tech = 8;
                        } else if (completedTech.equals("CC04")) {
                            tech = 10;
                        } else if (completedTech.equals("SB01")) {
                            tech = 12;
                        } else if (completedTech.equals("RI01")) {
                            tech = 9;
                        } else if (completedTech.equals("SB04")) {
                            tech = 13;
                        }

                        // Only the five listed codes produce an entry; all other completed techs
                        // are ignored.
                        if (tech != -1) {
                            historyList.add(new History(AppWorldMemory.world.getTurn(), tech, null, null));
                        }
                    }
                }
            }

            // The process report is read once per empire, and each report type adds at most one
            // entry per matching item.
            for (Report r : empire.getReport().getProcessReport()) {
                // check for conquered or lost settlements
                if (r instanceof ReportConquest && !((ReportConquest) r).getEliminated()) {
                    // Conquest reports that mark an empire as eliminated are excluded by the
                    // condition above; the rest name the settlement as its lower-case type
                    // followed by its name.
                    ReportConquest conquest = (ReportConquest) r;
                    MemorySettlement settlement = conquest.getSettlement();
                    String settlementName = String.format("%s %s", settlement.getType().toLowerCase(), settlement.getName());

                    // If this empire was the old owner, the settlement was lost and the new owner
                    // is named; otherwise this empire took it and the old owner is named.
                    if (conquest.getOldOwnerId() == empire.getId()) {
                        // settlement was lost, add event to history
                        MemoryEmpire other = MemoryMethods.getMemoryEmpire(empire.getMemory().getMemoryEmpires(), conquest.getNewOwnerId());
                        historyList.add(new History(AppWorldMemory.world.getTurn(), 7, settlementName, other.getName()));
                    } else {
                        // settlement was conquered by this empire, add event to history
                        MemoryEmpire other = MemoryMethods.getMemoryEmpire(empire.getMemory().getMemoryEmpires(), conquest.getOldOwnerId());
                        historyList.add(new History(AppWorldMemory.world.getTurn(), 5, settlementName, other.getName()));
                    }
                } else if (r instanceof ReportMove && ((ReportMove) r).hasSightings()) {
                    // check for first contact with other empires
                    ReportMove reportMove = (ReportMove) r;

                    // check for sightings
                    for (ReportSighting reportSighting : reportMove.getSightings()) {
                        // check for sighted empires
                        if (reportSighting.getSightType().equals("Empire")) {
                            // Each "Empire" sighting inside a move adds an entry, so two sightings
                            // of the same empire in one turn add two entries.
                            MemoryEmpire other = MemoryMethods.getMemoryEmpire(empire.getMemory().getMemoryEmpires(), reportSighting.getEmpireId());
                            historyList.add(new History(AppWorldMemory.world.getTurn(), 14, other.getName(), null));
                        }
                    }
                } else if (r instanceof ReportSettle && ((ReportSettle) r).getNewSettlement()) {
                    ReportSettle reportSettle = (ReportSettle) r;
                    // The settlement is looked up in this turn's report by unique id; a missing
                    // one is logged and skipped instead of adding an entry.
                    MemorySettlement settlement = ReportMethods.getSettlement(report, reportSettle.getUniqueId());
                    if (settlement == null) {
                        Log.w(TAG, "Prevented rare unknown crash in method updateHistory");
                    } else {
                        // new settlement
                        historyList.add(new History(AppWorldMemory.world.getTurn(), 6, settlement.getType().toLowerCase(), settlement.getName()));
                    }
                } else if (r instanceof ReportSighting) {
                    // Standalone sighting reports are handled like the sightings inside move
                    // reports.
                    ReportSighting reportSighting = (ReportSighting) r;

                    // check for sighted empires
                    if (reportSighting.getSightType().equals("Empire")) {
                        MemoryEmpire other = MemoryMethods.getMemoryEmpire(empire.getMemory().getMemoryEmpires(), reportSighting.getEmpireId());
                        historyList.add(new History(AppWorldMemory.world.getTurn(), 14, other.getName(), null));
                    }
                }
            }
        }
    }

    /**
     * Files each empire's messages for this turn into its archive, keyed by the other party's
     * empire id, with the newest message first.
     */
    private void updateMessageArchive() {
        for (Empire empire : AppWorldMemory.world.getEmpires()) {
            if (empire.getReport().hasMessages()) {
                Map<Integer, List<Message>> messageArchive = empire.getMemory().getMessageArchive();

                for (Message message : empire.getReport().getMessages()) {
                    // Messages this empire sent are filed under the recipient. If empire 3 sends
                    // to empire 5, the message goes into empire 3's archive under key 5, just like
                    // a message received from 5.
                    int fromId = message.getFromId();
                    if (fromId == empire.getId()) {
                        fromId = message.getToId();
                    }

                    // A list is created the first time a party appears, so the add below never
                    // hits a missing key.
                    if (!messageArchive.containsKey(fromId)) {
                        messageArchive.put(fromId, new ArrayList<Message>());
                    }

                    // add message to archive
                    messageArchive.get(fromId).add(0, message);
                }
            }
        }
    }

    /**
     * For the player's settlements only, refreshes obsolete buildings where auto-build is on, the
     * building queue is empty and the settlement is not an outpost.
     */
    private void updateBuildingProjects() {
        // update obsolete buildings (player empire only)
        Log.d(TAG, "Updating automated settlement obsolete buildings");
        for (Settlement settlement : AppWorldMemory.empire.getSettlements()) {
            // Settlements that still have queued buildings are skipped, so queued work is left as
            // it is.
            if (!SettlementMethods.isOutpost(settlement) && settlement.getAutoBuild() && settlement.getBuildingQueue().size() == 0) {
                GeneralMethods.updateObsoleteBuildings(settlement);
            }
        }
    }

    /**
     * For the player's settlements only, starts sector improvements where auto-improve is on, no
     * terrain project is running and the settlement is not an outpost.
     */
    private void updateTerrainProjects() {
        // update terrain projects (player empire only)
        Log.d(TAG, "Updating automated settlement terrain projects");
        for (Settlement settlement : AppWorldMemory.empire.getSettlements()) {
            // A settlement with a running terrain project is skipped, so at most one project is
            // active at a time.
            if (!SettlementMethods.isOutpost(settlement) && settlement.getAutoImprove() && !settlement.hasTerrainProject()) {
                GeneralMethods.updateImproveSector(settlement);
            }
        }
    }

    /**
     * Left empty, so the back button does nothing while this screen is shown; together with the
     * non-cancellable dialog, the user cannot leave before the worker finishes.
     */
    public void onBackPressed() {
        // do not call super.onBackPressed (we don't want this button to work)
    }
}
