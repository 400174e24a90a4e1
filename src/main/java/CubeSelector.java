/*
 * Wraps one open JavaSeis data set. setFile closes any earlier one and opens the new path, isValid
 * tells whether a grid was read, and select copies one frame into a fresh MemoryTable that
 * getTable returns. getDimensionCount and select need a successful setFile first; errors are
 * logged.
 */
import org.javaseis.grid.GridDefinition;
import org.javaseis.io.Seisio;
import org.javaseis.properties.AxisDefinition;

/** Opens a JavaSeis data set and gives one frame of it, chosen by its indices on the higher axes, as a table: a column per trace, a row per sample. */
public class CubeSelector {

    protected Seisio seisio;
    protected GridDefinition grid;
    protected DataTable table = new MemoryTable();

    public void setFile(String path) {
        try {
            if (seisio != null)
                seisio.close();
            // Cleared before opening, so a failed open leaves isValid false.
            seisio = null;
            grid = null;
            if (!Seisio.isJavaSeis(path))
                return;
            seisio = new Seisio(path);
            seisio.open("");
            grid = seisio.getGridDefinition();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public boolean isValid() {
        return grid != null;
    }

    public int getDimensionCount() {
        return grid.getNumDimensions();
    }

    public void select(int i4, int i3, int i2) {
        try {
            // The position runs sample, trace, then the three higher axes; the first two stay 0
            // because a whole frame is read.
            float[][] frame = seisio.readFrame(new int[] { 0, 0, i2, i3, i4 });
            AxisDefinition traces = grid.getAxis(1);
            table = new MemoryTable();
            for (int t = 0; t < frame.length; t++)
                table.addColumn(Long.toString(traces.getLogicalOrigin() + t * traces.getLogicalDelta()), DataType.Float);
            table.setRowCount((int) grid.getNumSamplesPerTrace());
            for (int t = 0; t < frame.length; t++)
                for (int s = 0; s < frame[t].length; s++)
                    table.setFloat(s, t, frame[t][s]);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public DataTable getTable() {
        return table;
    }
}
