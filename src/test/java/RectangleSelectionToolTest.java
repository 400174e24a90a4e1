import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import org.junit.Test;

public class RectangleSelectionToolTest {

    @Test
    public void rightButtonDragSpansAWorldRectangle() {
        LayerStack stack = RangeSelectToolTest.stack();
        RectangleSelectionTool tool = new RectangleSelectionTool();
        stack.addTool(tool);

        stack.mousePressed(new MouseEvent(stack, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 90, 1, false, MouseEvent.BUTTON3));
        stack.mouseDragged(new MouseEvent(stack, MouseEvent.MOUSE_DRAGGED, 0, 0, 50, 50, 1, false, MouseEvent.BUTTON3));
        assertTrue(tool.dragging);
        stack.mouseReleased(new MouseEvent(stack, MouseEvent.MOUSE_RELEASED, 0, 0, 60, 40, 1, false, MouseEvent.BUTTON3));

        assertFalse(tool.dragging);
        assertEquals(100, tool.startWorldX, 1e-9);
        assertEquals(50, tool.startWorldY, 1e-9);
        assertEquals(600, tool.endWorldX, 1e-9);
        assertEquals(300, tool.endWorldY, 1e-9);
    }
}
