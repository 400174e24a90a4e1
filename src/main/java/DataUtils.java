/** Checks and per-trace measurements on trace sets. */
public class DataUtils {

    /**
     * One smoothing filter per instance, shared by every update call on it.
     */
    protected final SmoothingFilter filter = new SmoothingFilter();

    static float[] samplesOf(Channel channel) {
        float[] values = new float[channel.getSamples().getLength()];
        channel.getSamples().read(values);
        return values;
    }

    /** A set is valid when it holds traces and every sample is a finite number. */
    public static boolean isValid(DataSet2 set) {
        if (set == null || set.size() < 1)
            return false;
        for (int i = 0; i < set.size(); i++) {
            for (float v : samplesOf(set.getChannel(i))) {
                // Only NaN and infinities fail; a sample of -9999 counts as finite.
                if (Float.isNaN(v) || Float.isInfinite(v))
                    return false;
            }
        }
        return true;
    }

    /** Flags the traces whose peak absolute amplitude exceeds the threshold; with hide, they are hidden too. */
    public void calculate(DataSet2 set, boolean hide, double threshold) {
        for (int i = 0; i < set.size(); i++) {
            Channel channel = set.getChannel(i);
            // Peak starts at 0, so a trace without samples has peak 0 and is flagged only for a
            // negative threshold.
            float peak = 0;
            for (float v : samplesOf(channel))
                peak = Math.max(peak, Math.abs(v));
            // The flag is rewritten on every call; a peak equal to the threshold is not flagged.
            channel.flagged = peak > threshold;
            // Hiding never un-hides: traces under the threshold keep their current visibility.
            if (hide && channel.flagged)
                channel.visible = false;
        }
    }

    /**
     * Flags (updaterFlagged) the traces whose amplitude level over a window of windowLength (in the
     * traces' time unit) lies more than two standard deviations above the straight line fitted to the
     * levels along the set; with logLine, the line is fitted to the logarithms of the levels.
     */
    public void update(DataSet2 set, boolean logLine, double windowLength) {
        int n = set.size();
        double[] level = new double[n];
        double sx = 0, sy = 0, sxx = 0, sxy = 0;
        for (int i = 0; i < n; i++) {
            SampleBuffer2 samples = set.getChannel(i).getSamples();
            // The window in samples is the length over the interval, truncated and at least 1: 0.5
            // over 0.004 gives 125.
            int window = (int) Math.max(1, windowLength / samples.getSampleInterval());
            level[i] = filter.apply(samplesOf(set.getChannel(i)), window);
            if (logLine)
                level[i] = Math.log(Math.max(level[i], 1e-30));
            // The trace's position in the set is the x of the fit.
            sx += i;
            sy += level[i];
            sxx += (double) i * i;
            sxy += i * level[i];
        }
        // Least squares: levels 2, 4, 6 give sx 3, sy 12, sxx 5 and sxy 16, so the slope is (48 -
        // 36) / (15 - 9) = 2 and the offset is (12 - 6) / 3 = 2. That line fits exactly, the
        // spread is 0 and nothing is flagged. With one trace the slope is 0; with none both are 0.
        double slope = n > 1 ? (n * sxy - sx * sy) / (n * sxx - sx * sx) : 0;
        double offset = n > 0 ? (sy - slope * sx) / n : 0;
        double spread = 0;
        for (int i = 0; i < n; i++)
            spread += Math.pow(level[i] - (offset + slope * i), 2) / n;
        spread = Math.sqrt(spread);
        for (int i = 0; i < n; i++)
            set.getChannel(i).updaterFlagged = level[i] - (offset + slope * i) > 2 * spread;
    }

    /**
     * Adds the Int column (group, name) to the set and numbers the channels first, first + step, ...: along the
     * whole set (kind 0) or within each ensemble, restarting where the set's first column changes (kind 1).
     */
    public static void addColumn(DataSet2 set, String group, String name, int first, int step, int kind) {
        // The returned column index is where each channel's number is written.
        int column = set.getColumns().addColumn(group, name, DataType.Int);
        int number = first;
        for (int i = 0; i < set.size(); i++) {
            ChartRow values = set.getChannel(i).getValues();
            // Ensembles are runs of equal first-column values: first 1, step 1 and values 10, 10,
            // 20 number the traces 1, 2, 1. An unsorted set restarts at every change.
            if (kind == 1 && i > 0 && values.getDouble(0) != set.getChannel(i - 1).getValues().getDouble(0))
                number = first;
            values.setInt(column, number);
            number += step;
        }
    }

    /** The trace header's shot record (field record) and receiver channel columns of the trace files' schema (ColumnSchema). */
    static final String SHOT_COLUMN = "fld";
    static final String RECEIVER_COLUMN = "chn";

    static boolean holds(DataSet2 set, String name, int value) {
        int column = set.getColumns().indexOf("", name);
        // A missing column leaves the loop unrun, so the answer is false.
        for (int i = 0; column >= 0 && i < set.size(); i++) {
            if (set.getChannel(i).getValues().getInt(column) == value)
                return true;
        }
        return false;
    }

    /** The value of the column that every trace of the set shares; 0 where they differ, or where the set or the column is missing. */
    static int shared(DataSet2 set, String name) {
        if (set == null || set.size() < 1)
            return 0;
        int column = set.getColumns().indexOf("", name);
        if (column < 0)
            return 0;
        // A shared value of 0 gives the same result as traces that disagree, so callers can't tell
        // the two apart.
        int value = set.getChannel(0).getValues().getInt(column);
        for (int i = 1; i < set.size(); i++) {
            if (set.getChannel(i).getValues().getInt(column) != value)
                return 0;
        }
        return value;
    }

    /** Whether the set holds a trace of the shot record id. */
    public static boolean matchesId(DataSet2 set, int id) {
        return holds(set, SHOT_COLUMN, id);
    }

    /** Whether the set holds a trace of the receiver channel key. */
    public static boolean matchesKey(DataSet2 set, int key) {
        return holds(set, RECEIVER_COLUMN, key);
    }

    /** The shot record of a gather of one shot, else 0. */
    public static int getActiveId(DataSet2 set) {
        return shared(set, SHOT_COLUMN);
    }

    /** The receiver channel of a gather of one receiver, else 0. */
    public static int getActiveElement(DataSet2 set) {
        return shared(set, RECEIVER_COLUMN);
    }

    /** After a set was filled: its per-stage columns indexed. */
    public static void update(DataSet2 set) {
        // Must follow any change to the header, because the per-stage arrays hold the positions
        // found at this time.
        set.reindex();
    }

    /** Before a stage distribution: each channel's stage state, shifts and pending correction cleared. */
    public static void prepare(DataSet2 set) {
        for (int i = 0; i < set.size(); i++) {
            Channel channel = set.getChannel(i);
            channel.fitted = false;
            channel.stage1Shift = 0;
            channel.baseValue = 0;
            channel.ratio = 0;
            channel.distributionShift = 0;
            channel.getCorrection().reset();
        }
    }
}
