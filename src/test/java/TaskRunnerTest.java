/*
 * Submits Step tasks to a TaskRunner whose progress window is suppressed and checks that they run
 * one after another in submission order, that a task's failure and message carry over to its job,
 * and that the registry tells its observer. Step reports 50 % progress, logs its title under a
 * lock on the shared list and fails when asked by setting errorMessage and failed. A last task
 * that sets cancelled before returning true shows that cancellation keeps its progress from being
 * completed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

public class TaskRunnerTest {

    static class Step extends Task2 {
        final ArrayList<String> log;
        final boolean fail;

        Step(String title, ArrayList<String> log, boolean fail) {
            this.title = title;
            // Steps start active; isAnyActive being false after the runs shows the runner clears
            // it when a job ends.
            this.active = true;
            this.log = log;
            this.fail = fail;
        }

        @Override
        public boolean compute(ProgressListener2 listener) {
            listener.setProgress(50);
            // compute runs on job threads while the test thread reads the list afterwards, so
            // additions are made under the list's lock.
            synchronized (log) { log.add(title); }
            if (fail) {
                errorMessage = "bad input";
                failed = true;
            }
            return !fail;
        }
    }

    @Test
    public void submittedTasksRunInOrderAndTheRegistryTellsItsObservers() throws Exception {
        ItemRegistry registry = new ItemRegistry();
        java.util.concurrent.atomic.AtomicInteger told = new java.util.concurrent.atomic.AtomicInteger();
        Observer observer = r -> told.incrementAndGet(); // told from the submitting thread and the job threads
        registry.addListener(observer);
        TaskRunner runner = new TaskRunner(registry) {
            @Override
            protected void showProgress(BackgroundTask shown) { } // no windows in a headless test
        };
        ArrayList<String> log = new ArrayList<String>();

        TaskJob first = runner.submit(new Step("first", log, false));
        TaskJob second = runner.submit(new Step("second", log, true));
        // Only the second job is joined: the log holding both titles in order relies on the runner
        // running jobs in submission order.
        second.join();

        assertEquals(2, registry.getItemCount());
        assertEquals("[first, second]", log.toString());
        assertFalse(first.failed);
        assertTrue(second.failed);
        assertEquals("bad input", second.errorMessage);
        // A successful job ends at 100 although its step reported only 50; the failed one keeps
        // its last reported 50.
        assertEquals(100.0, first.getProgress().consumeProgress(), 0);
        assertEquals(50.0, second.getProgress().consumeProgress(), 0);
        assertFalse(registry.isAnyActive());
        // Two notifications for each of the two submitted jobs.
        assertEquals(4, told.get());

        TaskJob stopped = runner.submit(new Step("stopped", log, false) { // a task that returns well once stopped
            @Override
            public boolean compute(ProgressListener2 listener) {
                cancelled = true;
                return super.compute(listener);
            }
        });
        stopped.join();
        // The task returned true, yet having been cancelled its progress stays at the reported 50
        // rather than 100.
        assertEquals(50.0, stopped.getProgress().consumeProgress(), 0);
    }
}
