import static org.junit.Assert.assertEquals;

import java.io.BufferedWriter;
import java.io.StringWriter;

import org.junit.Test;

public class RowScanElementsTest {

    static MemoryTable table(double... values) throws Exception {
        MemoryTable t = new MemoryTable();
        int c = t.addColumn("v", DataType.Float);
        for (double v : values) {
            t.setFloat(t.addRow(), c, (float) v);
        }
        return t;
    }

    @Test
    public void rateElementGridsTheIntervalOfFastEnoughShortEvents() throws Exception {
        Layer grid = new Layer(0, 0, 10, 2, 2);
        MemoryTable events = table(8, 5, 10);
        ColumnLimitElement element = new ColumnLimitElement(events, "v", "out", 3, 0, grid);
        element.table = events;
        double[] durations = { 2, 2, 4 };
        for (int row = 0; row < 3; row++) {
            element.row = row;
            element.x = 10 * row;
            element.duration = durations[row];
            element.update();
        }
        // only row 0 counts: rate 8 >= 7, duration 2 <= 3 -> 1000 * 2 / 8
        assertEquals(250, grid.getValue(5, 5), 1e-3);
        assertEquals(1, grid.points.size());
    }

    @Test
    public void gridElementTakesNonNegativeValuesAboveTheDepthLimit() throws Exception {
        Layer grid = new Layer(0, 0, 10, 2, 2);
        MemoryTable data = table(4, -1, 6);
        GridProcessor element = new GridProcessor(data, "v", "out", 100, 0, grid);
        element.table = data;
        double[] depths = { 50, 50, 150 };
        for (int row = 0; row < 3; row++) {
            element.row = row;
            element.depth = depths[row];
            element.update();
        }
        element.finish();
        assertEquals(4, grid.getValues()[1][1], 1e-6);
    }

    @Test
    public void reportWritesOneLinePerScannedRow() throws Exception {
        MemoryTable data = table(1, 2);
        StringWriter out = new StringWriter();
        ReportWriter report = new ReportWriter(null, data, new BufferedWriter(out), "v", true, false, false);
        report.table = data;
        for (int row = 0; row < 2; row++) {
            report.row = row;
            report.update();
        }
        report.writer.flush();
        assertEquals(2, out.toString().split("\n", -1).length - 1);
    }

    @Test
    public void thresholdIsAppliedOnlyWhenEveryCheckHolds() throws Exception {
        ThresholdCheck check = new ThresholdCheck();
        int[] applied = new int[1];
        check.target = (id, index, value) -> applied[0]++;
        BaseElement.Condition condition = new BaseElement.Condition();
        check.conditions.add(condition);
        check.rangeEnabled = true;
        check.rangeMax = 10;
        check.value = 5;

        check.update();
        condition.satisfied = true;
        check.update();
        check.value = 11;
        check.update();

        assertEquals(1, applied[0]);
    }
}
