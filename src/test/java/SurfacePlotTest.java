import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SurfacePlotTest {

    @Test
    public void sectionSamplesTheLayerBoundariesBetweenClipPlanes() {
        PlotModel2 model = new PlotModel2();
        model.source.layerCount = 2;
        model.source.velocities = new double[] { 1000, 2000, 3000, 0, 0, 0, 0, 0, 0, 0 };
        model.source.thicknesses = new double[] { 10, 20, 0, 0, 0, 0, 0, 0, 0, 0 };
        SurfacePlot plot = new SurfacePlot(model);

        plot.update(0, 0, 300, 400);

        assertTrue(plot.ready);
        assertEquals(500, plot.length, 1e-9);
        assertEquals(-10, plot.heights[1][250], 0);
        assertEquals(-30, plot.heights[2][499], 0);
        assertEquals(2000, plot.values[1][0], 0);
        assertEquals(3, plot.upperLimit, 1e-6);
        assertEquals(-33, plot.lowerLimit, 1e-6);
        assertEquals(-33, plot.heights[3][0], 1e-6);
        Axis2 value = new Axis2();
        plot.extendRange(value, plot.baseId);
        assertEquals(1000, value.getMin(), 0);
        assertEquals(3000, value.getMax(), 0);
    }
}
