/*
 * GridBagLayout panel built by appending. Every add helper creates a widget, wires an optional
 * listener and hands it to addComponent, which places it in the next cell along the axis. count is
 * that next index, shared by all adders, so the order of calls is the order on screen. Panels and
 * grids from addPanel and addGrid take one cell each and are returned for the caller to fill.
 */
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * A panel that lays its components out one after another along one axis.
 * The style is the margin and the spacing in pixels; a title gives a titled border.
 * The flags of a component are its weight along the axis: 0 keeps its natural size.
 */
public class FormPanel2 extends JPanel {

    public static boolean singlePass;

    protected Orientation orientation;
    protected int style;
    protected int count;

    public FormPanel2(Orientation orientation, int style, String title) {
        super(new GridBagLayout());
        this.orientation = orientation;
        this.style = style;
        // The style margin sits on every side, inside the titled border when there is one.
        Border border = BorderFactory.createEmptyBorder(style, style, style, style);
        if (title != null) {
            border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), border);
        }
        setBorder(border);
    }

    public static FormPanel2 create(int style, String title) {
        return new FormPanel2(Orientation.Vertical, style, title);
    }

    public static FormPanel2 createBar(int style, String title) {
        return new FormPanel2(Orientation.Horizontal, style, title);
    }

    public void addComponent(JComponent c, int flags) {
        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.BOTH;
        // Only cells after the first get style pixels before them, so three cells with style 4 get
        // gaps 0, 4, 4 and no trailing gap.
        int gap = count == 0 ? 0 : style;
        if (orientation == Orientation.Vertical) {
            gc.gridx = 0;
            gc.gridy = count;
            // Across the axis every cell weighs 1 and fills, so components span the panel's full
            // width. Along the axis flags is the weight, so weights 1 and 3 split extra room 1:3.
            gc.weightx = 1;
            gc.weighty = flags;
            gc.insets = new Insets(gap, 0, 0, 0);
        } else {
            gc.gridx = count;
            gc.gridy = 0;
            gc.weightx = flags;
            gc.weighty = 1;
            gc.insets = new Insets(0, gap, 0, 0);
        }
        add(c, gc);
        count++;
    }

    public FormPanel2 addPanel(Orientation orientation, int style, String title, int flags) {
        FormPanel2 panel = new FormPanel2(orientation, style, title);
        addComponent(panel, flags);
        return panel;
    }

    /** A nested panel laid out across this one's axis. */
    public FormPanel2 addPanel(int style, String title, int flags) {
        Orientation across = orientation == Orientation.Vertical ? Orientation.Horizontal : Orientation.Vertical;
        return addPanel(across, style, title, flags);
    }

    public GridBuilder addGrid(int style, String title, int flags) {
        GridBuilder grid = new GridBuilder(style, title);
        addComponent(grid, flags);
        return grid;
    }

    public GridBuilder addGrid(int style, int flags) {
        return addGrid(style, null, flags);
    }

    public JButton addButton(String text, ActionListener listener, int flags) {
        JButton button = new JButton(text);
        if (listener != null) button.addActionListener(listener);
        addComponent(button, flags);
        return button;
    }

    public void addLabeled(JLabel label, int labelFlags, JComponent field, int fieldFlags) {
        // In a vertical panel the label and field go into a new horizontal row of weight 0; in a
        // horizontal panel they are just two more cells.
        FormPanel2 row = orientation == Orientation.Vertical ? addPanel(Orientation.Horizontal, style, null, 0) : this;
        row.addComponent(label, labelFlags);
        row.addComponent(field, fieldFlags);
    }

    public JTextField addTextField(String label, String text, ActionListener listener) {
        JTextField field = new JTextField(text);
        if (listener != null) field.addActionListener(listener);
        // Label weight 0 and field weight 10 give the field all the spare width of its row.
        addLabeled(new JLabel(label), 0, field, 10);
        return field;
    }

    public JTextField addTextField(String text, ActionListener listener, int flags) {
        JTextField field = new JTextField(text);
        if (listener != null) field.addActionListener(listener);
        addComponent(field, flags);
        return field;
    }

    public JCheckBox addCheckBox(String text, int flags, ActionListener listener) {
        JCheckBox box = new JCheckBox(text);
        if (listener != null) box.addActionListener(listener);
        addComponent(box, flags);
        return box;
    }

    public JLabel addLabel(String text, int alignment, int flags) {
        JLabel label = new JLabel(text, alignment);
        addComponent(label, flags);
        return label;
    }

    public JComboBox<String> addComboBox(String label, ItemListener listener) {
        JComboBox<String> box = new JComboBox<String>();
        if (listener != null) box.addItemListener(listener);
        addLabeled(new JLabel(label), 0, box, 10);
        return box;
    }

    /** A fixed gap of the given size along the axis. */
    public void addGap(int size) {
        Dimension d = orientation == Orientation.Vertical ? new Dimension(0, size) : new Dimension(size, 0);
        // Minimum, preferred and maximum are all d at weight 0, so the gap stays size pixels along
        // the axis.
        addComponent(new Box.Filler(d, d, d), 0);
    }

    /** An empty filler that takes the given weight of the spare room. */
    public void addSpacer(int weight) {
        Dimension none = new Dimension(0, 0);
        // Zero minimum and preferred sizes let the filler hold only the room its weight hands it;
        // after weight-0 components, addSpacer(1) pushes them to the start.
        addComponent(new Box.Filler(none, none, new Dimension(Short.MAX_VALUE, Short.MAX_VALUE)), weight);
    }
}
