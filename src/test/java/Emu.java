import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts the game once a JVM in MicroEmulator's headless mode, as the host does, and drives the
 * Destroyer that the emulator started as a player would: keys, menu choices and waiting for ticks.
 */
public class Emu {
  /**
   * One Destroyer per JVM, shared by every test class, so each test sees whatever state the tests
   * before it left.
   */
  static Destroyer dr;

  /**
   * Synchronized so that two test classes starting together cannot launch the emulator twice.
   */
  static synchronized Destroyer start() {
    if (dr == null) {
      Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "Destroyer"});
      // The MIDlet becomes current only once the emulator has started it, so poll up to 10 s
      // before casting.
      until(() -> MIDletBridge.getCurrentMIDlet() instanceof Destroyer, 10000);
      dr = (Destroyer) MIDletBridge.getCurrentMIDlet();
    }
    return dr;
  }

  /**
   * Polls every 20 ms and fails with "timed out" after ms. The condition is checked first, so one
   * that already holds passes even with ms 0.
   */
  static void until(BooleanSupplier cond, long ms) {
    long end = System.currentTimeMillis() + ms;
    while (!cond.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      try { Thread.sleep(20); } catch (InterruptedException e) {}
    }
  }

  /**
   * Press and release together, so no steering flag stays set after the call.
   */
  static void key(int code) {
    dr.gs.keyPressed(code);
    dr.gs.keyReleased(code);
  }

  /** Opens the main menu with key -4. */
  static void openMenu() {
    key(-4);
  }

  /** Chooses the entry shown with this label in the list on screen. */
  static void choose(String label) {
    List l = dr.menu;
    for (int i = 0; i < l.size(); i++) if (l.getString(i).equals(label)) {
      l.setSelectedIndex(i, true);
      dr.commandAction(List.SELECT_COMMAND, l);
      return;
    }
    throw new AssertionError("no entry " + label);
  }

  /** Opens the menu, so that GameTask leaves the round alone while a test sets it up. */
  static void pause() {
    openMenu();
    // The wait gives the game loop time to see the menu before the test changes the round.
    try { Thread.sleep(150); } catch (InterruptedException e) {}
  }

  static void resume() {
    choose("Continue");
  }

  /** Holds 2 until the helicopter has climbed and left the base. */
  static void takeOff() {
    dr.gs.keyPressed(Canvas.KEY_NUM2);
    until(() -> dr.pl.vylet && !dr.pl.takeoff, 5000);
    dr.gs.keyReleased(Canvas.KEY_NUM2);
  }

  /** Puts the flying helicopter at x, y facing +x, clear of enemy shots and helicopters, and stops new ones. */
  static void place(int x, int y) {
    pause();
    // Zero odds stop new helicopters, infantry and enemy shots from appearing.
    dr.gs.Pventicle = 0; dr.gs.Pduh = 0; dr.gs.Pfire = 0;
    dr.gs.evilFiresNum = 0; dr.gs.airEnemiesNum = 0; dr.pl.state = 0;
    dr.pl.x = x; dr.pl.y = y; dr.pl.u = 0; dr.pl.nu = 0;
    resume();
  }

  /** New Game from the menu, then the intro's 3 s, until the round runs. */
  static void newGame() {
    openMenu();
    choose("New Game");
    until(() -> dr.gs.mode == GameScreen.MD_GAME, 8000);
  }
}
