/*
 * Checks that choosing Exit writes the settings as one record in the "destset" store, and that a
 * new Destroyer reads them back: Russian labels, easy difficulty, sound off and vibration on.
 */
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ExitTest {
  @Test
  public void exitStoresTheSettingsAndTheNextStartRestoresThem() throws Exception {
    Destroyer dr = Emu.start();
    Emu.openMenu();
    Emu.choose("Русский");
    Emu.choose("Сложность");
    Emu.choose("Легко");
    Emu.choose("Настройки");
    dr.menu.setSelectedIndex(0, false);
    dr.commandAction(dr.cmdBack, dr.menu);
    Emu.choose("Выход");
    assertEquals(1, RecordStore.openRecordStore("destset", false).getNumRecords());

    // Building a second Destroyer is enough to load the stored settings.
    Destroyer next = new Destroyer();
    assertEquals("ru", next.st.locale);
    assertFalse(next.gs.sound);
    assertTrue(next.gs.vibration);
    assertEquals(0, next.pl.difficult);
  }
}
