/*
 * Checks Histogram binning after reset and add, and the ChartOwner's histogram of the project's
 * first shot, which is binned again over a typed range and restored when the range is cleared.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HistogramTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void valuesFallIntoTheirBinsWithinTheRange() {
        Histogram histogram = new Histogram(null);
        // 50 bins over 0 to 10, so each bin is 0.2 wide.
        histogram.reset(0, 10, 50);
        // 0 and 0.19 fall in bin 0 and 0.2 in bin 1. 9.99 and 10 both fall in bin 49, so the upper
        // bound is included. 11 and -1 lie outside the range and are not counted in these bins.
        for (double v : new double[] { 0, 0.19, 0.2, 9.99, 10, 11, -1 }) {
            histogram.add(v);
        }
        histogram.updateMaxBinCount();

        assertEquals(50, histogram.bins.length);
        assertEquals(2, histogram.bins[0]);
        assertEquals(1, histogram.bins[1]);
        assertEquals(2, histogram.bins[49]);
        assertEquals(2, histogram.maxBinCount);

        // With an empty range from 5 to 5, the maximum widens to 5.001, 30 bins are made, and the
        // earlier counts are cleared.
        histogram.reset(5, 5, 10);
        assertEquals(30, histogram.bins.length);
        assertEquals(5.001, histogram.maxValue, 1e-12);
        assertEquals(0, histogram.bins[0]);
    }

    /** The Window menu's sample histogram of the project's first shot (channel c holds c + k / 1000), binned again over a range typed in, and over its own range once cleared. */
    @Test
    public void theSampleHistogramIsBinnedAgainOverTheRangeTypedInAndOverItsOwnOnceCleared() throws Exception {
        SegyFiles.project(tmp.getRoot());
        ChartOwner owner = new ChartOwner(ClipboardHost.firstShot());
        // 3.009 is c + k / 1000 for c = 3 and k = 9, and the ten samples of channel 0 fill the
        // first bin.
        assertEquals(3.009, owner.histogram.maxValue, 1e-5);
        assertEquals(10, owner.histogram.bins[0]);

        owner.range.minField.setText("1");
        owner.range.maxField.setText("2.5");
        // An action on the min field applies both typed bounds.
        owner.range.minField.postActionEvent();

        int sum = 0;
        for (int count : owner.histogram.bins)
            sum += count;
        // 20 samples lie between 1 and 2.5: ten each from channels 1 and 2.
        assertEquals(20, sum);
        assertEquals(1, owner.histogram.minValue, 0);

        owner.range.clearButton.doClick();
        assertEquals(3.009, owner.histogram.maxValue, 1e-5);
        // Clearing brings back the data's own range and writes the minimum back with two decimals.
        assertEquals("0.00", owner.range.minField.getText());
    }
}
