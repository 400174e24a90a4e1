/*
 * Looks up the x, y and optional type columns by name in the table on every call, so a missing
 * column makes the layer draw and pick nothing. draw, on the line-width-0 pass, maps each row
 * through the view transform and draws line segments, markers and labels in row order. It also
 * saves the transform, which indexAt needs to turn rows back into screen positions for picking.
 */
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Map layer of a table: a marker at each row's x/y column values, optionally joined by a line
 * and labelled with the row's type column text. A screen point picks the nearest row.
 */
public class Layer2 implements Drawable {

    public MarkerShape markerShape = MarkerShape.X;
    public int markerSize = 5;
    public boolean visible = true;
    public Color color = Color.BLUE;
    public boolean lineVisible;
    public boolean labelsVisible;
    public boolean markersVisible = true;
    protected String name = "";
    protected DataTable table;
    /**
     * Column names start empty; the layer draws and picks nothing until the x and y names resolve
     * to non-negative column indices.
     */
    protected String xColumn = "";
    protected String yColumn = "";
    protected String typeColumn = "";
    /**
     * Transform of the latest draw call, null until the first one.
     */
    protected Transform lastTransform;

    public void setTable(DataTable table) {
        this.table = table;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setXColumn(String column) {
        xColumn = column;
    }

    public void setYColumn(String column) {
        yColumn = column;
    }

    public void setTypeColumn(String column) {
        typeColumn = column;
    }

    /**
     * Gives -1 when there is no table; callers treat any negative index as an absent column.
     */
    protected int column(String name) throws Exception {
        return table == null ? -1 : table.getColumnIndex(name);
    }

    public int indexAt(int x, int y) {
        try {
            int xc = column(xColumn);
            int yc = column(yColumn);
            // Before any draw there is no transform, so nothing can be picked.
            if (lastTransform == null || xc < 0 || yc < 0) {
                return -1;
            }
            int best = -1;
            // Only rows within 10 pixels qualify and the nearest wins. Because the test is <=, a
            // tie goes to the later row: with two rows both 3 pixels away, the second is returned.
            double bestDistance = 10;
            for (int row = 0; row < table.getRowCount(); row++) {
                double dx = table.getDouble(row, xc) * lastTransform.getScaleX() + lastTransform.getOffsetX() - x;
                double dy = table.getDouble(row, yc) * lastTransform.getScaleY() + lastTransform.getOffsetY() - y;
                double distance = Math.sqrt(dx * dx + dy * dy);
                if (distance <= bestDistance) {
                    best = row;
                    bestDistance = distance;
                }
            }
            return best;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return -1;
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
    public void extendAxes(Axis2 x, Axis2 y, int id) {
        try {
            int xc = column(xColumn);
            int yc = column(yColumn);
            // A hidden layer adds nothing, so the axes fit only the visible layers' rows.
            if (!visible || xc < 0 || yc < 0) {
                return;
            }
            for (int row = 0; row < table.getRowCount(); row++) {
                x.add(table.getDouble(row, xc));
                y.add(table.getDouble(row, yc));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void extendRange(Axis2 value, int id) {
    }

    @Override
    public void draw(LineDrawer drawer, int id) {
        try {
            // Saved before the visibility and pass checks, so it follows every draw call, whether
            // the layer is hidden or not.
            lastTransform = drawer.transform;
            int xc = column(xColumn);
            int yc = column(yColumn);
            int tc = column(typeColumn);
            if (!visible || drawer.lineWidth != 0 || xc < 0 || yc < 0) {
                return;
            }
            Transform t = drawer.transform;
            Graphics2D g = drawer.graphics;
            g.setColor(color);
            int lastX = 0;
            int lastY = 0;
            // Integer half size: a size of 5 gives 2, so X and plus markers span px-2 to px+2.
            int half = markerSize / 2;
            for (int row = 0; row < table.getRowCount(); row++) {
                int px = (int) (table.getDouble(row, xc) * t.getScaleX() + t.getOffsetX());
                int py = (int) (table.getDouble(row, yc) * t.getScaleY() + t.getOffsetY());
                // Joins each row to the one before it in table order, not to the nearest row.
                if (lineVisible && row > 0) {
                    g.drawLine(lastX, lastY, px, py);
                }
                if (markersVisible) {
                    if (markerShape == MarkerShape.X) {
                        g.drawLine(px - half, py - half, px + half, py + half);
                        g.drawLine(px - half, py + half, px + half, py - half);
                    } else if (markerShape == MarkerShape.Plus) {
                        g.drawLine(px - half, py, px + half, py);
                        g.drawLine(px, py - half, px, py + half);
                    } else if (markerShape == MarkerShape.HollowOval) {
                        g.drawOval(px - half, py - half, markerSize, markerSize);
                    } else if (markerShape == MarkerShape.FilledOval) {
                        g.fillOval(px - half, py - half, markerSize, markerSize);
                    } else {
                        g.fillRect(px - half, py - half, markerSize, markerSize);
                    }
                }
                if (labelsVisible && tc >= 0) {
                    // Placed right of the marker with a 2-pixel gap, with its baseline at the
                    // point's y.
                    g.drawString(table.getText(row, tc), px + half + 2, py);
                }
                // Updated even when no marker is drawn, so the next line segment starts from this
                // point.
                lastX = px;
                lastY = py;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
