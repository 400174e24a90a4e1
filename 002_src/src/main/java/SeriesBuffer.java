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
                int half = (int)Math.round(0.5 * window / samples.getSampleInterval());
                float[] in = new float[n];
                float[] out = new float[n];
                samples.read(in);
                double sum = 0;
                int lo = 0;
                int hi = -1;
                for (int k = 0; k < n; k++)
                {
                    while (hi < Math.min(n - 1, k + half))
                        sum += in[++hi];
                    while (lo < k - half)
                        sum -= in[lo++];
                    out[k] = (float)(sum / (hi - lo + 1));
                }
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
