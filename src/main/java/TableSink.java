/*
 * Writes a DataTable as tab-separated text to a file under dir. The constructor creates the file
 * and writes two header lines, column names then column type descriptions; each write call appends
 * every row of the table it is given; close closes the file and logs its path. Every step logs a
 * failure and then rethrows it.
 */
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.logging.Logger;

public class TableSink
{
    protected String path;
    protected BufferedWriter writer;

    public TableSink(String dir, String name, DataTable table, int flags) throws Exception
    {
        try {
            path = new File(dir, name).getPath();
            // FileWriter starts an existing file over empty.
            writer = new BufferedWriter(new FileWriter(path));
            for (int c = 0; c < table.getColumnCount(); c++)
            {
                // Tabs go only between cells: three columns give "a", tab, "b", tab, "c", with
                // none at either end.
                if (c >= 1) writer.write('\t');
                writer.write(table.getColumnName(c));
            }
            writer.newLine();
            for (int c = 0; c < table.getColumnCount(); c++)
            {
                if (c >= 1) writer.write('\t');
                writer.write(table.getColumnType(c).Description);
            }
            writer.newLine();
        } catch (Exception ex) { ErrorLogger.log(ex); throw ex; }
    }

    public void write(DataTable table) throws Exception
    {
        try {
            for (int r = 0; r < table.getRowCount(); r++)
            {
                for (int c = 0; c < table.getColumnCount(); c++)
                {
                    if (c >= 1) writer.write('\t');
                    writer.write(table.getText(r, c));
                }
                writer.newLine();
            }
        } catch (Exception ex) { ErrorLogger.log(ex); throw ex; }
    }

    public void close(Logger log) throws Exception
    {
        try {
            writer.close();
            if (log != null)
                log.info(path);
        } catch (Exception ex) { ErrorLogger.log(ex); throw ex; }
    }
}
