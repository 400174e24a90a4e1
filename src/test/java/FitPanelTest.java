/*
 * Tests FitPanel in two ways: through its menu inside a desktop with a shot display, and directly
 * on a hand-built table and data set. In both, the results are read from the channel values of the
 * traces.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FitPanelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // From its menu: Apply plots the fit and data series into the shown traces, also after an Apply before the
    // value column was chosen (which adds a column without a name). The table's columns collapse into
    // one blank column (its values less their mean), so the points need distinct values to keep the fit solvable.
    @Test
    public void applyPlotsBothSeriesIntoTheShotDisplaysTracesAfterAnEarlierApply() throws Exception {
        AppContext app = AppContext.getInstance();
        // The project folder is created before the path and name point to it.
        new File(tmp.getRoot(), "p").mkdirs();
        app.setPath(tmp.getRoot().getPath());
        app.setProjectName("p");
        MemoryTable t = WidgetsTest.table("surface", "x", "y", "z");
        for (double[] row : new double[][] { { 0, 0, 1 }, { 100, 0, 2 }, { 200, 100, 3 }, { 50, 50, 4 } })
            WidgetsTest.row(t, row);
        // The table is written to the project's data source so that the panel's source combo can
        // offer "surface".
        app.getDataSource().writeTable(t, DataFlags.DEFAULT);
        DesktopPane desktop = new DesktopPane();
        new javax.swing.JScrollPane(desktop);
        MainController controller = new MainController(desktop, new MenuOwner(""));
        DataSet2 traces = WidgetsTest.shotDisplay(tmp.getRoot(), controller).gather;
        FitPanel fit = new FitPanel();
        // The panel is opened as a trace tool of the controller, so that Apply writes into the
        // traces of the shot display.
        controller.openTraceTool(fit, fit.getChangeNotifier(), "Fitted surface");
        fit.applyButton.doClick();
        fit.sourceCombo.select("surface");
        // The column choices are reloaded from the selected table, and only after that can "z" be
        // selected.
        fit.reloadColumns();
        fit.zColumnCombo.select("z");
        fit.enableBox.setSelected(true);
        fit.applyButton.doClick();
        for (String series : new String[] { "fit", "data" })
            assertNotEquals(-9999, traces.getChannel(1).getValues().getDouble(traces.getColumns().indexOf("", series)), 1e-3);
    }

    // The data series takes each trace's values from the table rows weighted by inverse squared distance.
    // The table's position and fit columns and the set's x, y and fit columns have hidden (blank) names, so
    // each group is one column; the traces' x and y then stand at the fit column's start value, -9999.
    @Test
    public void dataSeriesWeightsTheTableRowsByInverseSquaredDistance() {
        MemoryTable table = new MemoryTable();
        table.addColumn("", DataType.Float);
        table.addColumn("z", DataType.Float);
        // The first row's position column holds -9999, the same value as the traces' x and y, so
        // it sits at zero distance. The second row, at 5000, is far away.
        double[][] rows = { { -9999, 7 }, { 5000, 100 } };
        for (double[] row : rows) {
            int r = table.addRow();
            table.setDouble(r, 0, row[0]);
            table.setDouble(r, 1, row[1]);
        }
        DataSet2 data = new DataSet2();
        data.getColumns().addColumn("", "", DataType.Float);
        data.addChannel();

        FitPanel panel = new FitPanel();
        panel.enableBox.setSelected(true);
        panel.dataTable = table;
        panel.zColumnName = "z";
        panel.plotDataSeries(data, "series");

        ChartRow values = data.getChannel(0).getValues();
        // The row at zero distance dominates the inverse-squared weights, so the value comes out
        // as 7 rather than anything pulled toward 100.
        assertEquals(7, values.getDouble(data.getColumns().indexOf("", "z")), 1e-6);
        double fit = values.getDouble(data.getColumns().indexOf("", ""));
        assertEquals(-9999, fit, 1e-3);
        // The expected value is the threshold minus 2000 times the fit over the limit. With a fit
        // of -9999, that is the threshold plus 19,998,000 divided by the limit.
        double expected = panel.thresholdSlider.getValue() - 2000 * fit / panel.limitSlider.getValue();
        assertEquals(expected, values.getDouble(data.getColumns().indexOf("", "series")), 1e-3);
    }
}
