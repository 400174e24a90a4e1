/*
 * Checks that a horizontal ZoomScrollBar given setVisibleRange(0, 100, 20, 40) sits at value 2000,
 * and that setting it to 4000 hands its listener start 40 and end 60.
 */
import static org.junit.Assert.assertEquals;

import javax.swing.JScrollBar;

import org.junit.Test;

public class ZoomScrollBarTest {

    @Test
    public void movingTheKnobReportsTheVisibleDataRange() {
        // The array holds the last range reported, because the lambda can capture only effectively
        // final locals.
        double[] seen = new double[2];
        ZoomListener listener = (source, orientation, start, end) -> {
            seen[0] = start;
            seen[1] = end;
        };
        ZoomScrollBar bar = new ZoomScrollBar(JScrollBar.HORIZONTAL, listener);
        bar.setVisibleRange(0, 100, 20, 40);
        assertEquals(2000, bar.getValue());

        bar.setValue(4000);

        assertEquals(40, seen[0], 1e-9);
        assertEquals(60, seen[1], 1e-9);
    }
}
