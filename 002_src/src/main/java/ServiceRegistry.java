import javax.swing.JFrame;

/** The background-job service: its window lists the queued and running jobs (TaskTable), made on first use. */
public class ServiceRegistry {

    public static boolean running;

    static final ServiceRegistry instance = new ServiceRegistry();
    static JFrame service;
    static TaskTable tasks;

    public static ServiceRegistry getInstance() {
        return instance;
    }

    public static synchronized JFrame getService() {
        if (service == null) {
            tasks = new TaskTable();
            service = new JFrame();
            service.add(tasks);
            service.setSize(900, 400);
            service.setLocationRelativeTo(null);
        }
        return service;
    }

    /** Reads the job list again. */
    public void update() {
        if (tasks != null)
            ((TaskTableModel) tasks.getTable().getModel()).reload();
    }
}
