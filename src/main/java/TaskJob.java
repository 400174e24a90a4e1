/**
 * Runs one Task2 as a BackgroundTask: reset when made (the job takes the task's title and progress option
 * after reset has loaded them), then, after the job before it has ended, compute with the job's
 * ProgressTracker, which reads 100 once it has ended well, not stopped. At the end the task is no longer
 * active and the registry's observers are told.
 */
public class TaskJob extends BackgroundTask
{
    protected final Task2 item;
    protected final ItemRegistry registry;
    /**
     * The job submitted before this one, or null; joining it makes jobs run one at a time in
     * submit order.
     */
    protected final Thread previous;

    public TaskJob(Task2 item, ItemRegistry registry, Thread previous)
    {
        this.item = item;
        this.registry = registry;
        this.previous = previous;
        item.reset();
        this.title = item.title;
        this.showProgress = item.active;
        this.modal = false;
        this.memoryLimit = item.bufferSize;
    }

    @Override
    public boolean execute(ProgressListener pd)
    {
        boolean ok = false;
        try {
            if (previous != null)
                previous.join();
            // compute reports into the job's own progress tracker rather than the pd argument.
            ok = item.compute(progress);
            if (ok && !item.failed && !item.cancelled)
                progress.setProgress(100); // a task that has ended well reads 100, however far its own reports went
        } catch (Exception ex) {
            // An exception, including an interrupted join, counts as failure with its message
            // kept.
            ErrorLogger.log(ex);
            item.errorMessage = ex.getMessage();
            item.failed = true;
        }
        errorMessage = item.errorMessage;
        // active is cleared before notifying, so observers already see the task as ended.
        item.active = false;
        registry.notifyListeners();
        // True only if compute returned true and failed stayed false; cancelled is not part of
        // this result.
        return ok && !item.failed;
    }

    @Override
    public void stopTask()
    {
        super.stopTask();
        item.cancelled = true;
    }
}
