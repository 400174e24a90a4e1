/*
 * run stores the table, calls reset once, then for each row sets row and location to that row's
 * index and point before calling apply, so subclasses do their work in reset and apply. Estimator
 * is the neighbour search they can use. Any exception in run is logged and rethrown.
 */
import java.awt.geom.Point2D;

/**
 * A filter over the rows of a table: run calls reset, then apply for each row with its point in
 * location; the estimator gives the value expected there from the rows around it.
 */
public abstract class ValueFilter {

    public static boolean toggle;

    /**
     * Inverse-distance weighted estimate of a column at a point from the other rows within a
     * radius; values below -200 are missing and left out.
     */
    public static class Estimator {
        protected DataTable data;
        protected int xColumn;
        protected int yColumn;
        protected int column;
        /** The allowed difference from the estimate, as a fraction of it. */
        public double factor;
        /** The distance past which a point's nearest other point is beyond the limit. */
        public double limit;
        public int neighborCount;
        public boolean outsideArea;
        public boolean beyondLimit;
        public double estimate;

        public Estimator(DataTable data, int xColumn, int yColumn, int column, double factor, double limit) {
            this.data = data;
            this.xColumn = xColumn;
            this.yColumn = yColumn;
            this.column = column;
            this.factor = factor;
            this.limit = limit;
        }

        /** Estimates the value at `at` from the rows within radius, leaving out the row at `left`. */
        public void evaluate(Point2D.Double at, Point2D.Double left, double radius) throws Exception {
            // The bounding box covers all usable rows, not only those within the radius.
            double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
            double nearest = Double.MAX_VALUE, weights = 0, weighted = 0;
            neighborCount = 0;
            for (int i = 0; i < data.getRowCount(); i++) {
                double v = data.getFloat(i, column);
                double px = data.getDouble(i, xColumn), py = data.getDouble(i, yColumn);
                // Values from -200 up are kept; every row lying exactly on left's coordinates is
                // left out, not only one.
                if (v < -200.0 || (px == left.x && py == left.y))
                    continue;
                minX = Math.min(minX, px);
                minY = Math.min(minY, py);
                maxX = Math.max(maxX, px);
                maxY = Math.max(maxY, py);
                double d = at.distance(px, py);
                // The nearest distance is taken before the radius test, so rows outside the radius
                // count for it too.
                nearest = Math.min(nearest, d);
                if (d > radius)
                    continue;
                // The weight is 1/d², with d² floored at 1e-12, so a row at the point weighs 1e12,
                // not infinity. Rows at distances 1 and 2 with values 10 and 20 weigh 1 and 0.25,
                // giving (10 + 5) / 1.25 = 12.
                double w = 1.0 / Math.max(d * d, 1e-12);
                neighborCount++;
                weights += w;
                weighted += w * v;
            }
            // With no row inside the radius, the estimate is 0.
            estimate = neighborCount > 0 ? weighted / weights : 0;
            // With no usable rows the bounds stay at their extremes, so outsideArea is true, and
            // beyondLimit is true for any finite limit.
            outsideArea = at.x < minX || at.x > maxX || at.y < minY || at.y > maxY;
            beyondLimit = nearest > limit;
        }

        public double tolerance() {
            // A factor of 0.1 with an estimate of -12 gives 1.2.
            return factor * Math.abs(estimate);
        }
    }

    protected DataTable data;
    protected int row;
    protected Estimator estimator;
    protected Point2D.Double location;
    protected double radius;

    public abstract void reset() throws Exception;

    public abstract void apply() throws Exception;

    public void run(DataTable data, int xColumn, int yColumn) throws Exception {
        try {
            this.data = data;
            reset();
            for (row = 0; row < data.getRowCount(); row++) {
                // A new point for each row, so apply may keep an earlier location.
                location = new Point2D.Double(data.getDouble(row, xColumn), data.getDouble(row, yColumn));
                apply();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }
}
