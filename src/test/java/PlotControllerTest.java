import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlotControllerTest {

    @Test
    public void refreshFitsTheCanvasToTheItemsOnRoundedRanges() {
        PlotController plotter = new PlotController(100, 5000);
        LineOverlay overlay = new LineOverlay();
        overlay.addLine(0.3, 1, 9.6, 12.5);
        plotter.graph.getItems().add(overlay);

        plotter.refresh();

        assertEquals(300, plotter.graph.getImage().getWidth());
        assertEquals(2000, plotter.graph.getImage().getHeight());
        assertEquals(0, plotter.canvas.getXStart(), 1e-9);
        assertEquals(10, plotter.canvas.getXEnd(), 1e-9);
        assertEquals(0, plotter.canvas.getYStart(), 1e-9);
        assertEquals(14, plotter.canvas.getYEnd(), 1e-9);
    }
}
