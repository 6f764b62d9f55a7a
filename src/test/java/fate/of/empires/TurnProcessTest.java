/*
 * Runs whole turns through the app screens under Robolectric and checks what happens without the
 * player: the computer empires' orders, turn processing, leaderboard scores and a computer's own
 * diplomacy and finances. Each test starts a game through the shared Game helpers. It waits for
 * the AI thread with TurnReportTest.awaitAi before it changes the world, then ends turns and reads
 * the results from the static AppWorldMemory state. That state outlives a test, so tearDown closes
 * the map, waits for the AI again and signs out if a test signed in.
 */
package fate.of.empires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.games.LeaderboardActivity;

import fate.of.empires.MainActivity.AppWorldMemory;
import fate.of.empires.app.activities.DiplomacyActivity;
import fate.of.empires.app.activities.MapActivity;
import fate.of.empires.app.activities.ProgressActivity;
import fate.of.empires.app.dialogs.ContinueDialog;
import fate.of.empires.app.dialogs.LeaderboardDialog;
import fate.of.empires.app.dialogs.RateDialog;
import fate.of.nation.game.ai.AI;
import fate.of.nation.game.ai.advisors.FinancialMethods;
import fate.of.nation.game.ai.objective.ObjectiveConquest;
import fate.of.nation.game.process.report.Message;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.military.Army;
import fate.of.nation.game.world.military.ArmyMethods;
import fate.of.nation.game.world.settlement.Settlement;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** What runs without the player: the computer empires, the turn, the leaderboards. */
@RunWith(RobolectricTestRunner.class)
public class TurnProcessTest {

  /**
   * The map screen in use. Each end of turn replaces it with the MapActivity that Game.endTurn
   * returns, so callers must store the result.
   */
  private MapActivity map;
  /**
   * Set only by leaderboards; tearDown uses a non-null value to know that a main menu exists to
   * sign out from.
   */
  private MainActivity main;

  @After
  public void tearDown() {
    // Closing the map comes before waiting for the AI, so the next test cannot start while this
    // test's AI pass is still running.
    Game.closeMap();
    TurnReportTest.awaitAi();
    if (main != null && AppWorldMemory.account != null) {
      // signs out again from the main menu, so no other test starts signed in
      main.findViewById(R.id.btnOpenSignIn).performClick();
    }
  }

  /**
   * The AI thread gives the computers' orders and can be paused; turns run one after
   * the other from End Turn back to the map; the computers act; an auto-improving settlement
   * gets its next terrain project.
   */
  @Test
  public void computersAndTurns() {
    map = Game.newGame();
    TurnReportTest.awaitAi();
    // After the first wait, every computer that is still active has finished its orders; inactive
    // empires are skipped by the short-circuit.
    List<AI> ais = AppWorldMemory.world.getAiEmpires();
    for (AI ai : ais) {
      assertTrue(!ai.getEmpire().isActive() || ai.getOrdersComplete());
    }
    // A snapshot of the first computer's armies, compared after three turns to show that the
    // computers moved them.
    List<String> positions = armyPositions(ais.get(0).getEmpire());

    // a stop before the pass starts leaves every computer for later
    for (AI ai : ais) {
      // Every computer's orders are marked unfinished first, so the assertions below show whether
      // a pass actually ran.
      ai.setOrdersComplete(false);
    }
    AppWorldMemory.aiThread.setStop(true);
    AppWorldMemory.aiThread.setRun(true);
    TurnReportTest.awaitAi();
    // The thread clears the stop flag itself, so the later setRun without setStop does a full
    // pass.
    assertFalse(AppWorldMemory.aiThread.getStop());
    for (AI ai : ais) {
      assertFalse(ai.getOrdersComplete());
    }
    AppWorldMemory.aiThread.setRun(true);
    TurnReportTest.awaitAi();
    // Only the first computer is checked after the full pass.
    assertTrue(ais.get(0).getOrdersComplete());

    Settlement capital = AppWorldMemory.empire.getSettlements().get(0);
    // Runs turns 2 to 4, with auto-improve off only on turn 3. The project is cleared before each
    // end of turn, so hasTerrainProject shows only what that turn's processing did. For example,
    // on turn 3 auto-improve is false, so no project is expected.
    for (int turn = 2; turn <= 4; turn++) {
      capital.setAutoImprove(turn != 3);
      capital.setTerrainProject(null);
      map = endTurn();
      assertEquals(turn, AppWorldMemory.world.getTurn());
      assertEquals("Turn " + turn, MapScreenTest.text(map, R.id.textHeader));
      // After Game.endTurn the flag reads false. When the progress screen is left to finish on its
      // own, as at the end of this test, it reads true.
      assertFalse(MapActivity.newTurn);
      assertEquals(turn != 3, capital.hasTerrainProject());
      for (Empire empire : AppWorldMemory.world.getEmpires()) {
        // Every empire's report must carry the new turn number, not only the player's.
        assertEquals(turn, empire.getReport().getTurn());
      }
    }
    assertNotEquals(positions, armyPositions(ais.get(0).getEmpire()));

    // the progress screen ignores back while the turn runs
    Game.closeMap();
    map.findViewById(R.id.btnEndTurn).performClick();
    Dialog confirm = ShadowDialog.getLatestDialog();
    if (confirm instanceof ContinueDialog && confirm.isShowing()) {
      confirm.findViewById(R.id.btnAccept).performClick();
    }
    // Game.next(map) gives the intent that the End Turn click started, which opens the progress
    // screen.
    ProgressActivity progress = Game.open(ProgressActivity.class, Game.next(map));
    progress.onBackPressed();
    assertFalse(progress.isFinishing());
    // Waits for the progress screen to finish by itself. That is one more turn after 4, so the
    // world reaches turn 5.
    Game.await(progress::isFinishing);
    assertEquals(5, AppWorldMemory.world.getTurn());
    assertTrue(MapActivity.newTurn);
    map = null;
  }

  /**
   * Signed in, the turns that the code names submit a score to the leaderboards
   * stand-in; the report shows the score that was submitted, and leads to the leaderboard.
   */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void leaderboards() {
    main = Game.start();
    Game.signIn(main);
    // Both the account and the leaderboard client must be set by signing in, or no score can be
    // submitted.
    assertTrue(AppWorldMemory.account != null && AppWorldMemory.leaderboard != null);
    map = Game.createWorld(Game.openCreateGame(main));
    assertEquals(6, AppWorldMemory.empire.getRace().race);

    // These are parallel arrays: ending turn turns[i] submits to board boards[i]. Each pass sets
    // the world to turns[i] - 1, so one end of turn lands exactly on that turn. For example, 49
    // becomes 50, which submits to theFirstWinter.
    int[] turns = {50, 100, 200, 250, 500};
    int[] boards = {R.string.theFirstWinter, R.string.establishingBorders, R.string.emperorOfMan,
        R.string.warAndMayhem, R.string.ancientEmpires};
    for (int i = 0; i < turns.length; i++) {
      // Waits for the AI before the turn number changes, so a running pass does not act on the old
      // turn.
      TurnReportTest.awaitAi();
      AppWorldMemory.world.setTurn(turns[i] - 1);
      map = endTurn();
      // Turn 250 asks once to rate the game.
      assertEquals(turns[i] == 250, ShadowDialog.getLatestDialog() instanceof RateDialog);
      assertTrue(MapScreenTest.eventTypes(map).contains(1021));
      String board = map.getString(boards[i]);
      String score = submitted(board);
      // The emperorOfMan score counts soldiers: each army's total strength minus its settlers. For
      // example, an army with strength 120 and 20 settlers adds 100. Every other board gets the
      // report's ranking value.
      if (boards[i] == R.string.emperorOfMan) {
        int soldiers = 0;
        for (Army army : AppWorldMemory.empire.getArmies()) {
          soldiers += ArmyMethods.getTotalStrength(army) - ArmyMethods.getTotalSettlers(army);
        }
        assertEquals(String.valueOf(soldiers), score);
      } else {
        assertEquals(String.valueOf(AppWorldMemory.empire.getReport().getRankingValue()), score);
      }
      // Event type 1021 opens a LeaderboardDialog; its text2 must show the submitted score, and
      // its diplomacy button starts DiplomacyActivity.
      MapScreenTest.clickEvent(map, 1021);
      assertTrue(ShadowDialog.getLatestDialog() instanceof LeaderboardDialog);
      Game.assertWhole(ShadowDialog.getLatestDialog().getWindow().getDecorView());
      assertTrue(board + ": " + score, MapScreenTest.dialogText(R.id.text2).contains(score));
      ShadowDialog.getLatestDialog().findViewById(R.id.btnOpenDiplomacy).performClick();
      assertTrue(Game.next(map).getComponent().getClassName().endsWith(".DiplomacyActivity"));
    }
    // other turns submit nothing
    map = endTurn();
    assertFalse(MapScreenTest.eventTypes(map).contains(1021));
  }

  /**
   * A computer vassal that rebels tells its overlord, the player; a computer in debt disbands
   * only the conquest armies that the debt needs.
   */
  @Test
  public void computerRebellionAndDebt() {
    map = Game.newGame();
    TurnReportTest.awaitAi();
    Empire player = AppWorldMemory.empire;
    AI ai = AppWorldMemory.world.getAiEmpires().get(0);
    Empire vassal = ai.getEmpire();
    // Each empire is first added to the other's diplomacy with value 1, and createVassal must then
    // report success.
    DiplomaticMethods.addEmpire(player, vassal.getId(), 1);
    DiplomaticMethods.addEmpire(vassal, player.getId(), 1);
    assertTrue(DiplomaticMethods.createVassal(AppWorldMemory.world, player, vassal));
    // After one turn and the AI pass that follows it, the computer is no longer a vassal. The turn
    // after that, the player's report must hold a message from it.
    map = endTurn();
    TurnReportTest.awaitAi();
    assertFalse(DiplomaticMethods.isVassal(vassal));
    map = endTurn();
    List<Message> messages = AppWorldMemory.empire.getReport().getMessages();
    assertTrue(messages != null && messages.stream().anyMatch(m -> m.getFromId() == vassal.getId()));

    TurnReportTest.awaitAi();
    // A conquest objective holding only the computer's first two armies replaces all its
    // objectives, so downsizeMilitary can choose only between these two.
    Army first = vassal.getArmies().get(0);
    Army second = vassal.getArmies().get(1);
    ObjectiveConquest conquest = new ObjectiveConquest(-1, 0, first.getSector(), first.getLevel(), 0,
        first.getSector(), first.getLevel(), 0, 0, 0, 0, 0);
    conquest.getArmies().add(first);
    conquest.getArmies().add(second);
    ai.getObjectives().clear();
    ai.getObjectives().add(conquest);
    // The finances are set to no civilian wages, a tax income of 1 and a balance of -1. After
    // downsizing, the first army is fully disbanded while the second keeps strength.
    ai.getFinancialAdvisor().setTotalCivilianWages(0);
    ai.getFinancialAdvisor().setTaxIncome(1);
    ai.getFinancialAdvisor().setBalance(-1);
    FinancialMethods.downsizeMilitary(AppWorldMemory.world, AppWorldMemory.data, ai);
    assertEquals(0, ArmyMethods.getTotalStrength(first));
    assertTrue(ArmyMethods.getTotalStrength(second) > 0);
  }

  /** Diplomacy ▸ this turn's leaderboard: the score that the stand-in holds for it. */
  private String submitted(String board) {
    // Opens the diplomacy screen directly and clicks its leaderboard button. The button starts the
    // leaderboard for a result; that intent is read from the for-result queue.
    Intent intent = new Intent().setClassName(map, DiplomacyActivity.class.getName());
    DiplomacyActivity diplomacy = Game.open(DiplomacyActivity.class, intent);
    diplomacy.findViewById(R.id.btnOpenLeaderboard).performClick();
    // Game.await is called with a condition that is true at once.
    Game.await(() -> true);
    Intent shown = shadowOf(diplomacy).getNextStartedActivityForResult().intent;
    // The same start is also taken off the plain started-activity queue, so it is not read later.
    shadowOf(diplomacy).getNextStartedActivity();
    LeaderboardActivity leaderboard = Game.open(LeaderboardActivity.class, shown);
    ViewGroup content = leaderboard.findViewById(android.R.id.content);
    // The leaderboard screen shows its scores as text in the first child of the content view. The
    // loop keeps the last line that starts with "board: ". If no line matches, line stays the
    // whole text and the assertion fails with that text as its message.
    String text = ((TextView) content.getChildAt(0)).getText().toString();
    String line = text;
    for (String l : text.split("\n")) {
      if (l.startsWith(board + ": ")) {
        line = l;
      }
    }
    assertTrue(text, line.startsWith(board + ": "));
    // Cuts off the board name and ": ", which is board.length() + 2 characters. For example,
    // "Board: 340" gives "340".
    return line.substring(board.length() + 2);
  }

  /**
   * Only delegates; the caller must assign the returned screen to map.
   */
  private MapActivity endTurn() {
    return Game.endTurn(map);
  }

  /**
   * Each entry is the army id, "@", then the level and sector joined with no separator. The list
   * keeps getArmies order, so equals compares positions in order.
   */
  private static List<String> armyPositions(Empire empire) {
    List<String> positions = new ArrayList<>();
    for (Army army : empire.getArmies()) {
      positions.add(army.getId() + "@" + army.getLevel() + army.getSector());
    }
    return positions;
  }
}
