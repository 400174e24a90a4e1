/*
 * Runs submitted jobs on their own threads and mirrors each job's progress and outcome into a
 * stored entry. run asks BenchmarkTask to save the job's snapshot while starting names the job, so
 * the entry that onTaskChanged sees appear is bound to that job. The thread then updates the entry
 * and drops the binding. stop reaches a job through its binding by the entry's name, and the
 * window reads the stored jobs through its table.
 */
import java.awt.BorderLayout;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * The background-job service: while it runs, it runs the jobs it is given, each on a thread of its own,
 * bound in jobs to its stored state; its window lists the queued and running jobs (TaskTable), made on
 * first use, with a button that stops the selected one.
 */
public class ServiceRegistry implements Callback {

    /**
     * While false, run ignores every job it is given.
     */
    public static boolean running;

    static final ServiceRegistry instance = new ServiceRegistry();
    static JFrame service;
    static TaskTable tasks;

    protected final ListenerRegistry jobs = new ListenerRegistry();
    protected Key starting;

    public ServiceRegistry() {
        // This registration is what delivers onTaskChanged to this service.
        CacheManager.getInstance().putEntry("", this);
    }

    public static ServiceRegistry getInstance() {
        return instance;
    }

    public static synchronized JFrame getService() {
        if (service == null) {
            tasks = new TaskTable();
            service = new JFrame();
            service.add(tasks);
            JButton stop = new JButton("Stop the selected job");
            stop.addActionListener(e -> {
                int row = tasks.getTable().getSelectedRow();
                if (row >= 0)
                    instance.stop((String) tasks.getTable().getValueAt(row, 0));
            });
            service.add(stop, BorderLayout.SOUTH);
            service.setSize(900, 400);
            service.setLocationRelativeTo(null);
        }
        return service;
    }

    /** Reads the job list again. */
    public void update() {
        // Does nothing until getService has built the window.
        if (tasks != null)
            ((TaskTableModel) tasks.getTable().getModel()).reload();
    }

    /**
     * Runs the job while the service runs. Its snapshot, the entry that saveSnapshot writes to the job store,
     * is bound to it (onTaskChanged); its progress and end go to that entry through jobs.
     */
    public synchronized void run(BenchmarkTask job) {
        if (!running)
            return;
        // starting is set only for the span of saveSnapshot, so only an entry created during that
        // call is bound to the job; without one, findByKey gives null and the job never runs.
        starting = job;
        BenchmarkTask.saveSnapshot(job);
        starting = null;
        Binding binding = jobs.findByKey(job);
        if (binding == null)
            return;
        new Thread(() -> {
            CacheEntry entry = binding.getEntry();
            try {
                entry.name = job.getName();
                entry.started = new Date();
                jobs.onValue(job, 0);
                job.runBenchmark();
                // A stopped job skips the 100 mark and ends as halted.
                if (!job.stopRequested)
                    jobs.onValue(job, 100);
                entry.state = job.stopRequested ? Query.FinishedHalted : Query.FinishedSuccess;
            } catch (Exception e) {
                entry.state = Query.FinishedFailure;
                entry.error = e;
            }
            // The end time is set whether the job succeeded, stopped or failed.
            entry.completed = new Date();
            try {
                jobs.onEvent(job);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            // Removing the binding afterwards means stop no longer finds the finished job.
            jobs.removeListener(binding);
        }).start();
    }

    /** Stops the running job whose entry has the name. */
    public void stop(String name) {
        Binding binding = jobs.findByName(name);
        if (binding == null)
            return;
        // The flag is set before stop so that the job's thread records the job as halted.
        binding.getKey().stopRequested = true;
        binding.getKey().stop();
    }

    /** A new entry written while a job starts is that job's snapshot. */
    @Override
    public void onTaskChanged(String filePath, CacheEntry oldState, CacheEntry newState) {
        if (starting != null && oldState == null)
            jobs.addListener(new Binding(starting, newState, filePath));
    }
}
