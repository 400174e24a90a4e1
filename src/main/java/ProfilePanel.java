/*
 * Draws a statics project as a layer of a map view, in one of two modes chosen by the map flag.
 * Map mode outlines the AppContext polygon and stacks the overlays as map layers. Profile mode
 * fills cells across the combined rows, primary first and then secondary. loadSource subscribes to
 * the config, bind builds each layer's top and speed series, and setLayers rebuilds the stack;
 * onTreeRefresh rebinds and redraws when that config reports a change. In profile mode, mouse
 * moves set the config's cursor row and show the ChartCursor text.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A chart of a statics project. As a map it draws the project polygon and the segment overlays
 * (InterpolatedVelocityLayer) in map coordinates; as a profile it draws the layers along the rows of the
 * project's primary and then secondary table: the surface and the layer bases as lines, each layer filled
 * in the colour of its velocity. The profile's cursor follows the mouse and its readout is shown below.
 */
public class ProfilePanel extends JPanel implements Drawable, MouseMotionListener, ProjectChangeListener {

    public MapView chartPanel = new MapView(true);
    protected boolean map;
    protected boolean profile;
    protected AppConfig source;
    /**
     * tops[i] is the top of layer i and speeds[i] its velocity, and bind gives both arrays the
     * same length.
     */
    protected ColumnBinding[] tops = new ColumnBinding[0];
    protected ColumnBinding[] speeds = new ColumnBinding[0];
    protected ArrayList<InterpolatedVelocityLayer> overlays = new ArrayList<InterpolatedVelocityLayer>();
    protected ChartCursor readout;
    protected JLabel readoutLabel = new JLabel(" ");

    public ProfilePanel(boolean map, boolean profile) {
        super(new BorderLayout());
        this.map = map;
        this.profile = profile;
        add(chartPanel, BorderLayout.CENTER);
        add(readoutLabel, BorderLayout.SOUTH);
        chartPanel.getLayerStack().addMouseMotionListener(this);
        setLayers();
    }

    public void loadSource(AppConfig config) {
        try {
            // The panel subscribes only when the config differs from the current source, so the
            // same config is not subscribed twice.
            if (config != source)
                config.addListener(this);
            source = config;
            bind();
            setLayers();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** The series of the source's layers bound to its tables' columns as they are now. */
    protected void bind() {
        try {
            AppConfig config = source;
            int count = config.getInstrumentCount();
            tops = new ColumnBinding[count];
            speeds = new ColumnBinding[count];
            for (int i = 0; i < count; i++) {
                // Layer 0's top is the surface elevation series. Layer i's top is instrument i-1's
                // elevation, so with three instruments the tops are the surface, instrument 0's
                // elevation and instrument 1's elevation.
                tops[i] = i == 0 ? new ColumnBinding(SeriesTitle.Elevation, config, null, -1) : config.getInstrument(i - 1).getTitle(SeriesTitle.Elevation);
                speeds[i] = config.getInstrument(i).getTitle(SeriesTitle.Velocity);
            }
            // The readout is rebuilt on every bind so it follows the current config.
            readout = new ChartCursor(config);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** The series bound again, which a pick may have given a column, and drawn. */
    @Override
    public void onTreeRefresh(Object config, String message) {
        // Changes reported by any other config are ignored.
        if (config != source)
            return;
        bind();
        refresh();
    }

    public void setOverlays(ArrayList<InterpolatedVelocityLayer> layers) {
        overlays = layers;
        setLayers();
    }

    public void refresh() {
        chartPanel.getLayerStack().refresh();
    }

    protected void setLayers() {
        LayerStack stack = chartPanel.getLayerStack();
        stack.clearLayers();
        // In map mode the panel is added under LayerSource.MAP, the same id the overlays get;
        // otherwise it uses DEFAULT_ID.
        stack.addLayer(this, map ? LayerSource.MAP : LayerSource.DEFAULT_ID);
        for (InterpolatedVelocityLayer layer : overlays)
            stack.addLayer(layer, LayerSource.MAP);
        // Reset refits the axes to the new set of layers.
        stack.reset();
    }

    protected int primaryRows() {
        return source == null ? 0 : source.getPrimaryRowCount();
    }

    protected int rows() {
        // For example, 100 primary and 40 secondary rows give 140 rows, where rows 100 to 139
        // index the secondary table.
        return source == null ? 0 : primaryRows() + source.getSecondaryRowCount();
    }

    /** The value of a series at a row of the profile: the primary table's rows first, then the secondary's. */
    protected double value(ColumnBinding series, int row) throws Exception {
        int p = primaryRows();
        // With 100 primary rows, row 105 reads secondary row 5.
        return row < p ? series.getDoubleValue(row) : series.getSecondaryDoubleValue(row - p);
    }

    @Override
    public boolean needsRepaint(int id) {
        return false;
    }

    @Override
    public int getLayerOrder(int id) {
        return 0;
    }

    @Override
    public void draw(LineDrawer drawer, int id) {
        try {
            if (drawer.lineWidth != 0)
                return;
            Transform t = drawer.transform;
            Graphics2D g = drawer.graphics;
            g.setStroke(Strokes.MEDIUM);
            g.setColor(Color.BLACK);
            if (map) {
                ArrayList<Point2D.Double> polygon = AppContext.getInstance().getPolygon();
                for (int i = 0; i < polygon.size(); i++) {
                    Point2D.Double a = polygon.get(i);
                    // The modulo wraps the last point back to the first, which closes the outline.
                    Point2D.Double b = polygon.get((i + 1) % polygon.size());
                    g.drawLine(px(t, a.x), py(t, a.y), px(t, b.x), py(t, b.y));
                }
                return;
            }
            int n = rows();
            // The deepest layer fills down to the transform's y end.
            double bottom = t.getYEnd();
            for (int i = 0; i < tops.length; i++) {
                for (int r = 0; r < n; r++) {
                    double v = value(speeds[i], r);
                    // A speed outside the view's colour range is skipped, which leaves a gap in
                    // that layer.
                    if (!drawer.view.contains(v))
                        continue;
                    int y0 = py(t, value(tops[i], r));
                    int y1 = py(t, i + 1 < tops.length ? value(tops[i + 1], r) : bottom);
                    g.setColor(drawer.view.getColor(v));
                    // Row r's cell spans x from r - 0.5 to r + 0.5 and is at least 1 pixel wide.
                    // It runs from the layer's own top to the next layer's top.
                    g.fillRect(px(t, r - 0.5), Math.min(y0, y1), Math.max(1, px(t, r + 0.5) - px(t, r - 0.5)), Math.abs(y1 - y0));
                }
            }
            g.setColor(Color.BLACK);
            // Every top, the surface included, is drawn as a line that joins row centres.
            for (ColumnBinding top : tops) {
                for (int r = 1; r < n; r++)
                    g.drawLine(px(t, r - 1), py(t, value(top, r - 1)), px(t, r), py(t, value(top, r)));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected static int px(Transform t, double x) {
        // Pixel positions are truncated toward zero, not rounded.
        return (int) (t.getOffsetX() + x * t.getScaleX());
    }

    protected static int py(Transform t, double y) {
        return (int) (t.getOffsetY() + y * t.getScaleY());
    }

    @Override
    public void extendAxes(Axis2 x, Axis2 y, int id) {
        try {
            if (map) {
                for (Point2D.Double p : AppContext.getInstance().getPolygon()) {
                    x.add(p.x);
                    y.add(p.y);
                }
                return;
            }
            int n = rows();
            if (n == 0 || tops.length == 0)
                return;
            // The x axis runs from -0.5 to n - 0.5 so the first and last cells are full width.
            x.add(-0.5);
            x.add(n - 0.5);
            Axis2 extent = new Axis2();
            for (ColumnBinding top : tops) {
                for (int r = 0; r < n; r++)
                    extent.add(value(top, r));
            }
            // The margin is a tenth of the elevation span, with a minimum of 0.1. For example,
            // tops spanning 200 to 260 give a margin of 6 and a y axis from 194 to 266.
            double margin = 0.1 * Math.max(extent.getMax() - extent.getMin(), 1.0);
            y.add(extent.getMax() + margin);
            y.add(extent.getMin() - margin);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void extendRange(Axis2 value, int id) {
        try {
            // Map mode adds no colour range at all.
            for (int r = 0; !map && r < rows(); r++) {
                for (ColumnBinding speed : speeds)
                    value.add(value(speed, r));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        try {
            if (map || readout == null)
                return;
            // Rounding picks the nearest row, since row r is centred at x = r.
            int r = (int) Math.round(chartPanel.getLayerStack().getSettings().toWorldX(e.getX()));
            // A pointer outside the rows leaves the cursor and the readout unchanged.
            if (r < 0 || r >= rows())
                return;
            CursorState cursor = source.getCursor();
            cursor.onSecondary = r >= primaryRows();
            // With 100 primary rows, r = 103 becomes secondary row 3.
            cursor.row = cursor.onSecondary ? r - primaryRows() : r;
            readoutLabel.setText(readout.toString());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
    }
}
