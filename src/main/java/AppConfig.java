/*
 * Keeps a statics project's settings both in memory and in one Settings file. load reads the name,
 * the conversion factor, the layers, the named values, the entries and the ranges, and save writes
 * them back in the same key layout. setName and addEntry save at once, adding a layer notifies
 * list views and tree listeners, and close saves whatever is held. applyPick writes a value into a
 * layer's binding for rows of the open project's primary and secondary tables, chosen by a
 * record's flags and the chart cursor, then saves that column in both tables. The static helpers
 * find, validate and list such files in the statics folder.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.AbstractListModel;

/**
 * A statics project of the open project: its layers (Instrument), named values and ranges, and
 * entries, kept in a file of the project's statics folder. It works on the project's primary and
 * secondary tables.
 */
public class AppConfig extends AbstractListModel<Instrument> {

    public static int flowFlag;
    public static int loopGuard;
    public static int flowState;
    public static int renderMode;
    public static int flag;

    /**
     * Null for a new, unnamed project; save does nothing until setName or the file constructor
     * gives it a path.
     */
    protected String fileName;
    protected String name = "";
    protected double conversion = 1.0;
    protected ArrayList<Instrument> instruments = new ArrayList<Instrument>();
    protected HashMap<String, Double> values = new HashMap<String, Double>();
    /**
     * ranges and rangeModes share keys: load and setRange always fill both, and save reads a mode
     * for every range key.
     */
    protected HashMap<String, double[]> ranges = new HashMap<String, double[]>();
    protected HashMap<String, RunMode> rangeModes = new HashMap<String, RunMode>();
    protected HashMap<String, String> entries = new HashMap<String, String>();
    protected CursorState cursor = new CursorState();
    protected ArrayList<ProjectChangeListener> listeners = new ArrayList<ProjectChangeListener>();

    public AppConfig() {
    }

    public AppConfig(String fileName) {
        this.fileName = fileName;
        // lastFile is set before loading, so it names this file even when the load fails.
        AppContext.getInstance().lastFile = fileName;
        try {
            load();
        } catch (Exception e) {
            // A failed load is logged and leaves the defaults plus whatever was read before the
            // failure.
            ErrorLogger.log(e);
        }
    }

    public static AppConfig create() {
        return new AppConfig();
    }

    /** The folder of the statics projects of the open project. */
    static String folder() {
        return AppContext.getInstance().getLayoutDirectory(LayoutMode.Statics);
    }

    public static boolean nameExists(String name) {
        return FileUtil.exists(folder() + name);
    }

    public static boolean isValid(String file) {
        try {
            if (!FileUtil.isFile(file))
                return false;
            Settings s = new Settings();
            s.load(file);
            // The instruments count marks a statics project; a missing key reads as -1, and any
            // read error counts as not valid.
            return s.get("instruments", -1) >= 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** The statics project files of the open project, the most recently saved first. */
    public static ArrayList listRecent() {
        File[] files = new File(folder()).listFiles();
        ArrayList<String> result = new ArrayList<String>();
        // listFiles returns null when the folder does not exist or cannot be read, which yields an
        // empty list.
        if (files == null)
            return result;
        // Newest first: b is compared with a, so a file modified later sorts ahead of an older
        // one.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File f : files) {
            if (isValid(f.getPath()))
                result.add(f.getPath());
        }
        return result;
    }

    protected void load() throws Exception {
        Settings s = new Settings();
        s.load(fileName);
        name = s.get("name", "");
        conversion = s.get("conversion", 1.0);
        // Layers are stored as instrument.0 up to instrument.count-1. A layer whose type name is
        // unknown is logged and skipped, and the rest still load.
        int count = s.get("instruments", 0);
        for (int i = 0; i < count; i++) {
            try {
                Instrument instrument = new Instrument(ItemType.valueOf(s.get("instrument." + i + ".type", ItemType.Free.name())), this);
                instrument.name = s.get("instrument." + i + ".name", instrument.name);
                instrument.enabled = s.get("instrument." + i + ".enabled", true);
                instruments.add(instrument);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        // All three prefixes are six characters long, so substring(6) gives the bare name; for
        // example, value.shift is stored under shift.
        for (String key : s.values.stringPropertyNames()) {
            try {
                if (key.startsWith("value."))
                    values.put(key.substring(6), s.get(key, 0.0));
                else if (key.startsWith("entry."))
                    entries.put(key.substring(6), s.get(key, ""));
                else if (key.startsWith("range.")) {
                    // A range is stored as min, max and a RunMode name, such as 10.0,250.0
                    // followed by the mode. Both maps are filled only after all three parts parse,
                    // so a malformed range is logged and skipped as a whole.
                    String[] parts = s.get(key, "").split(",");
                    double[] range = new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) };
                    RunMode mode = RunMode.valueOf(parts[2]);
                    ranges.put(key.substring(6), range);
                    rangeModes.put(key.substring(6), mode);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    protected void save() throws Exception {
        if (fileName == null)
            return;
        Settings s = new Settings();
        s.put("name", name);
        s.put("conversion", conversion);
        s.put("instruments", instruments.size());
        // Layers are written with fresh indices from 0 to size-1, matching the keys that load
        // reads.
        for (int i = 0; i < instruments.size(); i++) {
            Instrument instrument = instruments.get(i);
            s.put("instrument." + i + ".type", instrument.type.name());
            s.put("instrument." + i + ".name", instrument.name);
            s.put("instrument." + i + ".enabled", instrument.enabled);
        }
        for (String key : values.keySet())
            s.put("value." + key, values.get(key));
        for (String key : entries.keySet())
            s.put("entry." + key, entries.get(key));
        for (String key : ranges.keySet()) {
            double[] r = ranges.get(key);
            s.put("range." + key, r[0] + "," + r[1] + "," + rangeModes.get(key).name());
        }
        // The statics folder is made first, because the folder of a new project's file may not
        // exist yet.
        FileUtil.makeDirectories(FileUtil.getFolder(fileName));
        s.save(fileName);
    }

    public void close() {
        persist();
    }

    /**
     * Callers never see save errors: they are logged, and the in-memory state stays as it is.
     */
    protected void persist() {
        try {
            save();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public String getFileName() {
        return fileName;
    }

    /** Names the project; a new one gets its file in the statics folder. */
    public void setName(String name) {
        this.name = name;
        // Only the first naming sets the file; a later rename keeps writing to the original file.
        if (fileName == null)
            fileName = folder() + name;
        AppContext.getInstance().lastFile = fileName;
        persist();
    }

    public void setConversion(double conversion) {
        // Held only in memory until the next save, which comes from setName, addEntry or close.
        this.conversion = conversion;
    }

    public void addEntry(String name, String value) {
        entries.put(name, value);
        persist();
    }

    public void addInstrument(Instrument instrument) {
        instruments.add(instrument);
        // The new layer is the last element, so the list model announces an interval of just its
        // index.
        fireIntervalAdded(this, instruments.size() - 1, instruments.size() - 1);
        fireTreeRefresh(instrument.getName());
    }

    public void addListener(ProjectChangeListener listener) {
        listeners.add(listener);
    }

    protected void fireTreeRefresh(String message) {
        // Iterates over a copy, so a listener may add listeners during its callback.
        for (ProjectChangeListener l : new ArrayList<ProjectChangeListener>(listeners))
            l.onTreeRefresh(this, message);
    }

    /**
     * Sets a picked value on a series of a layer and saves the series. The record's mode tells the rows:
     * the first mode (index 0) the whole series, then the rows of the primary table, those of the secondary
     * table, or only the row under the chart cursor.
     */
    public void applyPick(SettingsRecord record, Instrument instrument, ColumnBinding channel, double value) {
        try {
            // Record index 0 always covers both tables. Otherwise enabled selects the primary
            // table, visible selects the secondary table, and locked selects the table the cursor
            // is on.
            boolean all = record.index == 0;
            boolean primary = all || record.enabled || (record.locked && !cursor.onSecondary);
            boolean secondary = all || record.visible || (record.locked && cursor.onSecondary);
            for (int i = 0; primary && i < getPrimaryRowCount(); i++) {
                // locked limits each chosen table to the cursor's row. A locked record at index 3,
                // with the cursor on secondary row 7, sets only row 7 of the secondary table.
                // Index 0 with locked still runs both loops, but it writes only the cursor's row
                // in each.
                if (!record.locked || i == cursor.row)
                    channel.setPrimaryValue(i, value);
            }
            for (int i = 0; secondary && i < getSecondaryRowCount(); i++) {
                if (!record.locked || i == cursor.row)
                    channel.setSecondaryValue(i, value);
            }
            // The binding's buffer keeps the last pick: the cursor's row, which table it was on,
            // and the value.
            PickResult pick = channel.getBuffer();
            pick.row = cursor.row;
            pick.onSecondary = cursor.onSecondary;
            pick.value = value;
            for (DataTable t : new DataTable[] { getPrimaryTable(), getSecondaryTable() }) {
                if (!t.hasColumn(channel.getName())) {
                    // a series the table doesn't hold yet (an imported project): its column takes the values the binding keeps
                    double[] kept = t == getPrimaryTable() ? channel.getPrimaryValues() : channel.getSecondaryValues();
                    int c = t.addColumn(channel.getName(), DataType.Double);
                    // The binding's kept values fill the new column row by row, so their array
                    // must not be longer than the table.
                    for (int i = 0; i < kept.length; i++)
                        t.setDouble(i, c, kept[i]);
                }
                // The column is saved in both tables, even when only one table's rows changed.
                getColumnRegistry().saveColumn(t, channel.getName());
            }
            fireTreeRefresh(instrument.getName());
        } catch (Exception e) {
            // A failure is logged; rows already set and columns already saved stay as they are.
            ErrorLogger.log(e);
        }
    }

    @Override
    public String toString() {
        return name;
    }

    public int getInstrumentCount() {
        return instruments.size();
    }

    public Instrument getInstrument(int index) {
        return instruments.get(index);
    }

    @Override
    public int getSize() {
        return instruments.size();
    }

    @Override
    public Instrument getElementAt(int index) {
        return instruments.get(index);
    }

    /**
     * The column of the project tables that holds one series of a layer; the surface (layer -1) is the column
     * StaticCorrection and InterpolatedVelocityLayer read it from, whose name is hidden (blank).
     */
    public String getColumnName(int layer, SeriesTitle series) {
        // Layer 0 of the Elevation series is Elevation1 and layer 2 is Elevation3; any negative
        // layer gives the blank surface name.
        return layer < 0 ? "" : series.name() + (layer + 1);
    }

    public void setValue(String name, double value) {
        values.put(name, value);
    }

    public void addValue(String name, double value) {
        // Adds onto the stored value, or onto 0 when none is set: adding 5 and then 3 to an unset
        // name stores 8, unclamped.
        values.put(name, getValue(name, -Double.MAX_VALUE, Double.MAX_VALUE) + value);
    }

    /** A named value, 0 where none is set, held within min and max. */
    public double getValue(String name, double min, double max) {
        Double v = values.get(name);
        // Clamping shapes only the returned value: a stored 12 read with min 0 and max 10 gives
        // 10, and the stored value stays 12.
        return Math.max(min, Math.min(max, v == null ? 0.0 : v));
    }

    public void setRange(String name, double min, double max, RunMode mode) {
        ranges.put(name, new double[] { min, max });
        rangeModes.put(name, mode);
    }

    /** The extent of the surface elevations (the elevation above the first layer) in both tables. */
    public Axis2 getSurfaceAxis() {
        // Looked up by the blank name that getColumnName gives for layer -1.
        return ResourceLoader.load(getColumnName(-1, SeriesTitle.Elevation), true, true);
    }

    public CursorState getCursor() {
        // Returns the same cursor object every time; applyPick reads its row and table when a pick
        // arrives.
        return cursor;
    }

    public DataSource getColumnRegistry() {
        return AppContext.getInstance().getDataSource();
    }

    public DataTable getPrimaryTable() {
        return AppContext.getInstance().getPrimaryTable();
    }

    public DataTable getSecondaryTable() {
        return AppContext.getInstance().getSecondaryTable();
    }

    public int getPrimaryRowCount() {
        return getPrimaryTable().getRowCount();
    }

    public int getSecondaryRowCount() {
        return getSecondaryTable().getRowCount();
    }

    /** The points the segments interpolate (InterpolatedVelocityLayer): the tables that hold the layers' series. */
    public DataTable getStackingVelocities() {
        return getSecondaryTable();
    }

    public DataTable getSnapshot() {
        return getPrimaryTable();
    }
}
