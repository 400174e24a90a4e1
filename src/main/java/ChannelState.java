// Per-channel state owned by an AlignedSpectrumPanel.
public class ChannelState
{
    public boolean enabled;
    public float sizeX;
    public float sizeY;
    public float scaleX;
    public float scaleY;
    public float gainX;
    public float gainY;
    public ChannelBuffer buffer;
    public float[] samples;

    final AlignedSpectrumPanel owner;
    public static boolean countInstances;

    protected ChannelState(AlignedSpectrumPanel panel)
    {
        boolean count = ChannelState.countInstances;
        owner = panel;
        // A new channel starts disabled with unit gains. Sizes and scales stay 0 and samples stays
        // null until set elsewhere.
        enabled = false;
        gainX = 1.0f;
        gainY = 1.0f;
        buffer = new ChannelBuffer();
        // Each construction made while countInstances is true raises the shared AppContext.counter
        // by one.
        if (count)
        {
            AppContext.counter++;
        }
    }
}
