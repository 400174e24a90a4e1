/*
 * Runs a trace-table load against a project in a temporary folder, steering it through a stored
 * setting that names the export to read. If the setting names an absent file, the load returns
 * false with an error message but is not marked failed. If it names a real file in the data folder
 * and a progress tracker is passed, the load fails and leaves the app's update count at zero.
 */
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TraceTableLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aMissingExportStopsTheLoadWithoutAFailure() throws Exception {
        AppContext app = AppContext.getInstance();
        app.path = tmp.getRoot().getPath() + File.separator;
        app.setProjectName("p");
        String guid = Settings3.get("", "");
        Settings3.put("", "absent");
        try {
            TraceTableLoader task = new TraceTableLoader();
            // Cleared first, so the assertion below proves this compute call set the message.
            task.errorMessage = null;
            assertFalse(task.compute(null));
            assertFalse(task.failed);
            assertNotNull(task.errorMessage);

            // an export read after the update began: its sink's blank name is the data folder, the load fails and ends the update
            Settings3.put("", "t.csv");
            new File(app.getDataDirectory()).mkdirs();
            java.nio.file.Files.write(new File(app.getDataDirectory(), "t.csv").toPath(), java.util.List.of("abc", "1"));
            assertFalse(task.compute(new ProgressTracker()));
            assertTrue(task.failed);
            assertEquals(0, app.updating);
        } finally {
            // Puts back the setting value read before the test, since the setting outlives this
            // test.
            Settings3.put("", guid);
        }
    }
}
