/*
 * Robolectric tests that drive the research screen, opened from the in-game menu of a fresh game,
 * through its list adapter, its technology dialogs and a turn on the map. openRow and header are
 * shared helpers: one clicks a list row and returns the dialog that click shows, the other reads
 * the header text inside one included layout. The tests read the chosen technologies back from
 * AppWorldMemory.empire's research object, so they check the model as well as the screen. The last
 * test builds its views on worker threads through Game.onWorker.
 */
package fate.of.empires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import fate.of.empires.MainActivity.AppWorldMemory;
import fate.of.empires.app.activities.MapActivity;
import fate.of.empires.app.activities.ResearchActivity;
import fate.of.empires.app.dialogs.TechnologyDialog;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.empire.EmpireResearch;
import fate.of.nation.game.world.empire.Technology;
import fate.of.nation.game.world.settlement.Settlement;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Research, from the in-game menu. */
@RunWith(RobolectricTestRunner.class)
public class ResearchTest {

  /** Research ▸ a row of the list ▸ the technology's dialog. */
  private static Dialog openRow(ResearchActivity research, int position) {
    // A fresh row view is built for the position and never attached, so its click listener is
    // fired directly rather than through a real touch.
    ListAdapter adapter = research.getListAdapter();
    adapter.getView(position, null, research.getListView()).performClick();
    // The dialog is shown through the main looper, so it is idled first; otherwise getLatestDialog
    // could still return an earlier dialog.
    shadowOf(Looper.getMainLooper()).idle();
    return ShadowDialog.getLatestDialog();
  }

  private static String header(ResearchActivity research, int view) {
    // Each header view includes its own textHeader, so the lookup is scoped to that view to tell
    // the headers apart.
    return ((TextView) research.findViewById(view).findViewById(R.id.textHeader)).getText().toString();
  }

  @Test
  public void browseTechnologies() {
    ResearchActivity research = Game.openFromMenu(Game.newGame(), 2, ResearchActivity.class);
    shadowOf(Looper.getMainLooper()).idle();
    int researchable = GeneralMethods.getResearchableTechs().size();
    // The list shows exactly the researchable technologies, one row each.
    assertEquals(researchable, research.getListAdapter().getCount());
    assertEquals("Primary: None", header(research, R.id.view1));

    // The item is read before the click so the dialog header can be compared with that same
    // technology's name.
    Technology first = (Technology) research.getListAdapter().getItem(0);
    Dialog dialog = openRow(research, 0);
    assertTrue(dialog instanceof TechnologyDialog);
    assertEquals(first.getData().name, ((TextView) dialog.findViewById(R.id.textHeader)).getText().toString());
    assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout2).getVisibility());
  }

  @Test
  public void setResearchAndProcessTurn() {
    MapActivity map = Game.newGame();
    ResearchActivity research = Game.openFromMenu(map, 2, ResearchActivity.class);
    shadowOf(Looper.getMainLooper()).idle();
    // The research object is fetched once; assertSame below needs the adapter's items to be the
    // very objects it stores.
    EmpireResearch empireResearch = AppWorldMemory.empire.getResearch();

    Technology primary = (Technology) research.getListAdapter().getItem(0);
    Dialog dialog = openRow(research, 0);
    dialog.findViewById(R.id.btnSetToPrimary).performClick();
    assertSame(primary, empireResearch.getPrimary());
    assertEquals("Primary: " + primary.getData().name, header(research, R.id.view1));
    // Choosing only the primary keeps the dialog open for a second choice.
    assertTrue(dialog.isShowing());

    // Setting the second slot completes the choice and closes the dialog.
    Technology secondary = (Technology) research.getListAdapter().getItem(1);
    dialog = openRow(research, 1);
    dialog.findViewById(R.id.btnSetToSecondary).performClick();
    assertSame(secondary, empireResearch.getSecondary());
    assertFalse(dialog.isShowing());
    // Each chosen technology appears once in the research list, so choosing does not add
    // duplicates.
    assertEquals(1, Collections.frequency(empireResearch.getTechnologies(), primary));
    assertEquals(1, Collections.frequency(empireResearch.getTechnologies(), secondary));
    // Choosing does not remove rows: the count still matches the researchable technologies.
    assertEquals(GeneralMethods.getResearchableTechs().size(), research.getListAdapter().getCount());

    // The primary target is nearly done: the turn completes it and advances the secondary.
    int cost = secondary.getResearchPoints();
    primary.setResearchPoints(1);
    // The research screen is left before the turn ends, so the map is the activity that handles
    // it.
    research.findViewById(R.id.btnExit).performClick();
    Game.endTurn(map);
    // After the turn, the finished technology is found by its code and the primary slot is empty.
    assertTrue(EmpireMethods.findTechnology(AppWorldMemory.empire, primary.getData().code));
    assertNull(empireResearch.getPrimary());
    assertTrue(secondary.getResearchPoints() < cost);
  }

  /** With no research coming in, a chosen technology shows no turns, and the screen goes on. */
  @Test
  public void noResearchGeneratedShowsNoTurns() throws Exception {
    ResearchActivity research = Game.openFromMenu(Game.newGame(), 2, ResearchActivity.class);
    shadowOf(Looper.getMainLooper()).idle();
    Technology primary = (Technology) research.getListAdapter().getItem(0);
    openRow(research, 0).findViewById(R.id.btnSetToPrimary).performClick();

    // Outposts generate no research.
    for (Settlement settlement : AppWorldMemory.empire.getSettlements()) {
      settlement.setTypeInt(5);
    }
    // On a worker thread, so that a count of turns that never ends fails instead of hanging.
    String row = Game.onWorker(() -> ((TextView) research.getListAdapter().getView(0, null, research.getListView())
        .findViewById(R.id.textDetails)).getText().toString());
    assertFalse(row.contains("Turns"));
    String dialog = Game.onWorker(() -> {
      // A Dialog needs a Looper on the thread that builds it, and a worker thread has none until
      // prepare is called.
      Looper.prepare();
      Dialog technology = new TechnologyDialog(research, primary);
      // create builds the content view without showing it, so text1 can be read off the main
      // thread.
      technology.create();
      return ((TextView) technology.findViewById(R.id.text1)).getText().toString();
    });
    assertFalse(dialog.contains("Turns"));
  }
}
