/**
 * A layer of a plot or map. The id is the one the layer was added with; the drawer's lineWidth
 * tells the drawing pass (0 the layers, 1 the overlays).
 */
public interface Drawable {

    /**
     * Every member takes the id, so one implementation can answer differently for each layer it
     * was added as.
     */
    boolean needsRepaint(int id);

    int getLayerOrder(int id);

    void draw(LineDrawer drawer, int id);

    void extendAxes(Axis2 x, Axis2 y, int id);

    void extendRange(Axis2 value, int id);
}
