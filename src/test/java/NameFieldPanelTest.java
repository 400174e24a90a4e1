/*
 * Checks that a name entered in NameFieldPanel is accepted until a file of that name exists in the
 * project's folder for the panel's layout mode.
 */
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NameFieldPanelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void nameIsTakenOnceTheProjectHoldsALayoutFileOfIt() throws Exception {
        AppContext app = AppContext.getInstance();
        app.path = tmp.getRoot().getPath() + File.separator;
        app.setProjectName("p");
        // The folder checked is project p under the path, plus the mode's name.
        File layouts = new File(tmp.getRoot(), "p" + File.separator + LayoutMode.Velocity.name());
        layouts.mkdirs();
        NameFieldPanel panel = new NameFieldPanel(2);
        panel.mode = LayoutMode.Velocity;
        panel.setEntry("model1");
        assertTrue(panel.hasValidInput());
        new File(layouts, "model1").createNewFile();
        assertFalse(panel.validateInput());
    }
}
