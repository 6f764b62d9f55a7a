package fate.of.empires;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;

import fate.of.empires.app.activities.CreateGameActivity;
import fate.of.empires.app.activities.MapActivity;
import fate.of.empires.app.activities.ProgressActivity;
import fate.of.empires.app.dialogs.ContinueDialog;
import fate.of.nation.game.app.MapView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as a player does: from the main screen through the screens it opens. */
public final class Game {

  /** The map screen on show, to bring it back after a turn. */
  private static ActivityController<MapActivity> map;

  private Game() {
  }

  /** Launches the app (H1). */
  public static MainActivity start() {
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  /** Opens the screen that an intent names, as the system would (H2). */
  public static <T extends Activity> T open(Class<T> type, Intent intent) {
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  /** Runs the main looper until the condition holds, while worker threads go on (H4). */
  public static void await(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 120_000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The next screen an activity starts, waiting for one started by its worker thread. */
  public static Intent next(Activity activity) {
    Intent[] intent = new Intent[1];
    await(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
    return intent[0];
  }

  /** Opens the map screen and does the host's part for its surface (H5). */
  public static MapActivity showMap(Intent intent) {
    map = Robolectric.buildActivity(MapActivity.class, intent).setup();
    return showSurface(map.get());
  }

  private static MapActivity showSurface(MapActivity activity) {
    MapView mapView = activity.findViewById(R.id.layoutMap);
    SurfaceHolder holder = mapView.getHolder();
    mapView.surfaceCreated(holder);
    mapView.surfaceChanged(holder, 0, 480, 800);
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  /**
   * Map ▸ End turn (confirmed when option 6 asks): the progress screen processes the turn, and
   * the map comes back to the front with the new turn.
   */
  public static MapActivity endTurn(MapActivity activity) {
    activity.findViewById(R.id.btnEndTurn).performClick();
    Dialog confirm = ShadowDialog.getLatestDialog();
    if (confirm instanceof ContinueDialog && confirm.isShowing()) {
      confirm.findViewById(R.id.btnAccept).performClick();
    }
    map.pause().stop();
    Intent intent = next(activity);
    while (intent != null) {
      ProgressActivity progress = open(ProgressActivity.class, intent);
      await(() -> progress.isFinishing() || shadowOf(progress).peekNextStartedActivity() != null);
      intent = shadowOf(progress).getNextStartedActivity();
    }
    map.restart().start().resume();
    return showSurface(map.get());
  }

  /** Follows the progress screen's intents (world made, turn saved) until it opens the map. */
  public static MapActivity followProgress(Intent intent) {
    while (intent.getComponent().getClassName().endsWith("ProgressActivity")) {
      intent = next(open(ProgressActivity.class, intent));
    }
    return showMap(intent);
  }

  /** Main ▸ New game ▸ the creation screen, as a player opens it. */
  public static CreateGameActivity openCreateGame(MainActivity main) {
    main.findViewById(R.id.btnOpenCreateGame).performClick();
    return open(CreateGameActivity.class, next(main));
  }

  /** Creates a world with the creation screen's settings and arrives on the map. */
  public static MapActivity createWorld(CreateGameActivity createGame) {
    createGame.findViewById(R.id.btnCreateWorld).performClick();
    MapActivity map = followProgress(next(createGame));
    assertNotNull(MainActivity.AppWorldMemory.world);
    return map;
  }

  /** A new game with the default settings, from the main screen to the map. */
  public static MapActivity newGame() {
    return createWorld(openCreateGame(start()));
  }

  /**
   * The host's part when the map leaves the screen for good: its surface is destroyed, so the
   * draw thread ends (Robolectric fires no holder callbacks, H5).
   */
  public static void stopDrawing(MapActivity activity) {
    if (activity != null && activity.mapView != null && activity.mapView.isActiveThreads()) {
      activity.mapView.surfaceDestroyed(activity.mapView.getHolder());
    }
  }
}
