/*
 * Builds processing flows in AppState, fills them from the plug-in menu or by hand, and runs them
 * with PipelineTask. The tests check the steps added, the progress reported, the output, and the
 * failure of a flow without a source.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import org.junit.Test;

public class ProcessingFlowTest {

    @Test
    public void pluginMenuAddsANewStepOfTheChosenClassToTheFlow() throws Exception {
        AppState flow = new AppState("", Status.Processing);
        MenuRegistry registry = MenuRegistry.getInstance();
        ArrayList<String> categories = registry.getCategories(false, flow.getMapper().getMenuKey());
        assertEquals(1, categories.size());
        ArrayList<BasePlugin> offered = registry.getPlugins(categories.get(0));
        assertEquals(22, offered.size());

        // Each action carries a prototype in its MenuItemSource; the button must append a new step
        // of the prototype's class, not the prototype itself, so the 22 steps end up in menu order
        // as separate instances.
        MenuButton button = new MenuButton(flow.getMapper(), false, flow);
        for (BasePlugin prototype : offered)
            button.actionPerformed(new ActionEvent(new MenuItemSource(prototype), 0, ""));
        assertEquals(offered.size(), flow.getMapper().size());
        for (int i = 0; i < offered.size(); i++) {
            assertNotSame(offered.get(i), flow.getMapper().get(i));
            assertEquals(offered.get(i).getClass(), flow.getMapper().get(i).getClass());
        }
    }

    @Test
    public void runnerFeedsTheSourceFramesThroughEveryStep() throws Exception {
        AppState flow = new AppState("", Status.Processing);
        flow.addPlugin(new SweepPanel());
        ClampedSeriesParameter clamp = new ClampedSeriesParameter();
        flow.addPlugin(clamp);
        PipelineTask task = new PipelineTask();
        task.chain = flow.getMapper();
        ProgressTracker progress = new ProgressTracker();
        assertTrue(task.compute(progress));

        // The source reports 100 × frames / 60.01 (see sweepSourceMakesOneGatherPerReceiver), so
        // 60 frames went through; the last one has the source's 61 traces.
        assertEquals("60", progress.consumeSlot(ProgressTracker.SLOT_DETAIL));
        assertEquals(100 * 60 / 60.01, progress.consumeProgress(), 1e-9);
        DataSet2 last = clamp.getData(0);
        assertEquals(61, last.size());
        for (int t = 0; t < last.size(); t++) {
            float[] values = ProcessingPluginsTest.samples(last, t);
            float max = ProcessingPluginsTest.peak(values, 0, values.length);
            int clipped = 0;
            // A sample reaching the peak magnitude more than once shows that the clamp cut that
            // trace.
            for (float v : values)
                clipped += Math.abs(v) == max ? 1 : 0;
            assertTrue(clipped > 1);
        }
    }

    @Test
    public void aRunShowsItsProgressWhereItsSettingsAskForIt() {
        Settings3.put("", true); // the runner's hidden keys are the plug-ins' shared blank key
        TaskJob job = new TaskJob(new PipelineTask(), new ItemRegistry(), null);
        assertTrue(job.showProgress);
        assertEquals("true", job.title);
    }

    @Test
    public void aFlowMustStartWithASource() throws Exception {
        AppState flow = new AppState("", Status.Processing);
        flow.addPlugin(new ExponentPlugin());
        PipelineTask task = new PipelineTask();
        task.chain = flow.getMapper();
        // ExponentPlugin is no source, so compute returns false and marks the task failed.
        assertFalse(task.compute(new ProgressTracker()));
        assertTrue(task.failed);
    }
}
