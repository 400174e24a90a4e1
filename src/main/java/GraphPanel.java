/*
 * Reads every record of the session file into one data set and shows the traces at uniform spacing
 * instead of header positions. The axis getters build fresh Axis2 ranges from the transform's
 * current start and end, so they describe the visible window.
 */
import java.awt.Dimension;

/** The traces of a session file as a chart, one unit apart; its listeners hear when the user zooms. */
public class GraphPanel extends ChartView {

    protected DataSet2 traces = new DataSet2();

    public GraphPanel(DataFile session) {
        try {
            // The record indices run from 0 to count-1, so the whole file is read.
            int[] records = new int[session.getRecordCount()];
            for (int i = 0; i < records.length; i++)
                records[i] = i;
            session.read(traces, records, records.length, true, true);
            options.setHeaderMode(HeaderMode.UniformSpacing);
            setDataSet(traces);
            setPreferredSize(new Dimension(500, 400));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** The range of trace positions shown. */
    public Axis2 getXAxis() {
        Axis2 axis = new Axis2();
        axis.add(transform.getXStart());
        axis.add(transform.getXEnd());
        return axis;
    }

    /** The range of times shown. */
    public Axis2 getYAxis() {
        Axis2 axis = new Axis2();
        axis.add(transform.getYStart());
        axis.add(transform.getYEnd());
        return axis;
    }
}
