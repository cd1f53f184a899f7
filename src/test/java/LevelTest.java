/*
 * Drives the level flow in the shared emulator. winLevel meets every goal by copying each target
 * count into its destroyed counter, and the next tick moves on to the next level, up to game over
 * after level three. checkMission is also called directly while paused, with the level and
 * counters set by hand. activeMission runs from 0 to 8, three goals per level.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LevelTest {
  Destroyer dr = Emu.start();
  GameScreen gs = dr.gs;

  static final String AA = "Destroy the enemy's anti-aircraft defense system!";

  /** Meets every goal of the level; the next tick on the pad checks the mission. */
  void winLevel(int next) {
    Emu.pause();
    gs.PVOdest = gs.PVOnum; gs.BUILDSdest = gs.BUILDSnum; gs.TANKSdest = gs.TANKSnum;
    gs.RADARSdest = gs.RADARSnum; gs.FUELdest = gs.FUELnum; gs.VENTdest = gs.VENTnum;
    Emu.resume();
    Emu.until(() -> dr.lv.level == next, 2000);
  }

  @Test
  public void eachLevelHoldsWhatItsGoalsNeedAndLevelThreeEndsInCongratulations() {
    Emu.newGame();
    assertTrue(gs.PVOnum >= 10 && gs.BUILDSnum >= 1 && gs.RADARSnum >= 1);
    winLevel(2);
    Emu.until(() -> gs.mode == GameScreen.MD_GAME, 5000);
    assertTrue(gs.PVOnum >= 8 && gs.BUILDSnum >= 3 && gs.TANKSnum >= 5 && gs.FUELnum >= 8);
    assertEquals(14, dr.lv.symAt(dr.pl.x / 16, dr.pl.y / 16));
    assertEquals(AA, gs.ticker);
    winLevel(3);
    Emu.until(() -> gs.mode == GameScreen.MD_GAME, 5000);
    assertTrue(gs.PVOnum >= 10 && gs.BUILDSnum >= 6 && gs.RADARSnum >= 2 && gs.FUELnum >= 2 && gs.VENTnum >= 1);
    assertTrue(gs.enemiesNum < 50);
    winLevel(4);
    // Winning level three ends the game and leads to the name box.
    Emu.until(() -> gs.mode == GameScreen.MD_GMOVER, 2000);
    Emu.until(() -> Display.getDisplay(dr).getCurrent() == dr.plName, 5000);
  }

  @Test
  public void ordersComeInTurnAndLandingRefuelsAndGivesTheNext() {
    Emu.newGame();
    assertEquals(AA, gs.ticker);
    Emu.takeOff();
    Emu.pause();
    gs.PVOdest = 10;
    gs.checkMission();
    assertEquals("Good work, pilot! Come back to base for refueling and repairs!", gs.ticker);
    gs.ticker = "-";
    // A goal that was already reported is not ordered again: the second call leaves the ticker as
    // the test set it.
    gs.checkMission();
    assertEquals("-", gs.ticker);
    // Drains the supplies so that landing has to refill all four; holding 8 descends until takeon
    // is set, and fuel may end up to 2 below 1000.
    dr.pl.fuel = 300; dr.pl.rockets = 0; dr.pl.bombs = 0; dr.pl.energy = 50;
    Emu.resume();
    gs.keyPressed(Canvas.KEY_NUM8);
    Emu.until(() -> dr.pl.takeon, 3000);
    gs.keyReleased(Canvas.KEY_NUM8);
    Emu.until(() -> "Destroy the enemy's military base!".equals(gs.ticker), 3000);
    assertEquals(14, dr.lv.symAt(dr.pl.x / 16, dr.pl.y / 16));
    assertTrue(dr.pl.fuel >= 998);
    assertEquals(19, dr.pl.rockets);
    assertEquals(15, dr.pl.bombs);
    assertEquals(100, dr.pl.energy);
  }

  @Test
  public void checkMissionOrdersTheFirstUnmetGoalOfEachLevel() {
    Emu.newGame();
    Emu.pause();
    String[][] orders = {
        {AA, "Destroy the enemy's military base!", "Your main objective - the enemy's radar!"},
        {AA, "Bomb the tank base!", "Destroy the fuel warehouse!"},
        {AA, "Destroy the radar station!", "Your main objective - the helicopter base!"}};
    Runnable[] secondGoal = {
        () -> gs.BUILDSdest = gs.BUILDSnum,
        () -> { gs.BUILDSdest = 3; gs.TANKSdest = 5; },
        () -> { gs.BUILDSdest = 6; gs.RADARSdest = 1; }};
    for (int level = 1; level <= 3; level++) {
      dr.lv.level = level;
      // Sets the index one below the level's first mission, so the next call orders that level's
      // first goal: level 2 gives 2, then mission 3.
      gs.activeMission = (level - 1) * 3 - 1;
      gs.goals[0] = gs.goals[1] = gs.goals[2] = false;
      gs.PVOdest = gs.BUILDSdest = gs.TANKSdest = gs.RADARSdest = gs.FUELdest = gs.VENTdest = 0;
      for (int g = 0; g < 3; g++) {
        gs.checkMission();
        assertEquals(orders[level - 1][g], gs.ticker);
        assertEquals((level - 1) * 3 + g, gs.activeMission);
        // Meets goal g, so the next call moves on to goal g + 1.
        if (g == 0) gs.PVOdest = 10; else secondGoal[level - 1].run();
      }
    }
    // the helicopter base needs a second radar too
    gs.VENTdest = 1;
    gs.FUELdest = 2;
    // With the last goal's counters set, the index stays at 8 and the level at 3.
    gs.checkMission();
    assertEquals(8, gs.activeMission);
    assertEquals(3, dr.lv.level);
  }

  @Test
  public void mapEdgesAndPassableTiles() {
    Emu.newGame();
    Emu.pause();
    Level lv = dr.lv;
    int[][] outside = {{-1, 0}, {32, 0}, {0, -1}, {0, 32}};
    for (int[] p : outside) {
      // One step outside the 32 by 32 map on any side, symAt gives -1 and spaceAt gives false.
      assertEquals(-1, lv.symAt(p[0], p[1]));
      assertFalse(lv.spaceAt(p[0], p[1]));
    }
    assertEquals(9, lv.symAt(13, 2));
    assertEquals(14, lv.symAt(14, 2));
    assertEquals(15, lv.symAt(23, 27));
    assertEquals(0, lv.symAt(9, 27));
    assertEquals(5, gs.enemies[0].type);
    assertEquals(27, gs.enemies[0].j);
    boolean[] passable = {true, false, false, false, false, true, true, false, false};
    for (int t = 0; t < passable.length; t++) {
      // Of tile values 0 to 8, only 0, 5 and 6 are passable; each is tried at column 31, row 0.
      lv.map[0][31] = (byte) t;
      assertEquals("tile " + t, passable[t], lv.spaceAt(31, 0));
    }
    assertFalse(lv.spaceAt(16, 17));
  }

  @Test
  public void directionAndSpeedTowardATarget() {
    int[][] dirs = {{10, 3, 0}, {3, 10, 3}, {3, -10, 1}, {-10, 3, 2}, {-3, -10, 1}, {0, 5, 3}, {5, 5, 0}, {0, 0, 0}};
    // Takes the axis with the larger step: +x gives 0, -y 1, -x 2, +y 3; the tie (5,5) and no
    // offset both give 0.
    for (int[] d : dirs) assertEquals(d[2], gs.calculateDir(0, 0, d[0], d[1]));
    // No motion toward the same point, (8,0) along x at speed 8, and (-2,-2) on the diagonal at
    // speed 4.
    assertArrayEquals(new int[] {0, 0}, gs.calculateV(5, 5, 5, 5, 8));
    assertArrayEquals(new int[] {8, 0}, gs.calculateV(0, 0, 64, 0, 8));
    assertArrayEquals(new int[] {-2, -2}, gs.calculateV(0, 0, -50, -50, 4));
  }
}
