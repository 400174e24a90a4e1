/*
 * Kriging layer built on Layer's point list and node arrays. setData merges coincident samples
 * through addPoint, and fit optionally refits nugget, sill and range. fit then solves once for
 * coefficients, lays out nodes when no grid was given, and evaluates getValue at every node.
 * variogram reads the three shared fields, so they must be final before solve, and getValue works
 * only after solve has run on the current points.
 */
import java.awt.geom.Point2D;

/**
 * Ordinary kriging of scattered points with a Gaussian variogram, gridded as a map layer.
 * fit(maxDist, lag, fitVariogram) estimates the experimental variogram of the points in lag-wide
 * distance classes up to maxDist and, when asked, fits the nugget, sill and range to it by weighted
 * least squares; then it solves the kriging system once and fills the grid nodes. Without a grid
 * of its own the layer covers the points' extent. Subclasses change the variogram.
 */
public class FitModel extends Layer {

    /**
     * Node count along the longer side of the points' extent in cover, so 63 spacings span it.
     */
    protected static final int NODES = 64;

    /**
     * When false, draw is skipped; fit still computes.
     */
    public boolean enabled = true;
    protected double nugget = 0;
    protected double sill = 1;
    protected double range = 1;
    protected boolean fixedGrid;
    protected double[] coefficients;

    public FitModel() {
        super(0, 0, 1, 0, 0);
    }

    /** A layer on a given grid: columns x rows square cells cellWidth wide from (minX, minY). */
    public FitModel(double minX, double minY, double cellWidth, int columns, int rows) {
        super(minX, minY, cellWidth, rows, columns);
        // Tells fit to keep this grid instead of laying one over the points.
        fixedGrid = true;
    }

    /** The points to krige; points at one place are one point of their mean value, as the kriging system takes each place once. */
    public void setData(double[] x, double[] y, double[] z) {
        clear();
        java.util.LinkedHashMap<Point2D, double[]> places = new java.util.LinkedHashMap<Point2D, double[]>();
        for (int i = 0; i < x.length; i++) {
            // Point2D.Double keys compare by coordinates, so samples 3 and 5 both at (1, 2) share
            // one sum and become one point of value 4.
            double[] sum = places.computeIfAbsent(new Point2D.Double(x[i], y[i]), p -> new double[2]);
            sum[0] += z[i];
            sum[1]++;
        }
        for (java.util.Map.Entry<Point2D, double[]> place : places.entrySet()) {
            addPoint(place.getKey().getX(), place.getKey().getY(), (float) (place.getValue()[0] / place.getValue()[1]), 1.0f);
        }
    }

    /** The semivariance at distance h. */
    public double variogram(double h) {
        // Returning zero at distance 0, even with a nugget, keeps the system's diagonal zero. The
        // estimate at a data point then reproduces that point's value exactly.
        if (h <= 0) {
            return 0;
        }
        return nugget + sill * shape(h / range);
    }

    /** The variogram's rise from 0 to 1 over distance in units of the range. */
    protected double shape(double r) {
        // Gaussian form: at r = 1 it reaches 1 - e^-3, about 0.95 of the sill.
        return 1 - Math.exp(-3 * r * r);
    }

    public void fit(double maxDist, double lag, boolean fitVariogram) throws Exception {
        if (fitVariogram) {
            fitVariogram(maxDist, lag);
        }
        solve();
        if (!fixedGrid) {
            cover();
        }
        for (int i = 0; i < getRows(); i++) {
            for (int j = 0; j < getColumns(); j++) {
                values[i][j] = getValue(xs[i][j], ys[i][j]);
            }
        }
        refresh();
    }

    /** Semivariances of the point pairs in distance classes lag wide, up to maxDist. */
    protected void fitVariogram(double maxDist, double lag) {
        // maxDist 100 and lag 10 give 10 classes, class k holding pairs with k*lag <= d <
        // (k+1)*lag; a lag wider than maxDist still leaves one class.
        int classes = Math.max(1, (int) (maxDist / lag));
        double[] distance = new double[classes];
        double[] gamma = new double[classes];
        double[] count = new double[classes];
        double mean = 0;
        for (double[] p : points) {
            mean += p[2] / points.size();
        }
        double variance = 0;
        for (int i = 0; i < points.size(); i++) {
            double[] p = points.get(i);
            // Population variance of the values, the starting and fallback sill.
            variance += (p[2] - mean) * (p[2] - mean) / points.size();
            for (int j = i + 1; j < points.size(); j++) {
                double[] q = points.get(j);
                double d = Math.hypot(p[0] - q[0], p[1] - q[1]);
                int k = (int) (d / lag);
                if (d >= maxDist || k >= classes) {
                    continue;
                }
                // A class keeps the mean distance of its pairs rather than its midpoint, and half
                // their mean squared difference.
                distance[k] += d;
                gamma[k] += 0.5 * (p[2] - q[2]) * (p[2] - q[2]);
                count[k]++;
            }
        }
        for (int k = 0; k < classes; k++) {
            if (count[k] > 0) {
                distance[k] /= count[k];
                gamma[k] /= count[k];
            }
        }
        nugget = 0;
        sill = variance;
        double bestRange = maxDist;
        double best = Double.MAX_VALUE;
        // Range is searched in 1% steps from 0.01*maxDist to maxDist. For each range, nugget and
        // sill come in closed form, and the range with the least count-weighted squared error
        // wins; empty classes weigh 0.
        for (int step = 1; step <= 100; step++) {
            range = 0.01 * step * maxDist;
            // gamma = c0 + c * shape(h / range) is linear in c0 and c: weighted normal equations
            double sw = 0, sf = 0, sff = 0, sg = 0, sfg = 0;
            for (int k = 0; k < classes; k++) {
                double f = shape(distance[k] / range);
                sw += count[k];
                sf += count[k] * f;
                sff += count[k] * f * f;
                sg += count[k] * gamma[k];
                sfg += count[k] * f * gamma[k];
            }
            double det = sw * sff - sf * sf;
            // A determinant near zero relative to its terms means the shape values are nearly
            // equal across classes, as when every class lies far beyond a short range, and that
            // range is skipped.
            if (det <= 1e-12 * sw * sff) {
                continue;
            }
            double c = (sw * sfg - sf * sg) / det;
            double c0 = (sg - c * sf) / sw;
            // Negative values are clamped one at a time with the other refit alone: c0 < 0 fits c
            // through the origin, and c < 0 leaves a flat nugget at the weighted mean.
            if (c0 < 0) {
                c0 = 0;
                c = sfg / sff;
            }
            if (c < 0) {
                c = 0;
                c0 = sg / sw;
            }
            double error = 0;
            for (int k = 0; k < classes; k++) {
                double r = gamma[k] - c0 - c * shape(distance[k] / range);
                error += count[k] * r * r;
            }
            if (error < best) {
                best = error;
                nugget = c0;
                sill = c;
                bestRange = range;
            }
        }
        range = bestRange;
        if (nugget + sill <= 0) {
            // no pair within maxDist differs: the variance over maxDist stands in for a sill the pairs can't show
            sill = variance;
            range = maxDist;
        }
    }

    /** Solves [G 1; 1' 0] c = [z; 0] once, so that the estimate at x is sum c_i g(|x - x_i|) + c_n. */
    protected void solve() throws Exception {
        int n = points.size();
        if (nugget + sill <= 0) {
            // a variogram of 0 (points of one value) leaves the system singular: the estimate is the points' mean
            coefficients = new double[n + 1];
            for (double[] p : points) {
                coefficients[n] += p[2] / n;
            }
            return;
        }
        // Bordering the variogram matrix with ones adds the condition that the weights sum to 1;
        // two points give a 3x3 system.
        Matrix system = new Matrix(n + 1, n + 1);
        Matrix rhs = new Matrix(n + 1, 1);
        for (int i = 0; i < n; i++) {
            double[] p = points.get(i);
            for (int j = 0; j < n; j++) {
                double[] q = points.get(j);
                system.set(i, j, variogram(Math.hypot(p[0] - q[0], p[1] - q[1])));
            }
            system.set(i, n, 1);
            system.set(n, i, 1);
            rhs.set(i, 0, p[2]);
        }
        Matrix solution = system.solve(rhs);
        coefficients = new double[n + 1];
        for (int i = 0; i <= n; i++) {
            coefficients[i] = solution.data[i][0];
        }
    }

    /** Nodes over the points' extent, NODES along its longer side. */
    protected void cover() {
        Axis2 x = new Axis2();
        Axis2 y = new Axis2();
        for (double[] p : points) {
            x.add(p[0]);
            y.add(p[1]);
        }
        // An extent of 630 by 100 gives spacing 10, so 64 columns and 1 + ceil(10) = 11 rows. The
        // 1e-9 floor keeps points all at one place from dividing by zero and gives a 1x1 grid.
        double spacing = Math.max(Math.max(x.getMax() - x.getMin(), y.getMax() - y.getMin()) / (NODES - 1), 1e-9);
        int columns = 1 + (int) Math.ceil((x.getMax() - x.getMin()) / spacing);
        int rows = 1 + (int) Math.ceil((y.getMax() - y.getMin()) / spacing);
        allocate(0, rows - 1, 0, columns - 1);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                xs[i][j] = x.getMin() + j * spacing;
                ys[i][j] = y.getMin() + i * spacing;
            }
        }
    }

    /** The kriged estimate at (x, y). */
    @Override
    public float getValue(double x, double y) {
        int n = points.size();
        double sum = coefficients[n];
        for (int i = 0; i < n; i++) {
            double[] p = points.get(i);
            sum += coefficients[i] * variogram(Math.hypot(p[0] - x, p[1] - y));
        }
        return (float) sum;
    }

    @Override
    public void draw(LineDrawer drawer, int id) {
        if (enabled) {
            super.draw(drawer, id);
        }
    }
}
