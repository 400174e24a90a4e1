/*
 * Two side-by-side combo boxes of equal weight with a 3-pixel margin and gap; the getters return
 * the selected text as is.
 */
import javax.swing.JComboBox;

/** The data type (2-D or 3-D survey) and the sample format (from the file header, or one of the sample types) of an import. */
public class FormatChoice extends FormPanel2
{
    protected JComboBox<String> typeBox = new JComboBox<String>(new String[] { "2D", "3D" });
    /**
     * The empty first item is selected initially, so getFormatName returns it until another entry
     * is chosen.
     */
    protected JComboBox<String> formatBox = new JComboBox<String>(new String[] { "", DataType.FloatIBM.Description, DataType.Float.Description, DataType.Int.Description, DataType.Short.Description });

    public FormatChoice()
    {
        super(Orientation.Horizontal, 3, null);
        addComponent(typeBox, 1);
        addComponent(formatBox, 1);
    }

    public String getTypeName()
    {
        return (String)typeBox.getSelectedItem();
    }

    public String getFormatName()
    {
        return (String)formatBox.getSelectedItem();
    }
}
