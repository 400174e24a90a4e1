/*
 * Accumulates two values into a version-5 RunningStats, writes it at file offset 1000, and reads a
 * new instance back from that offset. Every field must come back unchanged.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;

public class RunningStatsTest {

    @Test
    public void accumulatedSumsAreStoredAndReadBack() throws Exception {
        RunningStats stats = new RunningStats(5);
        stats.accumulate(2f);
        stats.accumulate(-3f);
        assertEquals(2.00001, stats.count, 1e-9);
        // 5 is |2| + |-3|, and -1 is 2 + (-3).
        assertEquals(5.0, stats.absoluteSum, 1e-9);
        assertEquals(-1.0, stats.sum, 1e-9);

        File f = File.createTempFile("stats", ".bin");
        f.deleteOnExit();
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            // The read below uses the same offset of 1000; any other offset would read different
            // bytes.
            stats.write(out, 1000);
        }
        RunningStats read;
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            read = new RunningStats(in, 1000);
        }
        assertEquals(5, read.version);
        assertEquals(stats.count, read.count, 0);
        assertEquals(stats.absoluteSum, read.absoluteSum, 0);
        assertEquals(stats.sum, read.sum, 0);
    }
}
