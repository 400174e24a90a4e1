/*
 * Wraps one JTable in a scroll pane as its viewport view and sets the preferred widths of its
 * columns by index.
 */
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** A scrolling table. */
public class TableHolder extends JScrollPane {

    protected JTable table = new JTable();

    public TableHolder() {
        setViewportView(table);
    }

    public JTable getTable() {
        return table;
    }

    public void setColumnWidth(int column, int width) {
        table.getColumnModel().getColumn(column).setPreferredWidth(width);
    }
}
