/*
 * Robolectric tests of the player's fleets: boarding, carrying and landing an army, amphibious
 * retreat, the fleet screen with rename and disband, repair, and moving squadrons and leaders
 * between fleets. Setup and checks use ArmyTest's static helpers for the game, the empire, armies,
 * dialogs and turns. The helpers here build a galley fleet straight into the empire (launch), find
 * a usable coast on map 1 (coast), and reach the fleet list and fleet menu (select, order). Fleet
 * menu entries are passed to Game.clickRow as plain integers. release closes the map after each
 * test.
 */
package fate.of.empires;

import static fate.of.empires.ArmyTest.army;
import static fate.of.empires.ArmyTest.assertRefused;
import static fate.of.empires.ArmyTest.capital;
import static fate.of.empires.ArmyTest.dialog;
import static fate.of.empires.ArmyTest.empire;
import static fate.of.empires.ArmyTest.endTurn;
import static fate.of.empires.ArmyTest.newGame;
import static fate.of.empires.ArmyTest.place;
import static fate.of.empires.ArmyTest.refresh;
import static fate.of.empires.ArmyTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import fate.of.empires.MainActivity.AppWorldMemory;
import fate.of.empires.app.activities.ArmyActivity;
import fate.of.empires.app.activities.FleetActivity;
import fate.of.empires.app.activities.LeaderActivity;
import fate.of.empires.app.activities.MapActivity;
import fate.of.empires.app.dialogs.ContinueDialog;
import fate.of.empires.app.dialogs.SquadronDataDialog;
import fate.of.nation.game.process.movement.MovementMethods;
import fate.of.nation.game.process.orders.OrderDisembarkArmy;
import fate.of.nation.game.process.orders.OrderMethods;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.Leader;
import fate.of.nation.game.world.empire.LeaderMethods;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemoryMethods;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.FleetMethods;
import fate.of.nation.game.world.military.Squadron;
import fate.of.nation.game.world.military.SquadronData;
import fate.of.nation.game.world.settlement.Building;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The player's fleets, from the map's fleet list and menu. */
@RunWith(RobolectricTestRunner.class)
public class FleetTest {

  @After
  public void release() {
    // Runs after each test, pass or fail, so the next test starts without the map left open.
    Game.closeMap();
  }

  /** Arranges a fleet of galleys on the sector, as a shipyard would launch it, and shows it. */
  static Fleet launch(MapActivity map, Sector sector, int squadrons) {
    // The galley design is looked up by its name in the player's squadron data.
    SquadronData data = EmpireMethods.getSquadronData("Galley", empire(), AppWorldMemory.data.getSquadronData());
    Fleet fleet = new Fleet(empire().getId(), EmpireMethods.getNewFleetId(empire()), "Galley fleet", sector, 1, 0, "",
        AppWorldMemory.world.getTurn(), true);
    // The squadron list is set to an empty list first, so that the loop below has a list to add
    // to.
    fleet.setSquadrons(new ArrayList<>());
    for (int i = 0; i < squadrons; i++) {
      // Each squadron starts with the full structure and ship count of the galley data.
      fleet.getSquadrons().add(new Squadron(EmpireMethods.getNewSquadronId(empire()), "Galley squadron", data,
          data.structureValue, data.ships, 0, 0, true));
    }
    empire().getFleets().add(fleet);
    // Move points are filled to the maximum after prepareFleet, so the fleet can move in the same
    // turn it is launched.
    FleetMethods.prepareFleet(fleet);
    fleet.setMovePoints(FleetMethods.getMaxMovement(fleet));
    // The player is recorded on the fleet's location in map 1 before the map is refreshed to show
    // the fleet.
    MapMethods.addEmpire(AppWorldMemory.world.getMaps().get(1).get(sector), empire().getId());
    refresh(map);
    return fleet;
  }

  static boolean sea(Sector sector) {
    Location location = AppWorldMemory.world.getMaps().get(1).get(sector);
    // A sector counts as sea when its location's data id is 10 or 11; a sector off the map has no
    // location, so it is neither sea nor land.
    return location != null && (location.getData().id == 10 || location.getData().id == 11);
  }

  static boolean land(Sector sector) {
    Location location = AppWorldMemory.world.getMaps().get(1).get(sector);
    // Land needs a positive movement cost and no settlement, so the army can land there.
    return location != null && location.getData().movementCost > 0 && !location.hasSettlement();
  }

  static List<Sector> around(Sector sector) {
    // Gives the eight neighbours, off-map ones included; for (5,5) that is (4,4) through (6,6)
    // without (5,5). Callers check each one against the map.
    List<Sector> sectors = new ArrayList<>();
    for (int dx = -1; dx <= 1; dx++) {
      for (int dy = -1; dy <= 1; dy++) {
        if (dx != 0 || dy != 0) {
          sectors.add(new Sector(sector.getX() + dx, sector.getY() + dy));
        }
      }
    }
    return sectors;
  }

  /**
   * A coast: a sea sector with land beside it and a second sea sector beside it that also touches
   * land, away from the map's edge. The player is made to remember the waters around it.
   */
  static Sector[] coast(MapActivity map) {
    for (Sector sea : AppWorldMemory.world.getMaps().get(1).keySet()) {
      // Sea sectors that touch the map's edge are skipped, so every neighbour of the starting
      // sector has a location.
      if (!sea(sea) || around(sea).stream().anyMatch(s -> AppWorldMemory.world.getMaps().get(1).get(s) == null)) {
        continue;
      }
      for (Sector shore : around(sea)) {
        for (Sector next : around(sea)) {
          // next must be sea with all eight neighbours on the map and at least one of them land,
          // which gives the army somewhere to land later. It is never the starting sector, because
          // around leaves the centre out.
          if (land(shore) && sea(next) && around(next).stream().allMatch(s -> AppWorldMemory.world.getMaps().get(1).get(s) != null)
              && around(next).stream().anyMatch(FleetTest::land)) {
            // The player is made to remember the 5 by 5 square around the starting sector, 25
            // sectors where the map has them, so that these waters can be selected and tapped.
            for (int dx = -2; dx <= 2; dx++) {
              for (int dy = -2; dy <= 2; dy++) {
                Sector s = new Sector(sea.getX() + dx, sea.getY() + dy);
                Location location = AppWorldMemory.world.getMaps().get(1).get(s);
                if (location != null) {
                  EmpireMethods.addMapMemory(empire(), s, MemoryMethods.convertLocation(location), 1);
                }
              }
            }
            refresh(map);
            // Returns the starting sea (where the fleet waits), the shore beside it (where the
            // army stands) and the sea it sails to.
            return new Sector[] {sea, shore, next};
          }
        }
      }
    }
    throw new AssertionError("no coast");
  }

  static void select(MapActivity map, Fleet fleet) {
    map.findViewById(R.id.btnListFleets).performClick();
    // Opens the fleet list and clicks the row for this fleet, which selects it on the map.
    Game.clickRow(fleet);
  }

  static void order(MapActivity map, Fleet fleet, int entry) {
    select(map, fleet);
    map.findViewById(R.id.btnOpenFleetMenu).performClick();
    // entry is the integer the fleet menu uses for the action, not a row position.
    Game.clickRow(entry);
  }

  /** An army boards a galley from the shore, the galley carries it, it lands again. */
  @Test
  public void moveFleetWithArmy() {
    MapActivity map = newGame();
    Sector[] coast = coast(map);
    Fleet fleet = launch(map, coast[0], 1);
    Army scout = army("Scout");
    place(map, scout, 1, coast[1]);

    // Army menu entry 13 followed by the fleet boards the army, which moves it from the shore onto
    // the fleet's sea sector.
    ArmyTest.order(map, scout, 13);
    Game.clickRow(fleet);
    assertTrue(scout.getEmbarked());
    assertEquals(List.of(scout), fleet.getArmies());
    assertEquals(coast[0], scout.getSector());
    // The fleet is selected now, and shows its free cargo.
    assertEquals(fleet.getName(), text(map, R.id.textHeader));
    // The expected text is built from the fleet's own movement values, so only the fixed lines are
    // pinned: the "5" and the free cargo "1/2".
    assertEquals(String.format("%d/%d\n+%d\n5\n1/2", fleet.getMovePoints(), FleetMethods.getMaxMovement(fleet),
        FleetMethods.getMovementRegeneration(fleet)), text(map, R.id.text10));

    map.findViewById(R.id.btnFleetMove).performClick();
    Game.tap(map, coast[2]);
    // Tapping the neighbouring sea gives a one-step move sequence, and text12 shows that count.
    assertEquals(1, fleet.getMoveSequence().length());
    assertEquals("1", text(map, R.id.text12));
    map = endTurn(map);
    // After the turn, the fleet and the army it carries are both on the destination sector.
    assertEquals(coast[2], fleet.getSector());
    assertEquals(coast[2], scout.getSector());

    // Embarked, the army has no move button. Without move points the galley cannot land it.
    ArmyTest.select(map, scout);
    assertEquals(View.GONE, map.findViewById(R.id.btnArmyMove).getVisibility());
    // coast() ensured that the destination touches land, so the first land neighbour always
    // exists. Its direction is the row picked after army entry 14.
    Sector landed = around(coast[2]).stream().filter(FleetTest::land).findFirst().get();
    int direction = MapMethods.calculateDirection(coast[2], landed);
    int movePoints = fleet.getMovePoints();
    // With the move points at zero the landing is refused; the saved value is restored before the
    // landing is ordered again.
    fleet.setMovePoints(0);
    ArmyTest.order(map, scout, 14);
    Game.clickRow(direction);
    assertRefused(map);
    fleet.setMovePoints(movePoints);
    ArmyTest.order(map, scout, 14);
    Game.clickRow(direction);
    assertTrue(ArmyTest.hasOrder(scout, OrderDisembarkArmy.class));
    // Turning the fleet's move on cancels the landing, which is ordered again.
    select(map, fleet);
    // Turning on the fleet's move cancels the pending landing order, so the landing has to be
    // ordered once more before the turn ends.
    map.findViewById(R.id.btnFleetMove).performClick();
    assertFalse(ArmyTest.hasOrder(scout, OrderDisembarkArmy.class));
    ArmyTest.order(map, scout, 14);
    Game.clickRow(direction);
    map = endTurn(map);
    assertFalse(scout.getEmbarked());
    // After landing, the fleet may hold an empty army list or none at all.
    assertTrue(fleet.getArmies() == null || fleet.getArmies().isEmpty());
    assertEquals(landed, scout.getSector());
  }

  /** Beaten back from a landing, an army stays without a fleet beside it, and boards one with room. */
  @Test
  public void amphibiousRetreat() {
    MapActivity map = newGame();
    Sector[] coast = coast(map);
    Army scout = army("Scout");
    place(map, scout, 1, coast[1]);
    // Without a fleet beside the shore, the retreat leaves the army where it stood, on land.
    MovementMethods.retreatAmphibious(AppWorldMemory.world, List.of(empire()), coast[1], 1);
    assertEquals(coast[1], scout.getSector());
    assertFalse(scout.getEmbarked());

    Fleet fleet = launch(map, coast[0], 1);
    // With a one-galley fleet on the neighbouring sea, the same retreat puts the army aboard it
    // and on its sector.
    MovementMethods.retreatAmphibious(AppWorldMemory.world, List.of(empire()), coast[1], 1);
    assertEquals(List.of(scout), fleet.getArmies());
    assertEquals(coast[0], scout.getSector());
  }

  /** The fleet screen with its squadrons, an army aboard and its admiral; rename, disband. */
  @Test
  public void fleetScreenRenameAndDisband() {
    MapActivity map = newGame();
    // Two squadrons are launched in the capital, so the fleet screen has squadron, army and leader
    // rows to show.
    Fleet fleet = launch(map, capital().getSector(), 2);
    Leader admiral = LeaderMethods.generateHero(AppWorldMemory.world, AppWorldMemory.data, empire());
    fleet.setLeaders(new ArrayList<>(List.of(admiral)));
    Army scout = army("Scout");
    ArmyTest.order(map, scout, 13);
    Game.clickRow(fleet);

    map.findViewById(R.id.btnOpenFleet).performClick();
    // The fleet screen is opened from the activity intent that the button started.
    FleetActivity screen = Game.open(FleetActivity.class, Game.next(map));
    assertEquals(fleet.getName(), text(screen, R.id.textHeader));
    assertEquals("10", text(screen, R.id.text5));
    assertEquals("4", text(screen, R.id.text6));
    ExpandableListAdapter adapter = screen.getExpandableListAdapter();
    java.util.Set<Class<?>> rows = new java.util.HashSet<>();
    // Every child row in every group is clicked. A squadron must open its data dialog, an army the
    // army screen, and anything else the leader screen.
    for (int group = 0; group < adapter.getGroupCount(); group++) {
      for (int child = 0; child < adapter.getChildrenCount(group); child++) {
        Object item = adapter.getChild(group, child);
        rows.add(item.getClass());
        adapter.getChildView(group, child, false, null, screen.getExpandableListView()).performClick();
        if (item instanceof Squadron) {
          assertTrue(dialog() instanceof SquadronDataDialog);
        } else if (item instanceof Army) {
          ArmyActivity army = Game.open(ArmyActivity.class, Game.next(screen));
          assertEquals(scout.getName(), text(army, R.id.textHeader));
        } else {
          LeaderActivity leader = Game.open(LeaderActivity.class, Game.next(screen));
          assertEquals(admiral.getName(), text(leader, R.id.textHeader));
        }
      }
    }
    // The set proves that all three kinds of row appeared.
    assertEquals(java.util.Set.of(Squadron.class, Army.class, Leader.class), rows);
    // Clicking the header opens the rename dialog, and the new name shows at once on the fleet
    // screen.
    screen.findViewById(R.id.textHeader).performClick();
    ((TextView) dialog().findViewById(R.id.editText1)).setText("Armada");
    dialog().findViewById(R.id.btnAccept).performClick();
    assertEquals("Armada", fleet.getName());
    assertEquals("Armada", text(screen, R.id.textHeader));

    // Disband is offered only with no army aboard.
    select(map, fleet);
    map.findViewById(R.id.btnOpenFleetMenu).performClick();
    android.widget.ListAdapter menu = ((android.widget.ListView) dialog().findViewById(R.id.list)).getAdapter();
    for (int i = 0; i < menu.getCount(); i++) {
      // The fleet menu items are integers; while the army is aboard, neither 2 nor 4 may be
      // listed.
      assertFalse(Integer.valueOf(2).equals(menu.getItem(i)) || Integer.valueOf(4).equals(menu.getItem(i)));
    }
    dialog().dismiss();
    // The army is taken off directly, so that disband becomes available.
    FleetMethods.disembarkArmy(scout, fleet);
    order(map, fleet, 1);
    ((TextView) dialog().findViewById(R.id.editText1)).setText("Old Armada");
    dialog().findViewById(R.id.btnAccept).performClick();
    assertEquals("Old Armada", text(map, R.id.textHeader));
    // Entry 2 disbands the fleet only after a ContinueDialog is accepted, and the fleet stays gone
    // after the turn.
    order(map, fleet, 2);
    assertTrue(dialog() instanceof ContinueDialog);
    dialog().findViewById(R.id.btnAccept).performClick();
    assertFalse(empire().getFleets().contains(fleet));
    map = endTurn(map);
    assertFalse(empire().getFleets().contains(fleet));
  }

  /** A damaged fleet is repaired in the capital once it has a shipyard. */
  @Test
  public void repairFleet() {
    MapActivity map = newGame();
    Fleet fleet = launch(map, capital().getSector(), 1);
    Squadron squadron = fleet.getSquadrons().get(0);
    // The squadron is left 5 below its full structure so that it needs repair.
    squadron.setStructure(squadron.getData().structureValue - 5);
    // Entry 3 is refused while the capital has none of the needed building.
    order(map, fleet, 3);
    assertRefused(map);

    // The capital may have no building list yet; one is created before adding to it.
    if (!capital().hasBuildings()) {
      capital().setBuildings(new ArrayList<>());
    }
    // With the building of data key 3070 in the capital, the same order sets a project of type 6
    // on the fleet.
    capital().getBuildings().add(new Building(AppWorldMemory.data.getBuildingData().get(3070), 1));
    order(map, fleet, 3);
    assertEquals(6, fleet.getProject().getType());
    map = endTurn(map);
    assertEquals(squadron.getData().structureValue, squadron.getStructure());
    // After the turn the structure is back to full and the project is cleared.
    assertNull(fleet.getProject());
  }

  /** Split a squadron off into a new fleet, move the admiral, merge the fleets again. */
  @Test
  public void transferSquadrons() {
    MapActivity map = newGame();
    Fleet fleet = launch(map, capital().getSector(), 2);
    Leader admiral = LeaderMethods.generateHero(AppWorldMemory.world, AppWorldMemory.data, empire());
    fleet.setLeaders(new ArrayList<>(List.of(admiral)));

    order(map, fleet, 4);
    // Clicking the row for a fleet of the player with id -1, and then the second squadron, makes a
    // new fleet that holds just that squadron. It is added as the empire's second fleet, under the
    // name "Galley fleet".
    Game.clickRow(new Fleet(empire().getId(), -1, null, null, 0, 0, "", 0, true));
    Squadron moved = fleet.getSquadrons().get(1);
    Game.clickRow(moved);
    Fleet split = empire().getFleets().get(1);
    assertEquals(List.of(moved), split.getSquadrons());
    assertEquals("Galley fleet", split.getName());
    assertEquals(1, fleet.getSquadrons().size());

    order(map, fleet, 4);
    Game.clickRow(split);
    // From the first fleet's transfer menu, choosing split and then the admiral moves the admiral
    // onto the split fleet.
    Game.clickRow(admiral);
    assertEquals(List.of(admiral), split.getLeaders());

    // The whole split fleet, squadron and admiral, goes back.
    order(map, split, 4);
    // Choosing the split fleet itself as the item moves all of it back, squadron and admiral
    // together, and removes it from the empire.
    Game.clickRow(fleet);
    Game.clickRow(split);
    assertEquals(List.of(fleet), empire().getFleets());
    assertEquals(2, fleet.getSquadrons().size());
    assertEquals(List.of(admiral), fleet.getLeaders());

    // The merge still holds after the turn is processed.
    map = endTurn(map);
    assertEquals(List.of(fleet), empire().getFleets());
    assertEquals(2, fleet.getSquadrons().size());
  }
}
