/*
 * Run it in a loop: while hasNextPass is true, feed every trace set to addData and then call
 * finishPass once. The mean and deviation left by one finishPass judge every point of the next
 * pass. The drop counts of the last two passes decide whether another pass runs.
 */
import java.util.ArrayList;

/**
 * Fills a grid layer from trace sets in passes (FilterTask). A trace gives one point at its midpoint: the RMS
 * amplitude of its samples from start to end (ms), plus offset, divided by the source model's value at the point
 * and the trace's offset where the model has control points. Each pass grids its points into the layer by inverse
 * distance (power order + 1). From the second pass on, a point farther from the mean of the points kept by the
 * pass before than threshold times their standard deviation is left out; the passes go on while the last one
 * left out another number of points than the one before, to maxPasses at most. The other arguments play no
 * part in the gridding.
 */
public class Sampler
{
    protected ControlPointModel model;
    protected Layer target;
    protected float offset;
    protected float threshold;
    protected float start;
    protected float end;
    protected int maxPasses;
    protected int order;

    /**
     * pass counts the finished passes, dropped counts drops in the current pass, and lastDropped
     * and previousDropped hold the counts of the two passes finished before it.
     */
    protected int pass = 0;
    protected int dropped = 0;
    protected int lastDropped = 0;
    protected int previousDropped = 0;
    protected double mean = 0;
    /**
     * An infinite deviation keeps every point of the first pass when threshold is positive.
     */
    protected double deviation = Double.POSITIVE_INFINITY;
    protected final ArrayList<double[]> points = new ArrayList<double[]>();

    public Sampler(ControlPointModel model, double radius, Layer target, float offset, float threshold, int window, float start, float end,
            double maxRate, double maxFrequency, int maxPasses, int order, float minRate)
    {
        this.model = model;
        this.target = target;
        this.offset = offset;
        this.threshold = threshold;
        this.start = start;
        this.end = end;
        this.maxPasses = maxPasses;
        this.order = order;
    }

    public boolean hasNextPass()
    {
        // Passes 0 and 1 always run. After that, two passes in a row that each drop 3 points, for
        // example, stop the loop.
        return pass < maxPasses && (pass < 2 || lastDropped != previousDropped);
    }

    /** The most passes there can be. */
    public int getPassCount()
    {
        return maxPasses;
    }

    public void addData(DataSet2 set)
    {
        Header h = set.getColumns();
        for (int i = 0; i < set.size(); i++) {
            ChartRow v = set.getChannel(i).getValues();
            SampleBuffer2 s = set.getChannel(i).getSamples();
            // The midpoint comes from the columns named sx, gx, sy and gy, which are looked up
            // again for every trace.
            double x = 0.5 * (v.getDouble(h.indexOf("", "sx")) + v.getDouble(h.indexOf("", "gx")));
            double y = 0.5 * (v.getDouble(h.indexOf("", "sy")) + v.getDouble(h.indexOf("", "gy")));
            float[] samples = new float[s.getLength()];
            s.read(samples);
            double sum = 0;
            int n = 0;
            for (int k = 0; k < samples.length; k++) {
                double t = s.getStart() + k * s.getSampleInterval();
                // The window includes both ends, e.g. start 0 ms, interval 4 and a window of 10 to
                // 20 use the samples at 12, 16 and 20.
                if (t >= start && t <= end) {
                    sum += samples[k] * samples[k];
                    n++;
                }
            }
            // With no sample inside the window the value is just offset.
            double value = (n > 0 ? Math.sqrt(sum / n) : 0) + offset;
            if (model.pointCount() > 0)
                value /= model.valueAt(x, y, v.getDouble(h.indexOf("", "off")));
            if (Math.abs(value - mean) > threshold * deviation)
                dropped++;
            else
                points.add(new double[] { x, y, value });
        }
    }

    /** Grids the points kept by the pass into the layer; their mean and deviation judge the points of the next pass. */
    public void finishPass()
    {
        target.clear();
        double sum = 0, squares = 0;
        for (double[] p : points) {
            // The layer was cleared first and each point enters with weight 1, so the layer
            // reflects only this pass.
            target.addPoint(p[0], p[1], (float) p[2], 1);
            sum += p[2];
        }
        target.prepare(order + 1);
        // Dividing by at least 1 gives mean 0 and deviation 0 for an empty pass, so with a finite
        // threshold the next pass keeps only points of value 0.
        mean = sum / Math.max(points.size(), 1);
        for (double[] p : points) {
            squares += (p[2] - mean) * (p[2] - mean); // about the mean: points of one value keep the mean's rounding as their deviation
        }
        // The deviation divides by the point count, not by the count minus one.
        deviation = Math.sqrt(squares / Math.max(points.size(), 1));
        points.clear();
        previousDropped = lastDropped;
        lastDropped = dropped;
        dropped = 0;
        pass++;
    }
}
