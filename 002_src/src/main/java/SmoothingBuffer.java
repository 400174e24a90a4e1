/** Smooths a trace in place with a running mean; its work buffer grows to the longest trace. */
public class SmoothingBuffer {

    protected float[] work;

    public SmoothingBuffer(int capacity) {
        work = new float[capacity];
    }

    /** Replaces every sample by the mean of the width samples centred on it (fewer at the ends). */
    public void smooth(float[] values, float width) {
        int n = values.length;
        if (work.length < n)
            work = new float[n];
        int half = Math.max(0, Math.round(width) / 2);
        for (int i = 0; i < n; i++) {
            int from = Math.max(0, i - half);
            int to = Math.min(n - 1, i + half);
            double sum = 0;
            for (int j = from; j <= to; j++)
                sum += values[j];
            work[i] = (float) (sum / (to - from + 1));
        }
        System.arraycopy(work, 0, values, 0, n);
    }
}
