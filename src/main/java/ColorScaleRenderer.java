/*
 * Paints a labelled value ruler into a fresh white ARGB image. render draws the baseline and a
 * centred title, then ticks at a step from TickSpacing with labels formatted by NameValidator.
 * begin sets up the Graphics2D with the public color, so color must be set before render to take
 * effect. Any failure is logged, and the image drawn so far is still returned.
 */
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Draws a horizontal ruler over [start, end]: a title, tick labels and ticks along its lower edge.
 */
public class ColorScaleRenderer {

    public Color color = Color.BLACK;
    protected String title = "";

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    protected Graphics2D begin(BufferedImage image) {
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(g.getFont().deriveFont(10f));
        g.setColor(color);
        return g;
    }

    public BufferedImage render(int width, int height, double start, double end) {
        // Sizes are clamped to at least 1 because BufferedImage rejects zero, but the drawing
        // still uses the width and height as given.
        BufferedImage image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB);
        try {
            Graphics2D g = begin(image);
            FontMetrics metrics = g.getFontMetrics();
            double range = end - start;
            g.drawLine(0, height - 1, width, height - 1);
            g.drawString(title, (width - metrics.stringWidth(title)) / 2, metrics.getAscent());
            if (range != 0) {
                // Aims at about one tick per 80 pixels, and at least 2; for example, width 400
                // asks for 5.
                double step = TickSpacing.niceStep(Math.abs(range), Math.max(width / 80, 2));
                double lo = Math.min(start, end);
                double hi = Math.max(start, end);
                // These sentinels lie far left of any pixel, so the first label always passes the
                // overlap test below.
                int shownLeft = Integer.MIN_VALUE / 2;
                int shownRight = Integer.MIN_VALUE / 2;
                // Starts at the first multiple of step not below lo, so ticks fall on round
                // values; for example, lo 3.2 and step 0.5 give ticks at 3.5, 4.0 and onward.
                for (double v = step * Math.ceil(lo / step); v <= hi; v += step) {
                    // The position is v's fraction of the way from start to end, so when start is
                    // greater than end the values run right to left.
                    int x = (int) ((v - start) / range * (width - 1));
                    String text = NameValidator.formatValue(v, range);
                    g.drawLine(x, height - 6, x, height - 1);
                    // a label stays inside the ruler and is left out where it would run into the one shown before
                    int textWidth = metrics.stringWidth(text);
                    int left = Math.max(0, Math.min(x - textWidth / 2, width - textWidth));
                    // The label is kept only if it clears the last drawn label by a space width on
                    // either side; for example, with the last label at 40..70 and a space of 3, a
                    // label starting at 72 is skipped.
                    if (left >= shownRight + metrics.charWidth(' ') || left + textWidth + metrics.charWidth(' ') <= shownLeft) {
                        g.drawString(text, left, height - 8);
                        shownLeft = left;
                        shownRight = left + textWidth;
                    }
                }
            }
            g.dispose();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return image;
    }
}
