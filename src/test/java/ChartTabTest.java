import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ChartTabTest {

    @Test
    public void clickPicksTheNearestRowIntoTheIndexHistory() throws Exception {
        File dir = Files.createTempDirectory("layer").toFile();
        MemoryTable table = new MemoryTable();
        int x = table.addColumn("x", DataType.Double);
        int y = table.addColumn("y", DataType.Double);
        double[][] points = { { 0, 0 }, { 10, 10 }, { 20, 5 } };
        for (double[] p : points) {
            int row = table.addRow();
            table.setDouble(row, x, p[0]);
            table.setDouble(row, y, p[1]);
        }
        table.writeFile(new File(dir, "points").getPath());

        ChartTab tab = new ChartTab(new RawReader(dir.getPath()), "points", LayerKind.Geometry);
        tab.stack.setSize(101, 101);
        tab.yBox.select("y");
        tab.onEvent(tab.yBox, null);
        tab.stack.getGraph().repaint();
        tab.stack.mousePressed(new MouseEvent(tab.stack, MouseEvent.MOUSE_PRESSED, 0, 0, 48, 3, 1, false, MouseEvent.BUTTON1));

        assertEquals(2, tab.history.endIndex);
        assertEquals(1, (int) tab.history.history.get(1));
    }
}
