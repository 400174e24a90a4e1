/*
 * Holds the application's shared state behind one lazily made instance. This state includes the
 * projects folder read from the settings store and the open project's name. It also includes
 * caches built from the project's folder on first use: the data source, the trace file, the named
 * tables and the current grid layer. setProjectName and reload drop those caches, so the next
 * getter reads the project's folder afresh. Traces load through getDataStore into DataSet2 sets by
 * position, by record number or by bin range. Table helpers group rows by id, or fill and save a
 * column in both project tables. The class also passes background tasks to a TaskRunner, counts
 * nested updates to hold back window refreshes, and posts record requests through EventBus.
 */
import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

/**
 * The running application: the projects folder and the open project, the main window and its
 * widget desktop, the settings store and the modes read from it.
 */
public class AppContext {

    public static final int MODE_STANDARD = 0;
    public static final int MODE_PRIMARY = 1;
    public static final int MODE_SECONDARY = 2;

    static final String ROOT_KEY = "projects.root";
    static final String FONT_KEY = "ui.fontScale";

    public static int counter;
    public static int hits;
    public static int sessionCount;
    public static int panelCount;
    public static int createdCount;
    public static int retryCount;
    public static int mode;
    public static int debugMode;
    public static int flowFlag;
    public static int stateCounter;
    public static int guardCount;
    public static int updateCount;
    public static int countInstances;
    public static int allocationCount;

    public static int threadCount = 1;
    public static boolean resetRequested;

    private static AppContext instance;

    public HashMap properties = new HashMap();
    public String lastFile;
    public boolean toggled;
    public int viewOption;
    public int fontScale;
    public SimulationParams params;
    public boolean branchOption;
    public double zoomX;
    public double zoomY;

    protected boolean initialized;
    protected int appMode = MODE_STANDARD;
    protected String path;
    protected String projectName;
    protected JFrame mainFrame;
    protected int updating;
    protected DataSource dataSource;
    protected DataFile store;
    protected boolean diskMode;
    protected Layer currentLayer;
    /**
     * Cache of named project tables. An entry stays until setProjectName, reload or a refresh
     * method drops it, so every caller shares the same table object.
     */
    protected HashMap<String, DataTable> tables = new HashMap<String, DataTable>();
    protected ArrayList<Point2D.Double> polygon = new ArrayList<Point2D.Double>();
    protected DebugFlags debugFlags = new DebugFlags();
    protected final TaskRunner runner = new TaskRunner(new ItemRegistry());
    protected Chart chart = new Chart();
    protected LineStyle chartStyle = new LineStyle();
    protected ReportLog reportPanel;
    protected ArrayList<EikonalModel> eikonalModels = new ArrayList<EikonalModel>();
    protected ArrayList<FwiModel> fwiModels = new ArrayList<FwiModel>();
    protected HorizonModel horizonModel = new HorizonModel();
    protected DataTransforms transforms = new DataTransforms();
    protected RatioAdjuster ratioAdjuster;

    public static synchronized AppContext getInstance() {
        // The instance is made lazily inside a synchronized method, so concurrent first calls
        // still share one instance.
        if (instance == null)
            instance = new AppContext();
        return instance;
    }

    public static void ensureInitialized() {
        AppContext app = getInstance();
        // initialized is set only after initialize completes, so a failed initialize is tried
        // again on the next call.
        if (!app.initialized)
            app.initialize();
    }

    public void initialize() {
        try {
            // The default projects folder is a projects folder in the user's home. setPath writes
            // the chosen folder back to the settings store, including the default.
            setPath(Settings3.get(ROOT_KEY, new File(System.getProperty("user.home"), "projects").getPath()));
            fontScale = Settings3.get(FONT_KEY, 0);
            AppMenu.readPreferences(this);
            initialized = true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** The folder that holds the projects, one folder each, ending in a separator. */
    public String getPath() {
        // The first read triggers initialization; path stays null if initialization failed before
        // setPath.
        if (path == null)
            ensureInitialized();
        return path;
    }

    public void setPath(String folder) {
        // Combining with an empty name adds the trailing separator, while the settings store keeps
        // the folder as given.
        path = FileUtil.combine(folder, "");
        Settings3.put(ROOT_KEY, folder);
    }

    /** The program's own folder in the user's home, ending in a separator. */
    public String getAppFolder() {
        return FileUtil.combine(new File(System.getProperty("user.home"), ".seismic").getPath(), "");
    }

    /** The folder of the settings profiles, one folder each, ending in a separator. */
    public String getProfileDir() {
        return FileUtil.combine(getAppFolder() + "profiles", "");
    }

    public String getProfileName() {
        return Settings3.get("profile", "default");
    }

    public void setProfile(String name) {
        Settings3.put("profile", name);
    }

    /** The current profile's folder, ending in a separator. */
    public String getProfileId() {
        return FileUtil.combine(getProfileDir() + getProfileName(), "");
    }

    public String getStorageType() {
        return Settings3.get("storage.type", "");
    }

    /** The settings store as a table of names and values. */
    public DataTable getMainSettings() {
        return entryTable("settings", Settings3.store.values);
    }

    /** The context's properties as a table of names and values. */
    public DataTable getExtraSettings() {
        return entryTable("properties", properties);
    }

    /** With a key column numbered by row, named like the table (DatabaseMenu's upload looks it up by the name and a hidden suffix). */
    protected static DataTable entryTable(String name, Map<?, ?> entries) {
        MemoryTable t = new MemoryTable();
        t.setName(name);
        int key = t.addColumn("name", DataType.Text);
        int value = t.addColumn("value", DataType.Text);
        int id = t.addColumn(name, DataType.Int);
        for (Map.Entry<?, ?> e : entries.entrySet()) {
            int row = t.addRow();
            // Ids are the row numbers 0, 1, 2 in the map's iteration order. Keys and values are
            // stored as text through String.valueOf, so a null appears as the text null.
            t.setInt(row, id, row);
            t.setText(row, key, String.valueOf(e.getKey()));
            t.setText(row, value, String.valueOf(e.getValue()));
        }
        return t;
    }

    public void setProjectName(String name) {
        projectName = name;
        // Dropping these caches makes the next data source, trace file, layer and tables come from
        // the new project's folder. The ratio adjuster is not dropped; it checks the folder
        // itself.
        dataSource = null;
        store = null;
        currentLayer = null;
        tables.clear();
    }

    public String getName() {
        return projectName;
    }

    /** The open project's folder, ending in a separator. */
    public String getDataDirectory() {
        return FileUtil.combine(getPath() + projectName, "");
    }

    /** The project's folder of the layout files of one kind, ending in a separator. */
    public String getLayoutDirectory(LayoutMode kind) {
        return FileUtil.combine(getDataDirectory() + kind.name(), "");
    }

    public String getPicksDirectory() {
        return FileUtil.combine(getDataDirectory() + "picks", "");
    }

    /** The pick sets of the project: the folders of its picks folder. */
    public ArrayList<String> getPickSetNames() {
        return FileUtil.listFolders(getPicksDirectory(), false);
    }

    public String getEikonalDirectory() {
        return FileUtil.combine(getDataDirectory() + "eikonal", "");
    }

    public String getFwiDirectory() {
        return FileUtil.combine(getDataDirectory() + "fwi", "");
    }

    public boolean isReady() {
        // Needs both a name and an existing folder, so a name whose folder has been deleted counts
        // as not ready.
        return projectName != null && FileUtil.isDirectory(getDataDirectory());
    }

    /** The open project's tables, kept in its folder; its trace table (records), where there is one, is the active table at first. */
    public DataSource getDataSource() {
        if (dataSource == null) {
            // Made once per project and kept until setProjectName or reload clears it.
            dataSource = new RawWriter(getDataDirectory());
            try {
                // A project without a records table has no active table. A failed query is logged,
                // and the source is still cached.
                if (dataSource.contains("records"))
                    dataSource.table = dataSource.query("records", null, DataFlags.DEFAULT);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        return dataSource;
    }

    /**
     * The open project's traces: the trace file that its import wrote in its folder, named like the project.
     * Opened once, its record headers kept; opened again for each use in disk mode.
     */
    public DataFile getDataStore() {
        // Disk mode opens a new DataFile on every call, so each read sees the file as it is on the
        // disk at that moment.
        if (store == null || diskMode) {
            store = new DataFile();
            // The trace file's path is the project folder plus the project name.
            store.open(FileUtil.combine(getDataDirectory(), getName()));
        }
        return store;
    }

    /** Disk mode: while on, the project's traces are read afresh from the disk at each load. */
    public void a(boolean disk) {
        diskMode = disk;
    }

    /** Appends the project's traces at the first count positions, with their samples if asked. */
    public void fillDataSet(DataSet2 set, long[] traces, int count, boolean samples) throws Exception {
        int[] indices = new int[count];
        // Positions are narrowed to int for the store, and traces must hold at least count
        // entries.
        for (int i = 0; i < count; i++)
            indices[i] = (int) traces[i];
        getDataStore().read(set, indices, count, true, samples);
    }

    /** Appends count traces of the project from the first on. */
    public void loadRows(DataSet2 set, long first, int count, boolean samples) throws Exception {
        long[] traces = new long[count];
        // Consecutive positions: first 10 with count 3 loads traces 10, 11 and 12.
        for (int i = 0; i < count; i++)
            traces[i] = first + i;
        fillDataSet(set, traces, count, samples);
    }

    /** Appends the traces of one record (shot): those with that record number. */
    public void loadDataSet(DataSet2 set, int id, boolean samples) throws Exception {
        // The lower and upper bounds are both the id, so only traces of that one record match.
        getDataStore().select(set, new String[] { "fld" }, new int[] { id }, new int[] { id }, samples);
    }

    /** 2-D bins: appends the traces whose CDP number lies within radius of the bin. */
    public void a(DataSet2 set, int bin, int radius, boolean samples) throws Exception {
        // Example: bin 100 with radius 2 gives CDP bounds 98 to 102.
        getDataStore().select(set, new String[] { "cdp" }, new int[] { bin - radius }, new int[] { bin + radius }, samples);
    }

    /** 3-D bins: appends the traces whose inline and crossline numbers lie within radius of x and y. */
    public void a(DataSet2 set, int x, int y, int radius, boolean samples) throws Exception {
        // Example: x 20, y 40 and radius 1 give inline bounds 19 to 21 and crossline bounds 39 to
        // 41.
        getDataStore().select(set, new String[] { "il", "xl" }, new int[] { x - radius, y - radius }, new int[] { x + radius, y + radius }, samples);
    }

    /** Whether the project is a 3-D survey: its first trace has a crossline number. */
    public boolean R() throws Exception {
        DataSet2 first = new DataSet2();
        // Only the first trace's headers are read, without samples.
        loadRows(first, 0, 1, false);
        int crossline = first.getColumns().indexOf("", "xl");
        // The checks run left to right, so getChannel(0) is never reached for an empty project or
        // a header without xl. A crossline of 0 counts as 2-D.
        return first.size() > 0 && crossline >= 0 && first.getChannel(0).getValues().getInt(crossline) != 0;
    }

    /** The midpoints (x, y) and offsets (z) of the project's traces, one row per trace. */
    public DataTable getPositions() throws Exception {
        DataSet2 traces = new DataSet2();
        // All traces are read in one call, headers only, so memory use grows with the trace count.
        loadRows(traces, 0, getDataStore().getRecordCount(), false);
        Header h = traces.getColumns();
        MemoryTable t = new MemoryTable();
        for (String name : new String[] { "x", "y", "z" })
            t.addColumn(name, DataType.Double);
        for (int i = 0; i < traces.size(); i++) {
            ChartRow v = traces.getChannel(i).getValues();
            int row = t.addRow();
            // The midpoint is the mean of sx and gx: sx 100 and gx 300 give x 200; y uses sy and
            // gy the same way.
            t.setDouble(row, Columns.x, 0.5 * (v.getDouble(h.indexOf("", "sx")) + v.getDouble(h.indexOf("", "gx"))));
            t.setDouble(row, Columns.y, 0.5 * (v.getDouble(h.indexOf("", "sy")) + v.getDouble(h.indexOf("", "gy"))));
            t.setDouble(row, Columns.z, v.getDouble(h.indexOf("", "off")));
        }
        return t;
    }

    /** A table of the open project by name, read once from its folder; a new empty one if the project has none yet. */
    protected DataTable table(String name) {
        DataTable t = tables.get(name);
        try {
            if (t == null) {
                DataSource source = getDataSource();
                if (source.contains(name)) {
                    t = source.query(name, null, DataFlags.DEFAULT);
                } else {
                    // A missing table becomes an empty table tied to the data source. It is cached
                    // like a table that was read, so later calls return the same object.
                    MemoryTable created = new MemoryTable();
                    created.setName(name);
                    created.source = source;
                    t = created;
                }
                tables.put(name, t);
            }
        } catch (Exception e) {
            // If the query fails, nothing is cached and null is returned; the next call tries
            // again.
            ErrorLogger.log(e);
        }
        return t;
    }

    public DataTable getPrimaryTable() {
        return table("primary");
    }

    public DataTable getSecondaryTable() {
        return table("secondary");
    }

    public DataTable getRecordTable() {
        return table("records");
    }

    public DataTable seriesData() {
        return table("series");
    }

    public DataTable getDivisionPoints() {
        return table("division-points");
    }

    public DataTable getTopHorizon() {
        return table("top-horizon");
    }

    public DataTable getBaseHorizon() {
        return table("base-horizon");
    }

    /** Reads the primary table again from the project's folder. */
    public void refreshPrimary() {
        // Only the cache entry is removed. The read happens at the next getPrimaryTable, and
        // callers still holding the old table keep using it.
        tables.remove("primary");
    }

    public void refreshSecondary() {
        tables.remove("secondary");
    }

    public FeatureSet<FeatureGroup> getPrimaryFeatures() {
        return features(getPrimaryTable());
    }

    public FeatureSet<FeatureGroup> getSecondaryFeatures() {
        return features(getSecondaryTable());
    }

    /**
     * The rows of a table by the id in its first column: one group per id with its first and last row
     * and its row count, and the values of its first row as the items.
     */
    protected static FeatureSet<FeatureGroup> features(DataTable table) {
        FeatureSet<FeatureGroup> set = new FeatureSet<FeatureGroup>();
        try {
            for (int row = 0; row < table.getRowCount(); row++) {
                // Groups by the integer in column 0; rows that share an id need not be next to
                // each other.
                int id = table.getInt(row, 0);
                FeatureGroup group = set.get(id);
                if (group == null) {
                    group = new FeatureGroup();
                    group.id = id;
                    group.start = row;
                    for (int c = 0; c < table.getColumnCount(); c++) {
                        FeatureItem item = new FeatureItem();
                        item.name = table.getColumnName(c);
                        // Non-numeric cells of the first row become 0.
                        item.value = table.isNumeric(row, c) ? table.getDouble(row, c) : 0;
                        group.items.add(item);
                    }
                    set.put(group, id);
                }
                // Example: ids 5, 5, 7, 5 in rows 0 to 3 give group 5 with start 0, end 3 and size
                // 3, and group 7 with start 2, end 2 and size 1.
                group.end = row;
                group.size++;
            }
        } catch (Exception e) {
            // A failing read is logged, and the groups built so far are returned.
            ErrorLogger.log(e);
        }
        return set;
    }

    /** The row of the primary table by its id. */
    public Accumulator accumulator() {
        return rowIndex(getPrimaryFeatures());
    }

    public Accumulator accumulator2() {
        return rowIndex(getSecondaryFeatures());
    }

    protected static Accumulator rowIndex(FeatureSet<FeatureGroup> features) {
        Accumulator index = new Accumulator();
        // Each id maps to the first row it appears in.
        for (FeatureGroup group : features.values())
            index.put(group.id, group.start);
        return index;
    }

    /** The polygon drawn on the project's map, as its corner points. */
    public ArrayList<Point2D.Double> getPolygon() {
        return polygon;
    }

    /** Runs a task in the background, after the tasks submitted before it. */
    public TaskJob submit(Task2 task) {
        return runner.submit(task);
    }

    /** Makes a background task the one that start and stop act on. */
    public void setTask(BackgroundTask task) {
        runner.setTask(task);
    }

    public void start() {
        runner.start();
    }

    public void setParams(SimulationParams params) {
        this.params = params;
    }

    public void stop() {
        runner.stop();
    }

    /** The moveout-trend chart of the project, drawn by the widgets that show the trend. */
    public Chart getChart() {
        return chart;
    }

    public LineStyle getChartStyle() {
        return chartStyle;
    }

    /** A new, empty grid layer over the project's map: origin, node spacing and node counts from the settings. */
    public Layer createLayer() {
        // Defaults when unset: origin (0, 0), spacing 25, 100 rows and 100 columns.
        return new Layer(Settings3.get("grid.originX", 0.0), Settings3.get("grid.originY", 0.0),
                Settings3.get("grid.spacing", 25.0), Settings3.get("grid.rows", 100), Settings3.get("grid.columns", 100));
    }

    /** The grid layer that tasks fill, made on first use like createLayer. */
    public Layer getCurrentLayer() {
        if (currentLayer == null)
            currentLayer = createLayer();
        return currentLayer;
    }

    public double getVelocityScale() {
        return Settings3.get("statics.velocityScale", 1.0);
    }

    public DebugFlags getDebugFlags() {
        return debugFlags;
    }

    public Settings getSettings() {
        return Settings3.store;
    }

    public void save() {
        Settings3.save();
    }

    /** A switch of the settings store, on unless set off. */
    public boolean isEnabled(String name) {
        // A name that is absent from the store reads as on.
        return Settings3.get(name, true);
    }

    public boolean isAdvancedMode() {
        // Advanced mode defaults to on; the processor, extended, large-step and compact modes
        // default to off.
        return Settings3.get("mode.advanced", true);
    }

    public boolean isProcessorMode() {
        return Settings3.get("mode.processor", false);
    }

    public boolean isExtendedMode() {
        return Settings3.get("mode.extended", false);
    }

    public boolean usesLargeStep() {
        return Settings3.get("mode.largeStep", false);
    }

    public boolean isCompact() {
        return Settings3.get("mode.compact", false);
    }

    /** Reads the project's tables and traces again from its folder, the active table of its data source included. */
    public void reload() {
        try {
            // The active table's name is kept before the caches are dropped, so the new data
            // source can query that table again.
            DataTable active = dataSource == null ? null : dataSource.getTable();
            dataSource = null;
            store = null;
            tables.clear();
            // getDataSource makes a fresh source here, which may first set records as active; the
            // query then replaces that with the remembered table. The current layer and the ratio
            // adjuster are left alone.
            if (active != null)
                getDataSource().table = getDataSource().query(active.getName(), null, DataFlags.DEFAULT);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** Shows changed data in the widgets of the main window; held back during an update. */
    public void refresh() {
        ClipboardHost host = getMainWindow();
        // No window refreshes while an update is open; the endUpdate that brings the count to 0
        // refreshes instead.
        if (host != null && updating == 0)
            host.refresh();
    }

    public synchronized void beginUpdate() {
        // Updates nest: two begins and one end leave the count at 1 with no refresh, and the
        // second end brings it to 0 and refreshes.
        updating++;
    }

    public void endUpdate() {
        synchronized (this) {
            // Floored at 0, so an extra endUpdate cannot make the count negative and block later
            // refreshes.
            updating = Math.max(0, updating - 1);
        }
        // Called outside the lock; it still refreshes only when the count is 0.
        refresh();
    }

    /** The open project's name as a database name. */
    public String databaseName() {
        // Dots are turned into underscores after the project name has been sanitized.
        return NameValidator.sanitize(getName()).replace('.', '_');
    }

    public int getAppMode() {
        return appMode;
    }

    public void setMainFrame(JFrame frame) {
        mainFrame = frame;
    }

    public JFrame getFrame() {
        return mainFrame;
    }

    public ClipboardHost getMainWindow() {
        // Null when no frame is set or the frame is not a ClipboardHost; getController passes that
        // null on.
        return mainFrame instanceof ClipboardHost ? (ClipboardHost) mainFrame : null;
    }

    public MainController getController() {
        ClipboardHost host = getMainWindow();
        return host == null ? null : host.controller;
    }

    public SettingsProfile getActiveProfile() {
        // Builds a new profile object on each call from the current profile name.
        return new SettingsProfile(getProfileName());
    }

    public ReportLog getReportPanel() {
        // Made on first request and kept for the rest of the session.
        if (reportPanel == null)
            reportPanel = new ReportLog();
        return reportPanel;
    }

    /** The models made in this session; the last one of each kind is the current one. */
    public void addEikonalModel(EikonalModel model) {
        eikonalModels.add(model);
    }

    public EikonalModel getEikonalModel() {
        // The list keeps every model; the getter returns null until one is added.
        return eikonalModels.isEmpty() ? null : eikonalModels.get(eikonalModels.size() - 1);
    }

    public void addFwiModel(FwiModel model) {
        fwiModels.add(model);
    }

    public FwiModel getModel() {
        return fwiModels.isEmpty() ? null : fwiModels.get(fwiModels.size() - 1);
    }

    public HorizonModel getHorizonModel() {
        return horizonModel;
    }

    public DataTransforms getTransforms() {
        return transforms;
    }

    /** The record viewer is asked to show the shot record id of the set. */
    public void applyId(DataSet2 set, int id) {
        EventBus.showRecord(set, id);
    }

    /** The record viewer is asked to show the receiver element of the set, as the satellite record. */
    public void applyElement(DataSet2 set, int element) {
        EventBus.showSatelliteRecord(set, element);
    }

    /** As applyId, with the far corner (x, y) of the extent the views are to show. */
    public void zoomToId(int id, double x, double y) {
        // The corner is stored before the event is posted, so anything acting on the event finds
        // it already set.
        zoomX = x;
        zoomY = y;
        EventBus.showRecord(this, id);
    }

    public void zoomToElement(int element, double x, double y) {
        zoomX = x;
        zoomY = y;
        EventBus.showSatelliteRecord(this, element);
    }

    /** The samples per trace of the project's profile lines. */
    public int getSampleCount() {
        // Defaults to 1000 when not set.
        return Settings3.get("profile.sampleCount", 1000);
    }

    /** Readies a trace set for processing: hidden channels dropped (visibleOnly), and channels without samples (withSamples). */
    public void prepare(DataSet2 set, boolean visibleOnly, boolean withSamples) throws Exception {
        if (visibleOnly) {
            // Hidden channels are removed first, so the transform sees only the channels that are
            // kept.
            set.channels.removeIf(channel -> !channel.visible);
        }
        if (withSamples) {
            DataTransform.apply(set);
        }
    }

    /** Applies each channel's pending correction (ms) to its samples as a time shift. */
    public void commit(DataSet2 set) {
        for (int i = 0; i < set.size(); i++) {
            Channel channel = set.getChannel(i);
            SampleBuffer2 samples = channel.getSamples();
            // sumThenReset clears the pending correction, so a second commit shifts nothing more.
            // A start of 0 with 12.5 pending becomes 12.5.
            samples.setStart(samples.getStart() + (float) channel.getCorrection().sumThenReset());
        }
    }

    /** Sets a column of both project tables (made where missing) to one value, and saves it. */
    public void setColumnValue(String column, double value) throws Exception {
        for (DataTable t : new DataTable[] { getPrimaryTable(), getSecondaryTable() }) {
            // addColumn gives the column's index, whether new or existing, and every row of that
            // column is set.
            t.fillColumn(t.addColumn(column, DataType.Double), value);
            // Each table's column is saved right after it is filled.
            getDataSource().saveColumn(t, column);
        }
    }

    /** Gives the rows of both project tables that have no value in a column (-9999 or not a number) the value. */
    public void setColumnDefault(String column, double value) throws Exception {
        for (DataTable t : new DataTable[] { getPrimaryTable(), getSecondaryTable() }) {
            int c = t.addColumn(column, DataType.Double);
            for (int i = 0; i < t.getRowCount(); i++) {
                double v = t.getDouble(i, c);
                // Example with value 0: a row holding -9999 or NaN gets 0, while a row holding 3.5
                // keeps it.
                if (v == -9999 || Double.isNaN(v))
                    t.setDouble(i, c, value);
            }
            getDataSource().saveColumn(t, column);
        }
    }

    /** The stage columns' keeper of the open project, its stage catalog kept in the project's folder. */
    public RatioAdjuster getRatioAdjuster() throws Exception {
        // Rebuilt when the open project's folder differs from the one it was made for, so
        // switching projects never reuses the old one.
        if (ratioAdjuster == null || !ratioAdjuster.getName().equals(getDataDirectory()))
            ratioAdjuster = new RatioAdjuster(getDataDirectory(), this);
        return ratioAdjuster;
    }
}
