/*
 * Drives a left-button press, drag and release on the chart of a ShotDisplayWidget that shows a
 * one-trace gather. It then checks that the range tool is released, has notified its listeners
 * twice, and spans from the gather's start value to the release point in world units.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RangeSelectToolTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a 100 by 100 pixel LayerStack whose settings map x 0..1000 and y 0..500 onto it.
     * update() is called last, after every size and range is set.
     */
    static LayerStack stack() {
        LayerStack stack = new LayerStack();
        stack.setSize(100, 100);
        stack.getSettings().setSize(100, 100);
        stack.getSettings().setXRange(0, 1000);
        stack.getSettings().setYRange(0, 500);
        stack.getSettings().update();
        return stack;
    }

    /**
     * Builds a single-click BUTTON1 event at pixel x, y on the stack, with no modifiers and a zero
     * timestamp.
     */
    static MouseEvent mouse(LayerStack stack, int id, int x, int y) {
        return new MouseEvent(stack, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
    }

    /**
     * The shot display's range runs from the start point of the gather shown (its first trace's two start columns,
     * hidden names: blank here) to where the mouse is released; a gather without them leaves it off.
     */
    @Test
    public void theShotDisplayRangeRunsFromTheGathersStartPointToTheRelease() throws Exception {
        SegyFiles.project(tmp.getRoot());
        ShotDisplayWidget display = new ShotDisplayWidget(new Mapper(Status.Processing));
        assertFalse(display.range.ready);
        DataSet2 gather = new DataSet2();
        gather.getColumns().addColumn("", "", DataType.Double);
        // The one channel holds 2 in that column, and the test expects this as the range's startX.
        gather.addChannel().getValues().setDouble(0, 2);
        display.show(gather);
        LayerStack chart = display.chart;
        chart.setSize(100, 100);
        chart.refresh();
        int[] calls = new int[1];
        Listener2 listener = (source, data) -> calls[0]++;
        display.range.addListener(listener);

        chart.mousePressed(mouse(chart, MouseEvent.MOUSE_PRESSED, 10, 20));
        chart.mouseDragged(mouse(chart, MouseEvent.MOUSE_DRAGGED, 30, 40));
        chart.mouseReleased(mouse(chart, MouseEvent.MOUSE_RELEASED, 40, 60));

        assertTrue(display.range.released);
        assertEquals(2, calls[0]);
        assertEquals(2, display.range.startX, 0);
        // The end point comes from the release pixel (40, 60), not the drag pixel, converted
        // through the chart's own settings after refresh.
        assertEquals(chart.getSettings().toWorldX(40), display.range.endX, 1e-9);
        assertEquals(chart.getSettings().toWorldY(60), display.range.endY, 1e-9);
    }
}
