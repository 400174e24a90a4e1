/*
 * Lets a table cell holding a Color be edited through a borderless button painted in that colour.
 * The table calls getTableCellEditorComponent to load the cell's value into the one shared button.
 * A click runs actionPerformed, which opens the chooser seeded with the current colour and then
 * ends the edit, so the table reads the result through getCellEditorValue.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/** Edits a Color cell: a click opens a colour chooser. */
public class ColorCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

    protected JButton button = new JButton();
    protected Color color;

    public ColorCellEditor() {
        button.setBorderPainted(false);
        button.addActionListener(this);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
            int column) {
        color = (Color) value;
        button.setBackground(color);
        return button;
    }

    @Override
    public Object getCellEditorValue() {
        return color;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            Color chosen = JColorChooser.showDialog(button, null, color);
            // A cancelled dialog returns null, so the old colour is kept and the edit still ends.
            if (chosen != null) color = chosen;
            fireEditingStopped();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
