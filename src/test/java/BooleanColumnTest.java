/*
 * Checks that a BooleanColumn written to a RandomAccessFile reads back into a fresh column with
 * the same values. It also checks that a column read from a hand-built file with no rows still
 * accepts a value at row 0.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;

public class BooleanColumnTest {

    @Test
    public void valuesWrittenToAFileAreReadBack() throws Exception {
        BooleanColumn column = new BooleanColumn("flags");
        column.setBool(3, true);
        // Setting the int 7 stores a true flag, and getInt reads that flag back as 1, so the value
        // read is not the 7 stored. Row 150 lies far past row 3, so the column must grow to hold
        // it.
        column.setInt(150, 7);
        File f = File.createTempFile("column", ".bin");
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            column.write(out);
        }
        BooleanColumn back = new BooleanColumn();
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            back.read(in);
        }
        assertEquals(true, back.getBool(3));
        // Row 2 was never set, so after the round trip it reads 0.
        assertEquals(0, back.getInt(2));
        assertEquals(1, back.getInt(150));
        assertEquals("true", back.getText(3, 0));

        // a column read back with no rows takes a value at row 0
        File empty = File.createTempFile("column", ".bin");
        try (RandomAccessFile out = new RandomAccessFile(empty, "rw")) {
            out.writeInt(0x05892eb0);
            out.writeInt(1000);
            out.writeUTF("flags");
            out.writeInt(0);
        }
        try (RandomAccessFile in = new RandomAccessFile(empty, "r")) {
            back.read(in);
        }
        // The same back object is read a second time, and setBool(0, true) still works after the
        // read from the row-less file.
        back.setBool(0, true);
        assertEquals(true, back.getBool(0));
    }
}
