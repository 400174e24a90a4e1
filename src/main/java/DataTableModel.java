/*
 * Adapts a DataTable to Swing's table model and shows every cell as the table's text. A failing
 * name or cell lookup is logged and shown as empty text. Row and column counts are read from the
 * table on each call.
 */
import javax.swing.table.AbstractTableModel;

public class DataTableModel extends AbstractTableModel
{
    protected DataTable table;

    public DataTableModel(DataTable table)
    {
        this.table = table;
    }

    public int getRowCount()
    {
        return table.getRowCount();
    }

    public int getColumnCount()
    {
        return table.getColumnCount();
    }

    public String getColumnName(int col)
    {
        try {
            return table.getColumnName(col);
        } catch (Exception ex) { ErrorLogger.log(ex); }
        return "";
    }

    public Object getValueAt(int row, int col)
    {
        try {
            return table.getText(row, col);
        } catch (Exception ex) { ErrorLogger.log(ex); }
        return "";
    }
}
