/*
 * Renders list cells with the default look but shows text only for Instrument values, and only
 * while AppConfig.renderMode is 0.
 */
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class ItemCellRenderer extends DefaultListCellRenderer
{
    @Override
    public Component getListCellRendererComponent(JList list,Object value,
            int index,boolean isSelected,boolean cellHasFocus)
    {
        JLabel label = (JLabel)super.getListCellRendererComponent(
                list,value,index,isSelected,cellHasFocus);
        
        if (value instanceof Instrument)
        {
            Instrument widget = (Instrument)value;
            label.setText(widget.toString());
            // Any other renderMode falls through and blanks even an Instrument's text, and a
            // non-Instrument value such as a String is always blanked.
            if (AppConfig.renderMode==0) return label;
        }
        label.setText("");
        return label;
    }
}
