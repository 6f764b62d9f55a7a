/*
 * Tests of the map screen on a new game's first turn, each reaching the map through Game.newGame
 * or Game.createWorld. After each test, tearDown destroys the map surface and waits for the AI.
 * The static helpers read the map's private per-zoom arrays by reflection to turn a sector into
 * the screen point a player would touch. They tap through the map's gesture callbacks, click
 * dialog rows through their adapters, and wait for the draw thread to finish a redraw. The helpers
 * are package-visible, not private, so other test classes in this package can call them.
 */
package fate.of.empires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import fate.of.empires.MainActivity.AppLayoutMemory;
import fate.of.empires.MainActivity.AppWorldMemory;
import fate.of.empires.app.activities.MapActivity;
import fate.of.empires.app.dialogs.ContinueDialog;
import fate.of.empires.app.dialogs.EmpireReportDialog;
import fate.of.empires.app.dialogs.HelpDialog;
import fate.of.empires.app.dialogs.ListDialog;
import fate.of.empires.app.dialogs.SectorDialog;
import fate.of.empires.app.dialogs.TextDialog;
import fate.of.nation.game.app.MapEvent;
import fate.of.nation.game.app.MapView;
import fate.of.nation.game.world.WorldMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.settlement.Settlement;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The map screen on a new game's first turn. */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

  /**
   * The map screen of the running test.
   */
  private MapActivity map;

  @After
  public void tearDown() {
    // The surface is destroyed first, which ends the map's drawing thread, before waiting on the
    // AI.
    Game.closeMap();
    TurnReportTest.awaitAi();
  }

  /** The turn starts centred on the capital; pan, zoom, level; tap and long press. */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void turnStartNavigateAndInspect() {
    MainActivity main = Game.start();
    // Clearing this flag makes the game count as a first game, so the welcome text is shown and
    // the flag is set again.
    AppLayoutMemory.settings.setCreatedGame(false);
    map = Game.createWorld(Game.openCreateGame(main));
    MapView mapView = map.mapView;
    Settlement capital = AppWorldMemory.empire.getSettlements().get(0);

    // The welcome of a first game, the header, the turn-1 buttons, the preferred level, the
    // capital on screen
    boolean welcome = false;
    // The welcome may lie under other dialogs, so every shown dialog is checked rather than only
    // the latest.
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      welcome |= dialog instanceof TextDialog
          && text(dialog, R.id.textHeader).equals(map.getString(R.string.welcome_header));
    }
    assertTrue(welcome);
    assertTrue(AppLayoutMemory.settings.getCreatedGame());
    assertEquals("Turn 1", text(map, R.id.textHeader));
    List<Integer> types = eventTypes(map);
    // The list goes into the failure message, so a failure shows which event buttons were present.
    assertTrue(types.toString(), types.contains(1010) && types.contains(1011));
    // A preferred area of 9 maps to level 0, and any other value is the level itself; for example,
    // area 1 expects level 1.
    int level = AppWorldMemory.empire.getRace().preferredArea == 9 ? 0
        : AppWorldMemory.empire.getRace().preferredArea;
    assertEquals(level, mapView.getMapLevel());
    assertEquals(capital.getSector(), AppWorldMemory.centerSector);
    Point point = screenPoint(mapView, capital.getSector());
    // The capital's middle must fall inside the 320 by 470 region that this check takes as the
    // visible map.
    assertTrue(point.toString(), point.x > 0 && point.x < 320 && point.y > 0 && point.y < 470);

    // The other level is not yet explored, so the switch is refused
    map.findViewById(R.id.btnChangeLevel).performClick();
    assertEquals(map.getString(R.string.dText_error_headerNA), dialogText(R.id.textHeader));
    assertEquals(level, mapView.getMapLevel());
    // a drag of one sector moves the capital one sector left
    int pitch = pitch(mapView);
    // A drag of one pixel more than a pitch is expected to move the capital by exactly one pitch,
    // so the map scrolls in whole sectors.
    mapView.onScroll(null, null, pitch + 1, 0);
    // The draw thread updates the bitmap position on its own thread, so positions are read only
    // after it has finished.
    awaitDrawn(mapView);
    assertEquals(point.x - pitch, screenPoint(mapView, capital.getSector()).x);
    // zoom out, then a tap zooms back in
    map.findViewById(R.id.btnZoomOut).performClick();
    awaitDrawn(mapView);
    assertEquals(0, mapView.getZoomLevel());
    // A second zoom-out leaves the level at 0, the lowest.
    map.findViewById(R.id.btnZoomOut).performClick();
    awaitDrawn(mapView);
    assertEquals(0, mapView.getZoomLevel());
    // While zoomed out, a tap zooms back in to level 1 rather than opening the sector.
    tap(mapView, screenPoint(mapView, capital.getSector()), false);
    awaitDrawn(mapView);
    assertEquals(1, mapView.getZoomLevel());

    // A tap on the capital shows its sector; its settlement selects it
    Dialog before = ShadowDialog.getLatestDialog();
    tap(mapView, screenPoint(mapView, capital.getSector()), false);
    Dialog sector = ShadowDialog.getLatestDialog();
    assertTrue(sector instanceof SectorDialog && sector != before);
    Game.assertWhole(sector.getWindow().getDecorView());
    assertTrue(((ListView) sector.findViewById(R.id.list)).getChildCount() > 0);
    // Clicking view2 in the sector dialog selects the settlement, which switches the map to
    // settlement status and shows its buttons.
    sector.findViewById(R.id.view2).performClick();
    assertEquals(MapView.STATUS_SETTLEMENT, mapView.getStatus());
    assertEquals(View.VISIBLE, map.findViewById(R.id.layoutMapSettlementButtons).getVisibility());
    // a long press on it opens the settlement screen
    tap(mapView, screenPoint(mapView, capital.getSector()), true);
    // The long press starts the settlement screen, and Game.next waits until that intent appears.
    assertTrue(Game.next(map).getComponent().getClassName().endsWith(".SettlementActivity"));
  }

  /** The lists of armies and settlements select and show the object. */
  @Test
  public void findFromLists() {
    map = Game.newGame();
    MapView mapView = map.mapView;
    // A new game has no fleets, so their list button is gone.
    assertEquals(View.GONE, map.findViewById(R.id.btnListFleets).getVisibility());

    map.findViewById(R.id.btnListArmies).performClick();
    // Row 0 selects the first army, so indexArmy becomes 0 and the header shows that army's name.
    clickRow(ShadowDialog.getLatestDialog(), 0);
    assertEquals(MapView.STATUS_ARMY, mapView.getStatus());
    assertEquals(0, AppWorldMemory.indexArmy);
    assertEquals(View.VISIBLE, map.findViewById(R.id.layoutMapArmyButtons).getVisibility());
    assertEquals(AppWorldMemory.empire.getArmies().get(0).getName(), text(map, R.id.textHeader));

    map.findViewById(R.id.btnListSettlements).performClick();
    clickRow(ShadowDialog.getLatestDialog(), 0);
    assertEquals(MapView.STATUS_SETTLEMENT, mapView.getStatus());
    assertEquals(View.VISIBLE, map.findViewById(R.id.layoutMapSettlementButtons).getVisibility());
    // Selecting a settlement replaces the army buttons with the settlement buttons.
    assertEquals(View.GONE, map.findViewById(R.id.layoutMapArmyButtons).getVisibility());
  }

  /** Panels, help texts, the empire report, back and quit. */
  @Test
  public void panelsHelpReportAndQuit() {
    map = Game.newGame();
    MapView mapView = map.mapView;

    // Minimise and maximise
    map.findViewById(R.id.btnMinimise).performClick();
    // Minimising hides the panel and sets the map's status to gone, and maximising brings both
    // back to none.
    assertEquals(MapView.STATUS_GONE, mapView.getStatus());
    assertEquals(View.GONE, map.findViewById(R.id.layout1).getVisibility());
    map.findViewById(R.id.btnMaximise).performClick();
    assertEquals(View.VISIBLE, map.findViewById(R.id.layout1).getVisibility());
    assertEquals(MapView.STATUS_NONE, mapView.getStatus());
    // the event help explains each icon
    map.findViewById(R.id.btnInfo).performClick();
    Dialog help = ShadowDialog.getLatestDialog();
    assertTrue(help instanceof HelpDialog);
    ViewGroup icons = help.findViewById(R.id.layout1);
    // Each icon in the help writes its own explanation into text1.
    for (int i = 0; i < icons.getChildCount(); i++) {
      icons.getChildAt(i).performClick();
      assertFalse(((TextView) help.findViewById(R.id.text1)).getText().toString().isEmpty());
    }
    // a long press on a button or an event button gives its help text
    map.findViewById(R.id.btnEndTurn).performLongClick();
    assertEquals(map.getString(R.string.helpH_aMap_endTurn), dialogText(R.id.textHeader));
    ViewGroup events = map.findViewById(R.id.layoutMapEvents);
    for (int i = 0; i < events.getChildCount(); i++) {
      // Each event button's long press is compared with the dialog before it, so every button must
      // open its own TextDialog.
      Dialog last = ShadowDialog.getLatestDialog();
      events.getChildAt(i).performLongClick();
      Dialog dialog = ShadowDialog.getLatestDialog();
      assertTrue(dialog instanceof TextDialog && dialog != last);
    }

    // The empire report
    int gold = AppWorldMemory.empire.getGold();
    map.findViewById(R.id.btnOpenEmpireStats).performClick();
    Dialog report = ShadowDialog.getLatestDialog();
    assertTrue(report instanceof EmpireReportDialog);
    assertTrue(text(report, R.id.text1).startsWith(gold + "\n"));
    // Each of these report texts spans more than one line.
    for (int id : new int[] {R.id.text2, R.id.text3, R.id.text4, R.id.text12}) {
      assertTrue(((TextView) report.findViewById(id)).getText().toString().contains("\n"));
    }
    int armies = AppWorldMemory.empire.getArmies().size();
    assertTrue(text(report, R.id.text6).startsWith("Armies: " + armies));
    report.findViewById(R.id.text1).performLongClick();
    assertEquals(map.getString(R.string.helpH_aMap_empireTreasury), dialogText(R.id.textHeader));

    // Back first deselects
    map.findViewById(R.id.btnListSettlements).performClick();
    // With a settlement selected, the first Back only deselects and the header returns to the
    // turn.
    clickRow(ShadowDialog.getLatestDialog(), 0);
    map.onBackPressed();
    assertEquals(MapView.STATUS_NONE, mapView.getStatus());
    assertEquals("Turn 1", text(map, R.id.textHeader));

    // Then it asks, and Accept quits to the main menu
    map.onBackPressed();
    Dialog quit = ShadowDialog.getLatestDialog();
    assertTrue(quit instanceof ContinueDialog);
    quit.findViewById(R.id.btnAccept).performClick();
    // The screen finishes through the main looper, so Game.await idles it until finishing, after
    // which the world and empire statics are null.
    Game.await(map::isFinishing);
    assertNull(AppWorldMemory.world);
    assertNull(AppWorldMemory.empire);
  }

  /** The in-game menu. */
  @Test
  public void gameMenu() {
    map = Game.newGame();
    // rows in the order 1 barracks, 2 diplomacy, 4 research, 6 season, 7 weather, 3 history,
    // 8 rulebook, 5 save
    String[] screens = {".BarracksActivity", ".DiplomacyActivity", ".ResearchActivity"};
    // Each row reopens the menu, and Game.next removes the started intent so the next row's check
    // sees only its own screen.
    for (int row = 0; row < screens.length; row++) {
      menuRow(row);
      assertTrue(Game.next(map).getComponent().getClassName().endsWith(screens[row]));
    }
    menuRow(3);
    assertEquals(WorldMethods.getSeason(AppWorldMemory.world), dialogText(R.id.textHeader));
    menuRow(4);
    assertTrue(ShadowDialog.getLatestDialog() instanceof TextDialog);
    assertFalse(dialogText(R.id.textHeader).isEmpty());
    menuRow(5);
    ListView history = ShadowDialog.getLatestDialog().findViewById(R.id.list);
    assertEquals(AppWorldMemory.empire.getMemory().getHistory().size(), history.getAdapter().getCount());
    menuRow(6);
    assertTrue(Game.next(map).getComponent().getClassName().endsWith(".RulebookActivity"));
    menuRow(7);
    assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnAccept));
  }

  /** End Turn asks first with option 6, and is refused once the game is over. */
  @Test
  public void endTurn() {
    map = Game.newGame();
    // put returns the earlier value of option 6, which is put back at the end of the test.
    Boolean option = AppLayoutMemory.settings.getOptions().put(6, true);
    map.findViewById(R.id.btnEndTurn).performClick();
    Dialog confirm = ShadowDialog.getLatestDialog();
    assertTrue(confirm instanceof ContinueDialog);
    // While the confirmation is open, nothing has been started yet.
    assertNull(shadowOf(map).peekNextStartedActivity());
    confirm.findViewById(R.id.btnAccept).performClick();
    Intent intent = Game.next(map);
    // The progress screen is started with the action string "4" for this turn's processing.
    assertEquals("4", intent.getAction());
    assertTrue(intent.getComponent().getClassName().endsWith(".ProgressActivity"));

    // With the world inactive, End turn is refused with option 6 on or off; when asked, the
    // refusal comes after Accept.
    AppWorldMemory.world.setActive(false);
    for (boolean ask : new boolean[] {true, false}) {
      AppLayoutMemory.settings.getOptions().put(6, ask);
      map.findViewById(R.id.btnEndTurn).performClick();
      if (ask) {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAccept).performClick();
      }
      assertEquals(map.getString(R.string.dText_error_textEndTurn), dialogText(R.id.text1));
      // getNextStartedActivity also removes the intent, so a refusal in the first pass cannot hide
      // a start in the second.
      assertNull(shadowOf(map).getNextStartedActivity());
    }
    AppLayoutMemory.settings.getOptions().put(6, option);
  }

  /**
   * Opens the game menu and clicks a row by position, failing if the menu is not a ListDialog.
   */
  private void menuRow(int row) {
    map.findViewById(R.id.btnOpenGameMenu).performClick();
    Dialog menu = ShadowDialog.getLatestDialog();
    assertTrue(menu instanceof ListDialog);
    clickRow(menu, row);
  }

  /**
   * The owner must be a Dialog or an Activity; any other object fails the cast to Activity.
   */
  static String text(Object owner, int id) {
    View view = owner instanceof Dialog ? ((Dialog) owner).findViewById(id)
        : ((Activity) owner).findViewById(id);
    return ((TextView) view).getText().toString();
  }

  static String dialogText(int id) {
    // Reads a text of the dialog opened last.
    return text(ShadowDialog.getLatestDialog(), id);
  }

  /** The event types of the map's event buttons, in their order. */
  static List<Integer> eventTypes(MapActivity map) {
    // Every child of the events layout must carry a MapEvent tag, or the cast fails.
    List<Integer> types = new ArrayList<>();
    ViewGroup events = map.findViewById(R.id.layoutMapEvents);
    for (int i = 0; i < events.getChildCount(); i++) {
      types.add(((MapEvent) events.getChildAt(i).getTag()).getEventType());
    }
    return types;
  }

  /** Clicks the map's event button of a type. */
  static void clickEvent(MapActivity map, int type) {
    button(map, type).performClick();
  }

  /** The event that the map's button of a type stands for. */
  static MapEvent event(MapActivity map, int type) {
    return (MapEvent) button(map, type).getTag();
  }

  /**
   * Returns the first event button of the type, and the failure lists the types present.
   */
  private static View button(MapActivity map, int type) {
    ViewGroup events = map.findViewById(R.id.layoutMapEvents);
    for (int i = 0; i < events.getChildCount(); i++) {
      View button = events.getChildAt(i);
      if (((MapEvent) button.getTag()).getEventType() == type) {
        return button;
      }
    }
    throw new AssertionError("no event button " + type + " in " + eventTypes(map));
  }

  /** Clicks a row of a list dialog, as the list shows it. */
  static void clickRow(Dialog dialog, int row) {
    // getView with no recycled view builds a fresh row bound to the adapter; unlike Game.clickRow,
    // this does not idle the looper after the click.
    ListView list = dialog.findViewById(R.id.list);
    list.getAdapter().getView(row, null, list).performClick();
  }

  /** A tap or a long press at a point of the map, as its gesture detector reports them. */
  static void tap(MapView mapView, Point point, boolean longPress) {
    // The same down event goes to both callbacks, with the current uptime as its down and event
    // time.
    long now = SystemClock.uptimeMillis();
    MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0);
    mapView.onDown(down);
    if (longPress) {
      mapView.onLongPress(down);
    } else {
      mapView.onSingleTapUp(down);
    }
  }

  /** Waits until the map's draw thread has done what it was asked (a new bitmap or zoom). */
  static void awaitDrawn(MapView mapView) {
    // Each poll reads the draw thread's pending flags by reflection, and the wait ends when
    // neither a new bitmap nor a zoom is pending; Game.await idles the main looper between polls
    // and fails after two minutes.
    Game.await(() -> {
      try {
        Field thread = MapView.class.getDeclaredField("drawThread");
        thread.setAccessible(true);
        Object drawThread = thread.get(mapView);
        Field bitmap = drawThread.getClass().getDeclaredField("updateBitmap");
        Field zoom = drawThread.getClass().getDeclaredField("updateZoom");
        bitmap.setAccessible(true);
        zoom.setAccessible(true);
        return !bitmap.getBoolean(drawThread) && !zoom.getBoolean(drawThread);
      } catch (ReflectiveOperationException e) {
        throw new AssertionError(e);
      }
    });
  }

  /**
   * The named MapView field is an array with one entry per zoom level, and the entry for the
   * current zoom is returned; Array.get boxes primitive entries so the int casts work.
   */
  private static Object field(MapView mapView, String name) {
    try {
      Field field = MapView.class.getDeclaredField(name);
      field.setAccessible(true);
      return Array.get(field.get(mapView), mapView.getZoomLevel());
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /**
   * The pitch is one sector plus one grid line; for example, a size of 40 and a grid of 2 give 42.
   */
  private static int pitch(MapView mapView) {
    return (int) field(mapView, "sectorSize") + (int) field(mapView, "gridSize");
  }

  /** The screen point at the middle of a sector, where the player touches it. */
  static Point screenPoint(MapView mapView, Sector sector) {
    // x grows with the sector's X from the bitmap's left sector, and y grows as the sector's Y
    // falls from the top sector. For example, with position (10, 20), left 5, X 7 and pitch 42, x
    // is 10 + 84 + 21 = 115. With top 12, Y 10, a status bar of 24 and size 40, y is 20 + 24 + 20
    // + 84 + 21 = 169.
    int size = (int) field(mapView, "sectorSize");
    int pitch = pitch(mapView);
    Point position = (Point) field(mapView, "bitmapPosition");
    Rect sectors = (Rect) field(mapView, "bitmapSectors");
    return new Point(position.x + (sector.getX() - sectors.left) * pitch + pitch / 2,
        position.y + AppLayoutMemory.statusBarHeight + size / 2
            + (sectors.top - sector.getY()) * pitch + pitch / 2);
  }
}
