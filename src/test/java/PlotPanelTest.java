import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class PlotPanelTest {

    @Test
    public void paintsThePlotWithTheCursorLineWhereTheMouseIs() {
        PlotPanel panel = new PlotPanel();
        panel.setSize(100, 100);
        LineOverlay overlay = new LineOverlay();
        overlay.addLine(0, 50, 100, 50);
        overlay.addLine(0, 0, 0, 100);
        panel.getPlot().graph.getItems().add(overlay);
        panel.mouseMoved(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, 70, 10, 0, false));

        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
        panel.paintComponent(image.createGraphics());

        assertEquals(70, panel.cursorX);
        assertEquals(Color.lightGray.getRGB(), image.getRGB(70, 10));
        Color line = new Color(image.getRGB(30, 50));
        assertTrue(line.getRed() > 200 && line.getGreen() < 200);
        assertTrue(panel.getPlot().hitTest(30, 50));
        assertTrue(!panel.getPlot().hitTest(200, 50));
    }
}
