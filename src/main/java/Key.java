/** A configurable job that runs until done or until stopRequested is set by the service that runs it. */
public abstract class Key
{
    /**
     * Starts as an empty form for subclasses to fill.
     */
    protected FormModel config = new FormModel();
    /**
     * volatile, so a runBenchmark loop on one thread sees a stop set from another thread without
     * locking.
     */
    protected volatile boolean stopRequested = false;

    public abstract FormModel getConfig();

    public abstract String getName();

    public abstract void runBenchmark() throws Exception;

    /** Told when the job is asked to stop, after stopRequested is set. */
    public void stop()
    {
    }
}
