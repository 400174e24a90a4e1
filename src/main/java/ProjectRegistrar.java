/*
 * Runs a batch of item tasks and blocks its caller until the batch ends, while a secondary event
 * loop keeps the interface handling events. A watcher thread waits for the last submitted job and
 * then ends the loop. Failures are only logged.
 */
import java.awt.SecondaryLoop;
import java.awt.Toolkit;

/**
 * Registers the items of an import or a merge: with a project name, the project's folder is made
 * and the project becomes the open one; then each item's task runs, one after another, and the
 * registrar returns when the last has ended (the window keeps handling events meanwhile).
 */
public class ProjectRegistrar {

    public ProjectRegistrar(ItemRegistry registry) {
        this(registry, null);
    }

    public ProjectRegistrar(ItemRegistry registry, String projectName) {
        try {
            AppContext app = AppContext.getInstance();
            if (projectName != null) {
                FileUtil.makeDirectories(app.getPath() + projectName);
                app.setProjectName(projectName);
            }
            TaskJob last = null;
            for (int i = 0; i < registry.getItemCount(); i++)
                last = app.submit(registry.getItem(i));
            // An empty registry returns at once, without entering the loop.
            if (last == null)
                return;
            final TaskJob waited = last;
            final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
            Thread watcher = new Thread(() -> {
                try {
                    waited.join();
                    // exit returns false until the loop has been entered, so the watcher retries
                    // every 10 ms in case the job ends before enter runs.
                    while (!loop.exit())
                        Thread.sleep(10);
                } catch (InterruptedException e) {
                    ErrorLogger.log(e);
                }
            });
            watcher.start();
            loop.enter();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
