import java.awt.Image;

/**
 * Plot of a panel: its items fitted into the panel size and drawn into an image. A hit is a
 * point inside the plotted data extent.
 */
public class PlotModel {

    protected Transform transform = new Transform();
    protected Graph graph = new Graph(transform, new Axis(30));

    public Image render(int width, int height) {
        transform.setSize(width, height);
        graph.layout();
        if (graph.getXAxis().isValid() && graph.getYAxis().isValid()) {
            transform.setXRange(graph.getXAxis().getMin(), graph.getXAxis().getMax());
            transform.setYRange(graph.getYAxis().getMin(), graph.getYAxis().getMax());
        }
        transform.update();
        graph.repaint();
        return graph.getImage();
    }

    public boolean hitTest(int x, int y) {
        if (!graph.getXAxis().isValid() || !graph.getYAxis().isValid()) {
            return false;
        }
        double wx = transform.toWorldX(x);
        double wy = transform.toWorldY(y);
        return wx >= graph.getXAxis().getMin() && wx <= graph.getXAxis().getMax()
                && wy >= graph.getYAxis().getMin() && wy <= graph.getYAxis().getMax();
    }
}
