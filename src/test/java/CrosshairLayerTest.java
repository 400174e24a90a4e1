import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class CrosshairLayerTest {

    @Test
    public void crossesTheCanvasAtTheCursorInTheOverlayPass() {
        CrosshairLayer cross = new CrosshairLayer(new ChartModel());
        cross.scaleX = 25;
        cross.scaleY = 75;
        cross.dotVisible = false;
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
        LineDrawer drawer = SagRendererTest.drawerOn(image, 0);
        drawer.transform.setXRange(0, 100);
        drawer.transform.setYRange(0, 100);
        drawer.transform.update();

        cross.draw(drawer, 0);
        assertEquals(0, image.getRGB(25, 10));

        drawer.lineWidth = 1;
        cross.draw(drawer, 0);
        assertNotEquals(0, image.getRGB(25, 10));
        assertNotEquals(0, image.getRGB(90, 75));
        assertEquals(0, image.getRGB(30, 10));
    }
}
