/*
 * Builds a three-column grid of labels from a DataSet2. Method a scans every channel once per
 * column to find that column's minimum and maximum, keeps them in a ParamDescriptor and adds one
 * row per column. Calling a again clears and rebuilds everything.
 */
import java.util.ArrayList;

import javax.swing.JLabel;

/** The chart's parameter panel: for each column of the chart, its name and the range of its values. */
public class ControlPanel extends GridBuilder {

    protected DataSet2 chart;
    protected ArrayList<ParamDescriptor> params = new ArrayList<ParamDescriptor>();

    public ControlPanel() {
        super(3, null);
    }

    public void a(DataSet2 chart) {
        try {
            this.chart = chart;
            params.clear();
            removeAll();
            Header columns = chart.getColumns();
            for (int c = 0; c < columns.size(); c++) {
                ParamDescriptor p = new ParamDescriptor(this);
                p.label = columns.getColumn(c).name;
                for (int i = 0; i < chart.size(); i++) {
                    double v = chart.getChannel(i).getValues().getDouble(c);
                    // i == 0 seeds both bounds from the first channel; with no channels both keep
                    // ParamDescriptor's defaults.
                    if (i == 0 || v < p.minimum) p.minimum = v;
                    if (i == 0 || v > p.maximum) p.maximum = v;
                }
                params.add(p);
                addRow(c, new JLabel(p.label), new JLabel(Double.toString(p.minimum)),
                        new JLabel(Double.toString(p.maximum)));
            }
            revalidate();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
