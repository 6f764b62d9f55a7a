/*
 * Robolectric tests that drive the player's settlements from a new game: selecting one on the map,
 * its settlement and outpost menus, the sector-improvement dialog, and the settlement screen with
 * its build lists, building and population dialogs. Private helpers chain the clicks, each idling
 * or reading ShadowDialog.getLatestDialog so that the next step acts on the dialog just shown.
 * After each click, the tests check the model objects reached through AppWorldMemory (empire,
 * world, the memory maps and data) and the view states. Where a turn must pass, the tests use
 * Game.endTurn and keep the map it returns.
 */
package fate.of.empires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import fate.of.empires.MainActivity.AppWorldMemory;
import fate.of.empires.app.activities.MapActivity;
import fate.of.empires.app.activities.SettlementActivity;
import fate.of.empires.app.dialogs.BuildingDialog;
import fate.of.empires.app.dialogs.ContinueDialog;
import fate.of.empires.app.dialogs.HireLeaderDialog;
import fate.of.empires.app.dialogs.ImproveSectorDialog;
import fate.of.empires.app.dialogs.ListDialog;
import fate.of.empires.app.dialogs.NameDialog;
import fate.of.empires.app.dialogs.PopulationDialog;
import fate.of.empires.app.dialogs.TextDialog;
import fate.of.nation.game.ai.settlement.SettlementAIMethods;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.Leader;
import fate.of.nation.game.world.empire.Technology;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemoryMethods;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.settlement.Building;
import fate.of.nation.game.world.settlement.Population;
import fate.of.nation.game.world.settlement.Settlement;
import fate.of.nation.game.world.settlement.SettlementLog;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The player's settlements, from the map's settlement list and the settlement screen. */
@RunWith(RobolectricTestRunner.class)
public class SettlementTest {

  /** Map ▸ settlement list ▸ the row of a settlement: it is selected (status 5). */
  private static Settlement select(MapActivity map, int row) {
    map.findViewById(R.id.btnListSettlements).performClick();
    Game.clickRow(ShadowDialog.getLatestDialog(), row);
    assertEquals(5, map.mapView.getStatus());
    // The settlement is taken by the index the click stored, not by the row number, so callers get
    // what the map actually selected.
    return AppWorldMemory.empire.getSettlements().get(AppWorldMemory.indexSettlement);
  }

  /** Map ▸ the selected settlement's menu ▸ a row: 0 rename, 1 hire a leader. */
  private static Dialog settlementMenu(MapActivity map, int row) {
    map.findViewById(R.id.btnOpenSettlementMenu).performClick();
    Game.clickRow(ShadowDialog.getLatestDialog(), row);
    return ShadowDialog.getLatestDialog();
  }

  /** Map ▸ the selected settlement ▸ its screen. */
  private static SettlementActivity openSettlement(MapActivity map) {
    map.findViewById(R.id.btnOpenSettlement).performClick();
    // Game.next takes the intent the map just started, and the screen is built from it.
    return Game.open(SettlementActivity.class, Game.next(map));
  }

  /** Clicks a row of a group of the settlement screen, by list number (4 buildings, 5 people). */
  private static Dialog clickChild(SettlementActivity screen, int list, int child) {
    ExpandableListAdapter adapter = screen.getExpandableListAdapter();
    for (int group = 0; group < adapter.getGroupCount(); group++) {
      // Groups are matched by the list number they hold, not by their position, so the search
      // holds wherever the group sits; a missing list fails the test.
      if ((Integer) adapter.getGroup(group) == list) {
        // Callers pass a child index equal to the item's index in the settlement's own list, as
        // with getBuildings().indexOf.
        adapter.getChildView(group, child, false, null, screen.getExpandableListView()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
      }
    }
    throw new AssertionError("no list " + list);
  }

  /** Settlement screen ▸ a build button ▸ the row that offers the named item. */
  private static Dialog build(SettlementActivity screen, int button, String name) {
    screen.findViewById(button).performClick();
    Dialog list = ShadowDialog.getLatestDialog();
    ListView rows = list.findViewById(R.id.list);
    for (int i = 0; i < rows.getCount(); i++) {
      View row = rows.getAdapter().getView(i, null, rows);
      // Rows are matched by the end of their header text; the first match is clicked, and if none
      // matches the test fails.
      if (((TextView) row.findViewById(R.id.textHeader)).getText().toString().endsWith(name)) {
        row.performClick();
        // The dialog returned is whatever the click showed, such as an error TextDialog when gold
        // is short.
        return ShadowDialog.getLatestDialog();
      }
    }
    throw new AssertionError(name + " not offered");
  }

  /**
   * Returns the first building with that data name, or null; callers use null to assert that a
   * building is gone.
   */
  private static Building building(Settlement settlement, String name) {
    for (Building building : settlement.getBuildings()) {
      if (building.getData().name.equals(name)) {
        return building;
      }
    }
    return null;
  }

  @Test
  public void selectAndRename() {
    MapActivity map = Game.newGame();
    Settlement capital = select(map, 0);
    assertEquals(View.VISIBLE, map.findViewById(R.id.layoutMapSettlementButtons).getVisibility());

    Dialog name = settlementMenu(map, 0);
    assertTrue(name instanceof NameDialog);
    ((TextView) name.findViewById(R.id.editText1)).setText("Highgate");
    name.findViewById(R.id.btnAccept).performClick();
    assertEquals("Highgate", capital.getName());
    // The rename also shows at once in the map's header.
    assertEquals("Highgate", ((TextView) map.findViewById(R.id.textHeader)).getText().toString());
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void improveSector() {
    MapActivity map = Game.newGame();
    Settlement capital = select(map, 0);
    // The terrain project is cleared so the dialog is used from a state with no project in
    // progress.
    capital.setTerrainProject(null);
    map.findViewById(R.id.btnSettlementImprove).performClick();
    assertEquals(6, map.mapView.getStatus());

    // The tap on the map opens the dialog on the sector as MapView does.
    World world = AppWorldMemory.world;
    // Map locations are looked up by level first, then by sector.
    Location location = world.getMaps().get(capital.getLevel()).get(capital.getSector());
    // The original farm level is kept to restore it later and to expect it plus one after the
    // project ends.
    int farmLevel = location.getFarmLevel();
    Dialog improve = new ImproveSectorDialog(map, capital.getLevel(), capital.getSector());
    // The dialog is given the map as owner before showing.
    improve.setOwnerActivity(map);
    improve.show();
    Game.assertWhole(improve.getWindow().getDecorView());
    Spinner projects = improve.findViewById(R.id.spinner1);
    projects.setSelection(projects.getCount() - 1);
    Game.await(() -> true);
    assertTrue(improve.findViewById(R.id.btnAccept).isEnabled());
    improve.findViewById(R.id.btnAccept).performClick();
    // After accepting, the capital holds a project of type 1 on its own sector.
    assertEquals(1, capital.getTerrainProject().getType());
    assertEquals(capital.getSector(), capital.getTerrainProject().getSector());

    // Farming beyond level 1 needs a farming technology that the empire does not know yet.
    location.setFarmLevel(1);
    improve = new ImproveSectorDialog(map, capital.getLevel(), capital.getSector());
    improve.setOwnerActivity(map);
    improve.show();
    projects = improve.findViewById(R.id.spinner1);
    projects.setSelection(projects.getCount() - 1);
    Game.await(() -> true);
    assertFalse(improve.findViewById(R.id.btnAccept).isEnabled());
    assertEquals(View.VISIBLE, improve.findViewById(R.id.text7).getVisibility());
    improve.findViewById(R.id.btnExit).performClick();
    // The level is restored so the turn below starts from the saved value.
    location.setFarmLevel(farmLevel);

    // With one turn left, the next end of turn finishes the project: for a saved level of 0 the
    // sector ends at 1.
    capital.getTerrainProject().setTurnsLeft(1);
    map = Game.endTurn(map);
    assertEquals(farmLevel + 1, location.getFarmLevel());
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void hireGovernorAndCommander() {
    MapActivity map = Game.newGame();
    Empire empire = AppWorldMemory.empire;
    Settlement capital = select(map, 0);
    // Worked costs: a governor costs 5000, so two hires leave gold minus 10000, and the
    // commander's 10000 more makes it gold minus 20000.
    int gold = empire.getGold();

    Dialog hire = settlementMenu(map, 1);
    assertTrue(hire instanceof HireLeaderDialog);
    Game.assertWhole(hire.getWindow().getDecorView());
    hire.findViewById(R.id.btnAccept).performClick();
    // The governor stands beside the capital's Emperor.
    assertEquals(2, capital.getLeaders().size());
    assertEquals(gold - 5000, empire.getGold());

    // A second governor replaces the first, once confirmed.
    Leader first = capital.getLeaders().get(1);
    settlementMenu(map, 1).findViewById(R.id.btnAccept).performClick();
    Dialog replace = ShadowDialog.getLatestDialog();
    assertTrue(replace instanceof ContinueDialog);
    replace.findViewById(R.id.btnAccept).performClick();
    assertEquals(2, capital.getLeaders().size());
    assertNotSame(first, capital.getLeaders().get(1));
    assertEquals(gold - 10000, empire.getGold());

    // A commander needs a building with the General ability.
    hire = settlementMenu(map, 1);
    ((Spinner) hire.findViewById(R.id.spinner1)).setSelection(1);
    hire.findViewById(R.id.btnAccept).performClick();
    assertTrue(ShadowDialog.getLatestDialog() instanceof TextDialog);
    // The refused commander costs nothing.
    assertEquals(gold - 10000, empire.getGold());

    // The building is added straight into the list at number 1, with no queue or turn.
    capital.getBuildings().add(new Building(AppWorldMemory.data.getBuildingData().get(3060), 1));
    hire = settlementMenu(map, 1);
    ((Spinner) hire.findViewById(R.id.spinner1)).setSelection(1);
    hire.findViewById(R.id.btnAccept).performClick();
    Dialog armies = ShadowDialog.getLatestDialog();
    assertTrue(armies instanceof ListDialog);
    // The first army gets the commander, and the item is read back from the same list to check its
    // leader.
    Game.clickRow(armies, 0);
    Army army = (Army) ((ListView) armies.findViewById(R.id.list)).getAdapter().getItem(0);
    assertEquals("Commander", army.getLeaders().get(0).getData().type);
    assertEquals(gold - 20000, empire.getGold());

    // Without the gold, no governor is hired or replaced.
    empire.setGold(4000);
    settlementMenu(map, 1).findViewById(R.id.btnAccept).performClick();
    assertTrue(ShadowDialog.getLatestDialog() instanceof TextDialog);
    assertEquals(2, capital.getLeaders().size());
    assertEquals(4000, empire.getGold());
  }

  @Test
  public void demolishWatchtower() {
    MapActivity map = Game.newGame();
    Empire empire = AppWorldMemory.empire;
    World world = AppWorldMemory.world;
    Settlement capital = empire.getSettlements().get(0);

    // A watchtower beside the capital, as an army's order builds it.
    Sector sector = null;
    // Searches the 3 by 3 block around the capital; the capital's own sector is skipped because it
    // has a settlement, and the search stops at the first sector present in both the world map and
    // the player's memory map.
    for (int dx = -1; dx <= 1 && sector == null; dx++) {
      for (int dy = -1; dy <= 1 && sector == null; dy++) {
        Sector next = new Sector(capital.getSector().getX() + dx, capital.getSector().getY() + dy);
        Location location = world.getMaps().get(capital.getLevel()).get(next);
        // If no such neighbour exists, sector stays null and the constructor below receives null.
        if (location != null && !location.hasSettlement() && AppWorldMemory.maps.get(capital.getLevel()).get(next) != null) {
          sector = next;
        }
      }
    }
    // Gets an id from both the empire and the world, then registers the tower in three places: the
    // empire's list, the world location and the memory map, each of which the demolition is
    // asserted to clear.
    Settlement tower = new Settlement(empire.getId(), EmpireMethods.getNewSettlementId(empire), world.getNewSettlementId(), "Watchtower", 5, sector,
        capital.getLevel(), world.getTurn(), null, null, true);
    tower.setEvents(new ArrayList<>());
    tower.setLog(new SettlementLog());
    empire.getSettlements().add(tower);
    world.getMaps().get(tower.getLevel()).get(sector).setSettlement(tower);
    AppWorldMemory.maps.get(tower.getLevel()).get(sector).setSettlement(MemoryMethods.convertSettlement(tower));

    // Outposts are listed last and have their own menu.
    assertEquals(tower, select(map, empire.getSettlements().size() - 1));
    assertEquals(View.VISIBLE, map.findViewById(R.id.layoutMapOutpostButtons).getVisibility());
    map.findViewById(R.id.btnOpenOutpostMenu).performClick();
    // Row 1 of the outpost menu asks to demolish, and a confirmation follows.
    Game.clickRow(ShadowDialog.getLatestDialog(), 1);
    Dialog confirm = ShadowDialog.getLatestDialog();
    assertTrue(confirm instanceof ContinueDialog);
    confirm.findViewById(R.id.btnAccept).performClick();

    assertFalse(empire.getSettlements().contains(tower));
    assertFalse(world.getMaps().get(tower.getLevel()).get(sector).hasSettlement());
    assertNull(AppWorldMemory.maps.get(tower.getLevel()).get(sector).getSettlement());
    // The map goes back to status 0 once the selected outpost is gone.
    assertEquals(0, map.mapView.getStatus());
  }

  @Test
  public void settlementScreen() {
    MapActivity map = Game.newGame();
    Settlement capital = select(map, 0);
    SettlementActivity screen = openSettlement(map);

    assertEquals(capital.getName(), ((TextView) screen.findViewById(R.id.textHeader)).getText().toString());
    // These texts are visible while the queues are empty; queueProduction shows text1 and text2
    // hiding once the building and company queues get entries.
    for (int empty : new int[] {R.id.text1, R.id.text2, R.id.text3}) {
      assertEquals(View.VISIBLE, screen.findViewById(empty).getVisibility());
    }
    ExpandableListAdapter adapter = screen.getExpandableListAdapter();
    // -1 remains if no group holds list 4, which would fail the comparison below.
    int buildings = -1;
    for (int group = 0; group < adapter.getGroupCount(); group++) {
      if ((Integer) adapter.getGroup(group) == 4) {
        buildings = adapter.getChildrenCount(group);
      }
    }
    assertEquals(capital.getBuildings().size(), buildings);

    // The header renames the settlement on this screen too.
    screen.findViewById(R.id.textHeader).performClick();
    Dialog name = ShadowDialog.getLatestDialog();
    ((TextView) name.findViewById(R.id.editText1)).setText("Eastwatch");
    name.findViewById(R.id.btnAccept).performClick();
    assertEquals("Eastwatch", ((TextView) screen.findViewById(R.id.textHeader)).getText().toString());
  }

  @Test
  public void queueProduction() {
    MapActivity map = Game.newGame();
    Empire empire = AppWorldMemory.empire;
    Settlement capital = select(map, 0);
    SettlementActivity screen = openSettlement(map);

    // The build list offers what the settlement may build.
    screen.findViewById(R.id.btnBuildBuilding).performClick();
    ListView offered = ShadowDialog.getLatestDialog().findViewById(R.id.list);
    // The build list has one row for each building type SettlementAIMethods offers this
    // settlement.
    assertEquals(SettlementAIMethods.getBuildingTypes(empire, capital).size(), offered.getCount());
    ShadowDialog.getLatestDialog().dismiss();

    // Without gold nothing is queued.
    int gold = empire.getGold();
    // With gold at 0, the build shows an error and leaves the queue empty; the gold is then
    // restored for the real builds.
    empire.setGold(0);
    assertTrue(build(screen, R.id.btnBuildBuilding, "Courthouse") instanceof TextDialog);
    assertTrue(capital.getBuildingQueue().isEmpty());
    empire.setGold(gold);

    build(screen, R.id.btnBuildBuilding, "Courthouse");
    build(screen, R.id.btnBuildCompany, "Scout");
    assertEquals(1, capital.getBuildingQueue().size());
    assertEquals(1, capital.getCompanyQueue().size());
    assertEquals(View.GONE, screen.findViewById(R.id.text1).getVisibility());
    assertEquals(View.GONE, screen.findViewById(R.id.text2).getVisibility());

    // No shipyard, no squadrons.
    screen.findViewById(R.id.btnBuildSquadron).performClick();
    // The squadron list is empty without a shipyard.
    assertEquals(0, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).getCount());

    int armies = empire.getArmies().size();
    // Each turn the settlement works on the heads of its queues, as fast as it builds.
    for (int turn = 0; turn < 5 && capital.getBuildingQueue().size() + capital.getCompanyQueue().size() > 0; turn++) {
      map = Game.endTurn(map);
    }
    // The courthouse count is 2 after the build, and the new army is appended, so it sits at the
    // old army count.
    assertEquals(2, building(capital, "Courthouse").getNumber());
    assertEquals(armies + 1, empire.getArmies().size());
    Army recruits = empire.getArmies().get(armies);
    assertEquals(capital.getSector(), recruits.getSector());
    assertEquals("Scout", recruits.getCompanies().get(0).getData().type);
  }

  @Test
  public void demolishAndUpgradeBuilding() {
    MapActivity map = Game.newGame();
    Empire empire = AppWorldMemory.empire;
    Settlement capital = select(map, 0);
    // Law and Order II opens the upgrade of the courthouse.
    Technology law = new Technology(AppWorldMemory.data.getTechnologyData().get("LO02"), 0, false);
    empire.getResearch().getTechnologies().add(law);
    // Two courthouses, so demolishing one leaves a single one and the dialog stays on a living
    // building.
    building(capital, "Courthouse").setNumber(2);
    SettlementActivity screen = openSettlement(map);

    // The palace cannot be demolished.
    int palace = capital.getBuildings().indexOf(building(capital, "Palace"));
    Dialog dialog = clickChild(screen, 4, palace);
    assertTrue(dialog instanceof BuildingDialog);
    dialog.findViewById(R.id.btnTrash).performClick();
    // Demolishing the palace shows an error and keeps it.
    assertTrue(ShadowDialog.getLatestDialog() instanceof TextDialog);
    assertNotNull(building(capital, "Palace"));
    // Only the building dialog is dismissed; the error dialog shown above stays open.
    dialog.dismiss();

    Building courthouse = building(capital, "Courthouse");
    dialog = clickChild(screen, 4, capital.getBuildings().indexOf(courthouse));
    dialog.findViewById(R.id.btnTrash).performClick();
    assertEquals(1, courthouse.getNumber());
    assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnUpgrade).getVisibility());
    // The upgrade removes the courthouse entry entirely and puts Courthouse II first in the
    // building queue.
    dialog.findViewById(R.id.btnUpgrade).performClick();
    assertNull(building(capital, "Courthouse"));
    assertEquals("Courthouse II", capital.getBuildingQueue().get(0).getType());
    assertEquals(View.GONE, screen.findViewById(R.id.text1).getVisibility());
  }

  /** With auto build on, a turn queues the upgrade of an obsolete building. */
  @Test
  public void autoBuildUpgrades() {
    MapActivity map = Game.newGame();
    Settlement capital = select(map, 0);
    AppWorldMemory.empire.getResearch().getTechnologies().add(new Technology(AppWorldMemory.data.getTechnologyData().get("LO02"), 0, false));
    SettlementActivity screen = openSettlement(map);
    // The checkbox sets auto build on the settlement at once; the screen is then finished so the
    // turn runs from the map.
    screen.findViewById(R.id.checkbox1).performClick();
    assertTrue(capital.getAutoBuild());
    screen.finish();

    Game.endTurn(map);
    assertEquals("Courthouse II", capital.getBuildingQueue().get(0).getType());
  }

  @Test
  public void population() {
    MapActivity map = Game.newGame();
    Settlement capital = select(map, 0);
    SettlementActivity screen = openSettlement(map);
    Population people = capital.getPopulations().get(0);

    Dialog dialog = clickChild(screen, 5, 0);
    assertTrue(dialog instanceof PopulationDialog);
    // The effect text is kept to compare with the text after the changes.
    String effect = ((TextView) dialog.findViewById(R.id.text3)).getText().toString();
    ((Spinner) dialog.findViewById(R.id.spinner1)).setSelection(2);
    // Idling lets the spinner's selection listener run before the tax level is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, people.getTaxLevel());
    ((CheckBox) dialog.findViewById(R.id.checkbox1)).performClick();
    ((CheckBox) dialog.findViewById(R.id.checkbox2)).performClick();
    assertTrue(people.getStarve());
    assertTrue(people.getInquisition());
    // The effect text changes with the new tax level and flags.
    assertFalse(effect.equals(((TextView) dialog.findViewById(R.id.text3)).getText().toString()));

    // Opening again shows the choices made.
    dialog.dismiss();
    dialog = clickChild(screen, 5, 0);
    // Reopening reads the stored choices back into the dialog.
    assertEquals(2, ((Spinner) dialog.findViewById(R.id.spinner1)).getSelectedItemPosition());
    assertTrue(((CheckBox) dialog.findViewById(R.id.checkbox1)).isChecked());
  }
}
