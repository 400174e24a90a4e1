/** One line of progress text with a flag telling that a new value waits to be shown. */
public class ProgressSlot
{
    protected final ProgressTracker owner;

    public boolean ready = false;
    public String text = "";

    public ProgressSlot(ProgressTracker owner)
    {
        this.owner = owner;
    }
}
