package fate.of.empires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import fate.of.empires.MainActivity.AppLayoutMemory;
import fate.of.empires.MainActivity.AppWorldMemory;
import fate.of.empires.app.activities.CreateGameActivity;
import fate.of.empires.app.activities.MapActivity;
import fate.of.empires.app.dialogs.GameMenuDialog;
import fate.of.empires.app.dialogs.NameDialog;
import fate.of.empires.app.dialogs.TextDialog;
import fate.of.empires.app.methods.FileMethods;
import fate.of.empires.app.methods.GeneralMethods;
import fate.of.nation.game.ai.AI;
import fate.of.nation.game.app.SaveGameData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** Save and load, and autosaves. */
@RunWith(RobolectricTestRunner.class)
public class SaveLoadTest {

  @After
  public void closeMap() {
    Game.closeMap();
  }

  /**
   * The turn-1 save and the autosave of every fifth turn, a save from the game menu,
   * then quit and Continue; with option 6 off End turn asks nothing. The saves go to
   * external storage, chosen before there was any save.
   */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void autosavesSaveAndContinue() throws Exception {
    MainActivity main = Game.start();
    shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    main.findViewById(R.id.btnOpenOptions).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.layout3).performClick();
    assertTrue(GeneralMethods.isOptionTrue(1));
    ShadowDialog.getLatestDialog().findViewById(R.id.btnExit).performClick();
    main.findViewById(R.id.btnOpenMap).performClick();
    Intent intent = shadowOf(main).getNextStartedActivity();
    assertTrue(intent.getComponent().getClassName().endsWith("CreateGameActivity"));
    MapActivity map = Game.toMap(Game.next(createSmall(Game.open(CreateGameActivity.class, intent))));

    // the turn-1 save, and the welcome of a first game
    assertEquals("Autosave", AppLayoutMemory.settings.getCurrentSaveGameInfo().getSaveGameName());
    assertEquals(1, AppLayoutMemory.settings.getCurrentSaveGameInfo().getTurn());
    File external = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.pathExternalStorage));
    assertTrue(new File(external, "Autosave.sav").exists());
    assertEquals(map.getString(R.string.welcome_header), header(ShadowDialog.getLatestDialog()));
    assertTrue(AppLayoutMemory.settings.getCreatedGame());

    map.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    Dialog options = ShadowDialog.getLatestDialog();
    assertTrue(options instanceof GameMenuDialog);
    options.findViewById(R.id.layout6).performClick();
    assertFalse(GeneralMethods.isOptionTrue(6));
    options.findViewById(R.id.btnExit).performClick();

    for (int turn = 2; turn <= 6; turn++) {
      map.findViewById(R.id.btnEndTurn).performClick();
      assertEquals("4", shadowOf(map).peekNextStartedActivity().getAction());
      map = Game.backToMap(map);
      assertEquals(turn, AppWorldMemory.world.getTurn());
    }
    // the fifth turn made an autosave and started the count again
    assertEquals(6, AppLayoutMemory.settings.getCurrentSaveGameInfo().getTurn());
    assertEquals(5, AppWorldMemory.autosaveCounter);

    // Game menu ▸ Save game, the name starts as the empire's. The AI is as a save leaves it
    // when it stops a pass before its end: idle, with AIs still to give their orders.
    Game.await(() -> !AppWorldMemory.aiThread.getRun());
    for (AI ai : AppWorldMemory.world.getAiEmpires()) {
      ai.setOrdersComplete(false);
    }
    map.findViewById(R.id.btnOpenGameMenu).performClick();
    Dialog menu = ShadowDialog.getLatestDialog();
    row(menu, 7).performClick();
    Dialog name = ShadowDialog.getLatestDialog();
    assertTrue(name instanceof NameDialog);
    Game.assertWhole(name.getWindow().getDecorView());
    TextView text = name.findViewById(R.id.editText1);
    assertEquals(AppWorldMemory.empire.getName(), text.getText().toString());
    text.setText("Manual");
    name.findViewById(R.id.btnAccept).performClick();
    map = Game.backToMap(map);
    assertTrue(new File(external, "Manual.sav").exists());
    assertEquals("Manual", AppLayoutMemory.settings.getCurrentSaveGameInfo().getSaveGameName());
    // the save sets the AI pass going again, so every AI has its orders before the turn ends
    Game.await(() -> !AppWorldMemory.aiThread.getRun());
    for (AI ai : AppWorldMemory.world.getAiEmpires()) {
      assertTrue(!ai.getEmpire().isActive() || ai.getOrdersComplete());
    }
    String empireName = AppWorldMemory.empire.getName();

    // quit to the menu, then Continue loads the last save
    quit(map);
    main.findViewById(R.id.btnOpenMap).performClick();
    intent = shadowOf(main).getNextStartedActivity();
    assertEquals("3", intent.getAction());
    int dialogs = ShadowDialog.getShownDialogs().size();
    map = Game.toMap(intent);
    assertEquals(6, AppWorldMemory.world.getTurn());
    assertEquals(empireName, AppWorldMemory.empire.getName());
    // no second welcome
    for (Dialog dialog : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
      assertFalse(dialog instanceof TextDialog);
    }

    // The next start knows that a game was made, so new games no longer tick the neutrals
    int versionCode = map.getPackageManager().getPackageInfo(map.getPackageName(), 0).versionCode;
    Game.closeMap();
    CreateGameActivity createGame = Game.openCreateGame(Game.start());
    assertTrue(AppLayoutMemory.settings.getCreatedGame());
    assertEquals(versionCode, AppLayoutMemory.settings.getVersionCode());
    ((TabHost) createGame.findViewById(R.id.tabHost)).setCurrentTab(2);
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(((CheckBox) createGame.findViewById(R.id.checkbox1)).isChecked());
  }

  /**
   * With the storage permission the saves move to external storage and back; the list
   * of saves loads one and deletes one after asking; saves that cannot be used are refused.
   */
  @Test
  public void moveLoadAndDeleteSaves() throws Exception {
    MainActivity main = Game.start();
    MapActivity map = Game.toMap(Game.next(createSmall(Game.openCreateGame(main))));
    String empireName = AppWorldMemory.empire.getName();
    quit(map);

    // Without the permission an error, and the box stays unticked
    main.findViewById(R.id.btnOpenOptions).performClick();
    Dialog options = ShadowDialog.getLatestDialog();
    options.findViewById(R.id.layout3).performClick();
    assertEquals(main.getString(R.string.dText_error_textSaveExternallyNoPermission), text(ShadowDialog.getLatestDialog()));
    assertFalse(((CheckBox) options.findViewById(R.id.checkbox3)).isChecked());
    assertFalse(GeneralMethods.isOptionTrue(1));
    // granted in the system settings: the save moves out, once its folder can be made
    ShadowApplication app = shadowOf(main.getApplication());
    app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    File external = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.pathExternalStorage));
    external.getParentFile().mkdirs();
    assertTrue(external.createNewFile());
    options.findViewById(R.id.layout3).performClick();
    assertEquals(main.getString(R.string.dText_error_textSaveExternally), text(ShadowDialog.getLatestDialog()));
    assertFalse(((CheckBox) options.findViewById(R.id.checkbox3)).isChecked());
    assertFalse(GeneralMethods.isOptionTrue(1));
    assertTrue(external.delete());
    options.findViewById(R.id.layout3).performClick();
    assertEquals(main.getString(R.string.dText_report_headerTransfer), header(ShadowDialog.getLatestDialog()));
    assertTrue(GeneralMethods.isOptionTrue(1));
    assertTrue(new File(external, "Autosave.sav").exists());
    assertFalse(new File(main.getFilesDir(), "Autosave.sav").exists());
    options.findViewById(R.id.btnExit).performClick();

    // Load game ▸ the save ▸ the map
    main.findViewById(R.id.btnOpenLoadGame).performClick();
    Dialog list = ShadowDialog.getLatestDialog();
    assertEquals(main.getString(R.string.dList_headerLoadSavegame), header(list));
    row(list, 0).performClick();
    Intent intent = shadowOf(main).getNextStartedActivity();
    assertEquals("3", intent.getAction());
    map = Game.toMap(intent);
    assertEquals(1, AppWorldMemory.world.getTurn());
    assertEquals(empireName, AppWorldMemory.empire.getName());
    quit(map);

    // with option 1 and no permission the list is refused
    app.denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    main.findViewById(R.id.btnOpenLoadGame).performClick();
    assertEquals(main.getString(R.string.dText_error_textLoadExternallyTrueNoPermission), text(ShadowDialog.getLatestDialog()));
    app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    // a save of a beta build is refused, one that cannot be read fails with an error on the menu
    SaveGameData save = FileMethods.getAllSaveGameInfo(main).get(0);
    write(new File(external, "Beta.sav"), copy(save, "Beta", 1));
    write(new File(external, "Broken.sav"), copy(save, "Broken", save.getVersionCode()));
    main.findViewById(R.id.btnOpenLoadGame).performClick();
    row(ShadowDialog.getLatestDialog(), position(ShadowDialog.getLatestDialog(), "Beta")).performClick();
    assertEquals(main.getString(R.string.dText_error_textLoadBetaSave), text(ShadowDialog.getLatestDialog()));
    assertNull(shadowOf(main).getNextStartedActivity());
    main.findViewById(R.id.btnOpenLoadGame).performClick();
    row(ShadowDialog.getLatestDialog(), position(ShadowDialog.getLatestDialog(), "Broken")).performClick();
    assertNull(Game.progress(shadowOf(main).getNextStartedActivity()));
    Game.resumeMain();
    assertEquals(main.getString(R.string.dText_error_textLoad), text(ShadowDialog.getLatestDialog()));
    assertFalse(AppLayoutMemory.errorLoading);
    // A current save of a version before 1 is refused
    AppLayoutMemory.settings.setCurrentSaveGameInfo(copy(save, "Autosave", 0));
    main.findViewById(R.id.btnOpenMap).performClick();
    assertEquals(main.getString(R.string.dText_error_textLoadSave), text(ShadowDialog.getLatestDialog()));
    assertNull(shadowOf(main).getNextStartedActivity());

    // Delete asks first
    main.findViewById(R.id.btnOpenLoadGame).performClick();
    list = ShadowDialog.getLatestDialog();
    int rows = ((ListView) list.findViewById(R.id.list)).getAdapter().getCount();
    row(list, position(list, "Autosave")).findViewById(R.id.icon2).performClick();
    Dialog confirm = ShadowDialog.getLatestDialog();
    assertEquals(main.getString(R.string.dContinue_headerDeleteSavegame), header(confirm));
    confirm.findViewById(R.id.btnExit).performClick();
    assertTrue(new File(external, "Autosave.sav").exists());
    row(list, position(list, "Autosave")).findViewById(R.id.icon2).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btnAccept).performClick();
    assertFalse(new File(external, "Autosave.sav").exists());
    assertEquals(rows - 1, ((ListView) list.findViewById(R.id.list)).getAdapter().getCount());
    assertEquals(-1, position(list, "Autosave"));

    // Off again: the saves move back in
    main.findViewById(R.id.btnOpenOptions).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.layout3).performClick();
    assertEquals(main.getString(R.string.dText_report_textTransferToInternal), text(ShadowDialog.getLatestDialog()));
    assertFalse(GeneralMethods.isOptionTrue(1));
    assertTrue(new File(main.getFilesDir(), "Beta.sav").exists());
    assertFalse(new File(external, "Beta.sav").exists());
  }

  /** Map ▸ back ▸ Accept: the game ends and the map closes. */
  static void quit(MapActivity map) {
    map.onBackPressed();
    ShadowDialog.getLatestDialog().findViewById(R.id.btnAccept).performClick();
    Game.await(map::isFinishing);
    Game.closeMap();
    assertNull(AppWorldMemory.world);
  }

  /** The creation screen creates a world with the small map chosen on its World tab. */
  static CreateGameActivity createSmall(CreateGameActivity createGame) {
    ((TabHost) createGame.findViewById(R.id.tabHost)).setCurrentTab(2);
    shadowOf(Looper.getMainLooper()).idle();
    createGame.findViewById(R.id.radiobutton1).performClick();
    createGame.findViewById(R.id.btnCreateWorld).performClick();
    return createGame;
  }

  /** A row of a list dialog, as the list shows it. */
  static View row(Dialog dialog, int position) {
    ListView list = dialog.findViewById(R.id.list);
    return list.getAdapter().getView(position, null, list);
  }

  /** The row of the list of saves that shows a save, or -1. */
  static int position(Dialog dialog, String saveName) {
    Adapter adapter = ((ListView) dialog.findViewById(R.id.list)).getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      if (((SaveGameData) adapter.getItem(i)).getSaveGameName().equals(saveName)) {
        return i;
      }
    }
    return -1;
  }

  static String header(Dialog dialog) {
    return ((TextView) dialog.findViewById(R.id.textHeader)).getText().toString();
  }

  static String text(Dialog dialog) {
    return ((TextView) dialog.findViewById(R.id.text1)).getText().toString();
  }

  /** A save's data under another name and version code, as an older build or another save has it. */
  private static SaveGameData copy(SaveGameData save, String name, int versionCode) {
    return new SaveGameData(save.isFullVersion(), versionCode, save.getDate(), name, save.getEmpireName(),
        save.getRace(), save.getEmpireColor(), save.getScenario(), save.getTurn(), save.getScore(),
        save.isObserveMode(), save.isCustomData());
  }

  /** A save file that holds only its data, with no world after it. */
  private static void write(File file, SaveGameData save) throws Exception {
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
      out.writeObject(save);
    }
  }
}
