/*
 * Draws a LineRenderer image that fills the panel, rendered fresh on every paint at the current
 * panel size. The range it uses is held in rangeStart and rangeEnd, which are 0 to 100 until
 * setRange is called. setRange repaints at once, while color and label changes go to the renderer
 * and show at the next paint.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class ImagePanel2 extends JPanel {

    protected LineRenderer renderer;
    protected double rangeStart;
    protected double rangeEnd;


    public ImagePanel2() {
        this.renderer = new LineRenderer();
        this.rangeStart = 0.0;
        this.rangeEnd = 100.0;
    }


    public void setColor(Color color) {
        try {
            // A null color is ignored, and the renderer keeps its previous color.
            if(color != null) {
                this.renderer.color = color;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    public void setLabel(String label) {
        try {
            this.renderer.setTitle(label);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    public void setRange(double start, double end) {
        try {
            this.rangeStart = start;
            this.rangeEnd = end;
            this.repaint();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    public void paintComponent(Graphics graphics) {
        try {
            Dimension size = this.getSize();
            ((Graphics2D)graphics).drawImage(this.renderer.render(size.width, size.height, this.rangeStart, this.rangeEnd), 0, 0, null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }
}
