/*
 * Draws a colour scale as a ruler image along the top, with one vertical line below it for each
 * pixel column, coloured by the axis at that column's value. valueAt maps pixel columns onto the
 * axis range, and both painting and the mouse handler use it. A press stores its x in pressX, and
 * the matching release turns the two positions into a new axis range.
 */
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JComponent;

/**
 * Colour bar of a colour scale with its ruler and title. Dragging across the bar sets a new
 * range: on release the listener hears rangeUpdated, then rangeChanged.
 */
public class ChartPanel2 extends JComponent {

    protected Axis axis = new Axis(30);
    protected RangeListener listener;
    protected ColorScaleRenderer ruler = new ColorScaleRenderer();
    protected int pressX;

    public ChartPanel2(RangeListener listener) {
        this.listener = listener;
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                pressX = e.getX();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // A release at the press position is a click rather than a drag, and it would give
                // an empty range, so nothing is set or reported.
                if (e.getX() == pressX) {
                    return;
                }
                setRangeBetween(pressX, e.getX());
                ChartPanel2.this.listener.rangeUpdated(ChartPanel2.this);
                ChartPanel2.this.listener.rangeChanged(ChartPanel2.this);
            }
        };
        addMouseListener(mouse);
    }

    protected double valueAt(int x) {
        // Column 0 maps to min and column width-1 to max: with min 0, max 100 and width 101, x 50
        // gives 50. Math.max keeps the divisor at least 1 for widths of 0 or 1.
        return axis.getMin() + (axis.getMax() - axis.getMin()) * x / Math.max(getWidth() - 1, 1);
    }

    protected void setRangeBetween(int x0, int x1) {
        try {
            // Both ends come from the range shown now, so a drag zooms within it; ordering the
            // pixels first keeps a at or below b even for a right-to-left drag.
            double a = valueAt(Math.min(x0, x1));
            double b = valueAt(Math.max(x0, x1));
            // The axis is unlocked only for this call, so the dragged range stays fixed until the
            // next drag.
            axis.setLocked(false);
            axis.setRange(a, b);
            axis.setLocked(true);
            repaint();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public Axis getAxis() {
        return axis;
    }

    public void setTitle(String title) {
        ruler.setTitle(title);
        repaint();
    }

    @Override
    public void paintComponent(Graphics g) {
        try {
            int w = getWidth();
            // The ruler takes at most 36 pixels, or half the height on a short component, and the
            // colour lines fill the rest.
            int rulerHeight = Math.min(36, getHeight() / 2);
            g.drawImage(ruler.render(w, rulerHeight, axis.getMin(), axis.getMax()), 0, 0, null);
            for (int x = 0; x < w; x++) {
                g.setColor(axis.getColor(valueAt(x)));
                g.drawLine(x, rulerHeight, x, getHeight());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
