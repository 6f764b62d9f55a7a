/*
 * Drives the main menu's options dialog under Robolectric. Each test starts the app with
 * Game.start, opens the dialog through options(), taps its rows, and then checks both the boxes
 * and GeneralMethods.isOptionTrue. A later Game.start acts as a restart, so checks made after it
 * show what outlives the running app. Dialog texts are read with the helpers of SaveLoadTest, and
 * background work is waited on with Game.await.
 */
package fate.of.empires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;

import fate.of.empires.MainActivity.AppLayoutMemory;
import fate.of.empires.MainActivity.AppWorldMemory;
import fate.of.empires.app.dialogs.ContactDialog;
import fate.of.empires.app.dialogs.ContinueDialog;
import fate.of.empires.app.dialogs.CreditsDialog;
import fate.of.empires.app.methods.GeneralMethods;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The options dialog, opened from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

  /** A tap on a row ticks its box, and the choices are kept in settings.dat across a restart. */
  @Test
  public void togglesKeptAcrossRestart() {
    Dialog options = options(Game.start());
    // Each of the five rows flips one option; assertToggled lists the combined outcome.
    for (int row : new int[] {R.id.layout1, R.id.layout4, R.id.layout5, R.id.layout6, R.id.layout7}) {
      options.findViewById(row).performClick();
    }
    assertToggled();

    // A fresh start builds new activity and dialog objects, so these checks pass only if the
    // option states were reloaded from storage.
    options = options(Game.start());
    assertToggled();
    // The boxes of the reopened dialog must match the reloaded flags, not just the flags
    // themselves.
    assertFalse(((CheckBox) options.findViewById(R.id.checkbox1)).isChecked());
    assertTrue(((CheckBox) options.findViewById(R.id.checkbox4)).isChecked());
  }

  /** Options 2, 5 and 6 turned off, 4 and 8 on. */
  private static void assertToggled() {
    assertFalse(GeneralMethods.isOptionTrue(2));
    assertTrue(GeneralMethods.isOptionTrue(4));
    assertFalse(GeneralMethods.isOptionTrue(5));
    assertFalse(GeneralMethods.isOptionTrue(6));
    assertTrue(GeneralMethods.isOptionTrue(8));
  }

  /** Preloading asks first; Exit unticks the box, Accept loads every graphic, off clears them. */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void preloadGraphics() {
    MainActivity main = Game.start();
    Dialog options = options(main);
    Game.assertWhole(options.getWindow().getDecorView());
    CheckBox box = options.findViewById(R.id.checkbox2);

    // A first tap on this row does not tick the box; it opens a ContinueDialog that asks before
    // preloading.
    options.findViewById(R.id.layout2).performClick();
    Dialog confirm = ShadowDialog.getLatestDialog();
    assertTrue(confirm instanceof ContinueDialog);
    Game.assertWhole(confirm.getWindow().getDecorView());
    // Declining leaves the box unticked and option 7 off.
    confirm.findViewById(R.id.btnExit).performClick();
    assertFalse(box.isChecked());
    assertFalse(GeneralMethods.isOptionTrue(7));

    options.findViewById(R.id.layout2).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btnAccept).performClick();
    assertTrue(box.isChecked());
    assertTrue(GeneralMethods.isOptionTrue(7));
    // After Accept, every entry of AppLayoutMemory.graphics reports isLoaded, so the loaded count
    // equals the collection's size.
    assertEquals(AppLayoutMemory.graphics.size(), loadedGraphics());

    // Tapping a ticked row turns preloading off with no confirmation and unloads every graphic.
    options.findViewById(R.id.layout2).performClick();
    assertFalse(GeneralMethods.isOptionTrue(7));
    assertEquals(0, loadedGraphics());
  }

  /**
   * Counts the entries of AppLayoutMemory.graphics whose isLoaded is true, reading them by index
   * with valueAt; it gives 0 when none are loaded.
   */
  private static int loadedGraphics() {
    int loaded = 0;
    for (int i = 0; i < AppLayoutMemory.graphics.size(); i++) {
      loaded += AppLayoutMemory.graphics.valueAt(i).isLoaded() ? 1 : 0;
    }
    return loaded;
  }

  /**
   * Custom data needs the storage permission; on, it makes the data folder, whose files are
   * read at the next start in place of the shipped ones; off, the shipped data is back.
   */
  @Test
  public void customDataFiles() throws Exception {
    MainActivity main = Game.start();
    // The shipped dwarf loyalty is the baseline for the custom file and for the final check.
    int loyalty = AppWorldMemory.data.getRaceData().get("Dwarf").baseLoyalty;
    Dialog options = options(main);
    options.findViewById(R.id.layout8).performClick();
    // Without the storage permission, the tap shows an error dialog and both the box and option 9
    // stay off.
    assertEquals(main.getString(R.string.dText_error_textSaveDataExternallyNoPermission), SaveLoadTest.text(ShadowDialog.getLatestDialog()));
    assertFalse(((CheckBox) options.findViewById(R.id.checkbox8)).isChecked());
    assertFalse(GeneralMethods.isOptionTrue(9));

    // Granting the permission through the shadow application lets the next tap succeed.
    shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    options.findViewById(R.id.layout8).performClick();
    assertEquals(main.getString(R.string.dText_report_headerCustomDataActivate), SaveLoadTest.header(ShadowDialog.getLatestDialog()));
    assertTrue(GeneralMethods.isOptionTrue(9));
    File folder = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.pathExternalDataStorage));
    assertTrue(folder.isDirectory());

    // the player's races.txt: the dwarves' base loyalty changed
    try (BufferedReader in = new BufferedReader(new InputStreamReader(main.getAssets().open("data/races.txt"), "UTF-8"));
        PrintWriter out = new PrintWriter(new File(folder, "races.txt"), "UTF-8")) {
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        // Only the line that starts with "Dwarf" and a tab is changed, and in it each tab-bounded
        // field equal to the loyalty is raised; with loyalty 10, "\t10\t" becomes "\t17\t".
        out.println(line.startsWith("Dwarf\t") ? line.replace("\t" + loyalty + "\t", "\t" + (loyalty + 7) + "\t") : line);
      }
    }
    // The restart reads races.txt from the data folder instead of the asset.
    Game.start();
    assertEquals(loyalty + 7, AppWorldMemory.data.getRaceData().get("Dwarf").baseLoyalty);

    // The dialog is opened on a fresh start, so the tap turns an option that was reloaded as on
    // back off.
    options = options(Game.start());
    options.findViewById(R.id.layout8).performClick();
    assertEquals(main.getString(R.string.dText_report_headerCustomDataInactivate), SaveLoadTest.header(ShadowDialog.getLatestDialog()));
    assertFalse(GeneralMethods.isOptionTrue(9));
    // After another restart the shipped asset is read again, so the loyalty is back at the
    // baseline.
    Game.start();
    assertEquals(loyalty, AppWorldMemory.data.getRaceData().get("Dwarf").baseLoyalty);
  }

  /** Credits and contact; all leaderboards only for a signed-in player. */
  @Test
  public void creditsContactAndLeaderboards() {
    MainActivity main = Game.start();
    Dialog options = options(main);
    // Signed out, text1 is shown and the all-leaderboards button is gone.
    assertEquals(View.VISIBLE, options.findViewById(R.id.text1).getVisibility());
    assertEquals(View.GONE, options.findViewById(R.id.btnOpenAllLeaderboards).getVisibility());
    options.findViewById(R.id.btnOpenCredits).performClick();
    assertTrue(ShadowDialog.getLatestDialog() instanceof CreditsDialog);
    // Opening the credits dismisses the options dialog, so it is opened again before the contact
    // button is tapped.
    assertFalse(options.isShowing());
    options(main).findViewById(R.id.btnOpenContact).performClick();
    assertTrue(ShadowDialog.getLatestDialog() instanceof ContactDialog);

    Game.signIn(main);
    options = options(main);
    assertEquals(View.GONE, options.findViewById(R.id.text1).getVisibility());
    options.findViewById(R.id.btnOpenAllLeaderboards).performClick();
    Game.await(() -> true);
    IntentForResult leaderboards = shadowOf(main).getNextStartedActivityForResult();
    assertEquals(9004, leaderboards.requestCode);
    // A non-null result means some activity registered with the test package manager answers the
    // leaderboards intent.
    assertTrue(main.getPackageManager().resolveActivity(leaderboards.intent, 0) != null);
    main.findViewById(R.id.btnOpenSignIn).performClick();
  }

  /** Main ▸ Options. */
  private static Dialog options(MainActivity main) {
    // Relies on the options dialog being the most recent one shown.
    main.findViewById(R.id.btnOpenOptions).performClick();
    return ShadowDialog.getLatestDialog();
  }
}
