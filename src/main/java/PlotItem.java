/*
 * Draws the shown traces of options.dataSet as colour cells. shown() chooses the trace indices,
 * edges() turns their positions into cell borders, extendAxes covers the outer borders and each
 * trace's time span, and extendRange adds plus and minus each trace's peak so the colour scale is
 * centred on zero. draw then fills one rectangle per sample, coloured by the drawer's view.
 */
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * Draws the traces of its options' data set as columns of colour cells, one per sample, placed
 * at the trace positions down the time axis; the colour range is symmetric about zero.
 */
public class PlotItem implements Drawable {

    public ChartOptions options;
    public int layer;

    protected ArrayList<Integer> shown() {
        ArrayList<Integer> shown = new ArrayList<Integer>();
        // With no options or no data set the list is empty, and every caller then adds and draws
        // nothing.
        if (options == null || options.dataSet == null) {
            return shown;
        }
        for (int i = 0; i < options.dataSet.size(); i++) {
            if (options.shows(i)) {
                shown.add(i);
            }
        }
        return shown;
    }

    /** Cell edges between the shown traces: edges[k] and edges[k + 1] bound trace k. */
    protected double[] edges(ArrayList<Integer> shown) {
        int n = shown.size();
        double[] x = new double[n];
        for (int k = 0; k < n; k++) {
            x[k] = options.positionOf(shown.get(k));
        }
        double[] edges = new double[n + 1];
        // Inner borders lie halfway between neighbouring traces. For example, positions 10, 20 and
        // 40 give inner borders 15 and 30.
        for (int k = 1; k < n; k++) {
            edges[k] = 0.5 * (x[k - 1] + x[k]);
        }
        // Each outer border mirrors the nearest inner border. Continuing the example, edges[0] =
        // 10 - (15 - 10) = 5 and edges[3] = 40 + (40 - 30) = 50. A single trace gets a cell one
        // unit wide centred on its position.
        edges[0] = n > 1 ? x[0] - (edges[1] - x[0]) : x[0] - 0.5;
        edges[n] = n > 1 ? x[n - 1] + (x[n - 1] - edges[n - 1]) : x[0] + 0.5;
        return edges;
    }

    @Override
    public boolean needsRepaint(int id) {
        return false;
    }

    @Override
    public int getLayerOrder(int id) {
        return layer;
    }

    @Override
    public void extendAxes(Axis2 x, Axis2 y, int id) {
        try {
            ArrayList<Integer> shown = shown();
            if (shown.isEmpty()) {
                return;
            }
            double[] edges = edges(shown);
            x.add(edges[0]);
            x.add(edges[shown.size()]);
            for (int index : shown) {
                SampleBuffer2 samples = options.dataSet.getChannel(index).getSamples();
                y.add(samples.getStart());
                // The y extent runs from the first to the last sample time, start + interval *
                // (length - 1).
                y.add(samples.getStart() + samples.getSampleInterval() * (samples.getLength() - 1));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void extendRange(Axis2 value, int id) {
        try {
            for (int index : shown()) {
                SampleBuffer2 samples = options.dataSet.getChannel(index).getSamples();
                // For example, min -3 and max 2 add -3 and +3. The Float.MIN_NORMAL floor keeps an
                // all-zero trace from giving an empty range.
                double peak = Math.max(Math.max(Math.abs(samples.getMin()), Math.abs(samples.getMax())), Float.MIN_NORMAL); // zeros: a scale about 0 still
                value.add(-peak);
                value.add(peak);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void draw(LineDrawer drawer, int id) {
        try {
            // Cells are filled only in the pass whose lineWidth is 0.
            if (drawer.lineWidth != 0) {
                return;
            }
            ArrayList<Integer> shown = shown();
            if (shown.isEmpty()) {
                return;
            }
            double[] edges = edges(shown);
            Transform t = drawer.transform;
            Graphics2D g = drawer.graphics;
            for (int k = 0; k < shown.size(); k++) {
                SampleBuffer2 samples = options.dataSet.getChannel(shown.get(k)).getSamples();
                float[] values = new float[samples.getLength()];
                samples.read(values);
                double dt = samples.getSampleInterval();
                // Cell borders are rounded to pixels. Later, min and abs keep a flipped scale
                // drawable, and the 1-pixel minimum keeps very narrow cells visible.
                int x0 = (int) Math.round(edges[k] * t.getScaleX() + t.getOffsetX());
                int x1 = (int) Math.round(edges[k + 1] * t.getScaleX() + t.getOffsetX());
                for (int j = 0; j < values.length; j++) {
                    double time = samples.getStart() + j * dt;
                    // Each sample's cell spans half a sample interval above and below its time.
                    int y0 = (int) Math.round((time - 0.5 * dt) * t.getScaleY() + t.getOffsetY());
                    int y1 = (int) Math.round((time + 0.5 * dt) * t.getScaleY() + t.getOffsetY());
                    g.setColor(drawer.view.getColor(values[j]));
                    g.fillRect(Math.min(x0, x1), Math.min(y0, y1), Math.max(Math.abs(x1 - x0), 1), Math.max(Math.abs(y1 - y0), 1));
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
