/*
 * Builds a Swing menu with one FrameMenuItem per internal frame. A listener on each frame keeps
 * its item's check mark in step with activation and removes the item when the frame closes;
 * actionPerformed works the other way, bringing the chosen frame forward.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/** The window menu: an item per frame of the desktop, checked while its frame is selected; choosing one brings its frame up. */
public class MenuOwner extends JMenu implements ActionListener {

    public MenuOwner(String title) {
        super(title);
    }

    public void addFrame(final JInternalFrame frame) {
        final FrameMenuItem item = new FrameMenuItem(this, frame);
        item.addActionListener(this);
        add(item);
        frame.addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameActivated(InternalFrameEvent e) {
                item.setSelected(true);
            }

            @Override
            public void internalFrameDeactivated(InternalFrameEvent e) {
                item.setSelected(false);
            }

            @Override
            public void internalFrameClosed(InternalFrameEvent e) {
                remove(item);
            }
        });
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            FrameMenuItem item = (FrameMenuItem) e.getSource();
            JInternalFrame frame = FrameMenuItem.frameOf(item);
            // An iconified frame is restored before it is raised and selected.
            if (frame.isIcon())
                frame.setIcon(false);
            frame.moveToFront();
            // Selection can be vetoed and throw; the check mark then follows the frame's real
            // state, and any exception is logged.
            frame.setSelected(true);
            item.setSelected(frame.isSelected());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
