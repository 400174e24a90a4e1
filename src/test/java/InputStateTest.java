/*
 * Sends a mouse move and an Escape key press through the layer stack to InputState, then checks
 * the pointer in world units and the escape flag.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

public class InputStateTest {

    @Test
    public void tracksThePointerInWorldUnitsAndTheEscapeKey() {
        LayerStack stack = RangeSelectToolTest.stack();
        InputState state = new InputState();
        stack.addTool(state);

        // A pointer at pixel (50, 0) maps to world (500, 500) on this stack.
        stack.mouseMoved(new MouseEvent(stack, MouseEvent.MOUSE_MOVED, 0, 0, 50, 0, 0, false));
        stack.keyPressed(new KeyEvent(stack, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, (char) 27));

        assertEquals(500, state.worldX, 1e-9);
        assertEquals(500, state.worldY, 1e-9);
        assertTrue(state.escapePressed);
    }
}
