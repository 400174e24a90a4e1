/*
 * Backs a Swing table with one row per data set, kept in four parallel lists that only addListener
 * extends, so all share one row index. JTable picks renderers and editors from getColumnClass;
 * setValueAt stores an edit, passes visibility on to the set's channels, then fires the cell
 * update and notifies the listeners on getData().
 */
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * One row per data set: its number, whether its channels are shown, its colour and its
 * marker shape. An edit is applied and reported to the listeners of getData().
 */
public class ObjectTableModel extends AbstractTableModel {

    protected WeakListenerList data = new WeakListenerList();
    protected ArrayList<DataSet2> sets = new ArrayList<DataSet2>();
    protected ArrayList<Boolean> shown = new ArrayList<Boolean>();
    protected ArrayList<Color> colors = new ArrayList<Color>();
    protected ArrayList<String> shapes = new ArrayList<String>();

    public static ObjectTableModel create() {
        return new ObjectTableModel();
    }

    public WeakListenerList getData() {
        return data;
    }

    public void addListener(DataSet2 set) {
        sets.add(set);
        shown.add(Boolean.TRUE);
        colors.add(Color.BLACK);
        // New rows start shown, black, and with the first shape, X.
        shapes.add(MarkerShape.values()[0].toString());
        fireTableRowsInserted(sets.size() - 1, sets.size() - 1);
    }

    @Override
    public int getRowCount() {
        return sets.size();
    }

    @Override
    public int getColumnCount() {
        return 4;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        if (column == 1) return Boolean.class;
        if (column == 2) return Color.class;
        return String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Column 0 is the 1-based row number, computed on each read, so it can't be edited.
        return column > 0;
    }

    @Override
    public Object getValueAt(int row, int column) {
        if (column == 0) return Integer.toString(row + 1);
        if (column == 1) return shown.get(row);
        if (column == 2) return colors.get(row);
        return shapes.get(row);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        try {
            if (column == 1) {
                shown.set(row, (Boolean) value);
                DataSet2 set = sets.get(row);
                // Every channel of the set takes the new visibility as well.
                for (int i = 0; i < set.size(); i++) set.getChannel(i).visible = (Boolean) value;
            }
            if (column == 2) colors.set(row, (Color) value);
            if (column == 3) shapes.set(row, (String) value);
            fireTableCellUpdated(row, column);
            // Listeners receive this model as source and null data.
            data.notifyListeners(this, null);
        } catch (Exception e) {
            // A value of the wrong class throws ClassCastException before it is stored; it is
            // logged and no event is fired.
            ErrorLogger.log(e);
        }
    }
}
