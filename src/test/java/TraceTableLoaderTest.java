/*
 * Points the loader's setting at the name "absent" and checks that compute returns false without
 * marking the task failed, while still leaving a message. The setting's previous value is read
 * first and put back in finally so later tests see it unchanged.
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
    public void aMissingExportStopsTheLoadWithoutAFailure() {
        AppContext app = AppContext.getInstance();
        app.path = tmp.getRoot().getPath() + File.separator;
        app.setProjectName("p");
        String guid = Settings3.get("", "");
        Settings3.put("", "absent");
        try {
            TraceTableLoader task = new TraceTableLoader();
            // Cleared so that the non-null check below proves compute set the message.
            task.errorMessage = null;
            assertFalse(task.compute(null));
            assertFalse(task.failed);
            assertNotNull(task.errorMessage);
        } finally {
            Settings3.put("", guid);
        }
    }
}
