/*
 * Drives UI tools end to end on small generated data: the shot display's export, regrouping and
 * scan over a project trace file made with SegyFiles; profile-line lookup and a chart that
 * compares two series; a named transform; list selection; curve marking; and the session split
 * pane. The helpers gather, project and line build the inputs. project also points the shared
 * AppContext at the test's temporary folder, so every test that uses it works through that single
 * instance.
 */
import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The shot display's parts, the session view and the transform and curve tools, through the first-commit code. */
public class LeftoverJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A gather of the trace schema's shot record and channel columns, one trace a channel. */
    static DataSet2 gather(int shot, int... channels) {
        // The fld and chn columns are added to the set's schema once, before any channel exists.
        // Each channel then gets the shot number in fld and its own channel number in chn.
        DataSet2 set = new DataSet2();
        int fld = set.getColumns().addColumn("", "fld", DataType.Int);
        int chn = set.getColumns().addColumn("", "chn", DataType.Int);
        for (int c : channels) {
            Channel t = set.addChannel();
            t.getValues().setInt(fld, shot);
            t.getValues().setInt(chn, c);
        }
        return set;
    }

    /** A project p whose trace file holds shots x 3 channels of 10 samples, with the shot records and channels given. */
    AppContext project(int[] shots, int[] channels) throws Exception {
        AppContext app = AppContext.getInstance();
        app.path = tmp.getRoot().getPath() + File.separator;
        app.setProjectName("p");
        File dir = tmp.newFolder("p");
        // SegyFiles.write makes a file of shots.length x 3 traces with 10 samples each, and the
        // loop then writes each trace's header values in place.
        try (RandomAccessFile f = new RandomAccessFile(SegyFiles.write(dir, "p", shots.length, 3, 10, ByteOrder.BIG_ENDIAN), "rw")) {
            for (int t = 0; t < 3 * shots.length; t++) {
                // Trace t starts 3600 + t * 280 bytes in, and its shot and channel are written 8
                // bytes past that start. Trace t takes shot t / 3 and channel t % 3, so for shots
                // {0, 2} trace 4 gets shot 2 and channel 2.
                f.seek(3600 + t * 280 + 8);
                f.writeInt(shots[t / 3]);
                f.writeInt(channels[t % 3]);
            }
        }
        return app;
    }

    /** Shot ids and skip flags are one hidden column: shot 0 is drawn, shot 2 skipped. */
    @Test
    public void theExportDrawsTheShotsOfTheShotTableNormalized() throws Exception {
        AppContext app = project(new int[] { 0, 2 }, new int[] { 1, 2, 3 });
        DataTable shots = app.getPrimaryTable();
        shots.addColumn("", DataType.Int);
        // The table's single int column lists shots 0 and 2, the same two shots the trace file
        // holds.
        shots.setInt(shots.addRow(), 0, 0);
        shots.setInt(shots.addRow(), 0, 2);
        ShotDisplayWidget display = new ShotDisplayWidget(new Mapper(Status.Processing));
        display.source.shotButton.doClick();

        display.export.exportImages();

        DataSet2 drawn = display.plot.options.dataSet;
        // Only shot 0's three traces are drawn, and its id is the active one. After normalizing,
        // channel 2's largest sample is 1.
        assertEquals(3, drawn.size());
        assertEquals(0, DataUtils.getActiveId(drawn));
        assertEquals(1, drawn.getChannel(2).getSamples().getMax(), 1e-6);
    }

    @Test
    public void theGatherIsRegroupedByTheKeyPickedForReceivers() throws Exception {
        project(new int[] { 0 }, new int[] { 1, 2, 3 });
        ShotDisplayWidget display = new ShotDisplayWidget(new Mapper(Status.Processing));
        display.source.modeSelector.select("", "chn"); // as picked in its boxes: one part a channel
        // Grouping by chn splits the one-shot gather into 3 chunks, one for each channel. Grouping
        // by sx puts every trace in 1 chunk, since the traces don't differ in it.
        assertEquals(3, display.source.getSummary().chunks.size());
        display.source.modeSelector.select("", "sx");
        assertEquals(1, display.source.getSummary().chunks.size());
    }

    @Test
    public void theScanFindsTheShotsAndTheirRunsOfChannelsUpToItsCountOfShots() throws Exception {
        // Eleven shots, numbered 4 to 14, each with channels 1, 2 and 9.
        project(new int[] { 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14 }, new int[] { 1, 2, 9 });
        CrawlPanel scan = new ShotDisplayWidget(new Mapper(Status.Processing)).scan;
        scan.recursiveBox.setSelected(true);
        // The scan stops at ten shots, so shot 14 is left out.
        scan.countField.setText("10");

        scan.startScan();
        scan.selectNext(true);

        ArrayList<Integer> counts = new ArrayList<Integer>();
        for (BufferState s : scan.model.crawler.results)
            counts.add(s.level * 10 + s.index);
        // The first two shots each give 13, 22 and 21: one level-1 result and two level-2 results,
        // matching the two runs of channels 1-2 and 9.
        assertEquals(Arrays.asList(13, 22, 21, 13, 22, 21), counts.subList(0, 6));
        assertEquals(30, counts.size()); // ten shots, each with its two runs
        assertEquals(2, scan.getLogPanel().size());
    }

    /** A profile line of points along x from x0, as its files would give (their hidden file mode keeps them from opening); its series are kept by a FileStore. */
    static ProfileLine line(String path, double x0, double y) throws Exception {
        ProfileLine line = TableToolsTest.bare(ProfileLine.class);
        line.basePath = path;
        line.fileStore = new FileStore();
        line.points = new ArrayList<ProfilePoint>();
        for (int i = 0; i < 3; i++) {
            ProfilePoint p = new ProfilePoint();
            // The points lie at x0, x0 + 10 and x0 + 20, all at the given y.
            p.x = x0 + 10 * i;
            p.y = y;
            line.points.add(p);
        }
        return line;
    }

    @Test
    public void profileLinesAreFoundNearAPointAndByNameAndANewNameIsFree() throws Exception {
        String folder = tmp.getRoot().getPath() + File.separator;
        FeatureLayer layer = new FeatureLayer(folder);
        layer.features.add(line(folder + "a", 0, 0));
        layer.features.add(line(folder + "b", 0, 100));
        // A file named 1000 already in the folder makes findFreeName give 1001.
        new File(folder + "1000").createNewFile();

        // Point (15, 70) is 30 from line b at y = 100 and 70 from line a at y = 0, so b is
        // nearest. getByName("A") finds the line whose path ends in a.
        assertSame(layer.features.get(1), layer.findNearest(15, 70));
        assertSame(layer.features.get(0), layer.getByName("A"));
        assertEquals("1001", layer.findFreeName());
    }

    @Test
    public void theTwoChosenSeriesOfAProfileAreComparedInTurn() throws Exception {
        String dir = tmp.newFolder("line").getPath() + File.separator;
        ProfileLine line = line(dir, 0, 0);
        line.dirPath = dir;
        // Series a holds two traces and series b three, each written into the line's folder with
        // FileStore.
        new FileStore().write(dir + "a", gather(1, 1, 2), 0, 1, 0);
        new FileStore().write(dir + "b", gather(1, 1, 2, 3), 0, 1, 0);
        ChartPanel chart = new ChartPanel();
        // The chart steps run inside onEdt in this order: model, both selectors, view update, then
        // the run button's action.
        TableToolsTest.onEdt(() -> {
            chart.setModel(line);
            chart.leftSelector.select("a");
            chart.rightSelector.select("b");
            chart.updateView();
            chart.actionPerformed(new ActionEvent(chart.runButton, 0, ""));
        });

        assertEquals(2, chart.canvas.panes.get(0).source.dataSet.size());
        assertEquals(3, chart.canvas.panes.get(1).source.dataSet.size());
        DataSet2 b = chart.canvas.panes.get(1).source.dataSet; // the series' own header values stay
        // Channel 1 of b reads chn 2, the value gather gave it.
        assertEquals(2, b.getChannel(1).getValues().getInt(b.getColumns().indexOf("", "chn")));
        // After the run, the canvas has selected the second of the two series compared.
        assertEquals(ChartPanel.MODE_SECOND, chart.canvas.selectedIndex);
    }

    @Test
    public void theNamedTransformChosenIsApplied() throws Exception {
        ArrayList<Boolean> ran = new ArrayList<Boolean>();
        DataTransforms transforms = AppContext.getInstance().getTransforms();
        // Transform t records each call's argument in ran. It is put both in the transforms map
        // and among the root's names before the dialog's choice box offers it.
        transforms.transforms.put("t", ran::add);
        transforms.root.getNames().add("t");
        SelectionDialog d = TableToolsTest.bare(SelectionDialog.class);
        d.applyButton = new JButton();
        d.choiceBox = TableToolsTest.choice("t");

        TableToolsTest.onEdt(() -> d.actionPerformed(new ActionEvent(d.applyButton, 0, "")));

        // Applying the choice ran t exactly once, with false as its argument, and marked the
        // dialog confirmed.
        assertEquals(Arrays.asList(false), ran);
        assertTrue(d.confirmed);
    }

    @Test
    public void thePartOfAShotOrReceiverIsSelectedAndTold() throws Exception {
        ChunkList parts = new ChunkList();
        DataSet2 all = gather(7, 1, 2);
        // Column 0 is fld, so channel 1's shot becomes 8, and the two channels carry ids 7 and 8.
        all.getChannel(1).getValues().setInt(0, 8);
        parts.setSource(all);
        parts.buildRange("", "chn");
        SelectableListPanel list = new SelectableListPanel();
        list.setData(parts, false);
        ArrayList<Object> told = new ArrayList<Object>();
        list.getNotifier().addListener((sender, data) -> told.add(sender));

        // Id 8 selects index 1, and key 1, channel 1's chn, selects index 0, each change sending
        // one notice.
        list.selectById(8);
        assertEquals(1, list.getSelectedIndex());
        list.selectByKey(1);
        assertEquals(0, list.getSelectedIndex());
        // Id 9 matches no part, so the selection stays at index 0 and no third notice is sent.
        list.selectById(9);
        assertEquals(0, list.getSelectedIndex());
        assertEquals(2, told.size());
    }

    /** The z and row columns are both hidden, one blank-named column: the long curve's record is marked, its table row not found. */
    @Test
    public void aCurveLongerThanTheLimitIsMarkedRemoved() throws Exception {
        DataSet2 set = gather(1, 1, 2, 3);
        // A blank-named int column serves as the mark, and every trace starts with 7 in it.
        int mark = set.getColumns().addColumn("", "", DataType.Int);
        // Trace 0 is flat, trace 1 climbs to 30 and back, and trace 2 is empty. With the limit 20
        // set in scaleField, only trace 1 gets -9999.
        float[][] samples = { { 0, 0, 0 }, { 0, 30, 0 }, {} };
        for (int i = 0; i < 3; i++) {
            set.getChannel(i).getSamples().write(samples[i], samples[i].length);
            set.getChannel(i).getValues().setInt(mark, 7);
        }
        BranchOptionsPanel panel = new BranchOptionsPanel();
        panel.setDataSet(set);
        panel.scaleField.setText("20");

        panel.runComputation();

        assertEquals(7, set.getChannel(0).getValues().getInt(mark));
        assertEquals(-9999, set.getChannel(1).getValues().getInt(mark));
        assertEquals(7, set.getChannel(2).getValues().getInt(mark));
    }

    @Test
    public void aSessionFileIsShownItsZoomKeptAndAnotherFileNamedReplacesIt() throws Exception {
        DataFile session = new DataFile();
        session.open(SegyFiles.write(tmp.getRoot(), "s.sgy", 2, 3, 10, ByteOrder.BIG_ENDIAN).getPath());
        ColumnSchema store = new ColumnSchema();
        store.initDefaults();

        SessionSplitPane pane = new SessionSplitPane(session, store);
        pane.graphPanel.setSize(300, 200);
        // The file has 2 shots x 3 channels, so the graph holds 6 traces. showRange(true, 1, 4)
        // sets the store's x axis to 1..4.
        pane.graphPanel.showRange(true, 1, 4);

        assertEquals(6, pane.graphPanel.traces.size());
        assertEquals(1, store.xAxis.getMin(), 1e-9);
        assertEquals(4, store.xAxis.getMax(), 1e-9);
        assertEquals(HeaderMode.TraceHeader, store.axisMode);

        // The second file holds 1 x 2 traces, so once it is named and the event fires, the graph
        // shows 2.
        pane.saveButton.setValue(SegyFiles.write(tmp.getRoot(), "t.sgy", 1, 2, 10, ByteOrder.BIG_ENDIAN).getPath());
        pane.onEvent(pane.saveButton, null); // another file named in its path field: the graph shows it
        assertEquals(2, pane.graphPanel.traces.size());
    }
}
