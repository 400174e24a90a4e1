/*
 * Opens a chart frame on the project's first shot and drags right-button rectangles across its 400
 * by 180 top panel. It checks the plot area's world bounds after a real zoom and again after a
 * drag that is too narrow.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RectangleSelectionToolTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Sends a BUTTON3 press at the start, one drag to the end, and a release at that same end
     * point.
     */
    static void drag(LayerStack stack, int x0, int y0, int x1, int y1) {
        stack.mousePressed(new MouseEvent(stack, MouseEvent.MOUSE_PRESSED, 0, 0, x0, y0, 1, false, MouseEvent.BUTTON3));
        stack.mouseDragged(new MouseEvent(stack, MouseEvent.MOUSE_DRAGGED, 0, 0, x1, y1, 1, false, MouseEvent.BUTTON3));
        stack.mouseReleased(new MouseEvent(stack, MouseEvent.MOUSE_RELEASED, 0, 0, x1, y1, 1, false, MouseEvent.BUTTON3));
    }

    /** The Window menu's chart frame of the project's first shot: a right-button rectangle zooms in, a smaller one than 5 pixels doesn't. */
    @Test
    public void aRightButtonRectangleOnTheChartFrameZoomsIntoIt() throws Exception {
        SegyFiles.project(tmp.getRoot());
        ChartOverlay overlay = new ChartOverlay();
        overlay.frame(new MapView(true));
        overlay.attachChart(ClipboardHost.firstShot());
        LayerStack stack = overlay.topPanel;
        stack.setSize(400, 180);
        stack.refresh();
        assertEquals(3.5, overlay.plotArea.getXEnd(), 1e-9);

        // The asserted bounds trace to 100 pixels per x unit and 10 per y unit: x 100 and 300
        // become 0.5 and 2.5, and y 30 and 150 become 3 and 15.
        drag(stack, 100, 30, 300, 150);
        assertTrue(overlay.tooltipModel.selectionValid);
        assertEquals(0.5, overlay.plotArea.getXStart(), 1e-9);
        assertEquals(2.5, overlay.plotArea.getXEnd(), 1e-9);
        assertEquals(3, overlay.plotArea.getYStart(), 1e-9);
        assertEquals(15, overlay.plotArea.getYEnd(), 1e-9);

        // This drag is only 3 pixels wide, so the selection is invalid and the x start keeps the
        // 0.5 from the first zoom.
        drag(stack, 100, 30, 103, 150);
        assertFalse(overlay.tooltipModel.selectionValid);
        assertEquals(0.5, overlay.plotArea.getXStart(), 1e-9);
    }
}
