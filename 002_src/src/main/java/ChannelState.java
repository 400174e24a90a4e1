// Per-channel state owned by a ChannelPanel.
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

    final ChannelPanel owner;
    public static boolean countInstances;

    protected ChannelState(ChannelPanel panel)
    {
        boolean count = ChannelState.countInstances;
        owner = panel;
        enabled = false;
        gainX = 1.0f;
        gainY = 1.0f;
        buffer = new ChannelBuffer();
        if (count)
        {
            AppContext.counter++;
        }
    }
}
