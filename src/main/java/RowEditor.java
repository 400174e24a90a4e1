/*
 * Binds six Swing editors to one ColumnSpec. load fills them from the spec, or blanks and disables
 * them when there is none; apply then copies the parsed values back into that same spec object.
 */
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * The editors of one column spec of a provider: shown (row header), data column, type, name, width and
 * least index. apply() writes them back to the spec.
 */
public class RowEditor {

    public JCheckBox rowHeader = new JCheckBox();
    public JTextField firstInput = new JTextField(3);
    public JComboBox<DataType> selector = new JComboBox<DataType>(DataType.values());
    public JTextField mainInput = new JTextField(12);
    public JTextField secondInput = new JTextField(4);
    public JTextField thirdInput = new JTextField(4);

    /**
     * The spec last passed to load. apply writes into this object, or does nothing while it is
     * null.
     */
    protected ColumnSpec column;

    public RowEditor(SettingsPanel owner) {
        // The owner receives an action event each time the row-header box is toggled.
        rowHeader.addActionListener(owner);
    }

    public void load(String rolePrefix, ColumnSpec column) {
        this.column = column;
        // With no spec the texts are cleared but the selector keeps its last item, and
        // setActive(false) below greys out all six editors.
        if (column == null) {
            rowHeader.setText(rolePrefix);
            rowHeader.setSelected(false);
            firstInput.setText("");
            mainInput.setText("");
            secondInput.setText("");
            thirdInput.setText("");
        } else {
            // The box label joins the prefix and the spec index, e.g. prefix "Column " and index 3
            // give "Column 3".
            rowHeader.setText(rolePrefix + column.index);
            rowHeader.setSelected(column.visible);
            firstInput.setText(Integer.toString(column.keyColumn));
            selector.setSelectedItem(column.valueType);
            mainInput.setText(column.label);
            secondInput.setText(Integer.toString(column.width));
            thirdInput.setText(Integer.toString(column.minIndex));
        }
        setActive(column != null);
    }

    public void setActive(boolean active) {
        rowHeader.setEnabled(active);
        firstInput.setEnabled(active);
        selector.setEnabled(active);
        mainInput.setEnabled(active);
        secondInput.setEnabled(active);
        thirdInput.setEnabled(active);
    }

    public void apply() {
        try {
            if (column == null)
                return;
            // All three numbers are trimmed and parsed before any field is assigned. Text such as
            // "12a" therefore throws, is logged, and leaves the spec as it was.
            int keyColumn = Integer.parseInt(firstInput.getText().trim());
            int width = Integer.parseInt(secondInput.getText().trim());
            int minIndex = Integer.parseInt(thirdInput.getText().trim());
            column.visible = rowHeader.isSelected();
            column.keyColumn = keyColumn;
            column.valueType = (DataType) selector.getSelectedItem();
            column.label = mainInput.getText();
            column.width = width;
            column.minIndex = minIndex;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
