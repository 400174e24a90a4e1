/**
 * Chart of a gather, time down. In shot mode the traces stand at their header values, in the
 * other gather modes one unit apart. Its listeners hear when the user zooms.
 */
public class ChartView extends LayerStack {

    protected WeakListenerList notifier = new WeakListenerList();
    /**
     * The same options object is given to the plot item, so setSettings and setDataSet change what
     * that item draws.
     */
    protected ChartOptions options = new ChartOptions();

    public ChartView() {
        PlotItem item = new PlotItem();
        item.options = options;
        addLayer(item, -9999);
        transform.setMode(Basemap.Inverted);
    }

    public WeakListenerList getChangeNotifier() {
        return notifier;
    }

    public void setSettings(GatherMode mode) {
        // Shot mode places traces by their header values; every other mode spaces them uniformly.
        // reset makes the stack redraw with the new options.
        options.setHeaderMode(mode == GatherMode.Shot ? HeaderMode.TraceHeader : HeaderMode.UniformSpacing);
        reset();
    }

    public void setDataSet(DataSet2 dataSet) {
        options.setDataSet(dataSet);
        reset();
    }

    @Override
    public void showRange(boolean xAxis, double start, double end) {
        super.showRange(xAxis, start, end);
        // Listeners are told after the superclass has applied the range, with this view as the
        // source and no data.
        notifier.notifyListeners(this, null);
    }
}
