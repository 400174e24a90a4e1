/*
 * Groups the five Swing components of one item-editor row with the dialog that owns them.
 * setRowVisible shows or hides all five together, so a row never appears partly.
 */
import javax.swing.JButton;
import javax.swing.JTextField;

/** One editable row of the item editor: delete button, type, unit, value and data type. */
public class ItemRow
{
    /**
     * The editor dialog this row belongs to.
     */
    protected final ItemEditorDialog owner;

    public JButton deleteButton = new JButton("Delete");
    public ChoiceBox typeBox = new ChoiceBox();
    public ChoiceBox unitBox = new ChoiceBox();
    public JTextField valueField = new JTextField("");
    public ChoiceBox dataTypeBox = new ChoiceBox();

    public ItemRow(ItemEditorDialog owner)
    {
        this.owner = owner;
    }

    public void setRowVisible(boolean visible)
    {
        deleteButton.setVisible(visible);
        typeBox.setVisible(visible);
        unitBox.setVisible(visible);
        valueField.setVisible(visible);
        dataTypeBox.setVisible(visible);
    }
}
