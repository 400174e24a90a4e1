import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Displays a selectable button in a table cell.
 *
 */
public class SelectableButtonRenderer extends JButton implements TableCellRenderer {

    private static final String uiColorKey;

    /**
     * Constructor.
     */
    public SelectableButtonRenderer() {
    	setOpaque(true);
    }
    
    /**
     * Rendering callback.
     * @param table The table holding the cell.
     * @param     value The value to assign to the cell at [row, column].
     * @param     isSelected true if the cell is selected.
     * @param     hasFocus true if the cell has focus.
     * @param  row The row of the cell to render.
     * @param     column The column of the cell to render.
     * @return The component representing the selectable button in a table cell.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                   boolean isSelected, boolean hasFocus, int row, int column) {
    	if (isSelected) {
    		setForeground(table.getSelectionForeground());
    		setBackground(table.getSelectionBackground());
    	} else {
    		setForeground(table.getForeground());
    		setBackground(UIManager.getColor(uiColorKey));
    	}
    	setText((value == null) ? "" : value.toString());
    	return this;
    }
    
    // String decoding method
	private static final String localize( String lit ) {
	char[] in, out;
	int i;
		
			in = lit.toCharArray();
			out = new char[in.length];
		for (i = 0; i < in.length; i++) {
			switch( i % 5 ) {
			case 0:
				out[i] = (char) (in[i] ^ 126);
				break;
			case 1:
				out[i] = (char) (in[i] ^ 120);
				break;
			case 2:
				out[i] = (char) (in[i] ^ 49);
				break;
			case 3:
				out[i] = (char) (in[i] ^ 19);
				break;	
			default:
				out[i] = (char) (in[i] ^ 114);
			}
		}
		
		String r = new String(out);
		return( r.intern() );
	}
	
	static {
		uiColorKey = localize("");
	}
	
}
