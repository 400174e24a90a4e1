/*
 * Runs one task through a progress panel while the task is held mid-run. The task body reports a
 * status and an out-of-range progress, then blocks on a latch. Meanwhile the test clicks start,
 * polls until the job's progress is marked dirty, refreshes the view and checks the label, bar and
 * table. It then clicks stop and releases the latch, so the task returns its cancelled result and
 * the ended job's panel can be checked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class TaskProgressPanelTest {

    @Test(timeout = 5000)
    public void showsTheRunningTasksStatusAndProgressStopsItAndClearsWhenItEnds() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        Task2 work = new Task2() {
            @Override
            public boolean compute(ProgressListener2 listener) {
                listener.setStatus("merging");
                listener.setProgress(142.5);
                // Blocking here keeps the job running until the assertions on the live panel are
                // done; an interrupt makes the task report false.
                try { hold.await(); } catch (InterruptedException e) { return false; }
                return !cancelled;
            }
        };
        work.title = "sort";
        TaskJob job = new TaskJob(work, new ItemRegistry(), null);
        TaskProgressPanel panel = new TaskProgressPanel(job);
        panel.refreshView();
        panel.startButton.doClick();
        while (!job.getProgress().isProgressDirty()) Thread.sleep(5);

        panel.refreshView();
        assertEquals("merging", panel.secondLabel.getText());
        assertEquals(1000, panel.progressBar.getValue()); // clamped to 100 %
        assertEquals("sort", panel.table.getTable().getValueAt(0, job.wideColumn));
        panel.stopButton.doClick();
        assertTrue(work.cancelled);

        hold.countDown();
        // Joining waits for compute to return, so the refresh after it sees the job marked failed,
        // because the cancelled task returned false.
        job.join();
        panel.refreshView();
        assertTrue(job.failed);
        assertEquals(0, panel.progressBar.getValue());
        assertFalse(panel.stopButton.isEnabled());
    }
}
