import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.event.MouseEvent;

import org.junit.Test;

public class RangeSelectToolTest {

    static LayerStack stack() {
        LayerStack stack = new LayerStack();
        stack.setSize(100, 100);
        stack.getSettings().setSize(100, 100);
        stack.getSettings().setXRange(0, 1000);
        stack.getSettings().setYRange(0, 500);
        stack.getSettings().update();
        return stack;
    }

    static MouseEvent mouse(LayerStack stack, int id, int x, int y) {
        return new MouseEvent(stack, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
    }

    @Test
    public void pressAndReleaseSelectTheDataRangeAndNotify() {
        LayerStack stack = stack();
        RangeSelectTool tool = new RangeSelectTool();
        int[] calls = new int[1];
        Listener2 listener = (source, data) -> calls[0]++;
        tool.addListener(listener);
        stack.addTool(tool);

        stack.mousePressed(mouse(stack, MouseEvent.MOUSE_PRESSED, 10, 20));
        stack.mouseReleased(mouse(stack, MouseEvent.MOUSE_RELEASED, 40, 60));

        assertEquals(1, calls[0]);
        assertFalse(tool.active);
        assertEquals(400, tool.endX, 1e-9);
        assertEquals(200, tool.endY, 1e-9);
    }
}
