/*
 * Tests merging saved projects. A helper writes small project folders under a temporary root, each
 * with a one-row table named shots, a one-byte text file and a settings file. The tests pass merge
 * jobs or imported data sets to an ItemRegistry and hand it to ProjectRegistrar, then read the
 * result back with RawReader or through AppContext. The first test merges two plain folders into
 * one. The second imports three SEG-Y files as projects and merges them through ProjectChooser,
 * where traces of another length must make the merge return null.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectMergeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes folder name under the temporary root: a table shots of one Int column v with a single
     * row holding value, a one-byte file name.txt, and a settings text naming the project. Both
     * tests rely on each project holding exactly one shot row.
     */
    void project(String name, int value) throws Exception {
        MemoryTable t = new MemoryTable();
        t.setName("shots");
        t.addColumn("v", DataType.Int);
        t.setInt(t.addRow(), 0, value);
        new RawWriter(tmp.newFolder(name).getPath()).writeTable(t, DataFlags.DEFAULT);
        Files.write(new File(tmp.getRoot(), name + "/" + name + ".txt").toPath(), new byte[] { 1 });
        Files.writeString(new File(tmp.getRoot(), name + "/settings").toPath(), "name=" + name + "\nshots=1\n");
    }

    @Test
    public void mergedProjectHoldsTheRowsOfBothTablesAndEveryOtherFile() throws Exception {
        project("a", 1);
        project("b", 2);
        String root = tmp.getRoot().getPath() + File.separator;
        ItemRegistry registry = new ItemRegistry();
        // Both tasks target the same folder m, so b's rows land after a's. The test expects
        // constructing ProjectRegistrar to have carried out both tasks before m is read.
        registry.addItem(new ProjectChooser.MergeTask(root + "a", root + "m"));
        registry.addItem(new ProjectChooser.MergeTask(root + "b", root + "m"));
        new ProjectRegistrar(registry);
        DataTable merged = new RawReader(root + "m").query("shots", null, DataFlags.DEFAULT);
        assertEquals(2, merged.getRowCount());
        // Row 1 holds b's value 2, so the merged rows follow the order in which the tasks were
        // added.
        assertEquals(2, merged.getInt(1, 0));
        assertTrue(new File(root + "m/a.txt").isFile() && new File(root + "m/b.txt").isFile());
        // Settings is the only file the two projects share that is not a table.
        assertEquals("name=a\nshots=1\n", Files.readString(new File(root + "m/settings").toPath())); // a file both hold that is no table stays as the first's
    }

    @Test
    public void theTracesOfTheMergedProjectsEndInTheMergedProjectsTraceFileCountedOncePerStationUnlessTheyDifferInLength() throws Exception {
        AppContext app = AppContext.getInstance();
        app.setPath(tmp.getRoot().getPath());
        for (String name : new String[] { "a", "b", "c" }) {
            SeismicDataset d = new SeismicDataset();
            for (Object value : new Object[] { app.getPath(), name, "2D", "" })
                d.attributes.set("", value);
            // a is written with 3 where b and c get 1, and c with 12 where the others get 10. That
            // difference is what the null merge of a and c below depends on.
            File segy = SegyFiles.write(tmp.getRoot(), name + ".sgy", name.equals("a") ? 3 : 1, 2, name.equals("c") ? 12 : 10, ByteOrder.BIG_ENDIAN);
            d.attributes.set("", new ArrayList<String>(List.of(segy.getPath())));
            ItemRegistry registry = new ItemRegistry();
            registry.addItem(d);
            new ProjectRegistrar(registry);
        }
        // TableToolsTest.bare builds the chooser, and the test sets its status label by hand so
        // merge has one to use.
        ProjectChooser chooser = TableToolsTest.bare(ProjectChooser.class);
        chooser.statusLabel = new javax.swing.JLabel();
        assertNull(chooser.merge(List.of("a", "c"), "n")); // traces of another length can't be appended
        new ProjectRegistrar(chooser.merge(List.of("a", "b"), "m"));
        app.setProjectName("m");
        // 8 records: a's 3 shots plus b's 1, at the 2 given in every write call.
        assertEquals(8, app.getDataStore().getRecordCount());
        DataTable receivers = app.getSecondaryTable();
        assertEquals(2, receivers.getRowCount());
        // Column 3 of the first receiver counts 4 = a's 3 shots plus b's 1, so equal-length
        // stations are counted together rather than once per project.
        assertEquals(4, receivers.getInt(0, 3));
        assertFalse(new File(tmp.getRoot(), "m/a").exists());
        DataSet2 last = new DataSet2();
        // Row 7 is the last of the 8 merged traces and so comes from b, whose traces follow a's
        // six.
        app.loadRows(last, 7, 1, true);
        float[] s = new float[10];
        last.getChannel(0).getSamples().read(s);
        assertEquals(1.009f, s[9], 1e-5);
    }
}
