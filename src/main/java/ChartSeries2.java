/**
 * A series kept in a file under the data directory: its name gives the path, and its reader
 * table reads the file.
 */
public abstract class ChartSeries2 {

    /**
     * These static flags are shared by every series rather than held per instance.
     */
    public static boolean breakFlag;
    public static boolean singlePass;
    public static boolean looping;

    public String name;
    public String path;
    public String fullPath;
    public boolean loaded;
    /**
     * Each series gets its own MemoryTable as its reader.
     */
    protected DataTable reader = new MemoryTable();
}
