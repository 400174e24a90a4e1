/*
 * Checks that IntArrayFile saves its values, label, flag and version to a RandomAccessFile, and
 * that the constructor taking a file reads them back and sets loaded. A file that holds only an
 * int of another format leaves loaded false.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;

public class IntArrayFileTest {

    @Test
    public void countsSavedToAFileReadBackWithLabelAndFlag() throws Exception {
        File f = File.createTempFile("counts", ".bin");
        f.deleteOnExit();
        IntArrayFile counts = new IntArrayFile();
        counts.values = new int[] { 3, 0, 7 };
        counts.label = "picks";
        counts.flag = true;
        counts.version = 2;
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            counts.save(out);
        }
        IntArrayFile read;
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            read = new IntArrayFile(in);
        }
        assertTrue(read.loaded);
        assertArrayEquals(new int[] { 3, 0, 7 }, read.values);
        assertEquals("picks", read.label);
        assertTrue(read.flag);
        assertEquals(2, read.version);
        // maxValue gives the largest of 3, 0 and 7.
        assertEquals(7, read.maxValue());

        // counts whose label was never set are saved whole
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            // Opening with "rw" overwrites the file from its start without truncating it. A fresh
            // IntArrayFile, whose label was never set, still saves and reloads a 100-value array.
            new IntArrayFile().save(out);
        }
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            read = new IntArrayFile(in);
        }
        assertTrue(read.loaded);
        assertEquals(100, read.values.length);
    }

    @Test
    public void aFileOfAnotherFormatIsNotLoaded() throws Exception {
        File f = File.createTempFile("counts", ".bin");
        f.deleteOnExit();
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            // The file holds just the int 999, which the reader doesn't accept.
            out.writeInt(999);
        }
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            assertFalse(new IntArrayFile(in).loaded);
        }
    }
}
