/*
 * Checks that writeRecord fills 40 bytes from the given offset with spaces and writes the ordinal
 * plus one as decimal text.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FieldDescriptorTest {

    @Test
    public void writeRecordPadsFortyBytesAndWritesTheOneBasedFieldNumber() {
        FieldDescriptor field = new FieldDescriptor();
        field.ordinal = 11;
        byte[] record = new byte[50];

        field.writeRecord(record, 5);

        // Bytes 4 and 45 stay zero, which marks the record's bounds as bytes 5 through 44.
        assertEquals(0, record[4]);
        assertEquals(' ', record[5]);
        // Ordinal 11 is written as "12" at bytes 31 and 32, which is 26 bytes into the record.
        assertEquals("12", new String(record, 31, 2));
        assertEquals(' ', record[33]);
        assertEquals(' ', record[44]);
        assertEquals(0, record[45]);
    }
}
