public class Channel
{
    protected final ChartRow values;
    protected final SampleBuffer2 samples = new SampleBuffer2();

    public boolean visible = true;

    public Channel(DataSet2 owner)
    {
        values = new ChartRow(owner.getColumns());
    }

    public ChartRow getValues()
    {
        return values;
    }

    public SampleBuffer2 getSamples()
    {
        return samples;
    }

    public boolean hasSamples()
    {
        return samples.getLength() > 0;
    }
}
