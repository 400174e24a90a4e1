/*
 * A GridBagLayout panel whose helpers all come down to addSpanningCell. That method fills each
 * cell both ways and puts a style-pixel gap above every row after row 0 and left of every column
 * after column 0. Because of this, the outer margin comes only from the empty border. addRow
 * spreads cells over columns, addCell places one cell, and addLabel creates, places and returns a
 * label.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * A panel that places components in the cells of a grid by row and column.
 * The style is the margin and the spacing in pixels; a title gives a titled border.
 */
public class GridBuilder extends JPanel {

    public static boolean overrideFlag;

    protected int style;

    public GridBuilder(int style, String title) {
        super(new GridBagLayout());
        this.style = style;
        Border border = BorderFactory.createEmptyBorder(style, style, style, style);
        if (title != null) {
            border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), border);
        }
        setBorder(border);
    }

    /** Places the cells in columns 0, 1, ...; the first column keeps its natural width. */
    public void addRow(int row, JComponent... cells) {
        for (int col = 0; col < cells.length; col++) {
            // Column weight 1 for every cell after the first shares spare width equally; with
            // three cells, columns 1 and 2 each get half of it.
            addCell(cells[col], row, col, 0, col == 0 ? 0 : 1);
        }
    }

    /**
     * The three flags are used as the column weights of the three cells, each with row weight 0.
     */
    public void addRow(int row, JComponent a, JComponent b, JComponent c, int flagsA, int flagsB, int flagsC) {
        addCell(a, row, 0, 0, flagsA);
        addCell(b, row, 1, 0, flagsB);
        addCell(c, row, 2, 0, flagsC);
    }

    public void addCell(JComponent c, int row, int col) {
        addCell(c, row, col, 0, 0);
    }

    public void addCell(JComponent c, int row, int col, double rowWeight, double colWeight) {
        addSpanningCell(c, row, col, rowWeight, colWeight, 1, 1);
    }

    public void addSpanningCell(JComponent c, int row, int col, double rowWeight, double colWeight,
            int rowSpan, int colSpan) {
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = col;
        gc.gridy = row;
        gc.gridwidth = colSpan;
        gc.gridheight = rowSpan;
        gc.weightx = colWeight;
        gc.weighty = rowWeight;
        gc.fill = GridBagConstraints.BOTH;
        // Gaps go only between cells: with style 3, a cell at row 2, column 0 gets top 3 and left
        // 0, and the cell at row 0, column 0 gets none.
        gc.insets = new Insets(row == 0 ? 0 : style, col == 0 ? 0 : style, 0, 0);
        add(c, gc);
    }

    public JLabel addLabel(String text, int row, int col) {
        JLabel label = new JLabel(text);
        addCell(label, row, col);
        return label;
    }

    public JLabel addLabel(String text, int row, int col, int verticalAlignment, int horizontalAlignment) {
        JLabel label = new JLabel(text);
        label.setVerticalAlignment(verticalAlignment);
        label.setHorizontalAlignment(horizontalAlignment);
        addCell(label, row, col);
        return label;
    }
}
