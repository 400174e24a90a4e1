/*
 * Checks the profile plots of the delay-time model views: a line chosen on the map becomes a cut
 * through the layered model, and the profile plots follow a window resize. Both tests build their
 * project files with SegyFiles.project first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JFrame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SurfacePlotTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A line dragged on the delay-time model view's map cuts the layered model in the next profile's plot. */
    @Test
    public void aDraggedLineCutsTheLayeredModelInTheNextProfile() throws Exception {
        SegyFiles.project(tmp.getRoot());
        DelayTimeModelProfileWidget w = new DelayTimeModelProfileWidget();
        LayerModel model = w.model.source;
        // Two layers: thicknesses 10 and 20 give boundaries at -10 and -30, and layer 1 has
        // velocity 2000. The zeros fill the rest of the arrays.
        model.layerCount = 2;
        model.velocities = new double[] { 1000, 2000, 3000, 0, 0, 0, 0, 0, 0, 0 };
        model.thicknesses = new double[] { 10, 20, 0, 0, 0, 0, 0, 0, 0, 0 };
        w.selectionModel.currentModelX = 300;
        w.selectionModel.currentModelY = 400;
        w.selectionModel.movedFar = false;

        // With movedFar false, the event is handled as the end of a drag to (300, 400), which
        // fills the first section plot.
        w.onEvent(w.selectionModel, null);

        SurfacePlot plot = w.sections.get(0);
        assertTrue(plot.ready);
        // 500 is the distance from the origin to (300, 400), and the heights arrays hold 500
        // samples along it. The lower limit of -33 lies 3 below the deepest boundary at -30, and
        // the profile's y axis takes the same minimum.
        assertEquals(500, plot.length, 1e-9);
        assertEquals(-10, plot.heights[1][250], 0);
        assertEquals(-30, plot.heights[2][499], 0);
        assertEquals(2000, plot.values[1][0], 0);
        assertEquals(-33, plot.lowerLimit, 1e-6);
        MapView profile = w.layerSetPanel.plots.get(0);
        profile.getLayerStack().refresh();
        assertEquals(-33, profile.getLayerStack().getGraph().getYAxis().getMin(), 1e-6);
    }

    /** The profile plots, placed by hand, are laid out at their new size when the view is resized. */
    @Test
    public void theProfilePlotsTakeTheViewsNewSize() throws Exception {
        SegyFiles.project(tmp.getRoot());
        JFrame frame = new JFrame();
        TomoInteractiveModelWidget_DT view = new TomoInteractiveModelWidget_DT();
        TableToolsTest.onEdt(() -> {
            frame.add(view);
            frame.setSize(400, 300);
            frame.setVisible(true);
        });
        // Each step runs on the event thread and waits for it; the final empty runnable lets
        // events queued by the resize and validate run before the sizes are read.
        TableToolsTest.onEdt(() -> frame.setSize(900, 700));
        TableToolsTest.onEdt(() -> frame.validate());
        TableToolsTest.onEdt(() -> { });

        MapView plot = view.profiles.layerSetPanel.plots.get(0);
        assertTrue(plot.getWidth() > 400);
        assertEquals(plot.getSize(), plot.getLayerStack().getSize());
        frame.dispose();
    }
}
