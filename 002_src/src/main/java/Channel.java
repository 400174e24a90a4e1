import java.nio.ByteBuffer;

public class Channel
{
    protected final ChartRow values;
    protected final SampleBuffer2 samples = new SampleBuffer2();

    public boolean visible = true;
    public boolean shaded;
    public boolean flagged;
    public boolean updaterFlagged;
    public ByteBuffer record;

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
