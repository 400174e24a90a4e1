/**
 * A trace drawn as a line: its samples are the points (time, value), those at -9999 left out.
 * Its record is the trace's header values.
 */
public class Curve
{
    protected final Channel channel;

    public Curve(Channel channel)
    {
        this.channel = channel;
    }

    public ChartRow getRecord()
    {
        return channel.getValues();
    }

    /** The number of points and the length of the line through them. */
    public DataPoint getStats()
    {
        DataPoint stats = new DataPoint();
        SampleBuffer2 samples = channel.getSamples();
        // Copies all samples into an array sized from the buffer's length.
        float[] values = new float[samples.getLength()];
        samples.read(values);
        double lastT = 0, lastV = 0;
        for (int i = 0; i < values.length; i++)
        {
            // A -9999 sample is skipped, and the line joins its neighbours on either side.
            if (values[i] == -9999f)
                continue;
            // The time of sample i is start + i × interval, so skipped samples still advance time.
            double t = samples.getStart() + i * samples.getSampleInterval();
            if (stats.count > 0)
                stats.length += Math.hypot(t - lastT, values[i] - lastV);
            stats.count++;
            lastT = t;
            lastV = values[i];
        }
        return stats;
    }
}
