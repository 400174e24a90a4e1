import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import org.junit.Test;

public class LineOverlayTest {

    @Test
    public void segmentsWidenTheAxesAndAreDrawnThroughTheTransform() {
        LineOverlay overlay = new LineOverlay();
        overlay.addLine(0, 0, 100, 50);
        overlay.addLine(20, -50, 20, 10);
        Transform t = new Transform();
        t.setSize(101, 101);
        Graph graph = new Graph(t, new Axis(30));
        graph.getItems().add(overlay);

        graph.layout();
        assertEquals(0, graph.getXAxis().getMin(), 0);
        assertEquals(100, graph.getXAxis().getMax(), 0);
        assertEquals(-50, graph.getYAxis().getMin(), 0);
        assertEquals(50, graph.getYAxis().getMax(), 0);

        t.setXRange(0, 100);
        t.setYRange(-50, 50);
        t.update();
        Color mid = new Color(graph.getImage().getRGB(50, 25), true);
        assertTrue(mid.getRed() > 200 && mid.getGreen() < 200);
        Color off = new Color(graph.getImage().getRGB(90, 90), true);
        assertEquals(Color.WHITE, off);
    }
}
