/*
 * Renders every Boolean table cell with one reused, centred check box, which takes the table's
 * selection colours for selected rows.
 */
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/** Draws a Boolean cell as a check box. */
public class BooleanRenderer extends JCheckBox implements TableCellRenderer {

    public BooleanRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // Only Boolean.TRUE ticks the box; null or any other value leaves it clear.
        setSelected(Boolean.TRUE.equals(value));
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        // The same component serves every cell, so each call sets its tick and both colours
        // afresh.
        return this;
    }
}
