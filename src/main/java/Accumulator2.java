/*
 * Builds per-station statistics from trace sets passed one at a time to add. For each set it finds
 * three station columns in the header. Each new station key gets a stats row holding its first x
 * and y, and that row counts the station's traces. A trace whose x or y differs from the stored
 * first position adds a row to the faults table and raises the fault count, which total and table
 * report. The row map links station keys to stats rows across calls, so repeated add calls
 * accumulate.
 */
import java.util.HashMap;

/**
 * Per-station statistics of trace sets. The station columns of a set are the first three of its header in the
 * group named like the stats table: the station key, then x and y. Each station gets a row (key, x, y, trace
 * count) in the stats table; a trace that puts a known station elsewhere is a fault, listed in table().
 * Given the station columns by name (the import's project tables), their stats columns are the blank-named key,
 * the name the program's readers look the id up by (a hidden name), then x and y.
 */
public class Accumulator2
{
    protected DataTable stats;
    protected DataTable faults = new MemoryTable();
    /**
     * Maps each station key to its row in stats. The keys are doubles compared by value, so a
     * station must carry exactly the same key value in every set.
     */
    protected HashMap<Double, Integer> rows = new HashMap<Double, Integer>();
    protected long faultCount = 0;
    /**
     * Null when stations are found by the stats table's group name rather than by column name.
     */
    protected String[] names;

    public Accumulator2(DataTable stats)
    {
        this.stats = stats;
    }

    public Accumulator2(DataTable stats, String key, String x, String y)
    {
        this.stats = stats;
        names = new String[] { key, x, y };
    }

    public void add(DataSet2 set) throws Exception
    {
        Header header = set.getColumns();
        int[] station = new int[3];
        int found = 0;
        // Names are matched in order and the loop stops at the first missing one, so a header that
        // lacks x leaves found at 1 even when y is present.
        while (names != null && found < 3 && header.hasColumn("", names[found]))
            station[found] = header.indexOf("", names[found++]);
        for (int i = 0; names == null && i < header.size() && found < 3; i++)
        {
            if (header.getColumn(i).group.equals(stats.getName()))
                station[found++] = header.getColumn(i).index;
        }
        // A set without all three columns is skipped without an error.
        if (found < 3)
            return;
        // Columns are laid out only for the first usable set, so the later reads by position (0
        // key, 1 x, 2 y, 3 n) require stats to have been empty before that.
        if (stats.getColumnCount() == 0)
        {
            for (int i = 0; i < 3; i++)
            {
                stats.addColumn(names != null ? new String[] { "", "x", "y" }[i] : header.getColumn(station[i]).name, DataType.Double);
                faults.addColumn(header.getColumn(station[i]).name, DataType.Double);
            }
            stats.addColumn("n", DataType.Int);
            faults.addColumn("x0", DataType.Double);
            faults.addColumn("y0", DataType.Double);
        }
        // Worked example: station 101 is first seen at (500, 200), then a trace puts it at (500,
        // 210). Its row then reads n = 2, and one fault row holds 101, 500, 210, 500, 200.
        for (int i = 0; i < set.size(); i++)
        {
            ChartRow values = set.getChannel(i).getValues();
            double key = values.getDouble(station[0]);
            double x = values.getDouble(station[1]);
            double y = values.getDouble(station[2]);
            Integer row = rows.get(key);
            if (row == null)
            {
                row = stats.addRow();
                rows.put(key, row);
                stats.setDouble(row, 0, key);
                stats.setDouble(row, 1, x);
                stats.setDouble(row, 2, y);
                stats.setInt(row, 3, 0);
            }
            stats.setInt(row, 3, stats.getInt(row, 3) + 1);
            // The comparison is exact against the first stored position, so any differing digit
            // counts as a fault, and each differing trace adds its own fault row.
            if (x != stats.getDouble(row, 1) || y != stats.getDouble(row, 2))
            {
                int fault = faults.addRow();
                faults.setDouble(fault, 0, key);
                faults.setDouble(fault, 1, x);
                faults.setDouble(fault, 2, y);
                faults.setDouble(fault, 3, stats.getDouble(row, 1));
                faults.setDouble(fault, 4, stats.getDouble(row, 2));
                faultCount++;
            }
        }
    }

    public long total()
    {
        return faultCount;
    }

    public DataTable table()
    {
        return faults;
    }
}
