/*
 * Arranges the world directly before a turn, ends the turn from the map, and checks the report
 * events that appear on the map's event buttons together with the dialogs and screens they open.
 * Each test starts a game, waits for the AI thread with awaitAi so its changes are not
 * overwritten, then arranges the world. The static helpers (location, freeNeighbour, isFree,
 * seaChain, fleet, place, moveTo, armyWith, farSector, townSite) find sectors in
 * AppWorldMemory.world and put units there. place and fleet mark the location with the empire's
 * id, so isFree and isFreeSea reject that sector on later searches. The instance helpers (endTurn,
 * armyMenu, clickEvent, assertHeader) work on the current map field. awaitAi and several other
 * helpers are package-visible and are also used by TurnProcessTest.
 */
package fate.of.empires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import fate.of.empires.MainActivity.AppLayoutMemory;
import fate.of.empires.MainActivity.AppWorldMemory;
import fate.of.empires.app.activities.CombatActivity;
import fate.of.empires.app.activities.CreateGameActivity;
import fate.of.empires.app.activities.MapActivity;
import fate.of.empires.app.dialogs.CombatDialog;
import fate.of.empires.app.dialogs.EmpireSightingDialog;
import fate.of.empires.app.dialogs.EndDialog;
import fate.of.empires.app.dialogs.EventChainDialog;
import fate.of.empires.app.dialogs.NewProductionDialog;
import fate.of.empires.app.dialogs.TechnologyDialog;
import fate.of.empires.app.dialogs.TextSettlementDialog;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.nation.game.app.MapView;
import fate.of.nation.game.process.event.EventChainAmbassador;
import fate.of.nation.game.process.event.EventChainProphet;
import fate.of.nation.game.process.event.EventMethods;
import fate.of.nation.game.process.event.EventPlague;
import fate.of.nation.game.process.orders.OrderKey;
import fate.of.nation.game.process.orders.OrderMethods;
import fate.of.nation.game.process.orders.OrderPillageTerrain;
import fate.of.nation.game.process.orders.OrderSendMessage;
import fate.of.nation.game.process.report.Report;
import fate.of.nation.game.process.report.ReportPillageTerrain;
import fate.of.nation.game.process.report.ReportUpdateSettlement;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.WorldMethods;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.Technology;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.MapMethods;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.memory.MemoryLevelSector;
import fate.of.nation.game.world.memory.MemoryMethods;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.Company;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.military.Fleet;
import fate.of.nation.game.world.military.Squadron;
import fate.of.nation.game.world.military.SquadronData;
import fate.of.nation.game.world.settlement.Population;
import fate.of.nation.game.world.settlement.Settlement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The reports that a processed turn brings to the map's event buttons. */
@RunWith(RobolectricTestRunner.class)
public class TurnReportTest {

  /**
   * The current map screen. Each endTurn replaces it, and the instance helpers read it, so it must
   * be reassigned after every turn.
   */
  private MapActivity map;

  @After
  public void tearDown() {
    // Closes the map and waits for the AI, so the shared AppWorldMemory is idle before the next
    // test.
    Game.closeMap();
    TurnReportTest.awaitAi();
  }

  /** The player's army attacks an enemy army; the report replays the battle. */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void landCombatReplay() {
    map = Game.newGame();
    awaitAi();
    Empire player = AppWorldMemory.empire;
    // The enemy's first army is placed on a free sector next to the player's militia, and the
    // militia is ordered one step onto it, so the battle happens on target.
    Army guard = armyWith(player, "Militia");
    Army enemy = enemy().getArmies().get(0);
    Sector target = freeNeighbour(guard.getLevel(), guard.getSector());
    place(enemy, guard.getLevel(), target);
    moveTo(guard, target);
    // The type of the enemy's first company, used after the turn to check that the player's memory
    // of that empire learned it.
    String seen = enemy.getCompanies().get(0).getData().type;

    map = endTurn();
    // The player remembers the companies that the enemy fought with.
    List<CompanyData> known = MemoryMethods.getMemoryEmpire(
        AppWorldMemory.empire.getMemory().getMemoryEmpires(), enemy().getId()).getCompanyData();
    assertTrue(known.stream().anyMatch(data -> data.type.equals(seen)));
    // Event 1000 opens a CombatDialog. Clicking uses up the event, so the button type is gone
    // afterwards.
    clickEvent(1000);
    Dialog combat = ShadowDialog.getLatestDialog();
    assertTrue(combat instanceof CombatDialog);
    assertHeader(R.string.dCombat_headerLand);
    assertTrue(MapScreenTest.dialogText(R.id.text1).contains(player.getName()));
    assertEquals(target, AppWorldMemory.empire.getReport().getCombats().get(0).getSector());
    assertFalse(MapScreenTest.eventTypes(map).contains(1000));

    combat.findViewById(R.id.btnOpenCombat).performClick();
    Intent intent = Game.next(map);
    assertTrue(intent.getComponent().getClassName().endsWith(".CombatActivity"));
    CombatActivity replay = Game.open(CombatActivity.class, intent);
    Game.assertWhole(replay.getWindow().getDecorView());
    ViewPager pager = replay.findViewById(R.id.pager);
    // The replay pager starts at page 0. The summary button jumps to the second-to-last page and
    // the post button to the last one; with 7 pages, that is 5 and then 6.
    assertEquals(0, pager.getCurrentItem());
    replay.findViewById(R.id.btnCombatSummary).performClick();
    assertEquals(pager.getAdapter().getCount() - 2, pager.getCurrentItem());
    assertTrue(replay.findViewById(R.id.btnCombatSummary).isSelected());
    replay.findViewById(R.id.btnCombatPost).performClick();
    assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
  }

  /** The player's fleet attacks an enemy fleet at sea. */
  @Test
  public void navalCombat() {
    map = Game.newGame();
    awaitAi();
    // seaChain returns {a, b, c, level} as Objects, hence the casts. The player's fleet starts on
    // a, the enemy's fleet sits on b, and the player's fleet is ordered from a onto b.
    Object[] sea = seaChain();
    Fleet own = fleet(AppWorldMemory.empire, (int) sea[3], (Sector) sea[0]);
    fleet(enemy(), (int) sea[3], (Sector) sea[1]);
    moveTo(own, (Sector) sea[1]);

    map = endTurn();
    assertTrue(MapScreenTest.eventTypes(map).contains(1017));
    clickEvent(1017);
    Dialog combat = ShadowDialog.getLatestDialog();
    assertTrue(combat instanceof CombatDialog);
    assertHeader(R.string.dCombat_headerNaval);
    assertEquals(sea[1], AppWorldMemory.empire.getReport().getNavalCombats().get(0).getSector());
    combat.findViewById(R.id.btnOpenCombat).performClick();
    CombatActivity replay = Game.open(CombatActivity.class, Game.next(map));
    assertEquals(map.getString(R.string.aCombat_headerNaval),
        MapScreenTest.text(replay, R.id.textHeader));
  }

  /**
   * A settler founds a town and a scout builds a watchtower, by the army menu; the
   * capital's production is reported; the new town is in the history and improves itself.
   */
  @Test
  public void foundingAndConstruction() {
    map = Game.newGame();
    awaitAi();
    Empire player = AppWorldMemory.empire;
    Settlement capital = player.getSettlements().get(0);
    Army settler = armyWith(player, "Settler");
    Army scout = armyWith(player, "Scout");
    // The settler goes on a town site two steps from the capital and the scout on a free
    // neighbour. place marks the settler's sector as taken, so the two cannot land on the same
    // square.
    Sector site = townSite(capital);
    place(settler, capital.getLevel(), site);
    place(scout, capital.getLevel(), freeNeighbour(capital.getLevel(), capital.getSector()));
    // Map.put returns the previous value, which may be null. That value is put back after the
    // turn.
    Boolean option = AppLayoutMemory.settings.getOptions().put(5, true);
    // The history size before the turn, so growth can be checked after the town is founded.
    int history = player.getMemory().getHistory().size();
    armyMenu(settler, 9);
    armyMenu(scout, 1);

    map = endTurn();
    List<Integer> types = MapScreenTest.eventTypes(map);
    assertTrue(types.toString(), types.contains(1011) && types.contains(1006) && types.contains(1008));
    // The new town is read from the location where the settler stood.
    Settlement town = location(capital.getLevel(), site).getSettlement();
    assertTrue(player.getSettlements().contains(town));
    assertTrue(town.getAutoImprove());
    AppLayoutMemory.settings.getOptions().put(5, option);
    assertTrue(player.getMemory().getHistory().size() > history);

    // Event 1011 shows the town's name, selects it on the map and can open SettlementActivity.
    // After that, its button is gone.
    clickEvent(1011);
    assertEquals(town.getName(), MapScreenTest.dialogText(R.id.textHeader));
    assertEquals(MapView.STATUS_SETTLEMENT, map.mapView.getStatus());
    assertSame(town, GeneralMethods.getSettlement());
    ShadowDialog.getLatestDialog().findViewById(R.id.btnOpenSettlement).performClick();
    assertTrue(Game.next(map).getComponent().getClassName().endsWith(".SettlementActivity"));
    assertFalse(MapScreenTest.eventTypes(map).contains(1011));

    // The watchtower event's header is formatted with "Watchtower". The selected settlement lies
    // on the scout's sector, so the watchtower is handled as a settlement there.
    clickEvent(1006);
    assertEquals(String.format(map.getString(R.string.dText_eventNewConstruction_header), "Watchtower"),
        MapScreenTest.dialogText(R.id.textHeader));
    assertEquals(scout.getSector(), GeneralMethods.getSettlement().getSector());

    // The first entry of event 1008's list is taken before the click, so its settlement id can be
    // compared with the selection the click makes.
    ReportUpdateSettlement production =
        (ReportUpdateSettlement) MapScreenTest.event(map, 1008).getEventList().get(0);
    clickEvent(1008);
    assertTrue(ShadowDialog.getLatestDialog() instanceof NewProductionDialog);
    assertEquals(production.getId(), GeneralMethods.getSettlement().getId());
    ShadowDialog.getLatestDialog().findViewById(R.id.btnOpenSettlement).performClick();
    assertTrue(Game.next(map).getComponent().getClassName().endsWith(".SettlementActivity"));
  }

  /**
   * The player's army takes the undefended capital of the only computer empire,
   * which is eliminated, and the player wins as the dominator.
   */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void conquestEliminationVictory() {
    map = Game.newGame();
    awaitAi();
    Empire enemy = enemy();
    // Takes the enemy's capital with the player's militia through attackCapital.
    attackCapital(enemy, armyWith(AppWorldMemory.empire, "Militia"));
    // The list of conditions is replaced by the single id 1. The assertions below expect the
    // dominator text once the rival is eliminated.
    AppWorldMemory.world.getVictoryConditions().clear();
    AppWorldMemory.world.getVictoryConditions().add(1);

    map = endTurn();
    assertFalse(enemy.isActive());
    Dialog end = ShadowDialog.getLatestDialog();
    assertTrue(end instanceof EndDialog);
    Game.assertWhole(end.getWindow().getDecorView());
    assertHeader(R.string.dEnd_headerVictor);
    assertEquals(
        String.format(map.getString(R.string.dEnd_textDominator), AppWorldMemory.empire.getName()),
        MapScreenTest.dialogText(R.id.text1));
    assertFalse(AppWorldMemory.world.isActive());
    // The end dialog is closed first, so the event buttons can be clicked.
    end.findViewById(R.id.btnExit).performClick();

    clickEvent(1011);
    assertTrue(ShadowDialog.getLatestDialog() instanceof TextSettlementDialog);
    Game.assertWhole(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    String header = MapScreenTest.dialogText(R.id.textHeader);
    // The capture may end in a conquered or a razed town, so both headers are accepted.
    assertTrue(header, header.equals(map.getString(R.string.dText_eventNewSettlement_headerConquer))
        || header.equals(map.getString(R.string.dText_eventNewSettlement_headerRazeSettlement)));
    clickEvent(1001);
    assertHeader(R.string.dText_event_headerEliminatedEmpire);
    assertTrue(MapScreenTest.dialogText(R.id.text1).contains(enemy.getName()));
    assertFalse(MapScreenTest.eventTypes(map).contains(1001));
  }

  /** A computer army takes the player's undefended capital, and the player loses. */
  @Test
  public void lossAndDefeat() {
    map = Game.newGame();
    awaitAi();
    Empire player = AppWorldMemory.empire;
    Settlement capital = player.getSettlements().get(0);
    // The mirror of the conquest test: the first enemy army takes the player's emptied capital.
    attackCapital(player, enemy().getArmies().get(0));
    AppWorldMemory.world.getVictoryConditions().clear();
    AppWorldMemory.world.getVictoryConditions().add(1);

    map = endTurn();
    assertFalse(player.getSettlements().contains(capital));
    assertHeader(R.string.dEnd_headerDefeat);
    assertEquals(String.format(map.getString(R.string.dEnd_textDominator), enemy().getName()),
        MapScreenTest.dialogText(R.id.text1));
    ShadowDialog.getLatestDialog().findViewById(R.id.btnExit).performClick();

    clickEvent(1005);
    String header = MapScreenTest.dialogText(R.id.textHeader);
    // Depending on how the capital was taken, its loss may be reported as lost, razed or raided.
    assertTrue(header, header.equals(map.getString(R.string.dText_eventLostSettlement_headerLost))
        || header.equals(map.getString(R.string.dText_eventLostSettlement_headerRaze))
        || header.equals(map.getString(R.string.dText_eventLostSettlement_headerRaid)));
    assertTrue(MapScreenTest.dialogText(R.id.text1).contains(capital.getName()));
  }

  /**
   * Victory conditions, chosen on the new-game screen: sole survivor, won by taking the rival's
   * capital with its Emperor; head of the pack (three times the runner-up's people), then lost
   * when the rival takes the player's capital and is the one empire left; lord of the realms (65%
   * of all people).
   */
  @Test
  public void victoryConditions() {
    // Picking layout3 on the World tab leaves exactly condition 2.
    map = newGame(R.id.layout3);
    assertEquals(List.of(2), AppWorldMemory.world.getVictoryConditions());
    Empire player = AppWorldMemory.empire;
    Empire rival = enemy();
    // Both capitals are led by an Emperor, so taking the rival's capital captures its Emperor as
    // well.
    for (Empire empire : List.of(player, rival)) {
      assertEquals("Emperor", empire.getSettlements().get(0).getLeaders().get(0).getData().type);
    }
    attackCapital(rival, armyWith(player, "Militia"));
    map = endTurn();
    assertFalse(rival.isActive());
    assertTrue(ShadowDialog.getLatestDialog() instanceof EndDialog);
    assertHeader(R.string.dEnd_headerVictor);
    assertEquals(String.format(map.getString(R.string.dEnd_textSoleSurvivor), player.getName()),
        MapScreenTest.dialogText(R.id.text1));

    // A second new game, with layout4 chosen. assertVictory then sets each condition it checks by
    // hand.
    map = newGame(R.id.layout4);
    player = AppWorldMemory.empire;
    rival = enemy();
    // Scaling the rival's people by 0.1 gives the player at least three times as many; with equal
    // peoples, that is 1000 against 100.
    scalePopulation(rival, 0.1);
    assertVictory(3, R.string.dEnd_headerVictor,
        String.format(map.getString(R.string.dEnd_textHeadOfThePack), player.getName(), "your"));
    // Multiplying by 10 undoes the 0.1 scaling before the rival takes the player's capital. The
    // same condition then ends in defeat, with "their" instead of "your".
    scalePopulation(rival, 10);
    attackCapital(player, rival.getArmies().get(0));
    assertVictory(3, R.string.dEnd_headerDefeat,
        String.format(map.getString(R.string.dEnd_textHeadOfThePack), rival.getName(), "their"));
    // The player is now out, and condition 4 also ends in defeat, won by the rival.
    assertFalse(player.isActive());
    assertVictory(4, R.string.dEnd_headerDefeat,
        String.format(map.getString(R.string.dEnd_textLordOfTheRealms), rival.getName(), "their"));
  }

  /** A new game with one victory condition chosen on the World tab of the new-game screen. */
  private static MapActivity newGame(int condition) {
    CreateGameActivity createGame = Game.openCreateGame(Game.start());
    // Page 2 of the new-game screen is the World tab, where the condition's layout is clicked.
    NewGameTest.page(createGame, 2).findViewById(condition).performClick();
    MapActivity map = Game.createWorld(createGame);
    awaitAi();
    return map;
  }

  /** The owner's armies leave its capital, and the attacker stands next to it, ordered in. */
  private static void attackCapital(Empire owner, Army attacker) {
    // Moves every army of the owner to a passable sector at least three steps away. The owner's id
    // is then removed from the capital's present nations, so the capital is undefended.
    // Integer.valueOf makes remove drop the id value, not the entry at that index. Finally, the
    // attacker is put next to the capital and ordered one step in.
    Settlement capital = owner.getSettlements().get(0);
    Sector away = farSector(capital.getLevel(), capital.getSector());
    for (Army army : owner.getArmies()) {
      place(army, capital.getLevel(), away);
    }
    location(capital.getLevel(), capital.getSector()).getPresentNations()
        .remove(Integer.valueOf(owner.getId()));
    place(attacker, capital.getLevel(), freeNeighbour(capital.getLevel(), capital.getSector()));
    moveTo(attacker, capital.getSector());
  }

  /** Plays a turn with one victory condition chosen and reads the end of the game. */
  private void assertVictory(int condition, int header, String text) {
    // The previous end of game left the world inactive, as the assertion at the end of this method
    // checks, so it is reactivated before the next turn can end the game again.
    AppWorldMemory.world.setActive(true);
    AppWorldMemory.world.getVictoryConditions().clear();
    AppWorldMemory.world.getVictoryConditions().add(condition);
    map = endTurn();
    assertTrue(ShadowDialog.getLatestDialog() instanceof EndDialog);
    assertEquals(map.getString(header), MapScreenTest.dialogText(R.id.textHeader));
    assertEquals(text, MapScreenTest.dialogText(R.id.text1));
    assertFalse(AppWorldMemory.world.isActive());
    ShadowDialog.getLatestDialog().findViewById(R.id.btnExit).performClick();
  }

  /**
   * Multiplies every population of every settlement. A factor of 0.1 followed by 10 brings the
   * people back to about what they were.
   */
  private static void scalePopulation(Empire empire, double factor) {
    for (Settlement settlement : empire.getSettlements()) {
      for (Population population : settlement.getPopulations()) {
        population.setPopulation(population.getPopulation() * factor);
      }
    }
  }

  /**
   * The season button; idle armies in turn until one gets an order; a finished
   * technology, then the reminder to choose research; an idle fleet and the list of fleets.
   */
  @Test
  public void seasonIdleAndResearch() {
    map = Game.newGame();
    awaitAi();
    Empire player = AppWorldMemory.empire;

    // Event 1010 shows the current season as its header and is used up by the click.
    clickEvent(1010);
    assertEquals(WorldMethods.getSeason(AppWorldMemory.world),
        MapScreenTest.dialogText(R.id.textHeader));
    assertFalse(MapScreenTest.eventTypes(map).contains(1010));

    // Each click on event 1003 selects a different idle army and puts the map in army mode.
    clickEvent(1003);
    assertEquals(MapView.STATUS_ARMY, map.mapView.getStatus());
    Army first = GeneralMethods.getArmy();
    clickEvent(1003);
    Army second = GeneralMethods.getArmy();
    assertNotSame(first, second);
    // The first army gets a garrison order through the army menu. After that, it is no longer
    // idle, so clicking once per army never selects it again.
    armyMenu(first, 6);
    assertTrue(first.getGarrison());
    for (int i = 0; i < player.getArmies().size(); i++) {
      clickEvent(1003);
      assertNotSame(first, GeneralMethods.getArmy());
    }

    // The first researchable technology is given 1 research point and set as the primary research,
    // and it must be complete after the turn.
    Technology tech = GeneralMethods.getResearchableTechs().get(0);
    tech.setResearchPoints(1);
    player.getResearch().setPrimary(tech);
    player.getResearch().getTechnologies().add(tech);
    Object[] sea = seaChain();
    fleet(player, (int) sea[3], (Sector) sea[0]);

    map = endTurn();
    assertTrue(tech.isComplete());
    clickEvent(1009);
    Dialog techs = ShadowDialog.getLatestDialog();
    // The list's first row is that technology. Clicking the row opens a TechnologyDialog, and
    // going back from the list starts ResearchActivity.
    assertSame(tech, ((ListView) techs.findViewById(R.id.list)).getAdapter().getItem(0));
    MapScreenTest.clickRow(techs, 0);
    assertTrue(ShadowDialog.getLatestDialog() instanceof TechnologyDialog);
    techs.onBackPressed();
    assertTrue(Game.next(map).getComponent().getClassName().endsWith(".ResearchActivity"));
    assertFalse(MapScreenTest.eventTypes(map).contains(1009));
    clickEvent(1012);
    assertTrue(Game.next(map).getComponent().getClassName().endsWith(".ResearchActivity"));

    // Event 1004 selects the idle fleet. After leaving fleet mode, the fleet list button is
    // visible because the player has a fleet, and picking its first row brings fleet mode and its
    // buttons back.
    clickEvent(1004);
    assertEquals(MapView.STATUS_FLEET, map.mapView.getStatus());
    map.findViewById(R.id.btnExit).performClick();
    assertEquals(View.VISIBLE, map.findViewById(R.id.btnListFleets).getVisibility());
    map.findViewById(R.id.btnListFleets).performClick();
    MapScreenTest.clickRow(ShadowDialog.getLatestDialog(), 0);
    assertEquals(MapView.STATUS_FLEET, map.mapView.getStatus());
    assertEquals(View.VISIBLE, map.findViewById(R.id.layoutMapFleetButtons).getVisibility());
  }

  /**
   * A computer army and fleet come into sight and the computer sends a message; the
   * sightings centre the map, the empire's details and the message lead to diplomacy.
   */
  @Test
  public void sightingsAndMessages() {
    map = Game.newGame();
    awaitAi();
    Empire player = AppWorldMemory.empire;
    Empire enemy = enemy();
    Settlement capital = player.getSettlements().get(0);
    int level = capital.getLevel();
    Sector near = null;
    Sector approach = null;
    // Finds a path toward the capital: a free neighbour of the capital (near) and a free neighbour
    // of that (approach) exactly two steps from the capital. The approach == null check keeps the
    // first pair found. The enemy army starts on approach and is ordered onto near, next to the
    // capital.
    for (Sector one : neighbours(capital.getSector())) {
      for (Sector two : neighbours(one)) {
        if (approach == null && isFree(level, one) && isFree(level, two)
            && MapMethods.calculateRange(two, capital.getSector()) == 2) {
          near = one;
          approach = two;
        }
      }
    }
    Army army = enemy.getArmies().get(0);
    place(army, level, approach);
    moveTo(army, near);
    // The player's fleet on a gives sight of the chain. The enemy's fleet starts on c and is
    // ordered onto b, next to the player's fleet.
    Object[] sea = seaChain();
    fleet(player, (int) sea[3], (Sector) sea[0]);
    Fleet fleet = fleet(enemy, (int) sea[3], (Sector) sea[2]);
    moveTo(fleet, (Sector) sea[1]);
    // The orders map may be missing, so it is created before the message order is added under the
    // empire's own key.
    if (enemy.getOrders() == null) {
      enemy.setOrders(new HashMap<>());
    }
    enemy.getOrders().put(new OrderKey(enemy.getId(), "Empire", enemy.getId()),
        new ArrayList<>(List.of(new OrderSendMessage(enemy.getId(), player.getId(), "Greetings"))));

    map = endTurn();
    List<Integer> types = MapScreenTest.eventTypes(map);
    assertTrue(types.toString(), types.containsAll(List.of(1002, 1007, 1015, 1019)));
    assertEquals("Greetings",
        player.getMemory().getMessageArchive().get(enemy.getId()).get(0).getMessage());

    clickEvent(1002);
    assertTrue(ShadowDialog.getLatestDialog() instanceof EmpireSightingDialog);
    ShadowDialog.getLatestDialog().findViewById(R.id.btnOpenDiplomacy).performClick();
    assertTrue(Game.next(map).getComponent().getClassName().endsWith(".DiplomacyActivity"));

    clickEvent(1007);
    Dialog messages = ShadowDialog.getLatestDialog();
    assertEquals(1, ((ListView) messages.findViewById(R.id.list)).getAdapter().getCount());
    MapScreenTest.clickRow(messages, 0);
    assertTrue(Game.next(map).getComponent().getClassName().endsWith(".DiplomacyActivity"));
    assertFalse(MapScreenTest.eventTypes(map).contains(1007));

    // Each click takes one sighting off the event's list, so the loop runs until the list is
    // empty. Each click must leave nothing selected and show the sighted level.
    for (int type : new int[] {1015, 1019}) {
      List<Object> sightings = MapScreenTest.event(map, type).getEventList();
      while (!sightings.isEmpty()) {
        MemoryLevelSector sighted = (MemoryLevelSector) sightings.get(0);
        clickEvent(type);
        assertEquals(MapView.STATUS_NONE, map.mapView.getStatus());
        assertEquals(sighted.getLevel(), map.mapView.getMapLevel());
      }
      assertFalse(MapScreenTest.eventTypes(map).contains(type));
    }
  }

  /**
   * The player pillages and is pillaged, a plague and a starving people in the capital,
   * an enemy fleet off its coast, and a bankrupt treasury that disbands a company.
   */
  @Test
  public void hardshipsAndAutomaticActions() {
    map = Game.newGame();
    awaitAi();
    Empire player = AppWorldMemory.empire;
    Empire enemy = enemy();
    Settlement capital = player.getSettlements().get(0);
    int level = capital.getLevel();

    // The capital's free neighbour gets terrain data entry 11, and the enemy fleet is put on it.
    // That sector is next to the capital.
    Sector coast = freeNeighbour(level, capital.getSector());
    location(level, coast).setData(AppWorldMemory.data.getTerrainData().get(11));
    fleet(enemy, level, coast);
    // The player's militia and the enemy's first army each get a farmed free neighbour of the
    // capital. place marks the first one, so freeNeighbour returns a different sector the second
    // time. The militia pillages through the army menu; the raider gets a pillage order directly.
    Army guard = armyWith(player, "Militia");
    place(guard, level, farm(level, freeNeighbour(level, capital.getSector())));
    armyMenu(guard, 7);
    Army raider = enemy.getArmies().get(0);
    place(raider, level, farm(level, freeNeighbour(level, capital.getSector())));
    enemy.getOrders().put(OrderMethods.getOrderKey(enemy, raider),
        new ArrayList<>(List.of(new OrderPillageTerrain(enemy.getId(), raider.getId()))));
    // A plague with mortality 3 and a starving first population are added to the capital. The gold
    // of -1,000,000 triggers the automatic disbanding that event 1014 reports.
    EventPlague plague = EventMethods.createPlague(AppWorldMemory.world, capital);
    plague.setMortality(3);
    capital.getEvents().add(plague);
    capital.getPopulations().get(0).setStarve(true);
    player.setGold(-1_000_000);

    map = endTurn();
    List<Integer> types = MapScreenTest.eventTypes(map);
    assertTrue(types.toString(), types.containsAll(List.of(1013, 1014, 1016, 1018, 1020)));

    List<String> pillages = new ArrayList<>();
    // The two pillage events (the player's raid and the raid on the player) may come in either
    // order, so both texts are collected first.
    for (int i = 0; i < 2; i++) {
      clickEvent(1013);
      assertHeader(R.string.dText_eventPillage_header);
      pillages.add(MapScreenTest.dialogText(R.id.text1));
    }
    String pillaged = String.format(map.getString(R.string.dText_eventPillaged_text), enemy.getName());
    assertTrue(pillages.toString(), pillages.contains(pillaged));
    // The gold is taken from the player's own ReportPillageTerrain, and the last one wins. If none
    // matches, gold stays -1 and the text comparison fails.
    int gold = -1;
    for (Report report : player.getReport().getProcessReport()) {
      if (report instanceof ReportPillageTerrain
          && ((ReportPillageTerrain) report).getEmpireId() == player.getId()) {
        gold = ((ReportPillageTerrain) report).getPillagedGold();
      }
    }
    assertTrue(pillages.contains(String.format(map.getString(R.string.dText_eventPillage_text), gold)));
    assertFalse(MapScreenTest.eventTypes(map).contains(1013));

    clickEvent(1020);
    assertEquals(capital.getName(), MapScreenTest.dialogText(R.id.textHeader));
    assertTrue(MapScreenTest.dialogText(R.id.text1).contains(plague.getName()));
    assertSame(capital, GeneralMethods.getSettlement());
    clickEvent(1016);
    assertEquals(capital.getName(), MapScreenTest.dialogText(R.id.textHeader));
    clickEvent(1018);
    assertHeader(R.string.dText_eventReport_headerBlockadeSettlement);
    assertTrue(MapScreenTest.dialogText(R.id.text1).contains(capital.getName()));
    clickEvent(1014);
    assertHeader(R.string.dText_eventReport_headerAutoDisband);
  }

  /** Gives a sector a farm, in the world and in the player's memory of it. */
  private static Sector farm(int level, Sector sector) {
    // The farm is set in the world and in the player's map memory, AppWorldMemory.maps, so the two
    // agree.
    location(level, sector).setFarmLevel(1);
    AppWorldMemory.maps.get(level).get(sector).setFarmLevel(1);
    return sector;
  }

  /**
   * At the start of a turn the false prophet asks for a decision (back only warns), and
   * on the next the poor ambassador, where Exit counts as Yes and sends the gift.
   */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void eventChains() {
    map = Game.newGame();
    awaitAi();
    Empire player = AppWorldMemory.empire;
    Empire enemy = enemy();
    Settlement capital = player.getSettlements().get(0);
    // Starting at 1, the loop picks the lowest religion index that is not 2 or 5 and differs from
    // the player's own religion type.
    int religion = 1;
    while (religion == 2 || religion == 5
        || WorldData.religions[religion].equals(player.getReligion().type)) {
      religion++;
    }
    EventChainProphet prophet = new EventChainProphet(1001, AppWorldMemory.world.getNewEventId(), 1, -1,
        capital.getSector(), capital.getLevel(), religion, 10);
    EventChainAmbassador ambassador = new EventChainAmbassador(1002,
        AppWorldMemory.world.getNewEventId(), 1, -1, null, -1, enemy.getId(), 10);
    player.getEvents().add(prophet);
    player.getEvents().add(ambassador);

    map = endTurn();
    Dialog chain = ShadowDialog.getLatestDialog();
    assertTrue(chain instanceof EventChainDialog);
    Game.assertWhole(chain.getWindow().getDecorView());
    assertHeader(R.string.dEventChain_headerFalseProphet);
    assertTrue(MapScreenTest.dialogText(R.id.text1).contains(capital.getName()));
    // Back keeps the chain dialog open and shows a toast; No closes it and leaves the prophet at
    // progress 40, still with lifespan.
    chain.onBackPressed();
    assertTrue(chain.isShowing());
    assertNotNull(ShadowToast.getTextOfLatestToast());
    chain.findViewById(R.id.btnNo).performClick();
    assertFalse(chain.isShowing());
    assertEquals(40, prophet.getProgress());
    assertTrue(prophet.getLifespan() > 0);

    // Without the gift's gold, Exit sends none, and the ambassador asks again.
    player.setGold(50_000);
    map = endTurn();
    chain = ShadowDialog.getLatestDialog();
    assertHeader(R.string.dEventChain_headerPoorAmbassador);
    int gold = player.getGold();
    int enemyGold = enemy.getGold();
    chain.findViewById(R.id.btnExit).performClick();
    // Exit moves the ambassador only to progress 10, and no gold changes hands.
    assertEquals(10, ambassador.getProgress());
    assertEquals(gold, player.getGold());
    assertEquals(enemyGold, enemy.getGold());

    player.setGold(250_000);
    map = endTurn();
    chain = ShadowDialog.getLatestDialog();
    assertHeader(R.string.dEventChain_headerPoorAmbassador);
    gold = player.getGold();
    enemyGold = enemy.getGold();
    chain.findViewById(R.id.btnExit).performClick();
    // With 250,000 gold, Exit sends 100,000 from the player to the enemy and moves the ambassador
    // to progress 20.
    assertEquals(20, ambassador.getProgress());
    assertEquals(gold - 100_000, player.getGold());
    assertEquals(enemyGold + 100_000, enemy.getGold());
  }

  /** Orders a one-step move to a neighbouring sector. */
  private static void moveTo(Object unit, Sector next) {
    // The move sequence is the single direction from calculateDirection, so next must be a
    // neighbour. Any unit that is not an Army is cast to Fleet, so other types throw
    // ClassCastException.
    if (unit instanceof Army) {
      Army army = (Army) unit;
      army.setMoveSequence(String.valueOf(MapMethods.calculateDirection(army.getSector(), next)));
    } else {
      Fleet fleet = (Fleet) unit;
      fleet.setMoveSequence(String.valueOf(MapMethods.calculateDirection(fleet.getSector(), next)));
    }
  }

  /**
   * Compares the latest dialog's header with a string resource of the current map.
   */
  private void assertHeader(int id) {
    assertEquals(map.getString(id), MapScreenTest.dialogText(R.id.textHeader));
  }

  /** End Turn, as the player reaches it: with nothing selected (the old map stops drawing). */
  private MapActivity endTurn() {
    // Leaves any selection first, because End Turn must be visible on the map before Game.endTurn
    // uses it.
    if (map.mapView.getStatus() != MapView.STATUS_NONE) {
      map.findViewById(R.id.btnExit).performClick();
    }
    assertTrue(map.findViewById(R.id.btnEndTurn).isShown());
    return Game.endTurn(map);
  }

  /** Waits until the AI has given this turn's orders, so what a test arranges stays as it is. */
  static void awaitAi() {
    // Polls until the AI thread's run flag drops.
    Game.await(() -> !AppWorldMemory.aiThread.getRun());
  }

  /** The first computer empire. */
  static Empire enemy() {
    return AppWorldMemory.world.getAiEmpires().get(0).getEmpire();
  }

  /**
   * Null when the sector is off the map; isFree, isFreeSea and townSite check for that.
   */
  static Location location(int level, Sector sector) {
    return AppWorldMemory.world.getMaps().get(level).get(sector);
  }

  /** A passable sector next to the given one with nothing on it. */
  static Sector freeNeighbour(int level, Sector sector) {
    // Neighbours are tried from dx = -1, dy = -1 upward, and the first free one is returned. If
    // none is free, the search fails with an AssertionError.
    for (Sector next : neighbours(sector)) {
      if (isFree(level, next)) {
        return next;
      }
    }
    throw new AssertionError("no free sector next to " + sector);
  }

  /** Whether a sector is passable land with nothing on it. */
  static boolean isFree(int level, Sector sector) {
    Location location = location(level, sector);
    // A movement cost above zero is what counts as passable here.
    return location != null && location.getData().movementCost > 0 && !location.hasSettlement()
        && !location.hasPresentNations();
  }

  /**
   * Three free sea sectors near land in a row (each next to the one before), and their level:
   * {a, b, c, level}.
   */
  static Object[] seaChain() {
    // Only levels 0 and 1 are searched. a and c must differ; b never equals a because neighbours
    // leaves out the centre. The first chain found in map iteration order is returned.
    for (int level = 0; level <= 1; level++) {
      Map<Sector, Location> sectors = AppWorldMemory.world.getMaps().get(level);
      for (Sector a : sectors.keySet()) {
        for (Sector b : neighbours(a)) {
          for (Sector c : neighbours(b)) {
            if (!c.equals(a) && isFreeSea(sectors, a) && isFreeSea(sectors, b)
                && isFreeSea(sectors, c)) {
              return new Object[] {a, b, c, level};
            }
          }
        }
      }
    }
    throw new AssertionError("no sea");
  }

  /**
   * The eight surrounding sectors, including ones off the map; callers check that each location
   * exists.
   */
  private static List<Sector> neighbours(Sector sector) {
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

  private static boolean isFreeSea(Map<Sector, Location> sectors, Sector sector) {
    Location location = sectors.get(sector);
    // A sea sector must have terrain id 10 or 11, no settlement, no present nations, and land
    // within one step, by isLandInSight.
    return location != null && (location.getData().id == 10 || location.getData().id == 11)
        && !location.hasSettlement() && !location.hasPresentNations()
        && MapMethods.isLandInSight(sectors, sector, 1);
  }

  /** A new fleet of warships, at sea. */
  static Fleet fleet(Empire empire, int level, Sector sector) {
    // Keeps the last squadron type without the Transport ability, in iteration order. If every
    // type has that ability, data stays null and building the fleet throws.
    SquadronData data = null;
    for (SquadronData d : AppWorldMemory.data.getSquadronData().values()) {
      if (!d.abilities.contains("Transport")) {
        data = d;
      }
    }
    Fleet fleet = new Fleet(empire.getId(), EmpireMethods.getNewFleetId(empire), "Fleet", sector, level,
        data.maxMove, "", AppWorldMemory.world.getTurn(), false);
    fleet.setSquadrons(new ArrayList<>(List.of(new Squadron(EmpireMethods.getNewSquadronId(empire),
        "Squadron", data, data.structureValue, data.ships, 0, 0, true))));
    // The fleet is listed in the empire and marked on the location, so searches skip that sector
    // and the turn sees the fleet there.
    empire.getFleets().add(fleet);
    MapMethods.addEmpire(location(level, sector), empire.getId());
    return fleet;
  }

  /** Puts an army on a sector, as a move would. */
  static void place(Army army, int level, Sector sector) {
    // Clearing the move sequence drops any order the army had; adding the empire id marks the
    // location as taken.
    army.setLevel(level);
    army.setSector(sector);
    army.setMoveSequence("");
    MapMethods.addEmpire(location(level, sector), army.getEmpireId());
  }

  /** The empire's first army with a company of the type. */
  static Army armyWith(Empire empire, String type) {
    // Searches armies in list order and returns the first one that has any company of the type.
    for (Army army : empire.getArmies()) {
      for (Company company : army.getCompanies()) {
        if (company.getData().type.equals(type)) {
          return army;
        }
      }
    }
    throw new AssertionError("no " + type);
  }

  /** A passable sector with nothing on it, at least three steps from the given one. */
  static Sector farSector(int level, Sector sector) {
    // Returns the first map entry at least three steps away that is passable, has no settlement
    // and has nobody present.
    for (Map.Entry<Sector, Location> entry : AppWorldMemory.world.getMaps().get(level).entrySet()) {
      Location location = entry.getValue();
      if (MapMethods.calculateRange(sector, entry.getKey()) >= 3 && location.getData().movementCost > 0
          && !location.hasSettlement() && !location.hasPresentNations()) {
        return entry.getKey();
      }
    }
    throw new AssertionError("no free sector");
  }

  /** A sector two steps from a settlement where a town may be founded. */
  static Sector townSite(Settlement settlement) {
    Sector centre = settlement.getSector();
    // Scans the square ring exactly two steps out (16 sectors). A site must allow population, be
    // passable, be neither Desert nor High Mountains, have no cave opening and no one present, and
    // appear in the player's map memory.
    for (int dx = -2; dx <= 2; dx++) {
      for (int dy = -2; dy <= 2; dy++) {
        Sector sector = new Sector(centre.getX() + dx, centre.getY() + dy);
        Location location = location(settlement.getLevel(), sector);
        if ((Math.abs(dx) == 2 || Math.abs(dy) == 2) && location != null
            && location.getData().maxPop > 0 && location.getData().movementCost > 0
            && !location.getData().type.equals("Desert")
            && !location.getData().type.equals("High Mountains")
            && !location.hasCaveOpening() && !location.hasPresentNations()
            && AppWorldMemory.maps.get(settlement.getLevel()).get(sector) != null) {
          return sector;
        }
      }
    }
    throw new AssertionError("no site near " + centre);
  }

  /** Map ▸ Armies ▸ the army ▸ army menu ▸ the item. */
  void armyMenu(Army army, int item) {
    // Selects the army by its row in the player's army list, opens the army menu, and clicks the
    // row whose item equals the given number. If the click leaves the menu open, Exit closes it.
    // An item that is not found fails with an AssertionError.
    map.findViewById(R.id.btnListArmies).performClick();
    MapScreenTest.clickRow(ShadowDialog.getLatestDialog(),
        AppWorldMemory.empire.getArmies().indexOf(army));
    map.findViewById(R.id.btnOpenArmyMenu).performClick();
    ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if ((int) list.getAdapter().getItem(i) == item) {
        Dialog menu = ShadowDialog.getLatestDialog();
        MapScreenTest.clickRow(menu, i);
        if (menu.isShowing()) {
          menu.findViewById(R.id.btnExit).performClick();
        }
        return;
      }
    }
    throw new AssertionError("no army menu item " + item);
  }

  /** Clicks the map's event button of a type. */
  private void clickEvent(int type) {
    MapScreenTest.clickEvent(map, type);
  }

}
