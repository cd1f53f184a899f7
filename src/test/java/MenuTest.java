/*
 * Checks the main menu in the shared emulator: which entries it lists, and where each entry leads
 * (high scores, difficulty, options, language, help and about). It also checks what each choice
 * changes in the game. Entries are picked by label, so the language test switches back to English
 * at its end, leaving the English labels later tests look for.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuTest {
  Destroyer dr = Emu.start();

  /**
   * Copies the labels of the menu list, in order.
   */
  String[] entries() {
    String[] s = new String[dr.menu.size()];
    for (int i = 0; i < s.length; i++) s[i] = dr.menu.getString(i);
    return s;
  }

  Object current() {
    return Display.getDisplay(dr).getCurrent();
  }

  @Test
  public void keyMinus4OpensTheMainMenuWithContinueOnlyDuringAGame() {
    String[] all = {"Continue", "New Game", "Difficult", "Options", "Русский", "HI-SCORES", "Help", "About", "Exit"};
    Emu.openMenu();
    // Choosing About leaves any running game first, so the menu then opens without Continue; mode
    // 6 is what the test expects whenever the menu is open.
    Emu.choose("About");
    Emu.openMenu();
    assertEquals(6, dr.gs.mode);
    Emu.until(() -> current() == dr.menu, 2000);
    assertArrayEquals(Arrays.copyOfRange(all, 1, all.length), entries());
    Emu.choose("New Game");
    Emu.until(() -> dr.gs.mode == GameScreen.MD_GAME, 8000);
    Emu.key(-4);
    assertEquals(6, dr.gs.mode);
    assertArrayEquals(all, entries());
  }

  @Test
  public void hiScoresFromTheMenuShowFiveSecondsThenTheMenu() throws Exception {
    Emu.openMenu();
    Emu.choose("HI-SCORES");
    assertEquals(GameScreen.MD_HISCORES, dr.gs.mode);
    Emu.until(() -> current() == dr.gs, 2000);
    // The table is still showing after 4 s and gives way to the menu within 2 s more, about five
    // seconds in all.
    Thread.sleep(4000);
    assertEquals(GameScreen.MD_HISCORES, dr.gs.mode);
    Emu.until(() -> current() == dr.menu && dr.gs.mode == 6, 2000);
    assertEquals("Air Destroyer", dr.menu.getTitle());
  }

  @Test
  public void anotherDifficultyDropsContinueAndSetsTheOdds() {
    Emu.newGame();
    Emu.openMenu();
    Emu.choose("Difficult");
    // The difficulty list marks the current choice, Normal at index 1. Picking it again keeps
    // Continue; choosing Hard drops it.
    assertEquals(1, dr.menu.getSelectedIndex());
    Emu.choose("Normal");
    assertEquals("Continue", dr.menu.getString(0));
    Emu.choose("Difficult");
    Emu.choose("Hard");
    assertEquals(2, dr.pl.difficult);
    assertEquals("New Game", dr.menu.getString(0));
    Emu.choose("New Game");
    Emu.until(() -> dr.gs.mode == GameScreen.MD_GAME, 8000);
    // A new game on Hard gets these odds and maxFires; Easy then gives lower ones.
    assertEquals(20, dr.gs.Pventicle);
    assertEquals(20, dr.gs.Pfire);
    assertEquals(16, dr.gs.Pbonus);
    assertEquals(5, dr.pl.maxFires);
    Emu.openMenu();
    Emu.choose("Difficult");
    Emu.choose("Easy");
    Emu.choose("New Game");
    Emu.until(() -> dr.gs.mode == GameScreen.MD_GAME, 8000);
    assertEquals(12, dr.gs.Pventicle);
    assertEquals(6, dr.gs.Pfire);
    assertEquals(3, dr.pl.maxFires);
  }

  @Test
  public void optionsBackKeepsSoundAndVibration() {
    Emu.openMenu();
    Emu.choose("Options");
    List l = dr.menu;
    // Both options start ticked. Back applies the list, entry 0 to sound and entry 1 to vibration,
    // and returns to the main menu.
    assertTrue(l.isSelected(0) && l.isSelected(1));
    l.setSelectedIndex(0, false);
    dr.commandAction(dr.cmdBack, l);
    assertFalse(dr.gs.sound);
    assertTrue(dr.gs.vibration);
    assertEquals("Air Destroyer", dr.menu.getTitle());
    Emu.choose("Options");
    dr.menu.setSelectedIndex(0, true);
    dr.menu.setSelectedIndex(1, false);
    dr.commandAction(dr.cmdBack, dr.menu);
    assertTrue(dr.gs.sound);
    assertFalse(dr.gs.vibration);
  }

  @Test
  public void languageEntrySwapsTheMenuHelpAndOrders() {
    Emu.openMenu();
    Emu.choose("Русский");
    assertEquals("ru", dr.st.locale);
    // After the switch the labels are Russian and the language entry offers English; st.get maps
    // keys such as "HI-SCORES" to the current language.
    assertTrue(Arrays.asList(entries()).containsAll(Arrays.asList("Новая Игра", "English")));
    assertEquals("ПОБЕДИТЕЛИ:", dr.st.get("HI-SCORES"));
    Emu.choose("Помощь");
    assertEquals("Помощь", dr.help.getTitle());
    dr.commandAction(dr.cmdBack, dr.help);
    Emu.choose("Новая Игра");
    Emu.until(() -> dr.gs.mode == GameScreen.MD_GAME, 8000);
    assertEquals("Разрушьте систему ПВО противника!", dr.gs.ticker);
    Emu.openMenu();
    Emu.choose("English");
    assertEquals("en", dr.st.locale);
    // The game left running through the switch still offers Continue.
    assertEquals("Continue", dr.menu.getString(0));
  }

  @Test
  public void helpShowsTheStoryAndControlsAndBackReturnsToTheMenu() {
    Emu.openMenu();
    Emu.choose("Help");
    Form help = dr.help;
    Emu.until(() -> current() == help, 2000);
    assertEquals("Help", help.getTitle());
    // The help text is the first item of the form.
    String text = ((StringItem) help.get(0)).getText();
    assertTrue(text, text.contains("bombing attack") && text.contains("# - bombs."));
    dr.commandAction(dr.cmdBack, help);
    Emu.until(() -> current() == dr.menu, 2000);
    assertEquals("Air Destroyer", dr.menu.getTitle());
  }

  @Test
  public void aboutShowsTheLogoAndTheCoverAgain() {
    Emu.openMenu();
    Emu.choose("About");
    assertEquals(GameScreen.MD_LOGO, dr.gs.mode);
    Emu.until(() -> current() == dr.gs, 2000);
    Emu.until(() -> dr.gs.mode == GameScreen.MD_COVER, 8000);
  }
}
