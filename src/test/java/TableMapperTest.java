/*
 * Checks that TableMapper pairs a key found twice in the first table with its row in the second,
 * and groups the rows under each key of the second table.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TableMapperTest {

    /**
     * A one-column int table with one row per value, in the given order.
     */
    private static MemoryTable table(int... values) {
        MemoryTable t = new MemoryTable();
        t.addColumn("", DataType.Int);
        for (int v : values) {
            t.setInt(t.addRow(), 0, v);
        }
        return t;
    }

    // column names are hidden strings: every key and output field is the one blank-named (int) column
    @Test
    public void repeatedKeysArePairedAndGroupsFindTheirSourceRow() {
        FeatureSet<String> labels = new FeatureSet<String>();
        labels.put("30", 3);

        // Key 3 appears at rows 0 and 2 of the first table and at row 0 of the second. Key 5 has
        // no rows in the first table, so its group is empty, and only one mapped row results.
        TableMapper mapper = new TableMapper(table(3, 4, 3), table(3, 5), labels);

        assertTrue(mapper.isReady());
        assertEquals(1, mapper.getMapped().getRowCount());
        assertEquals(0, mapper.getGroups().get(3).sourceRow);
        assertEquals(1, mapper.getGroups().get(3).rows.size());
        assertEquals(0, mapper.getGroups().get(5).rows.size());
    }
}
