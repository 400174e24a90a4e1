/**
 * Scales the traces of a gather by one factor, so that the gather's largest amplitude becomes 1.
 * prepare starts a gather; its first apply fixes the factor for the rest of it.
 */
public class TraceTransform {

    /**
     * Zero means not yet fixed for the current gather; prepare puts it back to zero.
     */
    protected double factor;

    public void prepare(Header columns) {
        factor = 0;
    }

    public void apply(DataSet2 gather) {
        if (factor == 0) {
            double peak = 0;
            for (int i = 0; i < gather.size(); i++) {
                SampleBuffer2 samples = gather.getChannel(i).getSamples();
                peak = Math.max(peak, Math.max(Math.abs(samples.getMin()), Math.abs(samples.getMax())));
            }
            // A peak of 4 gives 0.25, so a sample of -4 becomes -1; an all-zero gather gives 1 and
            // is left as it is, and later calls keep 1.
            factor = peak > 0 ? 1 / peak : 1;
        }
        for (int i = 0; i < gather.size(); i++) {
            SampleBuffer2 samples = gather.getChannel(i).getSamples();
            float[] values = new float[samples.getLength()];
            samples.read(values);
            for (int j = 0; j < values.length; j++) {
                values[j] *= factor;
            }
            // The scaled values are written back into the channel's own buffer.
            samples.write(values, values.length);
        }
    }
}
