/*
 * Paints ImagePanel2 into an image and samples pixels near its right edge to check where the
 * ruler's ticks fall.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class ImagePanel2Test {

    @Test
    public void paintsARulerWithTicksAtNiceSteps() {
        ImagePanel2 panel = new ImagePanel2();
        // 201 rows over a range of 100 give 2 rows per unit, so ticks every 10 units are 20 rows
        // apart.
        panel.setSize(60, 201);
        panel.setColor(Color.red);
        panel.setRange(0, 100);
        BufferedImage image = new BufferedImage(60, 201, BufferedImage.TYPE_INT_ARGB);
        panel.paintComponent(image.createGraphics());

        // ticks every 10 units: at 50 -> row 100, none between ticks
        assertEquals(Color.red.getRGB(), image.getRGB(56, 100));
        assertEquals(Color.red.getRGB(), image.getRGB(56, 120));
        assertNotEquals(Color.red.getRGB(), image.getRGB(56, 110));
        // Column 59 is red between ticks too, which shows a line running along the edge.
        assertEquals(Color.red.getRGB(), image.getRGB(59, 110));
    }
}
