/*
 * Writes a one-column Double table to the project's data source and loads it back as a DataSeries,
 * first its segments and then its records, both from the series' reader.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TrackListTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Tables > "Load a series table": a project table read as a series (its hidden column names all the one blank
     * column), a track list begun by each row of a start row of 1 or more, a record per key, in key order.
     */
    @Test
    public void aProjectTableLoadsAsTracksAndKeyedRecords() throws Exception {
        SegyFiles.project(tmp.getRoot());
        AppContext app = AppContext.getInstance();
        MemoryTable t = new MemoryTable();
        t.setName("tracks");
        t.addColumn("", DataType.Double);
        // Rows 0 to 4 hold 3, 0, 1, 0, 3: rows 0, 2 and 4 hold 1 or more and begin a segment each,
        // so three segments and three keyed records.
        for (double v : new double[] { 3, 0, 1, 0, 3 })
            t.setDouble(t.addRow(), 0, v);
        app.getDataSource().writeTable(t, DataFlags.DEFAULT);

        DataSeries series = new DataSeries("tracks");
        series.loadSegments(series.reader);
        series.loadRecords(series.reader);

        assertEquals(3, series.segments.size());
        // The second segment is the one begun by row 2, whose value is 1.
        assertEquals(1, series.segments.get(1).count);
        assertEquals(0, series.segments.get(0).entries.size());
        assertEquals(3, series.records.size());
        // The third record is row 4; the largest key among 3, 1 and 3 is 3.
        assertEquals(4, series.records.get(2).index);
        assertEquals(3, series.maxKey);
    }
}
