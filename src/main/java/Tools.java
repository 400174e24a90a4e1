/** The trend parameters of a result set: how many samples a cell needs, the cell size, the smallest bin width and an offset radius. */
public class Tools {

    protected DataSet2 result;
    protected int sampleCount;
    protected float cellSize;
    protected float binWidth;
    protected double offset;

    /**
     * configure leaves the offset alone; setOffset is the only place it changes.
     */
    public void configure(DataSet2 result, int sampleCount, float cellSize, float binWidth) {
        this.result = result;
        this.sampleCount = sampleCount;
        this.cellSize = cellSize;
        this.binWidth = binWidth;
    }

    public void setOffset(double radius) {
        this.offset = radius;
    }

    /** Opens the processing tools: a processing flow on the main window's desktop. */
    public static void run() {
        // The widget is named by AppState's class name and opened with the title "Processing
        // flow".
        AppContext.getInstance().getController().openWidget(AppState.class.getName(), "Processing flow", "", true);
    }
}
