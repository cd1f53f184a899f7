/*
 * Plays combat scenes in the shared emulator. Most start a new game and take off, pause the round
 * through the menu while moving the helicopter, units, shots or bonuses by hand, and then resume
 * so the game thread plays out the hit. Some call move() on a bomb or bonus directly while paused.
 * The map is indexed map[row][column], so tile (16,17) is map[17][16].
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FightTest {
  Destroyer dr = Emu.start();
  GameScreen gs = dr.gs;

  /**
   * Scans the first enemiesNum slots for the ground unit on tile column i, row j, and throws if
   * none stands there.
   */
  Enemy at(int i, int j) {
    for (int k = 0; k < gs.enemiesNum; k++) if (gs.enemies[k].i == i && gs.enemies[k].j == j) return gs.enemies[k];
    throw new AssertionError("no unit at " + i + "," + j);
  }

  @Test
  public void cannonRocketAndBombDestroyTheirTargetsAndScore() {
    Emu.newGame();
    Emu.takeOff();
    // Puts the helicopter 48 px left of the centre of tile (6,6): 6*16+8 = 104, so x = 56, level
    // with the gun, and the cannon shot fired with * flies into it.
    Emu.place(6 * 16 + 8 - 48, 6 * 16 + 8);
    Emu.key(Canvas.KEY_STAR);
    Emu.until(() -> gs.PVOdest == 1, 4000);
    assertEquals(5, dr.pl.score);
    assertEquals(11, dr.lv.map[6][6]);

    Enemy gun = at(15, 10);
    Emu.place(15 * 16 + 8 - 48, 10 * 16 + 8);
    // Key 0 fires a rocket, so this waits for the lock on this gun first; one of the 19 rockets is
    // spent.
    Emu.until(() -> gs.targeton && gs.target == gun, 1000);
    Emu.key(Canvas.KEY_NUM0);
    Emu.until(() -> gs.PVOdest == 2, 4000);
    assertEquals(18, dr.pl.rockets);

    // Releases the bomb 40 px before the centre of tile (16,17): 16*16+8 = 264, so x = 224; the
    // score goes from 5 to 20 and one of 15 bombs is used.
    Emu.place(16 * 16 + 8 - 40, 17 * 16 + 8);
    Emu.key(Canvas.KEY_POUND);
    Emu.until(() -> gs.BUILDSdest == 1, 4000);
    assertEquals(14, dr.pl.bombs);
    assertEquals(20, dr.pl.score);
    assertEquals(11, dr.lv.map[17][16]);
  }

  @Test
  public void aShellThatHitsTwoHelicoptersLeavesTheOtherShellsFlying() {
    Emu.newGame();
    Emu.takeOff();
    Emu.place(200, 200);
    Emu.pause();
    for (Enemy heli : gs.airEnemies) {
      heli.x = 260; heli.y = 200; heli.vx = 0; heli.vy = 0; heli.state = 0; heli.stopped = false;
    }
    gs.airEnemiesNum = 2;
    // With the shell list emptied, the two new shells take indexes 0 and 1; the first starts on
    // the stacked helicopters.
    gs.firesNum = 0;
    gs.newCannon(260, 200, 0);
    gs.newCannon(100, 300, 2);
    Fire other = gs.fires[1];
    Emu.resume();
    Emu.until(() -> gs.airEnemies[0].state > 0 && gs.airEnemies[1].state > 0, 2000);
    Emu.pause();
    // After both hits one shell is left, and the other shell has moved down to index 0.
    assertEquals(1, gs.firesNum);
    assertEquals(other, gs.fires[0]);
  }

  @Test
  public void bombsOnAFuelStoreAndARadarScoreThem() {
    Emu.newGame();
    Emu.pause();
    dr.lv.map[5][20] = 3;
    dr.lv.map[5][24] = 15;
    int[][] drops = {{20, 10}, {24, 35}};
    for (int[] d : drops) {
      gs.newBomb(d[0] * 16 + 8 - 40, 5 * 16 + 8, 0);
      Fire bomb = gs.bombs[gs.bombsNum - 1];
      // Steps the bomb until move() returns false, at most 100 times; the score adds up to 10
      // after the first drop and 35 after the second.
      for (int n = 0; n < 100 && bomb.move(); n++) ;
      assertEquals(d[1], dr.pl.score);
      assertEquals(11, dr.lv.map[5][d[0]]);
    }
    assertEquals(1, gs.FUELdest);
    assertEquals(1, gs.RADARSdest);
  }

  @Test
  public void destroyedUnitDropsABonusThatDriftsAndRunsOut() {
    Emu.newGame();
    Emu.pause();
    // A Pbonus of 256 makes the drop happen here; with state 15, the gun's next move() returns
    // false and leaves one bonus.
    gs.Pbonus = 256;
    Enemy gun = at(6, 6);
    gun.state = 15;
    assertFalse(gun.move());
    assertEquals(1, gs.bonusesNum);
    Bonus b = gs.bonuses[0];
    int x = b.x, n = 0;
    while (n < 200 && b.move()) n++;
    // The bonus lasts MaxLen/2 - 1 moves and drifts 2 px left on each, so after n moves it sits at
    // x - 2n.
    assertEquals(Bonus.MaxLen / 2 - 1, n);
    assertEquals(x - 2 * n, b.x);
  }

  @Test
  public void pickedUpBonusesRefillThePlayer() {
    Emu.newGame();
    Emu.takeOff();
    Emu.place(200, 200);
    Emu.pause();
    for (int t = 0; t < 4; t++) {
      Bonus b = gs.bonuses[t];
      b.x = 200; b.y = 200; b.vx = 0; b.vy = 0; b.v = 0; b.type = t;
    }
    gs.bonusesNum = 4;
    dr.pl.fuel = 100; dr.pl.rockets = 0; dr.pl.bombs = 0; dr.pl.energy = 50;
    Emu.resume();
    Emu.until(() -> gs.bonusesNum == 0, 2000);
    assertTrue(dr.pl.fuel > 900);
    assertEquals(19, dr.pl.rockets);
    assertEquals(15, dr.pl.bombs);
    assertEquals(100, dr.pl.energy);
  }

  @Test
  public void enemiesAppearTanksPatrolAndUnitsFire() {
    Emu.newGame();
    Emu.takeOff();
    Emu.place(200, 200);
    Emu.pause();
    int ground = gs.enemiesNum;
    gs.newEnemy(4, 14, 13, 0, false);
    Enemy tank = gs.enemies[ground];
    // Spawn odds of 256 make helicopters, units and shots appear within the wait, and the added
    // tank must pass x = 14*16 = 224.
    gs.Pventicle = 256; gs.Pduh = 256; gs.Pfire = 256;
    Emu.resume();
    Emu.until(() -> gs.airEnemiesNum > 0 && gs.enemiesNum > ground + 1 && gs.evilFiresNum > 0
        && tank.x > 14 * 16, 3000);
  }

  @Test
  public void hitsCostEnergyThenALifeAndTheLastLifeEndsTheGame() {
    Emu.newGame();
    Emu.takeOff();
    Emu.place(200, 200);
    Emu.pause();
    gs.newEvilFire(264, 200);
    Emu.resume();
    Emu.until(() -> dr.pl.energy == 75, 4000);
    Emu.pause();
    // At 25 energy the next hit costs a life: the helicopter goes back to x0 with 100 energy.
    dr.pl.energy = 25;
    gs.newEvilFire(264, 200);
    Emu.resume();
    Emu.until(() -> dr.pl.lives == 2, 4000);
    assertEquals(dr.pl.x0, dr.pl.x);
    assertEquals(GameScreen.MD_GAME, gs.mode);
    assertEquals(100, dr.pl.energy);
    Emu.takeOff();
    Emu.pause();
    dr.pl.lives = 1;
    dr.pl.fuel = 2;
    Emu.resume();
    Emu.until(() -> gs.mode == GameScreen.MD_GMOVER, 4000);
    assertEquals(1, dr.pl.lives);
  }

  @Test
  public void infantrySpawnedIntoADestroyedParkedHelicoptersSlotWalks() {
    Emu.newGame();
    Emu.takeOff();
    Emu.place(200, 200);
    Emu.pause();
    gs.newEnemy(1, 20, 20, 2, true);
    Enemy heli = gs.enemies[gs.enemiesNum - 1];
    heli.energy = 50;
    heli.state = 1;
    Emu.resume();
    Emu.until(() -> heli.type == 0, 3000);
    Emu.pause();
    Random rnd = gs.rnd;
    gs.rnd = new Random() { public int nextInt() { return 0x8000; } }; // spawn straight ahead
    gs.newDuh();
    gs.rnd = rnd;
    // newDuh reuses the destroyed helicopter's slot, so the new infantry is the last enemy and
    // should walk toward smaller x.
    assertEquals(heli, gs.enemies[gs.enemiesNum - 1]);
    int x = heli.x;
    Emu.resume();
    Emu.until(() -> heli.x < x, 2000);
  }
}
