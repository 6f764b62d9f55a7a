package fate.of.empires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import fate.of.empires.app.methods.GeneralMethods;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The main screen: the program's start, as a player launches it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

  /** Starts the app, shows the menu and saves what the screen shows to target/screens/main.png. */
  @Test
  public void startShowsMenu() throws Exception {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    main.findViewById(R.id.layout1).performClick();

    assertEquals(View.VISIBLE, main.findViewById(R.id.layout2).getVisibility());
    assertTrue(main.findViewById(R.id.btnOpenCreateGame).isShown());
    assertNotNull(MainActivity.AppWorldMemory.data);
    assertNotNull(MainActivity.AppLayoutMemory.settings);
    assertTrue(GeneralMethods.isOptionTrue(2));
    assertTrue(MainActivity.AppWorldMemory.aiThread.isAlive());

    View view = main.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    new File("target/screens").mkdirs();
    try (FileOutputStream out = new FileOutputStream("target/screens/main.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
