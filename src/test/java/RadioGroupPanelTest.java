/*
 * Checks a RadioGroupPanel built from option labels: clicking its third button selects index 2,
 * and its notifier reports the panel itself, not the button, as the source. A horizontal panel
 * places its options in one row.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.JRadioButton;

import org.junit.Test;

public class RadioGroupPanelTest {

    @Test
    public void aClickedOptionIsSelectedAndReportedToTheListeners() {
        RadioGroupPanel group = new RadioGroupPanel(Orientation.Horizontal, null, "a", "b", "c");
        Object[] heard = new Object[1];
        // The one-element array lets the lambda record the source, because a captured local must
        // be effectively final.
        Listener2 listener = (source, data) -> heard[0] = source;
        group.getNotifier().addListener(listener);

        ((JRadioButton) group.getComponent(2)).doClick();

        assertEquals(2, group.getSelectedIndex());
        assertSame(group, heard[0]);
    }

    @Test
    public void aHorizontalGroupPutsItsOptionsSideBySide() {
        RadioGroupPanel group = new RadioGroupPanel(Orientation.Horizontal, null, "a", "b");
        // Sizing the panel to its preferred size and calling doLayout gives the buttons real
        // bounds; without this every bound stays zero.
        group.setSize(group.getPreferredSize());
        group.doLayout();
        Component first = group.getComponent(0), second = group.getComponent(1);

        assertTrue(second.getX() >= first.getX() + first.getWidth());
        assertEquals(first.getY(), second.getY());
    }
}
