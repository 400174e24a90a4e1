/**
 * A unit of background work, run by the task runner with a ProgressTracker. compute returns whether
 * it succeeded; a failure leaves failed and errorMessage set. The runner calls reset first; cancelled
 * asks a running task to stop.
 */
public abstract class Task2
{
    public static boolean debug;
    public static boolean traceEnabled;

    /**
     * TaskJob shows progress only when this is true, and clears it when the task ends.
     */
    public boolean active;
    public String title = "";
    public boolean cancelable;
    public boolean visible;
    public int bufferSize;
    /**
     * Volatile because stopTask on another thread sets it while compute runs.
     */
    public volatile boolean cancelled;
    public boolean failed;
    public String errorMessage = "";
    public FormModel settings = new FormModel();

    /**
     * Does nothing by default; TaskJob calls it before reading title, active and bufferSize.
     */
    protected void reset()
    {
    }

    public abstract boolean compute(ProgressListener2 listener);
}
