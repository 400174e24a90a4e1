/*
 * The constructor turns each trace of the set into a ChartSeries of integer counts. sampleAt maps
 * a pixel column to a sample index using the first series' length. paintComponent gives each
 * series a band of equal height and scales the counts so that full scale reaches half a band from
 * the band's centre.
 */
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * A chart of the traces of a data set, a series each, drawn one below the other with time across.
 * Each series is fed its trace sample by sample as whole counts of its y scale (the trace's largest
 * amplitude over 32767); its x scale is the sample interval.
 */
public class ChartContext extends JComponent {

    public static final int FULL_SCALE = 32767;

    public ArrayList<ChartSeries> series = new ArrayList<ChartSeries>();

    public ChartContext(DataSet2 traces) {
        try {
            for (int i = 0; i < traces.size(); i++) {
                SampleBuffer2 samples = traces.getChannel(i).getSamples();
                double peak = Math.max(Math.abs(samples.getMin()), Math.abs(samples.getMax()));
                // A silent or empty trace (peak 0) gets a scale of 1 instead of a division by
                // zero; with a peak of 2.0, a sample of 2.0 becomes 32767.
                ChartSeries trace = new ChartSeries(this, samples.getSampleInterval(), peak > 0 ? peak / FULL_SCALE : 1);
                float[] values = new float[samples.getLength()];
                samples.read(values);
                for (float v : values)
                    trace.addSample(Math.round(v / trace.yScale));
                series.add(trace);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** The index of the sample at x, or -1 outside the samples. */
    public int sampleAt(int x) {
        int count = series.isEmpty() ? 0 : series.get(0).sampleCount;
        // At a width of 400 with 1000 samples, x 200 maps to sample 500.
        int index = getWidth() > 0 ? x * count / getWidth() : -1;
        return index >= 0 && index < count ? index : -1;
    }

    @Override
    public void paintComponent(Graphics g) {
        try {
            // max keeps a chart with no series from dividing by zero.
            double band = getHeight() / (double) Math.max(1, series.size());
            for (int i = 0; i < series.size(); i++) {
                ChartSeries trace = series.get(i);
                float[] counts = new float[trace.sampleCount];
                trace.buffer.read(counts);
                int mid = (int) (band * (i + 0.5));
                for (int k = 1; k < counts.length; k++) {
                    // Sample k sits at k times the width over the count, so the last sample stops
                    // short of the right edge; positive counts are drawn upward because y grows
                    // downward.
                    g.drawLine((k - 1) * getWidth() / counts.length, mid - (int) (counts[k - 1] * band / 2 / FULL_SCALE),
                            k * getWidth() / counts.length, mid - (int) (counts[k] * band / 2 / FULL_SCALE));
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
