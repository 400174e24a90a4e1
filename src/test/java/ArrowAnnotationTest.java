/*
 * Lays out a 101-pixel-square graph holding one enabled arrow from (0,0) to (100,100), copies the
 * ranges the layout chose for the axes into the transform, and repaints once. Checks that the
 * arrow asks for a repaint only before it is drawn, that the x axis ends at 100, and that a
 * yellowish pixel lies within two pixels of the centre (50,50).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import org.junit.Test;

public class ArrowAnnotationTest {

    @Test
    public void drawsItsArrowOnceBetweenTheWidenedAxes() {
        ArrowAnnotation arrow = new ArrowAnnotation();
        arrow.enabled = true;
        arrow.startX = 0;
        arrow.startY = 0;
        arrow.endX = 100;
        arrow.endY = 100;
        Transform t = new Transform();
        t.setSize(101, 101);
        Graph graph = new Graph(t, new Axis(30));
        graph.getItems().add(arrow);
        graph.layout();
        t.setXRange(graph.getXAxis().getMin(), graph.getXAxis().getMax());
        t.setYRange(graph.getYAxis().getMin(), graph.getYAxis().getMax());
        t.update();

        assertTrue(arrow.needsRepaint(0));
        graph.repaint();

        assertFalse(arrow.needsRepaint(0));
        assertEquals(100, graph.getXAxis().getMax(), 0);
        boolean yellow = false;
        for (int x = 48; x <= 52; x++) {
            Color c = new Color(graph.getImage().getRGB(x, 50));
            yellow |= c.getRed() > 200 && c.getGreen() > 200 && c.getBlue() < 100;
        }
        assertTrue(yellow);
    }
}
