import java.util.ArrayList;

/**
 * One element of a row scan. The driver fills in the tables and the current row, calls init,
 * then update for each row of the scanned table, then finish. The scanned (secondary) table is
 * `table` at `row`; the primary table is `Calc` at `position`.
 */
public abstract class BaseElement {

    public static boolean verbose;
    public static boolean debug;
    public static boolean loopBreakEnabled;

    /** A condition the threshold check waits for. */
    public static class Condition {
        public boolean satisfied;
    }

    /** Takes the threshold found for an id at a row index. */
    public interface Target {
        void apply(int id, int index, float value);
    }

    protected DataTable table;
    protected int row;
    protected DataTable Calc;
    protected int position;
    protected int xColumn;
    protected int yColumn;
    protected int eventXColumn;
    protected int eventYColumn;
    protected double x;
    protected double y;
    protected double depth;
    protected double duration;
    protected double startX;
    protected double startY;
    protected double endX;
    protected double endY;
    protected double sizeX;
    protected double sizeY;
    protected double offsetX;
    protected double offsetY;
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
    protected double value;
    protected Target target;
    protected int targetId;

    public void init() throws Exception {
    }

    public void update() throws Exception {
    }

    public void finish() throws Exception {
    }
}
