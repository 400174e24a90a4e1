/*
 * Checks that applyFont with an increment of 3 reaches a label nested in a panel and raises its
 * font size by exactly 3.
 */
import static org.junit.Assert.*;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class ComponentFontsTest {

    @Test
    public void fontGrowsByTheScaleThroughTheComponentTree() {
        JPanel panel = new JPanel();
        JLabel label = new JLabel();
        panel.add(label);
        int size = panel.getFont().getSize();
        ComponentFonts.applyFont(panel, 3, null, true, true);
        assertEquals(size + 3, label.getFont().getSize());
    }
}
