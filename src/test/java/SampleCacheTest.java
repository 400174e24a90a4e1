/*
 * Feeds traces into a SampleCache under a temporary folder; each trace has one position value and
 * three samples. The tests check how the traces fall into entries, which entry is nearest a point,
 * and that an entry uploads its traces back with values and samples intact.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Test;

public class SampleCacheTest {

    // the cache's column names are hidden strings, so one blank-named column feeds position, status and keys
    private static DataSet2 traces(double... positions) {
        DataSet2 set = new DataSet2();
        int column = set.getColumns().addColumn("", "", DataType.Double);
        for (double p : positions) {
            Channel c = set.addChannel();
            c.getValues().setDouble(column, p);
            c.getSamples().write(new float[] { 1f, -2f, 0.5f }, 3);
        }
        return set;
    }

    @Test
    public void tracesGoToTheirTileAndTheNearestTileIsSelected() throws Exception {
        SampleCache cache = new SampleCache(Files.createTempDirectory("tiles").toString());
        cache.reset(100, 30);
        cache.ingest(traces(10, 95, 150, 180, 400));

        // The five positions 10, 95, 150, 180 and 400 give four entries, and entry 3 is the one at
        // 400.
        assertEquals(4, cache.entryCount());
        assertEquals(1, cache.entries.get(2).entries.size());
        assertEquals(400.0, cache.getEntryX(3), 0);

        // Selecting near 390 picks entry 3 at 400 and returns true.
        assertTrue(cache.selectNearest(390, 390, new DataSet2()));
        assertEquals(3, cache.currentIndex);
    }

    @Test
    public void tileUploadsItsMeasurementsIntoATraceSet() throws Exception {
        SampleCache cache = new SampleCache(Files.createTempDirectory("tiles").toString());
        cache.reset(100, 30);
        cache.ingest(traces(95, 96));
        DataSet2 out = new DataSet2();

        cache.entries.get(0).uploadTo(out);

        assertEquals(2, out.size());
        // Position 96, stored as a double, reads back as the int 96 from value column 0.
        assertEquals(96, out.getChannel(1).getValues().getInt(0));
        float[] samples = new float[out.getChannel(1).getSamples().getLength()];
        out.getChannel(1).getSamples().read(samples);
        assertArrayEquals(new float[] { 1f, -2f, 0.5f }, samples, 0);
    }
}
