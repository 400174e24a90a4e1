/*
 * One trace of a DataSet2: a header row laid out by the owner's columns, its samples, its display
 * flags and its stage-distribution state. The correction is a DoubleAdder, so several threads can
 * add to it without locking, and sum reads the total.
 */
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.DoubleAdder;

public class Channel
{
    protected final ChartRow values;
    protected final SampleBuffer2 samples = new SampleBuffer2();

    public boolean visible = true;
    public boolean shaded;
    public boolean flagged;
    public boolean updaterFlagged;
    public ByteBuffer record;

    // the state of a stage distribution (RatioAdjuster): whether the channel has a stage, its shifts, and the correction (ms) it adds up
    public boolean fitted;
    public float stage1Shift;
    public float baseValue;
    public float ratio;
    public float distributionShift;
    protected final DoubleAdder correction = new DoubleAdder();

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
        // True once the buffer holds at least one sample.
        return samples.getLength() > 0;
    }

    public DoubleAdder getCorrection()
    {
        return correction;
    }
}
