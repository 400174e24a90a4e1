/*
 * Tests row-scan elements that read a primary table of points and a secondary table of located
 * rows, then write results into columns of one or both tables. A menu fill, driven through an
 * option dialog, is also tested. Before each test a fresh primary with points (0, 0) and (100, 0)
 * is built; secondary is built inside the test that needs it. Column indexes count x as 0 and y as
 * 1, then the named columns in order.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.io.BufferedWriter;
import java.io.File;
import java.io.StringWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RowScanElementsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    MemoryTable primary;
    MemoryTable secondary;

    /** A table named name whose columns are x, y and the given names, one row per values. */
    static MemoryTable table(String name, String[] columns, double[]... rows) throws Exception {
        MemoryTable t = new MemoryTable();
        t.setName(name);
        t.addColumn("x", DataType.Double);
        t.addColumn("y", DataType.Double);
        for (String c : columns)
            t.addColumn(c, DataType.Float);
        for (double[] values : rows) {
            int r = t.addRow();
            for (int c = 0; c < values.length; c++)
                t.setDouble(r, c, values[c]);
        }
        return t;
    }

    /** x, y columns are 0 and 1 in both tables. */
    static <T extends BaseElement> T located(T element) {
        element.xColumn = 0;
        element.yColumn = 1;
        element.eventXColumn = 0;
        element.eventYColumn = 1;
        return element;
    }

    @Before
    public void project() throws Exception {
        AppContext app = AppContext.getInstance();
        app.path = tmp.getRoot().getPath() + File.separator;
        app.setProjectName("p");
        primary = table("primary", new String[0], new double[] { 0, 0 }, new double[] { 100, 0 });
    }

    /** Answers the next option dialog that shows: its text fields take the texts in order, then its first button is pressed; null texts close it. */
    static void answerWhenAsked(String... texts) {
        // A window qualifies only if its content pane has a first component that is a JOptionPane;
        // the count check runs first, so getComponent(0) has something to return.
        SegyFiles.answerWhenShown(w -> w instanceof javax.swing.JDialog && ((javax.swing.JDialog) w).getContentPane().getComponentCount() > 0
                && ((javax.swing.JDialog) w).getContentPane().getComponent(0) instanceof javax.swing.JOptionPane, w -> {
            if (texts == null) {
                w.dispose();
                return;
            }
            java.util.List<java.awt.Component> all = new java.util.ArrayList<java.awt.Component>();
            // A breadth-first walk seeded with the window collects every component, so text fields
            // and the button are taken in the order the walk reaches them.
            java.util.ArrayDeque<java.awt.Component> open = new java.util.ArrayDeque<java.awt.Component>(java.util.List.of(w));
            while (!open.isEmpty()) {
                java.awt.Component c = open.poll();
                all.add(c);
                if (c instanceof java.awt.Container)
                    open.addAll(java.util.List.of(((java.awt.Container) c).getComponents()));
            }
            // Texts beyond the number of fields are ignored, and fields beyond the texts keep
            // their contents.
            int i = 0;
            for (java.awt.Component c : all)
                if (c instanceof javax.swing.JTextField && i < texts.length)
                    ((javax.swing.JTextField) c).setText(texts[i++]);
            all.stream().filter(c -> c instanceof javax.swing.JButton).findFirst().ifPresent(c -> ((javax.swing.JButton) c).doClick());
        });
    }

    // From its menu on an imported project: the new column is filled from the lookup table, which doesn't become the project's active table.
    @Test
    public void fillFromALookupTableFillsTheNewColumnAndKeepsTheActiveTable() throws Exception {
        assumeFalse(java.awt.GraphicsEnvironment.isHeadless()); // it asks in an option dialog
        SegyFiles.project(tmp.getRoot());
        AppContext app = AppContext.getInstance();
        // The lookup table lut has one row: x 1, y 2 and v 7.5.
        app.getDataSource().writeTable(table("lut", new String[] { "v" }, new double[] { 1, 2, 7.5 }), DataFlags.DEFAULT);
        // The answer is armed before fill(), so the polling thread is already running when the
        // dialog shows.
        answerWhenAsked("x", "y", "filled", "lut", "1");
        new RowScanMenu().fill();
        assertEquals("records", app.getDataSource().getTable().getName());
        DataTable filled = app.getDataSource().query("secondary", null, DataFlags.DEFAULT);
        double[] values = new double[filled.getRowCount()];
        for (int r = 0; r < values.length; r++)
            values[r] = filled.getDouble(r, filled.getColumnIndex("filled"));
        assertArrayEquals(new double[] { 0, 7.5, 0, 0 }, values, 0); // shot 1's receiver 2 from the lookup row
    }

    @Test
    public void channelBindingFillsTheColumnFromThePrimaryPointsOffsetMap() throws Exception {
        secondary = table("secondary", new String[] { "c" }, new double[] { 10, 0, -1 }, new double[] { 130, 0, -1 });
        FeatureSet<PairFloatMap> maps = new FeatureSet<PairFloatMap>();
        // The map is stored under the primary point (100, 0), and reset() follows the capacity
        // setting before add(). Its one entry, at offset (30, 0), reaches the secondary row at x
        // 130.
        PairFloatMap map = new PairFloatMap(100, 0);
        map.capacity = 1;
        map.reset();
        map.add(30, 0, 7.5f);
        maps.put(map, 100, 0);

        located(new ChannelBinding(null, 1.0, secondary, maps, "c")).run(primary, secondary);

        assertEquals(-1, secondary.getFloat(0, 2), 0); // no map for the point at 0,0
        assertEquals(7.5, secondary.getFloat(1, 2), 0);
    }

    @Test
    public void rateElementGridsShortFastEventsIntoBothTables() throws Exception {
        // rate, duration: only the first event is fast (>= 7) and short (<= 3): 1000 * 2 / 8
        secondary = table("secondary", new String[] { "rate", "t" }, new double[] { 0, 0, 8, 2 }, new double[] { 100, 0, 5, 2 }, new double[] { 50, 0, 10, 4 });
        ColumnLimitElement element = located(new ColumnLimitElement(secondary, "rate", "out", 3, 0, new Layer(0, 0, 50, 1, 3)));
        // Column 2 is rate and column 3 is t.
        element.durationColumn = 3;
        element.run(primary, secondary);

        // out is not among the columns table() made, so the run adds it to both tables. Primary
        // row 1 is the point (100, 0), and secondary row 2 is the event at (50, 0).
        assertEquals(250, primary.getDouble(1, primary.getColumnIndex("out")), 1e-3);
        assertEquals(250, secondary.getDouble(2, secondary.getColumnIndex("out")), 1e-3);
    }

    @Test
    public void gridProcessorSamplesNonNegativeShallowValuesBackIntoBothTables() throws Exception {
        // value, depth: the negative value and the deep one are left out
        secondary = table("secondary", new String[] { "v", "z" }, new double[] { 0, 0, 4, 10 }, new double[] { 100, 0, -1, 10 }, new double[] { 50, 0, 6, 200 });
        GridProcessor element = located(new GridProcessor(secondary, "v", "out", 100, 0, new Layer(0, 0, 50, 1, 3)));
        // Column 2 is v and column 3 is z.
        element.depthColumn = 3;
        element.run(primary, secondary);
        element.applyTransform();

        // 4 is the only value that is neither negative nor deep.
        assertEquals(4, primary.getDouble(1, primary.getColumnIndex("out")), 1e-6);
        assertEquals(4, secondary.getDouble(2, secondary.getColumnIndex("out")), 1e-6);
    }

    @Test
    public void reportWritesOneLinePerScannedRow() throws Exception {
        secondary = table("secondary", new String[] { "v" }, new double[] { 0, 0, 1 }, new double[] { 10, 0, 2 }, new double[] { 90, 0, 3 });
        StringWriter out = new StringWriter();
        BufferedWriter writer = new BufferedWriter(out);
        located(new ReportWriter(null, secondary, writer, "v", true, true, false)).run(primary, secondary);
        // The BufferedWriter holds its text until flushed; without flush() the StringWriter would
        // still be empty.
        writer.flush();
        // the line format is a hidden string, so each line is blank
        assertEquals(String.format("%n%n%n"), out.toString());
    }

    @Test
    public void thresholdIsWrittenForRowsInRangeOnlyWhileEveryConditionHolds() throws Exception {
        // Row 0 has v 5 and row 1 has v 11; column 3 starts at 0 in both.
        secondary = table("secondary", new String[] { "v", "out" }, new double[] { 0, 0, 5, 0 }, new double[] { 10, 0, 11, 0 });
        ThresholdCheck check = located(new ThresholdCheck());
        check.valueColumn = 2;
        check.rangeEnabled = true;
        // With rangeMax 10, row 1's v of 11 is out of range, so its column 3 stays 0 even once the
        // check writes.
        check.rangeMax = 10;
        check.minIndex = 3;
        check.threshold = 9;
        // The target writes each value into secondary at the given row id and column index.
        check.target = (id, index, value) -> secondary.setFloat(id, index, value);
        BaseElement.Condition condition = new BaseElement.Condition();
        check.conditions.add(condition);

        // The added condition starts unsatisfied, so this run writes nothing; setting satisfied
        // lets the second run write 9 into row 0.
        check.run(primary, secondary);
        assertEquals(0, secondary.getFloat(0, 3), 0);
        condition.satisfied = true;
        check.run(primary, secondary);
        assertEquals(9, secondary.getFloat(0, 3), 0);
        assertEquals(0, secondary.getFloat(1, 3), 0);
    }

    @Test
    public void valueGateDropsTheOutlierAndCountsIt() throws Exception {
        // the outlier comes first, so that its neighbours' estimates go without it
        secondary = table("secondary", new String[] { "v" }, new double[] { 20, 0, 50 }, new double[] { 0, 0, 10 },
                new double[] { 10, 0, 11 }, new double[] { 30, 0, 10 }, new double[] { 40, 0, 11 });
        ValueGate gate = new ValueGate(secondary, "v");
        gate.useRange = true;
        gate.radius = 15;
        gate.estimator = new ValueFilter.Estimator(secondary, 0, 1, 2, 0.5, 100);
        gate.run(secondary, 0, 1);

        // The dropped value is overwritten in place with -9999, while row 2 keeps its 11.
        assertEquals(-9999, secondary.getFloat(0, 2), 0);
        assertEquals(11, secondary.getFloat(2, 2), 0);
        assertEquals(1, gate.dropCount);
    }
}
