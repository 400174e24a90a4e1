import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Grid lines of a plot at tick spacing across its visible range, drawn behind the other layers
 * while visible.
 */
public class LineOptions implements Drawable {

    public boolean visible = true;

    @Override
    public boolean needsRepaint(int id) {
        return false;
    }

    @Override
    public int getLayerOrder(int id) {
        return -10000;
    }

    @Override
    public void extendAxes(Axis2 x, Axis2 y, int id) {
    }

    @Override
    public void extendRange(Axis2 value, int id) {
    }

    @Override
    public void draw(LineDrawer drawer, int id) {
        try {
            if (!visible || drawer.lineWidth != 0) {
                return;
            }
            Transform t = drawer.transform;
            Graphics2D g = drawer.graphics;
            g.setColor(Color.LIGHT_GRAY);
            double x0 = Math.min(t.getXStart(), t.getXEnd());
            double x1 = Math.max(t.getXStart(), t.getXEnd());
            double y0 = Math.min(t.getYStart(), t.getYEnd());
            double y1 = Math.max(t.getYStart(), t.getYEnd());
            double xStep = TickSpacing.niceStep(x1 - x0, Math.max(t.getWidth() / 80, 2));
            double yStep = TickSpacing.niceStep(y1 - y0, Math.max(t.getHeight() / 40, 2));
            for (double x = xStep * Math.ceil(x0 / xStep); x <= x1; x += xStep) {
                drawer.drawLine(x, y0, x, y1);
            }
            for (double y = yStep * Math.ceil(y0 / yStep); y <= y1; y += yStep) {
                drawer.drawLine(x0, y, x1, y);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
