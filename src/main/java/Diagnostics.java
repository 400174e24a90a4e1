/**
 * Rewrites each channel's samples in place: read into an array, qualifying extremes copied into a
 * zeroed array, written back.
 */
public class Diagnostics {

    public static boolean enabled;

    /**
     * Keeps in each trace only the events of the given kind that reach the level: peaks (local maxima
     * at or above level) or troughs (local minima at or below -level); every other sample becomes 0.
     * NoEvent leaves the traces as they are.
     */
    public static void analyze(DataSet2 dataSet, PeakType type, float level) {
        if (type == PeakType.NoEvent)
            return;
        float sign = type == PeakType.Peak ? 1f : -1f;
        for (int c = 0; c < dataSet.size(); c++) {
            SampleBuffer2 samples = dataSet.getChannel(c).getSamples();
            int n = samples.getLength();
            float[] in = new float[n];
            samples.read(in);
            float[] out = new float[n];
            for (int i = 0; i < n; i++) {
                float v = sign * in[i];
                // A flat top keeps only its last sample (at least the left, strictly above the
                // right); the end samples compare one side only.
                boolean top = (i == 0 || v >= sign * in[i - 1]) && (i == n - 1 || v > sign * in[i + 1]);
                // E.g. Peak with level 2 turns 0, 3, 1 into 0, 3, 0.
                if (top && v >= level)
                    out[i] = in[i];
            }
            samples.write(out, n);
        }
    }
}
