/*
 * Groups the header triple, editor, title label and action button of one row for a ParentPanel;
 * only owner is set at construction.
 */
import javax.swing.JButton;
import javax.swing.JLabel;

public class ControlPanelRow
{
    public StringTriple header;
    public FormPanel2 editor;
    public JLabel titleLabel;
    public JButton actionButton;
    
    final ParentPanel owner; //for instance access
    
    protected ControlPanelRow(ParentPanel owner)
    {
        this.owner = owner;
    }
}
