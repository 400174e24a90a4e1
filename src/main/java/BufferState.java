/**
 * Holds mutable per-buffer values for a CrawlPanel: level starts at 1 and index at 0, while
 * timestamps stays null and the times 0.0 until assigned.
 */
public class BufferState
{
    public int level;
    public int index;
    public long[] timestamps;
    public double startTime;
    public double endTime;
    final CrawlPanel owner; //for instance access
    
    protected BufferState(CrawlPanel owner)
    {
        this.owner = owner;
        level = 1;
        index = 0;
    }
}
