import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class AppLauncherTest {

    ArrayList<Object> calls = new ArrayList<Object>();

    DocumentHost host = new DocumentHost() {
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
        assertEquals(Arrays.asList(host.getDocument(), "in.sgy", args), calls);
        assertTrue(AppContext.threadCount >= 1);

        AppLauncher.openProject(null, host);
        assertEquals("hosted", AppContext.getInstance().getName());
    }

    @Test
    public void windowSizeAndLoadCountAreKeptInTheSettings() {
        AppLauncher.applySettings(812, 640, 3);
        assertEquals(812, Settings3.get(SettingsStore.WIDTH, 0));
        assertEquals(3, Settings3.get(SettingsStore.LOADED, 0));
    }
}
