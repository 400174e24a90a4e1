/*
 * Paints a table cell as a solid swatch of the cell's Color, with an optional matte border in the
 * table's selection or background color and a tooltip listing the red, green and blue values. The
 * two borders are created on first use and reused for later cells.
 */
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class ColorCellRenderer extends JLabel implements TableCellRenderer {
	/**
	 * Built on the first unselected bordered render and reused, so it keeps the table background
	 * from that call.
	 */
	Border plainBorder = null;
	Border selectedBorder = null;
	boolean bordered = true;

	public ColorCellRenderer(boolean bordered) {
		this.bordered = bordered;
		// A JLabel is not opaque by default, so without this the background color would not be
		// painted.
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object color, boolean selected,
		boolean hasFocus, int row, int column) {
		
		try {
			if (color == null) return this;
			if (!(color instanceof Color)) return this;
			
			Color coolered = ((Color)color);

			setBackground(coolered);

			if (bordered) {
				if (selected) {
					if (selectedBorder == null)
						selectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getSelectionBackground());
					setBorder(selectedBorder);
				}
				else {
					if (plainBorder == null)
						plainBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getBackground());
					setBorder(plainBorder);
				}
			}

			// The tooltip is strings[0], then red, then strings[1] before green and before blue;
			// for (10, 20, 30) the text is strings[0] + "10" + strings[1] + "20" + strings[1] +
			// "30".
			setToolTipText(strings[0] + coolered.getRed() + strings[1] + coolered.getGreen() + strings[1] + coolered.getBlue());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	// String table
	private static final String[] strings = (new String[] {
		"AIAAAAIWNDU3Pg",//0
		"AAEAAAAAJA"//1
	});
}
