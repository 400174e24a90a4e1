/*
 * A scrolling tab whose JTable is filled once, in the constructor, from a query of the layer's
 * rows. A failed query is logged and leaves the table with its default empty model.
 */
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** The table tab of a data layer: the rows of the layer's table. */
public class Owner extends JScrollPane {

    protected JTable table = new JTable();

    public Owner(DataSource db, String layerName, LayerKind kind) {
        setViewportView(table);
        try {
            table.setModel(new DataTableModel(db.query(layerName, "", DataFlags.DEFAULT)));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
