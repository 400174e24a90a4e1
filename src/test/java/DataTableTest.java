/*
 * Exercises MemoryTable on the small three-row table that stations() builds: nearest-row search,
 * text export, appending another table, copying to and from a DataSet2, a backup that must fail, a
 * one-column table model, and a round trip through a RawWriter file store. Each test builds its
 * own table, so no rows or columns pass from one test to the next.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class DataTableTest {

    // The hidden column names are blank at run time, so the X and Y columns findNearest asks for are both "".
    private static MemoryTable stations() throws Exception {
        MemoryTable t = new MemoryTable();
        t.setName("id");
        int pos = t.addColumn("", DataType.Double);
        int id = t.addColumn("id", DataType.Int);
        // Row i gets the position 5.0 * i in the blank-named column and the id 100 + i, so the
        // rows are (0, 100), (5, 101) and (10, 102).
        for (int i = 0; i < 3; i++) {
            int r = t.addRow();
            t.setDouble(r, pos, 5.0 * i);
            t.setInt(r, id, 100 + i);
        }
        return t;
    }

    @Test
    public void findNearestPicksTheClosestRowAndItsId() throws Exception {
        MemoryTable t = stations();
        // X and Y are read from one column, so row 1 sits at (5, 5), a distance of sqrt(2) from
        // (6, 6). Row 2 sits at (10, 10), a distance of sqrt(32). Row 1 is therefore kept with its
        // id 101.
        assertTrue(t.findNearest(6, 6));
        assertEquals(1, t._nearest_index);
        assertEquals(101, t._nearest_value);
        // At (9, 9), row 2 at (10, 10) is nearest, and findNearestIndex puts its id 102 in
        // _selected_value rather than in _nearest_value.
        assertTrue(t.findNearestIndex(9, 9));
        assertEquals(102, t._selected_value);
    }

    @Test
    public void exportTextWritesNamesThenRows() throws Exception {
        File f = File.createTempFile("table", ".txt");
        stations().exportText(f.getPath());
        // the separator is a hidden string, blank at run time
        assertEquals(Arrays.asList("id", "0.0100", "5.0101", "10.0102"), Files.readAllLines(f.toPath()));
    }

    @Test
    public void appendTableAddsRowsIntoMatchingColumns() throws Exception {
        MemoryTable t = stations();
        MemoryTable more = new MemoryTable();
        int id = more.addColumn("id", DataType.Int);
        int label = more.addColumn("label", DataType.Text);
        more.setText(more.addRow(), label, "x");
        more.setInt(0, id, 7);
        // The returned 3 is where the appended row lands, just after the table's rows 0 to 2, as
        // the reads of row 3 below show.
        assertEquals(3, t.appendTable(more));
        assertEquals(4, t.getRowCount());
        assertEquals(7, t.getInt(3, t.getColumnIndex("id")));
        // The label column exists only in more, so the append adds it to t. The table's own
        // earlier rows then read it as empty text.
        assertEquals("x", t.getText(3, t.getColumnIndex("label")));
        assertEquals("", t.getText(0, t.getColumnIndex("label")));
        // Column 0 holds doubles, so it counts as numeric, while the text label column does not.
        assertTrue(t.isNumeric(0, 0));
        assertFalse(t.isNumeric(0, t.getColumnIndex("label")));
    }

    @Test
    public void copyToADataSetAndBackKeepsTheValues() throws Exception {
        DataSet2 set = new DataSet2();
        stations().copyTo(set);
        // copyTo makes one channel per row, so 3 rows give a set of size 3, and channel 1 carries
        // row 1's id, 101.
        assertEquals(3, set.size());
        assertEquals(101, set.getChannel(1).getValues().getInt(set.getColumns().indexOf("id", "id")));
        MemoryTable back = new MemoryTable();
        back.setName("id");
        back.addColumn("z", DataType.Double); // a column the set lacks is left as it is
        back.addColumn("", DataType.Double);
        back.addColumn("id", DataType.Int);
        // copyFrom matches the set's columns by name. The blank column gets the positions and id
        // gets the ids, while z, which the set lacks, reads 0.0 in row 2.
        back.copyFrom(set);
        assertEquals(3, back.getRowCount());
        assertEquals(0.0, back.getDouble(2, 0), 0);
        assertEquals(10.0, back.getDouble(2, 1), 0);
        assertEquals(102, back.getInt(2, 2));
    }

    @Test
    public void copyFromAddsTheSetsRowsAfterTheTablesOwnAndLeavesTheirTextBlank() throws Exception {
        MemoryTable t = stations();
        int label = t.addColumn("label", DataType.Text);
        DataSet2 set = new DataSet2();
        t.copyTo(set); // the set's rows hold numbers only, so its label column has no text
        // Row 0 is changed after the copy, so the later reads show that copyFrom leaves the
        // table's own rows as they are.
        t.setInt(0, 1, 7);
        t.setText(0, label, "a");
        t.copyFrom(set);
        // The set's three rows follow the table's three rows. The set's first row, with id 100,
        // lands at row 3, and its last position, 10.0, lands at row 5.
        assertEquals(6, t.getRowCount());
        assertEquals(7, t.getInt(0, 1));
        assertEquals("a", t.getText(0, label));
        assertEquals(100, t.getInt(3, 1));
        assertEquals(10.0, t.getDouble(5, 0), 0);
        assertEquals("", t.getText(3, label));
    }

    @Test
    public void aBackupThatIsNotWrittenFails() throws Exception {
        try { // its element names are hidden strings, blank at run time, so the document can't be built
            stations().saveBackup(Files.createTempDirectory("backup") + File.separator);
            // Any exception from saveBackup is caught below and passes the test, while a normal
            // return reaches fail().
            fail();
        } catch (Exception expected) {
        }
    }

    @Test
    public void columnDataModelShowsOneColumnBesideTheRowIndex() throws Exception {
        MemoryTable t = stations();
        ColumnDataModel model = new ColumnDataModel(t);
        // Model column 0 shows the row index as it is, and model column 1 shows table column 0
        // formatted with five decimals. Row 1 therefore reads 1 and then 5.0 in the "%.5f" form of
        // the default locale.
        model.setColumnIndex(0);
        assertEquals(3, model.getRowCount());
        assertEquals(1, model.getValueAt(1, 0));
        assertEquals(String.format("%.5f", 5.0), model.getValueAt(1, 1));
    }

    @Test
    public void aTableWrittenToTheFileStoreIsQueriedBackByNameAndListedAloneAmongOtherFiles() throws Exception {
        // The store's folder is a tables subfolder of a new temporary directory. The casts below
        // show that the store is also a RawReader with a path field.
        DataSource store = new RawWriter(Files.createTempDirectory("store").resolve("tables").toString());
        MemoryTable t = stations();
        store.addTable(t);
        store.writeTable(t, 0);
        // The z column is added only after the table is written, filled with 1.5 on every row and
        // saved alone through saveColumn.
        t.addColumn("z", DataType.Float);
        t.fillColumn(2, 1.5);
        store.saveColumn(t, "z");
        DataTable back = store.query("id", "", DataFlags.DEFAULT);
        // A plain file and a subfolder are put beside the stored table, yet getTableNames still
        // lists only "id", so neither one counts as a table.
        Files.write(new File(((RawReader) store).path, "traces").toPath(), new byte[] { 0, 1, 10, 2, 10, 3 });
        new File(((RawReader) store).path, "picks").mkdir();
        assertEquals(Arrays.asList("id"), store.getTableNames());
        // The column names come back in the order the columns were added, with the blank position
        // column first and the later z last.
        assertEquals(Arrays.asList("", "id", "z"), store.getColumnNames("id"));
        assertEquals(101, back.getInt(1, 1));
        assertEquals(1.5f, back.getFloat(2, 2), 0);
        // The queried z column keeps the Float type it was saved with, and 1.5 reads back exactly
        // as a float.
        assertEquals(DataType.Float, back.getColumnType(2));
    }
}
