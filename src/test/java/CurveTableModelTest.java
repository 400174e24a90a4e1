/*
 * Builds a 4-cell grid from a two-point curve running from (1000,2000) to (2000,3000). Checks that
 * calculated is set, that ys holds 2000 at index 0 and the midpoint 2500 at index 2, and that the
 * weights are 2000 and √14e6.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CurveTableModelTest {

    private static void add(CurveTableModel model, double x, double y) {
        CurvePoint p = new CurvePoint(model);
        p.x = x;
        p.y = y;
        model.points.add(p);
    }

    @Test
    public void gridInterpolatesTheCurveAndItsIntervalValues() {
        CurveTableModel model = new CurveTableModel();
        add(model, 1000, 2000);
        add(model, 2000, 3000);

        model.buildGrid(500, 500, 4);

        assertTrue(model.calculated);
        assertEquals(2000, model.ys[0], 1e-3);
        assertEquals(2500, model.ys[2], 1e-3);
        assertEquals(2000, model.weights[0], 1e-3);
        assertEquals(Math.sqrt(14e6), model.weights[2], 1e-2);
    }
}
