/*
 * Serves tables stored as text files in one folder, one file per table, each named as its table.
 * Every read loads the whole file into a MemoryTable. Every column change loads the file, changes
 * the loaded copy and rewrites the whole file. sql arguments and query flags are ignored, execute
 * always throws, and failures are logged and rethrown.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class RawReader extends DataSource
{
    protected String path;

    public RawReader(String path)
    {
        this.path = path;
    }

    protected MemoryTable load(String name) throws Exception
    {
        MemoryTable result = new MemoryTable();
        result.setName(name);
        // Tables remember this reader as their source.
        result.source = this;
        result.readFile(new File(path, name).getPath());
        return result;
    }

    public DataTable query(String name, String sql, int flags) throws Exception
    {
        try {
            return load(name);
        } catch (Exception ex) { ErrorLogger.log(ex); throw ex; }
    }

    public ArrayList<String> getTableNames()
    {
        String[] files = new File(path).list();
        ArrayList<String> result = new ArrayList<String>();
        // A missing or unreadable folder lists as null and gives no names; only files that pass
        // isTable count.
        for (int i = 0; files != null && i < files.length; i++)
            if (isTable(new File(path, files[i])))
                result.add(files[i]);
        return result;
    }

    /** A file as TableSink writes a table: its second line, within its first 64K characters, names a column type for each column. */
    protected static boolean isTable(File file)
    {
        if (!file.isFile())
            return false;
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            char[] head = new char[65536];
            // Reads at most 65536 characters and splits them into no more than three parts, so a
            // third part exists only when the head has at least two line breaks. An empty file
            // reads -1, which is clamped to 0, so it fails.
            String[] lines = new String(head, 0, Math.max(0, reader.read(head))).split("\r?\n", 3);
            if (lines.length < 3)
                return false;
            // The -1 limit keeps empty entries, so every tab-separated entry, even one after a
            // trailing tab, must name a known type.
            for (String type : lines[1].split("\t", -1))
                if (DataType.typeFromDescription(type) == null)
                    return false;
            return true;
        } catch (Exception ex) { return false; }
    }

    public ArrayList<String> getColumnNames(String name) throws Exception
    {
        return load(name).getColumnNames();
    }

    public void addColumn(String name, String column, DataType type) throws Exception
    {
        try {
            MemoryTable stored = load(name);
            stored.addColumn(column, type);
            stored.writeFile(new File(path, name).getPath());
        } catch (Exception ex) { ErrorLogger.log(ex); throw ex; }
    }

    public void removeColumn(String name, String column) throws Exception
    {
        try {
            MemoryTable stored = load(name);
            stored.removeColumn(stored.getColumnIndex(column));
            stored.writeFile(new File(path, name).getPath());
        } catch (Exception ex) { ErrorLogger.log(ex); throw ex; }
    }

    public void saveColumn(DataTable source, String column) throws Exception
    {
        try {
            String name = source.getName();
            // A table not yet stored starts empty.
            MemoryTable stored = contains(name) ? load(name) : new MemoryTable();
            int from = source.getColumnIndex(column);
            int to = stored.addColumn(column, source.getColumnType(from));
            // The row count grows to cover the source; stored rows past the source's end get no
            // value in the new column.
            stored.setRowCount(Math.max(stored.getRowCount(), source.getRowCount()));
            for (int i = 0; i < source.getRowCount(); i++)
                stored.setText(i, to, source.getText(i, from));
            stored.writeFile(new File(path, name).getPath());
        } catch (Exception ex) { ErrorLogger.log(ex); throw ex; }
    }

    public void execute(String sql)
    {
        throw new UnsupportedOperationException(sql);
    }

    public void addTable(DataTable source) throws Exception
    {
        // Opens a TableSink for the table with flags 0 and closes it without writing any rows.
        new TableSink(path, source.getName(), source, 0).close(null);
    }

    public void writeTable(DataTable source, int flags) throws Exception
    {
        // Unlike addTable, this writes the rows before closing.
        TableSink sink = new TableSink(path, source.getName(), source, flags);
        sink.write(source);
        sink.close(null);
    }
}
