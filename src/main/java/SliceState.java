/**
 * Holds a ChartModel2's slice placement and flags: left and top start at -9999, visible and locked
 * start false, and scale and offsets default to 0.0.
 */
public class SliceState
{
    public int left;
    public int top;
    public boolean visible;
    public boolean locked;
    public double scale;
    public double offsetX;
    public double offsetY;

    final ChartModel2 owner; //for instance access

    protected SliceState(ChartModel2 owner)
    {
        this.owner = owner;
        left = -9999;
        top = -9999;
        visible = false;
        locked = false;
    }
}
