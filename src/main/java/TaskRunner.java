/*
 * Every method but showProgress is synchronized on the runner, so submit builds its chain of jobs
 * without two submissions taking the same predecessor. Each new TaskJob gets the previous lastJob
 * and waits on it, while start on the newest job returns at once. The progress window is built
 * later on the event-dispatch thread and refreshed twice a second until it closes.
 */
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Runs the application's background work. Submitted Task2 instances run one after another, each on
 * a TaskJob thread; each goes into the ItemRegistry when submitted, and its observers are told then
 * and when it ends. The BackgroundTask last set (or submitted) is the one start and stop act on;
 * one that shows progress gets a window with its TaskProgressPanel.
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

    public synchronized TaskJob submit(Task2 item)
    {
        registry.addItem(item);
        registry.notifyListeners();
        // The first submit passes null, so its job waits for nothing.
        lastJob = new TaskJob(item, registry, lastJob);
        setTask(lastJob);
        start();
        return lastJob;
    }

    public synchronized void setTask(BackgroundTask task)
    {
        this.task = task;
    }

    /** Starts the task; where it shows progress, a window with its TaskProgressPanel follows it. */
    public synchronized void start()
    {
        // With no task set, start and stop do nothing.
        if (task == null)
            return;
        task.startTask();
        if (task.showProgress)
            showProgress(task);
    }

    protected void showProgress(BackgroundTask shown)
    {
        // start may run on any thread; the window is made on the event-dispatch thread.
        SwingUtilities.invokeLater(() -> {
            try {
                TaskProgressPanel panel = new TaskProgressPanel(shown);
                JDialog dialog = new JDialog((Frame) null, shown.title, shown.modal);
                dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                dialog.getContentPane().add(panel);
                Timer timer = new Timer(500, e -> panel.refreshView());
                // Without stopping the timer on close, it would keep refreshing a disposed panel.
                dialog.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosed(WindowEvent e)
                    {
                        timer.stop();
                    }
                });
                dialog.pack();
                dialog.setLocationRelativeTo(null);
                // The timer starts before setVisible, which blocks here until a modal dialog
                // closes.
                timer.start();
                dialog.setVisible(true);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        });
    }

    public synchronized void stop()
    {
        if (task != null)
            task.stopTask();
    }
}
