/**
 * What a trace plot shows: the data set, where its traces stand (at their first header value
 * or one unit apart) and, in header mode, the range of header values shown.
 */
public class ChartOptions {

    /**
     * Any mode other than UniformSpacing places traces at their first header value.
     */
    protected HeaderMode headerMode = HeaderMode.TraceHeader;
    protected boolean ranged;
    protected double rangeStart;
    protected double rangeEnd;
    protected DataSet2 dataSet;

    public void setHeaderMode(HeaderMode mode) {
        headerMode = mode;
    }

    public void setRange(double start, double end) {
        ranged = true;
        // Ordered, so setRange(10, 2) is the same as setRange(2, 10); nothing here clears the
        // range again.
        rangeStart = Math.min(start, end);
        rangeEnd = Math.max(start, end);
    }

    public void setDataSet(DataSet2 dataSet) {
        this.dataSet = dataSet;
    }

    public double positionOf(int index) {
        if (headerMode == HeaderMode.UniformSpacing) {
            return index;
        }
        // Needs setDataSet first; reads column 0 of the trace's header row.
        return dataSet.getChannel(index).getValues().getDouble(0);
    }

    public boolean shows(int index) {
        if (!dataSet.getChannel(index).visible) {
            return false;
        }
        // Hidden traces never show, and the range applies only in header mode, with both ends
        // inclusive.
        if (!ranged || headerMode == HeaderMode.UniformSpacing) {
            return true;
        }
        double x = positionOf(index);
        return x >= rangeStart && x <= rangeEnd;
    }
}
