/*
 * Shows a profile line's points on a map view, where this panel is one layer among a feature layer
 * for the profiles folder, grid markers that follow ClipboardHost.grid, and an overlay of dragged
 * lines. setProfile replaces the line, clears the selection and resets the layer stack, so
 * extendAxes refits the axes to the new points. selectProfile only moves the red mark and redraws.
 * The LineDragTool reports to onEvent, and only a finished drag adds a line.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * A map of a profile line: its points, the selected one in red; the main window's grid as marked indices, and
 * the lines dragged on the map (LineDragTool) kept in a line overlay.
 */
public class OverviewPanel extends JPanel implements Drawable, Listener2 {

    protected final MapView view = new MapView(true);
    protected final CrossMarkerLayer gridMarkers = new CrossMarkerLayer();
    protected final LineOverlay lines = new LineOverlay();
    protected final LineDragTool lineTool = new LineDragTool();
    protected ProfileLine line;
    /**
     * Minus one means no point is selected, so every point is drawn black.
     */
    protected int selected = -1;

    public OverviewPanel(Object owner) {
        super(new BorderLayout());
        add(view, BorderLayout.CENTER);
        view.getLayerStack().addLayer(new FeatureLayer(ProfileListPanel.getFolder()), -9999);
        // The panel itself is a layer, so the stack calls its extendAxes and draw like any other
        // layer.
        view.getLayerStack().addLayer(this, -9999);
        gridMarkers.plotSettings = ClipboardHost.grid;
        view.getLayerStack().addLayer(gridMarkers, -9999);
        view.getLayerStack().addLayer(lines, -9999);
        view.getLayerStack().addTool(lineTool);
        lineTool.addListener(this);
        view.getLayerStack().getSettings().setMode(Basemap.Basemap);
    }

    /** A line dragged on the map, once released, joins the overlay. */
    public void onEvent(Object sender, Object data) {
        // While a drag is still under way, or when the tool saw a plain click, no line is added.
        if (lineTool.dragging || lineTool.clicked) {
            return;
        }
        lines.addLine(lineTool.startWorldX, lineTool.startWorldY, lineTool.endWorldX, lineTool.endWorldY);
        view.getLayerStack().refresh();
    }

    public void setProfile(ProfileLine line) {
        this.line = line;
        selected = -1;
        view.getLayerStack().reset();
    }

    public void selectProfile(int index) {
        selected = index;
        view.getLayerStack().refresh();
    }

    public boolean needsRepaint(int id) {
        return false;
    }

    public int getLayerOrder(int id) {
        return 0;
    }

    public void extendAxes(Axis2 x, Axis2 y, int id) {
        // A null line adds nothing, so the axes then come from the other layers alone.
        for (int i = 0; line != null && i < line.getPointCount(); i++) {
            x.add(line.getPointX(i));
            y.add(line.getPointY(i));
        }
    }

    public void extendRange(Axis2 value, int id) {
    }

    public void draw(LineDrawer drawer, int id) {
        // Points are drawn only in the pass whose lineWidth is 0, so other passes draw nothing
        // from this layer.
        if (drawer.lineWidth != 0 || line == null) {
            return;
        }
        Transform t = drawer.transform;
        Graphics2D g = drawer.graphics;
        for (int i = 0; i < line.getPointCount(); i++) {
            int px = (int) (line.getPointX(i) * t.getScaleX() + t.getOffsetX());
            int py = (int) (line.getPointY(i) * t.getScaleY() + t.getOffsetY());
            g.setColor(i == selected ? Color.red : Color.black);
            // The dot is 7 pixels across and centred on the point, spanning px - 3 to px + 3.
            g.fillOval(px - 3, py - 3, 7, 7);
        }
    }
}
