/*
 * Runs the game as the MIDlet: it creates the shared objects (Strings, Level, Player,
 * RMSGameScores, GameScreen, GameTask) and handles help, name-entry and menu commands. setMenu
 * builds one LCDUI screen per menuMode value, and commandAction reads the choice back. While a
 * menu or the help form is shown the game is parked in MD_PAUSE, with its previous mode kept in
 * gs.mode0 for resuming. Locale, sound, vibration and difficulty are kept as a single record in
 * the "destset" store: restore reads it during construction and save rewrites it from destroyApp.
 * startApp shows the logo on first launch and the previous screen on resume.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class Destroyer extends MIDlet implements CommandListener {

  /**
   * Opened and closed inside each call to restore and save; it is not held open between them.
   */
  public RecordStore rStore;

  public Strings st;
  public Level lv;
  public Player pl;
  public RMSGameScores hiScores;
  public GameScreen gs;
  public GameTask gt;

  public Form help;
  /**
   * Records whether help was opened over the game screen, so that Back returns to the game instead
   * of the main menu.
   */
  public boolean helpfromgame;
  public TextBox plName;
  public List menu;
  public Command cmdBack;
  public Command cmdOk;
  /**
   * 0 is the main menu, 1 the difficulty list, 2 the options list and 3 name entry. The value
   * selects both the screen setMenu builds and the branch commandAction uses to interpret the next
   * command.
   */
  public int menuMode;
  /**
   * While true the main menu has no Continue entry. Choosing a different difficulty sets it back
   * to true.
   */
  public boolean newGame = true;
  /**
   * Set true when the score table is opened from the main menu, and false when it is shown after
   * name entry.
   */
  public boolean fromMenu;

  public Destroyer() {
    menuMode = 0;

    st = new Strings();
    lv = new Level(this);
    pl = new Player(this);
    hiScores = new RMSGameScores();
    gs = new GameScreen(this);
    // restore must run after st, pl and gs exist, because it writes st.locale, gs.sound,
    // gs.vibration and pl.difficult. With an empty store none of them change.
    restore();
    gt = new GameTask(this);
  }

  // обработка команд меню, помощи и ввода имени:
  // в зависимости от локального состояния программа
  // вернётся обратно в меню или в игру
  public void commandAction(Command c, Displayable s) {
    // Both the help form and the options list use a cmdBack, so the displayable s decides which
    // one was pressed.
    if (s == help && c == cmdBack) {
    	if (helpfromgame) {
    		gs.mode = gs.mode0;
        Display.getDisplay(this).setCurrent(gs);
    	} else {
        menuMode = 0;
        setMenu();
      }
    } else if (s == plName && c == cmdOk) {
      // An empty name records no score, but the score table is still shown.
      if (plName.getString().length() > 0) hiScores.addScore(pl.score, plName.getString());
      fromMenu = false;
      menuMode = 0;
      gs.drawHiScores();
      Display.getDisplay(this).setCurrent(gs);
    } else switch (menuMode) {
      case 0:
        // Example: with newGame true the list starts at New Game, so selected index 0 becomes 1
        // (New Game) and index 7 (Exit) becomes 8.
        int i = menu.getSelectedIndex();
        // без пункта "Continue" индексы сдвинуты на один
        if (newGame) i++;
        switch (i) {
          case 0: if (!newGame) {
                    // Continue restores the mode saved before the menu opened and puts the game
                    // screen back on display.
                    gs.mode = gs.mode0;
                    Display.getDisplay(this).setCurrent(gs);
                  } else gs.mode = GameScreen.MD_NEW;
                  break;
          // Only the mode is switched to MD_NEW here; the display is not changed in this branch.
          case 1: gs.mode = GameScreen.MD_NEW;    break;
          case 2: menuMode = 1; setMenu(); break;
          case 3: menuMode = 2; setMenu(); break;
          case 4: // change locale
                  // The main menu is rebuilt right away so that its labels appear in the new
                  // language.
                  if (st.locale == "ru") st.locale = "en";
                  else st.locale = "ru";
                  setMenu();
                  break;
          case 5: fromMenu = true;
                  gs.drawHiScores();
                  Display.getDisplay(this).setCurrent(gs);
                  break; // hiscores
          case 6: help(); break;
          // About reuses the logo screen.
          case 7: gs.startLogo();
                  Display.getDisplay(this).setCurrent(gs);
                  break;
          case 8: quit();
        }
        break;

      case 1:

        // The difficulty list is IMPLICIT, so a choice arrives as SELECT_COMMAND. The index maps
        // directly to pl.difficult: 0 Easy, 1 Normal, 2 Hard.
        if (c == List.SELECT_COMMAND) {
          int n = menu.getSelectedIndex();
          if (n != pl.difficult) {
            newGame = true;
            pl.difficult = n;
          }
          menuMode = 0;
          setMenu();
        }
        break;

      case 2:
        // A MULTIPLE list sends no select command, so the check marks are read only when Back is
        // pressed. flags[0] is sound and flags[1] is vibration, the same order setMenu appends
        // them in.
        if (s == menu && c == cmdBack) {
          boolean[] flags = new boolean[2];
          menu.getSelectedFlags(flags);
          gs.sound = flags[0];
          gs.vibration = flags[1];
          menuMode = 0;
          setMenu();
        }
        break;

      default: ;
    }
  }

  protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
      // Settings are written on every exit, including the Exit menu item through quit.
      save();
    return;
  }

  /**
   * Saves the running game mode in mode0 before switching to MD_PAUSE, so that Back can restore
   * it. A new Form is built each time in the current locale.
   */
  public void help() {
    // The mode is parked only when the game screen is current; help opened from the menu leaves
    // gs.mode untouched.
    if (Display.getDisplay(this).getCurrent() == gs) {
    	gs.mode0 = gs.mode;
    	gs.mode = GameScreen.MD_PAUSE;
    	helpfromgame = true;
    } else helpfromgame = false;
  	
    String title="", msg="", ctr="";
    if (st.locale == "ru") {
      title = "Помощь";
      msg = "С авиабазы на юго-востоке страны вылетает современный вертолёт, " +
            "основная задача которого нанести ракетно-бомбовый удар " +
            "по военным обьектам в тылу врага.\n" +
            "После выполнения заданий или при возникновении экстремальных ситуаций " +
            "вертолёт должен вернуться на базу для дозаправки и ремонта.\n" +
            "\n" +
            "На панели в нижней части экрана  отображаются:\n" +
            "кол-во жизней,\n" +
            "энергия,\n" +
            "горючее,\n" +
            "кол-во ракет,\n" +
            "бомб,\n" +
            "заработанные очки.\n" +
            "\n" +
            "Следуйте указаниям коммандования, и да сопутствует вам удача!\n";
      ctr = "\n" +
            "Управление:\n" +
            "^, 2, 3 - полёт на север,\n" +
            ">, 6, 9 - восток,\n" +
            "v, 8, 7 - юг,\n" +
            "<, 4, 1 – запад\n" +
            "\n" +
            "Стрельба:\n" +
            "ok, 5, * - снарядами,\n" +
            "0 - ракетами,\n" +
            "# - бомбами.";
    } else {
      title = "Help";
      msg = "From an air base in the southeast of the country the attack helicopter takes off. " +
      "Its primary goal is to carry out a bombing attack on military objectives behind enemy lines.\n" +
      "When the missions are completed or damage to your craft is critical, " +
      "the helicopter should return to base for refueling and repairs.\n" +
      "\n" +
      "On the panel in the bottom part of the screen are displayed:\n" +
      "Lives,\n" +
      "Power,\n" +
      "Fuel,\n" +
      "Rockets,\n" +
      "Bombs,\n" +
      "Points earned.\n" +
      "\n" +
      "Follow the instructions of your commanders. And may success be with you!\n";
      ctr = "\n" +
      "Management:\n" +
      "^, 2, 3 - fly north,\n" +
      ">, 6, 9 - east,\n" +
      "v, 8, 7 - south,\n" +
      "<, 4, 1 – west.\n" +
      "\n" +
      "Shout:\n" +
      "ok, 5, * - 50Cal. machine gun,\n" +
      "0 - missiles,\n" +
      "# - bombs.";
    }
    // A new Form is built each time, so its title and text follow the current locale.
    help = new Form(title);
    msg = msg + ctr;
    help.append(msg);
    // This replaces the shared cmdBack field, which is also used by the options list;
    // commandAction tells them apart by the displayable.
    cmdBack = new Command(st.get("Back"), Command.BACK, 1);
    help.addCommand(cmdBack);
    help.setCommandListener(this);
    Display.getDisplay(this).setCurrent(help);
  }

  protected void pauseApp() {}

  public void quit() {
      try {
        // destroyApp(false) saves the settings before notifyDestroyed tells the platform the
        // MIDlet has ended.
        destroyApp(false);
        notifyDestroyed();
      } catch(Exception ex) {}
  }

  public void restore() {
    int t;

    // If any step fails, the exception is ignored and fields not yet read keep their current
    // values.
    try {
      // Record layout: int locale flag (1 means ru, any other value en), boolean sound, boolean
      // vibration, int difficulty. This is the order save writes.
      rStore = RecordStore.openRecordStore("destset",true);
      if (rStore.getNumRecords() > 0) {
        // Only the first record is read; save keeps the store at a single record.
        RecordEnumeration recEnum = rStore.enumerateRecords(null,null,true);
        ByteArrayInputStream bais = new ByteArrayInputStream(recEnum.nextRecord());
        DataInputStream dis = new DataInputStream(bais);
        t = dis.readInt();
        if (t == 1) st.locale = "ru";
        else st.locale = "en";
        gs.sound = dis.readBoolean();
        gs.vibration = dis.readBoolean();
        pl.difficult = dis.readInt();
      }
      rStore.closeRecordStore();
    } catch (Exception e) {}
  }

  public void save() {

    int i;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    try {
      i = 0;
      // "ru" is written as 1 and any other locale as 0, which restore maps back to "en".
      if (st.locale == "ru") i = 1;
      dos.writeInt(i);
      dos.writeBoolean(gs.sound);
      dos.writeBoolean(gs.vibration);
      dos.writeInt(pl.difficult);

      byte[] record = baos.toByteArray();
      rStore = RecordStore.openRecordStore("destset",true);
      // хранилище пересоздаётся, чтобы в нём была только одна запись
      if (rStore.getNumRecords() > 0) {
        rStore.closeRecordStore();
        RecordStore.deleteRecordStore("destset");
        rStore = RecordStore.openRecordStore("destset",true);
      }
      // The record is added only after the store has been emptied, so a later restore reads this
      // one.
      rStore.addRecord(record,0,record.length);
      rStore.closeRecordStore();
    } catch (Exception e) {}
  }

  public void setMenu() {
    // MD_PAUSE and MD_HISCORES are not stored into mode0, so it keeps the mode that was active
    // before the menu opened.
    if (gs.mode != GameScreen.MD_PAUSE && gs.mode != GameScreen.MD_HISCORES) {
    	gs.mode0 = gs.mode;
    	gs.mode = GameScreen.MD_PAUSE;
    }
    // Cleared on every menu change before a new screen is shown.
    gs.clean = false;
    switch (menuMode) {
    case 0:
      // The order of these items must match the case numbers in commandAction, shifted by one when
      // Continue is absent.
      menu = new List("Air Destroyer", List.IMPLICIT);
      if (!newGame) menu.append(st.get("Continue"), null);
      menu.append(st.get("New Game"), null);
      menu.append(st.get("Difficult"), null);
      menu.append(st.get("Options"), null);
      // The language item names the language that selecting it will switch to.
      if (st.locale == "ru") menu.append("English", null); else menu.append("Русский", null);
      menu.append(st.get("HI-SCORES"), null);
      menu.append(st.get("Help"), null);
      menu.append(st.get("About"), null);
      menu.append (st.get("Exit"), null);
      break;
    case 1:
      menu = new List(st.get("Difficult"), List.IMPLICIT);
      menu.append(st.get("Easy"), null);
      menu.append(st.get("Normal"), null);
      menu.append(st.get("Hard"), null);
      // pl.difficult must be 0, 1 or 2 here, because the list has exactly three items.
      menu.setSelectedIndex(pl.difficult, true);
      break;
    case 2:
      menu = new List(st.get("Options"), List.MULTIPLE);
      menu.append(st.get("Sounds"), null);
      menu.append(st.get("Vibration"), null);
      menu.setSelectedIndex(0, gs.sound);
      menu.setSelectedIndex(1, gs.vibration);
      // An explicit Back is needed, because commandAction reads the options only on this command.
      cmdBack = new Command(st.get("Back"), Command.BACK, 1);
      menu.addCommand(cmdBack);
      break;
    case 3:
      // The name is limited to 10 characters. The TextBox sets its own listener and display, so
      // the code after the switch skips menuMode 3.
      plName = new TextBox(st.get("Enter Name:"),"",10,TextField.ANY);
      cmdOk = new Command("Ok", Command.OK, 1);
      plName.addCommand(cmdOk);
      plName.setCommandListener(this);
      Display.getDisplay(this).setCurrent(plName);
      break;
    default:
    }
    // Every other mode has just built menu, so it becomes the current screen with this MIDlet as
    // its listener.
    if (menuMode != 3) {
      menu.setCommandListener(this);
      Display.getDisplay(this).setCurrent(menu);
    }
      gs.gc();
  }

  /**
   * On first start no screen is set yet, so the logo is shown. On resume the previous screen
   * returns, and if it was the game it is put into MD_GAME.
   */
  protected void startApp() throws MIDletStateChangeException {
    Displayable s = Display.getDisplay(this).getCurrent();
    if (s == null) {
        Display.getDisplay(this).setCurrent(gs);
        gs.startLogo();
    } else {
      Display.getDisplay(this).setCurrent(s);
      if (s == gs) gs.mode = GameScreen.MD_GAME;
    }
    return;
  }
}
