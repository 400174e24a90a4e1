/*
 * Base for a scan over the rows of one table, each paired with a row of another. Before the loop,
 * run builds a Path2D from the context polygon when it has at least three points; without one,
 * nothing is ever excluded or filtered. For each row it reads the point and the optional columns
 * into fields, finds the nearest primary row by squared distance, records that row's point and the
 * offset, sets the two polygon flags, then calls update, which works from those fields. Progress
 * is reported after each row, and an exception is logged and rethrown, which skips finish.
 */
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * One element of a row scan. run goes over the rows of the scanned table (`table` at `row`),
 * pairs each with the nearest row of the primary table (`Calc` at `position`), fills in the row's
 * values and calls update; after the last row it calls finish.
 */
public abstract class BaseElement {

    public static boolean verbose;
    public static boolean debug;
    public static boolean loopBreakEnabled;

    /** A condition the threshold check waits for. */
    public static class Condition {
        public boolean satisfied;
    }

    /** Takes the threshold found for a row at an index. */
    public interface Target {
        void apply(int id, int index, float value) throws Exception;
    }

    protected DataTable table;
    /**
     * row is a field so that update can read the index of the current row; run overwrites it from
     * 0 each time.
     */
    protected int row;
    protected DataTable Calc;
    protected int position;
    /** The x and y columns of the primary table and of the scanned table. */
    protected int xColumn;
    protected int yColumn;
    protected int eventXColumn;
    protected int eventYColumn;
    /** Columns of the scanned table read into depth, duration and value; none where negative. */
    protected int depthColumn = -1;
    protected int durationColumn = -1;
    protected int valueColumn = -1;
    /** The row's point, its primary row's point, and the row's offset from that point. */
    protected double x;
    protected double y;
    protected double sizeX;
    protected double sizeY;
    protected double offsetX;
    protected double offsetY;
    protected double depth;
    protected double duration;
    protected double value;
    /** The row's point, or its primary row's point, lies outside the project's polygon. */
    protected boolean excluded;
    protected boolean filtered;
    protected boolean halt;
    protected ProgressListener listener;
    protected AppContext context;
    protected ArrayList<Condition> conditions = new ArrayList<Condition>();
    protected boolean firstCheckEnabled;
    protected boolean firstCheckPassed;
    protected boolean secondCheckEnabled;
    protected boolean secondCheckPassed;
    protected boolean thirdCheckEnabled;
    protected boolean thirdCheckPassed;
    protected int flagCount;
    protected Target target;

    public abstract void update() throws Exception;

    public abstract void finish() throws Exception;

    public void run(DataTable Calc, DataTable table) throws Exception {
        try {
            this.Calc = Calc;
            this.table = table;
            // The context is fetched once and kept for later runs.
            if (context == null)
                context = AppContext.getInstance();
            Path2D.Double area = null;
            if (context.getPolygon().size() > 2) {
                area = new Path2D.Double();
                for (Point2D.Double p : context.getPolygon()) {
                    // The first point starts the path and the rest extend it; contains treats the
                    // outline as closed.
                    if (area.getCurrentPoint() == null)
                        area.moveTo(p.x, p.y);
                    else
                        area.lineTo(p.x, p.y);
                }
            }
            int rows = table.getRowCount();
            for (row = 0; row < rows; row++) {
                x = table.getDouble(row, eventXColumn);
                y = table.getDouble(row, eventYColumn);
                depth = depthColumn < 0 ? 0 : table.getDouble(row, depthColumn);
                duration = durationColumn < 0 ? 0 : table.getDouble(row, durationColumn);
                value = valueColumn < 0 ? 0 : table.getDouble(row, valueColumn);
                // Strict < keeps the earlier primary row on ties.
                double nearest = Double.MAX_VALUE;
                for (int i = 0; i < Calc.getRowCount(); i++) {
                    // Squared distance orders rows the same as distance and needs no square root.
                    double d = Point2D.distanceSq(x, y, Calc.getDouble(i, xColumn), Calc.getDouble(i, yColumn));
                    if (d < nearest) {
                        nearest = d;
                        position = i;
                    }
                }
                sizeX = Calc.getDouble(position, xColumn);
                sizeY = Calc.getDouble(position, yColumn);
                // For example, a row at (105, 40) whose nearest primary row is at (100, 50) gets
                // the offset (5, −10).
                offsetX = x - sizeX;
                offsetY = y - sizeY;
                // excluded tests the row's own point and filtered tests its primary row's point.
                excluded = area != null && !area.contains(x, y);
                filtered = area != null && !area.contains(sizeX, sizeY);
                update();
                if (listener != null)
                    listener.setProgress(100.0 * (row + 1) / rows);
            }
            finish();
        } catch (Exception e) {
            ErrorLogger.log(e);
            // Rethrown after logging, so the caller still sees the failure.
            throw e;
        }
    }
}
