/**
 * Builds the rows of the analysis along a profile, one row a point: the semblance of the traces of the
 * events loaded into the solver, in windows of the given width (ms) centred on count times spread over
 * the time range (ms). The profile's sample range gets that time axis. With useDefaults the time range
 * is the traces' own. Only the first traces count (setup(max, min)), and a point with fewer than the
 * minimum gets a row of zeros.
 */
public class Assembler {

    /**
     * When true, addRow spreads its times over the first trace's own span instead of rangeStart to
     * rangeEnd.
     */
    public boolean useDefaults = true;
    protected final SolverState solver;
    protected double offsetMin = 0;
    protected double offsetMax = 25000;
    protected double lengthMin = 1000;
    protected double lengthMax = 7000;
    protected int count = 50;
    protected double rangeStart = 100;
    protected double rangeEnd = 2000;
    protected double ratio = 8;
    protected double width = 25;
    protected int maxTraces = Integer.MAX_VALUE;
    protected int minTraces = 1;
    protected float[][] rows = new float[0][];
    protected float[] last = new float[0];

    public Assembler(SolverState solver) {
        this.solver = solver;
    }

    public void setOffsetRange(double min, double max) {
        offsetMin = min;
        offsetMax = max;
    }

    public void setLengthRange(double min, double max) {
        lengthMin = min;
        lengthMax = max;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRange(double start, double end) {
        rangeStart = start;
        rangeEnd = end;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    /**
     * Returns count, the number of samples in each row.
     */
    public int getWidth() {
        return count;
    }

    /** Rows for the points of a profile; its sample range gets the time axis of the rows. */
    public void setup(int pointCount, RangeInfo range) {
        rows = new float[pointCount][count];
        // The axis is always rangeStart to rangeEnd with count samples, whatever useDefaults is,
        // since only addRow reads useDefaults.
        range.count = count;
        range.min = rangeStart;
        range.max = rangeEnd;
    }

    /** At most maxTraces traces of a point are used, and at least minTraces are needed. */
    public void setup(int maxTraces, int minTraces) {
        this.maxTraces = maxTraces;
        this.minTraces = minTraces;
    }

    public void addRow(int point, RangeInfo range) {
        DataSet2 events = solver.events;
        // Only the first maxTraces events are used; with the default Integer.MAX_VALUE that is all
        // of them.
        int n = Math.min(events.size(), maxTraces);
        // A fresh array on each call, so each point keeps its own row and a point with too few
        // traces stays all zeros.
        last = new float[count];
        // n > 0 also guards the read of channel 0 when minTraces is 0 or less.
        if (n >= minTraces && n > 0) {
            SampleBuffer2 first = events.getChannel(0).getSamples();
            double dt = first.getSampleInterval();
            double start = useDefaults ? first.getStart() : rangeStart;
            double end = useDefaults ? first.getStart() + dt * (first.getLength() - 1) : rangeEnd;
            // Half the window in samples, truncated: width 25 ms at dt 4 ms gives 3, a 7-sample
            // window, and a width under two intervals gives 0, a single sample.
            int half = Math.max(0, (int) (0.5 * width / dt));
            float[][] traces = new float[n][];
            for (int i = 0; i < n; i++) {
                traces[i] = DataUtils.samplesOf(events.getChannel(i));
            }
            for (int k = 0; k < count; k++) {
                // Evenly spaced times that include both ends: 50 points over 100 to 2000 ms step
                // by 1900/49, about 38.8 ms, and with count 1 the divisor stays 1 and t is start.
                double t = start + (end - start) * k / Math.max(count - 1, 1);
                // Every trace is indexed by the first trace's start and interval, so the traces
                // are taken to share one time axis.
                int centre = (int) Math.round((t - first.getStart()) / dt);
                double stack = 0, energy = 0;
                for (int s = centre - half; s <= centre + half; s++) {
                    double sum = 0;
                    for (float[] trace : traces) {
                        // Samples that fall outside a trace are skipped, so windows near the ends
                        // use fewer samples.
                        if (s >= 0 && s < trace.length) {
                            sum += trace[s];
                            energy += trace[s] * trace[s];
                        }
                    }
                    stack += sum * sum;
                }
                // Semblance is the squared stacks over n times the energy: n identical traces of
                // value a give n²a² over n·na², which is 1, and no energy gives 0.
                last[k] = energy > 0 ? (float) (stack / (n * energy)) : 0;
            }
        }
        // point must be below the pointCount passed to setup.
        rows[point] = last;
    }

    /** The row of the point added last, into a row of the HVA results. */
    public void setRow(double offset, float[] row) {
        // Copies only as many values as both arrays hold; the rest of row is left unchanged.
        System.arraycopy(last, 0, row, 0, Math.min(last.length, row.length));
    }

    public double getLengthScale() {
        // The step in length for each sample: with the defaults, (7000 − 1000) / 49, about 122.4.
        return (lengthMax - lengthMin) / Math.max(count - 1, 1);
    }

    /** The highest semblance of the rows. */
    public double getCPair() {
        // Starting from 0 means that no rows give 0.
        double best = 0;
        for (float[] row : rows) {
            for (float v : row) {
                best = Math.max(best, v);
            }
        }
        return best;
    }
}
