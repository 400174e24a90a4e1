/*
 * A JDesktopPane managed by a ScrollingDesktopManager; setDesktopSize changes its preferred size
 * and revalidates, so an enclosing scroll pane lays it out again.
 */
import java.awt.Dimension;

import javax.swing.JDesktopPane;

/** The main window's desktop of widget frames; inside a scroll pane it grows to fit its frames. */
public class DesktopPane extends JDesktopPane {

    public static int flags;
    public static int flowFlag;

    public DesktopPane() {
        setDesktopManager(new ScrollingDesktopManager(this));
    }

    public void setDesktopSize(int width, int height) {
        setPreferredSize(new Dimension(width, height));
        revalidate();
    }
}
