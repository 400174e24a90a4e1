/**
 * Runs the application's background work. Submitted Task2 instances run one after another, each on
 * a TaskJob thread; each goes into the ItemRegistry when submitted, and its observers are told then
 * and when it ends. The BackgroundTask last set (or submitted) is the one start and stop act on.
 */
public class TaskRunner
{
    protected final ItemRegistry registry;
    protected BackgroundTask task;
    protected TaskJob lastJob;

    public TaskRunner(ItemRegistry registry)
    {
        this.registry = registry;
    }

    public ItemRegistry getRegistry()
    {
        return registry;
    }

    public synchronized TaskJob submit(Task2 item)
    {
        registry.addItem(item);
        registry.notifyListeners();
        lastJob = new TaskJob(item, registry, lastJob);
        setTask(lastJob);
        start();
        return lastJob;
    }

    public synchronized void setTask(BackgroundTask task)
    {
        this.task = task;
    }

    public synchronized BackgroundTask getTask()
    {
        return task;
    }

    public synchronized void start()
    {
        if (task != null)
            task.startTask();
    }

    public synchronized void stop()
    {
        if (task != null)
            task.stopTask();
    }
}
