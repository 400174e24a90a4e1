/*
 * Holds a Transform and a Graph that share it. render sizes the transform to the panel, lets the
 * graph lay out its items, copies valid axis extents into the transform and paints the graph
 * image. zoom and pan turn pixels into world ranges through the same transform and pass them to
 * show, which fixes x through setStartRange and y through setEndRange; resetZoom releases both.
 * hitTest uses the axes from the last layout, so it follows a render.
 */
import java.awt.Image;

/**
 * Plot of a panel: its items fitted into the panel size and drawn into an image. A hit is a
 * point inside the plotted data extent. A zoomed or panned view fixes the shown x and y ranges
 * until it is reset.
 */
public class PlotModel {

    protected Transform transform = new Transform();
    protected Graph graph = new Graph(transform, new Axis(30));

    public Graph getGraph() {
        return graph;
    }

    public Image render(int width, int height) {
        transform.setSize(width, height);
        graph.layout();
        // The ranges are copied only when both axes are valid; otherwise the transform keeps its
        // earlier ranges.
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

    /** Scales the shown ranges by factor about the pixel (x, y): below 1 zooms in. */
    public void zoom(int x, int y, double factor) {
        double wx = transform.toWorldX(x);
        double wy = transform.toWorldY(y);
        // The point under the pointer stays put. For example, a shown x range 0 to 10 with the
        // pointer at 4 and a factor of 0.5 becomes 2 to 7.
        show(wx + (transform.getXStart() - wx) * factor, wx + (transform.getXEnd() - wx) * factor,
                wy + (transform.getYStart() - wy) * factor, wy + (transform.getYEnd() - wy) * factor);
    }

    /** Moves the plot by dx, dy pixels under the shown ranges. */
    public void pan(int dx, int dy) {
        // The new range starts at the world value of pixel -dx. For example, with dx = 20 the old
        // left edge lands 20 pixels to the right, so the content follows the drag.
        show(transform.toWorldX(-dx), transform.toWorldX(transform.getWidth() - dx),
                transform.toWorldY(-dy), transform.toWorldY(transform.getHeight() - dy));
    }

    protected void show(double x0, double x1, double y0, double y1) {
        // Taking min and max keeps each range ordered even when pixel and world directions are
        // opposite.
        transform.setStartRange(true, Math.min(x0, x1), Math.max(x0, x1));
        transform.setEndRange(true, Math.min(y0, y1), Math.max(y0, y1));
        transform.update();
    }

    /** Back to the whole extent of the items. */
    public void resetZoom() {
        transform.setStartRange(false, 0, 0);
        // There is no update call here, so the change takes effect at the transform update in the
        // next render.
        transform.setEndRange(false, 0, 0);
    }
}
