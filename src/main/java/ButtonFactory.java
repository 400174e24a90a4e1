/*
 * Builds buttons for the ButtonKind actions, finds image resources beside this class, and makes 16
 * by 16 flag icons in a fixed colour, a new one on each call.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JButton;

public class ButtonFactory {

    /** The image resource of that name beside the program's classes; null for a blank or missing name. */
    public static URL getImageUrl(String name) {
        // A null name throws here; any other name goes to Class.getResource, which resolves a
        // relative name in this class's package and gives null when nothing is found.
        return name.isEmpty() ? null : ButtonFactory.class.getResource(name);
    }

    /** A button for the action kind, in the panel's font, that reports to the listener; the caller places it. */
    public static JButton createButton(FormPanel2 panel, ButtonKind kind, ActionListener listener) {
        // The constant's name is both the label and the action command, so a listener can map
        // getActionCommand back with ButtonKind.valueOf.
        JButton button = new JButton(kind.name());
        button.setActionCommand(kind.name());
        button.setFont(panel.getFont());
        button.addActionListener(listener);
        return button;
    }

    public static Icon redIcon() { return new FlagIcon(Color.RED); }
    public static Icon greenIcon() { return new FlagIcon(Color.GREEN); }
    public static Icon yellowIcon() { return new FlagIcon(Color.YELLOW); }
    public static Icon blueIcon() { return new FlagIcon(Color.BLUE); }

    /** A small flag on a pole, in one colour. */
    static class FlagIcon implements Icon {
        final Color color;

        FlagIcon(Color color) {
            this.color = color;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(Color.DARK_GRAY);
            // A dark grey pole two pixels wide, then a 10 by 7 flag beside it with a dark grey
            // outline, all within the 16 by 16 box.
            g.fillRect(x + 2, y + 1, 2, 14);
            g.setColor(color);
            g.fillRect(x + 4, y + 1, 10, 7);
            g.setColor(Color.DARK_GRAY);
            g.drawRect(x + 4, y + 1, 10, 7);
        }

        public int getIconWidth() { return 16; }
        public int getIconHeight() { return 16; }
    }
}
