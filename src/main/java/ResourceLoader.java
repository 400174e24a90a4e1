/*
 * Helpers that work on the open project's primary and secondary tables and its data source. They
 * check for a column, clamp or shift a column and save it, read column names and value extents,
 * and build map layers. Each one reaches the project through AppContext on every call. Most catch
 * and log any exception and return an empty or null result, while the table-layer loaders pass
 * errors on.
 */
import java.util.ArrayList;
import java.util.List;

/** Look-ups of the open project's named resources: its tables and their columns. */
public class ResourceLoader {

    /** Whether the project's primary table (when asked) or its secondary table (when asked) has the column. */
    public static boolean exists(String column, boolean primary, boolean secondary) {
        try {
            AppContext app = AppContext.getInstance();
            // The primary table is checked first, and the secondary only when the primary isn't
            // asked or lacks the column.
            return (primary && app.getPrimaryTable().hasColumn(column)) || (secondary && app.getSecondaryTable().hasColumn(column));
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    /** Holds the values of the column in the project's tables within min and max, and saves it. */
    public static void ensureRange(String column, int min, int max) {
        try {
            AppContext app = AppContext.getInstance();
            // A table without the column is skipped and not saved.
            for (DataTable t : new DataTable[] { app.getPrimaryTable(), app.getSecondaryTable() }) {
                if (!t.hasColumn(column))
                    continue;
                int c = t.getColumnIndex(column);
                for (int i = 0; i < t.getRowCount(); i++)
                    t.setDouble(i, c, Math.max(min, Math.min(max, t.getDouble(i, c))));
                app.getDataSource().saveColumn(t, column);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Shifts the column in the project's primary and secondary tables so that its mean over their rows that are not
     * flagged (true in the flag column, whose hidden name is blank) nor hold the null value becomes the given mean, as
     * ShiftDialog's accumulate and applyOffset do; those rows are shifted and the column saved. ShiftDialog's mode is
     * NotUsed: no other rows are picked.
     */
    public static void apply(String column, double nullValue, double mean, RunMode mode) {
        try {
            AppContext app = AppContext.getInstance();
            double sum = 0, count = 0;
            // Pass 0 sums the eligible values of both tables, and pass 1 shifts the same rows by
            // one offset, so the mean is taken over both tables together.
            for (int pass = 0; pass < 2; pass++) {
                for (DataTable t : new DataTable[] { app.getPrimaryTable(), app.getSecondaryTable() }) {
                    if (!t.hasColumn(column))
                        continue;
                    // A negative flag index skips the flag test, leaving only the null value to
                    // exclude rows.
                    int c = t.getColumnIndex(column), flag = t.getColumnIndex("");
                    for (int i = 0; i < t.getRowCount(); i++) {
                        double v = t.getDouble(i, c);
                        // Both passes use the same test, so the rows shifted are exactly the rows
                        // averaged. With no eligible rows, sum / count is NaN but is never
                        // written.
                        if (v == nullValue || (flag >= 0 && t.getBool(i, flag)))
                            continue;
                        if (pass == 0) {
                            sum += v;
                            count++;
                        } else
                            t.setDouble(i, c, v - (sum / count - mean));
                    }
                    // Each table is saved after its rows are shifted.
                    if (pass == 1)
                        app.getDataSource().saveColumn(t, column);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** The column names of the project's table of that name; none when the project has no such table. */
    public static List<String> loadList(String table) {
        try {
            DataSource source = AppContext.getInstance().getDataSource();
            if (source.contains(table))
                return source.getColumnNames(table);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // A new empty list is returned for a missing table or after an error.
        return new ArrayList<String>();
    }

    /** The name trimmed; blank where it can't be a column name (NameValidator.isValid with these flags) or is reserved. */
    public static String normalize(String name, boolean allowDigits, boolean allowSpaces) {
        String trimmed = name.trim();
        // Example: "  Depth " gives "Depth" when the trimmed name is valid and not reserved.
        return NameValidator.isValid(trimmed, allowDigits, allowSpaces) && !NameValidator.isReserved(trimmed) ? trimmed : "";
    }

    /** The extent of the column's values in the project's primary table (when asked) and its secondary table (when asked). */
    public static Axis2 load(String column, boolean primary, boolean secondary) {
        Axis2 axis = new Axis2();
        try {
            AppContext app = AppContext.getInstance();
            // A table that isn't asked is null and skipped, as is a table without the column; the
            // axis then stays empty.
            for (DataTable t : new DataTable[] { primary ? app.getPrimaryTable() : null, secondary ? app.getSecondaryTable() : null }) {
                if (t == null || !t.hasColumn(column))
                    continue;
                int c = t.getColumnIndex(column);
                for (int i = 0; i < t.getRowCount(); i++)
                    axis.add(t.getDouble(i, c));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return axis;
    }

    /**
     * A grid of the column's values in the project's primary table (its secondary one when asked): rows x columns nodes
     * over the extent of the table's points, which lie at its second and third columns (x, y, as in a station table of
     * key, x, y), each node the inverse-distance weighted value of the points.
     */
    public static Layer loadLayer(double rows, double columns, String column, boolean secondary) {
        try {
            AppContext app = AppContext.getInstance();
            DataTable t = secondary ? app.getSecondaryTable() : app.getPrimaryTable();
            int c = t.getColumnIndex(column);
            Axis2 x = new Axis2(), y = new Axis2();
            for (int i = 0; i < t.getRowCount(); i++) {
                x.add(t.getDouble(i, 1));
                y.add(t.getDouble(i, 2));
            }
            // Cells are square, using the larger of the two spacings so the grid covers both
            // extents. Example: x from 0 to 100 and y from 0 to 50, with 6 rows and 11 columns,
            // give 100/10 and 50/5, both 10. A single row or column divides by 1.
            double spacing = Math.max((x.getMax() - x.getMin()) / Math.max(columns - 1, 1), (y.getMax() - y.getMin()) / Math.max(rows - 1, 1));
            // Row and column counts are cut to int, and the origin is the points' smallest x and
            // y.
            Layer layer = new Layer(x.getMin(), y.getMin(), spacing, (int) rows, (int) columns);
            for (int i = 0; i < t.getRowCount(); i++)
                layer.addPoint(t.getDouble(i, 1), t.getDouble(i, 2), t.getFloat(i, c), 1);
            layer.prepare(2);
            return layer;
        } catch (Exception e) {
            ErrorLogger.log(e);
            // Any exception is logged and gives null.
            return null;
        }
    }

    /** A map layer of the open project's table of that name: its rows at their second and third columns (key, x, y). */
    public static Layer2 loadLayer(String table) throws Exception {
        return tableLayer(AppContext.getInstance().getDataSource(), table);
    }

    /** The same layer from the table of that name of a settings profile. */
    public static Layer2 loadLayer(String table, String profile) throws Exception {
        return tableLayer(new RawReader(AppContext.getInstance().getProfileDir() + profile), table);
    }

    protected static Layer2 tableLayer(DataSource source, String name) throws Exception {
        // On a RawReader, as used for profiles, the flags are ignored and the whole file loads.
        DataTable t = source.query(name, null, DataFlags.LAYER_QUERY);
        Layer2 layer = new Layer2();
        layer.setName(name);
        layer.setTable(t);
        // The x and y columns are the table's second and third columns, whatever their names.
        layer.setXColumn(t.getColumnName(1));
        layer.setYColumn(t.getColumnName(2));
        return layer;
    }

    /** The settings profiles, by name. */
    public static ArrayList<String> listProfiles() {
        return FileUtil.listFolders(AppContext.getInstance().getProfileDir(), false);
    }
}
