/*
 * Robolectric tests that drive the barracks screen through clicks and dialogs, and check the
 * empire's company designs against what the screen lists. The list is read through designs(). The
 * helpers chain together: openDesign clicks a design's row in group 0, accept types a name and
 * presses accept, and design joins the create button with two accepts to add a named design. After
 * each click that opens a dialog, the main looper is idled so the dialog exists before
 * ShadowDialog.getLatestDialog is read. All tests read and change the static AppWorldMemory state
 * that a new game sets up.
 */
package fate.of.empires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import fate.of.empires.MainActivity.AppWorldMemory;
import fate.of.empires.app.activities.BarracksActivity;
import fate.of.empires.app.dialogs.CompanyDataDialog;
import fate.of.empires.app.dialogs.ContinueDialog;
import fate.of.empires.app.dialogs.CreateCompanyDialog;
import fate.of.empires.app.dialogs.TextDialog;
import fate.of.nation.game.world.empire.Technology;
import fate.of.nation.game.world.military.CompanyData;
import fate.of.nation.game.world.settlement.ProductionItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The barracks and the company designs, from the in-game menu. */
@RunWith(RobolectricTestRunner.class)
public class BarracksTest {

  /**
   * Runs the tasks queued on the main looper, so dialogs and spinner callbacks posted by a click
   * have taken effect before the test looks.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static List<CompanyData> designs() {
    // Looked up again on every call, so a test sees designs added or deleted since its last read.
    return AppWorldMemory.empire.getMemory().getCompanyData();
  }

  /** Barracks ▸ the row of a company design ▸ its dialog. */
  private static Dialog openDesign(BarracksActivity barracks, CompanyData data) {
    ExpandableListAdapter adapter = barracks.getExpandableListAdapter();
    // The child position is the design's index in the memory list, so this relies on group 0
    // listing designs in that same order; a null convertView makes the adapter build a fresh row
    // to click.
    adapter.getChildView(0, designs().indexOf(data), false, null, barracks.getExpandableListView()).performClick();
    idle();
    return ShadowDialog.getLatestDialog();
  }

  /** Names the design on show in the design dialog and accepts it; gives the dialog it opens. */
  private static Dialog accept(Dialog create, String name) {
    ((EditText) create.findViewById(R.id.editText1)).setText(name);
    create.findViewById(R.id.btnAccept).performClick();
    idle();
    // The latest dialog is whatever the accept opened: a TextDialog when the name is refused, or a
    // CompanyDataDialog to confirm. If nothing opens, it is still the dialog that was shown
    // before.
    return ShadowDialog.getLatestDialog();
  }

  /** Barracks ▸ new design ▸ named ▸ accepted twice: the design joins the empire's. */
  private static CompanyData design(BarracksActivity barracks, String name) {
    barracks.findViewById(R.id.btnCreateCompany).performClick();
    idle();
    // The first accept only opens the confirmation dialog; pressing that dialog's accept is what
    // stores the design.
    accept(ShadowDialog.getLatestDialog(), name).findViewById(R.id.btnAccept).performClick();
    idle();
    // Designs are matched by type, which holds the name as typed; a refused name never appears, so
    // the loop falls through to the AssertionError.
    for (CompanyData data : designs()) {
      if (data.type.equals(name)) {
        return data;
      }
    }
    throw new AssertionError(name + " not designed");
  }

  @Test
  public void openBarracks() {
    // Menu entry 0 opens the barracks; group 0 of its list holds company designs and group 1
    // squadron designs.
    BarracksActivity barracks = Game.openFromMenu(Game.newGame(), 0, BarracksActivity.class);
    ExpandableListAdapter adapter = barracks.getExpandableListAdapter();
    assertEquals(designs().size(), adapter.getChildrenCount(0));
    assertEquals(AppWorldMemory.empire.getMemory().getSquadronData().size(), adapter.getChildrenCount(1));

    // The last design is opened, and the dialog header must show its type.
    CompanyData last = designs().get(designs().size() - 1);
    Dialog dialog = openDesign(barracks, last);
    assertTrue(dialog instanceof CompanyDataDialog);
    assertEquals(last.type, ((TextView) dialog.findViewById(R.id.textHeader)).getText().toString());
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void designCompany() {
    BarracksActivity barracks = Game.openFromMenu(Game.newGame(), 0, BarracksActivity.class);
    int before = designs().size();

    // Without Archery only close combat is offered.
    barracks.findViewById(R.id.btnCreateCompany).performClick();
    idle();
    Dialog create = ShadowDialog.getLatestDialog();
    assertTrue(create instanceof CreateCompanyDialog);
    Game.assertWhole(create.getWindow().getDecorView());
    // spinner3 is the zone choice; here it has one entry, and after the technology is added below
    // it has two.
    assertEquals(1, ((Spinner) create.findViewById(R.id.spinner3)).getCount());

    // An ability picked from the ability menu is picked again to remove it.
    Spinner abilities = create.findViewById(R.id.spinner8);
    ListView chosen = create.findViewById(R.id.list);
    // Counted before Scout is picked, because a new design may already list abilities.
    int defaults = chosen.getAdapter().getCount();
    int scout = -1;
    for (int i = 0; i < abilities.getCount(); i++) {
      if ("Scout".equals(abilities.getItemAtPosition(i))) {
        scout = i;
      }
    }
    // The loop keeps the last position whose item is Scout; picking it adds one row, and picking
    // it again takes that row away.
    abilities.setSelection(scout);
    idle();
    assertEquals(defaults + 1, chosen.getAdapter().getCount());
    abilities.setSelection(scout);
    idle();
    assertEquals(defaults, chosen.getAdapter().getCount());

    // A design needs a name of its own.
    assertTrue(accept(create, "") instanceof TextDialog);
    assertTrue(accept(create, designs().get(0).type) instanceof TextDialog);
    assertEquals(before, designs().size());
    Dialog confirm = accept(create, "Pikes");
    assertTrue(confirm instanceof CompanyDataDialog);
    confirm.findViewById(R.id.btnAccept).performClick();
    idle();
    assertEquals(before + 1, designs().size());
    assertEquals(before + 1, barracks.getExpandableListAdapter().getChildrenCount(0));
    // Confirming the design also closes the create dialog beneath it.
    assertFalse(create.isShowing());

    // With Archery a ranged design can be made.
    AppWorldMemory.empire.getResearch().getTechnologies()
        .add(new Technology(AppWorldMemory.data.getTechnologyData().get("AR01"), 0, false));
    barracks.findViewById(R.id.btnCreateCompany).performClick();
    idle();
    create = ShadowDialog.getLatestDialog();
    Spinner zone = create.findViewById(R.id.spinner3);
    assertEquals(2, zone.getCount());
    // Position 1 in the zone spinner ends up stored as zone 2 on the design (checked below), and
    // it opens a three-entry spinner6.
    zone.setSelection(1);
    idle();
    assertEquals(3, ((Spinner) create.findViewById(R.id.spinner6)).getCount());
    accept(create, "Bows").findViewById(R.id.btnAccept).performClick();
    idle();
    // Designs are kept sorted by name.
    CompanyData bows = designs().get(0);
    assertEquals("Bows", bows.type);
    assertEquals(2, bows.zone);
    assertTrue(bows.ranged > 0);
  }

  @Test
  public void retireDeleteAndUpgrade() {
    BarracksActivity barracks = Game.openFromMenu(Game.newGame(), 0, BarracksActivity.class);

    // A design in use is only retired, and can be brought back.
    CompanyData pikes = design(barracks, "Pikes");
    // Queuing a production item for the design in the first settlement is what makes it count as
    // in use.
    AppWorldMemory.empire.getSettlements().get(0).getCompanyQueue().add(new ProductionItem(pikes.race, pikes.type, pikes.buildTime));
    Dialog dialog = openDesign(barracks, pikes);
    // While the design is in use, the button toggles the obsolete flag and keeps the design.
    // Pressing it a second time clears the flag.
    dialog.findViewById(R.id.btnObsolete).performClick();
    assertTrue(pikes.obsolete);
    assertTrue(designs().contains(pikes));
    dialog.findViewById(R.id.btnObsolete).performClick();
    assertFalse(pikes.obsolete);
    // Dismissed so that the next openDesign reads the new dialog as the latest one.
    dialog.dismiss();

    // An unused design is deleted, once confirmed.
    AppWorldMemory.empire.getSettlements().get(0).getCompanyQueue().clear();
    int before = designs().size();
    dialog = openDesign(barracks, pikes);
    // With the queue cleared, the same button asks for confirmation through a ContinueDialog, and
    // nothing is removed until accept is pressed.
    dialog.findViewById(R.id.btnObsolete).performClick();
    Dialog confirm = ShadowDialog.getLatestDialog();
    assertTrue(confirm instanceof ContinueDialog);
    assertTrue(designs().contains(pikes));
    confirm.findViewById(R.id.btnAccept).performClick();
    assertEquals(before - 1, designs().size());
    assertFalse(designs().contains(pikes));
    assertEquals(before - 1, barracks.getExpandableListAdapter().getChildrenCount(0));

    // An upgrade starts from the design as it was.
    CompanyData guards = design(barracks, "Guards");
    dialog = openDesign(barracks, guards);
    assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnUpgrade).getVisibility());
    dialog.findViewById(R.id.btnUpgrade).performClick();
    idle();
    Dialog upgrade = ShadowDialog.getLatestDialog();
    assertTrue(upgrade instanceof CreateCompanyDialog);
    // The upgrade dialog is filled from the existing design, including its name.
    assertEquals("Guards", ((EditText) upgrade.findViewById(R.id.editText1)).getText().toString());
    accept(upgrade, "Guards II").findViewById(R.id.btnAccept).performClick();
    // Counting from before (taken while Pikes existed): minus Pikes, plus Guards, plus Guards II
    // gives before + 1. The old Guards design is kept.
    assertEquals(before + 1, designs().size());
    assertTrue(designs().contains(guards));
  }
}
