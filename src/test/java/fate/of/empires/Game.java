package fate.of.empires;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Layout;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import fate.of.empires.app.activities.CreateGameActivity;
import fate.of.empires.app.activities.MapActivity;
import fate.of.empires.app.activities.ProgressActivity;
import fate.of.empires.app.dialogs.ContinueDialog;
import fate.of.nation.game.app.MapView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as a player does: from the main screen through the screens it opens. */
public final class Game {

  /** The map screen on show, to bring it back after a turn. */
  private static ActivityController<MapActivity> map;

  /** The main screen of Game.start. */
  private static ActivityController<MainActivity> main;

  private Game() {
  }

  /** Opens the screen that an intent names, as the system would. */
  public static <T extends Activity> T open(Class<T> type, Intent intent) {
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  /** Runs the main looper until the condition holds, while worker threads go on. */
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

  /** Runs the task on a worker thread, so that work that never ends fails instead of hanging. */
  public static <T> T onWorker(Callable<T> task) throws Exception {
    ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
      Thread thread = new Thread(runnable);
      thread.setDaemon(true);
      return thread;
    });
    try {
      return worker.submit(task).get(60, TimeUnit.SECONDS);
    } finally {
      worker.shutdown();
    }
  }

  /** The next screen an activity starts, waiting for one started by its worker thread. */
  public static Intent next(Activity activity) {
    Intent[] intent = new Intent[1];
    await(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
    return intent[0];
  }

  /** Opens the map screen and does the host's part for its surface. */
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

  /** Main ▸ New game ▸ the creation screen, as a player opens it. */
  public static CreateGameActivity openCreateGame(MainActivity main) {
    main.findViewById(R.id.btnOpenCreateGame).performClick();
    return open(CreateGameActivity.class, next(main));
  }

  /** Creates a world with the creation screen's settings and arrives on the map. */
  public static MapActivity createWorld(CreateGameActivity createGame) {
    createGame.findViewById(R.id.btnCreateWorld).performClick();
    MapActivity map = toMap(next(createGame));
    assertNotNull(MainActivity.AppWorldMemory.world);
    return map;
  }

  /** A new game with the default settings, from the main screen to the map. */
  public static MapActivity newGame() {
    return createWorld(openCreateGame(start()));
  }

  /**
   * Launches the app as a new process does: the statics that a new process would not hold
   * are cleared first, after stopping an AI pass that an earlier run left going. The files stay.
   */
  public static MainActivity start() {
    closeMap();
    MainActivity.AiThread ai = MainActivity.AppWorldMemory.aiThread;
    if (ai != null && ai.getRun()) {
      ai.setStop(true);
      await(() -> !ai.getRun());
    }
    MainActivity.AppWorldMemory.reset();
    MainActivity.AppLayoutMemory.settings = null;
    MainActivity.AppLayoutMemory.errorLoading = false;
    MainActivity.AppLayoutMemory.mInterstitialAd = null;
    main = Robolectric.buildActivity(MainActivity.class).setup();
    return main.get();
  }

  /** The main screen of Game.start comes back to the front, as when a screen it opened closes. */
  public static MainActivity resumeMain() {
    main.pause().resume();
    return main.get();
  }

  /**
   * Runs the progress screen on an intent as the system does: an intent that it starts
   * for itself goes to its onNewIntent when the manifest makes it singleTop, else to a new
   * screen. Asserts that every progress screen is closed at the end, and returns the intent of
   * the screen opened last (the map), or null.
   */
  public static Intent progress(Intent intent) {
    ActivityController<ProgressActivity> screen = Robolectric.buildActivity(ProgressActivity.class, intent).setup();
    List<ProgressActivity> screens = new ArrayList<>();
    screens.add(screen.get());
    ActivityInfo info;
    try {
      info = screen.get().getPackageManager().getActivityInfo(intent.getComponent(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      throw new AssertionError(e);
    }
    boolean singleTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
    Intent[] next = new Intent[1];
    while (true) {
      ProgressActivity activity = screen.get();
      await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null || activity.isFinishing());
      if (next[0] == null) {
        next[0] = shadowOf(activity).getNextStartedActivity();
      }
      if (next[0] == null || !next[0].getComponent().getClassName().endsWith("ProgressActivity")) {
        await(activity::isFinishing);
        break;
      }
      if (singleTop) {
        screen.newIntent(next[0]);
      } else {
        screen = Robolectric.buildActivity(ProgressActivity.class, next[0]).setup();
        screens.add(screen.get());
      }
    }
    for (ProgressActivity activity : screens) {
      assertTrue("a progress screen stays open", activity.isFinishing());
    }
    return next[0];
  }

  /** Follows the progress screen (Game.progress) from an intent to the map that it opens. */
  public static MapActivity toMap(Intent intent) {
    Intent opened = progress(intent);
    assertTrue(opened.getComponent().getClassName().endsWith("MapActivity"));
    return showMap(opened);
  }

  /**
   * Runs the progress screen that the map has just started, as End turn or a save does
   * (Game.progress), and brings the map back to the front.
   */
  public static MapActivity backToMap(MapActivity activity) {
    map.pause().stop();
    hideSurface(map.get());
    progress(next(activity));
    map.restart().start().resume();
    return showSurface(map.get());
  }

  /** Main ▸ Sign in: the sign-in screen that the button opens hands its result back. */
  @SuppressWarnings("unchecked")
  public static void signIn(MainActivity activity) {
    activity.findViewById(R.id.btnOpenSignIn).performClick();
    IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
    // The same start stands in the list of started screens too; it is taken here, not by next().
    shadowOf(activity).getNextStartedActivity();
    Class<? extends Activity> screen;
    try {
      screen = (Class<? extends Activity>) Class.forName(request.intent.getComponent().getClassName());
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
    Activity signIn = Robolectric.buildActivity(screen, request.intent).setup().get();
    shadowOf(activity).receiveResult(request.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
  }

  /**
   * Map ▸ End turn, confirmed when option 6 asks: the progress screen processes the turn (and
   * saves it when due) as the system runs it (Game.backToMap), and the map comes back.
   */
  public static MapActivity endTurn(MapActivity activity) {
    // The menus are closed first, as the player does before reaching End turn.
    ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
    activity.findViewById(R.id.btnEndTurn).performClick();
    Dialog confirm = ShadowDialog.getLatestDialog();
    if (confirm instanceof ContinueDialog && confirm.isShowing()) {
      confirm.findViewById(R.id.btnAccept).performClick();
    }
    return backToMap(activity);
  }

  /** The host's part when the map screen leaves the front: its surface is destroyed. */
  private static void hideSurface(MapActivity activity) {
    MapView mapView = activity.findViewById(R.id.layoutMap);
    if (mapView.isActiveThreads()) {
      mapView.surfaceDestroyed(mapView.getHolder());
    }
  }

  /**
   * The host's part when the map screen goes away, after a quit or at the end of a test: the
   * surface of the map on show is destroyed, which ends its drawing thread.
   */
  public static void closeMap() {
    if (map != null) {
      hideSurface(map.get());
      map = null;
    }
  }

  /** Taps a sector of the map, as the gesture detector hands the tap to the map. */
  public static void tap(MapActivity activity, fate.of.nation.game.world.map.Sector sector) {
    MapView view = activity.findViewById(R.id.layoutMap);
    int zoom = (int) field(view, "zoomLevel");
    android.graphics.Point position = ((android.graphics.Point[]) field(view, "bitmapPosition"))[zoom];
    android.graphics.Rect sectors = ((android.graphics.Rect[]) field(view, "bitmapSectors"))[zoom];
    int size = ((int[]) field(view, "sectorSize"))[zoom];
    int pitch = size + ((int[]) field(view, "gridSize"))[zoom];
    float x = position.x + (sector.getX() - sectors.left) * pitch + pitch / 2f;
    float y = position.y + MainActivity.AppLayoutMemory.statusBarHeight + size / 2
        + (sectors.top - sector.getY()) * pitch + pitch / 2f;
    android.view.MotionEvent event = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
    view.onDown(event);
    view.onSingleTapUp(event);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** A field of an object that the screen keeps to itself, to read what it shows. */
  public static Object field(Object object, String name) {
    try {
      java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return field.get(object);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** Clicks the row of the list dialog on show whose item equals the given one, of its class. */
  public static void clickRow(Object item) {
    Dialog dialog = ShadowDialog.getLatestDialog();
    android.widget.ListView list = dialog.findViewById(R.id.list);
    android.widget.ListAdapter adapter = list.getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      Object row = adapter.getItem(i);
      if (row.getClass() == item.getClass() && item.equals(row)) {
        adapter.getView(i, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return;
      }
    }
    throw new AssertionError("no row " + item);
  }

  /** Clicks a row of a dialog's list, the row view that its adapter binds and listens to. */
  public static void clickRow(Dialog dialog, int position) {
    ListView list = dialog.findViewById(R.id.list);
    list.getAdapter().getView(position, null, list).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Map ▸ game menu ▸ the row at a position, following a screen that it starts. */
  public static <T extends Activity> T openFromMenu(MapActivity map, int position, Class<T> type) {
    map.findViewById(R.id.btnOpenGameMenu).performClick();
    clickRow(ShadowDialog.getLatestDialog(), position);
    return open(type, next(map));
  }

  /**
   * The window of the view shows its texts whole at the default screen size: each text on show
   * has room, breaks only between words, fits its box and lies inside the views that hold it, or
   * inside a list, scroller or pager that reaches it.
   */
  public static void assertWhole(View view) {
    shadowOf(Looper.getMainLooper()).idle();
    assertWholeIn(view.getRootView());
  }

  private static void assertWholeIn(View view) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        assertWholeIn(((ViewGroup) view).getChildAt(i));
      }
    }
    if (!(view instanceof TextView) || ((TextView) view).getText().length() == 0) {
      return;
    }
    TextView text = (TextView) view;
    String s = text.getText().toString();
    Layout layout = text.getLayout();
    assertTrue(s, text.getWidth() > 0 && text.getHeight() > 0 && layout != null);
    int width = text.getWidth() - text.getCompoundPaddingLeft() - text.getCompoundPaddingRight();
    int height = text.getHeight() - text.getCompoundPaddingTop() - text.getCompoundPaddingBottom();
    assertTrue(s, layout.getHeight() <= height + 1);
    for (int i = 0; i < layout.getLineCount(); i++) {
      int end = layout.getLineEnd(i);
      assertTrue(s, layout.getLineMax(i) <= width + 1);
      assertFalse(s, end < s.length() && Character.isLetterOrDigit(s.charAt(end - 1))
          && Character.isLetterOrDigit(s.charAt(end)));
    }
    int[] at = new int[2];
    int[] in = new int[2];
    view.getLocationInWindow(at);
    boolean scrolled = false;
    for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
      View holder = (View) parent;
      if (holder instanceof ViewPager) {
        // the pages beside the one on show are a swipe away
        break;
      }
      holder.getLocationInWindow(in);
      scrolled |= holder instanceof ScrollView || holder instanceof AbsListView;
      assertTrue(s, at[0] >= in[0] && at[0] + view.getWidth() <= in[0] + holder.getWidth());
      assertTrue(s, scrolled || at[1] >= in[1] && at[1] + view.getHeight() <= in[1] + holder.getHeight());
    }
  }
}
