/*
 * Shows a Catalog in a JTable through an anonymous model that reads and writes the catalog's rows
 * directly, with each entry a string array holding one field per column. An edit writes the whole
 * row back through setEntry. Catalog events arrive at onEvent and refresh the whole table.
 * commitEdits stores, and releaseResources drops, a cell that is still being edited.
 */
import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** An editable table of a catalog's stage profiles (name, first channel, ratio, increment), redrawn as the catalog changes. */
public class ProfileView extends JPanel implements Listener2 {

    protected static final String[] COLUMNS = { "Name", "First channel", "Ratio", "Increment" };

    protected final Catalog catalog;
    protected final AbstractTableModel model = new AbstractTableModel() {
        public int getRowCount() {
            return catalog.getCount();
        }

        public int getColumnCount() {
            return COLUMNS.length;
        }

        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        public Object getValueAt(int row, int column) {
            String[] entry = catalog.getEntry(row);
            // An entry with fewer fields shows blank text in the missing columns, so a 2-field
            // entry shows an empty ratio and increment.
            return column < entry.length ? entry[column] : "";
        }

        public boolean isCellEditable(int row, int column) {
            return true;
        }

        public void setValueAt(Object value, int row, int column) {
            String[] entry = catalog.getEntry(row);
            // The copy is widened to at least four fields and padded with empty strings. Writing
            // column 3 of entry [a, b] stores [a, b, "", value], and longer entries keep their
            // extra fields.
            String[] fields = java.util.Arrays.copyOf(entry, Math.max(entry.length, COLUMNS.length));
            for (int i = entry.length; i < fields.length; i++) {
                fields[i] = "";
            }
            // The typed value is stored trimmed of surrounding whitespace.
            fields[column] = value.toString().trim();
            catalog.setEntry(row, fields);
        }
    };
    protected final JTable table = new JTable(model);

    public ProfileView(Catalog catalog, Workspace workspace) {
        super(new BorderLayout());
        this.catalog = catalog;
        add(new JScrollPane(table), BorderLayout.CENTER);
        catalog.addListener(this);
    }

    @Override
    public void onEvent(Object source, Object data) {
        refreshView();
    }

    public void refreshView() {
        model.fireTableDataChanged();
    }

    /** Ends the edit of the cell being edited, into the catalog. */
    public void commitEdits() {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }

    /** Drops the edit of the cell being edited. */
    public void releaseResources() {
        if (table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
    }
}
