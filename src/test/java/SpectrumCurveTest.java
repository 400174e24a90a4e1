/*
 * Checks that computeProfile interpolates the six values linearly onto a 12-point curve: at index
 * 3, halfway between 10 and 20, it gives 15, and past the last value it gives 0.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SpectrumCurveTest {

    @Test
    public void profileInterpolatesTheCurveAtEachFrequency() throws Exception {
        SpectrumCurve curve = new SpectrumCurve();
        curve.allocate(12, 0, 1);
        curve.computeProfile(1, new float[] { 0, 10, 20, 30, 40, 50 }, 0, 2, 0, 10);
        assertEquals(15, curve.getValues()[3], 1e-4);
        assertEquals(0, curve.getValues()[11], 0);
    }
}
