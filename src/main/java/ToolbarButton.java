/*
 * Holds one toolbar entry's text, icon, component, action kind and grid cell, tied to its owning
 * toolbar.
 */
import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class ToolbarButton {
    public String text;
    public ImageIcon icon;
    public JComponent component;
    public ButtonKind action;

    public int gridRow;
    public int gridColumn;
    final Toolbar owner;

    public ToolbarButton(Toolbar parent) {
        owner = parent;
    }
}
