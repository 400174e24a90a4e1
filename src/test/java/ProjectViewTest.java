/*
 * Tests the statics views over a small project built before each test. AppContext's path points at
 * the temporary folder, and project p gets primary and secondary tables with a blank-named surface
 * column and a Velocity1 column of 2000. A fresh AppConfig gets one base Instrument. Tests drive
 * StaticCorrection, picks through applyPick, the project tree, dialogs, panels and
 * ProjectSplitPane, then check the tables in memory or as saved. inkRuns measures the label runs
 * in rendered ruler images.
 */
import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectViewTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    AppContext app = AppContext.getInstance();
    AppConfig config = new AppConfig();

    /** A project whose tables hold the blank-named column (the hidden names) and one layer velocity. */
    @Before
    public void project() throws Exception {
        app.path = tmp.getRoot().getPath() + File.separator;
        app.setProjectName("p");
        new File(tmp.getRoot(), "p").mkdir();
        // Primary gets surfaces 100 and 300 and secondary gets 200; every row's velocity is 2000.
        double[][] surface = { { 100, 300 }, { 200 } };
        DataTable[] tables = { app.getPrimaryTable(), app.getSecondaryTable() };
        for (int t = 0; t < 2; t++) {
            tables[t].addColumn("", DataType.Double);
            tables[t].addColumn("Velocity1", DataType.Double);
            tables[t].setRowCount(surface[t].length);
            for (int i = 0; i < surface[t].length; i++) {
                tables[t].setDouble(i, 0, surface[t][i]);
                tables[t].setDouble(i, 1, 2000);
            }
        }
        config.addInstrument(new Instrument(ItemType.Base, config));
    }

    @Test
    public void correctionColumnHoldsTheDelayToTheDatumLessItsMean() throws Exception {
        StaticCorrection correction = new StaticCorrection(config);
        correction.outputColumn = "c";
        correction.smoothingMode = SmoothingMode.ZeroMean;
        correction.applyCorrections();
        DataTable primary = app.getPrimaryTable();
        int c = primary.getColumnIndex("c");
        // ZeroMean centres the corrections, so primary's two rows come out at -50 and 50 and
        // secondary's single row at 0.
        assertEquals(-50f, primary.getFloat(0, c), 1e-3f);
        assertEquals(50f, primary.getFloat(1, c), 1e-3f);
        assertEquals(0f, app.getSecondaryTable().getFloat(0, c), 1e-3f);
    }

    @Test
    public void aPickAtTheCursorSetsThatRowOfTheSeriesAndSavesIt() throws Exception {
        SettingsRecord record = new SettingsRecord();
        record.locked = true;
        record.index = 1;
        config.getCursor().row = 1;
        Instrument layer = config.getInstrument(0);
        // A locked record with index 1 and cursor row 1: only primary row 1 takes 2500, and
        // primary row 0 and secondary keep 2000.
        config.applyPick(record, layer, layer.getTitle(SeriesTitle.Velocity), 2500);
        // Queried through the data source, so the pick must have been saved and not only set in
        // memory.
        DataTable saved = app.getDataSource().query("primary", null, DataFlags.DEFAULT);
        int v = saved.getColumnIndex("Velocity1");
        assertEquals(2000, saved.getDouble(0, v), 0);
        assertEquals(2500, saved.getDouble(1, v), 0);
        assertEquals(2000, app.getSecondaryTable().getDouble(0, 1), 0);
    }

    @Test
    public void aPickOnAnImportedProjectWritesTheSeriesColumnIntoBothTablesAndTheProfileDrawsIt() throws Exception {
        // Switches to a freshly imported project of 3 shots and 4 receivers in a new folder.
        SegyFiles.project(tmp.newFolder());
        AppConfig imported = new AppConfig();
        imported.addInstrument(new Instrument(ItemType.Base, imported));
        Instrument layer = imported.getInstrument(0);
        ProfilePanel profile = new ProfilePanel(false, true);
        profile.loadSource(imported);
        // Zooms the profile first so the test can check the pick keeps that zoom.
        profile.chartPanel.getLayerStack().showRange(true, 0, 1);
        // A default, unlocked SettingsRecord: 2000 goes into every row of both tables.
        imported.applyPick(new SettingsRecord(), layer, (ColumnBinding) new ProjectTreeModel(imported).getChild(layer, 1), 2000);
        assertEquals(2000, profile.speeds[0].getDoubleValue(2), 0); // the profile draws the new series
        assertTrue(profile.chartPanel.getLayerStack().zoomed); // as zoomed as it was
        for (String name : new String[] { "primary", "secondary" }) {
            DataTable saved = new RawReader(app.getDataDirectory()).query(name, null, DataFlags.DEFAULT);
            assertEquals(name.equals("primary") ? 3 : 4, saved.getRowCount());
            for (int i = 0; i < saved.getRowCount(); i++)
                assertEquals(2000, saved.getDouble(i, saved.getColumnIndex("Velocity1")), 0);
        }
    }

    @Test
    public void theNextPickStartsAtTheValueSetAndTextThatIsNoNumberLeavesTheSeries() throws Exception {
        ProjectTreeModel tree = new ProjectTreeModel(config);
        Instrument layer = config.getInstrument(0);
        config.applyPick(new SettingsRecord(), layer, (ColumnBinding) tree.getChild(layer, 1), 2500);
        // The binding's buffer keeps 2500, the value the next pick starts from.
        assertEquals(2500, ((ColumnBinding) tree.getChild(layer, 1)).getBuffer().value, 0);

        // A bare dialog with only the fields this action uses set by hand.
        PointPickDialog pick = TableToolsTest.bare(PointPickDialog.class);
        pick.modePage = new ModeSelectorPanel(new SettingsRecord());
        pick.okButton = new javax.swing.JButton();
        pick.valueField = new javax.swing.JTextField("abc");
        pick.value = 2500;
        // OK with text that is no number: not confirmed, and the field is reset to the current
        // value 2500.
        pick.actionPerformed(new ActionEvent(pick.okButton, 0, ""));
        assertFalse(pick.isConfirmed());
        assertEquals("2500.0", pick.valueField.getText());
    }

    @Test
    public void instrumentTableChecksItsLayersInTheHiddenNamedColumnAndSavesThem() throws Exception {
        config.setName("s1");
        InstrumentTablePanel panel = new InstrumentTablePanel(config);
        assertEquals(1, panel.table.getRowCount());
        // Column 2 shows each instrument's enabled flag through a BooleanRenderer.
        assertTrue(panel.table.getColumnModel().getColumn(2).getCellRenderer() instanceof BooleanRenderer);
        // Unticking disables instrument 0, and the config file saved under s1 holds
        // instrument.0.enabled false.
        panel.table.setValueAt(Boolean.FALSE, 0, 2);
        assertFalse(config.getInstrument(0).enabled);
        Settings saved = new Settings();
        saved.load(config.getFileName());
        assertFalse(saved.get("instrument.0.enabled", true));
    }

    @Test
    public void modePageOffersThreeModesPerRevisionAndAppliesTheFirst() {
        SettingsRecord record = new SettingsRecord();
        record.revision = 2;
        ModeSelectorPanel page = new ModeSelectorPanel(record);
        // 7 entries for revision 2: three per revision plus one.
        assertEquals(7, page.modeCombo.getItemCount());
        page.apply();
        assertTrue(record.enabled);
        assertEquals(0, record.index);
    }

    @Test
    public void theViewOpensTheLastSavedStaticsProjectWithItsLayersAndItsProfileDrawsTheSurfaceTheCorrectionReads() throws Exception {
        config.setName("s1");
        ProjectSplitPane view = new ProjectSplitPane();
        // The view opens the config last saved as s1.
        assertEquals(config.getFileName(), view.project.getFileName());
        assertEquals(1, view.projectTree.getModel().getChildCount(view.project));
        // The bottom chart's tops read surface 300 from primary row 1 and 200 from secondary row
        // 0.
        assertEquals(300, view.bottomChart.tops[0].getDoubleValue(1), 0);
        assertEquals(200, view.bottomChart.tops[0].getSecondaryDoubleValue(0), 0);
    }

    @Test
    public void aLineDraggedOnTheMapBecomesTheNextSegment() {
        config.setName("s1");
        ProjectSplitPane view = new ProjectSplitPane();
        LayerStack map = view.topChart.chartPanel.getLayerStack();
        // Dragging from (10, 90) to (90, 10) on a 100 x 100 map gives a segment starting at x 0.1
        // and ending at y 0.9, as fractions of the map with y running up.
        map.setSize(100, 100);
        map.refresh();
        map.mousePressed(RangeSelectToolTest.mouse(map, MouseEvent.MOUSE_PRESSED, 10, 90));
        map.mouseDragged(RangeSelectToolTest.mouse(map, MouseEvent.MOUSE_DRAGGED, 50, 50));
        map.mouseReleased(RangeSelectToolTest.mouse(map, MouseEvent.MOUSE_RELEASED, 90, 10));
        InterpolatedVelocityLayer segment = view.segmentList.layers.get(0);
        assertTrue(segment.valid);
        assertEquals(0.1, segment.startX, 1e-9);
        assertEquals(0.9, segment.endY, 1e-9);
        assertTrue(view.topChart.overlays.contains(segment));
    }

    // The statics wizard, cancelled here, works on the project chosen last.
    @Test
    public void theStaticsWizardWorksOnTheProjectChosenLast() throws Exception {
        assumeFalse(java.awt.GraphicsEnvironment.isHeadless()); // the wizard is a dialog
        TableToolsTest dialogs = new TableToolsTest();
        // Message boxes are closed automatically until stopClosing in the finally block, so no
        // dialog stays open.
        dialogs.closeMessageBoxes();
        try {
            config.setName("s1");
            ProjectSplitPane view = new ProjectSplitPane();
            javax.swing.SwingUtilities.invokeAndWait(view::runImport);
            AppConfig other = new AppConfig();
            other.addInstrument(new Instrument(ItemType.Base, other));
            // After the project changes, runImport's importer must work on the new config.
            view.setProject(other);
            javax.swing.SwingUtilities.invokeAndWait(view::runImport);
            assertSame(other, view.importer.model);
        } finally {
            dialogs.stopClosing();
        }
    }

    @Test
    public void clearingThePolygonEmptiesTheProjectPolygon() {
        app.getPolygon().add(new Point2D.Double(1, 2));
        ProjectSplitPane view = new ProjectSplitPane();
        view.actionPerformed(new ActionEvent(view.exportButton, 0, ""));
        assertTrue(app.getPolygon().isEmpty());
    }

    // The profiles' narrow rulers and the maps' vertical rulers: the labels shown stand apart and inside the ruler.
    @Test
    public void aNarrowRulerLeavesOutTheLabelsThatWouldRunTogether() {
        // A 170 x 30 colour-scale ruler scanned across its columns within 24 rows: more than one
        // label run, each under 30 wide.
        java.util.List<Integer> labels = inkRuns(new ColorScaleRenderer().render(170, 30, 0, 1), false, 24);
        assertTrue(labels.toString(), labels.size() > 1 && java.util.Collections.max(labels) < 30);
        java.awt.image.BufferedImage ruler = new LineRenderer().render(60, 100, 0, 1);
        // A 60 x 100 line ruler scanned down its rows within 52 columns: more than one run, each
        // under 20 tall.
        labels = inkRuns(ruler, true, 52);
        assertTrue(labels.toString(), labels.size() > 1 && java.util.Collections.max(labels) < 20);
        for (int x = 0; x < 52; x++) // the end rows blank: no label cut there
            assertTrue((ruler.getRGB(x, 0) & ruler.getRGB(x, 99) & 0xffffff) == 0xffffff);
    }

    /** The lengths of a ruler's inked runs, 3 blank lines apart, along it (across its columns or down its rows) within depth of its edge. */
    static java.util.List<Integer> inkRuns(java.awt.image.BufferedImage ruler, boolean down, int depth) {
        java.util.List<Integer> runs = new java.util.ArrayList<Integer>();
        int start = -1;
        int last = -1;
        // A line counts as inked if any pixel within depth of the edge is not white, with the
        // alpha bits masked off.
        for (int i = 0; i < (down ? ruler.getHeight() : ruler.getWidth()); i++) {
            boolean ink = false;
            for (int j = 0; j < depth; j++)
                ink |= (ruler.getRGB(down ? j : i, down ? i : j) & 0xffffff) != 0xffffff;
            // Ink after 3 or more blank lines closes the previous run. For ink at 0 to 4 and again
            // at 9, 9 - 4 = 5 > 3 adds a run of 5. A first inked line closes nothing, since start
            // is still -1.
            if (ink && start >= 0 && i - last > 3)
                runs.add(last - start + 1);
            // start moves to i only on the first inked line or after such a gap; shorter gaps stay
            // inside the current run.
            start = ink && (start < 0 || i - last > 3) ? i : start;
            last = ink ? i : last;
        }
        // Closes the last run. On an image with no ink, start and last stay -1 and a length of 1
        // is added.
        runs.add(last - start + 1);
        return runs;
    }
}
