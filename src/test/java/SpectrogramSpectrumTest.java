import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpectrogramSpectrumTest {

    @Test
    public void rowSpectrumPeaksAtTheSignalsFrequency() {
        DataSet2 set = ProcessingPluginsTest.traces(2, ProcessingPluginsTest.sine(64, 2, 300));
        SpectrogramView view = new SpectrogramView();
        view.setSource(set);
        SpectrumAnalyzer analyzer = view.getAnalyzer();
        assertTrue(analyzer.isReady());
        float[][] rows = analyzer.getSpectrogram();
        assertEquals(300, rows.length);
        assertEquals(17, rows[150].length);
        int peak = 0;
        for (int k = 0; k < rows[150].length; k++)
            peak = rows[150][k] > rows[150][peak] ? k : peak;
        assertEquals(4, peak);
        assertEquals(analyzer.getMaxPower(), rows[150][4], 0.2 * rows[150][4]);
    }
}
