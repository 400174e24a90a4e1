/*
 * Turns every column of a data table into a column spec, and uses seen to count the data columns
 * already covered so that later calls pick up only columns added since. addColumns builds a result
 * table's columns from the shown specs. matchValue then fills the result's rows from the data rows
 * whose key text matches, placing each value by its spec's label.
 */
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.prefs.Preferences;

/**
 * A source of searchable columns over a data table. Its column specs say which data column each result
 * column shows (keyColumn), under which name and type, and whether it is shown; the first spec is the
 * key that values are matched on. Its preferences node holds the settings of its items.
 */
public class DataProvider {

    protected Preferences preferences;
    protected DataTable data;
    protected ArrayList<ColumnSpec> columns = new ArrayList<ColumnSpec>();
    protected WeakListenerList notifier = new WeakListenerList();
    /**
     * Count of data columns already turned into specs; addSpecs starts from it and raises it,
     * never lowers it.
     */
    protected int seen;

    public DataProvider(Preferences preferences, DataTable data) {
        this.preferences = preferences;
        this.data = data;
        addSpecs();
    }

    /** A spec for each data column the provider hasn't seen yet (all at first; then the ones a job has added). */
    protected void addSpecs() {
        try {
            for (int i = seen; i < data.getColumnCount(); i++) {
                ColumnSpec column = new ColumnSpec();
                column.label = data.getColumnName(i);
                column.valueType = data.getColumnType(i);
                // keyColumn is the data column and index is the spec's list position; they start
                // equal but drift apart once addItem or removeItem has changed the list.
                column.keyColumn = i;
                column.index = columns.size();
                columns.add(column);
            }
            seen = Math.max(seen, data.getColumnCount());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public WeakListenerList getNotifier() {
        return notifier;
    }

    public ArrayList<ColumnSpec> getColumns() {
        return columns;
    }

    public int getColumnCount() {
        return columns.size();
    }

    public void addItem() {
        ColumnSpec column = new ColumnSpec();
        column.index = columns.size();
        columns.add(column);
    }

    public void removeItem() {
        if (columns.size() > 0)
            columns.remove(columns.size() - 1);
    }

    /** Adds a result column per shown spec, the data's new columns too; false where a spec names no data column. */
    public boolean addColumns(MemoryTable result) {
        try {
            // Specs are added first, so columns a job added to the data since the last call also
            // reach the result.
            addSpecs();
            for (ColumnSpec column : columns) {
                // One spec pointing outside the data stops the loop with false; result columns
                // already added for earlier specs stay in place.
                if (column.keyColumn < 0 || column.keyColumn >= data.getColumnCount())
                    return false;
                if (column.visible)
                    result.addColumn(column.label, column.valueType);
            }
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    /** Adds to the result every data row whose text in the data column of the given spec is the value. */
    public void matchValue(MemoryTable result, String value, int column) throws Exception {
        // column counts specs, not data columns; the spec supplies the data column to compare.
        int key = columns.get(column).keyColumn;
        for (int r = 0; r < data.getRowCount(); r++) {
            // Exact, case-sensitive text equality; every matching row is added, duplicates
            // included.
            if (!data.getText(r, key).equals(value))
                continue;
            int row = result.addRow();
            for (ColumnSpec c : columns) {
                if (c.visible)
                    result.setText(row, result.getColumnIndex(c.label), data.getText(r, c.keyColumn));
            }
        }
    }

    /** The distinct texts of the data column of the given spec, in row order. */
    public ArrayList<String> getValues(int column) throws Exception {
        // The linked set drops repeats but keeps first-seen order: the texts b, a, b, c give [b,
        // a, c].
        LinkedHashSet<String> values = new LinkedHashSet<String>();
        int key = columns.get(column).keyColumn;
        for (int r = 0; r < data.getRowCount(); r++)
            values.add(data.getText(r, key));
        return new ArrayList<String>(values);
    }
}
