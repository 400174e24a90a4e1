/*
 * Shows the events held by the solver as a Swing table: an anonymous table model reads rows,
 * column names and cell text straight from the events set, so the table shows whatever that set
 * holds. load copies new events in and then has the table rebuild its columns and rows. The
 * constructor registers the panel with the main controller only when one exists.
 */
import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * The solver's state: the mapped events loaded into it, one row per event with its values. It opens
 * as a frame of the main window's desktop when there is one.
 */
public class SolverState extends JPanel {

    protected final DataSet2 events = new DataSet2();

    protected final AbstractTableModel model = new AbstractTableModel() {
        public int getRowCount() {
            return events.size();
        }

        public int getColumnCount() {
            return events.getColumns().size();
        }

        public String getColumnName(int column) {
            return events.getColumns().getColumn(column).name;
        }

        public Object getValueAt(int row, int column) {
            return events.getChannel(row).getValues().getText(column);
        }
    };

    public SolverState() {
        super(new BorderLayout());
        add(new JScrollPane(new JTable(model)));
        MainController controller = AppContext.getInstance().getController();
        if (controller != null)
            controller.addWidget(this, "Solver", "", true);
    }

    /** Takes the events in: in place of those held, or after them. */
    public void load(DataSet2 loaded, boolean replace) {
        // With nothing held, appending and replacing come to the same, so the whole set is copied.
        if (replace || events.size() == 0) {
            loaded.copyTo(events);
        } else {
            for (int i = 0; i < loaded.size(); i++)
                events.addChannel().getValues().copyFrom(loaded.getChannel(i).getValues());
        }
        // invokeLater runs the refresh on the Swing event thread whichever thread called load; a
        // structure change is fired because a replacing copy can change the columns as well as the
        // rows.
        SwingUtilities.invokeLater(model::fireTableStructureChanged);
    }
}
