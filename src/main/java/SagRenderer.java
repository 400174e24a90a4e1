/*
 * Draws a green curve y = √(tension² + v²), with v = 1000·x / span, for x from 0 to a computed
 * xMax, mapped into pixels through the line drawer's scale and offset. The other Drawable methods
 * report layer 1, add nothing to axis ranges and never ask for a repaint.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class SagRenderer implements Drawable {

    public double tension = 0;
    public double span;
    public double percent = 25;

    @Override
    public int getLayerOrder(int i) {
        return 1;
    }

    @Override
    public void extendRange(Axis2 item, int i) {
    }

    @Override
    public void extendAxes(Axis2 pair, Axis2 secondary,
                            int i) {
    }

    @Override
    public boolean needsRepaint(int i) {
        return false;
    }

    @Override
    public void draw(LineDrawer lineDrawer, int i) {
        boolean stopFlagLocal = DebugFlags.stop;
        try {
            // Nothing is drawn unless the line width is 1, span and tension are at least 10, and
            // percent is at least 1.
            if (lineDrawer.lineWidth != 1)
                return;
            if (span < 10)
                return;
            if (tension < 10)
                return;
            if (percent < 1)
                return;
            double b = 1 + 0.01 * percent;
            // xMax is where the curve reaches tension·b: at x = xMax, v = tension·√(b² − 1), so y
            // = tension·b; with percent 25, b = 1.25, √(b² − 1) = 0.75 and the end value is
            // 1.25·tension.
            double xMax =  0.001 * tension * span * Math.sqrt(b * b - 1);
            // 100 points give 99 line segments.
            int nSeg = 100;
            double dx = xMax / (nSeg - 1);
            Axis view = lineDrawer.view;
            Transform transform = lineDrawer.transform;
            Graphics2D g = lineDrawer.graphics;
            double m0 = transform.getScaleX();
            double d0 = transform.getOffsetX();
            double m1 = transform.getScaleY();
            double d1 = transform.getOffsetY();
            g.setColor(Color.green);
            g.setStroke(Strokes.DEFAULT);
            for (int j = 1; j < nSeg; j++) {
                double l0 = (j - 1) * dx;
                double l1 = (j) * dx;
                double v0 = 1000 * l0 / span;
                double v1 = 1000 * l1 / span;
                g.drawLine((int)(m0 * l0 + d0), (int)(m1 * Math.sqrt(
                                tension * tension + v0 * v0) + d1),
                        (int)(m0 * l1 + d0), (int)(m1 * Math.sqrt(
                                tension * tension + v1 * v1) + d1));
                // The stop flag is read once before drawing, so when it is set only the first
                // segment is drawn.
                if (stopFlagLocal)
                    break;
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
