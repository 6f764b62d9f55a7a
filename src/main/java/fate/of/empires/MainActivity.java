/*
 * Serves as the launch screen, a set of process-wide static holders and a background AI worker.
 * onCreate sets up settings, fonts and package names through AppLayoutMemory.initialize, loads
 * game data and graphics, starts the AI thread if none is alive, restores Google sign-in and wires
 * the menu buttons. onClick routes each tap by view id, either to a dialog or to another activity.
 * AppLayoutMemory and AppWorldMemory keep state in static fields that outlive this activity and
 * are read by other screens. AiThread checks its flags once a second and runs AI updates for the
 * world in AppWorldMemory.
 */
package fate.of.empires;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import fate.of.empires.app.activities.ProgressActivity;
import fate.of.empires.app.dialogs.CreditsDialog;
import fate.of.empires.app.dialogs.GameMenuDialog;
import fate.of.empires.app.dialogs.ListDialog;
import fate.of.empires.app.dialogs.TextDialog;
import fate.of.empires.app.methods.FileMethods;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.empires.app.methods.ImageMethods;
import fate.of.empires.app.methods.MapViewMethods;
import fate.of.empires.app.methods.TextMethods;
import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.Simulation;
import fate.of.nation.game.app.AppData;
import fate.of.nation.game.app.ImageInfo;
import fate.of.nation.game.app.SaveGameData;
import fate.of.nation.game.app.Settings;
import fate.of.nation.game.world.Data;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemoryLocation;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is its own click listener, so the layout and every button share the single onClick
 * dispatcher keyed by view id.
 */
public class MainActivity extends Activity implements View.OnClickListener {
  private static final String TAG = "MainActivity";

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // The theme is set before super.onCreate so it is in place before any view is inflated.
    setTheme(R.style.theme);
    super.onCreate(savedInstanceState);

    // log information about the game version
    try {
      // The version is looked up only for the log line, so a failed lookup is swallowed and
      // startup continues.
      PackageInfo pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
      Log.d(TAG, String.format("Starting Rising Empires 2 version %s (build %d)", pi.versionName, pi.versionCode));
    } catch (NameNotFoundException e) {
      // unable to find versionCode
    }

    setContentView(R.layout.activity_main);

    // initialize Google AdMob
    MobileAds.initialize(this, new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus status) {
      }
    });

    // initialize game options
    if (getResources().getBoolean(R.bool.portrait_only)) {
      // The lock depends on a boolean resource, so resource qualifiers decide whether it applies.
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // initialize static variables
    MainActivity.AppLayoutMemory.initialize(this);

    // initialize data file
    FileMethods.loadGameData(this);
    // This runs after loadGameData, which keeps the base data load first.
    FileMethods.loadCustomDataFiles(this);

    // prepare all graphics
    Resources resources = getResources();
    ImageMethods.prepareGraphics(resources);
    // Preloading depends on a saved option, while the map graphics below are loaded either way.
    if (GeneralMethods.isOptionTrue(AppData.OPTION_PRELOAD_GRAPHICS)) {
      ImageMethods.preloadGraphics(resources);
    }
    ImageMethods.loadMapGraphics(resources);

    // start AI thread
    if (MainActivity.AppWorldMemory.aiThread == null || !MainActivity.AppWorldMemory.aiThread.isAlive()) {
      // The thread is kept in a static field so it outlives this activity. A new one is made only
      // when none exists or the old one has ended, so recreating the activity does not start a
      // second loop.
      MainActivity.AppWorldMemory.aiThread = new AiThread();
      // As a daemon it does not keep the process alive by itself.
      MainActivity.AppWorldMemory.aiThread.setDaemon(true);
      // Minimum priority lets AI work give way to the UI thread.
      MainActivity.AppWorldMemory.aiThread.setPriority(Thread.MIN_PRIORITY);
      MainActivity.AppWorldMemory.aiThread.start();
    }

    // initialize Google accounts
    MainActivity.AppWorldMemory.sic = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
    // This is null when no earlier sign-in is stored, and in that case no leaderboard client is
    // created.
    MainActivity.AppWorldMemory.account = GoogleSignIn.getLastSignedInAccount(this);
    if (MainActivity.AppWorldMemory.account != null) {
      MainActivity.AppWorldMemory.leaderboard = Games.getLeaderboardsClient(this, MainActivity.AppWorldMemory.account);
    }

    // initialize screen
    findViewById(R.id.layout1).setOnClickListener(this);
    // The second layout appears after one second, or sooner if the first layout is tapped (see
    // onClick).
    findViewById(R.id.layout2).postDelayed(new Runnable() {
      public void run() {
        findViewById(R.id.layout2).setVisibility(View.VISIBLE);
      }
    }, 1000);

    ((TextView) findViewById(R.id.text1)).setText(getString(R.string.copyright));
    ((TextView) findViewById(R.id.text2)).setText(TextMethods.getVersionText(this));

    ((TextView) findViewById(R.id.btnExit)).setTypeface(AppLayoutMemory.textFont);
    findViewById(R.id.btnExit).setOnClickListener(this);
    ((TextView) findViewById(R.id.btnOpenContact)).setTypeface(AppLayoutMemory.textFont);
    findViewById(R.id.btnOpenContact).setOnClickListener(this);
    ((TextView) findViewById(R.id.btnOpenCreateGame)).setTypeface(AppLayoutMemory.textFont);
    findViewById(R.id.btnOpenCreateGame).setOnClickListener(this);
    ((TextView) findViewById(R.id.btnOpenSignIn)).setTypeface(AppLayoutMemory.textFont);
    // The one button toggles, so its label follows whether an account was restored.
    if (MainActivity.AppWorldMemory.account != null) {
      ((TextView) findViewById(R.id.btnOpenSignIn)).setText(getString(R.string.aMain_btnOpenSignOut));
    } else {
      ((TextView) findViewById(R.id.btnOpenSignIn)).setText(getString(R.string.aMain_btnOpenSignIn));
    }
    findViewById(R.id.btnOpenSignIn).setOnClickListener(this);
    ((TextView) findViewById(R.id.btnOpenLoadGame)).setTypeface(AppLayoutMemory.textFont);
    findViewById(R.id.btnOpenLoadGame).setOnClickListener(this);
    ((TextView) findViewById(R.id.btnOpenMap)).setTypeface(AppLayoutMemory.textFont);
    findViewById(R.id.btnOpenMap).setOnClickListener(this);
    ((TextView) findViewById(R.id.btnOpenOptions)).setTypeface(AppLayoutMemory.textFont);
    findViewById(R.id.btnOpenOptions).setOnClickListener(this);
  }


  @Override
  public void onClick(View button) {
    // Each branch compares the tapped view's id, and the first match wins.
    if (button.getId() == R.id.layout1) {
      findViewById(R.id.layout2).setVisibility(View.VISIBLE);

    } else if (button.getId() == R.id.btnExit) {
      Log.d(TAG, "Quitting Rising Empires 2");
      finish();

    } else if (button.getId() == R.id.btnOpenContact) {
      Intent intent = new Intent();
      // Activities are addressed by class-name strings. If basePackageName were a.b, the target
      // would be a.b.app.activities.RulebookActivity inside the package named by buildPackageName.
      intent.setClassName(AppLayoutMemory.buildPackageName, String.format("%s.app.activities.RulebookActivity", AppLayoutMemory.basePackageName));
      startActivity(intent);

    } else if (button.getId() == R.id.btnOpenCreateGame) {
      Intent intent = new Intent();
      intent.setClassName(AppLayoutMemory.buildPackageName, String.format("%s.app.activities.CreateGameActivity", AppLayoutMemory.basePackageName));
      startActivity(intent);

    } else if (button.getId() == R.id.btnOpenCredits) {
      CreditsDialog creditsDialog = new CreditsDialog(this);
      creditsDialog.show();
      creditsDialog.setCanceledOnTouchOutside(true);

    } else if (button.getId() == R.id.btnOpenLoadGame) {
      List<Object> saveGames = new ArrayList<>();
      // When saving externally is on but write permission is not granted, an error dialog replaces
      // the save list.
      if (GeneralMethods.isOptionTrue(AppData.OPTION_SAVE_EXTERNALLY) && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        TextDialog textDialog = new TextDialog(this, R.string.dText_error_headerError, R.string.dText_error_textLoadExternallyTrueNoPermission, 1651, true);
        textDialog.show();
        textDialog.setCanceledOnTouchOutside(true);
      } else {
        // The list dialog gets every save-game info that FileMethods returns, wrapped as plain
        // objects.
        saveGames.addAll(FileMethods.getAllSaveGameInfo(this));
        ListDialog listDialog = new ListDialog(this, ListDialog.TYPE_LOAD_SAVEGAME, saveGames);
        listDialog.show();
        listDialog.setCanceledOnTouchOutside(true);
      }

    } else if (button.getId() == R.id.btnOpenMap) {
      SaveGameData saveGameInfo = AppLayoutMemory.settings.getCurrentSaveGameInfo();
      // Loading starts only when no world is in memory, a current save exists and its "<name>.sav"
      // file is present. In every other case, including a world already loaded, control goes to
      // the create-game branch below.
      if (MainActivity.AppWorldMemory.world == null && saveGameInfo != null && FileMethods.existsFile(getBaseContext(), String.format("%s.sav", saveGameInfo.getSaveGameName()), true)) {
        // A save whose version code is below 1 is refused with an error dialog.
        if (saveGameInfo.getVersionCode() < 1) {
          new TextDialog(this, R.string.dText_error_headerError, R.string.dText_error_textLoadSave, 1651, true).show();
        } else {
          Bundle bundle = new Bundle();
          bundle.putString("fileName", saveGameInfo.getSaveGameName());
          bundle.putInt("race", saveGameInfo.getRace());

          Intent intent = new Intent();
          // The bundle is nested under the key basePackageName plus ".Bundle", so the receiving
          // activity must read that same key.
          intent.putExtra(String.format("%s.Bundle", AppLayoutMemory.basePackageName), bundle);
          intent.setAction(ProgressActivity.ACTION_LOAD_GAME);
          intent.setClassName(AppLayoutMemory.buildPackageName, String.format("%s.app.activities.ProgressActivity", AppLayoutMemory.basePackageName));
          startActivity(intent);
        }
      } else {
        // Calling onClick with the create-game button behaves exactly like tapping that button.
        onClick(findViewById(R.id.btnOpenCreateGame));
      }

    } else if (button.getId() == R.id.btnOpenOptions) {
      GameMenuDialog gameMenuDialog = new GameMenuDialog(this);
      gameMenuDialog.show();
      gameMenuDialog.setCanceledOnTouchOutside(true);

    } else if (button.getId() == R.id.btnOpenSignIn) {
      // The stored account decides whether this button signs in or out.
      if (MainActivity.AppWorldMemory.account == null) {
        signIn();
      } else {
        signOut();
      }
    }
  }


  @Override
  public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
    // The menu key opens the game menu and consumes the event. All other keys get default
    // handling.
    if (keyCode == KeyEvent.KEYCODE_MENU) {
      GameMenuDialog gameMenuDialog = new GameMenuDialog(this);
      gameMenuDialog.show();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }


  @Override
  protected void onResume() {
    super.onResume();

    // The flag is shown once and then cleared, so the same error does not come back on the next
    // resume.
    if (AppLayoutMemory.errorLoading) {
      new TextDialog(this, R.string.dText_error_headerError, R.string.dText_error_textLoad, 1651, true).show();
      AppLayoutMemory.errorLoading = false;
    }
  }


  private void signIn() {
    // Request code 1 is the value onActivityResult checks for.
    startActivityForResult(MainActivity.AppWorldMemory.sic.getSignInIntent(), 1);
  }


  private void signOut() {
    // A fresh client with the same options is used here. Local state is cleared right away without
    // waiting for the task, so the UI changes at once.
    GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut().addOnCompleteListener(this,
            new OnCompleteListener<Void>() {
              @Override
              public void onComplete(@NonNull Task<Void> task) {
              }
            });
    MainActivity.AppWorldMemory.account = null;
    MainActivity.AppWorldMemory.leaderboard = null;
    ((TextView) findViewById(R.id.btnOpenSignIn)).setText(getString(R.string.aMain_btnOpenSignIn));
  }


  @Override
  public void onActivityResult(int request, int result, Intent data) {
    super.onActivityResult(request, result, data);

    // Only request code 1 is handled. Any other result is left to the superclass.
    if (request == 1) {
      handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
    }
  }


  private void handleSignInResult(@NonNull Task<GoogleSignInAccount> completedTask) {
    try {
      // getResult throws ApiException when sign-in failed, which sends control to the catch block.
      GoogleSignInAccount account = completedTask.getResult(ApiException.class);
      MainActivity.AppWorldMemory.account = account;
      if (MainActivity.AppWorldMemory.account != null) {
        ((TextView) findViewById(R.id.btnOpenSignIn)).setText(getString(R.string.aMain_btnOpenSignOut));
        MainActivity.AppWorldMemory.leaderboard = Games.getLeaderboardsClient(this, MainActivity.AppWorldMemory.account);
      }
    } catch (ApiException e) {
      // On failure the account field is left as it was, and only the label is reset to sign-in.
      Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
      ((TextView) findViewById(R.id.btnOpenSignIn)).setText(getString(R.string.aMain_btnOpenSignIn));
    }
  }


  // the back button is ignored on the main screen
  @Override
  public void onBackPressed() {
  }


  /**
   * Static layout and app-wide state, filled by initialize and shared by every screen.
   */
  public static class AppLayoutMemory {
    public static final int MIN_HEAP_SIZE_ZOOM = 32;
    /**
     * The UK locale is the default until other code changes it.
     */
    public static Locale locale = Locale.UK;
    public static boolean errorLoading;
    // Fonts
    public static Typeface headerFont;
    public static Typeface textFont;
    // The build and base package names as Strings
    public static String buildPackageName;
    public static String basePackageName;
    // Information about the phone
    public static int heapSize;
    // Settings
    public static int minHeapZoom;
    public static int statusBarHeight;
    // Graphics
    public static SparseArray<ImageInfo> graphics;
    public static SparseArray<Bitmap> mapGraphics;
    // Advertisements
    public static InterstitialAd mInterstitialAd;
    public static int interstitialFrequence = 20;
    public static int interstitialFrequenceObserve = 50;
    // Settings data
    public static Settings settings;
    public static int[] zoomLevels;


    /**
     * Package names, heap size, settings, fonts and zoom levels are set in that order. onCreate
     * calls this before anything that reads these fields.
     */
    public static void initialize(Context context) {
      basePackageName = context.getString(R.string.base_package_name);
      buildPackageName = context.getString(R.string.build_package_name);

      // maxMemory is in bytes, so dividing by 1048576 gives megabytes; for example, 268435456
      // bytes gives 256.
      heapSize = (int) (Runtime.getRuntime().maxMemory() / 1048576);
      Log.d(TAG, String.format("Maximum heap size: %d MB", heapSize));

      if (FileMethods.existsFile(context, "settings.dat", false)) {
        FileMethods.loadSettings(context);
      }

      // If there was no file, or loading left settings null, default settings are created and
      // saved right away.
      if (settings == null) {
        Log.d(TAG, "Creating settings.dat");
        settings = new Settings();
        FileMethods.saveSettings(context);
      }

      // If the package lookup fails this stays 0, so the upgrade check below only fires for a
      // stored code below 0.
      int versionCode = 0;

      try {
        PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        versionCode = pi.versionCode;
      } catch (NameNotFoundException e) {
        // unable to find versionCode
      }

      // A stored code older than the installed one, such as 235 against 236, triggers the update
      // and a new save.
      if (settings.getVersionCode() < versionCode) {
        Log.d(TAG, "Updating settings.dat with any new options");
        GeneralMethods.updateSettingsFile();
        FileMethods.saveSettings(context);
      }

      Resources resources = context.getResources();
      // Both fonts are loaded from the same asset.
      headerFont = Typeface.createFromAsset(resources.getAssets(), "AvQest.ttf");
      textFont = Typeface.createFromAsset(resources.getAssets(), "AvQest.ttf");

      zoomLevels = resources.getIntArray(R.array.zoomLevelSizes);
    }
  }


  /**
   * Static game state: the sign-in objects, the loaded world and simulation, the player empire and
   * the map panel indices.
   */
  public static class AppWorldMemory {
    public static int idLeader;
    public static GoogleSignInClient sic;
    public static GoogleSignInAccount account;
    public static LeaderboardsClient leaderboard;
    // Game data
    public static Data data;
    // Game Data for current game
    public static boolean customData;
    public static AiThread aiThread;
    public static World world;
    public static Simulation simulation;
    public static boolean observeMode;
    public static Empire empire;
    public static int autosaveCounter;
    // graphics data
    public static SparseArray<SparseArray<Bitmap>> empireGraphics;
    // memory data
    public static SparseArray<Map<Sector, MemoryLocation>> maps;
    // indices for map panels
    public static Sector centerSector;
    public static int indexSettlement;
    public static int indexFleet;
    public static int indexArmy;


    /**
     * Clears per-game state while keeping the data, sign-in objects and AI thread.
     */
    public static void reset() {
      // reset all variables that needs to be rebuild for a new game
      world = null;
      empire = null;
      centerSector = null;
      simulation = null;
      indexSettlement = 0;
      indexFleet = 0;
      indexArmy = 0;
      observeMode = false;
      customData = false;
      // Empire graphics are cleared only when some exist.
      if (empireGraphics != null && empireGraphics.size() > 0) {
        ImageMethods.clearEmpireGraphics();
      }
      resetAutosaveCounter();
    }


    public static void resetAutosaveCounter() {
      // Each reset puts the counter back to 5.
      autosaveCounter = 5;
    }


    /**
     * With a simulation present, the world is taken from it. Otherwise world must already be set,
     * since it is wrapped in a new simulation whose empty name makes isSimulation false.
     */
    public static void initialize(Context context) {
      if (simulation != null) {
        world = simulation.getWorld();
      } else {
        simulation = new Simulation("", false, world);
      }

      ImageMethods.createEmpireGraphics(context);

      TextMethods.logMemoryUsageGraphics();

      initializePlayer();
    }


    public static void initializePlayer() {
      // This needs world to be non-null. An empire without orders gets an empty map so later code
      // never finds null.
      empire = world.getPlayerEmpire();
      if (empire.getOrders() == null) {
        empire.setOrders(new HashMap<>());
      }

      // set the central sector: the capital, otherwise the first settlement that is not an outpost
      for (Settlement settlement : empire.getSettlements()) {
        // A settlement of type 4 wins and ends the loop. For example, with outpost A, town B and
        // type-4 C, B is taken first and then replaced by C. centerSector is not cleared here, so
        // a value left over is kept unless a type-4 settlement exists; reset clears it.
        if (settlement.getTypeInt() == 4) {
          centerSector = settlement.getSector();
          break;
        } else if (centerSector == null && !SettlementMethods.isOutpost(settlement)) {
          centerSector = settlement.getSector();
        }
      }

      // An empire with no suitable settlement is centred on sector (0, 0).
      if (centerSector == null) {
        centerSector = new Sector(0, 0);
      }

      // updatePlayer takes one away again when autosave is on, so the net change is zero then, and
      // +1 when autosave is off.
      autosaveCounter += 1;
      updatePlayer();
    }


    public static boolean isSimulation() {
      // Only a simulation with a non-empty world name counts, so the one made by initialize with
      // "" does not.
      return simulation != null && !simulation.getWorldName().equals("");
    }


    // Method to prepare an update to the player
    public static void updatePlayer() {
      // get the maps the empire has
      MapViewMethods.prepareMaps();
      // The counter only counts down while the autosave option is on.
      if (GeneralMethods.isOptionTrue(AppData.OPTION_AUTOSAVE)) {
        autosaveCounter -= 1;
      }
    }
  }


  /**
   * A polling worker. setRun(true) asks for a pass over every AI empire, and setStop(true) ends a
   * pass early.
   */
  public static class AiThread extends Thread {
    private final static String TAG = "AiThread";
    private volatile boolean run;
    private volatile boolean stop;
    /**
     * Counts run requests. It is read and written only while holding this thread's lock.
     */
    private int runRequests;


    @Override
    public void run() {
      while (true) {
        if (run) {
          int requests;
          synchronized (this) {
            // The request count is copied before the pass so that requests made during it can be
            // detected at the end.
            requests = runRequests;
          }
          Log.d(TAG, "Started running AI.");
          // store the start time
          Date startTime = new Date();
          // loop over all the AI empires and update them
          for (AI ai : AppWorldMemory.world.getAiEmpires()) {
            // stop is checked before each empire, so a pause takes effect between empires, not
            // inside an update.
            if (stop) {
              break;
            }
            Empire empire = ai.getEmpire();
            // Inactive empires and those whose orders are already complete are skipped.
            if (empire.isActive() && !ai.getOrdersComplete()) {
              ai.update(AppWorldMemory.world, AppWorldMemory.data);
              Log.d(TAG, String.format("Completed AI for empire %s (%d).", empire.getName(), empire.getId()));
            }
          }
          // store the end time
          Date endTime = new Date();
          if (stop) {
            Log.d(TAG, "Paused running AI");
          } else {
            Log.d(TAG, "Completed running AI");
          }
          Log.d(TAG, String.format("Processing time: %.3f seconds", (endTime.getTime() - startTime.getTime()) / 1000.0));
          // stop is always cleared, but run is cleared only if no setRun(true) came in during the
          // pass. For example, with a snapshot of 3 and a new request making it 4, run stays true
          // and another pass follows on the next poll.
          synchronized (this) {
            stop = false;
            if (requests == runRequests) {
              run = false;
            }
          }
        }

        try {
          // The loop checks the flags once a second, and interrupts are ignored.
          this.sleep(1000);
        } catch (InterruptedException e) {
        }
      }
    }


    public boolean getRun() {
      return run;
    }


    public boolean getStop() {
      return stop;
    }


    /**
     * This holds the same lock as the end-of-pass check, so a request cannot be lost between
     * reading the count and clearing run. setRun(false) clears run without counting.
     */
    public synchronized void setRun(boolean run) {
      if (run) {
        runRequests++;
      }
      this.run = run;
    }


    /**
     * stop is volatile, so the running pass sees it at its next per-empire check.
     */
    public void setStop(boolean stop) {
      this.stop = stop;
    }
  }
}
