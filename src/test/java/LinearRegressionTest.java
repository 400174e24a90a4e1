/*
 * Checks LinearRegression's least-squares fit of y on x and its projection of a point onto the
 * fitted line at right angles. One sample, or samples that all share a single x, give no fit.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LinearRegressionTest {

    @Test
    public void fitsALineAndProjectsAPointOntoIt() {
        LinearRegression r = new LinearRegression();
        r.addSample(0, 1);
        r.addSample(1, 3);
        r.addSample(2, 5);
        // The points (0, 1), (1, 3) and (2, 5) lie exactly on y = 2x + 1.
        assertTrue(r.fit());
        assertEquals(2.0, r.slope, 1e-12);
        assertEquals(1.0, r.intercept, 1e-12);

        // Point (3, 2) minus the line point (0, 1) is (3, 1). Its dot product with the direction
        // (1, 2) is 5, and 5 / 5 puts the foot at (1, 3). The offset (2, -1) has length sqrt(5),
        // and it is negative because the point lies below the line.
        r.projectPoint(3, 2);
        assertEquals(1.0, r.fittedX, 1e-12);
        assertEquals(3.0, r.fittedY, 1e-12);
        assertEquals(-Math.sqrt(5), r.residual, 1e-12); // 5 below the line, at right angles
    }

    @Test
    public void oneSampleOrOneAbscissaGivesNoFit() {
        LinearRegression r = new LinearRegression();
        r.addSample(1, 1);
        assertFalse(r.fit());
        // Both samples sit at x = 1, so the slope has no value and the fit still fails.
        r.addSample(1, 2);
        assertFalse(r.fit());
        assertFalse(r.isValid());
    }
}
