/*
 * Paints the plot panel of the project built by SegyFiles.project into an image and drives it with
 * wheel, mouse and key events, checking its transform's world range after each. The second test
 * overwrites every trace with zeros before painting.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlotPanelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The Window menu's plot panel of the project's first shot (4 traces, 18 ms): wheel zoom, drag, cursor keys, Home. */
    @Test
    public void theWheelZoomsAtThePointerADragMovesThePlotAndHomeShowsItAll() throws Exception {
        SegyFiles.project(tmp.getRoot());
        PlotPanel panel = ClipboardHost.plotPanel();
        panel.setSize(400, 180);
        BufferedImage image = new BufferedImage(400, 180, BufferedImage.TYPE_INT_ARGB);
        panel.paintComponent(image.createGraphics());
        // Four traces give x -0.5 to 3.5 across 400 pixels; 18 ms across 180 rows is 0.1 ms per
        // row.
        Transform t = panel.getPlot().transform;
        assertEquals(-0.5, t.getXStart(), 1e-9);
        assertEquals(3.5, t.getXEnd(), 1e-9);

        panel.mouseWheelMoved(new MouseWheelEvent(panel, MouseEvent.MOUSE_WHEEL, 0, 0, 100, 90, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
        // The pointer at (100, 90) is world (0.5, 9 ms); a wheel rotation of -1 scales every
        // distance from it by 0.8, so the x span becomes 3.2 and the y span 14.4.
        assertEquals(0.5 - 1 * 0.8, t.getXStart(), 1e-9);
        assertEquals(0.5 + 3 * 0.8, t.getXEnd(), 1e-9);
        assertEquals(9 - 9 * 0.8, t.getYStart(), 1e-9);

        panel.mousePressed(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 90, 1, false, MouseEvent.BUTTON1));
        panel.mouseDragged(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, 0, 0, 180, 45, 1, false, MouseEvent.BUTTON1));
        // Dragging 80 px right and 45 px up shifts x by -80 × 3.2 / 400 and y by +45 × 14.4 / 180,
        // so the plot follows the pointer.
        assertEquals(0.5 - 1 * 0.8 - 80 * 3.2 / 400, t.getXStart(), 1e-9);
        assertEquals(9 - 9 * 0.8 + 45 * 14.4 / 180, t.getYStart(), 1e-9);

        panel.keyPressed(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
        panel.keyPressed(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED));
        panel.paintComponent(image.createGraphics());
        // After the left key the cursor is column 179, drawn light gray; Home brings back the full
        // x range and the 18 ms end.
        assertEquals(179, panel.cursorX);
        assertEquals(Color.lightGray.getRGB(), image.getRGB(179, 10));
        assertEquals(-0.5, t.getXStart(), 1e-9);
        assertEquals(18, t.getYEnd(), 1e-9);
    }

    // Dead traces: a shot of zeros is drawn in the colour scale's middle, white, not in its negative end.
    @Test
    public void aShotOfZerosIsDrawnInTheScalesMiddleColour() throws Exception {
        SegyFiles.project(tmp.getRoot());
        PlotPanel panel = ClipboardHost.plotPanel();
        DataSet2 shot = ((PlotItem) panel.getPlot().getGraph().getItems().get(0)).options.dataSet;
        // Ten zeros are written into every trace of the first plot item's data set.
        for (int i = 0; i < shot.size(); i++)
            shot.getChannel(i).getSamples().write(new float[10], 10);
        panel.setSize(400, 180);
        BufferedImage image = new BufferedImage(400, 180, BufferedImage.TYPE_INT_ARGB);
        panel.paintComponent(image.createGraphics());
        assertEquals(Color.white.getRGB(), image.getRGB(200, 90));
    }
}
