/*
 * Defines an abstract table of typed cells addressed by row and column. Subclasses supply storage,
 * typed getters and setters, and column management, and the concrete methods build copying,
 * nearest-point search, text export and XML persistence on top of them. Every loop polls the
 * static _stop_requested flag, which gives one cooperative cancel switch shared by all instances.
 * Caught exceptions go to ErrorLogger; the copy, export, load, append and isNumeric methods then
 * swallow them, while the search, save, fill and column-check methods rethrow. Column names,
 * attribute names, separators and messages come from the ZSTRS table, which is built once when the
 * class loads.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Concrete subclasses must implement every abstract accessor below, because all of the shared
 * logic reaches cell data only through them.
 */
public abstract class DataTable
{
    /**
     * -9999 means no nearest row has been found yet; findNearest overwrites this index together
     * with _nearest_value and _nearest_changed.
     */
    public int _nearest_index = -9999;
    public int _nearest_value = -9999;
    /**
     * True when the latest findNearest call picked a different row than the call before it.
     */
    public boolean _nearest_changed = false;
    /**
     * Result slots for findNearestIndex, which resets both to -9999 before each search.
     */
    public int _selected_index = -9999;
    public int _selected_value = -9999;
    public static String label;
    protected boolean _dirty = false;
    /**
     * Static, so a stop request halts loops in every table at once. None of these methods clear
     * it, so after one stop every later loop exits early until the flag is set false again.
     */
    public static boolean _stop_requested = false;

    /**
     * Writes this table into other column by column: one channel per row first, then one added
     * column per source column. Row j's value goes into channel j of other at the index addColumn
     * returned.
     */
    public void copyTo(DataSet2 other)
    {
        try {
            for (int i = 0; i < getRowCount(); i++)
            {
                // Channels must exist before the column loop calls other.getChannel(j) for every
                // row.
                other.addChannel();
                if (_stop_requested)
                    break;
            }
            for (int i = 0; i < getColumnCount(); i++)
            {
                String column = getColumnName(i);
                DataType ct = getColumnType(i);
                // Columns are registered under this table's name, so several tables can share
                // other's column set without name clashes.
                int index = other.getColumns().addColumn(getName(), column, ct);
                for (int j = 0; j < getRowCount(); j++)
                {
                    ChartRow dst = other.getChannel(j).getValues();
                    try {
                        // Only Double, Float, Int, Short and Bool columns get values; columns of
                        // any other type are added but left unset. Short values go through setInt.
                        if (ct == DataType.Double) dst.setDouble(index, getDouble(j, i));
                    } catch (Exception ex) { throw ex; }
                    try {
                        if (ct == DataType.Float) dst.setFloat(index, getFloat(j, i));
                    } catch (Exception ex) { throw ex; }
                    try {
                        if (ct == DataType.Int) dst.setInt(index, getInt(j, i));
                    } catch (Exception ex) { throw ex; }
                    try {
                        if (ct == DataType.Short) dst.setInt(index, getInt(j, i));
                    } catch (Exception ex) { throw ex; }
                    try {
                        if (ct == DataType.Bool) dst.setBoolean(index, getBool(j, i));
                    } catch (Exception ex) { throw ex; }
                    if (_stop_requested)
                        break;
                }
                if (_stop_requested)
                    return;
            }
        } catch (Exception ex) { ErrorLogger.log(ex); }
    }

    /**
     * Appends table.size() new rows and fills them from channels whose columns match this table's
     * columns, looked up by this table's name plus the column name.
     */
    public void copyFrom(DataSet2 table)
    {
        try {
            // Turned off before adding rows; loadXml turns it on instead.
            setReadHeader(false);
            // Rows already present are kept; copied data starts here. For example, with 3 existing
            // rows and 2 channels, the new rows 3 and 4 receive channels 0 and 1.
            int start = getRowCount();
            for (int i = 0; i < table.size(); i++)
            {
                addRow();
                if (_stop_requested)
                    break;
            }
            String name = getName();
            for (int i = 0; i < getColumnCount(); i++)
            {
                String column = getColumnName(i);
                // Columns that the source lacks, or that are Text, are skipped, so their new cells
                // keep whatever addRow gave them.
                if (!table.getColumns().hasColumn(name, column))
                {
                    continue;
                }
                DataType ct = table.getColumns().typeOf(name, column);
                if (ct == DataType.Text)
                    continue;
                int index = table.getColumns().indexOf(name, column);
                for (int j = 0; j < table.size(); j++)
                {
                    // ints and shorts go through setInt, bools through setBool, everything else as double
                    try {
                        if (ct == DataType.Int || ct == DataType.Short)
                        {
                            int value = table.getChannel(j).getValues().getInt(index);
                            setInt(start + j, i, value);
                            if (!_stop_requested)
                                continue;
                        } 
                    } catch (Exception ex) { throw ex; }
                    try {
                        if (ct == DataType.Bool)
                        {
                            setBool(start + j, i, table.getChannel(j).getValues().getBoolean(index));
                            if (!_stop_requested)
                                continue;
                        }
                    } catch (Exception ex) { throw ex; }
                    setDouble(start + j, i, table.getChannel(j).getValues().getDouble(index));
                    if (_stop_requested)
                        break;
                }
                if (_stop_requested)
                    return;
            }
        } catch (Exception ex) { ErrorLogger.log(ex); }
    }

    // finds nearest index based on X and Y columns + name column
    public boolean findNearest(double x, double y) throws Exception
    {
        try {
            // The name column is this table's name followed by a suffix from the string table; its
            // integer value becomes the reported result.
            String name_col = getName() + ZSTRS[1];
            try {
                if (!hasColumn(ZSTRS[4]))
                    throw new Exception(ZSTRS[3]);
            } catch (Exception ex) { throw ex; }
            try {
                if (!hasColumn(ZSTRS[5]))
                    throw new Exception(ZSTRS[2]);
            } catch (Exception ex) { throw ex; }
            try {
                if (!hasColumn(name_col))
                    throw new Exception(ZSTRS[6]);
            } catch (Exception ex) { throw ex; }
            // An empty table returns false and leaves the _nearest_ fields untouched.
            if (getRowCount() < 1)
                return false;

            // Starting best distance; a row only wins if its squared distance is strictly below
            // this.
            double nearest_value = 1e40;
            int index = -9999;
            int x_index = getColumnIndex(ZSTRS[4]);
            int y_index = getColumnIndex(ZSTRS[5]);
            int n_index = getColumnIndex(name_col);
            for (int i = 0; i < getRowCount(); i++)
            {
                double dx = x - getDouble(i, x_index);
                double dy = y - getDouble(i, y_index);
                // Squared Euclidean distance, which picks the same row as true distance without a
                // square root. For the point (1,2), row (0,0) scores 5 and row (2,2) scores 1, so
                // row (2,2) wins.
                double value = dx * dx + dy * dy;
                // Strict less-than keeps the earliest row when distances tie.
                if (value < nearest_value)
                {
                    nearest_value = value;
                    index = i;
                }
                if (_stop_requested)
                    break;
            }
            try {
                // Must run before _nearest_index is overwritten, because it compares the new index
                // with the previous one.
                _nearest_changed = index != _nearest_index;
            } catch (Exception ex) { throw ex; }
            _nearest_index = index;
            // Reads the name column at the winning row as an int.
            _nearest_value = getInt(_nearest_index, n_index);
            return true;
        } catch (Exception ex) { ErrorLogger.log(ex); throw ex; }
    }

    // finds nearest index based on X and Y columns
    public boolean findNearestIndex(double x, double y) throws Exception
    {
        try {
            // Reset before the checks, so a failed or empty search leaves both fields at -9999.
            _selected_index = -9999;
            _selected_value = -9999;
            String name_col = getName() + ZSTRS[1];
            try {
                if (!hasColumn(ZSTRS[4]))
                    throw new Exception(ZSTRS[3]);
            } catch (Exception ex) { throw ex; }
            try {
                if (!hasColumn(ZSTRS[5]))
                    throw new Exception(ZSTRS[2]);
            } catch (Exception ex) { throw ex; }
            try {
                if (!hasColumn(name_col))
                    throw new Exception(ZSTRS[6]);
            } catch (Exception ex) { throw ex; }
            if (getRowCount() < 1)
                return false;

            double nearest_value = 1e40;
            int x_index = getColumnIndex(ZSTRS[4]);
            int y_index = getColumnIndex(ZSTRS[5]);
            int n_index = getColumnIndex(name_col);
            for (int i = 0; i < getRowCount(); i++)
            {
                double dx = x - getDouble(i, x_index);
                double dy = y - getDouble(i, y_index);
                double value = dx * dx + dy * dy;
                if (value < nearest_value)
                {
                    nearest_value = value;
                    _selected_index = i;
                }
                if (_stop_requested)
                    break;
            }
            // Same search as findNearest, but the result goes to the _selected_ fields and no
            // change flag is kept.
            _selected_value = getInt(_selected_index, n_index);
            return true;
        } catch (Exception ex) { ErrorLogger.log(ex); throw ex; }
    }

    /**
     * Writes a header of every column name joined by ZSTRS[0], then only the rows whose value in
     * the property column lies inside the inclusive range.
     */
    public void exportRange(String filename, String property, double min, double max)
    {
        BufferedWriter writer = null;
        try {
            // The property column is looked up before the file is opened, so an unknown property
            // is logged without creating the file.
            int x_index = getColumnIndex(property);
            writer = new BufferedWriter(new FileWriter(filename));
            for (int i = 0; i < getColumnCount(); i++)
            {
                try {
                    if (i >= 1) writer.write(ZSTRS[0]);
                } catch (Exception ex) { throw ex; }
                writer.write(getColumnName(i));
                if (_stop_requested)
                    break;
            }
            writer.newLine();
            for (int i = 0; i < getRowCount(); i++)
            {
                double value = getDouble(i, x_index);
                try {
                    // Both ends are inclusive: with min 2 and max 5, values 2 and 5 are written
                    // and 5.01 is not. Values are read as doubles whatever the column type.
                    if (value >= min && value <= max)
                    {
                        for (int j = 0; j < getColumnCount(); j++)
                        {
                            try {
                                if (j >= 1) writer.write(ZSTRS[0]);
                            } catch (Exception ex) { throw ex; }
                            // Cells are written as getText returns them, without quoting, so text
                            // containing the separator shifts later fields.
                            writer.write(getText(i, j));
                            if (_stop_requested)
                                break;
                        }
                        writer.newLine();
                    }
                } catch (Exception ex) { throw ex; }
                if (_stop_requested)
                    break;
            }
        } catch (Exception ex) { ErrorLogger.log(ex); }
        // Runs after the main try, so the writer is flushed and closed even when a write failed
        // partway.
        try {
            if (writer != null)
            {
                writer.flush();
                writer.close();
            }
        } catch (Exception ex) { ErrorLogger.log(ex); }
    }

    /**
     * Reads the layout written by saveXml: a root with name and row-count attributes, and one
     * child element per column holding one element per cell.
     */
    public void loadXml(String filename)
    {
        try {
            // Existing data is cleared first, so a missing file leaves the table empty rather than
            // unchanged.
            clearData();
            setReadHeader(true);
            if (!FileUtil.exists(filename))
                return;
            // Takes the document's first child as the root without checking its tag.
            Element root = (Element) XmlUtil.parse(filename).getFirstChild();
            setName(root.getAttribute(ZSTRS[13]));
            // The row count is set before any cell so that the row indexes read below already
            // exist.
            setRowCount(Integer.parseInt(root.getAttribute(ZSTRS[12])));
            for (Element col : XmlUtil.getElements(root, ZSTRS[9]))
            {
                // The column type comes from the saved description, so a round trip keeps each
                // column's type.
                int ndx = addColumn(col.getAttribute(ZSTRS[13]), DataType.typeFromDescription(col.getAttribute(ZSTRS[11])));
                for (Element colRow : XmlUtil.getElements(col, ZSTRS[7]))
                {
                    // Each cell carries its own row index, so cell elements may appear in any
                    // order; rows with no element keep whatever setRowCount gave them.
                    setText(Integer.parseInt(colRow.getAttribute(ZSTRS[10])), ndx, colRow.getAttribute(ZSTRS[8]));
                    if (_stop_requested)
                        break;
                }
                if (_stop_requested)
                    return;
            }
        } catch (Exception ex) { ErrorLogger.log(ex); }
    }

    /**
     * Builds a column-major DOM: 2 columns of 3 rows give 2 column elements, each holding 3 cell
     * elements, or 6 cells in all.
     */
    public void saveXml(String filename) throws Exception
    {
        try {
            // Progress messages go to standard output before building, before writing and after
            // writing.
            System.out.println(ZSTRS[17] + filename);
            Document doc = XmlUtil.newDocument();
            Element root = doc.createElement(ZSTRS[16]);
            doc.appendChild(root);
            root.setAttribute(ZSTRS[13], getName());
            root.setAttribute(ZSTRS[12], Integer.toString(getRowCount()));
            for (int c = 0; c < getColumnCount(); c++)
            {
                Element col = root.getOwnerDocument().createElement(ZSTRS[9]);
                root.appendChild(col);
                col.setAttribute(ZSTRS[13], getColumnName(c));
                // Description is the text loadXml passes back through
                // DataType.typeFromDescription.
                col.setAttribute(ZSTRS[11], getColumnType(c).Description);
                for (int r = 0; r < getRowCount(); r++)
                {
                    Element row = root.getOwnerDocument().createElement(ZSTRS[7]);
                    col.appendChild(row);
                    row.setAttribute(ZSTRS[10], Integer.toString(r));
                    row.setAttribute(ZSTRS[8], getText(r, c));
                    // A stop request ends the loops early, but the partial document is still
                    // written.
                    if (_stop_requested)
                        break;
                }
                if (_stop_requested)
                    break;
            }
            System.out.println(ZSTRS[15] + filename);
            XmlUtil.write(doc, filename);
            System.out.println(ZSTRS[18] + filename);
        } catch (Exception ex) { ErrorLogger.log(ex); throw ex; }
    }

    /**
     * Same layout as exportRange, with every row written.
     */
    public void exportText(String filename)
    {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(filename));
            for (int i = 0; i < getColumnCount(); i++)
            {
                try {
                    if (i >= 1) writer.write(ZSTRS[0]);
                } catch (Exception ex) { throw ex; }
                writer.write(getColumnName(i));
                if (_stop_requested)
                    break;
            }
            writer.newLine();
            for (int i = 0; i < getRowCount(); i++)
            {
                for (int j = 0; j < getColumnCount(); j++)
                {
                    try {
                        if (j >= 1) writer.write(ZSTRS[0]);
                    } catch (Exception ex) { throw ex; }
                    writer.write(getText(i, j));
                    if (_stop_requested)
                        break;
                }
                writer.newLine();
                if (_stop_requested)
                    break;
            }
        } catch (Exception ex) { ErrorLogger.log(ex); }
        try {
            if (writer != null)
            {
                writer.flush();
                writer.close();
            }
        } catch (Exception ex) { ErrorLogger.log(ex); }
    }

    /**
     * Writes fixed-width columns; every slot is the width of the longest column name, at least 11,
     * plus 2 spaces.
     */
    public void exportAligned(String filename)
    {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(filename));
            int length = 11;
            for (int c = 0; c < getColumnCount(); c++)
            {
                length = Math.max(length, getColumnName(c).length());
                if (_stop_requested)
                    break;
            }
            // For names "a" and one of 18 characters, the width is max(11, 18) + 2 = 20.
            length += 2;
            StringBuilder builder = new StringBuilder();
            for (int c = 0; c < getColumnCount(); c++)
            {
                // Padding targets absolute positions (c + 1) * length, so column 1 ends at
                // character 40 in that example. A cell longer than its slot gets no padding, and
                // the next slot is padded back to its fixed boundary if it can be.
                int max = (c + 1) * length;
                builder.append(getColumnName(c));
                while (builder.length() < max)
                {
                    builder.append(" ");
                    if (_stop_requested)
                        break;
                }
                if (_stop_requested)
                    break;
            }
            writer.write(builder.toString());
            writer.newLine();
            for (int r = 0; r < getRowCount(); r++)
            {
                StringBuilder rowBuilder = new StringBuilder();
                for (int c = 0; c < getColumnCount(); c++)
                {
                    int max = (c + 1) * length;
                    rowBuilder.append(getText(r, c));
                    while (rowBuilder.length() < max)
                    {
                        rowBuilder.append(" ");
                        if (_stop_requested)
                            break;
                    }
                    if (_stop_requested)
                        break;
                }
                writer.write(rowBuilder.toString());
                writer.newLine();
                if (_stop_requested)
                    break;
            }
        } catch (Exception ex) { ErrorLogger.log(ex); }
        try {
            if (writer != null)
            {
                writer.flush();
                writer.close();
            }
        } catch (Exception ex) { ErrorLogger.log(ex); }
    }

    /**
     * Adds every source column as a new column, then appends each source row, copying by type.
     * Returns the row count before the append, which is the index of the first appended row: 10
     * existing rows plus 4 source rows return 10 and fill rows 10 to 13.
     */
    public int appendTable(DataTable table)
    {
        try {
            int row = getRowCount();
            // Maps each source column index to the index addColumn returned here, since the two
            // tables' column positions can differ.
            int[] result = new int[table.getColumnCount()];
            for (int c = 0; c < table.getColumnCount(); c++)
            {
                result[c] = addColumn(table.getColumnName(c), table.getColumnType(c));
                if (_stop_requested)
                    break;
            }
            for (int r = 0; r < table.getRowCount(); r++)
            {
                // addRow returns the new row's index, which is used as the write target.
                int ndx = addRow();
                for (int c = 0; c < table.getColumnCount(); c++)
                {
                    DataType ct = table.getColumnType(c);
                    try {
                        if (ct == DataType.Bool)
                            setBool(ndx, result[c], table.getBool(r, c));
                    } catch (Exception ex) { throw ex; }
                    try {
                        if (ct == DataType.Double) 
                            setDouble(ndx, result[c], table.getDouble(r, c));
                    } catch (Exception ex) { throw ex; }
                    try {
                        if (ct == DataType.Float) 
                            setFloat(ndx, result[c], table.getFloat(r, c));
                    } catch (Exception ex) { throw ex; }
                    try {
                        if (ct == DataType.Int) 
                            setInt(ndx, result[c], table.getInt(r, c));
                    } catch (Exception ex) { throw ex; }
                    try {
                        if (ct == DataType.Short) 
                            setInt(ndx, result[c], table.getInt(r, c));
                    } catch (Exception ex) { throw ex; }
                    try {
                        if (ct == DataType.Text) 
                            setText(ndx, result[c], table.getText(r, c));
                    } catch (Exception ex) { throw ex; }
                    if (_stop_requested)
                        break;
                }
                if (_stop_requested)
                    return row;
            }
            return row;
        } catch (Exception ex) { ErrorLogger.log(ex); }
        // Reached only after a caught error; returns the current row count, which may include rows
        // already appended.
        return getRowCount();
    }

    public abstract void readFile(String filename) throws Exception;
    public abstract void writeFile(String filename) throws Exception;

    /**
     * Only read in this class; it is protected so that subclasses can set it.
     */
    public boolean isDirty()
    {
        return _dirty;
    }

    /**
     * The path is plain concatenation of dir, the table name and a suffix. No separator is
     * inserted, so dir must already end in one for the file to land inside it.
     */
    public void saveBackup(String dir) throws Exception
    {
        try {
            saveXml(dir + "" + getName() + ZSTRS[14]);
        } catch (Exception ex) { ErrorLogger.log(ex); throw ex; }
    }

    public abstract DataSource getSource() throws Exception;
    public abstract String getName() throws Exception;
    public abstract void setName(String value);
    public abstract void reset();
    public abstract void clear();
    public abstract int getBound(int index) throws Exception;
    public abstract void setPair(int fromIndex, int toIndex) throws Exception;

    /**
     * Returns false for a negative column or empty text. Otherwise the answer depends on
     * Double.parseDouble, which also accepts forms such as NaN, Infinity, 1e3 and padding
     * whitespace.
     */
    public boolean isNumeric(int row, int col)
    {
        try {
            if (col < 0)
                return false;
            String value = getText(row, col);
            if (value.length() < 1)
                return false;
            try {
                Double.parseDouble(value);
                return true;
            } catch (Exception ignore) { }
            return false;
        } catch (Exception ex) { ErrorLogger.log(ex); }
        return false;
    }

    /**
     * An empty table counts as constant. Otherwise every row's int value is compared with row 0,
     * and the first difference returns false.
     */
    public boolean isConstantColumn(String property) throws Exception
    {
        try {
            if (getRowCount() < 1)
                return true;
            int index = getColumnIndex(property);
            int value = getInt(0, index);
            for (int i = 1; i < getRowCount(); i++)
            {
                if (value != getInt(i, index))
                    return false;
                if (_stop_requested)
                    break;
            }
        } catch (Exception ex) { ErrorLogger.log(ex); throw ex; }
        return true;
    }

    /**
     * copyFrom passes false and loadXml passes true before they fill rows.
     */
    public abstract void setReadHeader(boolean value) throws Exception;

    public abstract void setBool(int row, int col, boolean value) throws Exception;
    public abstract boolean getBool(int row, int col) throws Exception;

    public abstract void setInt(int row, int col, int value) throws Exception;
    public abstract int getInt(int row, int col) throws Exception;

    public abstract void setFloat(int row, int col, float value) throws Exception;
    public abstract float getFloat(int row, int col) throws Exception;

    public abstract void setDouble(int row, int col, double value) throws Exception;
    public abstract double getDouble(int row, int col) throws Exception;

    public abstract void setText(int row, int col, String value) throws Exception;
    public abstract String getText(int row, int col) throws Exception;

    public abstract String formatValue(int row, int col, int digits) throws Exception;

    public abstract void renameColumn(String column, String newName) throws Exception;
    public abstract int getColumnCount();
    public abstract boolean hasColumn(String column) throws Exception;
    /**
     * Returns the index of the new column; loadXml and appendTable write cells through this index.
     */
    public abstract int addColumn(String column, DataType type) throws Exception;
    public abstract ArrayList<String> getColumnNames() throws Exception;
    public abstract String getColumnName(int index) throws Exception;
    public abstract DataType getColumnType(int index) throws Exception;
    public abstract int getColumnIndex(String name) throws Exception;
    public abstract void setScale(int copy, double scale) throws Exception;
    public abstract void clearData() throws Exception;
    public abstract void setLayout(String name, Layout layout) throws Exception;
    /**
     * loadXml calls this before setText, so implementations must create the rows here.
     */
    public abstract void setRowCount(int value) throws Exception;
    public abstract int getRowCount();
    public abstract void removeRow(int index) throws Exception;
    public abstract void removeColumn(int index) throws Exception;
    /**
     * Returns the index of the added row, which appendTable uses as its write target.
     */
    public abstract int addRow() throws Exception;

    /**
     * Writes the same double into every row of one column through setDouble.
     */
    public void fillColumn(int col, double value) throws Exception
    {
        try {
            for (int i = 0; i < getRowCount(); i++)
            {
                setDouble(i, col, value);
                if (_stop_requested)
                    break;
            }
        } catch (Exception ex) { ErrorLogger.log(ex); throw ex; }
    }

    public boolean containsColumnOfType(DataType type) throws Exception
    {
        try {
            for (int i = 0; i < getColumnCount(); i++)
            {
                // Compared by reference, and the first matching column returns true.
                if (getColumnType(i) == type)
                    return true;
            }
        } catch (Exception ex) { ErrorLogger.log(ex); throw ex; }
        return false;
    }

    public abstract void refresh() throws Exception;
    public abstract void setBulkMode(boolean value);
    public abstract void setDirectory(String dir);

    /**
     * Filled once by the static initializer; methods refer to entries only by index, so reordering
     * the array changes every lookup.
     */
    private static final String[] ZSTRS;

    // string table, stored XOR-encoded and decoded at class load
    static
    {
        // Each entry and label pass through decode before any instance code can run.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
            decoded[i] = decode(encoded[i]);
        ZSTRS = decoded;
        label = decode("");
    }

    /**
     * XORs each character with a key picked by its position, cycling through five keys. Because
     * XOR undoes itself, applying decode twice returns the input.
     */
    private static String decode(String value)
    {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key repeats every five characters; for example, character 7 gives 7 % 5 = 2 and
            // uses key 25.
            switch (i % 5)
            {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

}
