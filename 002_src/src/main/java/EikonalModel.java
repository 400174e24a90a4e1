import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * A 3-D velocity model on a square grid rotated by an azimuth: boxSize wide, depth deep, nodes
 * spacing apart, centred on the project's polygon. The velocity grows linearly with depth over the
 * velocity range once one is set, else it is the given velocity throughout. A built model holds the
 * first-arrival times (ms) from a source at the centre of its surface, solved from the eikonal
 * equation |grad t| = 1 / v by fast sweeping. Its layers show one value per node column on the map.
 */
public class EikonalModel {

    protected double azimuth;
    protected double spacing;
    protected double minVelocity;
    protected double maxVelocity;
    protected int countX;
    protected int countY;
    protected int countZ;
    protected double centerX;
    protected double centerY;
    protected int pickOption;
    protected String title = "";
    protected float[][][] times;

    public EikonalModel(double azimuth, double boxSize, double depth, double spacing, boolean build, boolean useLayers, double velocity) {
        this.azimuth = azimuth;
        this.spacing = spacing;
        this.minVelocity = velocity;
        this.maxVelocity = velocity;
        countX = 1 + (int) Math.round(boxSize / spacing);
        countY = countX;
        countZ = 1 + (int) Math.round(depth / spacing);
        ArrayList<Point2D.Double> polygon = AppContext.getInstance().getPolygon();
        for (Point2D.Double p : polygon) {
            centerX += p.x / polygon.size();
            centerY += p.y / polygon.size();
        }
        if (build) {
            times = new float[countZ][countY][countX];
            solveTimes();
        }
    }

    public int getCountX() {
        return countX;
    }

    public int getCountY() {
        return countY;
    }

    public int getCountZ() {
        return countZ;
    }

    public int getLevelCount() {
        return countZ;
    }

    public double getFirstLevel() {
        return 0;
    }

    public double getLevelStep() {
        return spacing;
    }

    public void setVelocityRange(double min, double max) {
        minVelocity = min;
        maxVelocity = max;
        if (times != null) {
            solveTimes();
        }
    }

    public void setPickOption(int option) {
        pickOption = option;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double velocityAt(int level) {
        return minVelocity + (maxVelocity - minVelocity) * level / Math.max(countZ - 1, 1);
    }

    protected void solveTimes() {
        float inf = Float.MAX_VALUE;
        for (float[][] level : times) {
            for (float[] row : level) {
                java.util.Arrays.fill(row, inf);
            }
        }
        int sy = countY / 2;
        int sx = countX / 2;
        times[0][sy][sx] = 0;
        boolean changed = true;
        for (int round = 0; changed && round < 10; round++) {
            changed = false;
            for (int sweep = 0; sweep < 8; sweep++) {
                int dz = (sweep & 1) == 0 ? 1 : -1;
                int dy = (sweep & 2) == 0 ? 1 : -1;
                int dx = (sweep & 4) == 0 ? 1 : -1;
                for (int k = dz > 0 ? 0 : countZ - 1; k >= 0 && k < countZ; k += dz) {
                    double f = 1000.0 * spacing / velocityAt(k);
                    for (int i = dy > 0 ? 0 : countY - 1; i >= 0 && i < countY; i += dy) {
                        for (int j = dx > 0 ? 0 : countX - 1; j >= 0 && j < countX; j += dx) {
                            double t = update(k, i, j, f);
                            if (t < times[k][i][j] - 1e-6) {
                                times[k][i][j] = (float) t;
                                changed = true;
                            }
                        }
                    }
                }
            }
        }
    }

    /** The upwind (Godunov) solution at a node from its neighbours' times, f the node's slowness times spacing. */
    protected double update(int k, int i, int j, double f) {
        double[] n = {
            Math.min(j > 0 ? times[k][i][j - 1] : Float.MAX_VALUE, j < countX - 1 ? times[k][i][j + 1] : Float.MAX_VALUE),
            Math.min(i > 0 ? times[k][i - 1][j] : Float.MAX_VALUE, i < countY - 1 ? times[k][i + 1][j] : Float.MAX_VALUE),
            Math.min(k > 0 ? times[k - 1][i][j] : Float.MAX_VALUE, k < countZ - 1 ? times[k + 1][i][j] : Float.MAX_VALUE) };
        java.util.Arrays.sort(n);
        double t = n[0] + f;
        if (t > n[1]) {
            t = 0.5 * (n[0] + n[1] + Math.sqrt(2 * f * f - (n[0] - n[1]) * (n[0] - n[1])));
            if (t > n[2]) {
                double s = n[0] + n[1] + n[2];
                t = (s + Math.sqrt(s * s - 3 * (n[0] * n[0] + n[1] * n[1] + n[2] * n[2] - f * f))) / 3;
            }
        }
        return t;
    }

    /** A map layer of the node columns holding one value each. */
    protected Layer layer(float[][] values) {
        Layer layer = new Layer(0, 0, spacing, countY, countX);
        double cos = Math.cos(azimuth);
        double sin = Math.sin(azimuth);
        for (int i = 0; i < countY; i++) {
            for (int j = 0; j < countX; j++) {
                double u = (j - 0.5 * (countX - 1)) * spacing;
                double v = (i - 0.5 * (countY - 1)) * spacing;
                layer.xs[i][j] = centerX + u * cos - v * sin;
                layer.ys[i][j] = centerY + u * sin + v * cos;
                layer.values[i][j] = values[i][j];
            }
        }
        return layer;
    }

    protected float[][] constant(double value) {
        float[][] values = new float[countY][countX];
        for (float[] row : values) {
            java.util.Arrays.fill(row, (float) value);
        }
        return values;
    }

    /** The grid's nodes with the velocity at the surface. */
    public Layer getLayer() {
        return levelLayer(0);
    }

    /** First-arrival times at the surface. */
    public Layer defaultLayer() {
        return levelSliceLayer(0);
    }

    /** The velocity at a level. */
    public Layer levelLayer(int level) {
        return layer(constant(velocityAt(level)));
    }

    /** First-arrival times at a level. */
    public Layer levelSliceLayer(int level) {
        return layer(times[level]);
    }

    /** The depth at which the velocity first reaches a value, the model's depth where it never does. */
    public Layer valueLayer(float value) {
        int k = 0;
        while (k < countZ - 1 && velocityAt(k) < value) {
            k++;
        }
        return layer(constant(k * spacing));
    }

    /** The depth the wavefront has reached by a time (ms). */
    public Layer valueContourLayer(float time) {
        float[][] depths = new float[countY][countX];
        for (int i = 0; i < countY; i++) {
            for (int j = 0; j < countX; j++) {
                for (int k = 0; k < countZ && times[k][i][j] <= time; k++) {
                    depths[i][j] = (float) (k * spacing);
                }
            }
        }
        return layer(depths);
    }

    /** The vertical one-way time (ms) through the whole model. */
    public Layer summaryLayer() {
        double time = 0;
        for (int k = 1; k < countZ; k++) {
            time += 1000.0 * spacing / (0.5 * (velocityAt(k - 1) + velocityAt(k)));
        }
        return layer(constant(time));
    }

    /** The number of levels of each column the wavefront reaches before its last arrival at the surface. */
    public Layer coverageLayer() {
        float last = 0;
        for (float[] row : times[0]) {
            for (float t : row) {
                last = Math.max(last, t);
            }
        }
        float[][] counts = new float[countY][countX];
        for (int k = 0; k < countZ; k++) {
            for (int i = 0; i < countY; i++) {
                for (int j = 0; j < countX; j++) {
                    if (times[k][i][j] <= last) {
                        counts[i][j]++;
                    }
                }
            }
        }
        return layer(counts);
    }
}
