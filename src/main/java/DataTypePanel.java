/*
 * Creates the editing widgets for one data type entry: an editable value choice box, a name field
 * and a type combo box, keeping the owning dialog.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class DataTypePanel
{
	final DataTypeDialog owner;
	
    public ChoiceBox valueEditor;
    public JTextField nameField;
    public JComboBox<String> typeCombo;
    
    public DataTypePanel(DataTypeDialog parent)
    {
    	final boolean invar=DataTypeDialog.checkEnabled;
        
        owner=parent;
        
        valueEditor=new ChoiceBox();
        nameField=new JTextField();
        typeCombo=new JComboBox<>();

        typeCombo.addItem(DataType.Int.Description);
        typeCombo.addItem(DataType.Short.Description);
        typeCombo.addItem(DataType.Float.Description);

        // Index 0 selects the Int description, the first item added.
        typeCombo.setSelectedIndex(0);
                
        valueEditor.setEditable(true);
        if(invar)
        {
            AppContext.counter++;
        }
        
    }//end DataTypePanel
}
