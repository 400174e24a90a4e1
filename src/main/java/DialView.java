/*
 * Paints a compass dial for a light direction: a white disc with a north tick, a line from its
 * centre to the sun, and the sun as an orange disc or ring. The fields are read on every paint, so
 * callers set them and then repaint.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * The sun dial of an angle editor: a compass circle with the sun at its azimuth (degrees clockwise
 * from north), nearer the rim the lower its elevation (degrees), hollow when the lighting is inverted.
 */
public class DialView extends JComponent {

    public Color background;
    public double azimuth;
    public double elevation = 45;
    public boolean invert;

    public DialView(AngleEditorPanel owner) {
    }

    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int size = Math.min(getWidth(), getHeight()) - 4;
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        if (background != null) {
            g2.setColor(background);
            g2.fillRect(0, 0, getWidth(), getHeight());
        }
        g2.setColor(Color.white);
        g2.fillOval(cx - size / 2, cy - size / 2, size, size);
        g2.setColor(Color.gray);
        g2.drawOval(cx - size / 2, cy - size / 2, size, size);
        g2.drawLine(cx, cy - size / 2, cx, cy - size / 2 + 5);
        // Cosine of elevation: 0 puts the sun on the rim, 90 at the centre; e.g. size 200 and
        // elevation 60 give r 50. Values past 90 are capped.
        double r = 0.5 * size * Math.cos(Math.toRadians(Math.min(elevation, 90)));
        int sx = cx + (int) Math.round(r * Math.sin(Math.toRadians(azimuth)));
        // Minus because screen y grows downward; azimuth 90 lands at cx + r, cy.
        int sy = cy - (int) Math.round(r * Math.cos(Math.toRadians(azimuth)));
        g2.drawLine(cx, cy, sx, sy);
        g2.setColor(Color.orange);
        if (invert) {
            g2.drawOval(sx - 5, sy - 5, 10, 10);
        } else {
            g2.fillOval(sx - 5, sy - 5, 10, 10);
        }
    }
}
