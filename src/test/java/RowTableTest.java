/*
 * Checks that RowTable resolves a set's key columns to a stored row index and writes that index
 * into two columns without adding rows. It also checks that a second row with the same keys
 * throws.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RowTableTest {

    // The table's own column names are hidden strings, blank at run time: the three key columns
    // it reads are all (prefix, ""), and it writes the index into ("", prefix) and (prefix, prefix).
    @Test
    public void updateRowsWritesTheIndexResolvedFromTheKeyColumns() throws Exception {
        RowTable rows = new RowTable();
        // Row index 42 with keys 5, 5 and 5, so the single key column holding 5 matches all three.
        rows.addRow(42, 5, 5, 5);
        DataSet2 set = new DataSet2();
        int key = set.getColumns().addColumn("p", "", DataType.Int);
        set.addChannel().getValues().setInt(key, 5);
        rows.updateRows(set, "p");
        assertEquals(42, set.getChannel(0).getValues().getInt(set.getColumns().indexOf("", "p")));
        assertEquals(42, set.getChannel(0).getValues().getInt(set.getColumns().indexOf("p", "p")));
        assertEquals(1, rows.getRowCount());
    }

    @Test(expected = Exception.class)
    public void aSecondRowWithTheSameKeysIsRefused() throws Exception {
        RowTable rows = new RowTable();
        rows.addRow(1, 2, 3, 4);
        rows.addRow(9, 2, 3, 4);
    }
}
