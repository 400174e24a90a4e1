import static org.junit.Assert.*;

import java.awt.event.MouseEvent;

import javax.swing.JButton;

import org.junit.Test;

public class HoverBorderListenerTest {

    @Test
    public void buttonBorderShowsOnlyWhileTheMouseIsOver() {
        JButton b = new JButton();
        b.setBorderPainted(false);
        HoverBorderListener l = new HoverBorderListener();
        l.mouseEntered(new MouseEvent(b, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
        assertTrue(b.isBorderPainted());
        l.mouseExited(new MouseEvent(b, MouseEvent.MOUSE_EXITED, 0, 0, 1, 1, 0, false));
        assertFalse(b.isBorderPainted());
    }
}
