/*
 * Checks the start of a round in the shared emulator. New Game shows the intro on level 1, then
 * the round on the pad with full supplies. The tests also cover take-off and flight, the steering
 * flag each key sets, and Continue resuming where the paused round stood.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class GameTest {
  Destroyer dr = Emu.start();

  @Test
  public void newGameShowsTheIntroThenTheRoundOnThePad() {
    Emu.openMenu();
    Emu.choose("New Game");
    Emu.until(() -> dr.gs.mode == GameScreen.MD_INTRO, 3000);
    assertEquals(1, dr.lv.level);
    Emu.until(() -> dr.gs.mode == GameScreen.MD_GAME, 5000);
    assertEquals(14, dr.lv.symAt(dr.pl.x / 16, dr.pl.y / 16));
    assertEquals(3, dr.pl.lives);
    assertEquals(19, dr.pl.rockets);
    assertEquals(15, dr.pl.bombs);
    assertEquals(0, dr.pl.score);
    assertEquals(1000, dr.pl.fuel);
    assertEquals(100, dr.pl.energy);
    assertTrue(dr.gs.commanderHead);
    assertEquals("Destroy the enemy's anti-aircraft defense system!", dr.gs.ticker);
  }

  @Test
  public void helicopterTakesOffBurnsFuelScrollsAndStopsAtTheEdge() throws Exception {
    Emu.newGame();
    // The view offset before take-off; after the climb it has to differ, showing that the view
    // scrolled.
    int x0 = dr.pl.x, vx = dr.gs.getVX(0, 0);
    Emu.takeOff();
    assertEquals(24, dr.pl.z);
    assertTrue(dr.pl.x > x0);
    assertTrue(dr.pl.fuel < 1000);
    assertNotEquals(vx, dr.gs.getVX(0, 0));
    // From x 500, holding 2 for 0.6 s leaves the helicopter at 508, where it stops at the edge.
    Emu.place(500, dr.pl.y);
    dr.gs.keyPressed(Canvas.KEY_NUM2);
    Thread.sleep(600);
    dr.gs.keyReleased(Canvas.KEY_NUM2);
    assertEquals(508, dr.pl.x);
  }

  @Test
  public void keysSetAndClearTheirSteeringFlags() {
    Emu.newGame();
    GameScreen gs = dr.gs;
    int[] codes = {Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.KEY_NUM4, Canvas.KEY_NUM1,
        Canvas.KEY_NUM6, Canvas.KEY_NUM9, Canvas.KEY_NUM8, Canvas.KEY_NUM7,
        gs.getKeyCode(Canvas.UP), gs.getKeyCode(Canvas.LEFT), gs.getKeyCode(Canvas.DOWN)};
    String flags = "00112233013"; // the index in {up, left, right, down} of each key's flag
    for (int k = 0; k < codes.length; k++) {
      gs.keyPressed(codes[k]);
      boolean[] set = {gs.up, gs.left, gs.right, gs.down};
      gs.keyReleased(codes[k]);
      // Each key must set exactly one flag, so the diagonal keys 3, 1, 9 and 7 set only up, left,
      // right or down; releasing the key clears all four.
      for (int f = 0; f < 4; f++) assertEquals("key " + codes[k], f == flags.charAt(k) - '0', set[f]);
      assertFalse(gs.up || gs.left || gs.right || gs.down);
    }
  }

  @Test
  public void continueGoesBackToTheGameWhereItStood() {
    Emu.newGame();
    Emu.takeOff();
    Emu.pause();
    int x = dr.pl.x, y = dr.pl.y;
    assertEquals("Continue", dr.menu.getString(0));
    Emu.resume();
    assertEquals(GameScreen.MD_GAME, dr.gs.mode);
    // The canvas can come back a little after the menu closes, so this waits for it before reading
    // the position.
    Emu.until(() -> Display.getDisplay(dr).getCurrent() == dr.gs, 2000);
    assertEquals(x, dr.pl.x);
    assertEquals(y, dr.pl.y);
  }
}
