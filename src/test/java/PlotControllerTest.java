/*
 * Draws a three-trace gather through a PlotController and checks the canvas it fits and the
 * colours of chosen pixels.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

public class PlotControllerTest {

    @Test
    public void refreshFitsTheCanvasToTheGatherAndDrawsItsSamples() {
        DataSet2 gather = new DataSet2();
        // Each trace holds 0, t, -t, 0, 0 at 2 ms, so trace 2 holds the largest and smallest
        // values, 2 and -2.
        for (int trace = 0; trace < 3; trace++) {
            SampleBuffer2 samples = gather.addChannel().getSamples();
            samples.write(new float[] { 0, trace, -trace, 0, 0 }, 5);
            samples.setSampleInterval(2);
        }
        ChartOptions options = new ChartOptions();
        options.setHeaderMode(HeaderMode.UniformSpacing);
        options.setDataSet(gather);
        PlotItem item = new PlotItem();
        item.options = options;
        PlotController plotter = new PlotController(100, 5000);
        plotter.graph.getItems().add(item);

        plotter.refresh();

        assertEquals(300, plotter.graph.getImage().getWidth());
        assertEquals(2000, plotter.graph.getImage().getHeight());
        // Five samples at 2 ms end at 8 ms, so y runs 0 to 8; 2000 pixels over 8 ms give 250
        // pixels per ms.
        assertEquals(-1, plotter.canvas.getXStart(), 1e-9);
        assertEquals(3, plotter.canvas.getXEnd(), 1e-9);
        assertEquals(0, plotter.canvas.getYStart(), 1e-9);
        assertEquals(8, plotter.canvas.getYEnd(), 1e-9);
        // trace 2 (x 1.5..2.5 -> 187..262 px), sample 1 (t 1..3 ms -> 250..750 px) is the maximum
        assertEquals(Color.red.getRGB(), plotter.graph.getImage().getRGB(225, 500));
        // Pixel row 1000 is 4 ms, inside sample 2 (750..1250 px), whose value -2 is the minimum.
        assertEquals(Color.blue.getRGB(), plotter.graph.getImage().getRGB(225, 1000));
    }
}
