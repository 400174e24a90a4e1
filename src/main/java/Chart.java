/*
 * Collects moveout curves, each a copy of the first count x and y values, plus map points.
 * extendAxes widens both axes to take in every curve point, and draw strokes each curve as joined
 * segments in the style's colour and stroke.
 */
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Moveout-trend chart: for each grid cell its map point and its curve of binned (offset, mean)
 * values, drawn as lines in the chart's style.
 */
public class Chart implements Drawable {

    protected ArrayList<double[]> points = new ArrayList<double[]>();
    protected ArrayList<float[][]> series = new ArrayList<float[][]>();
    protected LineStyle style = new LineStyle();

    public void clear() {
        points.clear();
        series.clear();
    }

    public void addPoint(double x, double y) {
        points.add(new double[] { x, y });
    }

    public void addSeries(int count, float[] xs, float[] ys) {
        // Arrays.copyOf pads with zeros when count exceeds the array and throws on a negative
        // count.
        series.add(new float[][] { Arrays.copyOf(xs, count), Arrays.copyOf(ys, count) });
    }

    public void setStyle(LineStyle style) {
        this.style = style;
    }

    @Override
    public boolean needsRepaint(int id) {
        // Answers false, and layer 0 below, for every id.
        return false;
    }

    @Override
    public int getLayerOrder(int id) {
        return 0;
    }

    @Override
    public void extendAxes(Axis2 x, Axis2 y, int id) {
        for (float[][] curve : series) {
            for (int i = 0; i < curve[0].length; i++) {
                x.add(curve[0][i]);
                y.add(curve[1][i]);
            }
        }
    }

    @Override
    public void extendRange(Axis2 value, int id) {
    }

    @Override
    public void draw(LineDrawer drawer, int id) {
        try {
            // Returns without drawing for any drawer whose lineWidth is not 0.
            if (drawer.lineWidth != 0) {
                return;
            }
            Graphics2D g = drawer.graphics;
            g.setColor(style.color);
            g.setStroke(style.stroke);
            for (float[][] curve : series) {
                // Starts at 1, joining each point to the one before it; a curve with one point
                // draws nothing.
                for (int i = 1; i < curve[0].length; i++) {
                    drawer.drawLine(curve[0][i - 1], curve[1][i - 1], curve[0][i], curve[1][i]);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
