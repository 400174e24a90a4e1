/*
 * Stores control points as {x, y, z, value} arrays and estimates a value anywhere by weighting
 * each point by one over its squared distance.
 */
import java.util.ArrayList;

/** A model sampled at control points (x, y, z, value), read anywhere by inverse-distance weighting. */
public class ControlPointModel {

    public static boolean loopBreakEnabled;
    public static boolean looping;

    protected final ArrayList<double[]> points = new ArrayList<double[]>();

    public void addPoint(double x, double y, double z, double value) {
        points.add(new double[] { x, y, z, value });
    }

    public int pointCount() {
        return points.size();
    }

    public double valueAt(double x, double y, double z) {
        double sum = 0, weights = 0;
        for (double[] p : points) {
            double d2 = (p[0] - x) * (p[0] - x) + (p[1] - y) * (p[1] - y) + (p[2] - z) * (p[2] - z);
            // A query within 1e-6 of a point returns that point's value, which avoids dividing by
            // almost zero.
            if (d2 < 1e-12)
                return p[3];
            // For example, value 10 at distance 1 and value 20 at distance 2 give (10 + 5) / 1.25
            // = 12.
            sum += p[3] / d2;
            weights += 1 / d2;
        }
        // With no points the result is 0.
        return weights > 0 ? sum / weights : 0;
    }
}
