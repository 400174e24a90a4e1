/*
 * Covers two things. First, DataRecord write and read round-trip in 60-byte slots of a buffer, and
 * PointOrderComparator sorts the records by x and then by y. Second, an ExternalSorter task on a
 * project with no trace data ends in failure and writes no output.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExternalSorterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void sortRecordsRoundTripAndOrderByBothKeys() throws Exception {
        int[][] keys = { { 3, 1 }, { 1, 9 }, { 3, 0 }, { 1, 2 } };
        // Each record has its own 60-byte slot at offset i * 60.
        ByteBuffer run = ByteBuffer.allocate(keys.length * 60);
        for (int i = 0; i < keys.length; i++) {
            DataRecord r = new DataRecord(2);
            r.x = keys[i][0];
            r.y = keys[i][1];
            // z keeps each record's original index, so the order after sorting can be traced back.
            r.z = i;
            r.count = 2;
            r.values[0] = (short) (10 * i);
            r.write(run, i * 60);
        }
        java.util.List<DataRecord> read = new java.util.ArrayList<DataRecord>();
        for (int i = 0; i < keys.length; i++) {
            DataRecord r = new DataRecord(2);
            r.read(run, i * 60);
            read.add(r);
        }
        read.sort(new PointOrderComparator());
        // Sorted keys (1,2), (1,9), (3,0), (3,1) belong to indexes 3, 1, 2, 0: ascending x, with
        // ties broken by y.
        int[] order = { 3, 1, 2, 0 };
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], read.get(i).z);
            assertEquals(10 * order[i], read.get(i).values[0]);
        }
    }

    @Test
    public void aProjectWithoutTracesFailsWithoutSorting() throws Exception {
        AppContext.getInstance().setPath(tmp.getRoot().getPath());
        AppContext.getInstance().setProjectName("p");
        File dir = tmp.newFolder("p");
        ExternalSorter sorter = new ExternalSorter("shot", null);
        sorter.startTask();
        // join waits for the task to finish before failed is read.
        sorter.join();
        assertTrue(sorter.failed);
        assertFalse(new File(dir, "shot").exists());
    }
}
