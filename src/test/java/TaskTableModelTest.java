/*
 * Writes job records into a temporary cache folder and checks that the TaskTable's model lists
 * them with state, status, percent, elapsed and remaining time, shows an error's message in place
 * of the status, picks up records written later and deletes the record file of a removed row.
 * Every record made by entry starts at 1,000,000 ms and was updated at 1,020,000 ms, so 20 s have
 * elapsed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TaskTableModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static CacheEntry entry(String name, Query state, double percent) {
        CacheEntry e = new CacheEntry();
        e.name = name;
        e.state = state;
        e.percent = percent;
        e.statusText = "merging";
        e.started = new Date(1_000_000);
        e.updated = new Date(1_020_000);
        return e;
    }

    /**
     * Rows are found by name in column 0 because the model's row order is not fixed by the test;
     * -1 means no such row.
     */
    private static int rowOf(TaskTableModel model, String name) {
        for (int r = 0; r < model.getRowCount(); r++)
            if (name.equals(model.getValueAt(r, 0))) return r;
        return -1;
    }

    @Test
    public void storedJobsAreListedWithStateEtaAndErrorAndFollowTheStore() throws Exception {
        // The cache root is set before createTempName so the job folder lands inside the temporary
        // folder.
        CacheManager.getInstance().root = tmp.getRoot().getPath();
        String dir = CacheManager.getInstance().createTempName();
        CacheEntry.write(dir + File.separator + "a", entry("sort", Query.Working, 50));
        CacheEntry failed = entry("load", Query.FinishedFailure, 10);
        failed.error = new IllegalStateException("no file");
        CacheEntry.write(dir + File.separator + "b", failed);

        TaskTable table = new TaskTable();
        TaskTableModel model = (TaskTableModel) table.getTable().getModel();
        assertEquals(2, model.getRowCount());
        int sort = rowOf(model, "sort");
        assertEquals("Working", model.getValueAt(sort, 1));
        assertEquals("merging", model.getValueAt(sort, 2));
        assertEquals(50, model.getValueAt(sort, 3));
        assertEquals("0020", model.getValueAt(sort, 7)); // 20 s elapsed; the separators are hidden strings
        assertEquals("0020", model.getValueAt(sort, 8)); // half done after 20 s: 20 s left
        // The failed record's status column shows its error's message, "no file", not the status
        // text "merging".
        assertEquals("no file", model.getValueAt(rowOf(model, "load"), 2));

        CacheEntry.write(dir + File.separator + "c", entry("export", Query.FinishedSuccess, 100));
        // No reload is called: the model follows the store on its own.
        assertEquals(3, model.getRowCount());

        model.removeRows(new int[] { rowOf(model, "load") });
        assertEquals(2, model.getRowCount());
        // removeRows takes model row indexes and also deletes the record's file "b".
        assertFalse(new File(dir, "b").exists());
    }
}
