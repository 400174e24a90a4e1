/*
 * Shows one line per entry of settings.tables, with the table's name and its row count, in a
 * read-only text area. The lines are rebuilt every time the panel becomes visible, so counts that
 * changed while it was hidden show on the next display.
 */
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Lists the result tables of the views with their row counts, read again each time the panel is shown. */
public class InfoPanel extends FormPanel2 {

    protected Category settings;
    protected JTextArea text = new JTextArea();

    public InfoPanel(Category settings) {
        super(Orientation.Vertical, 3, null);
        this.settings = settings;
        text.setEditable(false);
        addComponent(new JScrollPane(text), 10);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible)
            refresh();
    }

    /**
     * Replaces the whole text each time; an empty tables map leaves the area blank.
     */
    protected void refresh() {
        StringBuilder lines = new StringBuilder();
        for (Map.Entry<String, MemoryTable> table : settings.tables.entrySet())
            lines.append(table.getKey()).append(": ").append(table.getValue().getRowCount()).append('\n');
        text.setText(lines.toString());
    }
}
