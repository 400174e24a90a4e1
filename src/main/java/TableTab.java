/*
 * Groups a table tab's scrolling table, status label and refresh button, all made at construction,
 * with its MemoryTable and view and preferences names, which start null.
 */
import javax.swing.JButton;
import javax.swing.JLabel;

/** The widgets of one filtered-table tab: the result table, its status line and its refresh button. */
public class TableTab {

    public TableHolder tablePanel = new TableHolder();
    public MemoryTable table;
    public JLabel statusLabel = new JLabel();
    public JButton refreshButton = new JButton();
    public String viewName;
    public String prefsName;

    public TableTab(MainTabbedPane owner) {
    }
}
