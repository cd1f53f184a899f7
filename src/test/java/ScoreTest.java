/*
 * Checks the high-score path. A lost game asks for a name, and OK stores the score as one more
 * record in the "destroyer" store. The table then shows for about four seconds before the logo.
 * addScore keeps the ten best, highest first.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ScoreTest {
  Destroyer dr = Emu.start();
  GameScreen gs = dr.gs;

  int records() throws Exception {
    return RecordStore.openRecordStore("destroyer", false).getNumRecords();
  }

  /**
   * Waits for the name box, then submits the name; OK switches to the table, even for an empty
   * name.
   */
  void enterName(String name) {
    Emu.until(() -> Display.getDisplay(dr).getCurrent() == dr.plName, 5000);
    dr.plName.setString(name);
    dr.commandAction(dr.cmdOk, dr.plName);
    assertEquals(GameScreen.MD_HISCORES, gs.mode);
  }

  @Test
  public void gameOverAsksANameStoresTheScoreShowsTheTableThenTheLogo() throws Exception {
    Emu.newGame();
    Emu.takeOff();
    Emu.pause();
    dr.pl.score = 5000;
    dr.pl.lives = 1;
    dr.pl.fuel = 2;
    Emu.resume();
    Emu.until(() -> gs.mode == GameScreen.MD_GMOVER, 4000);
    int stored = records();
    enterName("ACE");
    assertEquals(stored + 1, records());
    assertEquals("ACE", gs.winners[0]);
    assertEquals("5000", gs.scores[0]);
    Thread.sleep(4000);
    assertEquals(GameScreen.MD_HISCORES, gs.mode);
    Emu.until(() -> gs.mode == GameScreen.MD_LOGO, 2000);
  }

  @Test
  public void tableShowsTheTopTenHighestFirstAndAnEmptyNameStoresNothing() throws Exception {
    // Twelve scores go in; 20 and 10 fall outside the top ten.
    int[] scores = {30, 500, 70, 10, 900, 20, 60, 80, 40, 1000, 50, 700};
    for (int i = 0; i < scores.length; i++) dr.hiScores.addScore(scores[i], "P" + scores[i]);
    int stored = records();
    // menuMode 3 with setMenu opens the name box directly, without playing a game.
    dr.menuMode = 3;
    dr.setMenu();
    enterName("");
    assertEquals(stored, records());
    int[] top = {1000, 900, 700, 500, 80, 70, 60, 50, 40, 30};
    for (int i = 0; i < 10; i++) {
      assertEquals("P" + top[i], gs.winners[i]);
      assertEquals(String.valueOf(top[i]), gs.scores[i]);
    }
  }
}
