import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HistogramTest {

    @Test
    public void valuesFallIntoTheirBinsWithinTheRange() {
        Histogram histogram = new Histogram(source -> { });
        histogram.reset(0, 10, 50);
        for (double v : new double[] { 0, 0.19, 0.2, 9.99, 10, 11, -1 }) {
            histogram.add(v);
        }
        histogram.updateMaxBinCount();

        assertEquals(50, histogram.bins.length);
        assertEquals(2, histogram.bins[0]);
        assertEquals(1, histogram.bins[1]);
        assertEquals(2, histogram.bins[49]);
        assertEquals(2, histogram.maxBinCount);

        histogram.reset(5, 5, 10);
        assertEquals(30, histogram.bins.length);
        assertEquals(5.001, histogram.maxValue, 1e-12);
        assertEquals(0, histogram.bins[0]);
    }
}
