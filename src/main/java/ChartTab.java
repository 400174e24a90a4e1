/*
 * Shows one layer table as a plot whose x and y columns are chosen in two boxes above it. The
 * constructor queries the table, draws it as a Layer2 in the stack, fills both boxes with its
 * column names and registers the tab with both boxes and the click picker. onEvent then splits the
 * work: a picker event records the nearest row in the index history, and any box change re-applies
 * both columns and resets the stack.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import javax.swing.JPanel;

/**
 * Chart tab of a data layer: the layer's rows plotted at two chosen columns. A click picks the
 * nearest row and records it in the tab's index history.
 */
public class ChartTab extends JPanel implements Listener2 {

    protected ChoiceBox xBox = new ChoiceBox();
    protected ChoiceBox yBox = new ChoiceBox();
    protected LayerStack stack = new LayerStack();
    protected Layer2 rows = new Layer2();
    protected MouseButtonListener picker = new MouseButtonListener(MouseEvent.BUTTON1);
    protected IndexHistory history;

    public ChartTab(DataSource source, String layerName, LayerKind kind) {
        super(new BorderLayout());
        try {
            JPanel choices = new JPanel(new GridLayout(1, 2));
            choices.add(xBox);
            choices.add(yBox);
            add(choices, BorderLayout.NORTH);
            add(stack, BorderLayout.CENTER);
            DataTable table = source.query(layerName, "", 0);
            rows.setTable(table);
            stack.addLayer(rows, -9999);
            stack.getGraph().getXAxis().setMargin(5); // the end rows' markers drawn whole, not cut at the corners
            stack.getGraph().getYAxis().setMargin(5);
            stack.addTool(picker);
            // The history covers row indices 0 to rowCount-1.
            history = new IndexHistory(this, 0, table.getRowCount() - 1, 1, -1);
            xBox.setItems(table.getColumnNames());
            yBox.setItems(table.getColumnNames());
            xBox.getNotifier().addListener(this);
            yBox.getNotifier().addListener(this);
            picker.addListener(this);
            // setItems fills the boxes without notifying anyone, so this call applies the first
            // selected columns by hand.
            onEvent(xBox, null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onEvent(Object source, Object data) {
        try {
            if (source == picker) {
                // The click position stored in the picker is turned into a row index before it is
                // recorded.
                history.recordIndex(rows.indexAt(picker.x, picker.y));
                return;
            }
            // Both columns are re-read whichever box changed, so the plot never mixes old and new
            // choices.
            rows.setXColumn(xBox.getSelected());
            rows.setYColumn(yBox.getSelected());
            stack.reset();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
