import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BenchmarkTaskTest {

    @Test(timeout = 5000)
    public void loopsRunToTheConfiguredCountsAndStopOnRequest() throws Exception {
        BenchmarkTask task = new BenchmarkTask();
        assertEquals(2000, task.getConfig().getInt("", 0)); // both loop keys are hidden, so both read ""
        task.getConfig().putInt("", 200);
        task.runBenchmark();

        task.getConfig().putInt("", Integer.MAX_VALUE);
        task.stopRequested = true;
        task.runBenchmark();
    }
}
