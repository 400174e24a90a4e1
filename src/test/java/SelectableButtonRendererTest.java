/*
 * Checks that the renderer returns itself with the value's text, uses the table's selection
 * colours for a selected cell, and shows a null value as empty text in the table's plain
 * foreground.
 */
import static org.junit.Assert.*;

import javax.swing.JTable;

import org.junit.Test;

public class SelectableButtonRendererTest {

    @Test
    public void cellShowsItsValueInTheTableSelectionColoursWhenSelected() {
        JTable table = new JTable(2, 2);
        SelectableButtonRenderer renderer = new SelectableButtonRenderer();

        assertSame(renderer, renderer.getTableCellRendererComponent(table, 42, true, false, 0, 1));
        assertEquals("42", renderer.getText());
        assertEquals(table.getSelectionBackground(), renderer.getBackground());
        assertEquals(table.getSelectionForeground(), renderer.getForeground());

        // The same renderer is reused for the next cell, so this call must clear the colours and
        // text set by the selected one.
        renderer.getTableCellRendererComponent(table, null, false, false, 1, 1);
        assertEquals("", renderer.getText());
        assertEquals(table.getForeground(), renderer.getForeground());
    }
}
