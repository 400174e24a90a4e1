import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TileLoadTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void gridRowsWithDepthAreCountedPerNodeIntoThePrimaryTable() throws Exception {
        AppContext app = AppContext.getInstance();
        app.path = tmp.getRoot().getPath() + File.separator;
        app.setProjectName("p");
        new File(tmp.getRoot(), "p").mkdir();
        // the grid's node and depth columns have hidden names, so one blank-named column is all three
        MemoryTable grid = new MemoryTable();
        grid.addColumn("", DataType.Double);
        double[] depths = { 3, 3, 5, 0.05 };
        grid.setRowCount(depths.length);
        for (int r = 0; r < depths.length; r++) grid.setDouble(r, 0, depths[r]);
        app.getDataSource().table = grid;
        DataTable primary = app.getPrimaryTable();
        int node = primary.addColumn(primary.getName(), DataType.Int);
        primary.setRowCount(3);
        primary.setInt(0, node, 3);
        primary.setInt(1, node, 5);
        primary.setInt(2, node, 0);

        TileLoadTask task = new TileLoadTask();
        task.active = false; // no progress window in a headless test
        TaskJob job = new TaskRunner(new ItemRegistry()).submit(task);
        job.join();

        assertFalse(job.failed);
        int count = primary.getColumnIndex("");
        assertEquals(2, primary.getInt(0, count));
        assertEquals(1, primary.getInt(1, count));
        assertEquals(0, primary.getInt(2, count));
    }
}
