import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataImporterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fixedColumnValuesLandOnTheRowsOfTheirUidAndAreSavedInTheProject() throws Exception {
        AppContext app = AppContext.getInstance();
        app.path = tmp.getRoot().getPath() + File.separator;
        app.setProjectName("p");
        new File(tmp.getRoot(), "p").mkdir();
        MemoryTable table = new MemoryTable();
        table.setName("t");
        table.addColumn("", DataType.Double);
        table.setRowCount(2);
        table.setInt(0, 0, 7);
        table.setInt(1, 0, 9);
        File values = tmp.newFile();
        try (FileWriter w = new FileWriter(values)) {
            w.write("------------00000007-----      1.50\n");
        }
        DataImporter.importFile(values.getPath(), table);
        assertEquals(1.5, table.getDouble(0, 0), 0);
        assertEquals(-9999.0, table.getDouble(1, 0), 0);
        assertTrue(new File(app.getDataDirectory(), "t").isFile());
    }
}
