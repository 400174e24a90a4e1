/*
 * Exercises the desktop's widgets one job at a time against a project folder made fresh in a
 * temporary directory before each test. Helpers build in-memory tables of Double columns and
 * append rows, write point tables into the app's data source for the kriging widget, open a shot
 * display on a desktop controller and find the first drawn layer of a map view. Each test sets a
 * widget's fields directly, runs one operation and checks the numbers it produced.
 */
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The desktop widgets' jobs on a project in a temporary folder. */
public class WidgetsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Obtained through getInstance, so the method below repoints its path and project for each
     * test's temporary folder.
     */
    AppContext app = AppContext.getInstance();

    @Before
    public void openProject() {
        // Creates the project folder that the path and project name set below refer to.
        new File(tmp.getRoot(), "p").mkdirs();
        app.setPath(tmp.getRoot().getPath());
        app.setProjectName("p");
    }

    /**
     * Adds one Double column per name in argument order, so column indexes follow the order of the
     * names passed.
     */
    static MemoryTable table(String name, String... columns) throws Exception {
        MemoryTable t = new MemoryTable();
        t.setName(name);
        for (String c : columns)
            t.addColumn(c, DataType.Double);
        return t;
    }

    /**
     * Appends a row and sets column c to values[c], so values land on columns by position.
     */
    static void row(DataTable t, double... values) throws Exception {
        int r = t.addRow();
        for (int c = 0; c < values.length; c++)
            t.setDouble(r, c, values[c]);
    }

    @Test
    public void lwrsParametersReachTheAssemblerWithinTheirLimits() {
        LwrsWidget w = new LwrsWidget();
        w.offsetField.setText("200");
        w.limitField.setText("250");
        w.countField.setText("500");
        // A non-numeric entry; the assertions below expect rangeStart 100 all the same.
        w.rangeStartField.setText("x");
        Assembler a = new Assembler(new SolverState());
        w.configureAssembler(a);
        assertFalse(a.useDefaults);
        assertEquals(300, a.offsetMax, 0);
        assertEquals(200, a.getWidth());
        assertEquals(100, a.rangeStart, 0);
    }

    @Test
    public void wellTopsFillAHorizonByInverseSquaredDistance() throws Exception {
        VolumeWellTopManagerWidget w = new VolumeWellTopManagerWidget();
        w.zBox.setItems(new ArrayList<String>(List.of("depth")));
        w.sampleX = new double[] { 0, 100 };
        w.sampleY = new double[] { 0, 0 };
        w.sampleValue = new double[] { 10, 20 };
        w.sampleCount = 2;
        MemoryTable horizon = table("top", "");
        row(horizon, 0);
        row(horizon, 100);
        w.fillInterpolated(horizon);
        // Weights are (1000 / (1000 + d²))²: at d² = 10000 that is (1/11)² ≈ 0.00826, and a sample
        // at distance 0 weighs 1, so row 0 lands near 10. Row 1 sits at d² 20000 from the first
        // sample and 10000 from the second.
        double far = Math.pow(1000.0 / (1000 + 100 * 100 + 100 * 100), 2);
        double near = Math.pow(1000.0 / (1000 + 100 * 100), 2);
        int z = horizon.getColumnIndex("depth");
        assertEquals((10 + 20 * near) / (1 + near), horizon.getDouble(0, z), 1e-9);
        assertEquals((10 * far + 20 * near) / (far + near), horizon.getDouble(1, z), 1e-9);
    }

    // The grid maps (kriging, eikonal, FWI models) draw each node as the cell halfway to its neighbours, the last column too, and the map's axes take them in.
    @Test
    public void aGridDrawsItsLastColumnAsWideAsTheOthers() {
        Layer grid = new Layer(0, 0, 100, 3, 3);
        // Sets entry 2 of every row to 1, leaving the rest as created, so the last column draws at
        // the top of the scale and the first at the bottom.
        for (float[] row : grid.getValues())
            row[2] = 1;
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        LineDrawer drawer = SagRendererTest.drawerOn(image, 0);
        // Over 200 pixels, the range -100 to 300 gives 2 units per pixel, so pixel 30 maps to x
        // -40, inside the first column's cell of -50 to 50.
        drawer.transform.setXRange(-100, 300);
        drawer.transform.setYRange(-100, 300);
        drawer.transform.update();
        drawer.view = new Axis(2);
        grid.draw(drawer, 0);
        assertEquals(java.awt.Color.red.getRGB(), image.getRGB(170, 100)); // x 240, inside the last column's cell
        assertEquals(java.awt.Color.blue.getRGB(), image.getRGB(30, 100));
        Axis2 x = new Axis2();
        Axis2 y = new Axis2();
        grid.extendAxes(x, y, 0); // the map's axes take the whole cells in
        assertArrayEquals(new double[] { -50, 250, -50, 250 }, new double[] { x.getMin(), x.getMax(), y.getMin(), y.getMax() }, 1e-9);
        grid.basemapColors = true; // in grey, a scale of no width gives the middle grey, not black
        drawer.view.setRange(1, 1);
        grid.draw(drawer, 0);
        assertEquals(new java.awt.Color(127, 127, 127).getRGB(), image.getRGB(30, 100));
    }

    @Test
    public void sphericalKrigingHonoursItsPointsAndReachesItsSillAtTheRange() throws Exception {
        // two rows at (300, 300): one point of their mean, 7
        KrigingTestWidget w = kriging(new double[] { 0, 0, 1 }, new double[] { 300, 0, 4 }, new double[] { 0, 300, 2 }, new double[] { 300, 300, 5 }, new double[] { 300, 300, 9 });
        w.nuggetField.setText("1");
        w.sillField.setText("10");
        w.rangeField.setText("200");
        DataTable active = app.getDataSource().getTable();
        w.runSphericalKriging();
        assertSame(active, app.getDataSource().getTable()); // the points are read, the active table stays
        SphericalModel m = w.sphericalModel;
        // Spherical form: nugget + sill·(1.5·h/a − 0.5·(h/a)³) below the range a, and nugget +
        // sill from a on; at h = 100 and a = 200 that is 1 + 10·(0.75 − 0.0625) = 7.875.
        assertEquals(11, m.variogram(200), 1e-9);
        assertEquals(11, m.variogram(500), 1e-9);
        assertEquals(1 + 10 * (0.75 - 0.0625), m.variogram(100), 1e-9);
        // Kriging reproduces its data points, so the merged point's mean of 7 comes back at (300,
        // 300).
        assertEquals(7, m.getValue(300, 300), 1e-4);
        // The centre is equidistant from the four points, so by symmetry each weighs a quarter: (1
        // + 4 + 2 + 7) / 4 = 3.5.
        assertEquals(3.5, m.getValue(150, 150), 1e-4);
        // The model's grid has more than one row, and its first node holds the value at (0, 0).
        assertTrue(m.getRows() > 1 && m.getValues()[0][0] == m.getValue(0, 0));

        // a row whose value is text, not a number, is left out
        MemoryTable points = table("pts", "x", "y");
        int z = points.addColumn("z", DataType.Text);
        for (String[] r : new String[][] { { "0", "0", "1" }, { "300", "0", "4" }, { "0", "300", "none" } }) {
            int row = points.addRow();
            points.setDouble(row, 0, Double.parseDouble(r[0]));
            points.setDouble(row, 1, Double.parseDouble(r[1]));
            points.setText(row, z, r[2]);
        }
        app.getDataSource().writeTable(points, DataFlags.DEFAULT);
        w.reloadColumns();
        w.valueColumnSelector.select("z");
        // Only the two rows whose z is numeric are loaded, giving x values 0 and 300.
        w.loadPoints();
        assertArrayEquals(new double[] { 0, 300 }, w.xValues, 0);
    }

    // A fitted variogram of points of one value is 0 everywhere: the kriged surface is that value; of pairs of one value, the points differing beyond them, it is their variance.
    @Test
    public void gaussianKrigingWhosePairsShowNoVariationStillHonoursItsPoints() throws Exception {
        KrigingTestWidget w = kriging(new double[] { 0, 0, 5 }, new double[] { 300, 0, 5 }, new double[] { 0, 300, 5 });
        w.runGaussianKriging();
        assertEquals(5, w.gaussianModel.getValue(150, 150), 1e-6);

        // the pairs within the fit's 2000 m all of one value, a point of another beyond: each point is honoured
        w = kriging(new double[] { 0, 0, 1 }, new double[] { 150, 0, 1 }, new double[] { 300, 0, 1 }, new double[] { 5000, 0, 9 });
        w.runGaussianKriging();
        assertEquals(1, w.gaussianModel.getValue(0, 0), 1e-4);
        assertEquals(9, w.gaussianModel.getValue(5000, 0), 1e-4);
    }

    /** The kriging test widget on a table "pts" of the points (x, y, z), its columns chosen. */
    KrigingTestWidget kriging(double[]... rows) throws Exception {
        MemoryTable points = table("pts", "x", "y", "z");
        for (double[] r : rows)
            row(points, r[0], r[1], r[2]);
        // The table is written before the widget is created; reloadColumns follows the source
        // choice so the column selectors offer the columns of "pts".
        app.getDataSource().writeTable(points, DataFlags.DEFAULT);
        KrigingTestWidget w = new KrigingTestWidget();
        w.sourceList.select("pts");
        w.reloadColumns();
        w.xColumnSelector.select("x");
        w.yColumnSelector.select("y");
        w.valueColumnSelector.select("z");
        return w;
    }

    @Test
    public void theHistogramReadsOutTheBarUnderThePointer() throws Exception {
        PickHistogramWidget w = new PickHistogramWidget();
        IntArrayFile counts = new IntArrayFile();
        counts.values = new int[] { 5, 80, 3, 0 };
        w.histogram.data = counts;
        w.histogram.setSize(490, 200);
        // Painted once into an off-screen image at the component's size before the pointer moves
        // over it.
        w.histogram.paintComponent(new BufferedImage(490, 200, BufferedImage.TYPE_INT_RGB).createGraphics());
        // The x, written as 90 + 100 + 50 = 240, is expected to fall on bar index 1, whose count
        // 80 the readout shows under the 1-based number 2.
        w.histogram.mouseMoved(new MouseEvent(w.histogram, MouseEvent.MOUSE_MOVED, 0, 0, 90 + 100 + 50, 50, 0, false));
        assertEquals(1, w.histogram.selectedIndex);
        assertEquals("2: 80", w.readout.getText());
    }

    @Test
    public void thePickPanelHandsASecondButtonPressToItsState() {
        BasicPickWidget_MultiplePanel p = new BasicPickWidget_MultiplePanel();
        assertEquals(-9999, p.model.defaultIndex);
        LayerStack stack = p.mapView.getLayerStack();
        stack.setSize(100, 100);
        // A press of BUTTON2 at (30, 40) with click count 1.
        stack.mousePressed(new MouseEvent(stack, MouseEvent.MOUSE_PRESSED, 0, 0, 30, 40, 1, false, MouseEvent.BUTTON2));
        assertEquals(30, p.model.kindTwo.x);
        assertEquals(0, p.model.kindOne.x);
        assertTrue(p.readout.getText().startsWith("button 2"));
    }

    @Test
    public void stageColumnsAreKeptInLine() throws Exception {
        File catalog = tmp.newFile("stages");
        Files.write(catalog.toPath(), List.of("base 0 1 1", "first 0 2 3", "second 5 2 4"));
        RatioAdjuster stages = new RatioAdjuster(catalog.getPath(), app);
        // Three catalog lines give a stage count of 2.
        assertEquals(2, stages.getParameters().getStageCount());
        MemoryTable t = table("t", DataFlags.offsetColumn(0), DataFlags.offsetColumn(1), DataFlags.offsetColumn(2));
        row(t, 90, 100, 100.5);
        row(t, 10, 100, 150);
        // Row 0 changes (90 becomes 80, 100.5 becomes 101) while row 1 is already in line, so the
        // call returns true; a second call finds nothing to change and returns false.
        assertTrue(stages.enforceConstraints(t));
        assertEquals(80, t.getDouble(0, 0), 1e-9);
        assertEquals(101, t.getDouble(0, 2), 1e-9);
        assertEquals(10, t.getDouble(1, 0), 1e-9);
        assertEquals(150, t.getDouble(1, 2), 1e-9);
        assertFalse(stages.enforceConstraints(t));
    }

    @Test
    public void sunAngleShadesTheLayersFacingAway() {
        AngleEditorPanel panel = new AngleEditorPanel();
        DataSet2 layers = new DataSet2();
        int c = layers.getColumns().addColumn("", "", DataType.Double);
        layers.addChannel().getValues().setDouble(c, 0.2);
        layers.addChannel().getValues().setDouble(c, Math.PI);
        // With the angle control not yet enabled, the channel at 0.2 comes out shaded.
        panel.applyToLayers(layers, false);
        assertTrue(layers.getChannel(0).shaded);
        panel.setAngleEnabled(true);
        assertTrue(panel.azimuthField.isEnabled() && panel.elevationSlider.isEnabled());
        panel.azimuthField.setText("10");
        panel.elevationField.setText("30");
        // With azimuth 10 and elevation 30, the channel at 0.2 comes out lit and the one at π
        // shaded, and the dial takes both angles.
        panel.applyToLayers(layers, false);
        assertFalse(layers.getChannel(0).shaded);
        assertTrue(layers.getChannel(1).shaded);
        assertEquals(10, panel.dialView.azimuth, 1e-9);
        assertEquals(30, panel.dialView.elevation, 1e-9);
    }

    /** A shot display of the project's first shot (two traces), on a desktop whose controller opens the trace tools. */
    static ShotDisplayWidget shotDisplay(File dir, MainController controller) throws Exception {
        SegyFiles.write(new File(dir, "p"), "p", 1, 2, 10, java.nio.ByteOrder.BIG_ENDIAN);
        ShotDisplayWidget display = new ShotDisplayWidget(new Mapper(Status.Processing));
        controller.addWidget(display, "Shot display", "", true);
        return display;
    }

    // From its menu: the angles typed reach the shown traces, whose orientation column has a hidden (blank) name.
    @Test
    public void theSunAngleHidesTheLitTracesOfTheShotDisplay() throws Exception {
        DesktopPane desktop = new DesktopPane();
        // The scroll pane is made only to become the desktop's parent.
        new javax.swing.JScrollPane(desktop);
        MainController controller = new MainController(desktop, new MenuOwner(""));
        ShotDisplayWidget display = shotDisplay(tmp.getRoot(), controller);
        DataSet2 traces = display.gather;
        int c = traces.getColumns().addColumn("", "", DataType.Double);
        traces.getChannel(0).getValues().setDouble(c, 0.2);
        traces.getChannel(1).getValues().setDouble(c, Math.PI);
        AngleEditorPanel sun = new AngleEditorPanel();
        // From here the test only types and clicks on the tool, so any change to the display's
        // traces arrives through the controller's link.
        controller.openTraceTool(sun, sun.getNotifier(), "Sun angle");
        sun.azimuthField.setText("200");
        sun.angleCheckBox.doClick();
        // At azimuth 200 the roles reverse from the panel test: the trace at π is lit and hidden,
        // the one at 0.2 shaded but still visible, so the plot shows one trace.
        assertTrue(traces.getChannel(0).shaded && traces.getChannel(0).visible);
        assertFalse(traces.getChannel(1).shaded || traces.getChannel(1).visible);
        assertEquals(1, display.plot.shown().size());
    }

    // The shot display's range settings: a label typed there stays text when they are saved.
    @Test
    public void theShotDisplaysRangeLabelIsSavedAsText() throws Exception {
        SegyFiles.project(tmp.getRoot());
        SettingsPanel7 settings = new SettingsPanel7(3, null, new FormModel());
        settings.labelField.setText("top");
        // Fires the field's action as pressing Enter would, which is when the settings are saved.
        settings.labelField.postActionEvent();
        assertEquals("top", settings.labelField.getText());
    }

    @Test
    public void aDraggedLineBecomesTheNextProfileOfTheDelayTimeModel() {
        DelayTimeModelProfileWidget w = new DelayTimeModelProfileWidget();
        w.valueField.setText("many");
        w.selectionModel.startModelX = 100;
        w.selectionModel.startModelY = 100;
        w.selectionModel.currentModelX = 400;
        w.selectionModel.currentModelY = 500;
        w.selectionModel.movedFar = false;
        // The drag from (100, 100) to (400, 500) spans √(300² + 400²) = 500, the first profile's
        // line length; with the value field non-numeric, the profile value comes out as 100.
        w.onEvent(w.selectionModel, null);
        LayerSource first = w.layerSetPanel.seriesInfos.get(0);
        assertTrue(first.valid);
        assertEquals(500, first.lineLength, 1e-9);
        assertEquals(100, first.value, 1e-9);
        assertFalse(w.layerSetPanel.seriesInfos.get(1).valid);
        // A second identical event fills the next slot, so profiles are taken in order.
        w.onEvent(w.selectionModel, null);
        assertTrue(w.layerSetPanel.seriesInfos.get(1).valid);
    }

    /**
     * Returns the first Layer among the layer stack's drawn items, or null when none is a Layer.
     */
    static Layer shown(MapView view) {
        for (Drawable d : view.getLayerStack().getGraph().getItems())
            if (d instanceof Layer)
                return (Layer) d;
        return null;
    }

    /** The type combos hold seven (four) blank names, equal to each other: only the first type can be chosen. */
    @Test
    public void theEikonalPanelShowsTheModelsFirstArrivalsAtTheSurface() {
        app.addEikonalModel(new EikonalModel(0, 400, 100, 50, true, false, 2000));
        TomoEikonal3DWidget w = new TomoEikonal3DWidget();
        EikonalControlPanel panel = w.controlPanel;
        assertEquals(3, panel.levelCombo.getItemCount());
        panel.typeCombo.setSelectedIndex(5);
        assertEquals(0, panel.typeCombo.getSelectedIndex());
        float[][] times = shown(panel.mapView).getValues();
        // The node at [4][4] reads 0. Three nodes along at the 50 spacing is 150, and
        // 1000·150/2000 = 75; the diagonal neighbour is 1000·√(50² + 50²)/2000 ≈ 35.36.
        assertEquals(0, times[4][4], 1e-6);
        assertEquals(1000 * 150 / 2000.0, times[4][7], 1e-3);
        assertEquals(1000 * Math.hypot(50, 50) / 2000, times[5][5], 1e-3); // off the grid's axes too

        // 1500 to 3000 m/s over the model's 50 m: a far ray would dive below it, so it runs along its bottom
        EikonalModel wide = new EikonalModel(0, 2500, 50, 50, true, false, 1500);
        wide.setVelocityRange(1500, 3000);
        double leg = Math.log(2 + Math.sqrt(3)) / 30; // down to the bottom (30 m/s per m), reaching it level
        // Worked through: each leg is ln(2 + √3)/30 ≈ 0.0439, and the level run at 3000 is
        // (50·√(25² + 25²) − 2·√(3000² − 1500²)/30)/3000 = (1767.8 − 173.2)/3000 ≈ 0.5315, so the
        // node reads 1000·(0.0878 + 0.5315) ≈ 619.3.
        assertEquals(1000 * (2 * leg + (50 * Math.hypot(25, 25) - 2 * Math.sqrt(3000 * 3000 - 1500 * 1500) / 30) / 3000), wide.defaultLayer().getValues()[0][0], 1e-2);
    }

    @Test
    public void theFwiViewerShowsTheModelsFirstArrivalsInGrey() {
        FwiModel model = new FwiModel(0.3, 200, 100, 50, true, false, 1500);
        model.setVelocityRange(1500, 2500);
        app.addFwiModel(model);
        Workspace2 w = new Workspace2();
        Layer times = shown(w.settingsPanel.mapPanel);
        // The viewer draws its layer in basemap colours, the grey scale checked in the grid test.
        assertTrue(times.basemapColors);
        // With speed rising by g = (2500 − 1500)/100 = 10 per metre, the time over an offset d is
        // arccosh(1 + g²d²/(2·v0²))/g. With d = 50 this gives x ≈ 1.0556 and arccosh(x) ≈ 0.3318,
        // so the node reads 1000·0.3318/10 ≈ 33.18.
        double x = 1 + 10 * 10 * 50 * 50 / (2 * 1500 * 1500.0); // a linear gradient's ray, 1500 to 2500 m/s over 100 m
        assertEquals(1000 * Math.log(x + Math.sqrt(x * x - 1)) / 10, times.getValues()[2][1], 1e-3);
        assertEquals(3, w.settingsPanel.valueBox.getItemCount());
    }
}
