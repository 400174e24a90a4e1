/**
 * Marker display options of a chart, bound to the chart's data set.
 */
public class MarkerOptions {

    protected DataSet2 dataSet;

    public void setDataSet(DataSet2 dataSet) {
        this.dataSet = dataSet;
    }
}
