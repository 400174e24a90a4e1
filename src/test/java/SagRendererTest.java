/*
 * Draws a SagRenderer curve onto a 200 by 200 image and looks for green pixels where the traced
 * moveout times fall. No pixels may be green past the stretch limit, and nothing is drawn when the
 * drawer's pass is 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class SagRendererTest {

    /**
     * Maps world 0..1000 on both axes onto the image at 5 units per pixel. In Inverted mode y
     * grows downward from the top, so 583.1 ms lands on row 116.
     */
    static LineDrawer drawerOn(BufferedImage image, int pass) {
        Transform t = new Transform();
        t.setSize(image.getWidth(), image.getHeight());
        t.setMode(Basemap.Inverted);
        t.setXRange(0, 1000);
        t.setYRange(0, 1000);
        t.update();
        LineDrawer drawer = new LineDrawer();
        drawer.graphics = image.createGraphics();
        drawer.transform = t;
        drawer.lineWidth = pass;
        return drawer;
    }

    static boolean greenIn(BufferedImage image, int x, int y0, int y1) {
        for (int y = y0; y <= y1; y++) {
            if (image.getRGB(x, y) == Color.green.getRGB()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void drawsTheMoveoutCurveUpToTheStretchLimit() {
        SagRenderer sag = new SagRenderer();
        sag.tension = 500;
        sag.span = 2000;
        sag.percent = 25;
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
        sag.draw(drawerOn(image, 1), 0);

        // t(600 m) = sqrt(500^2 + (1000 * 600 / 2000)^2) = 583.1 ms: pixel (120, 116)
        assertTrue(greenIn(image, 120, 115, 117));
        // At offset 0 the time is 500 ms, which is row 100.
        assertTrue(greenIn(image, 0, 99, 101));
        // the curve ends at x = 0.001 * t0 * v * sqrt(1.25^2 - 1) = 750 m
        assertTrue(greenIn(image, 149, 120, 130));
        assertTrue(!greenIn(image, 160, 0, 199));

        BufferedImage otherPass = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
        sag.draw(drawerOn(otherPass, 0), 0);
        assertEquals(0, otherPass.getRGB(120, 116));
    }
}
