/*
 * Checks that a MouseButtonListener for button 3 reacts only to presses of that button, telling
 * its listener once and storing the pressed point's world values and the shift state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

public class MouseButtonListenerTest {

    @Test
    public void pressOfItsButtonPicksTheWorldPointWithModifiers() {
        LayerStack stack = RangeSelectToolTest.stack();
        MouseButtonListener pick = new MouseButtonListener(MouseEvent.BUTTON3);
        int[] calls = new int[1];
        Listener2 listener = (source, data) -> calls[0]++;
        pick.addListener(listener);
        stack.addTool(pick);

        stack.mousePressed(new MouseEvent(stack, MouseEvent.MOUSE_PRESSED, 0, 0, 20, 50, 1, false, MouseEvent.BUTTON1));
        stack.mousePressed(new MouseEvent(stack, MouseEvent.MOUSE_PRESSED, 0, InputEvent.SHIFT_DOWN_MASK, 20, 50, 1, false, MouseEvent.BUTTON3));

        assertEquals(1, calls[0]);
        // Pixel (20, 50) of the stack from RangeSelectToolTest.stack() is world time 200 and level
        // 250.
        assertEquals(200, pick.timeValue, 1e-9);
        assertEquals(250, pick.levelValue, 1e-9);
        assertTrue(pick.shiftDown);
    }
}
