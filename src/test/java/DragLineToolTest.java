/*
 * Drives a DragLineTool through the layer stack that RangeSelectToolTest builds, then checks how
 * often its listener was called and the length and angle of the drag in world units.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.event.MouseEvent;

import org.junit.Test;

public class DragLineToolTest {

    @Test
    public void draggedLineGivesWorldLengthAndAngle() {
        LayerStack stack = RangeSelectToolTest.stack();
        DragLineTool tool = new DragLineTool();
        int[] calls = new int[1];
        // The count lives in an array so the lambda can change it.
        Listener2 listener = (source, data) -> calls[0]++;
        tool.addListener(listener);
        stack.addTool(tool);

        stack.mousePressed(RangeSelectToolTest.mouse(stack, MouseEvent.MOUSE_PRESSED, 0, 100));
        stack.mouseDragged(RangeSelectToolTest.mouse(stack, MouseEvent.MOUSE_DRAGGED, 30, 80));
        stack.mouseReleased(RangeSelectToolTest.mouse(stack, MouseEvent.MOUSE_RELEASED, 30, 60));

        assertEquals(2, calls[0]);
        assertFalse(tool.dragActive);
        // The press-to-release offset is 300 world units across and 200 up, so the length is the
        // hypotenuse, about 360.6, and the angle is atan2(200, 300), about 0.588 rad.
        assertEquals(Math.sqrt(300 * 300 + 200 * 200), tool.length, 1e-9);
        assertEquals(Math.atan2(200, 300), tool.angle, 1e-9);
    }
}
