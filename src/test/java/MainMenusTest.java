import static org.junit.Assert.*;

import java.util.prefs.Preferences;

import javax.swing.JMenuBar;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainMenusTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void dropPreference() {
        Preferences.userRoot().remove("");
    }

    private ExternalSorter sortFrom(MainMenu2 menu, javax.swing.JMenuItem item) {
        Dataset store = Dataset.getInstance();
        store.directory = tmp.getRoot().getPath();
        store.segments.clear();
        item.doClick();
        return (ExternalSorter) AppContext.getInstance().runner.getTask();
    }

    @Test
    public void runSortsTheStoreByTwoKeysAndResetByOne() throws Exception {
        MainMenu2 menu = new MainMenu2(new JMenuBar());
        ExternalSorter run = sortFrom(menu, menu.runItem);
        assertEquals(2, run.mode);
        run.join();
        ExternalSorter reset = sortFrom(menu, menu.resetItem);
        assertEquals(1, reset.mode);
        reset.join();
        assertTrue(reset.failed);
    }

    @Test
    public void stopCancelsTheRunningSort() throws Exception {
        MainMenu2 menu = new MainMenu2(new JMenuBar());
        ExternalSorter run = sortFrom(menu, menu.runItem);
        menu.stopItem.doClick();
        assertTrue(run.cancelled);
        run.join();
    }

    @Test
    public void viewOptionAndPersistFlagGoToTheUserPreferences() {
        AppMenu menu = new AppMenu(new JMenuBar());
        Preferences prefs = Preferences.userRoot();
        menu.altModeItem.doClick();
        assertEquals(-1, prefs.getInt("", 1));
        menu.thirdModeItem.doClick();
        assertEquals(-2, prefs.getInt("", 1));
        prefs.putBoolean("", true);
        menu.persistCheckBox.doClick();
        assertFalse(prefs.getBoolean("", true));
        assertFalse(menu.persistCheckBox.getState());
    }
}
