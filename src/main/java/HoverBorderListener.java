/*
 * Paints a button's border only while the mouse is over it: entering turns border painting on and
 * leaving turns it off. Components that are not AbstractButton are left unchanged.
 */
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

final class HoverBorderListener extends MouseAdapter {

	@Override
	public void mouseEntered(MouseEvent e) {
		try {
			Component c = e.getComponent();
			if (c instanceof AbstractButton) {
				((AbstractButton) c).setBorderPainted(true);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		try {
			Component c = e.getComponent();
			if (c instanceof AbstractButton) {
				((AbstractButton) c).setBorderPainted(false);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
