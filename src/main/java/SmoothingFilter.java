/** Running-window statistics of a trace: its amplitude level, a smoothing and a noise gate. */
public class SmoothingFilter {

    /** The window of the plain smoothing, in samples. */
    protected int window = 5;

    /** The mean over a window of window samples about every sample (one more after it than before where window is even), of the absolute values if asked. */
    protected float[] runningMean(float[] data, int window, boolean absolute) {
        // Sliding sum: each step adds the samples newly inside the window and subtracts those that
        // left, so the cost stays linear in the trace length.
        int n = data.length;
        // Window 4 gives before 1 and after 2; window 0 or negative gives 0 and 0, so each mean is
        // the sample itself.
        int before = Math.max(0, (window - 1) / 2), after = Math.max(0, window / 2);
        float[] mean = new float[n];
        double sum = 0;
        // to starts at -1 so the first pass adds data[0]; an empty array returns an empty result.
        int from = 0, to = -1;
        for (int i = 0; i < n; i++) {
            while (to < Math.min(n - 1, i + after)) {
                to++;
                sum += absolute ? Math.abs(data[to]) : data[to];
            }
            while (from < i - before) {
                sum -= absolute ? Math.abs(data[from]) : data[from];
                from++;
            }
            // Dividing by the samples actually summed shortens the window at the ends: with window
            // 4, sample 0 averages samples 0 to 2.
            mean[i] = (float) (sum / (to - from + 1));
        }
        return mean;
    }

    /** The amplitude level: the largest mean absolute amplitude over a window of window samples. */
    public float apply(float[] data, int window) {
        // Starting at 0 is sound since absolute means are never negative; an empty trace gives 0.
        float level = 0;
        for (float v : runningMean(data, Math.max(1, window), true))
            level = Math.max(level, v);
        return level;
    }

    /** Smooths the samples in place with the running mean. */
    public void apply(float[] data) {
        float[] mean = runningMean(data, window, false);
        System.arraycopy(mean, 0, data, 0, data.length);
    }

    /**
     * Noise gate in place: where the mean absolute amplitude over window samples stays below factor
     * times its peak (or times its average over the trace), the samples are cut to 0, or with soft
     * scaled down by how far the amplitude lies below that threshold.
     */
    public void apply(float[] data, float factor, int window, boolean peakReference, boolean soft) {
        float[] level = runningMean(data, Math.max(1, window), true);
        double reference = 0;
        // Peak reference takes the largest level, otherwise the mean level over the whole trace.
        for (float v : level)
            reference = peakReference ? Math.max(reference, v) : reference + v / level.length;
        double threshold = factor * reference;
        for (int i = 0; i < data.length; i++) {
            // A threshold of 0 or below gates nothing, so an all-zero trace or a factor of 0 never
            // divides by zero; soft example: threshold 0.2 and level 0.1 halve the sample.
            if (level[i] < threshold)
                data[i] = soft ? (float) (data[i] * level[i] / threshold) : 0;
        }
    }
}
