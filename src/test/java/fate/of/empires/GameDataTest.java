package fate.of.empires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import fate.of.empires.app.activities.MapActivity;
import fate.of.empires.app.methods.FileMethods;
import fate.of.nation.game.ai.AI;
import fate.of.nation.game.world.World;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game data shipped in assets/data: worlds made from it, and custom files in its place. */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

  /** A new world from the shipped data, with neutrals, where the AI empires grow and act. */
  @Test
  public void aiEmpiresGrowAndActOverTurns() {
    MapActivity map = Game.newGame();
    World world = MainActivity.AppWorldMemory.world;
    assertTrue(world.getEmpires().size() >= 4);
    int before = 0;
    for (AI ai : world.getAiEmpires()) {
      before += ai.getEmpire().getSettlements().size() + ai.getEmpire().getArmies().size()
          + ai.getEmpire().getResearch().getTechnologies().size();
    }

    for (int turn = 0; turn < 8; turn++) {
      map = Game.endTurn(map);
    }

    assertEquals(9, world.getTurn());
    int after = 0;
    for (AI ai : world.getAiEmpires()) {
      after += ai.getEmpire().getSettlements().size() + ai.getEmpire().getArmies().size()
          + ai.getEmpire().getResearch().getTechnologies().size();
    }
    assertTrue("AI empires grew or researched: " + before + " -> " + after, after > before);
  }

  /** With option 9 on, a data file in the external data folder replaces the shipped table. */
  @Test
  public void customDataFileReplacesShippedTable() throws Exception {
    MainActivity main = Game.start();
    MainActivity.AppLayoutMemory.settings.getOptions().put(9, true);
    FileMethods.saveSettings(main);
    FileMethods.createExternalDataDirectory(main);
    File folder = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.pathExternalDataStorage));
    String races = new String(main.getAssets().open("data/races.txt").readAllBytes(), StandardCharsets.UTF_8);
    Files.write(new File(folder, "races.txt").toPath(), races.replace("Human\t1.0\t", "Human\t2.5\t").getBytes(StandardCharsets.UTF_8));

    Game.start();
    assertEquals(2.5, MainActivity.AppWorldMemory.data.getRaceData().get("Human").maxPopFactor, 0);
    assertEquals(1.0, MainActivity.AppWorldMemory.data.getRaceData().get("Dwarf").maxPopFactor, 0);
  }
}
