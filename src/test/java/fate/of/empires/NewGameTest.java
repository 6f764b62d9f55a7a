package fate.of.empires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import fate.of.empires.MainActivity.AppWorldMemory;
import fate.of.empires.app.activities.CreateGameActivity;
import fate.of.empires.app.activities.MapActivity;
import fate.of.empires.app.dialogs.EditAiDialog;
import fate.of.empires.app.methods.FileMethods;
import fate.of.empires.app.methods.ImageMethods;
import fate.of.nation.game.ai.AI;
import fate.of.nation.game.world.World;
import fate.of.nation.game.world.WorldData;
import fate.of.nation.game.world.empire.Empire;
import fate.of.nation.game.world.empire.EmpireMethods;
import fate.of.nation.game.world.map.Location;
import fate.of.nation.game.world.map.Sector;
import fate.of.nation.game.world.map.TerrainData;
import fate.of.nation.game.world.mapgenerator.MapGeneratorMethods;
import fate.of.nation.game.world.mapgenerator.NodeTerrain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A new game from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class NewGameTest {

  @After
  public void closeMap() {
    Game.closeMap();
  }

  /** The world is made and the turns go on, also on an ad turn when no ad has loaded. */
  @Test
  public void createWorldArrivesOnMap() {
    CreateGameActivity createGame = Game.openCreateGame(Game.start());
    createGame.findViewById(R.id.btnCreateWorld).performClick();
    MapActivity map = Game.toMap(Game.next(createGame));
    assertEquals(1, MainActivity.AppWorldMemory.world.getTurn());
    assertEquals(1, MainActivity.AppWorldMemory.empire.getId());

    map = Game.endTurn(Game.endTurn(map));
    assertEquals(3, MainActivity.AppWorldMemory.world.getTurn());

    AppWorldMemory.world.setTurn(20);
    Game.endTurn(map);
    assertNull(MainActivity.AppLayoutMemory.mInterstitialAd);
    assertEquals(21, MainActivity.AppWorldMemory.world.getTurn());
  }

  /**
   * The player's name, colour, race and religion, the world options, the victory
   * conditions and an edited opponent reach the progress screen and the new world.
   */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void choicesReachTheNewWorld() {
    CreateGameActivity createGame = Game.openCreateGame(Game.start());
    View race = page(createGame, 0);
    ((EditText) race.findViewById(R.id.editText1)).setText("Testers");
    race.findViewById(R.id.btnSelectColor).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btnColorRed).performClick();
    select(race, 0);
    assertEquals(createGame.getString(R.string.race_dwarf_long), text(race));
    View religion = page(createGame, 1);
    select(religion, 0);
    assertEquals(createGame.getString(R.string.religion_cashIsKing_long), text(religion));

    View world = page(createGame, 2);
    // neutrals are on for a first game
    assertTrue(((CheckBox) world.findViewById(R.id.checkbox1)).isChecked());
    world.findViewById(R.id.radiobutton1).performClick();
    for (int id : new int[] {R.id.layout3, R.id.layout4, R.id.layout5, R.id.layout6, R.id.checkbox2, R.id.checkbox8}) {
      world.findViewById(id).performClick();
    }

    View computers = page(createGame, 3);
    computers.findViewById(R.id.btnPlus1).performClick();
    Dialog edit = edit(computers, 0);
    Game.assertWhole(edit.getWindow().getDecorView());
    ((EditText) edit.findViewById(R.id.editText1)).setText("Rival");
    ((Spinner) edit.findViewById(R.id.spinner1)).setSelection(races(edit).indexOf(7));
    edit.findViewById(R.id.btnAccept).performClick();
    assertEquals("Name: Rival", ((TextView) row(computers, 0).findViewById(R.id.textHeader)).getText().toString());

    createGame.findViewById(R.id.btnCreateWorld).performClick();
    Intent intent = Game.next(createGame);
    Bundle bundle = intent.getBundleExtra("fate.of.empires.Bundle");
    assertEquals(0, bundle.getInt("mapSize"));
    for (String option : new String[] {"neutrals", "extraTown", "totalWar", "dominator", "soleSurvivor", "headOfThePack", "lordOfTheRealms"}) {
      assertTrue(option, bundle.getBoolean(option));
    }
    assertFalse(bundle.getBoolean("observeMode"));

    Game.toMap(intent);
    World newWorld = AppWorldMemory.world;
    Empire empire = AppWorldMemory.empire;
    assertEquals(1, empire.getId());
    assertEquals("Testers", empire.getName());
    assertEquals(2, empire.getRace().race);
    assertEquals(WorldData.religions[1], empire.getReligion().type);
    assertEquals(ImageMethods.EmpireColor.RED.getColor(createGame.getResources()), empire.getColor());
    assertEquals(2, empire.getSettlements().size());
    // two races a level, each in a colour of its own, and the neutrals with their nests
    Set<Integer> colours = new HashSet<>();
    for (Empire other : newWorld.getEmpires()) {
      if (other.getId() < 100) {
        colours.add(other.getColor());
      }
    }
    assertEquals(4, colours.size());
    assertFalse(EmpireMethods.getEmpire(newWorld.getEmpires(), 101).getSettlements().isEmpty());
    assertEquals(Arrays.asList(1, 2, 3, 4), newWorld.getVictoryConditions());
    assertTrue(newWorld.isTotalWar());
    int rivals = 0;
    for (Empire other : newWorld.getEmpires()) {
      if (other.getName().equals("Rival")) {
        assertEquals(7, other.getRace().race);
        rivals++;
      }
    }
    assertEquals(1, rivals);
  }

  /**
   * 1 to 5 races a level, so 1 to 9 opponents; the difficulty sets every bonus; an
   * opponent is offered only the races that keep each level fillable, and Exit keeps it as it was.
   */
  @Test
  public void opponentsAndDifficulty() {
    CreateGameActivity createGame = Game.openCreateGame(Game.start());
    View computers = page(createGame, 3);
    TextView count = computers.findViewById(R.id.text1);
    ListView list = computers.findViewById(R.id.list);
    computers.findViewById(R.id.btnMinus1).performClick();
    assertEquals("1", count.getText().toString());
    for (int i = 0; i < 5; i++) {
      computers.findViewById(R.id.btnPlus1).performClick();
    }
    assertEquals("9", count.getText().toString());
    assertEquals(9, list.getAdapter().getCount());
    for (int i = 0; i < 3; i++) {
      computers.findViewById(R.id.btnMinus1).performClick();
    }
    assertEquals("3", count.getText().toString());
    assertEquals(3, list.getAdapter().getCount());
    select(computers, 2);

    // the player is human (surface); once an elf joins, two races fill the surface, so the next
    // opponent is offered only netherworld races
    Dialog edit = edit(computers, 0);
    assertEquals(Arrays.asList(9, 2, 3, 4, 5, 6, 7), races(edit));
    ((Spinner) edit.findViewById(R.id.spinner1)).setSelection(races(edit).indexOf(3));
    edit.findViewById(R.id.btnAccept).performClick();
    edit = edit(computers, 1);
    assertEquals(Arrays.asList(9, 2, 4, 5, 7), races(edit));
    ((EditText) edit.findViewById(R.id.editText1)).setText("Unsaved");
    ((Spinner) edit.findViewById(R.id.spinner1)).setSelection(1);
    edit.findViewById(R.id.btnExit).performClick();

    createGame.findViewById(R.id.btnCreateWorld).performClick();
    Bundle bundle = Game.next(createGame).getBundleExtra("fate.of.empires.Bundle");
    assertEquals(2, bundle.getInt("racesPerLevel"));
    assertEquals(3, bundle.getInt("AiRace0"));
    assertEquals("", bundle.getString("AiName1"));
    assertEquals(9, bundle.getInt("AiRace1"));
    for (int i = 0; i < 3; i++) {
      assertEquals(2, bundle.getInt("AiBonus" + i));
    }
    assertFalse(bundle.containsKey("AiName3"));
  }

  /**
   * In observe mode the AI runs the player's empire too, and the turns go on. With
   * option 2 off there is no turn-1 save and no count towards an autosave.
   */
  @Test
  public void observeModeAiPlays() {
    MainActivity main = Game.start();
    main.findViewById(R.id.btnOpenOptions).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.layout1).performClick();
    CreateGameActivity createGame = Game.openCreateGame(main);
    View world = page(createGame, 2);
    world.findViewById(R.id.radiobutton1).performClick();
    world.findViewById(R.id.checkbox7).performClick();
    createGame.findViewById(R.id.btnCreateWorld).performClick();
    MapActivity map = Game.toMap(Game.next(createGame));
    assertTrue(AppWorldMemory.observeMode);
    AI player = AppWorldMemory.world.getAiEmpires().get(0);
    assertSame(AppWorldMemory.empire, player.getEmpire());

    Game.await(() -> !AppWorldMemory.aiThread.getRun());
    assertTrue(player.getOrdersComplete());
    assertNotNull(AppWorldMemory.empire.getResearch().getPrimary());
    Game.endTurn(map);
    assertEquals(2, AppWorldMemory.world.getTurn());
    Game.await(() -> !AppWorldMemory.aiThread.getRun());
    assertTrue(player.getOrdersComplete());
    assertEquals(6, AppWorldMemory.autosaveCounter);
    assertFalse(FileMethods.existsFile(main, "Autosave.sav", true));
  }

  /**
   * A forest seeded where the land around it is taken ends with the seed alone; cave openings
   * with no forest to start from, or no cave floor below it, end without openings.
   */
  @Test
  public void generationWithoutRoomEnds() throws Exception {
    Map<Sector, NodeTerrain> land = new HashMap<>();
    for (int x = 0; x < 3; x++) {
      for (int y = 0; y < 3; y++) {
        if (x != 1 || y != 1) {
          land.put(new Sector(x, y), new NodeTerrain(x, y, 90, 2));
        }
      }
    }
    List<NodeTerrain> forest = Game.onWorker(() -> MapGeneratorMethods.generateForest(land, 3, 3, 0, 0, 3));
    assertEquals(1, forest.size());
    assertEquals(40, land.get(new Sector(1, 1)).getTerrainId());

    World world = new World(2, 0, new ArrayList<>());
    Map<Integer, Map<Sector, Location>> maps = new HashMap<>();
    maps.put(0, new HashMap<>());
    maps.put(1, new HashMap<>());
    world.setMaps(maps);
    assertEquals(2, (int) Game.onWorker(() -> MapGeneratorMethods.generateCaveOpenings(world, 1)));
    Location start = new Location(new TerrainData(80, "Forest", 0, 0, 0, 1, 0), 0, false, null, 0);
    maps.get(1).put(new Sector(0, 0), start);
    assertEquals(2, (int) Game.onWorker(() -> MapGeneratorMethods.generateCaveOpenings(world, 1)));
    assertFalse(start.hasCaveOpening());
  }

  /** Shows a tab of the creation screen, as a tap on it does, and returns its page. */
  static View page(CreateGameActivity createGame, int tab) {
    ((TabHost) createGame.findViewById(R.id.tabHost)).setCurrentTab(tab);
    shadowOf(Looper.getMainLooper()).idle();
    int[] marks = {R.id.btnSelectColor, R.id.scroller1, R.id.checkbox1, R.id.btnMinus1};
    ViewGroup pager = createGame.findViewById(R.id.pager);
    for (int i = 0; i < pager.getChildCount(); i++) {
      View page = pager.getChildAt(i);
      if (page.findViewById(marks[tab]) != null && (tab != 1 || page.findViewById(R.id.btnSelectColor) == null)) {
        return page;
      }
    }
    throw new AssertionError("tab " + tab + " is not shown");
  }

  /** Picks an item of the page's spinner1. */
  private static void select(View page, int position) {
    ((Spinner) page.findViewById(R.id.spinner1)).setSelection(position);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static String text(View page) {
    return ((TextView) page.findViewById(R.id.text1)).getText().toString();
  }

  /** A row of the list of opponents. */
  private static View row(View computers, int position) {
    ListView list = computers.findViewById(R.id.list);
    return list.getAdapter().getView(position, null, list);
  }

  /** Taps a row of the list of opponents: the dialog that edits it. */
  private static Dialog edit(View computers, int position) {
    row(computers, position).performClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog instanceof EditAiDialog);
    return dialog;
  }

  /** The races that the edit dialog offers. */
  private static List<Integer> races(Dialog edit) {
    SpinnerAdapter adapter = ((Spinner) edit.findViewById(R.id.spinner1)).getAdapter();
    List<Integer> races = new ArrayList<>();
    for (int i = 0; i < adapter.getCount(); i++) {
      races.add((Integer) adapter.getItem(i));
    }
    return races;
  }
}
