/*
 * Checks the spectrum analyzer that a SpectrogramView builds from its source traces: the row
 * shape, where the spectral peak falls, and that a new frequency window takes effect after one
 * recompute and paint.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SpectrogramSpectrumTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rowSpectrumPeaksAtTheSignalsFrequency() {
        DataSet2 set = ProcessingPluginsTest.traces(2, ProcessingPluginsTest.sine(64, 2, 300));
        SpectrogramView view = new SpectrogramView();
        view.setSource(set);
        SpectrumAnalyzer analyzer = view.getAnalyzer();
        assertTrue(analyzer.isReady());
        float[][] rows = analyzer.getSpectrogram();
        assertEquals(300, rows.length);
        // Row 150 is the middle of the 300 rows. Its 16 bins peak at bin 4, and that bin must be
        // within 20% of the analyzer's maximum power.
        assertEquals(16, rows[150].length);
        int peak = 0;
        for (int k = 0; k < rows[150].length; k++)
            peak = rows[150][k] > rows[150][peak] ? k : peak;
        assertEquals(4, peak);
        assertEquals(analyzer.getMaxPower(), rows[150][4], 0.2 * rows[150][4]);
    }

    /** The Window menu's spectrogram of the project's first shot, painted again after a new frequency window. */
    @Test
    public void aNewFrequencyWindowIsPaintedAfterOneRecompute() throws Exception {
        SegyFiles.project(tmp.getRoot());
        SpectrogramView view = new SpectrogramView();
        view.setSource(ClipboardHost.firstShot());
        // The size is set before painting so the paint has an area to fill. Painting into an
        // off-screen image needs no window.
        view.setSize(400, 300);
        view.freqWindow = 8;
        view.recompute();
        view.paintComponent(new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB).createGraphics());

        // With a frequency window of 8, the recomputed spectrogram has 10 rows of 32 values.
        assertEquals(10, view.getAnalyzer().getSpectrogram().length);
        assertEquals(32, view.getAnalyzer().getSpectrogram()[0].length);
        assertTrue(view.painted);
    }
}
