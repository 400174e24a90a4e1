/*
 * Attaching a chart through a also empties drawn, so ranges kept for an earlier chart are dropped.
 */
import javax.swing.JPanel;

/** The panel beside the chart; it keeps the value ranges already drawn for the attached chart. */
public class SidePanel extends JPanel {

    protected DataSet2 chart;
    protected IntervalSet drawn = new IntervalSet(this);

    public void a(DataSet2 chart) {
        this.chart = chart;
        drawn.clear();
    }
}
