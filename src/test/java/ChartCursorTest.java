/*
 * Puts 5 into a single Int cell of both the primary and the secondary table of a project in a
 * temporary folder, then moves the AppConfig cursor row. ChartCursor's text is 5 at row 0 and
 * empty at row 1, which is past the single row.
 */
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChartCursorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readoutShowsTheCountAtTheCursorRowOfThePrimaryTable() throws Exception {
        AppContext app = AppContext.getInstance();
        app.path = tmp.getRoot().getPath() + File.separator;
        app.setProjectName("p");
        for (DataTable t : new DataTable[] { app.getPrimaryTable(), app.getSecondaryTable() }) {
            t.addColumn("", DataType.Int);
            t.setRowCount(1);
            t.setInt(0, 0, 5);
        }
        AppConfig config = new AppConfig();
        ChartCursor readout = new ChartCursor(config);
        config.getCursor().row = 0;
        assertEquals("5", readout.toString());
        config.getCursor().row = 1;
        assertEquals("", readout.toString());
    }
}
