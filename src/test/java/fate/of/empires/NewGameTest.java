package fate.of.empires;

import static org.junit.Assert.assertEquals;

import fate.of.empires.app.activities.MapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B: a new game from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class NewGameTest {

  @Test
  public void createWorldArrivesOnMap() {
    MapActivity map = Game.newGame();
    assertEquals(1, MainActivity.AppWorldMemory.world.getTurn());
    assertEquals(1, MainActivity.AppWorldMemory.empire.getId());

    map = Game.endTurn(Game.endTurn(map));
    assertEquals(3, MainActivity.AppWorldMemory.world.getTurn());
  }
}
