import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Draws a vertical ruler over [start, end] from top to bottom: ticks along its right edge,
 * their labels, and the title turned along the left edge.
 */
public class LineRenderer extends ColorScaleRenderer {

    @Override
    public BufferedImage render(int width, int height, double start, double end) {
        BufferedImage image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB);
        try {
            Graphics2D g = begin(image);
            FontMetrics metrics = g.getFontMetrics();
            double range = end - start;
            g.drawLine(width - 1, 0, width - 1, height);
            if (range != 0) {
                double step = TickSpacing.niceStep(Math.abs(range), Math.max(height / 40, 2));
                double lo = Math.min(start, end);
                double hi = Math.max(start, end);
                int shownTop = Integer.MIN_VALUE / 2;
                int shownBase = Integer.MIN_VALUE / 2;
                for (double v = step * Math.ceil(lo / step); v <= hi; v += step) {
                    int y = (int) ((v - start) / range * (height - 1));
                    String text = NameValidator.formatValue(v, range);
                    g.drawLine(width - 6, y, width - 1, y);
                    // a label stays inside the ruler and is left out where it would run into the one shown before
                    int base = Math.max(metrics.getAscent(), Math.min(y + metrics.getAscent() / 2, height - metrics.getDescent()));
                    if (base - metrics.getAscent() >= shownBase + metrics.getDescent() || base + metrics.getDescent() <= shownTop) {
                        g.drawString(text, width - 8 - metrics.stringWidth(text), base);
                        shownTop = base - metrics.getAscent();
                        shownBase = base;
                    }
                }
            }
            g.rotate(-Math.PI / 2);
            g.drawString(title, -(height + metrics.stringWidth(title)) / 2, metrics.getAscent());
            g.dispose();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return image;
    }
}
