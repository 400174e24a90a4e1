/*
 * Builds a grid model, fills times with firstArrival at every node, and turns per-column values
 * into map layers. The constructor sizes the grid and centres it on the polygon's vertex mean.
 * When build is set, it then allocates times and solves it, and setVelocityRange solves it again.
 * Every layer goes through layer, which places each node column by rotating its offset from the
 * grid centre. The time-based layers read times, so they need a built model; velocity layers use
 * only the linear law in velocityAt.
 */
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * A 3-D velocity model on a square grid rotated by an azimuth: boxSize wide, depth deep, nodes
 * spacing apart, centred on the project's polygon. The velocity grows linearly with depth over the
 * velocity range once one is set, else it is the given velocity throughout. A built model holds the
 * first-arrival times (ms) from a source at the centre of its surface, the eikonal equation
 * |grad t| = 1 / v solved in closed form within the model's depth. Its layers show one value per node
 * column on the map.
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
    /**
     * Indexed [level][row][column], in ms; null unless built.
     */
    protected float[][][] times;

    public EikonalModel(double azimuth, double boxSize, double depth, double spacing, boolean build, boolean useLayers, double velocity) {
        this.azimuth = azimuth;
        this.spacing = spacing;
        this.minVelocity = velocity;
        this.maxVelocity = velocity;
        // Counts include both ends: boxSize 1000 at spacing 50 gives 21 nodes.
        countX = 1 + (int) Math.round(boxSize / spacing);
        countY = countX;
        countZ = 1 + (int) Math.round(depth / spacing);
        ArrayList<Point2D.Double> polygon = AppContext.getInstance().getPolygon();
        // The mean of the polygon's vertices; an empty polygon leaves 0, 0 without dividing.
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
        // Only a built model is solved again; otherwise only the velocity law changes.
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
        // Linear from min at level 0 to max at the last level; max(…, 1) keeps a one-level grid
        // from dividing by 0. E.g. 1500 to 3500 over 21 levels gives 2500 at level 10.
        return minVelocity + (maxVelocity - minVelocity) * level / Math.max(countZ - 1, 1);
    }

    /** The first-arrival time (ms) at each node from the source at the centre of the surface. */
    protected void solveTimes() {
        // The exact centre node for odd counts, the node just past it for even counts.
        int sy = countY / 2;
        int sx = countX / 2;
        double v0 = velocityAt(0);
        double bottom = (countZ - 1) * spacing;
        // Gradient per unit depth; 0 for a single level, where bottom is 0.
        double g = countZ > 1 ? (velocityAt(countZ - 1) - v0) / bottom : 0;
        for (int k = 0; k < countZ; k++) {
            for (int i = 0; i < countY; i++) {
                for (int j = 0; j < countX; j++) {
                    // Times are stored in ms, so velocities are in spacing's distance unit per
                    // second.
                    times[k][i][j] = (float) (1000 * firstArrival(spacing * Math.hypot(i - sy, j - sx), k * spacing, v0, g, bottom));
                }
            }
        }
    }

    /**
     * The first-arrival time (s) from the surface to a point x across and z down, where the velocity is v0 + g z
     * down to the bottom: the eikonal equation's closed form. Where the velocity grows with depth, the ray is an
     * arc of the circle centred on the depth where the velocity would be 0; a ray that would dive below the
     * bottom runs along it instead, leaving and reaching it level. Elsewhere the ray is straight.
     */
    protected static double firstArrival(double x, double z, double v0, double g, double bottom) {
        double r2 = x * x + z * z;
        double v = v0 + g * z;
        if (g <= 0) {
            // Straight ray: a falling velocity gives r ln(v/v0)/(g z); at the surface or with no
            // gradient it is r/v0.
            return z > 0 && g < 0 ? Math.sqrt(r2) * Math.log(v / v0) / (g * z) : Math.sqrt(r2) / v0;
        }
        // Negative: the zero-velocity depth lies above the surface.
        double centre = -v0 / g;
        // From a² + c² = (x − a)² + (z − c)² through source and point; the turning point lies
        // between them when 0 < across < x.
        double across = x > 0 ? (r2 - 2 * z * centre) / (2 * x) : 0;
        double vb = v0 + g * bottom;
        // Horizontal run of the arc that just touches the bottom (radius vb/g): down from the
        // surface, plus up to the point.
        double down = Math.sqrt(vb * vb - v0 * v0) / g + Math.sqrt(vb * vb - v * v) / g;
        // The arc's deepest depth is its radius hypot(across, centre) plus centre; past bottom,
        // with room to run level, the ray follows the bottom.
        if (across > 0 && across < x && Math.hypot(across, centre) + centre > bottom && down <= x) {
            // Each arc leg takes acosh(vb/v1)/g, plus the level stretch at vb.
            return (acosh(vb / v0) + acosh(vb / v)) / g + (x - down) / vb;
        }
        // E.g. v0 2000, g 1, x 1000, z 0: acosh(1.125)/1 ≈ 0.495 s, just under the straight 0.5 s.
        return acosh(1 + g * g * r2 / (2 * v0 * v)) / g;
    }

    static double acosh(double value) {
        // Needs value ≥ 1; each ratio passed is a larger velocity over a smaller one, or 1 plus a
        // non-negative term.
        return Math.log(value + Math.sqrt(value * value - 1));
    }

    /** A map layer of the node columns holding one value each. */
    protected Layer layer(float[][] values) {
        Layer layer = new Layer(0, 0, spacing, countY, countX);
        double cos = Math.cos(azimuth);
        double sin = Math.sin(azimuth);
        for (int i = 0; i < countY; i++) {
            for (int j = 0; j < countX; j++) {
                // Offset from the grid centre, rotated by azimuth (radians, as Math.cos takes it)
                // and added to the centre.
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
        // Needs a built model.
        return layer(times[level]);
    }

    /** The depth at which the velocity first reaches a value, the model's depth where it never does. */
    public Layer valueLayer(float value) {
        int k = 0;
        // Stops at the last level, so a value never reached gives the model's depth. E.g.
        // 1500–3500, 21 levels, spacing 50: 2500 gives 500.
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
                // Stops at the first level past time, so an arrival deeper down is not counted; 0
                // means the surface or nothing reached.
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
            // Each interval is taken at its mean velocity. Constant 2000, spacing 50, 21 levels:
            // 20 × 25 = 500 ms.
            time += 1000.0 * spacing / (0.5 * (velocityAt(k - 1) + velocityAt(k)));
        }
        return layer(constant(time));
    }

    /** The number of levels of each column the wavefront reaches before its last arrival at the surface. */
    public Layer coverageLayer() {
        float last = 0;
        // The latest surface arrival, at the node farthest from the source.
        for (float[] row : times[0]) {
            for (float t : row) {
                last = Math.max(last, t);
            }
        }
        float[][] counts = new float[countY][countX];
        for (int k = 0; k < countZ; k++) {
            for (int i = 0; i < countY; i++) {
                for (int j = 0; j < countX; j++) {
                    // Counts every level under last, not only a run from the surface.
                    if (times[k][i][j] <= last) {
                        counts[i][j]++;
                    }
                }
            }
        }
        return layer(counts);
    }
}
