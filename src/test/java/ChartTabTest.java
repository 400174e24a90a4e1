/*
 * Exercises two chart views with synthetic mouse events: the trace-series chart of an imported
 * project, and a ChartTab over a three-point table written to disk. mouse builds a left-button
 * event at the given x, with y fixed at 10, and dispatches it straight to the component, so no
 * window is needed.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChartTabTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static void mouse(java.awt.Component c, int id, int x) {
        c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, 10, 1, false, MouseEvent.BUTTON1));
    }

    /** Window > Trace series on the project's first shot (channel c holds c + k / 1000): 3 parts of the height to the series, 1 to the slice, which follows the cursor until a click locks it. */
    @Test
    public void theTraceSeriesSliceFollowsTheCursorUntilAClickLocksIt() throws Exception {
        SegyFiles.project(tmp.getRoot());
        Chart2 chart = ClipboardHost.traceSeries();
        // At 404 pixels high, the traces get 300, and the slice starts at 304, after a 4-pixel
        // gap.
        chart.setSize(500, 404);
        chart.doLayout();
        ChartContext traces = (ChartContext) chart.bindings.get(0).component;
        ChartModel2 slice = (ChartModel2) chart.bindings.get(1).component;
        assertEquals(300, traces.getHeight());
        assertEquals(304, slice.getY());

        mouse(traces, MouseEvent.MOUSE_MOVED, 250);
        // At x 250 of 500, each channel c shows c + 0.005.
        assertArrayEquals(new double[] { 0.005, 1.005, 2.005, 3.005 }, slice.getValues(), 1e-4);
        // The click locks the slice, so the move to 50 and the exit leave channel 1 at 1.005.
        mouse(traces, MouseEvent.MOUSE_CLICKED, 250);
        mouse(traces, MouseEvent.MOUSE_MOVED, 50);
        mouse(traces, MouseEvent.MOUSE_EXITED, 50);
        assertEquals(1.005, slice.getValues()[1], 1e-4);
        // Resizing to 200 wide does not move the locked slice either.
        chart.setSize(200, 404);
        chart.doLayout();
        assertEquals(1.005, slice.getValues()[1], 1e-4);

        // A second click releases the lock, so the move to x 20 of 200 is followed again, giving
        // 1.001.
        mouse(traces, MouseEvent.MOUSE_CLICKED, 50);
        mouse(traces, MouseEvent.MOUSE_MOVED, 20);
        assertEquals(1.001, slice.getValues()[1], 1e-4);
    }

    @Test
    public void clickPicksTheNearestRowIntoTheIndexHistory() throws Exception {
        File dir = Files.createTempDirectory("layer").toFile();
        MemoryTable table = new MemoryTable();
        int x = table.addColumn("x", DataType.Double);
        int y = table.addColumn("y", DataType.Double);
        double[][] points = { { 0, 0 }, { 10, 10 }, { 20, 5 } };
        for (double[] p : points) {
            int row = table.addRow();
            table.setDouble(row, x, p[0]);
            table.setDouble(row, y, p[1]);
        }
        // The points (0,0), (10,10) and (20,5) are written as a raw table and opened through
        // RawReader as a geometry layer.
        table.writeFile(new File(dir, "points").getPath());

        ChartTab tab = new ChartTab(new RawReader(dir.getPath()), "points", LayerKind.Geometry);
        tab.stack.setSize(101, 101);
        tab.yBox.select("y");
        // onEvent is called directly, with the box as source, to apply the selection of y.
        tab.onEvent(tab.yBox, null);
        tab.stack.getGraph().repaint();
        // A press at pixel (48, 3), in the top middle of the 101-pixel chart, lies nearest the
        // second point, (10,10).
        tab.stack.mousePressed(new MouseEvent(tab.stack, MouseEvent.MOUSE_PRESSED, 0, 0, 48, 3, 1, false, MouseEvent.BUTTON1));

        // Row 1 becomes the second history entry, and endIndex moves to 2.
        assertEquals(2, tab.history.endIndex);
        assertEquals(1, (int) tab.history.history.get(1));
        Transform t = tab.stack.getSettings(); // the first row's marker stands inside the chart, off its corner
        assertTrue(t.getOffsetX() > 3 && t.getOffsetY() < 97);
    }
}
