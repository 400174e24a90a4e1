import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectMergeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    void project(String name, int value) throws Exception {
        MemoryTable t = new MemoryTable();
        t.setName("shots");
        t.addColumn("v", DataType.Int);
        t.setInt(t.addRow(), 0, value);
        new RawWriter(tmp.newFolder(name).getPath()).writeTable(t, DataFlags.DEFAULT);
        Files.write(new File(tmp.getRoot(), name + "/" + name + ".txt").toPath(), new byte[] { 1 });
    }

    @Test
    public void mergedProjectHoldsTheRowsOfBothTablesAndEveryOtherFile() throws Exception {
        project("a", 1);
        project("b", 2);
        String root = tmp.getRoot().getPath() + File.separator;
        ItemRegistry registry = new ItemRegistry();
        registry.addItem(new ProjectChooser.MergeTask(root + "a", root + "m"));
        registry.addItem(new ProjectChooser.MergeTask(root + "b", root + "m"));
        new ProjectRegistrar(registry);
        DataTable merged = new RawReader(root + "m").query("shots", null, DataFlags.DEFAULT);
        assertEquals(2, merged.getRowCount());
        assertEquals(2, merged.getInt(1, 0));
        assertTrue(new File(root + "m/a.txt").isFile() && new File(root + "m/b.txt").isFile());
    }
}
