/*
 * These tests run the computing code of the table-tool dialogs on instances that bare allocates
 * without running any constructor, so each test sets by hand only the fields the method under test
 * reads. project() points the shared AppContext at a project named p in the test's temporary
 * folder, and fill builds typed columns and rows into a table, so the dialogs' results can be
 * checked in memory and in the saved files through RawReader. Before each test a daemon thread
 * starts disposing any JDialog that is showing, and after the test it is interrupted. Dialog
 * methods that may show or dispose windows run on the event thread through onEdt.
 */
import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The table tools' computing code, run on dialogs made without their constructors (which open
 * windows); the fields a constructor would fill are set by hand. Hidden names are blank, so the
 * tables carry one blank-named column for them.
 */
public class TableToolsTest {

    /**
     * A fresh folder for each test holds the project directory that project() creates.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Started in closeMessageBoxes and interrupted in stopClosing.
     */
    Thread closer;

    /** On a display, the message boxes the tools show are closed as they open (headless, they can't open). */
    @Before
    public void closeMessageBoxes() {
        // Checks all windows every 50 ms and disposes each showing JDialog, so a message box never
        // blocks a tool's method.
        closer = new Thread(() -> {
            try {
                while (true) {
                    for (java.awt.Window w : java.awt.Window.getWindows())
                        if (w instanceof javax.swing.JDialog && w.isShowing())
                            javax.swing.SwingUtilities.invokeLater(w::dispose);
                    Thread.sleep(50);
                }
            } catch (InterruptedException e) {
                // An interrupt during the sleep ends the loop, and with it the thread.
                return;
            }
        });
        // As a daemon, the thread never keeps the JVM alive.
        closer.setDaemon(true);
        closer.start();
    }

    @After
    public void stopClosing() {
        closer.interrupt();
    }

    /**
     * Creates an instance through sun.misc.Unsafe.allocateInstance, reached by reflection, so no
     * constructor or field initializer runs and every field starts as null, 0 or false; a test
     * must set every field the tested method reads.
     */
    static <T> T bare(Class<T> type) throws Exception {
        Class<?> unsafe = Class.forName("sun.misc.Unsafe");
        // theUnsafe is a private static field, which is why it is read with a null target after
        // setAccessible.
        java.lang.reflect.Field f = unsafe.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        return type.cast(unsafe.getMethod("allocateInstance", Class.class).invoke(f.get(null), type));
    }

    /** A dialog's dispose needs the event thread. */
    static void onEdt(Runnable r) throws Exception {
        // Blocks until r has run on the event thread; an exception thrown by r comes back wrapped
        // in an InvocationTargetException.
        javax.swing.SwingUtilities.invokeAndWait(r);
    }

    static ChoiceBox choice(String item) {
        ChoiceBox box = new ChoiceBox();
        // The box is given a mutable list holding only the one item.
        box.setItems(new ArrayList<String>(Arrays.asList(item)));
        return box;
    }

    AppContext project() {
        AppContext app = AppContext.getInstance();
        // The trailing separator is needed because project paths are built by appending to
        // app.path.
        app.path = tmp.getRoot().getPath() + File.separator;
        app.setProjectName("p");
        // Creates the project's folder so that the tables written later have a place to go; if the
        // folder already exists, mkdir fails without complaint.
        new File(tmp.getRoot(), "p").mkdir();
        return app;
    }

    /** Columns of the given types; rows of values in column order. */
    static DataTable fill(DataTable t, List<String> names, List<DataType> types, double[]... rows) throws Exception {
        // Columns are added in list order, so value c of each row lands in the column named
        // names.get(c).
        for (int c = 0; c < names.size(); c++) t.addColumn(names.get(c), types.get(c));
        for (double[] row : rows) {
            int r = t.addRow();
            // Every cell is set through setDouble whatever its type, so Bool columns take 0 or 1
            // and Text columns take the number.
            for (int c = 0; c < row.length; c++) t.setDouble(r, c, row[c]);
        }
        return t;
    }

    @Test
    public void centringSubtractsTheMeanOfTheUnflaggedRowsOfBothTables() throws Exception {
        AppContext app = project();
        List<String> names = Arrays.asList("", "v");
        List<DataType> types = Arrays.asList(DataType.Bool, DataType.Double);
        // Rows are (flag, v): the flagged row with v 100 is left out of the mean and is not
        // changed.
        DataTable first = fill(app.getPrimaryTable(), names, types, new double[] { 0, 1 }, new double[] { 0, 3 }, new double[] { 1, 100 });
        DataTable second = fill(app.getSecondaryTable(), names, types, new double[] { 0, 5 });
        CenteringDialog d = bare(CenteringDialog.class);
        d.app = app;
        d.count = 1e-40;
        d.itemSelector = choice("v");

        // The unflagged values of both tables are 1, 3 and 5, whose mean is 3, so they become -2,
        // 0 and 2.
        onEdt(d::apply);

        assertEquals(-2, first.getDouble(0, 1), 1e-9);
        assertEquals(0, first.getDouble(1, 1), 1e-9);
        assertEquals(100, first.getDouble(2, 1), 1e-9);
        assertEquals(2, second.getDouble(0, 1), 1e-9);
        // The primary table is also saved, as reading it back shows.
        assertEquals("0.0", new RawReader(app.getDataDirectory()).query("primary", null, 0).getText(1, 0));
    }

    @Test
    public void eachTargetRowTakesTheNearestSourceValueAboveTheThreshold() throws Exception {
        AppContext app = project();
        MemoryTable source = new MemoryTable();
        source.setName("s");
        // Source rows are (x, z, y): (1,1,7), (9,9,8) and (0,0,-5000).
        app.getDataSource().writeTable(fill(source, Arrays.asList("x", "z", "y"), Arrays.asList(DataType.Double, DataType.Double, DataType.Double),
                new double[] { 1, 1, 7 }, new double[] { 9, 9, 8 }, new double[] { 0, 0, -5000 }), 0);
        // the mode and the target's x and z columns (one name) are the dialog's own hidden strings
        java.lang.reflect.Field hidden = CurveDialog.class.getDeclaredField("strings");
        hidden.setAccessible(true);
        // The dialog's private static string array is read by reflection; entries 16 and 20 are
        // used below without their values being spelled out.
        String[] strings = (String[]) hidden.get(null);
        DataTable target = fill(app.getSecondaryTable(), Arrays.asList(strings[16], "v"), Arrays.asList(DataType.Double, DataType.Double),
                new double[] { 0, 0 }, new double[] { 10, 0 });
        CurveDialog d = bare(CurveDialog.class);
        d.app = app;
        d.mode = strings[20];
        d.sourceSelector = choice("v");
        d.nameSelector = choice("s");
        d.xPicker = choice("x");
        d.zPicker = choice("z");
        d.yPicker = choice("y");
        d.thresholdField = new JTextField("-1000");

        // Target 0's nearest source row (0,0) has y -5000, below the -1000 threshold, so it takes
        // 7 from (1,1); target 10 takes 8 from (9,9).
        assertTrue(d.applyFit());
        assertEquals(7, target.getDouble(0, 1), 0);
        assertEquals(8, target.getDouble(1, 1), 0);
    }

    static JList<String> firstPicked() {
        // A one-entry list with index 0 already selected.
        JList<String> list = new JList<String>(new String[] { "" });
        list.setSelectedIndex(0);
        return list;
    }

    @Test
    public void theFlatFileHoldsTheHeaderAndTheCellsOfTheKeyedRows() throws Exception {
        AppContext app = project();
        // Primary rows (id, p) are 8→80 and 7→70; secondary rows (id, q) are 7→17 and 8→18.
        fill(app.getPrimaryTable(), Arrays.asList("id", "p"), Arrays.asList(DataType.Int, DataType.Int), new double[] { 8, 80 }, new double[] { 7, 70 });
        fill(app.getSecondaryTable(), Arrays.asList("id", "q"), Arrays.asList(DataType.Int, DataType.Int), new double[] { 7, 17 }, new double[] { 8, 18 });
        // the active table's two key columns have hidden names: one blank-named column is both keys
        app.getDataSource().table = fill(new MemoryTable(), Arrays.asList("", "a"), Arrays.asList(DataType.Int, DataType.Int),
                new double[] { 7, 1 }, new double[] { 8, 2 });
        File out = tmp.newFile();
        ExportDialog d = bare(ExportDialog.class);
        d.progressBar = new javax.swing.JProgressBar();
        // chooseFile is overridden to return the temporary file, so the export opens no file
        // dialog.
        d.fileChooser = new ChartPanel3(false, 0, "", null) {
            @Override
            public String chooseFile() {
                return out.getPath();
            }
        };
        d.firstItems = new ArrayList<String>(Arrays.asList("p"));
        d.secondItems = new ArrayList<String>(Arrays.asList("q"));
        d.thirdItems = new ArrayList<String>(Arrays.asList("a"));
        d.firstList = firstPicked();
        d.secondList = firstPicked();
        d.thirdList = firstPicked();

        onEdt(d::exportFile);

        // the cell separator is a hidden string too, so the cells run together
        assertEquals(Arrays.asList("pqa", "70171", "80182"), Files.readAllLines(out.toPath()));
        assertTrue(d.done);
    }

    @Test
    public void settingAColumnRefusesTheReservedNames() throws Exception {
        ProgressDialog d = bare(ProgressDialog.class);
        d.okButton = new JButton();
        d.statusLabel = new javax.swing.JLabel();
        // The blank name is reserved: validation refuses it and disables OK.
        d.listPicker = choice("");
        assertFalse(d.validateSelection());
        assertFalse(d.okButton.isEnabled());
        d.listPicker = choice("v");
        assertTrue(d.validateSelection());
    }

    @Test
    public void aNewColumnOfTheActiveTableStartsAtMinus9999() throws Exception {
        AppContext app = project();
        DataTable active = fill(new MemoryTable(), Arrays.asList("a"), Arrays.asList(DataType.Int), new double[] { 1 }, new double[] { 2 });
        app.getDataSource().table = active;
        NameEntryDialog d = bare(NameEntryDialog.class);
        d.okButton = new JButton();
        d.nameField = new JTextField("depth");

        // The event comes from okButton, the source that the dialog's handler treats as OK.
        onEdt(() -> d.actionPerformed(new ActionEvent(d.okButton, 0, "")));

        int col = active.getColumnIndex("depth");
        // The new column is a Float column, and every existing row starts at -9999.
        assertEquals(DataType.Float, active.getColumnType(col));
        assertEquals(-9999, active.getDouble(0, col), 0);
        assertEquals(-9999, active.getDouble(1, col), 0);
        assertTrue(d.confirmed);
    }

    @Test
    public void theItemsAreExportedAsRawColumnsOfTheirDataType() throws Exception {
        AppContext app = project();
        MemoryTable shots = new MemoryTable();
        shots.setName("shots");
        // The text cell holds 12.5, and addRow appends an empty second row.
        fill(shots, Arrays.asList("e"), Arrays.asList(DataType.Text), new double[] { 12.5 }).addRow();
        app.getDataSource().writeTable(shots, 0);
        ItemEditorDialog d = bare(ItemEditorDialog.class);
        d.app = app;
        d.items = new ArrayList<Globals>();
        Globals item = new Globals();
        item.type = "shots";
        item.unit = "e";
        item.dataType = DataType.Short;
        d.items.add(item);
        d.inputPath = new ChartPanel3(true, 0, "", null);
        d.inputPath.setValue(tmp.newFolder().getPath());
        ItemRow row = new ItemRow(d); // its value typed, Enter not pressed: Run takes it as the fill value
        row.typeBox = choice("shots");
        row.unitBox = choice("e");
        row.dataTypeBox = choice(DataType.Short.Description);
        row.valueField.setText("7");
        d.rows = new ArrayList<ItemRow>(Arrays.asList(row));
        d.runButton = new JButton();

        onEdt(() -> d.actionPerformed(new ActionEvent(d.runButton, 0, "")));

        // The output file's name is the item's type followed by its unit.
        byte[] raw = Files.readAllBytes(new File(d.inputPath.getValue(), "shotse").toPath());
        // Two big-endian shorts: 12 from the 12.5 cell with its fraction dropped, then 7, the
        // typed fill value, for the empty row.
        assertArrayEquals(new byte[] { 0, 12, 0, 7 }, raw);

        // an items file that can't be read whole (three rows announced, one there) is left as it is
        File list = tmp.newFile("items.txt");
        Files.write(list.toPath(), "3,4\nshots,e,12,Short\n".getBytes());
        d.pathField = new javax.swing.JTextField(list.getPath());
        d.loadItemsFile();
        assertEquals("3,4\nshots,e,12,Short\n", new String(Files.readAllBytes(list.toPath())));
    }

    /** The points of a two-row project table (id, v), numbered 2 and 1, written under the name, as the point tools take them. */
    static DataSet2 points(AppContext app, String name) throws Exception {
        MemoryTable t = new MemoryTable();
        t.setName(name);
        app.getDataSource().writeTable(fill(t, Arrays.asList("id", "v"), Arrays.asList(DataType.Int, DataType.Double),
                new double[] { 2, 4 }, new double[] { 1, 6 }), 0);
        app.refreshPrimary();
        DataSet2 set = new DataSet2();
        // The set receives the table's two points, ids 2 and 1.
        t.copyTo(set);
        return set;
    }

    @Test
    public void aPointIsCopiedByItsNumberOnlyWhenTheSecondaryTableHasIt() throws Exception {
        DataSet2 set = points(project(), "secondary");
        OptionDialog d = bare(OptionDialog.class);
        d.panel = new SelectionPanel();

        // No point is numbered 5, so nothing is copied and the set keeps its 2 entries.
        onEdt(() -> d.showCreator(set, 5));
        assertEquals(2, set.size());
        onEdt(() -> d.showCreator(set, 2));
        assertEquals(3, set.size());
        // Point 2 is copied as a third entry that carries its v of 4.
        assertEquals(4, set.getChannel(2).getValues().getDouble(1), 0);
    }

    // OK writes the edited point back into the project's table.
    @Test
    public void okWritesThePointEditedByItsNumberIntoThePrimaryTable() throws Exception {
        AppContext app = project();
        DataSet2 set = points(app, "primary");
        OptionDialog d = bare(OptionDialog.class);
        d.panel = new SelectionPanel();
        d.okButton = new JButton();
        // bare skipped the constructor, so the dialog has to be registered as the button's
        // listener by hand.
        d.okButton.addActionListener(d);

        onEdt(() -> {
            d.showEditor(set, 2);
            // Field 1 holds the point's v value.
            d.panel.fields.get(1).setText("42");
            d.okButton.doClick();
        });
        DataTable saved = app.getDataSource().query("primary", null, DataFlags.DEFAULT);
        assertEquals(2, saved.getRowCount());
        // Point 2 is row 0, so its v becomes 42 while row 1 keeps 6.
        assertEquals(42, saved.getDouble(0, 1), 0);
        assertEquals(6, saved.getDouble(1, 1), 0);
    }

    @Test
    public void gridParametersSetTheGridAndTheProjection() throws Exception {
        ParametersDialog d = bare(ParametersDialog.class);
        d.model = new Projector();
        d.target = new GridTransform();
        d.okButton = new JButton();
        d.angleField = new JTextField("90");
        d.scaleField = new JTextField("250.50");
        d.xField = new JTextField("-100");
        d.yField = new JTextField("200");

        // The event comes from okButton, which makes the dialog apply all four fields.
        onEdt(() -> d.actionPerformed(new ActionEvent(d.okButton, 0, "")));

        assertEquals(250.5, d.target.getSpacing(), 0);
        assertEquals(-100, d.target.getOriginX(), 0);
        assertEquals(2, d.target.indexOf(-100, 700));
        // The same scale goes to the projector as to the grid spacing.
        assertEquals(250.5, d.model.getScaleX(), 0);
        assertEquals(200, d.model.getCenterY(), 0);
        // The angle field is read in degrees, so 90 becomes π/2 radians.
        assertEquals(Math.PI / 2, d.model.getAngle(), 1e-12);
    }

    @Test
    public void layerValuesLandOnTheRowsOfTheirKeyAndDuplicateKeysAreRefused() throws Exception {
        AppContext app = project();
        MemoryTable layer = new MemoryTable();
        layer.setName("layer");
        app.getDataSource().writeTable(fill(layer, Arrays.asList("key", "val"), Arrays.asList(DataType.Int, DataType.Double),
                new double[] { 1, 111 }, new double[] { 2, 222 }), 0);
        // The dup column repeats 5, while id holds 2, 1 and 3; w starts at 0, 0 and 9.
        DataTable table = fill(app.getPrimaryTable(), Arrays.asList("id", "dup", "w"), Arrays.asList(DataType.Int, DataType.Int, DataType.Double),
                new double[] { 2, 5, 0 }, new double[] { 1, 5, 0 }, new double[] { 3, 6, 9 });
        ComponentDialog d = bare(ComponentDialog.class);
        d.context = app;
        d.table = table;
        d.mode = LayerKind.Geometry;
        d.fillCheckBox = new javax.swing.JCheckBox();
        d.nameField = choice("layer");
        d.rightField = choice("key");
        d.leftField = choice("val");
        d.typeField = choice("w");

        d.columnField = choice("dup");
        // Keying on dup is refused because of the duplicate 5, and w stays unchanged.
        assertFalse(d.apply());
        assertEquals(0, table.getDouble(0, 2), 0);

        d.columnField = choice("id");
        assertTrue(d.apply());
        // Id 2 takes 222 and id 1 takes 111; id 3 has no key in the layer and keeps its 9.
        assertEquals(222, table.getDouble(0, 2), 0);
        assertEquals(111, table.getDouble(1, 2), 0);
        assertEquals(9, table.getDouble(2, 2), 0);
    }

    @Test
    public void missingValuesAreFilledFromTheReferenceRowOfTheNearestKey() throws Exception {
        AppContext app = project();
        MemoryTable ref = new MemoryTable();
        ref.setName("ref");
        // Reference keys are 1 and 2.2, with values 100 and 200.
        app.getDataSource().writeTable(fill(ref, Arrays.asList("key", "val"), Arrays.asList(DataType.Double, DataType.Double),
                new double[] { 1, 100 }, new double[] { 2.2, 200 }), 0);
        // the row's key column has a hidden name
        DataTable table = fill(app.getSecondaryTable(), Arrays.asList("", "dest"), Arrays.asList(DataType.Double, DataType.Double),
                new double[] { 1, -9999 }, new double[] { 2, -9999 }, new double[] { 7, -9999 });
        ImputeDialog d = bare(ImputeDialog.class);
        d.app = app;
        d.table = table;
        // keyed is true here, since the table has the blank-named key column.
        d.keyed = table.hasColumn("");
        d.fixedTarget = true;
        d.rangeCheck = new javax.swing.JCheckBox();
        d.targetBox = choice("ref");
        d.keyBox = choice("key");
        d.outputBox = choice("val");

        d.groupBox = choice("");
        // The blank group name is refused and nothing is filled.
        assertFalse(d.runSelected());
        d.groupBox = choice("dest");
        assertTrue(d.runSelected());

        assertEquals(100, table.getDouble(0, 1), 0);
        assertEquals(200, table.getDouble(1, 1), 0);
        // Key 1 matches 1 and key 2 is nearest to 2.2, but key 7 lies beyond the reference keys
        // and keeps -9999.
        assertEquals(-9999, table.getDouble(2, 1), 0);
        // The filled secondary table is also saved.
        assertEquals("200.0", new RawReader(app.getDataDirectory()).query("secondary", null, 0).getText(1, 0));
    }

    @Test
    public void theLayerFormDrawsTheRowsAndTheTreeGroupsThemById() throws Exception {
        AppContext app = project();
        MemoryTable rows = new MemoryTable();
        rows.setName("primary");
        // Two rows share id 4 at x 10 and 30, and one row has id 5 at x 20.
        app.getDataSource().writeTable(fill(rows, Arrays.asList("id", "x", "y"), Arrays.asList(DataType.Int, DataType.Double, DataType.Double),
                new double[] { 4, 10, 1 }, new double[] { 4, 30, 2 }, new double[] { 5, 20, 3 }), 0);
        LayerForm form = new LayerForm(app.getDataSource(), "primary", LayerKind.Geometry);
        form.pageBox.select("x");
        form.rangeBox.select("y");
        form.typeBox.select("id");
        DataTable active = app.getDataSource().getTable();

        form.applyChanges();

        // The layer's rows are read without replacing the data source's active table.
        assertSame(active, app.getDataSource().getTable()); // the layer's rows are read, the active table stays
        Axis2 x = new Axis2(), y = new Axis2();
        form.marker.extendAxes(x, y, 0);
        assertEquals(10, x.getMin(), 0);
        assertEquals(30, x.getMax(), 0);
        LayerStack map = form.model.getLayerStack();
        // The map is given a size before refresh, so the layout has an area to fit the data into.
        map.setSize(100, 100);
        map.refresh();
        assertTrue(map.getSettings().getXStart() < 10 && map.getSettings().getXEnd() > 30); // a margin: the end rows drawn whole
        // the geometry tree (blank layer name: the hidden one) has a node per id
        javax.swing.JTree tree = find(new LayerTabs(app.getDataSource(), "", LayerKind.Geometry).buildTreePanel(""), javax.swing.JTree.class);
        // Ids 4 and 5 give the tree's root two children.
        assertEquals(2, tree.getModel().getChildCount(tree.getModel().getRoot()));
    }

    @Test
    public void shiftingMovesTheMeanOfTheUnflaggedValuesOfBothTablesToTheValueAndRefusesTheReservedNames() throws Exception {
        AppContext app = project();
        // the flag column's hidden name is blank; -9999999 is no value
        DataTable first = fill(app.getPrimaryTable(), Arrays.asList("v", ""), Arrays.asList(DataType.Double, DataType.Bool),
                new double[] { 10, 0 }, new double[] { 80, 0 }, new double[] { 500, 1 }, new double[] { -9999999, 0 });
        // The unflagged values other than -9999999 are 10, 80 and 30, with a mean of 40, so moving
        // the mean to 5000 adds 4960 to each.
        DataTable second = fill(app.getSecondaryTable(), Arrays.asList("v"), Arrays.asList(DataType.Double), new double[] { 30 });
        ShiftDialog d = bare(ShiftDialog.class);
        d.project = app;
        d.valueField = new JTextField("5000");

        d.choices = choice("");
        d.runSelected();
        // The blank column name is refused, so the values stay unchanged.
        assertEquals(80, first.getDouble(1, 0), 0);
        d.choices = choice("v");
        d.runSelected();

        assertEquals(4970, first.getDouble(0, 0), 0);
        assertEquals(5040, first.getDouble(1, 0), 0);
        assertEquals(500, first.getDouble(2, 0), 0);
        assertEquals(-9999999, first.getDouble(3, 0), 0);
        // The secondary table's 30 becomes 4990 and is saved.
        assertEquals("4990.0", new RawReader(app.getDataDirectory()).query("secondary", null, 0).getText(0, 0));
    }

    @Test
    public void aColumnIsAddedToTheTargetTableUnderACleanNameOnly() throws Exception {
        AppContext app = project();
        MemoryTable t = new MemoryTable();
        t.setName("t");
        app.getDataSource().writeTable(fill(t, Arrays.asList("a"), Arrays.asList(DataType.Int), new double[] { 1 }), 0);
        ColumnEditDialog d = bare(ColumnEditDialog.class);
        d.targetHandler = app.getDataSource();
        d.targetName = "t";
        // Both type entries are blank.
        d.typeCombo = new javax.swing.JComboBox<String>(new String[] { "", "" });

        d.nameField = new JTextField("9 lives");
        assertFalse(d.applyInput());
        // The name "9 lives" is refused, and the field is cleared.
        assertEquals("", d.nameField.getText());
        d.nameField = new JTextField(" depth ");
        // The surrounding spaces are dropped, so the column is saved as "depth".
        assertTrue(d.applyInput());

        DataTable saved = new RawReader(app.getDataDirectory()).query("t", null, 0);
        assertEquals(DataType.Int, saved.getColumnType(saved.getColumnIndex("depth")));
    }

    /**
     * A depth-first search through nested containers that returns the first component of the type,
     * or null if none is found.
     */
    static <T> T find(java.awt.Container c, Class<T> type) {
        for (java.awt.Component child : c.getComponents()) {
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof java.awt.Container) {
                T found = find((java.awt.Container) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
