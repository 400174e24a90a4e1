/*
 * Drives AppLauncher and its startup dialogs end to end against a recording DocumentHost and the
 * singleton AppContext. The fake host appends every call it receives, with its arguments, to
 * calls, so each test asserts both which host methods ran and in what order. Tests that open
 * windows are skipped on a headless display. The dialog tests answer modal dialogs through
 * SegyFiles.answerWhenShown, whose callback inspects the dialog and clicks a button so the
 * blocking constructor returns. Because AppContext is shared, each test first sets the path it
 * needs.
 */
import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppLauncherTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Filled in call order: a command followed by its args array, or the single document or frame
     * passed in.
     */
    ArrayList<Object> calls = new ArrayList<Object>();

    DocumentHost host = new DocumentHost() {
        // An empty anonymous DocumentModel, compared by identity in the assertions.
        DocumentModel document = new DocumentModel() {
        };

        public DocumentModel getDocument() {
            return document;
        }

        public String getName() {
            return "hosted";
        }

        public void execute(String command, String[] args) {
            calls.add(command);
            calls.add(args);
        }

        public AppContext open(DocumentModel d) {
            calls.add(d);
            return AppContext.getInstance();
        }

        public void attach(ClipboardHost frame) {
            calls.add(frame);
        }
    };

    @Test
    public void embeddedStartOpensTheHostsContextRunsItsCommandAndOpensItsProjectByItsName() {
        String[] args = { "-x" };
        assertNull(AppLauncher.start("in.sgy", args, host, true));
        // open receives the host's own document first; then execute gets the file name as its
        // command, along with the very same args array instance.
        assertEquals(Arrays.asList(host.getDocument(), "in.sgy", args), calls);
        // start also sets the thread count to the number of available processors.
        assertEquals(Runtime.getRuntime().availableProcessors(), AppContext.threadCount);

        // With a null name and a host, the project takes the host's name, here hosted.
        AppLauncher.openProject(null, host);
        assertEquals("hosted", AppContext.getInstance().getName());
    }

    @Test
    public void theMainWindowsSizeIsKeptInTheSettingsAndTheNextWindowOpensAtIt() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless()); // the main window is a frame
        SegyFiles.project(tmp.getRoot());
        // The user's stored size is read first, with defaults of 1100 by 950, so it can be
        // restored at the end.
        int width = Settings3.get(SettingsStore.WIDTH, 1100), height = Settings3.get(SettingsStore.HEIGHT, 950);
        // Starting from 1100 makes the later width of 812 a real change to wait for.
        Settings3.put(SettingsStore.WIDTH, 1100);
        JFrame[] frame = new JFrame[1];
        SwingUtilities.invokeAndWait(() -> frame[0] = AppLauncher.openProject("p", null));
        SwingUtilities.invokeAndWait(() -> frame[0].setSize(812, 640));
        // The stored width may lag behind the resize, so the loop polls up to 50 times at 20 ms,
        // about one second, before asserting.
        for (int i = 0; i < 50 && Settings3.get(SettingsStore.WIDTH, 0) != 812; i++)
            Thread.sleep(20);
        assertEquals(812, Settings3.get(SettingsStore.WIDTH, 0));
        SwingUtilities.invokeAndWait(() -> {
            frame[0].dispose();
            frame[0] = new ClipboardHost(false);
        });
        // The new window was created after the old one was disposed, so its height of 640 can only
        // come from the stored settings.
        assertEquals(640, frame[0].getHeight());
        AppLauncher.applySettings(width, height, Settings3.get(SettingsStore.LOADED, 0)); // the user's own size again
    }

    @Test
    public void hostedSei2DImportHandsTheHostItsNewWindow() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless()); // its file is chosen in a file dialog
        AppContext.getInstance().setPath(tmp.getRoot().getPath());
        File file = SegyFiles.write(tmp.getRoot(), "s.sgy", 1, 2, 10, ByteOrder.BIG_ENDIAN);
        // The next file chooser answers with this file instead of waiting for the user.
        SegyFiles.chooseWhenAsked(file);
        JFrame[] frame = new JFrame[1];
        SwingUtilities.invokeAndWait(() -> frame[0] = AppLauncher.importSei2D(host));
        assertNotNull(frame[0]);
        // The host saw exactly one call, attach with the returned window; no command ran and no
        // document was opened.
        assertEquals(Arrays.asList(frame[0]), calls);
    }

    // The start's project list shows its buttons on one row, Cancel included, and Cancel opens nothing.
    @Test
    public void theStartupDialogShowsCancelAndCancelOpensNothing() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        tmp.newFolder("a");
        AppContext.getInstance().setPath(tmp.getRoot().getPath());
        boolean[] inside = new boolean[1];
        // Waits until the startup dialog's Cancel button is on screen before measuring and
        // clicking it.
        SegyFiles.answerWhenShown(w -> w instanceof StartupDialog && ((StartupDialog) w).cancelButton.isShowing(), w -> {
            JButton cancel = ((StartupDialog) w).cancelButton;
            // True when Cancel's bottom edge lies within its parent, that is, when the button is
            // not cut off.
            inside[0] = cancel.getY() + cancel.getHeight() <= cancel.getParent().getHeight();
            cancel.doClick();
        });
        // The constructor blocks until the callback's click closes the dialog.
        assertFalse(new StartupDialog(false).confirmed);
        assertTrue(inside[0]);
    }

    // The projects folder: OK stays off while the path shown is no folder, a file or none, from the start.
    @Test
    public void theProjectsFolderDialogRefusesAFileOrNoPath() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        // A regular file and an empty path are tried in turn; the path also serves as the failure
        // message.
        for (String path : new String[] { tmp.newFile("plain.txt").getPath(), "" }) {
            AppContext.getInstance().setPath(path);
            // Starts as true so that a callback that never runs also fails the test.
            boolean[] ok = { true };
            SegyFiles.answerWhenShown(w -> w instanceof LoginDialog && w.isShowing(), w -> {
                ok[0] = ((LoginDialog) w).okButton.isEnabled();
                ((LoginDialog) w).cancelButton.doClick();
            });
            // Cancel closed the dialog, so confirmed is false whatever the state of OK.
            assertFalse(new LoginDialog(null).confirmed);
            assertFalse(path, ok[0]);
        }
    }

    // The projects folder: Browse gives a folder, which turns OK on and is taken; Cancel in the chooser leaves the field.
    @Test
    public void theProjectsFolderDialogsBrowseGivesAFolder() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        File folder = tmp.newFolder("projects");
        String file = tmp.newFile("plain.txt").getPath();
        AppContext.getInstance().setPath(file);
        String[] field = new String[2];
        boolean[] ok = { true };
        SegyFiles.answerWhenShown(w -> w instanceof LoginDialog && w.isShowing(), w -> {
            LoginDialog d = (LoginDialog) w;
            // With null answered, the chooser yields no folder: the field must keep the file path
            // and OK must stay off.
            SegyFiles.chooseWhenAsked(null);
            d.folderField.browseButton.doClick();
            field[0] = d.folderField.field.getText();
            ok[0] = d.okButton.isEnabled();
            // Now the chooser answers the folder, which replaces the field text.
            SegyFiles.chooseWhenAsked(folder);
            d.folderField.browseButton.doClick();
            field[1] = d.folderField.field.getText();
            (d.okButton.isEnabled() ? d.okButton : d.cancelButton).doClick();
        });
        // OK is clicked only if it is enabled, otherwise Cancel, so the dialog always closes and a
        // disabled OK shows up as confirmed being false.
        assertTrue(new LoginDialog(null).confirmed);
        assertEquals(new File(file), new File(field[0]));
        assertFalse(ok[0]);
        assertEquals(folder, new File(field[1]));
        // Accepting stores the chosen folder as the context path.
        assertEquals(folder, new File(AppContext.getInstance().getPath()));
    }
}
