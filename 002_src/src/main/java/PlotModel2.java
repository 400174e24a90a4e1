public class PlotModel2 {

    public LayerModel source = new LayerModel();
}
