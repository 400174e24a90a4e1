/*
 * Builds a ShotDisplayWidget on an imported project in a temporary folder and drags on its 400 by
 * 300 chart from (10,10) to (200,150). The display's cursor must land on the world coordinates of
 * the drag's end. The pixel at (200,5) must differ after a repaint, showing that the crosshair is
 * drawn through x 200.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.event.MouseEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CrosshairLayerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The shot display of an imported project: a drag on its chart (MouseDragHandler) carries the crosshair. */
    @Test
    public void aDragOnTheShotDisplayCarriesItsCrosshair() throws Exception {
        SegyFiles.project(tmp.getRoot());
        ShotDisplayWidget display = new ShotDisplayWidget(new Mapper(Status.Processing));
        LayerStack chart = display.chart;
        chart.setSize(400, 300);
        chart.refresh();
        // Sampled before the drag, for comparison after the repaint.
        int before = chart.getGraph().getImage().getRGB(200, 5);

        chart.mousePressed(RangeSelectToolTest.mouse(chart, MouseEvent.MOUSE_PRESSED, 10, 10));
        chart.mouseDragged(RangeSelectToolTest.mouse(chart, MouseEvent.MOUSE_DRAGGED, 200, 150));

        assertEquals(chart.getSettings().toWorldX(200), display.cursor.scaleX, 1e-9);
        assertEquals(chart.getSettings().toWorldY(150), display.cursor.scaleY, 1e-9);
        chart.getGraph().repaint();
        assertNotEquals(before, chart.getGraph().getImage().getRGB(200, 5));
    }
}
