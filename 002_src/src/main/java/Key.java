/** A configurable job that runs until done or until stopRequested is set. */
public abstract class Key
{
    protected FormModel config = new FormModel();
    protected volatile boolean stopRequested = false;

    public abstract FormModel getConfig();

    public abstract String getName();

    public abstract void runBenchmark() throws Exception;

    public void stop()
    {
        stopRequested = true;
    }
}
