/*
 * Robolectric tests of the diplomacy screen, which is reached through menu entry 1. They inspect a
 * met empire and compose a non-aggression proposal that becomes a send-message order. Turns are
 * then ended until the proposal is delivered and answered, and the inbox and archive are read. A
 * last test checks the leaderboard buttons after signing in. meet() stands in for a sighting on
 * the map by writing the memory entry and the diplomatic relation directly. All tests share and
 * change the static AppWorldMemory world and player empire.
 */
package fate.of.empires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import fate.of.empires.MainActivity.AppWorldMemory;
import fate.of.empires.app.activities.DiplomacyActivity;
import fate.of.empires.app.activities.MapActivity;
import fate.of.empires.app.dialogs.ComposeMessageDialog;
import fate.of.empires.app.dialogs.EmpireDetailsDialog;
import fate.of.empires.app.dialogs.ListDialog;
import fate.of.empires.app.dialogs.TextDialog;
import fate.of.nation.game.process.orders.Order;
import fate.of.nation.game.process.orders.OrderMethods;
import fate.of.nation.game.process.orders.OrderSendMessage;
import fate.of.nation.game.process.report.Message;
import fate.of.nation.game.process.report.ReportLeaderboard;
import fate.of.nation.game.world.diplomacy.DiplomaticMethods;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.memory.MemoryMethods;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Diplomacy, from the in-game menu. */
@RunWith(RobolectricTestRunner.class)
public class DiplomacyTest {

  /**
   * The first computer empire; the player has met it, as a sighting on the map does: it is
   * remembered and has a diplomatic relation.
   */
  private static Empire meet() {
    // Picks the first empire, in world order, that is not the player and whose type is 1.
    for (Empire other : AppWorldMemory.world.getEmpires()) {
      if (other != AppWorldMemory.empire && other.getType() == 1) {
        // Both the remembered empire and the diplomatic relation are set; the diplomacy list then
        // shows exactly this one empire. The current turn is passed as the turn of the meeting.
        AppWorldMemory.empire.getMemory().getMemoryEmpires().add(MemoryMethods.convertEmpire(other));
        DiplomaticMethods.addEmpire(AppWorldMemory.empire, other.getId(), AppWorldMemory.world.getTurn());
        return other;
      }
    }
    throw new AssertionError("no computer empire");
  }

  private static Dialog click(Activity activity, int button) {
    // The looper is idled before reading the latest dialog; if the button opens none, an earlier
    // dialog is returned.
    activity.findViewById(button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    return ShadowDialog.getLatestDialog();
  }

  @Test
  public void inspectEmpires() {
    MapActivity map = Game.newGame();
    Empire other = meet();
    DiplomacyActivity diplomacy = Game.openFromMenu(map, 1, DiplomacyActivity.class);

    // text1 carries the player's standing and must begin with the "Position: " label.
    assertTrue(((TextView) diplomacy.findViewById(R.id.text1)).getText().toString().startsWith("Position: "));
    ListView empires = diplomacy.getListView();
    assertEquals(1, empires.getAdapter().getCount());
    // A row built with a null convertView is clicked, which opens the details of the only listed
    // empire.
    empires.getAdapter().getView(0, null, empires).performClick();
    Dialog details = ShadowDialog.getLatestDialog();
    assertTrue(details instanceof EmpireDetailsDialog);
    assertTrue(((TextView) details.findViewById(R.id.textHeader)).getText().toString().contains(other.getName()));
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void sendProposalAndReadTheAnswer() {
    MapActivity map = Game.newGame();
    Empire player = AppWorldMemory.empire;
    DiplomacyActivity diplomacy = Game.openFromMenu(map, 1, DiplomacyActivity.class);
    Game.assertWhole(diplomacy.getWindow().getDecorView());

    // Nobody to write to, nothing received, nothing archived.
    assertTrue(click(diplomacy, R.id.btnOpenComposeMessage) instanceof TextDialog);
    assertTrue(click(diplomacy, R.id.btnOpenNewMessages) instanceof TextDialog);
    assertTrue(click(diplomacy, R.id.btnOpenMessageArchive) instanceof TextDialog);

    Empire other = meet();
    // Under total war, composing is refused even with a met empire; the flag is cleared again so
    // the rest of the test can write.
    AppWorldMemory.world.setTotalWar(true);
    assertTrue(click(diplomacy, R.id.btnOpenComposeMessage) instanceof TextDialog);
    AppWorldMemory.world.setTotalWar(false);

    Dialog compose = click(diplomacy, R.id.btnOpenComposeMessage);
    assertTrue(compose instanceof ComposeMessageDialog);
    Game.assertWhole(compose.getWindow().getDecorView());
    Spinner actions = compose.findViewById(R.id.spinner2);
    int nap = -1;
    // The loop keeps the last position whose text is "Propose NAP", and that entry is chosen
    // before accepting.
    for (int i = 0; i < actions.getCount(); i++) {
      if (actions.getItemAtPosition(i).equals("Propose NAP")) {
        nap = i;
      }
    }
    actions.setSelection(nap);
    compose.findViewById(R.id.btnAccept).performClick();
    assertFalse(compose.isShowing());
    // Orders are read from the key built from the player to itself; exactly one send-message order
    // must be there, with type 3 and addressed to the met empire.
    List<Order> orders = OrderMethods.getOrderTypeFromKey(OrderMethods.getOrderKey(player, player),
        new OrderSendMessage(-1, -1, null));
    assertEquals(1, orders.size());
    assertEquals(3, ((OrderSendMessage) orders.get(0)).getType());
    assertEquals(other.getId(), ((OrderSendMessage) orders.get(0)).getToEmpireId());

    // The proposal arrives with the turn; the answer comes with the next one.
    diplomacy.findViewById(R.id.btnExit).performClick();
    // endTurn gives back a map activity, which replaces the old reference for the later calls.
    map = Game.endTurn(map);
    boolean received = false;
    for (Message message : other.getReport().getMessages()) {
      // The flag is OR-ed over all of the other empire's messages, so a single message from the
      // player with type 3 is enough.
      received |= message.getFromId() == player.getId() && message.getType() == 3;
    }
    assertTrue(received);
    map = Game.endTurn(map);
    Message answer = null;
    for (Message message : player.getReport().getMessages()) {
      // The last message from the other empire to the player is kept as the answer.
      if (message.getFromId() == other.getId() && message.getToId() == player.getId()) {
        answer = message;
      }
    }
    assertTrue(answer != null);

    // The answer is among the new messages, and the archive holds the exchange.
    diplomacy = Game.openFromMenu(map, 1, DiplomacyActivity.class);
    Dialog inbox = click(diplomacy, R.id.btnOpenNewMessages);
    assertTrue(inbox instanceof ListDialog);
    ListView rows = inbox.findViewById(R.id.list);
    assertTrue(rows.getCount() > 0);
    inbox.dismiss();

    Dialog archive = click(diplomacy, R.id.btnOpenMessageArchive);
    // The archive lists one row, for the one empire the player has exchanged messages with. That
    // row opens the exchange itself.
    assertEquals(1, ((ListView) archive.findViewById(R.id.list)).getCount());
    Game.clickRow(archive, 0);
    Dialog messages = ShadowDialog.getLatestDialog();
    List<Message> archived = player.getMemory().getMessageArchive().get(other.getId());
    assertEquals(archived.size(), ((ListView) messages.findViewById(R.id.list)).getCount());
    // The first archived message must come from the same turn as the answer.
    assertEquals(answer.getTurn(), archived.get(0).getTurn());
    // Going back from the message list returns to the archive's ListDialog, which still has its
    // single row.
    messages.onBackPressed();
    assertTrue(ShadowDialog.getLatestDialog() instanceof ListDialog);
    assertEquals(1, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).getCount());
  }

  @Test
  public void leaderboards() {
    // Leaderboards need a signed-in player; the finally block presses the sign-in button again,
    // even when an assertion fails.
    MainActivity main = Game.start();
    Game.signIn(main);
    try {
      MapActivity map = Game.createWorld(Game.openCreateGame(main));
      String id = map.getString(R.string.theFirstWinter);
      // A leaderboard report with this string resource as its id is what the single-leaderboard
      // button later passes on as the "leaderboardId" extra.
      AppWorldMemory.empire.getReport().getProcessReport().add(new ReportLeaderboard("ReportLeaderboard", null, -1, id, 10));
      DiplomacyActivity diplomacy = Game.openFromMenu(map, 1, DiplomacyActivity.class);

      assertEquals(View.VISIBLE, diplomacy.findViewById(R.id.btnOpenAllLeaderboards).getVisibility());
      diplomacy.findViewById(R.id.btnOpenAllLeaderboards).performClick();
      Game.await(() -> true);
      // The button does not open a dialog; it starts an activity for a result, which is read back
      // from the shadow activity.
      ShadowActivity.IntentForResult all = shadowOf(diplomacy).getNextStartedActivityForResult();
      assertEquals(9004, all.requestCode);
      assertTrue(all.intent.getComponent().getClassName().endsWith("LeaderboardActivity"));

      diplomacy.findViewById(R.id.btnOpenLeaderboard).performClick();
      Game.await(() -> true);
      ShadowActivity.IntentForResult one = shadowOf(diplomacy).getNextStartedActivityForResult();
      // Both leaderboard buttons start their activity with request code 9004.
      assertEquals(9004, one.requestCode);
      assertEquals(id, one.intent.getStringExtra("leaderboardId"));
    } finally {
      main.findViewById(R.id.btnOpenSignIn).performClick();
    }
  }
}
