import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

/**
 * Opens widgets, given by class name, as frames of the main window's desktop, each listed in the window menu.
 * The changes of the trace tools it opens (sun angle, fitted surface) go to the traces the desktop's shot displays show.
 */
public class MainController implements Listener2 {

    protected final DesktopPane desktop;
    protected final MenuOwner windowMenu;

    public MainController(DesktopPane desktop, MenuOwner windowMenu) {
        this.desktop = desktop;
        this.windowMenu = windowMenu;
    }

    /** The table views of the project. */
    public void openPrimaryWidget() {
        openWidget(MainPanel.class.getName(), "Table views", "", true);
    }

    /** The project view: the project's tree, profile charts and report. */
    public void openSecondaryWidget() {
        openWidget("ProjectSplitPane", "Project view", "", true);
    }

    public void openWidget(String className, String title, String description, boolean closable) {
        try {
            // a widget whose frame can't be closed is opened once: asked again, that frame is restored and comes to the front
            for (JInternalFrame frame : desktop.getAllFrames()) {
                if (!closable && frame.getContentPane().getComponentCount() > 0 && frame.getContentPane().getComponent(0).getClass().getName().equals(className)) {
                    frame.setIcon(false);
                    frame.moveToFront();
                    frame.setSelected(true);
                    return;
                }
            }
            Component widget = (Component) Class.forName(className).getDeclaredConstructor().newInstance();
            addWidget(widget, title, description, closable);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** Opens a tool whose changes the shown traces take. */
    public void openTraceTool(Component tool, WeakListenerList changes, String title) {
        changes.addListener(this);
        addWidget(tool, title, "", true);
    }

    /** A sun angle changed or a fit applied: each shot display's gather takes it, and its views repaint. */
    public void onEvent(Object source, Object data) {
        for (JInternalFrame frame : desktop.getAllFrames()) {
            for (Component c : frame.getContentPane().getComponents()) {
                if (!(c instanceof ShotDisplayWidget))
                    continue;
                ShotDisplayWidget display = (ShotDisplayWidget) c;
                if (source instanceof AngleEditorPanel) {
                    ((AngleEditorPanel) source).applyToLayers(display.gather, true);
                } else if (source instanceof FitPanel) {
                    ((FitPanel) source).plotFitSeries(display.gather, "fit");
                    ((FitPanel) source).plotDataSeries(display.gather, "data");
                }
                display.chart.refresh();
                display.curves.chartView.refresh();
            }
        }
    }

    /** Once a background task has ended well, shows what it drew its result into on a map of its own; the waiting thread is returned. */
    public Thread showWhenDone(Drawable result, BackgroundTask job, String title) {
        Thread wait = new Thread(() -> {
            try {
                job.join();
                if (!job.failed)
                    SwingUtilities.invokeAndWait(() -> {
                        MapView map = new MapView(true);
                        map.setPreferredSize(new Dimension(600, 500));
                        map.getLayerStack().addLayer(result, 0);
                        addWidget(map, title, "", true);
                    });
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        });
        wait.start();
        return wait;
    }

    /** Shows a widget as a frame of the desktop, listed in the window menu. */
    public void addWidget(Component widget, String title, String description, boolean closable) {
        try {
            JInternalFrame frame = new JInternalFrame(title, true, closable, true, true);
            frame.setToolTipText(description);
            frame.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
            frame.getContentPane().add(widget);
            frame.pack();
            Dimension size = frame.getSize();
            frame.setSize(Math.max(size.width, 400), Math.max(size.height, 300));
            int offset = 24 * (desktop.getAllFrames().length % 10);
            frame.setLocation(offset, offset);
            desktop.add(frame);
            windowMenu.addFrame(frame);
            frame.setVisible(true);
            ((ScrollingDesktopManager) desktop.getDesktopManager()).adjustDesktopSize();
            frame.setSelected(true);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
