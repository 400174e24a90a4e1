/*
 * Items are added with an integer id that is passed back into each of their calls. When autoRange
 * is on, layout resets the three axes and lets every item widen the x and y axes and the value
 * range. It then fits the colour scale to that value range. getImage repaints lazily whenever the
 * image is missing or the transform's size has changed, and reset drops the image so the next
 * getImage draws afresh.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Offscreen plot: widens its axes to the extent of its items and draws them through the
 * transform and the colour scale, in two passes, into an image.
 */
public class Graph {

    public boolean autoRange = true;
    protected Transform transform;
    protected Axis colors;
    protected ArrayList<Drawable> items = new ArrayList<Drawable>();
    protected HashMap<Drawable, Integer> ids = new HashMap<Drawable, Integer>();
    protected Axis2 xAxis = new Axis2();
    protected Axis2 yAxis = new Axis2();
    protected Axis2 valueAxis = new Axis2();
    protected BufferedImage image;

    public Graph(Transform transform, Axis colors) {
        this.transform = transform;
        this.colors = colors;
    }

    public ArrayList<Drawable> getItems() {
        return items;
    }

    public void add(Drawable item, int id) {
        items.add(item);
        ids.put(item, id);
    }

    public int idOf(Drawable item) {
        Integer id = ids.get(item);
        // An item that was never passed to add has no id and gets -9999.
        return id == null ? -9999 : id;
    }

    public Axis2 getXAxis() {
        return xAxis;
    }

    public Axis2 getYAxis() {
        return yAxis;
    }

    public void reset() {
        xAxis.reset();
        yAxis.reset();
        valueAxis.reset();
        image = null;
    }

    public void layout() {
        try {
            if (!autoRange) {
                return;
            }
            xAxis.reset();
            yAxis.reset();
            valueAxis.reset();
            for (Drawable item : items) {
                // The axes were reset just above, and items only widen them, so the result is the
                // union of all item extents.
                item.extendAxes(xAxis, yAxis, idOf(item));
                item.extendRange(valueAxis, idOf(item));
            }
            // The value range is passed on only when it is valid; otherwise the colour scale keeps
            // its previous range.
            if (valueAxis.isValid()) {
                colors.setRange(valueAxis.getMin(), valueAxis.getMax());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void repaint() {
        try {
            image = new BufferedImage(transform.getWidth(), transform.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            LineDrawer drawer = new LineDrawer();
            drawer.graphics = g;
            drawer.transform = transform;
            drawer.view = colors;
            ArrayList<Drawable> sorted = new ArrayList<Drawable>(items);
            // Stable sort on a copy: lower layer orders are drawn first, beneath the others, equal
            // orders keep their insertion order, and items itself is left untouched.
            sorted.sort(Comparator.comparingInt(item -> item.getLayerOrder(idOf(item))));
            // Every item is drawn twice, first with lineWidth 0 and then with 1, so all pass-0
            // drawing lies beneath all pass-1 drawing.
            for (int pass = 0; pass < 2; pass++) {
                drawer.lineWidth = pass;
                for (Drawable item : sorted) {
                    item.draw(drawer, idOf(item));
                }
            }
            g.dispose();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public BufferedImage getImage() {
        // A resized view, for example from 400x300 to 500x300, fails the size check and forces a
        // redraw.
        if (image == null || image.getWidth() != transform.getWidth() || image.getHeight() != transform.getHeight()) {
            repaint();
        }
        return image;
    }
}
