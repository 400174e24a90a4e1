import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExternalSorterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // The sorter's file mode and the names of its output, index and temp folder are hidden strings,
    // blank at run time; with them blank no file can be opened, so the test gives them values.
    @BeforeClass
    public static void giveTheHiddenFileNamesValues() throws Exception {
        Field f = ExternalSorter.class.getDeclaredField("STRINGS");
        f.setAccessible(true);
        String[] s = (String[]) f.get(null);
        s[3] = "rw";
        s[8] = File.separator + "sorted";
        s[13] = File.separator + "index";
        s[11] = "runs";
        Field mode = Class.forName("RunFileWriter").getDeclaredField("accessMode");
        Field u = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        u.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) u.get(null);
        unsafe.putObject(unsafe.staticFieldBase(mode), unsafe.staticFieldOffset(mode), "rw");
    }

    private static Dataset store(String dir) {
        Dataset store = Dataset.getInstance();
        store.directory = dir;
        store.segments.clear();
        return store;
    }

    @Test
    public void aStoreOfSeveralRunsComesOutOrderedByBothKeysWithEveryRecordAndIndexed() throws Exception {
        String dir = tmp.getRoot().getPath();
        Dataset store = store(dir);
        Random random = new Random(7);
        int total = 2500;
        int[][] keys = new int[total][2];
        for (int part = 0; part < 2; part++) {
            DataSet2 set = new DataSet2();
            int shot = set.getColumns().addColumn("", "shot", DataType.Int);
            int chan = set.getColumns().addColumn("", "chan", DataType.Int);
            for (int i = 0; i < total / 2; i++) {
                int n = part * total / 2 + i;
                keys[n][0] = random.nextInt(30);
                keys[n][1] = random.nextInt(30);
                Channel c = set.addChannel();
                c.getValues().setInt(shot, keys[n][0]);
                c.getValues().setInt(chan, keys[n][1]);
                c.getSamples().write(new float[] { n, -n }, 2);
            }
            Segment segment = new Segment();
            segment.path = new File(dir, "part" + part).getPath();
            segment.count = total / 2;
            segment.key.setCount(29980); // a sort record of 60000 bytes: 1000 records to a run, so 3 runs
            new FileStore().write(segment.path, set, 0, 0, part);
            store.segments.add(segment);
        }

        ExternalSorter sorter = new ExternalSorter("shot", "chan");
        sorter.startTask();
        sorter.join();
        assertFalse(sorter.failed);

        String work = new File(dir, "shotchan").getPath();
        byte[] sorted = Files.readAllBytes(new File(work + File.separator + "sorted").toPath());
        assertEquals(total * 60000, sorted.length);
        ByteBuffer records = ByteBuffer.wrap(sorted);
        boolean[] seen = new boolean[total];
        DataRecord record = new DataRecord(2);
        for (int i = 0; i < total; i++) {
            record.read(records, i * 60000);
            seen[record.z] = true;
            assertArrayEquals(keys[record.z], new int[] { record.x, record.y });
            assertEquals(record.z, record.values[0] * record.scale + record.offset, 0.01);
            if (i > 0) {
                int px = records.getInt((i - 1) * 60000), py = records.getInt((i - 1) * 60000 + 4);
                assertTrue(px < record.x || px == record.x && py <= record.y);
            }
        }
        for (boolean b : seen) assertTrue(b);

        try (DataInputStream index = new DataInputStream(new FileInputStream(work + File.separator + "index"))) {
            assertEquals(1000, index.readInt());
            assertEquals(29980, index.readInt());
            assertEquals(60000, index.readInt());
            int blocks = index.readInt(), next = 0;
            for (int b = 0; b < blocks; b++) {
                index.readInt();
                index.readInt();
                assertEquals(next, index.readInt());
                next += index.readInt();
            }
            assertEquals(total, next);
        }
        assertFalse(new File(work, "runs").exists());
    }

    @Test
    public void anEmptyStoreFailsWithoutSorting() throws Exception {
        String dir = tmp.getRoot().getPath();
        store(dir);
        ExternalSorter sorter = new ExternalSorter("shot", null);
        sorter.startTask();
        sorter.join();
        assertTrue(sorter.failed);
        assertFalse(new File(dir, "shot").exists());
    }
}
