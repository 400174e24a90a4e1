/*
 * These tests run the project's jobs against a small project that SegyFiles.project sets up in
 * each test's temporary folder before the test starts. A test adds its own tables with the two
 * table helpers, then runs a task in one of three ways: through compute, through app.submit and
 * join, or by clicking a menu item. It then checks the rows, files and fields the task leaves
 * behind. All tests share the AppContext singleton, so the active table, the runner's task and
 * static fields such as Columns.positions carry state from one test to the next. Tests that open
 * dialogs skip when headless and answer the file and choice dialogs in advance through
 * SegyFiles.chooseWhenAsked and RowScanElementsTest.answerWhenAsked.
 */
import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Jobs on a project imported from a SEG-Y file of 3 shots x 4 channels x 10 samples. */
public class ProjectTasksTest {

    /**
     * Gives each test its own empty root folder, which JUnit deletes afterwards, so files from one
     * test never reach the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Read once per test instance from the singleton, so this is the same context that the import
     * and every task use.
     */
    AppContext app = AppContext.getInstance();

    @Before
    public void importProject() throws Exception {
        // Runs before every test, so each test starts from the fresh 3-shot, 4-channel, 10-sample
        // import rather than from the previous test's tables.
        SegyFiles.project(tmp.getRoot());
    }

    /** A project table of one blank-named column (the hidden names all collapse to it) holding the values, made the active table as Tables > Pick a table does. */
    DataTable table(String name, double... values) throws Exception {
        // One row per value, each a one-element array that fills the single blank-named column.
        double[][] rows = new double[values.length][];
        for (int i = 0; i < values.length; i++)
            rows[i] = new double[] { values[i] };
        // Writing goes through the column overload below, which also refreshes the primary table.
        table(name, new String[] { "" }, rows);
        // Queries the written table back from the data source instead of returning the in-memory
        // one, and stores it as the data source's active table so that tasks acting on the active
        // table find it.
        return app.getDataSource().table = app.getDataSource().query(name, null, DataFlags.DEFAULT);
    }

    @Test
    public void importWritesARowPerShotAndPerReceiverAndMakesItsTraceTableActive() throws Exception {
        // The primary table holds one row per shot and the secondary table one row per receiver.
        DataTable shots = app.getPrimaryTable(), receivers = app.getSecondaryTable();
        assertEquals(3, shots.getRowCount());
        // The third shot's row holds 3 in the blank-named column.
        assertEquals(3, shots.getInt(2, shots.getColumnIndex("")));
        assertEquals(200.0, shots.getDouble(1, shots.getColumnIndex("x")), 0);
        assertEquals(4, receivers.getRowCount());
        assertEquals(30.0, receivers.getDouble(3, receivers.getColumnIndex("x")), 0);
        // 3 shots times 4 channels gives the 12 trace rows of the active table.
        assertEquals(12, app.getDataSource().getTable().getRowCount());
    }

    @Test
    public void acquisitionReadsTheImportedFramesInSequenceThenShotByShot() throws Exception {
        AcquisitionTask source = new AcquisitionTask();
        // In sequential mode all traces come back as one frame, so a single hasNext is true and
        // the next one is false.
        source.saveMode(Columns.Sequential);
        assertTrue(source.initialize() && source.hasNext());
        assertEquals(12, source.getFrame().size());
        // Trace 11, the last one, has 203.009 as its sample 9, within 1e-4.
        assertEquals(203.009f, ProcessingPluginsTest.samples(source.getFrame(), 11)[9], 1e-4);
        assertFalse(source.hasNext());

        // Changing the mode and calling initialize again restarts the reading from the first
        // trace.
        source.saveMode(Columns.Shot);
        assertTrue(source.initialize());
        for (int id = 1; id <= 3; id++) {
            assertTrue(source.hasNext());
            DataSet2 shot = source.getFrame();
            assertEquals(4, shot.size());
            // Each shot frame's first trace carries the shot number (1, 2, then 3) in the "fld"
            // column of the blank group.
            assertEquals(id, shot.getChannel(0).getValues().getInt(shot.getColumns().indexOf("", "fld")));
        }
        // getFrame is called again without a new hasNext, so it returns the third shot's frame
        // once more.
        assertEquals(201f, ProcessingPluginsTest.samples(source.getFrame(), 1)[0], 0);
        assertFalse(source.hasNext());

        // bins over the active table's bin values, the largest one included (every imported trace lies in CDP 0)
        table("bins", -1, 0);
        // With bins -1 and 0 from the active table, bin -1 yields an empty frame and bin 0, the
        // largest, yields all 12 traces.
        source.saveMode(Columns.Bin);
        assertTrue(source.initialize() && source.hasNext());
        assertEquals(0, source.getFrame().size());
        assertTrue(source.hasNext());
        assertEquals(12, source.getFrame().size());
        assertFalse(source.hasNext());
    }

    @Test
    public void trackLoaderReadsTheListedFilesTrackByTrack() throws Exception {
        // The loader's list of files is filled through its settings panel, so the panel has to be
        // built first.
        SampleTrackLoader loader = new SampleTrackLoader();
        loader.getSettingsPanel();
        // The first file is the project's own trace store (12 traces); the second is a newly
        // written little-endian file whose one frame holds 2 traces.
        for (String file : new String[] { app.getDataStore().getFileName(), SegyFiles.write(tmp.getRoot(), "b.sgy", 1, 2, 10, ByteOrder.LITTLE_ENDIAN).getPath() }) {
            loader.leftValueField.setText(file);
            // Posting the action event on the text field, as pressing Enter would, adds the typed
            // name to the loader's list.
            loader.leftValueField.postActionEvent();
        }
        // The context is set by hand before initialize.
        loader.context = new Context();
        assertTrue(loader.initialize());
        assertTrue(loader.hasNext());
        assertEquals(12, loader.getFrame().size());
        // The last trace of the first file belongs to shot 3.
        assertEquals(3, loader.getFrame().getChannel(11).getValues().getInt(loader.getFrame().getColumns().indexOf("", "fld")));
        assertTrue(loader.hasNext());
        assertEquals(2, loader.getFrame().size());
        assertEquals(1.002f, ProcessingPluginsTest.samples(loader.getFrame(), 1)[2], 1e-6);
        // After the last listed file has been read, progress stands at 100.
        assertEquals(100.0, loader.getProgress(), 0);
        assertFalse(loader.hasNext());
        // a second run reads each listed file once again
        assertTrue(loader.initialize());
        // hasNext moves on to the next file without a getFrame call, so two calls pass both files
        // and a third finds none left.
        assertTrue(loader.hasNext() && loader.hasNext());
        assertFalse(loader.hasNext());
    }

    @Test
    public void parameterSetTakesTheValuesOfTheFirstTracesHeaderForItsDetectors() throws Exception {
        // The three columns share the blank group: "fld" is column 0, the blank-named one is
        // column 1 and the topKey(1) one is column 2.
        DataSet2 set = new DataSet2();
        set.getColumns().addColumn("", "fld", DataType.Int);
        set.getColumns().addColumn("", "", DataType.Int);
        set.getColumns().addColumn("", DataFlags.topKey(1), DataType.Int);
        // The first trace gets 777 in the blank-named column and then, on the next line, 12 in the
        // topKey(1) column.
        set.addChannel().getValues().setInt(1, 777);
        set.getChannel(0).getValues().setInt(2, 12);
        // The second trace's 5 is ignored, since only the first trace's header is read.
        set.addChannel().getValues().setInt(1, 5);
        ParameterSet p = new ParameterSet();
        p.loadSettings(set);
        assertEquals(777, p.xOffset);
        assertEquals(12, p.topValues[1]);
        // Detectors with no matching column keep -9999.
        assertEquals(-9999, p.leftValues[1]);
        assertEquals(-9999, p.topValues[2]);
    }

    @Test
    public void tableExporterWritesALinePerActiveRecordWithItsTraces() throws Exception {
        // Makes the one-column table of records 0 and 1 the active table for the exporter.
        table("records", 0, 1);
        TableExporter task = new TableExporter();
        task.outputPath = new File(tmp.getRoot(), "out.txt").getPath();
        assertTrue(task.compute(new ProgressTracker()));
        // The file holds a single line: record 0 followed by five 0.0 values, each with a trailing
        // space.
        assertEquals(List.of("0 0.0 0.0 0.0 0.0 0.0 "), Files.readAllLines(new File(task.outputPath).toPath()));
    }

    /** A project table of the named columns, one row per array of values. */
    DataTable table(String name, String[] columns, double[]... rows) throws Exception {
        // The table comes from WidgetsTest's helpers with the given column names, and each array
        // is added as one row.
        MemoryTable t = WidgetsTest.table(name, columns);
        for (double[] r : rows)
            WidgetsTest.row(t, r);
        // Persists the table in the project under its name, replacing any earlier table of that
        // name.
        app.getDataSource().writeTable(t, DataFlags.DEFAULT);
        // Refreshes the app's primary table after the write, so tests that rewrite "primary" see
        // the new contents.
        app.refreshPrimary();
        return t;
    }

    @Test
    public void gridLoaderAddsItsLayerToTheActiveTableAtMinus9999AndSavesIt() throws Exception {
        // Makes a three-row grid table the active table.
        table("grid", 5, 6, 7);
        GridFileLoader task = new GridFileLoader();
        task.filePath = tmp.newFile("g.txt").getPath();
        // A two-line grid file: "1 2 3" and "1 4.5".
        Files.write(new File(task.filePath).toPath(), List.of("1 2 3", "1 4.5"));
        assertTrue(task.compute(new ProgressTracker()));
        // A fresh RawReader reads the table from the data directory, so the check is on what was
        // saved and not on the in-memory table.
        DataTable saved = new RawReader(app.getDataDirectory()).query("grid", null, DataFlags.DEFAULT);
        for (int row = 0; row < 3; row++)
            assertEquals(-9999.0, saved.getDouble(row, 0), 0);
    }

    @Test
    public void csvExportReachesTheActiveTableButItsBlankFileNameIsTheProjectFolder() throws Exception {
        // Makes a one-row grid table the active table.
        table("grid", 5);
        CsvExporter task = new CsvExporter();
        task.compute(new ProgressTracker());
        assertTrue(task.failed);
        // The error message starts with the project folder's path followed by a space, which shows
        // that the blank output name resolved to that folder.
        assertTrue(task.errorMessage.startsWith(new File(app.getDataDirectory()).getPath() + " "));
    }

    @Test
    public void reportAndRouteTasksTakeTheirInputButStopWhereTheirBlankNamesFindNothing() throws Exception {
        ReportExporter report = new ReportExporter();
        report.columnName = "fld";
        report.outputPath = new File(tmp.getRoot(), "report.txt").getPath();
        // With "fld" as its column, the report fails with an empty message and creates no output
        // file.
        assertFalse(report.compute(new ProgressTracker()));
        assertTrue(report.failed && report.errorMessage.isEmpty());
        assertFalse(new File(report.outputPath).exists());
        // the route task's keys collapse to one: the input file is also its base folder and suffix
        RouteExporter route = new RouteExporter();
        String input = tmp.newFile("grid.txt").getPath();
        // One put under the blank key sets every route setting read through that key.
        route.settings.putString("", input);
        assertFalse(route.compute(new ProgressTracker()));
        assertEquals(input, route.inputFile);
        // The base path is the input path followed by itself, since the base folder and the suffix
        // both come from the same key.
        assertEquals(input + input, route.basePath);
        assertTrue(route.failed && route.errorMessage.startsWith(input + input));
    }

    // From the Tables menu: the route tables take the projection set there; Cancel submits neither task, nor a resample or a grid load, nor reads the chart's table segments or a data set's point.
    @Test(timeout = 60000) // a dialog left unanswered fails it
    public void routeTablesTakeTheMenusProjectionAndCancelSubmitsNoTask() throws Exception {
        // Without a display the file and choice dialogs cannot open, so the test is skipped rather
        // than failed.
        assumeFalse(GraphicsEnvironment.isHeadless()); // the files are chosen in file dialogs
        // A one-element array lets the lambda on the event thread hand the host back to this
        // thread.
        ClipboardHost[] host = new ClipboardHost[1];
        SwingUtilities.invokeAndWait(() -> host[0] = new ClipboardHost(false));
        Map<String, JMenuItem> items = new HashMap<String, JMenuItem>();
        // Indexes the Tables menu's items by their text; the cast requires every component of that
        // menu to be a JMenuItem.
        for (Component c : host[0].tableMenu.getMenuComponents())
            items.put(((JMenuItem) c).getText(), (JMenuItem) c);
        // The angle and center are set on the host's projector before the click, so the route task
        // has to pick them up at submission.
        host[0].projector.setAngle(0.5);
        host[0].projector.setCenter(5, 6);
        // Answers the next file dialog with grid.txt.
        SegyFiles.chooseWhenAsked(tmp.newFile("grid.txt"));
        SwingUtilities.invokeAndWait(items.get("Route tables")::doClick);
        // The runner's current task is the job that the click submitted.
        TaskJob job = (TaskJob) app.runner.task;
        Projector route = ((RouteExporter) job.item).projector;
        assertEquals(0.5, route.getAngle(), 0);
        assertEquals(6, route.getCenterY(), 0);
        // Waits for the route job to end, so that the cancelled clicks below start from a finished
        // job and the assertSame later shows that none of them replaced it.
        job.join();
        // Clearing the last logged error lets the poll below detect any error logged by the
        // cancelled items.
        ErrorLogger.last = null; // Cancel reads nothing and submits nothing
        // Null answers the next file dialog with Cancel.
        SegyFiles.chooseWhenAsked(null);
        SwingUtilities.invokeAndWait(items.get("Route tables")::doClick);
        RowScanElementsTest.answerWhenAsked((String[]) null);
        SwingUtilities.invokeAndWait(items.get("Value report")::doClick);
        // The value report is given "fld" at its choice and then cancelled at its file dialog on
        // the next line.
        RowScanElementsTest.answerWhenAsked("fld");
        SegyFiles.chooseWhenAsked(null);
        SwingUtilities.invokeAndWait(items.get("Value report")::doClick);
        RowScanElementsTest.answerWhenAsked((String[]) null);
        SwingUtilities.invokeAndWait(items.get("Resample into the current layer")::doClick);
        SegyFiles.chooseWhenAsked(null);
        SwingUtilities.invokeAndWait(items.get("Load a text grid")::doClick);
        // No cancelled item submitted a task, so the runner still holds the first route job.
        assertSame(job, app.runner.task);
        for (String item : new String[] { "Edit a point", "New point from a point" }) {
            RowScanElementsTest.answerWhenAsked((String[]) null);
            SwingUtilities.invokeAndWait(items.get(item)::doClick);
        }
        RowScanElementsTest.answerWhenAsked((String[]) null);
        // This click is queued without waiting; the loop below then polls every 50 ms, at most 40
        // times (about 2 seconds), for a logged error.
        SwingUtilities.invokeLater(items.get("Load a series table")::doClick);
        for (int i = 0; i < 40 && ErrorLogger.last == null; i++)
            Thread.sleep(50);
        assertNull(ErrorLogger.last);
        // The host is disposed on the event thread.
        SwingUtilities.invokeAndWait(host[0]::dispose);
    }

    @Test
    public void sortReadsTheProjectsTraceFileThenFindsNoBlankNamedKey() throws Exception {
        MainMenu2 menu = new MainMenu2(new JMenuBar());
        // The run item submits an ExternalSorter as the runner's task.
        menu.runItem.doClick();
        ExternalSorter run = (ExternalSorter) app.runner.task;
        run.join();
        assertEquals(2, run.mode);
        // The sorter counted the project's 12 traces and a longest key of 10.
        assertEquals(12, run.totalCount);
        assertEquals(10, run.maxKeyLength);
        // It still fails, because it finds no blank-named key.
        assertTrue(run.failed);
        menu.resetItem.doClick();
        ExternalSorter reset = (ExternalSorter) app.runner.task;
        reset.join();
        // The reset item submits a sorter in mode 1, which also fails.
        assertEquals(1, reset.mode);
        assertTrue(reset.failed);
    }

    @Test
    public void velocityPickExportWritesEachDivisionPointsRecordAlone() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless()); // its file is chosen in a file dialog
        // Records 1, 2 and 3 of the division-points table become the active rows to export.
        table("division-points", 1, 2, 3);
        File out = new File(tmp.getRoot(), "picks.txt");
        // The file dialog opened by the export is answered with picks.txt.
        SegyFiles.chooseWhenAsked(out);
        WidgetMenu menu = new WidgetMenu(new JMenuBar());
        SwingUtilities.invokeAndWait(menu.exportItem::doClick);
        List<String> lines = Files.readAllLines(out.toPath());
        // 2 header lines plus 5 lines for each of the 3 records gives 17 lines.
        assertEquals(2 + 3 * 5, lines.size());
        for (int record = 1; record <= 3; record++)
            assertEquals(record + " -9999 -9999 4", lines.get(2 + 5 * (record - 1)));
    }

    @Test
    public void trendGridDrawsTheWeightedMeanPerDepthBinOfAFullCellOnAMap() throws Exception {
        double[][] values = new double[3000][];
        double[][] positions = new double[3000][];
        // The values cycle through 1 to 10, and value v sits at depth 100 × (v − 1), always at x
        // 10 and y 20.
        for (int i = 0; i < 3000; i++) {
            values[i] = new double[] { 1 + i % 10 };
            positions[i] = new double[] { 10, 20, 100 * (i % 10) };
        }
        table("picks", new String[] { "" }, values);
        app.getDataSource().table = app.getDataSource().query("picks", null, DataFlags.DEFAULT);
        // Columns.positions is a static field, so the positions table stays set for later tests.
        Columns.positions = table("positions", new String[] { "x", "y", "z" }, positions);
        TrendGridTask task = new TrendGridTask();
        // With active false the task runs without a progress window.
        task.active = false; // no progress window
        DesktopPane desktop = new DesktopPane();
        // The desktop is placed inside a scroll pane before the controller uses it.
        new JScrollPane(desktop);
        // as Tables > "Trend curves" does
        new MainController(desktop, new MenuOwner("")).showWhenDone(app.getChart(), app.submit(task), "").join();
        Chart chart = app.getChart();
        // The chart is shown as an item of the map in the desktop's first frame.
        assertTrue(((MapView) desktop.getAllFrames()[0].getContentPane().getComponent(0)).getLayerStack().getGraph().getItems().contains(chart));
        assertArrayEquals(new double[] { 0, 0 }, chart.points.get(0), 0);
        // The depth bins are 300 wide, so their centers are 150, 450, 750 and 1050; depths 900 and
        // above fall only into the last bin.
        assertArrayEquals(new float[] { 150, 450, 750, 1050 }, chart.series.get(0)[0], 0);
        // Each bin holds an equal count of rows, so the weights are equal and the mean is plain:
        // (1+2+3)/3=2, (4+5+6)/3=5, (7+8+9)/3=8, and 10 alone.
        assertArrayEquals(new float[] { 2, 5, 8, 10 }, chart.series.get(0)[1], 0.01f);
    }

    @Test
    public void filterTaskGridsTheTraceAmplitudesOverTheSourceModelIntoTheCurrentLayerShownOnAMap() throws Exception {
        // The source model is a single point at the origin with v 2.
        table("model", new String[] { "x", "y", "z", "v" }, new double[] { 0, 0, 0, 2 });
        FilterTask task = new FilterTask();
        task.sourceName = "model";
        task.processor = new Mapper(Status.Processing);
        // With active false the task runs without a progress window.
        task.active = false; // no progress window
        DesktopPane desktop = new DesktopPane();
        new JScrollPane(desktop);
        // as Tables > "Resample into the current layer" does
        new MainController(desktop, new MenuOwner("")).showWhenDone(app.getCurrentLayer(), app.submit(task), "").join();
        // The task's sampler made two passes.
        assertEquals(2, task.sampler.pass);
        assertEquals(203.0045 / 2, app.getCurrentLayer().getValue(165, 0.25), 0.01);
        MapView map = (MapView) desktop.getAllFrames()[0].getContentPane().getComponent(0);
        // The current layer is shown on the map in the new frame.
        assertTrue(map.getLayerStack().getGraph().getItems().contains(app.getCurrentLayer()));
    }

    // The resample's passes over the project's 12 traces, all of one amplitude but one: the equal ones are kept
    // (none left out for the mean's rounding), and once that one is left out, the next pass ends the passes.
    @Test
    public void theResamplesPassesKeepEqualAmplitudesAndEndOnceNoOtherTraceIsLeftOut() throws Exception {
        // The same one-point model with v 2 as the previous test.
        table("model", new String[] { "x", "y", "z", "v" }, new double[] { 0, 0, 0, 2 });
        DataSet2 traces = new DataSet2();
        // Loads the project's 12 trace rows so that each trace has a channel to write into.
        app.loadRows(traces, 0, 12, true);
        for (int i = 0; i < 12; i++) {
            float[] samples = new float[10];
            // Trace 7 gets 1e6 in every sample and every other trace gets 0.1.
            java.util.Arrays.fill(samples, i == 7 ? 1e6f : 0.1f);
            traces.getChannel(i).getSamples().write(samples, samples.length);
        }
        Layer layer = new Layer(0, 0, 100, 2, 2);
        Sampler sampler = new Sampler(app.getDataSource().find("model"), 2500, layer, 0, 2, 300, 0, 1200, 0, 0, 100, 1, 0);
        // Each pass feeds all traces with addData and is then closed by finishPass; hasNextPass
        // decides whether another pass is needed.
        while (sampler.hasNextPass()) {
            sampler.addData(traces);
            sampler.finishPass();
        }
        assertEquals(3, sampler.pass);
        // 0.05 is half of the kept traces' 0.1, so the 1e6 trace no longer counts in the layer's
        // value.
        assertEquals(0.05, layer.getValue(0, 0), 1e-6);
    }

    @Test
    public void contourPlotterWritesALevelTracePerNodeOfTheSurfaceGrids() throws Exception {
        // Besides id, x and y, the table carries the blank-named column and the keys of two
        // surfaces and two properties.
        String[] columns = { "id", "x", "y", "", DataFlags.getSurfaceKey(0), DataFlags.getSurfaceKey(1), DataFlags.getPropertyKey(0), DataFlags.getPropertyKey(1) };
        // Two rows at (0,0) and (100,100) share the same surface and property values.
        table("primary", columns, new double[] { 1, 0, 0, 100, 50, 80, 1, 2 }, new double[] { 2, 100, 100, 100, 50, 80, 1, 2 });
        assertTrue(new ContourPlotter().compute(new ProgressTracker()));
        DataFile out = new DataFile();
        out.open(app.getDataDirectory() + "p");
        // The output file "p" holds one record per node of a 100 × 100 grid.
        assertEquals(100 * 100, out.getRecordCount());
        DataSet2 set = new DataSet2();
        // Reads record 0 alone into the set.
        out.read(set, new int[] { 0 }, 1, false, true);
        float[] levels = new float[7];
        set.getChannel(0).getSamples().read(levels);
        assertArrayEquals(new float[] { 10000, 10000, 10000, 2, 2, 2, 2 }, levels, 0);
        // grids below zero: the levels span their own range, -120 to -100
        table("primary", columns, new double[] { 1, 0, 0, -100, -150, -120, 1, 2 });
        // A new plotter is used so that its levelCount reflects only the table below zero.
        ContourPlotter below = new ContourPlotter();
        assertTrue(below.compute(new ProgressTracker()));
        assertEquals(7, below.levelCount);
    }

    @Test
    public void tileLoadCountsTheActiveGridsRowsPerNodeIntoBothProjectTables() throws Exception {
        // The primary table's one column, named "primary", holds 3, 5 and 0.
        table("primary", new String[] { "primary" }, new double[] { 3 }, new double[] { 5 }, new double[] { 0 });
        table("secondary", new String[] { "secondary" }, new double[] { 7 });
        // The grid's values 3, 3, 5, 0.05 and 7 are the nodes and depths counted against both
        // tables.
        table("grid", 3, 3, 5, 0.05, 7); // the node and depth columns' hidden names are one blank column
        TileLoadTask task = new TileLoadTask();
        task.active = false; // no progress window in a headless test
        // Submitted and joined, so the tables are saved before they are read back.
        app.submit(task).join();
        RawReader saved = new RawReader(app.getDataDirectory());
        DataTable primary = saved.query("primary", null, DataFlags.DEFAULT);
        for (int row = 0; row < 3; row++)
            assertEquals(new int[] { 2, 1, 0 }[row], primary.getInt(row, primary.getColumnIndex("")));
        DataTable secondary = saved.query("secondary", null, DataFlags.DEFAULT);
        // The secondary table's single node 7 appears once.
        assertEquals(1, secondary.getInt(0, secondary.getColumnIndex("")));
    }

    @Test
    public void uidImportStopsWithoutABlankNamedColumnElseFillsTheRowsOfTheirUid() throws Exception {
        File values = tmp.newFile("v.txt");
        // One fixed-width line giving uid 2 the value 1.50.
        Files.write(values.toPath(), List.of("------------00000002-----      1.50"));
        DataImporter.importFile(values.getPath(), app.getPrimaryTable()); // the imported shot table: uid and value column in one
        RawReader saved = new RawReader(app.getDataDirectory());
        DataTable primary = saved.query("primary", null, DataFlags.DEFAULT);
        // The row of uid 1 gets -9999 and the row of uid 2 gets 1.5.
        assertEquals(-9999.0, primary.getDouble(0, 0), 0);
        assertEquals(1.5, primary.getDouble(1, 0), 0);
        // Replaces the primary table with one that has no blank-named column.
        table("primary", new String[] { "primary" }, new double[] { 2 });
        DataImporter.importFile(values.getPath(), app.getPrimaryTable());
        // The import stops, and the saved table keeps its single "primary" column unchanged.
        assertEquals(List.of("primary"), saved.query("primary", null, DataFlags.DEFAULT).getColumnNames());
    }
}
