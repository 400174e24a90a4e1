/*
 * Writes a data set folder with a Grid.txt description and a Traces.bin of twelve little-endian
 * floats. It then enters the folder in the widget and checks the grid, axis, trace-property and
 * frame tables.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaSeisViewerWidgetTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // Entering a data set's folder fills the grid, axis and trace-property tables and shows the frame at the
    // first index of axes 2-4. The key/value (and property) column names are hidden and collapse into one column,
    // so each row keeps its last value; the axis choices are blank, so only the first frame can be chosen.
    @Test
    public void enteringADataSetFillsTheTablesAndShowsItsFirstFrame() throws Exception {
        File dir = tmp.newFolder("set");
        // The axes give 3 time samples, 2 traces and 2 frames, with one volume and one cube; one
        // INTEGER property, OFFSET, is declared.
        Files.write(new File(dir, "Grid.txt").toPath(), Arrays.asList("data LITTLE_ENDIAN FLOAT INT16",
                "axis TIME TIME MS 3 0 1 0 4", "axis TRACE SPACE M 2 10 2 100 25", "axis FRAME SPACE M 2 1 1 0 50",
                "axis VOLUME SPACE M 1 1 1 0 1", "axis CUBE SPACE M 1 1 1 0 1", "property OFFSET INTEGER 1 8 source offset"));
        // 3 samples x 2 traces x 2 frames = 12 floats of 4 bytes each, 48 bytes in all, holding
        // the values 1 to 12 in order.
        ByteBuffer samples = ByteBuffer.allocate(48).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 1; i <= 12; i++)
            samples.putFloat(i);
        Files.write(new File(dir, "Traces.bin").toPath(), samples.array());

        JavaSeisViewerWidget w = new JavaSeisViewerWidget();
        w.fileSelector.setValue(dir.getPath());
        // An action on the path field loads the folder.
        w.fileSelector.field.postActionEvent();

        String[] grid = { "1", "2", "2", "3", "5", "LITTLE_ENDIAN", "FLOAT", "INT16" };
        assertEquals(1, w.gridTable.getColumnCount());
        for (int r = 0; r < grid.length; r++)
            assertEquals(grid[r], w.gridTable.getValueAt(r, 0));
        assertEquals("TRACE", w.axisTable.getValueAt(1, 2));
        assertEquals("10", w.axisTable.getValueAt(5, 2));
        // The trace axis spacing, 25, is shown as a float.
        assertEquals("25.0", w.axisTable.getValueAt(6, 2));
        assertEquals("8.0", w.traceTable.getValueAt(0, 0));
        assertEquals(2, w.axis2Combo.getItemCount());
        assertEquals("12", w.cubeTable.getColumnName(1));
        // One row per time sample.
        assertEquals(3, w.cubeTable.getRowCount());
        // The first frame holds 1 to 6, and its second trace holds 4, 5, 6, so row 2 shows 6.
        assertEquals("6.0", w.cubeTable.getValueAt(2, 1));
    }
}
