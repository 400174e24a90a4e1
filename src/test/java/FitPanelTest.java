import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FitPanelTest {

    // G17: the data series takes each trace's values from the table rows weighted by inverse squared distance.
    // The table's position and fit columns and the set's x, y and fit columns have hidden (blank) names, so
    // each group is one column; the traces' x and y then stand at the fit column's start value, -9999.
    @Test
    public void dataSeriesWeightsTheTableRowsByInverseSquaredDistance() {
        MemoryTable table = new MemoryTable();
        table.addColumn("", DataType.Float);
        table.addColumn("z", DataType.Float);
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
        assertEquals(7, values.getDouble(data.getColumns().indexOf("", "z")), 1e-6);
        double fit = values.getDouble(data.getColumns().indexOf("", ""));
        assertEquals(-9999, fit, 1e-3);
        double expected = panel.thresholdSlider.getValue() - 2000 * fit / panel.limitSlider.getValue();
        assertEquals(expected, values.getDouble(data.getColumns().indexOf("", "series")), 1e-3);
    }
}
