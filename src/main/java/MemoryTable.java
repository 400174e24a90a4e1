/*
 * Keeps a table in memory by column: names, types and columns are parallel lists sharing one
 * column index, and every column list holds rowCount entries, so row and column changes update
 * every list in step. Every setter goes through store, which converts the value to its column's
 * DataType and marks the table dirty through changed unless bulk mode is on. readFile loads
 * tab-separated text; writeFile saves through TableSink and refresh through the DataSource, and
 * both clear the dirty flag on success.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;

public class MemoryTable extends DataTable
{
    protected String name = "";
    protected DataSource source = null;
    protected String directory = null;
    protected boolean readHeader = true;
    protected boolean bulkMode = false;
    protected int rowCount = 0;
    protected ArrayList<String> names = new ArrayList<String>();
    protected ArrayList<DataType> types = new ArrayList<DataType>();
    protected ArrayList<ArrayList<Object>> columns = new ArrayList<ArrayList<Object>>();
    protected HashMap<String, Layout> layouts = new HashMap<String, Layout>();
    /**
     * Maps a row index to a partner; getBound falls back to the index itself when none is set.
     */
    protected HashMap<Integer, Integer> pairs = new HashMap<Integer, Integer>();

    public DataSource getSource()
    {
        return source;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        name = value;
    }

    public void reset()
    {
        clearData();
        name = "";
        // Set after clearData, whose changed call would otherwise leave a just-reset table dirty.
        _dirty = false;
    }

    public void clear()
    {
        for (ArrayList<Object> column : columns)
            column.clear();
        rowCount = 0;
        pairs.clear();
        changed();
    }

    public void clearData()
    {
        names.clear();
        types.clear();
        columns.clear();
        rowCount = 0;
        pairs.clear();
        changed();
    }

    public int getBound(int index)
    {
        Integer to = pairs.get(index);
        return to == null ? index : to;
    }

    public void setPair(int fromIndex, int toIndex)
    {
        pairs.put(fromIndex, toIndex);
    }

    public void setReadHeader(boolean value)
    {
        readHeader = value;
    }

    public void setBulkMode(boolean value)
    {
        bulkMode = value;
    }

    public void setDirectory(String dir)
    {
        directory = dir;
    }

    public void setLayout(String name, Layout layout)
    {
        layouts.put(name, layout);
    }

    public void refresh() throws Exception
    {
        try {
            // The dirty flag is cleared only after adding and writing both succeed; a failure is
            // logged and rethrown with the flag unchanged.
            if (source != null)
            {
                source.addTable(this);
                source.writeTable(this, 0);
            }
            _dirty = false;
        } catch (Exception ex) { ErrorLogger.log(ex); throw ex; }
    }

    protected void changed()
    {
        // In bulk mode edits leave _dirty as it is, so a batch load doesn't mark the table
        // changed.
        if (!bulkMode)
            _dirty = true;
    }

    protected File file(String filename)
    {
        File f = new File(filename);
        // Relative names resolve against directory when one is set; absolute names are used as
        // given.
        if (directory != null && !f.isAbsolute())
            f = new File(directory, filename);
        return f;
    }

    public void writeFile(String filename) throws Exception
    {
        try {
            File f = file(filename);
            TableSink sink = new TableSink(f.getParent(), f.getName(), this, 0);
            sink.write(this);
            sink.close(null);
            _dirty = false;
        } catch (Exception ex) { ErrorLogger.log(ex); throw ex; }
    }

    public void readFile(String filename) throws Exception
    {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file(filename)));
            // Line one holds column names, line two type descriptions; limit -1 keeps trailing
            // empty fields so positions line up. A file without these lines fails here, and the
            // exception is logged and rethrown.
            String[] header = reader.readLine().split("\t", -1);
            String[] typeNames = reader.readLine().split("\t", -1);
            // With readHeader the file's columns replace the table's; without it each header maps
            // to an existing column by name, and unknown names get -1 and are skipped.
            if (readHeader)
                clearData();
            int[] index = new int[header.length];
            for (int c = 0; c < header.length; c++)
                index[c] = readHeader ? addColumn(header[c], DataType.typeFromDescription(typeNames[c])) : getColumnIndex(header[c]);
            for (String line = reader.readLine(); line != null; line = reader.readLine())
            {
                String[] values = line.split("\t", -1);
                int row = addRow();
                // Short lines leave the remaining cells null; fields beyond the header are
                // ignored.
                for (int c = 0; c < header.length && c < values.length; c++)
                {
                    if (index[c] >= 0)
                        setText(row, index[c], values[c]);
                }
                // Checked after each row, so a stop keeps the rows read so far.
                if (_stop_requested)
                    break;
            }
        } catch (Exception ex) { ErrorLogger.log(ex); throw ex; }
        finally {
            if (reader != null)
                reader.close();
        }
    }

    protected void store(int row, int col, Object value)
    {
        columns.get(col).set(row, convert(types.get(col), value));
        changed();
    }

    /**
     * Strings are trimmed: Text keeps the original untrimmed string, a blank gives null, Bool uses
     * Boolean.valueOf, and anything else must parse as a double or NumberFormatException is
     * thrown. Booleans become 1 or 0 for numeric types.
     */
    protected static Object convert(DataType type, Object value)
    {
        if (value instanceof String)
        {
            String text = ((String) value).trim();
            if (type == DataType.Text)
                return value;
            if (text.length() < 1)
                return null;
            if (type == DataType.Bool)
                return Boolean.valueOf(text);
            value = Double.valueOf(text);
        }
        if (value instanceof Boolean)
        {
            if (type == DataType.Bool)
                return value;
            if (type == DataType.Text)
                return value.toString();
            value = ((Boolean) value) ? 1 : 0;
        }
        // Numbers are cast to the column type; Int truncates, so "3.9" becomes 3, and Text or any
        // other type keeps the number's toString.
        Number n = (Number) value;
        if (type == DataType.Int)
            return n.intValue();
        if (type == DataType.Short)
            return n.shortValue();
        if (type == DataType.Float || type == DataType.FloatIBM)
            return n.floatValue();
        if (type == DataType.Double)
            return n.doubleValue();
        if (type == DataType.Bool)
            return n.doubleValue() != 0;
        return n.toString();
    }

    /**
     * Reads any cell as a double: null and blank text give 0, booleans 1 or 0, other text must
     * parse as a number.
     */
    protected double number(int row, int col)
    {
        Object v = columns.get(col).get(row);
        if (v == null)
            return 0;
        if (v instanceof Boolean)
            return ((Boolean) v) ? 1 : 0;
        if (v instanceof String)
        {
            String text = ((String) v).trim();
            return text.length() < 1 ? 0 : Double.parseDouble(text);
        }
        return ((Number) v).doubleValue();
    }

    public void setBool(int row, int col, boolean value)
    {
        store(row, col, value);
    }

    public boolean getBool(int row, int col)
    {
        Object v = columns.get(col).get(row);
        if (v instanceof Boolean)
            return (Boolean) v;
        if (v instanceof String)
            return Boolean.parseBoolean(((String) v).trim());
        return number(row, col) != 0;
    }

    public void setInt(int row, int col, int value)
    {
        store(row, col, value);
    }

    public int getInt(int row, int col)
    {
        return (int) number(row, col);
    }

    public void setFloat(int row, int col, float value)
    {
        store(row, col, value);
    }

    public float getFloat(int row, int col)
    {
        return (float) number(row, col);
    }

    public void setDouble(int row, int col, double value)
    {
        store(row, col, value);
    }

    public double getDouble(int row, int col)
    {
        return number(row, col);
    }

    public void setText(int row, int col, String value)
    {
        store(row, col, value);
    }

    public String getText(int row, int col)
    {
        Object v = columns.get(col).get(row);
        return v == null ? "" : v.toString();
    }

    public String formatValue(int row, int col, int digits)
    {
        DataType type = types.get(col);
        // Null cells and text, boolean and integer types print as stored; other types get the
        // given decimals in the default locale.
        if (columns.get(col).get(row) == null || type == DataType.Text || type == DataType.Bool || type == DataType.Int || type == DataType.Short)
            return getText(row, col);
        return String.format("%." + digits + "f", number(row, col));
    }

    public void renameColumn(String column, String newName)
    {
        // The name must exist: an unknown one gives index -1 and names.set throws
        // IndexOutOfBoundsException.
        names.set(getColumnIndex(column), newName);
        changed();
    }

    public int getColumnCount()
    {
        return names.size();
    }

    public boolean hasColumn(String column)
    {
        return names.contains(column);
    }

    public int addColumn(String column, DataType type)
    {
        // A name already present returns its index and keeps its old type.
        int index = names.indexOf(column);
        if (index >= 0)
            return index;
        // The new column gets rowCount nulls so all columns stay equally long.
        ArrayList<Object> values = new ArrayList<Object>(rowCount);
        for (int i = 0; i < rowCount; i++)
            values.add(null);
        names.add(column);
        types.add(type);
        columns.add(values);
        changed();
        return names.size() - 1;
    }

    public ArrayList<String> getColumnNames()
    {
        return new ArrayList<String>(names);
    }

    public String getColumnName(int index)
    {
        return names.get(index);
    }

    public DataType getColumnType(int index)
    {
        return types.get(index);
    }

    public int getColumnIndex(String name)
    {
        return names.indexOf(name);
    }

    /**
     * copy is a column index; non-null values are multiplied and stored back through store, so an
     * Int column truncates: 5 times 0.5 gives 2.
     */
    public void setScale(int copy, double scale)
    {
        for (int i = 0; i < rowCount; i++)
        {
            if (columns.get(copy).get(i) != null)
                store(i, copy, number(i, copy) * scale);
        }
    }

    public void setRowCount(int value)
    {
        // Growing appends null rows; shrinking removes from the end.
        while (rowCount < value)
            addRow();
        while (rowCount > value)
            removeRow(rowCount - 1);
    }

    public int getRowCount()
    {
        return rowCount;
    }

    public void removeRow(int index)
    {
        for (ArrayList<Object> column : columns)
            column.remove(index);
        rowCount--;
        changed();
    }

    public void removeColumn(int index)
    {
        names.remove(index);
        types.remove(index);
        columns.remove(index);
        changed();
    }

    public int addRow()
    {
        for (ArrayList<Object> column : columns)
            column.add(null);
        changed();
        // Returns the new row's index, the count before the increment.
        return rowCount++;
    }
}
