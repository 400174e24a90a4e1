/*
 * Tests the LwrsWidget overview map: a line dragged with the mouse joins its overlay and is drawn,
 * and the grid set on the shared ClipboardHost.grid is marked along its line. overview() sizes the
 * layer stack to 200 x 200 pixels showing 0 to 2000 on both axes, so one pixel spans 10 units.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The LWRS overview map: the lines dragged on it (LineDragTool, LineOverlay) and the main window's grid (CrossMarkerLayer). */
public class LineOverlayTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static LayerStack overview(OverviewPanel panel) {
        LayerStack map = panel.view.getLayerStack();
        map.setSize(200, 200);
        map.refresh();
        map.showRange(true, 0, 2000);
        map.showRange(false, 0, 2000);
        return map;
    }

    @Test
    public void aLineDraggedOnTheOverviewJoinsItsOverlay() throws Exception {
        SegyFiles.project(tmp.getRoot());
        OverviewPanel panel = new LwrsWidget().overviewPanel;
        LayerStack map = overview(panel);

        int[] told = { 0 };
        Listener2 counter = (sender, data) -> told[0]++;
        panel.lineTool.addListener(counter);
        // The press at pixel (20, 180) maps to (200, 200) and the release at (180, 20) to (1800,
        // 1800), since y grows up from the bottom edge. The drag point only moves the line while
        // the mouse is down.
        map.mousePressed(RangeSelectToolTest.mouse(map, MouseEvent.MOUSE_PRESSED, 20, 180));
        map.mouseDragged(RangeSelectToolTest.mouse(map, MouseEvent.MOUSE_DRAGGED, 100, 100));
        assertEquals(0, panel.lines.lines.size());
        assertEquals(0, told[0]); // told once, on release
        map.mouseReleased(RangeSelectToolTest.mouse(map, MouseEvent.MOUSE_RELEASED, 180, 20));
        assertEquals(1, told[0]);

        // The line joins panel.lines only on release, with x1 at 200 and y2 at 1800.
        assertEquals(1, panel.lines.lines.size());
        LineSegment line = panel.lines.lines.get(0);
        assertEquals(200, line.x1, 1e-9);
        assertEquals(1800, line.y2, 1e-9);
        // Pixel (100, 100), halfway along the line, has full red but not full green, so the line
        // is drawn over the white background.
        Color mid = new Color(map.getGraph().getImage().getRGB(100, 100), true);
        assertEquals(255, mid.getRed());
        assertNotEquals(255, mid.getGreen());
    }

    @Test
    public void theMainWindowsGridIsMarkedAlongItsLineOnTheOverview() throws Exception {
        // With origin (0, 1000) and spacing 500, the grid's line at y = 1000 falls on pixel row
        // 100.
        ClipboardHost.grid.setOrigin(0, 1000);
        ClipboardHost.grid.setSpacing(500);
        try {
            LayerStack map = overview(new LwrsWidget().overviewPanel);
            BufferedImage image = map.getGraph().getImage();
            // Markers come every 500 units, or 50 pixels, at x = 50, 100 and 150 on that row,
            // while pixel 75 between them stays white.
            for (int x = 50; x < 200; x += 50)
                assertTrue(new Color(image.getRGB(x, 100)).getRed() < 50);
            assertEquals(Color.WHITE.getRGB(), image.getRGB(75, 100));

            // a view less than a unit wide, 10.2 to 10.8: its one marker, at 10.5, in the middle
            ClipboardHost.grid.setOrigin(0.5, 1000);
            ClipboardHost.grid.setSpacing(10);
            map = new LwrsWidget().overviewPanel.view.getLayerStack();
            map.setSize(200, 200);
            map.refresh();
            map.showRange(true, 10.2, 10.8);
            // The y range 999.7 to 1000.3 again puts the grid's line at y = 1000 on pixel row 100.
            map.showRange(false, 999.7, 1000.3);
            assertTrue(new Color(map.getGraph().getImage().getRGB(100, 100)).getRed() < 50);
        } finally {
            // The grid is shared static state, so it is set back to origin (0, 0) and spacing 100
            // even when an assertion fails.
            ClipboardHost.grid.setOrigin(0, 0);
            ClipboardHost.grid.setSpacing(100);
        }
    }
}
