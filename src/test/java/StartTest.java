/*
 * The shared emulator opens on the logo, which slides up until logoy reaches 0 and holds about a
 * second. The cover then shows while the gt thread keeps running.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest {
  @Test
  public void logoSlidesThenCover() throws Exception {
    Destroyer dr = Emu.start();
    assertEquals(GameScreen.MD_LOGO, dr.gs.mode);
    int y = dr.gs.logoy;
    Thread.sleep(500);
    assertTrue(dr.gs.logoy < y);
    Emu.until(() -> dr.gs.logoy <= 0, 6000);
    Thread.sleep(1000);
    assertEquals(GameScreen.MD_LOGO, dr.gs.mode);
    Emu.until(() -> dr.gs.mode == GameScreen.MD_COVER, 3000);
    assertTrue(dr.gt.isAlive());
  }
}
