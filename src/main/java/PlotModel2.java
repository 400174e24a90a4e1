/** The layered model whose sections the delay-time model view draws (SurfacePlot) along the lines dragged on its map. */
public class PlotModel2 {

    /**
     * The field holds a LayerModel from construction, so it is not null unless reassigned.
     */
    public LayerModel source = new LayerModel();
}
