/** Smooths a trace in place with a running mean. */
public class SmoothingBuffer {

    protected SmoothingFilter filter = new SmoothingFilter();

    public SmoothingBuffer(int capacity) {
    }

    /** Replaces every sample by the mean of the width samples about it (one more after it where width is even; fewer at the ends). */
    public void smooth(float[] values, float width) {
        // Math.round picks the whole window size, e.g. 2.5 becomes 3; a width under 1 leaves every
        // sample as it was.
        float[] mean = filter.runningMean(values, Math.round(width), false);
        System.arraycopy(mean, 0, values, 0, values.length);
    }
}
