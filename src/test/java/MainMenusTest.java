/*
 * Clicks the items of MainMenu, MainMenu2, AppMenu and ToolsMenu on bare menu bars and checks what
 * each leaves behind: a cancelled sort, values in the user preferences, a help frame, an imported
 * project, saved tables, a halted benchmark job, a logged exception, printed paths and encoded
 * floats. Many tests share the AppContext singleton and static fields. Each test therefore sets
 * the state it needs first and resets in finally blocks any statics it changed.
 */
import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.prefs.Preferences;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainMenusTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void dropPreference() {
        // Runs after every test so a preference written by one test does not carry into the next.
        Preferences.userRoot().remove("");
    }

    @Test
    public void stopCancelsTheRunningSort() throws Exception {
        AppContext app = AppContext.getInstance();
        app.setPath(tmp.getRoot().getPath());
        app.setProjectName("p");
        tmp.newFolder("p");
        MainMenu2 menu = new MainMenu2(new JMenuBar());
        menu.runItem.doClick();
        // The run item leaves its ExternalSorter as the runner's task; the stop item must mark it
        // cancelled, and join then waits for it to end so it does not outlive the test.
        ExternalSorter run = (ExternalSorter) app.runner.task;
        menu.stopItem.doClick();
        assertTrue(run.cancelled);
        run.join();
    }

    @Test
    public void viewOptionAndPersistFlagGoToTheUserPreferences() {
        AppMenu menu = new AppMenu(new JMenuBar());
        Preferences prefs = Preferences.userRoot();
        menu.altModeItem.doClick();
        // The default 1 given to getInt differs from both values the items write, so each
        // assertion sees a real write.
        assertEquals(-1, prefs.getInt("", 1));
        menu.thirdModeItem.doClick();
        assertEquals(-2, prefs.getInt("", 1));
        // Set to true first, so the false read after the click can only come from the checkbox.
        prefs.putBoolean("", true);
        menu.persistCheckBox.doClick();
        assertFalse(prefs.getBoolean("", true));
        assertFalse(menu.persistCheckBox.getState());
    }

    // The start mode the menu writes is read back when the program starts; then the primary item shows.
    @Test
    public void theStartModeChosenIsReadBackAtTheStart() {
        AppContext app = AppContext.getInstance();
        new AppMenu(new JMenuBar()).firstModeItem.doClick();
        // initialize reads the mode just written; the finally block removes it and initializes
        // again so the singleton does not keep it.
        app.initialize();
        try {
            assertNotNull(new AppMenu(new JMenuBar()).primaryItem);
        } finally {
            Preferences.userRoot().remove("");
            app.initialize();
        }
    }

    // The help page that HelpViewer reads ships beside its classes.
    @Test
    public void theHelpItemShowsTheHelpPageThatShipsBesideTheHelpViewer() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless()); // the help window is a frame
        assertNotNull(HelpViewer.class.getResource("help.html"));
        // invokeAndWait runs the click on the event thread and waits for it before the frame is
        // checked.
        SwingUtilities.invokeAndWait(new MainMenu(new JMenuBar()).helpItem::doClick);
        assertTrue(HelpViewer.frame.isShowing());
        SwingUtilities.invokeAndWait(HelpViewer.frame::dispose);
    }

    // The about box's import (a file into a new project) runs, and is not dropped when the box closes.
    @Test(timeout = 20000)
    public void aboutBoxImportsTheChosenFileIntoANewProject() throws Exception {
        AppContext.getInstance().setPath(tmp.getRoot().getPath());
        File gli = tmp.newFile("g.gli");
        // Started before the click so it is already polling when the about box shows; it fills the
        // fields and presses import on the event thread, then ends.
        new Thread(() -> {
            while (true)
                for (java.awt.Window w : java.awt.Window.getWindows())
                    if (w instanceof AboutDialog && w.isShowing()) {
                        AboutDialog about = (AboutDialog) w;
                        javax.swing.SwingUtilities.invokeLater(() -> {
                            about.fileField.setText(gli.getPath());
                            about.nameField.setText("q");
                            about.importButton.doClick();
                        });
                        return;
                    }
        }).start();
        new MainMenu(new JMenuBar()).convertItem.doClick();
        // Polls until the imported file appears in the new project folder q; the test timeout
        // bounds the wait.
        while (!new File(tmp.getRoot(), "q/g.gli").isFile())
            Thread.sleep(10);
    }

    @Test
    public void searchSavesTheHitsOfATableAsNumberedTablesUntilStopped() throws Exception {
        AppContext app = AppContext.getInstance();
        app.setPath(tmp.getRoot().getPath());
        app.setProjectName("p");
        tmp.newFolder("p");
        Files.write(new File(tmp.getRoot(), "p/t").toPath(), "well\tdepth\nText\tInt\nA\t100\nB\t150\n".getBytes());
        // Set before the call so the search stops after saving its first numbered table, t10,
        // leaving no t11; reset in finally because the flag is static.
        MainMenu.stopRequested = true;
        try {
            new MainMenu(new JMenuBar()).applyToRecords("A", "t");
        } finally {
            MainMenu.stopRequested = false;
        }
        MemoryTable hits = new MemoryTable();
        hits.readFile(new File(tmp.getRoot(), "t10").getPath());
        assertEquals("150", hits.getText(1, 1));
        assertFalse(new File(tmp.getRoot(), "t11").exists());
    }

    @Test(timeout = 10000)
    public void benchmarkItemRunsAJobInTheRunningServiceThatReportsToItsEntryUntilStopped() throws Exception {
        CacheManager store = CacheManager.getInstance();
        store.root = tmp.getRoot().getPath();
        ServiceRegistry.running = true; // as the service's items set it; their window needs a display
        new ToolsMenu(new JMenuBar()).benchmarkItem.doClick();
        String id = store.listAll().get(0);
        // Polls until the job's entry records a start time, then stops the job and polls until the
        // entry leaves Working; the timeout bounds both loops.
        while (store.loadByName(id).getStarted().getTime() == 0)
            Thread.sleep(10); // the start reaches the entry through the service's ListenerRegistry
        ServiceRegistry.getInstance().stop(""); // the job's name is hidden
        while (store.loadByName(id).getState() == Query.Working)
            Thread.sleep(10);
        assertEquals(Query.FinishedHalted, store.loadByName(id).getState());
    }

    @Test
    public void toggleFlipsTheContextSwitch() {
        MainMenu menu = new MainMenu(new JMenuBar());
        // Read first because other tests may already have flipped the singleton's switch.
        boolean before = AppContext.getInstance().toggled;
        menu.toggleItem.doClick();
        assertEquals(!before, AppContext.getInstance().toggled);
    }

    @Test
    public void raiseErrorLogsATestException() throws Exception {
        // Cleared on the event thread so the assertion can only see an exception logged by this
        // click.
        javax.swing.SwingUtilities.invokeAndWait(() -> ErrorLogger.last = null);
        new MainMenu(new JMenuBar()).raiseErrorItem.doClick();
        assertEquals(Exception.class, ErrorLogger.last.getClass());
    }

    @Test
    public void scanOpensTheRecordFilesOfTheFolderAndSkipsOthers() throws Exception {
        // A 3600-byte header and three 248-byte records with shorts at fixed offsets; the scan
        // must accept this file and print its absolute path, but never name the text file.
        ByteBuffer file = ByteBuffer.allocate(3600 + 3 * 248);
        file.putShort(3220, (short) 2).putShort(3224, (short) 5);
        for (int r = 0; r < 3; r++)
            file.putShort(3600 + r * 248 + 206, (short) (518 + r));
        File records = tmp.newFile("a.sgy");
        Files.write(records.toPath(), file.array());
        Files.write(tmp.newFile("b.txt").toPath(), "no records".getBytes());
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed));
        try {
            new MainMenu(new JMenuBar()).processDirectory(tmp.getRoot().getPath());
        } finally {
            System.setOut(out);
        }
        // other tests' task windows may print as they end, so the scan's own line is looked for among the lines
        assertTrue(Arrays.asList(printed.toString().split("\\R")).contains(records.getAbsolutePath()));
        assertFalse(printed.toString().contains("b.txt"));
    }

    @Test
    public void ibmFloatsEncodedByTheSelfTestDecodeToTheirValues() {
        MainMenu menu = new MainMenu(new JMenuBar());
        byte[] word = new byte[4];
        menu.encodeFloat(-100f, word);
        // The encoding of -100 is pinned to an exact word; the other values are checked by a round
        // trip through FloatCodec.decode to a relative tolerance of 1e-5.
        assertArrayEquals(new byte[] { (byte) 0xc2, 0x64, 0, 0 }, word);
        float[] back = new float[1];
        for (float v : new float[] { 0.00001f, 0.1f, 1f, 12345.5f, -1e7f }) {
            menu.encodeFloat(v, word);
            FloatCodec.decode(word, back);
            assertEquals(v, back[0], Math.abs(v) * 1e-5);
        }
    }
}
