/*
 * Checks that HoverBorderListener shows a button's border only while the mouse is over it, and
 * that TabPaneToolbar, used as a tab's header, shows the tab's title and closes the tab with its
 * button.
 */
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.Test;

public class HoverBorderListenerTest {

    @Test
    public void buttonBorderShowsOnlyWhileTheMouseIsOver() {
        JButton b = new JButton();
        b.setBorderPainted(false);
        HoverBorderListener l = new HoverBorderListener();
        // The listener acts on the event's source, so the button itself is passed as the source.
        l.mouseEntered(new MouseEvent(b, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
        assertTrue(b.isBorderPainted());
        l.mouseExited(new MouseEvent(b, MouseEvent.MOUSE_EXITED, 0, 0, 1, 1, 0, false));
        assertFalse(b.isBorderPainted());
    }

    @Test
    public void tabHeaderShowsItsTabsTitleAndItsButtonClosesTheTab() {
        JTabbedPane pane = new JTabbedPane();
        pane.addTab("one", new JPanel());
        pane.addTab("two", new JPanel());
        TabPaneToolbar header = new TabPaneToolbar(pane);
        // The header is installed on tab 1, so it takes that tab's title, "two".
        pane.setTabComponentAt(1, header);

        assertEquals(2, header.getComponentCount());
        assertEquals("two", ((JLabel) header.getComponent(0)).getText());
        ((JButton) header.getComponent(1)).doClick(0);
        assertEquals(1, pane.getTabCount());
        assertEquals("one", pane.getTitleAt(0));
    }
}
