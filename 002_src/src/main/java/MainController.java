import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JInternalFrame;

/** Opens widgets, given by class name, as frames of the main window's desktop, each listed in the window menu. */
public class MainController {

    protected final DesktopPane desktop;
    protected final MenuOwner windowMenu;

    public MainController(DesktopPane desktop, MenuOwner windowMenu) {
        this.desktop = desktop;
        this.windowMenu = windowMenu;
    }

    public void openWidget(String className, String title, String description, boolean closable) {
        try {
            open((Component) Class.forName(className).getDeclaredConstructor().newInstance(), title, description, closable);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** Shows a widget in a frame of the desktop. */
    public void open(Component widget, String title, String description, boolean closable) {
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
