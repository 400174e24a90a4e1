import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

class ScrollingDesktopManager extends DefaultDesktopManager {

    private DesktopPane desktop;

    public ScrollingDesktopManager(DesktopPane desktop) {
        int flag = DesktopPane.flowFlag;
        this.desktop = desktop;
        if (AppFlags.flowFlag != 0) {
            flag++;
            DesktopPane.flowFlag = flag;
        }
    }

    /**
     * This method is called when the resizing of the JInternalFrame ends.
     * After the method from the superclass is called, it adjusts the desktop
     * pane to fit the new size of the JInternalFrame.
     *
     * @param f The JInternalFrame being resized.
     * @see #adjustDesktopSize()
     * @see javax.swing.DefaultDesktopManager#endResizingFrame(javax.swing.JComponent)
     */
    @Override
    public void endResizingFrame(JComponent f) {
        try {
            super.endResizingFrame(f);
            adjustDesktopSize();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * This method is called when the dragging of the JInternalFrame ends.
     * After the method from the superclass is called, it adjusts the desktop
     * pane to fit the new size of the JInternalFrame.
     *
     * @param f The JInternalFrame being dragged.
     * @see #adjustDesktopSize()
     * @see javax.swing.DefaultDesktopManager#endDraggingFrame(javax.swing.JComponent)
     */
    @Override
    public void endDraggingFrame(JComponent f) {
        try {
            super.endDraggingFrame(f);
            adjustDesktopSize();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Passes a zero size to the desktop and revalidates the enclosing JScrollPane.
     *
     */
    public void refreshScrollPane() {
        try {
            JScrollPane scrollPane = getScrollPane();
            int dX = 0, dY = 0;
            Insets insets = getPaneInsets();
            if (scrollPane != null) {
                Dimension visibleSize = scrollPane.getVisibleRect().getSize();
                try
                {
                    if (scrollPane.getBorder() != null) {
                        visibleSize.setSize(visibleSize.getWidth() - insets.left - insets.right,
                                visibleSize.getHeight() - insets.top - insets.bottom);
                    }
                } catch (Exception e) {
                    throw e;
                }

                // allow for scroll bars
                visibleSize.setSize(visibleSize.getWidth() - 20, visibleSize.getHeight() - 20);
                desktop.setDesktopSize(dX, dY);
                scrollPane.invalidate();
                scrollPane.validate();
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Gets the Insets if the JScrollPane connected to this desktop manager.
     * If no JScrollPane is found, a new Insets with 0 for all fields is returned.
     *
     * @return The Insets of the JScrollPane that is
     * associated with this desktop manager.
     */
    private Insets getPaneInsets() {
        try {
            JScrollPane p = getScrollPane();
            if (p == null)
                return new Insets(0, 0, 0, 0);
            return getScrollPane().getBorder().getBorderInsets(p);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return new Insets(0, 0, 0, 0);
        }
    }

    /**
     * Gets the JScrollPane in which this desktop manager is being used.
     * Checks to see if the DesktopPane is contained in a JViewport and checks
     * to see if that JViewport is contained in a JScrollPane. If so,
     * that JScrollPane is returned, or else null is returned.
     *
     * @return The JScrollPane containing the DesktopPane
     * which this desktop manager is handling, or
     * null if there is no JScrollPane.
     */
    private JScrollPane getScrollPane() {
        try {
            if (desktop.getParent() instanceof JViewport) {
                JViewport viewPort = (JViewport) desktop.getParent();
                if (viewPort.getParent() instanceof JScrollPane) {
                    JScrollPane scrollPane = (JScrollPane) viewPort.getParent();
                    return scrollPane;
                }
            }
            return null;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Resizes the desktop to fit its JInternalFrames.<BR>
     * The desktop extends to the farthest East and the farthest South
     * JInternalFrame edge. Where such an edge lies within the visible area of
     * the JScrollPane, the visible size less 20 pixels for scroll bars is
     * used instead.
     */
    protected void adjustDesktopSize() {
        int jx = DesktopPane.flowFlag;
        try {
            int maxX = 0, maxY = 0;
            JScrollPane scrollPane = getScrollPane();
            Insets insets = getPaneInsets();
            if (scrollPane != null) {
                JInternalFrame[] allFrames = desktop.getAllFrames();
                for (int i = 0; i < allFrames.length; i++) {
                    if (allFrames[i].getX() + allFrames[i].getWidth() > maxX) {
                        maxX = allFrames[i].getX() + allFrames[i].getWidth();
                    }
                    if (allFrames[i].getY() + allFrames[i].getHeight() > maxY) {
                        maxY = allFrames[i].getY() + allFrames[i].getHeight();
                    }
                    if (jx != 0)
                        break;
                }

                Dimension visibleSize = scrollPane.getVisibleRect().getSize();
                try {
                    if (scrollPane.getBorder() != null) {
                        visibleSize.setSize(visibleSize.getWidth() - insets.left - insets.right,
                                visibleSize.getHeight() - insets.top - insets.bottom);
                    }
                } catch (Exception e) {
                    throw e;
                }

                // allow for scroll bars
                if (maxX <= visibleSize.getWidth())
                    maxX = (int) visibleSize.getWidth() - 20;
                if (maxY <= visibleSize.getHeight())
                    maxY = (int) visibleSize.getHeight() - 20;
                desktop.setDesktopSize(maxX, maxY);
                scrollPane.invalidate();
                scrollPane.validate();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
