/*
 * Tests of the main screen under Robolectric, each beginning with Game.start, which clears the
 * static state that a new process would not hold and builds a fresh main activity while the files
 * on disk stay. The tests reveal the menu, check the nine default options, draw the screen to a
 * PNG and check that settings.dat is rewritten. They also drive sign-in results through the shadow
 * activity, check that the menu buttons start declared screens, and load every rulebook page. The
 * class runs in native graphics mode so that drawing the decor view into a bitmap produces real
 * pixels.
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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import fate.of.empires.MainActivity.AppWorldMemory;
import fate.of.empires.app.activities.RulebookActivity;
import fate.of.empires.app.dialogs.GameMenuDialog;
import fate.of.empires.app.methods.GeneralMethods;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The main screen: the program's start, as a player launches it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

  /**
   * Starts the app, shows the menu and saves what the screen shows to
   * target/screens/main.png; the first start writes settings.dat with the defaults, and a start
   * without it writes it again.
   */
  @Test
  public void startShowsMenu() throws Exception {
    MainActivity main = Game.start();
    // The menu buttons start hidden and only a tap on the outer layout shows them at once.
    assertEquals(View.INVISIBLE, main.findViewById(R.id.layout2).getVisibility());
    main.findViewById(R.id.layout1).performClick();

    assertEquals(View.VISIBLE, main.findViewById(R.id.layout2).getVisibility());
    assertTrue(main.findViewById(R.id.btnOpenCreateGame).isShown());
    // Starting the screen loads the game data and the settings, and starts the AI thread.
    assertNotNull(MainActivity.AppWorldMemory.data);
    assertNotNull(MainActivity.AppLayoutMemory.settings);
    assertTrue(MainActivity.AppWorldMemory.aiThread.isAlive());
    assertDefaults();
    // Back on the main screen does not close it.
    main.onBackPressed();
    assertFalse(main.isFinishing());

    View view = main.getWindow().getDecorView();
    // The bitmap takes the decor view's laid-out size, so the saved PNG matches the window as
    // drawn.
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    new File("target/screens").mkdirs();
    try (FileOutputStream out = new FileOutputStream("target/screens/main.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    // Game.start keeps the files but nulls the settings static, so the second start can only find
    // settings by writing the file again.
    File settings = new File(main.getFilesDir(), "settings.dat");
    assertTrue(settings.delete());
    Game.start();
    assertTrue(settings.exists());
    assertDefaults();
  }

  /** Options 2, 5 and 6 on, 1, 4, 7, 8 and 9 off. */
  private static void assertDefaults() {
    // Option numbers run from 1 to 9, and the expected value is true only for 2, 5 and 6.
    for (int option = 1; option <= 9; option++) {
      assertEquals("option " + option, option == 2 || option == 5 || option == 6, GeneralMethods.isOptionTrue(option));
    }
  }

  /** Sign in with the stand-in account and out again; a cancelled sign-in changes nothing. */
  @Test
  public void signInAndOut() {
    MainActivity main = Game.start();
    TextView button = main.findViewById(R.id.btnOpenSignIn);
    assertEquals(main.getString(R.string.aMain_btnOpenSignIn), button.getText().toString());

    button.performClick();
    // The click starts the sign-in screen for a result with request code 1, and a cancel with no
    // data must leave the button and account untouched.
    IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
    assertEquals(1, request.requestCode);
    shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
    assertEquals(main.getString(R.string.aMain_btnOpenSignIn), button.getText().toString());
    assertNull(AppWorldMemory.account);

    // Game.signIn runs the real sign-in screen and hands its result code and intent back to the
    // main screen.
    Game.signIn(main);
    assertEquals(main.getString(R.string.aMain_btnOpenSignOut), button.getText().toString());
    assertNotNull(AppWorldMemory.account);
    assertNotNull(AppWorldMemory.leaderboard);

    // A click while signed in signs out at once, without starting a screen.
    button.performClick();
    assertEquals(main.getString(R.string.aMain_btnOpenSignIn), button.getText().toString());
    assertNull(AppWorldMemory.account);
    assertNull(AppWorldMemory.leaderboard);
  }

  /** The menu opens the rulebook, a new game and the options (also by the menu key); Exit. */
  @Test
  public void menuOpensScreensAndExits() {
    MainActivity main = Game.start();
    // without a tap the buttons show after a second
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // Idling the looper for one second runs the delayed reveal, so the buttons show without a tap.
    assertEquals(View.VISIBLE, main.findViewById(R.id.layout2).getVisibility());
    main.findViewById(R.id.btnOpenContact).performClick();
    assertOpens(main, "fate.of.empires.app.activities.RulebookActivity");
    main.findViewById(R.id.btnOpenCreateGame).performClick();
    assertOpens(main, "fate.of.empires.app.activities.CreateGameActivity");

    main.findViewById(R.id.btnOpenOptions).performClick();
    Dialog options = ShadowDialog.getLatestDialog();
    assertTrue(options instanceof GameMenuDialog);
    assertEquals(main.getString(R.string.dOptions_header1), ((TextView) options.findViewById(R.id.textHeader)).getText());
    options.dismiss();
    // onKeyDown returns true when the menu key is handled and the options dialog opens.
    assertTrue(main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
    options = ShadowDialog.getLatestDialog();
    assertTrue(options instanceof GameMenuDialog && options.isShowing());
    // the menu key closes it again
    options.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    assertFalse(options.isShowing());

    main.findViewById(R.id.btnExit).performClick();
    assertTrue(main.isFinishing());
  }

  /** The screen that the activity has started, declared in the app, is the given one. */
  private static void assertOpens(Activity activity, String className) {
    // getNextStartedActivity removes the intent it returns, so each call checks only the screen
    // started by the click just before it.
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(className, intent.getComponent().getClassName());
    // A non-null resolution shows the app's manifest declares the screen.
    assertNotNull(activity.getPackageManager().resolveActivity(intent, 0));
  }

  /** The rulebook opens on its welcome page, and every category and topic opens its page. */
  @Test
  public void rulebookShowsEveryPage() throws Exception {
    MainActivity main = Game.start();
    main.findViewById(R.id.btnOpenContact).performClick();
    RulebookActivity rulebook = Game.open(RulebookActivity.class, Game.next(main));
    WebView web = rulebook.findViewById(R.id.webview);
    assertEquals("file:///android_asset/html/IntroductionWelcome.html", shadowOf(web).getLastLoadedUrl());

    Spinner categories = rulebook.findViewById(R.id.spinner1);
    Spinner topics = rulebook.findViewById(R.id.spinner2);
    // Both loops count down, so the first setSelection moves away from the initial index 0 and the
    // selection listener gets a real change.
    for (int category = categories.getCount() - 1; category >= 0; category--) {
      categories.setSelection(category);
      shadowOf(Looper.getMainLooper()).idle();
      for (int topic = topics.getCount() - 1; topic >= 0; topic--) {
        topics.setSelection(topic);
        shadowOf(Looper.getMainLooper()).idle();
        // The page name joins the selected category and topic texts, and opening the asset throws
        // if the file is not packaged.
        String page = "html/" + categories.getSelectedItem() + topics.getSelectedItem() + ".html";
        assertEquals("file:///android_asset/" + page, shadowOf(web).getLastLoadedUrl());
        rulebook.getAssets().open(page).close();
      }
    }
    rulebook.findViewById(R.id.btnExit).performClick();
    assertTrue(rulebook.isFinishing());
  }
}
