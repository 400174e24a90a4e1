/*
 * Opens widgets through MainController into a desktop pane and checks three things: each frame
 * gets its Window menu item, the desktop grows after a frame is dragged past its edge, and a
 * widget that can't be closed opens only once.
 */
import static org.junit.Assert.*;

import java.awt.Dimension;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.junit.Test;

public class DesktopTest {

    @Test
    public void openedWidgetGetsItsWindowMenuItemTheDesktopGrowsToFitItAndOneThatCantBeClosedOpensOnce() throws Exception {
        DesktopPane desktop = new DesktopPane();
        // The scroll pane is only a parent for the desktop, the setting in which its preferred
        // size is checked.
        new JScrollPane(desktop);
        MenuOwner windowMenu = new MenuOwner("");
        new MainController(desktop, windowMenu).openWidget(JPanel.class.getName(), "w", "", true);
        JInternalFrame frame = desktop.getAllFrames()[0];
        assertSame(frame, ((FrameMenuItem) windowMenu.getItem(0)).getFrame());
        frame.setBounds(700, 500, 300, 200);
        desktop.getDesktopManager().endDraggingFrame(frame);
        // The frame's far corner is 700 + 300 by 500 + 200, which gives 1000 x 700.
        assertEquals(new Dimension(1000, 700), desktop.getPreferredSize());

        MainController controller = new MainController(desktop, windowMenu); // a frame that can't be closed is opened once
        controller.openWidget(JLabel.class.getName(), "l", "", false);
        JInternalFrame label = ((FrameMenuItem) windowMenu.getItem(1)).getFrame();
        label.setIcon(true);
        // The second open adds no frame; it de-iconifies the existing one instead, which the next
        // two asserts show.
        controller.openWidget(JLabel.class.getName(), "l", "", false);
        assertEquals(2, desktop.getAllFrames().length);
        assertFalse(label.isIcon());
    }
}
