/*
 * The constructor gathers every trace's samples into one array, notes the smallest and largest
 * value, lays out the histogram above the range panel, and bins once through onRangeChanged. Each
 * call of onRangeChanged resets the range axis, lets the range panel update, then bins all values
 * again over the axis's resulting range and repaints.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.JPanel;

/**
 * Owner of a histogram and its range panel: the histogram of the sample values of a set of
 * traces, binned over the range set in the range panel and binned again when the user changed it;
 * over the values' own range again once the panel is cleared or unlocked.
 */
public class ChartOwner extends JPanel {

    protected float[] values = new float[0];
    protected double dataMin;
    protected double dataMax;
    protected Histogram histogram = new Histogram(this);
    protected RangePanel range = new RangePanel(this);
    protected HistogramPanel2 chart = new HistogramPanel2(this, histogram);

    public ChartOwner(DataSet2 traces) {
        super(new BorderLayout());
        try {
            for (int i = 0; i < traces.size(); i++) {
                SampleBuffer2 samples = traces.getChannel(i).getSamples();
                float[] trace = new float[samples.getLength()];
                samples.read(trace);
                values = Arrays.copyOf(values, values.length + trace.length);
                // Appends this trace's samples after those of the traces before it.
                System.arraycopy(trace, 0, values, values.length - trace.length, trace.length);
            }
            // With no samples the range is 0 to 0.
            double min = values.length > 0 ? values[0] : 0;
            double max = min;
            for (float v : values) {
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
            dataMin = min;
            dataMax = max;
            chart.setPreferredSize(new Dimension(600, 300));
            range.setPreferredSize(new Dimension(600, 90));
            add(chart, BorderLayout.CENTER);
            add(range, BorderLayout.SOUTH);
            onRangeChanged(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void onRangeChanged(Object source) {
        try {
            Axis axis = range.getAxisModel();
            axis.setRange(dataMin, dataMax); // the data's range unless the range panel locked its own
            range.rangeUpdated(this);
            // Keeps the histogram's current bin count and uses the axis range as the range panel
            // left it.
            histogram.reset(axis.getMin(), axis.getMax(), histogram.bins.length);
            for (float v : values) {
                histogram.add(v);
            }
            // Runs after all the adds, so the largest bin count covers every value before the
            // repaint.
            histogram.updateMaxBinCount();
            chart.repaint();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
