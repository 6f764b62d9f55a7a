package fate.of.empires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import fate.of.empires.MainActivity.AppWorldMemory;
import fate.of.empires.app.activities.ArmyActivity;
import fate.of.empires.app.activities.LeaderActivity;
import fate.of.empires.app.activities.MapActivity;
import fate.of.empires.app.dialogs.CompanyDataDialog;
import fate.of.empires.app.dialogs.ContinueDialog;
import fate.of.empires.app.dialogs.TextDialog;
import fate.of.empires.app.methods.MapViewMethods;
import fate.of.nation.game.app.MapView;
import fate.of.nation.game.process.orders.OrderMethods;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.Leader;
import fate.of.nation.game.world.empire.LeaderMethods;
import fate.of.nation.game.world.empire.Technology;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemoryLocation;
import fate.of.nation.game.world.memory.MemoryMethods;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.settlement.Settlement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The player's armies, from the map's army list and menu. */
@RunWith(RobolectricTestRunner.class)
public class ArmyTest {

  @After
  public void release() {
    Game.closeMap();
  }

  /** A new game, once the AI has made its first orders. */
  static MapActivity newGame() {
    MapActivity map = Game.newGame();
    Game.await(() -> !AppWorldMemory.aiThread.getRun());
    return map;
  }

  /** End Turn, with the host's part for the map's surface while it is hidden. */
  static MapActivity endTurn(MapActivity map) {
    map = Game.endTurn(map);
    Game.await(() -> !AppWorldMemory.aiThread.getRun());
    return map;
  }

  static Empire empire() {
    return AppWorldMemory.empire;
  }

  static Settlement capital() {
    return empire().getSettlements().get(0);
  }

  /** The player's army whose first company has the ability. */
  static Army army(String ability) {
    for (Army army : empire().getArmies()) {
      if (army.getCompanies().get(0).getData().abilities.contains(ability)) {
        return army;
      }
    }
    throw new AssertionError(ability);
  }

  static String text(android.app.Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  static String text(Dialog dialog, int id) {
    return ((TextView) dialog.findViewById(id)).getText().toString();
  }

  static Dialog dialog() {
    return ShadowDialog.getLatestDialog();
  }

  /** The error dialog on show names the failed order. */
  static void assertRefused(MapActivity map) {
    assertTrue(dialog() instanceof TextDialog);
    assertEquals(map.getString(R.string.dText_error_headerOrderFailed), text(dialog(), R.id.textHeader));
    dialog().dismiss();
  }

  /** Selects the army from the army list. */
  static void select(MapActivity map, Army army) {
    map.findViewById(R.id.btnListArmies).performClick();
    Game.clickRow(army);
  }

  /** Selects the army and clicks an entry of its menu. */
  static void order(MapActivity map, Army army, int entry) {
    select(map, army);
    map.findViewById(R.id.btnOpenArmyMenu).performClick();
    Game.clickRow(entry);
  }

  /** The menu entries offered to the army. */
  static List<Object> entries(MapActivity map, Army army) {
    select(map, army);
    map.findViewById(R.id.btnOpenArmyMenu).performClick();
    android.widget.ListAdapter adapter = ((android.widget.ListView) dialog().findViewById(R.id.list)).getAdapter();
    List<Object> entries = new ArrayList<>();
    for (int i = 0; i < adapter.getCount(); i++) {
      entries.add(adapter.getItem(i));
    }
    dialog().dismiss();
    return entries;
  }

  static boolean hasOrder(Army army, Class<?> type) {
    List<?> orders = (List<?>) empire().getOrders().get(OrderMethods.getOrderKey(empire(), army));
    return orders != null && orders.stream().anyMatch(type::isInstance);
  }

  /** A remembered sector at the range from the capital that a town may stand on. */
  static Sector land(int range) {
    Sector centre = capital().getSector();
    for (Map.Entry<Sector, MemoryLocation> entry : AppWorldMemory.maps.get(1).entrySet()) {
      Location location = AppWorldMemory.world.getMaps().get(1).get(entry.getKey());
      if (MapMethods.calculateRange(centre, entry.getKey()) == range && location.getData().maxPop > 0
          && location.getData().movementCost > 0 && !location.hasCaveOpening() && !location.hasSettlement()) {
        return entry.getKey();
      }
    }
    throw new AssertionError("no land at range " + range);
  }

  /** Arranges the army on another sector, as if it had walked there, and shows the map anew. */
  static void place(MapActivity map, Army army, int level, Sector sector) {
    army.setLevel(level);
    army.setSector(sector);
    MapMethods.addEmpire(AppWorldMemory.world.getMaps().get(level).get(sector), empire().getId());
    refresh(map);
  }

  /** Lets the player's memory follow what the test arranged. */
  static void refresh(MapActivity map) {
    MapViewMethods.prepareMaps();
    ((MapView) map.findViewById(R.id.layoutMap)).updateMaps();
  }

  /** Arranges a company of the player's race in the army. */
  static Company recruit(Army army, String type, int strength) {
    CompanyData data = EmpireMethods.getCompanyData(empire().getRace().race, type, empire(),
        AppWorldMemory.data.getCompanyData());
    Company company = new Company(EmpireMethods.getNewCompanyId(empire()), type, data, strength, 0, 0, true);
    army.getCompanies().add(company);
    ArmyMethods.prepareArmy(army);
    return company;
  }

  /** Arranges a researched technology. */
  static void research(String code) {
    empire().getResearch().getTechnologies().add(new Technology(AppWorldMemory.data.getTechnologyData().get(code), 0, false));
  }

  /** Pick the scout from the army list, read its panel, plan a path by taps, walk it. */
  @Test
  public void selectAndMoveArmy() {
    MapActivity map = newGame();
    MapView mapView = map.findViewById(R.id.layoutMap);
    Army scout = army("Scout");
    select(map, scout);

    assertEquals(scout.getName(), text(map, R.id.textHeader));
    assertEquals(String.format("10/%d\n+%d\n50\n0", ArmyMethods.getMaxMovement(scout),
        ArmyMethods.getMovementRegeneration(scout)), text(map, R.id.text5));
    assertEquals(View.VISIBLE, map.findViewById(R.id.btnArmyMove).getVisibility());
    assertEquals(View.GONE, map.findViewById(R.id.icon10).getVisibility());

    // Move mode cancels a standing garrison.
    scout.setGarrison(true);
    map.findViewById(R.id.btnArmyMove).performClick();
    assertFalse(scout.getGarrison());

    // A far tap runs the pathfinder, a tap on the army's own sector clears the path.
    Sector start = scout.getSector();
    Sector far = land(2);
    Game.tap(map, far);
    View turns = map.findViewById(R.id.icon10);
    Game.await(() -> turns.getVisibility() == View.VISIBLE);
    assertTrue(scout.getMoveSequence().length() >= 2);
    assertEquals(far, ((List<?>) Game.field(mapView, "movementPath")).get(scout.getMoveSequence().length() - 1));
    Game.tap(map, start);
    assertEquals("", scout.getMoveSequence());

    // Adjacent taps add steps; a sector no army may enter is ignored.
    Sector target = null;
    for (int dx = -1; dx <= 1 && target == null; dx++) {
      for (int dy = -1; dy <= 1 && target == null; dy++) {
        Sector sector = new Sector(start.getX() + dx, start.getY() + dy);
        Game.tap(map, sector);
        if (!scout.getMoveSequence().isEmpty()) {
          target = sector;
        }
      }
    }
    assertEquals(1, scout.getMoveSequence().length());
    assertEquals("1", text(map, R.id.text9));
    assertEquals(View.VISIBLE, map.findViewById(R.id.icon10).getVisibility());
    assertEquals(List.of(target), Game.field(mapView, "movementPath"));
    assertEquals(1, Game.field(mapView, "nextTurnsMovement"));

    map = endTurn(map);
    assertEquals(target, scout.getSector());
    assertEquals("", scout.getMoveSequence());
  }

  /** The army screen, a company's data and a leader's screen, where it is renamed. */
  @Test
  public void armyScreenAndLeader() {
    MapActivity map = newGame();
    Army militia = army("Footmen");
    Leader hero = LeaderMethods.generateHero(AppWorldMemory.world, AppWorldMemory.data, empire());
    militia.setLeaders(new ArrayList<>(List.of(hero)));
    select(map, militia);
    map.findViewById(R.id.btnOpenArmy).performClick();
    ArmyActivity screen = Game.open(ArmyActivity.class, Game.next(map));
    assertEquals(militia.getName(), text(screen, R.id.textHeader));
    assertEquals("500", text(screen, R.id.text5));
    assertEquals("0", text(screen, R.id.text6));

    ExpandableListAdapter adapter = screen.getExpandableListAdapter();
    adapter.getChildView(1, 0, false, null, screen.getExpandableListView()).performClick();
    assertTrue(dialog() instanceof CompanyDataDialog);
    adapter.getChildView(0, 0, false, null, screen.getExpandableListView()).performClick();
    LeaderActivity leader = Game.open(LeaderActivity.class, Game.next(screen));
    assertEquals(hero.getName(), text(leader, R.id.textHeader));
    // The skills in alphabetical order, without those of admirals and rulers.
    List<String> skills = new ArrayList<>(hero.getSkills().keySet());
    skills.removeAll(List.of("Admiral", "Influence"));
    java.util.Collections.sort(skills);
    for (int i = 0; i < skills.size(); i++) {
      assertEquals(skills.get(i), leader.getListAdapter().getItem(i));
    }
    assertEquals(skills.size(), leader.getListAdapter().getCount());
    leader.findViewById(R.id.textHeader).performClick();
    ((TextView) dialog().findViewById(R.id.editText1)).setText("Brave");
    dialog().findViewById(R.id.btnAccept).performClick();
    assertEquals("Brave", hero.getName());
    assertEquals("Brave", text(leader, R.id.textHeader));
  }

  /** Rename the settler army; disband the militia, once declined and once confirmed. */
  @Test
  public void renameAndDisbandArmy() {
    MapActivity map = newGame();
    Army settler = army("Settler");
    order(map, settler, 3);
    ((TextView) dialog().findViewById(R.id.editText1)).setText("Pioneers");
    dialog().findViewById(R.id.btnAccept).performClick();
    assertEquals("Pioneers", settler.getName());
    assertEquals("Pioneers", text(map, R.id.textHeader));

    Army militia = army("Footmen");
    order(map, militia, 4);
    assertTrue(dialog() instanceof ContinueDialog);
    dialog().findViewById(R.id.btnExit).performClick();
    assertTrue(empire().getArmies().contains(militia));
    order(map, militia, 4);
    dialog().findViewById(R.id.btnAccept).performClick();
    assertFalse(empire().getArmies().contains(militia));
    assertEquals(0, ((MapView) map.findViewById(R.id.layoutMap)).getStatus());

    map = endTurn(map);
    assertFalse(empire().getArmies().contains(militia));
    assertEquals("Pioneers", settler.getName());
  }

  /**
   * Garrison the militia, merge the others into the scout, split a company off, move
   * a leader; a receiver with 20 companies is refused.
   */
  @Test
  public void garrisonAndTransfer() {
    MapActivity map = newGame();
    Army militia = army("Footmen");
    order(map, militia, 6);
    assertTrue(militia.getGarrison());

    Army scout = army("Scout");
    Army settler = army("Settler");
    Leader hero = LeaderMethods.generateHero(AppWorldMemory.world, AppWorldMemory.data, empire());
    settler.setLeaders(new ArrayList<>(List.of(hero)));
    order(map, scout, 10);
    // The garrisoned militia is left out of the merge.
    Game.clickRow(new Army(empire().getId(), -2, null, null, 0, 0, "", 0, true));
    assertEquals(List.of(militia, scout), empire().getArmies());
    assertEquals(2, scout.getCompanies().size());
    assertEquals(List.of(hero), scout.getLeaders());

    // Split: the new army takes the company and its type's name; leaders stay.
    order(map, scout, 10);
    Game.clickRow(new Army(empire().getId(), -1, null, null, 0, 0, "", 0, true));
    Company moved = scout.getCompanies().get(1);
    Game.clickRow(moved);
    Army split = empire().getArmies().get(2);
    assertEquals(List.of(moved), split.getCompanies());
    assertEquals(moved.getData().type + " army", split.getName());

    // The leader moves to the militia.
    order(map, scout, 10);
    Game.clickRow(militia);
    Game.clickRow(hero);
    assertEquals(List.of(hero), militia.getLeaders());
    assertTrue(scout.getLeaders().isEmpty());

    // A full receiver is refused.
    for (int i = 1; i < 20; i++) {
      recruit(split, "Militia", 500);
    }
    order(map, scout, 10);
    Game.clickRow(split);
    assertEquals(String.format(map.getString(R.string.dText_error_textMaxCompanies), 20), text(dialog(), R.id.text1));

    map = endTurn(map);
    assertTrue(militia.getGarrison());
    assertEquals(3, empire().getArmies().size());
    assertEquals(List.of(hero), militia.getLeaders());
    order(map, militia, 6);
    assertFalse(militia.getGarrison());
  }

  /** The scout builds a watchtower away from the capital, an engineer makes it a castle. */
  @Test
  public void watchtowerAndOutpost() {
    MapActivity map = newGame();
    Army scout = army("Scout");
    // Not on a settlement.
    order(map, scout, 1);
    assertRefused(map);

    Sector sector = land(2);
    place(map, scout, 1, sector);
    order(map, scout, 1);
    assertTrue(hasOrder(scout, fate.of.nation.game.process.orders.OrderBuildWatchtower.class));
    assertEquals("1", text(map, R.id.text9));
    map = endTurn(map);
    Settlement tower = AppWorldMemory.world.getMaps().get(1).get(sector).getSettlement();
    assertEquals(5, tower.getTypeInt());
    assertTrue(empire().getSettlements().contains(tower));

    // Without CC01 or an engineer the upgrade is not offered.
    assertFalse(entries(map, scout).contains(11));
    recruit(scout, "Engineer", 10000);
    research("CC01");
    assertFalse(entries(map, scout).contains(1));
    order(map, scout, 11);
    assertEquals(1, scout.getProject().getType());
    assertEquals("1", text(map, R.id.text9));
    map = endTurn(map);
    assertEquals(6, tower.getTypeInt());
    assertNull(scout.getProject());
  }

  /** An engineer builds a road by the capital; the militia is reinforced there. */
  @Test
  public void roadAndReinforce() {
    MapActivity map = newGame();
    Army scout = army("Scout");
    assertFalse(entries(map, scout).contains(2));
    recruit(scout, "Engineer", 10000);
    research("RB01");
    Sector sector = land(1);
    place(map, scout, 1, sector);
    order(map, scout, 2);
    assertEquals(3, scout.getProject().getType());
    assertEquals("1", text(map, R.id.text9));

    // A full army has nothing to reinforce.
    Army militia = army("Footmen");
    order(map, militia, 8);
    assertRefused(map);
    militia.getCompanies().get(0).setStrength(300);
    order(map, militia, 8);
    assertEquals(5, militia.getProject().getType());

    map = endTurn(map);
    assertEquals(1, AppWorldMemory.world.getMaps().get(1).get(sector).getRoad());
    assertNull(scout.getProject());
    assertTrue(militia.getCompanies().get(0).getStrength() > 300);
  }

  /** The settler founds a town two sectors out; checks first refuse it on the capital. */
  @Test
  public void settle() {
    MapActivity map = newGame();
    Army settler = army("Settler");
    settler.setMovePoints(5);
    order(map, settler, 9);
    assertEquals(String.format(map.getString(R.string.dText_error_textSettle), 10), text(dialog(), R.id.text1));
    dialog().dismiss();
    settler.setMovePoints(10);

    Sector sector = land(2);
    place(map, settler, 1, sector);
    // The last of the armies, as once the scout has gone: its index has no army on the next turn.
    empire().getArmies().remove(settler);
    empire().getArmies().add(settler);
    empire().setGold(2000);
    order(map, settler, 9);
    assertRefused(map);
    empire().setGold(25000);
    order(map, settler, 9);
    assertTrue(hasOrder(settler, fate.of.nation.game.process.orders.OrderSettleSector.class));
    // Choosing it again cancels it.
    order(map, settler, 9);
    assertFalse(hasOrder(settler, fate.of.nation.game.process.orders.OrderSettleSector.class));
    order(map, settler, 9);
    assertEquals(1, ((MapView) map.findViewById(R.id.layoutMap)).getStatus());

    // The turn ends with the settler selected; the map comes back without it, nothing selected.
    map = endTurn(map);
    assertEquals(2, empire().getSettlements().size());
    assertEquals(sector, empire().getSettlements().get(1).getSector());
    assertFalse(empire().getArmies().contains(settler));
    assertEquals(0, ((MapView) map.findViewById(R.id.layoutMap)).getStatus());
  }

  /** The militia pillages an improved sector and is upgraded to a newer design. */
  @Test
  public void pillageAndUpgrade() {
    MapActivity map = newGame();
    Army militia = army("Footmen");
    // No farms yet.
    order(map, militia, 7);
    assertRefused(map);
    assertFalse(entries(map, militia).contains(15));

    Location location = AppWorldMemory.world.getMaps().get(1).get(militia.getSector());
    location.setFarmLevel(2);
    EmpireMethods.addMapMemory(empire(), militia.getSector(), MemoryMethods.convertLocation(location), 1);
    refresh(map);
    order(map, militia, 7);
    assertTrue(hasOrder(militia, fate.of.nation.game.process.orders.OrderPillageTerrain.class));

    map = endTurn(map);
    // Two levels for 500 men; the capital's own farming may already have begun again.
    fate.of.nation.game.process.report.ReportPillageTerrain report = empire().getReport().getProcessReport().stream()
        .filter(r -> r instanceof fate.of.nation.game.process.report.ReportPillageTerrain)
        .map(r -> (fate.of.nation.game.process.report.ReportPillageTerrain) r).findFirst().get();
    assertEquals(2, report.getOldTerrainId());
    assertEquals(0, report.getNewTerrainId());
    assertTrue(report.getPillagedGold() >= 1000);

    // A newer design of the same kind makes the upgrade cost something.
    CompanyData old = militia.getCompanies().get(0).getData();
    CompanyData design = new CompanyData(old.race, "Guard", -1, old.companyType, old.creationTurn + 1,
        old.offensive + 1, old.defensive + 1, old.ranged, old.armour, old.hitPoints, old.attacks, old.initiative,
        old.moveReg, old.maxMove, old.sight, old.zone, old.description, old.strength, old.wages, old.buildTime,
        old.buildCost, old.abilities);
    empire().getMemory().getCompanyData().add(design);
    int cost = ArmyMethods.getUpgradeCost(empire(), militia);
    assertTrue(cost > 0);
    empire().setGold(cost - 1);
    order(map, militia, 15);
    assertRefused(map);
    int gold = 25000;
    empire().setGold(gold);
    order(map, militia, 15);
    assertTrue(dialog() instanceof ContinueDialog);
    dialog().findViewById(R.id.btnAccept).performClick();
    assertEquals(design, militia.getCompanies().get(0).getData());
    assertEquals(gold - cost, empire().getGold());

    map = endTurn(map);
    assertEquals(design, militia.getCompanies().get(0).getData());
  }

  /** An army on a cave opening waits for 20 move points, then goes down the cave. */
  @Test
  public void enterCave() {
    MapActivity map = newGame();
    Army scout = army("Scout");
    Sector opening = null;
    for (Map.Entry<Sector, Location> entry : AppWorldMemory.world.getMaps().get(1).entrySet()) {
      if (entry.getValue().hasCaveOpening()) {
        opening = entry.getKey();
      }
    }
    Location location = AppWorldMemory.world.getMaps().get(1).get(opening);
    EmpireMethods.addMapMemory(empire(), opening, MemoryMethods.convertLocation(location), 1);
    place(map, scout, 1, opening);
    order(map, scout, 5);
    assertEquals("0", scout.getMoveSequence());
    assertEquals("1", text(map, R.id.text9));

    for (int turn = 0; turn < 3 && scout.getLevel() == 1; turn++) {
      map = endTurn(map);
    }
    assertEquals(0, scout.getLevel());
    assertEquals(location.getCaveOpening().getExitSector(), scout.getSector());
  }
}
