/**
 * Smooths the samples of every channel in the output with a running mean over an odd number of
 * samples, derived from window and each channel's sample interval; window defaults to 1. A failure
 * is logged, and the output is returned as far as it got.
 */
public class SeriesBuffer
{
    protected double window = 1;
    protected DataSet2 input;

    public void setParameter(double window)
    {
        this.window = window;
    }

    public void setInput(DataSet2 input)
    {
        this.input = input;
    }

    // moving average over the window (in units of the sample interval) of every channel's samples
    public DataSet2 getOutput(int index)
    {
        DataSet2 output = new DataSet2();
        try
        {
            input.copyTo(output);
            for (int i = 0; i < output.size(); i++)
            {
                SampleBuffer2 samples = output.getChannel(i).getSamples();
                int n = samples.getLength();
                // A window of 10 with an interval of 2 gives half 3 (2.5 rounded), so 7 samples
                // are averaged.
                int half = (int)Math.round(0.5 * window / samples.getSampleInterval());
                float[] in = new float[n];
                samples.read(in);
                float[] out = new SmoothingFilter().runningMean(in, 2 * half + 1, false);
                samples.write(out, n);
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
        return output;
    }
}
