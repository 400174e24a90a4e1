/**
 * One chart of a compare panel: its series drawn through the panel's transform and colour scale,
 * one trace a unit apart, under its title.
 */
public class ComparePane {

    public String title = "";
    /**
     * The plot item holds this same object, so later changes to source reach the drawn series.
     */
    public ChartOptions source = new ChartOptions();
    public Graph view;
    protected final ChartPanel owner;

    public ComparePane(ChartPanel owner, Axis colors, Transform transform) {
        this.owner = owner;
        // The Graph draws through the panel's own transform and colour axis.
        view = new Graph(transform, colors);
        source.setHeaderMode(HeaderMode.UniformSpacing);
        PlotItem item = new PlotItem();
        item.options = source;
        view.add(item, -9999);
    }
}
