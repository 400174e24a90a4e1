/*
 * Turns the given check box into a table cell editor and centres the box in its cell.
 */
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/** Edits a Boolean cell with a check box. */
public class CheckBoxEditor extends DefaultCellEditor {

    public CheckBoxEditor(JCheckBox box) {
        super(box);
        box.setHorizontalAlignment(SwingConstants.CENTER);
    }
}
