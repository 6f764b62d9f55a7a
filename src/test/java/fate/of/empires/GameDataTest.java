package fate.of.empires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import fate.of.empires.app.activities.MapActivity;
import fate.of.nation.game.ai.AI;
import fate.of.nation.game.world.World;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game data shipped in assets/data: a world made from it, where the AI plays. */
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
    Game.closeMap();
  }
}
