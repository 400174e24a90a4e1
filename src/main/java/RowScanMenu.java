/*
 * Offers six menu commands. Each command asks for its parameters in one dialog, resolves the x and
 * y column indexes in both tables, hands them to a processing element and runs it over the two
 * tables. ask must come first in every command, because it sets the table and index fields that
 * locate, layer and the element constructors read. Every failure, a bad number in the dialog
 * included, is caught and logged.
 */
import java.awt.GridLayout;
import java.io.BufferedWriter;
import java.io.FileWriter;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The row-scan calculations of the main window: each scans the open project's secondary table,
 * its rows paired with the primary table's, both located by the x and y columns asked for.
 */
public class RowScanMenu extends JMenu {

    /**
     * Each confirmed ask sets both tables and the four indexes, and they keep those values until
     * the next confirmed ask. x and y index the primary table; eventX and eventY index the
     * secondary one.
     */
    protected DataTable primary;
    protected DataTable secondary;
    protected int x;
    protected int y;
    protected int eventX;
    protected int eventY;

    public RowScanMenu() {
        super("Row scan");
        // Each item calls one command, and each command catches and logs its own exceptions.
        add(new JMenuItem("Fill a column from a lookup table")).addActionListener(e -> fill());
        add(new JMenuItem("Grid an event rate")).addActionListener(e -> rate());
        add(new JMenuItem("Grid a column")).addActionListener(e -> grid());
        add(new JMenuItem("Write a report")).addActionListener(e -> report());
        add(new JMenuItem("Apply a threshold")).addActionListener(e -> threshold());
        add(new JMenuItem("Drop outliers")).addActionListener(e -> gate());
    }

    /**
     * Asks for x and y column names and the labelled values (label, default pairs; a default of
     * true or false gives a check box); null when cancelled. Locates both tables by those columns.
     */
    protected String[] ask(String title, String... fields) throws Exception {
        JPanel panel = new JPanel(new GridLayout(0, 2));
        // fields must come as label, default pairs. The four leading entries add the x and y
        // column prompts, so inputs gets one editor per pair.
        String[] all = new String[fields.length + 4];
        all[0] = "x column";
        all[1] = "x";
        all[2] = "y column";
        all[3] = "y";
        System.arraycopy(fields, 0, all, 4, fields.length);
        JComponent[] inputs = new JComponent[all.length / 2];
        for (int i = 0; i < inputs.length; i++) {
            String value = all[2 * i + 1];
            // Only the exact defaults "true" and "false" give a check box. The x and y defaults
            // therefore always give text fields, which the casts below rely on.
            boolean check = value.equals("true") || value.equals("false");
            inputs[i] = check ? new JCheckBox("", Boolean.parseBoolean(value)) : new JTextField(value, 12);
            panel.add(new JLabel(all[2 * i]));
            panel.add(inputs[i]);
        }
        // Cancelling returns before the tables are fetched, so the fields keep the values of the
        // last confirmed dialog.
        if (JOptionPane.showConfirmDialog(AppContext.getInstance().getFrame(), panel, title, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
            return null;
        // The result leaves out the two column names, so values[0] is the first caller field. A
        // check box comes back as "true" or "false".
        String[] values = new String[inputs.length - 2];
        for (int i = 2; i < inputs.length; i++)
            values[i - 2] = inputs[i] instanceof JCheckBox ? String.valueOf(((JCheckBox) inputs[i]).isSelected()) : ((JTextField) inputs[i]).getText().trim();
        AppContext app = AppContext.getInstance();
        primary = app.getPrimaryTable();
        secondary = app.getSecondaryTable();
        String xName = ((JTextField) inputs[0]).getText().trim(), yName = ((JTextField) inputs[1]).getText().trim();
        // The same two names are looked up in both tables, giving a primary and a secondary index
        // for each.
        x = primary.getColumnIndex(xName);
        y = primary.getColumnIndex(yName);
        eventX = secondary.getColumnIndex(xName);
        eventY = secondary.getColumnIndex(yName);
        return values;
    }

    protected void locate(BaseElement element) {
        element.xColumn = x;
        element.yColumn = y;
        element.eventXColumn = eventX;
        element.eventYColumn = eventY;
    }

    /** A grid over the points of both tables, cell apart. */
    protected Layer layer(double cell) throws Exception {
        // The bounds start inverted so that the first point sets both the minimum and the maximum.
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        // One loop covers the primary rows and then the secondary rows; a secondary row's index is
        // shifted back by the primary row count.
        for (int i = 0; i < primary.getRowCount() + secondary.getRowCount(); i++) {
            boolean first = i < primary.getRowCount();
            double px = first ? primary.getDouble(i, x) : secondary.getDouble(i - primary.getRowCount(), eventX);
            double py = first ? primary.getDouble(i, y) : secondary.getDouble(i - primary.getRowCount(), eventY);
            minX = Math.min(minX, px);
            minY = Math.min(minY, py);
            maxX = Math.max(maxX, px);
            maxY = Math.max(maxY, py);
        }
        // Each count rounds down and adds one cell, e.g. x from 0 to 25 with cell 10 gives 3
        // columns. The row count (along y) is passed before the column count.
        return new Layer(minX, minY, cell, (int) ((maxY - minY) / cell) + 1, (int) ((maxX - minX) / cell) + 1);
    }

    protected void save(DataTable table, String column) throws Exception {
        AppContext.getInstance().getDataSource().saveColumn(table, column);
        AppContext.getInstance().refresh();
    }

    /**
     * Lookup rows: key x, key y, offset x, offset y, value (the lookup table's first five columns);
     * or, from a lookup table of three columns, key of the primary row, key of the row, value.
     */
    public void fill() {
        try {
            // v[0] is the new column, v[1] the lookup table name, and v[2] the scale applied to
            // the coordinates of the five-column form.
            String[] v = ask("Fill a column from a lookup table", "column", "", "lookup table", "", "scale", "1");
            if (v == null)
                return;
            double scale = Double.parseDouble(v[2]);
            DataTable lookup = AppContext.getInstance().getDataSource().query(v[1], null, DataFlags.DEFAULT);
            secondary.addColumn(v[0], DataType.Float);
            ChannelBinding binding;
            // A lookup table of fewer than five columns selects the keyed form, which reads only
            // columns 0 to 2.
            if (lookup.getColumnCount() < 5) {
                FeatureSet<SparseFloatTable> tables = new FeatureSet<SparseFloatTable>();
                for (int r = 0; r < lookup.getRowCount(); r++) {
                    int key = lookup.getInt(r, 0);
                    if (!tables.contains(key)) {
                        SparseFloatTable keyed = new SparseFloatTable(key);
                        // Each keyed table gets room for every lookup row, since one key can own
                        // all of them.
                        keyed.capacity = lookup.getRowCount();
                        keyed.allocate();
                        tables.put(keyed, key);
                    }
                    tables.get(key).add(lookup.getInt(r, 1), lookup.getFloat(r, 2));
                }
                binding = new ChannelBinding(null, secondary, tables, v[0]);
            } else {
                FeatureSet<PairFloatMap> maps = new FeatureSet<PairFloatMap>();
                for (int r = 0; r < lookup.getRowCount(); r++) {
                    // Adding 0.5 and truncating rounds a non-negative scaled coordinate to the
                    // nearest integer, e.g. scale 10 and 3.14 give 31.9, stored as 31.
                    int kx = (int) (0.5 + scale * lookup.getDouble(r, 0)), ky = (int) (0.5 + scale * lookup.getDouble(r, 1));
                    if (!maps.contains(kx, ky)) {
                        PairFloatMap map = new PairFloatMap(kx, ky);
                        map.capacity = lookup.getRowCount();
                        map.reset();
                        maps.put(map, kx, ky);
                    }
                    // The offsets are scaled and rounded the same way, and all entries for one
                    // rounded key pair gather in one map.
                    maps.get(kx, ky).add((int) (0.5 + scale * lookup.getDouble(r, 2)), (int) (0.5 + scale * lookup.getDouble(r, 3)), lookup.getFloat(r, 4));
                }
                binding = new ChannelBinding(null, scale, secondary, maps, v[0]);
            }
            locate(binding);
            binding.run(primary, secondary);
            save(secondary, v[0]);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void rate() {
        try {
            String[] v = ask("Grid an event rate", "rate column", "", "duration column", "", "duration limit", "1", "new column", "", "cell size", "10");
            if (v == null)
                return;
            // v[0] is the rate column, v[1] the duration column, v[2] the limit, v[3] the new
            // column and v[4] the cell size. The grid spans the points of both tables.
            ColumnLimitElement element = new ColumnLimitElement(secondary, v[0], v[3], Double.parseDouble(v[2]), 0, layer(Double.parseDouble(v[4])));
            locate(element);
            element.durationColumn = secondary.getColumnIndex(v[1]);
            element.run(primary, secondary);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void grid() {
        try {
            String[] v = ask("Grid a column", "value column", "", "depth column", "", "depth limit", "1000", "new column", "", "cell size", "10");
            if (v == null)
                return;
            GridProcessor element = new GridProcessor(secondary, v[0], v[3], Double.parseDouble(v[2]), 0, layer(Double.parseDouble(v[4])));
            locate(element);
            element.depthColumn = secondary.getColumnIndex(v[1]);
            element.run(primary, secondary);
            element.applyTransform();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void report() {
        try {
            String[] v = ask("Write a report", "column", "", "file", "", "hide excluded", "false", "details", "true", "count", "false");
            if (v == null)
                return;
            // The file's earlier contents are replaced when it opens, and the writer is closed
            // even when run throws; the exception then reaches the outer catch.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(v[1]))) {
                ReportWriter element = new ReportWriter(null, secondary, writer, v[0], Boolean.parseBoolean(v[2]), Boolean.parseBoolean(v[3]), Boolean.parseBoolean(v[4]));
                locate(element);
                element.run(primary, secondary);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void threshold() {
        try {
            String[] v = ask("Apply a threshold", "value column", "", "minimum", "0", "maximum", "1", "new column", "", "threshold", "1");
            if (v == null)
                return;
            ThresholdCheck check = new ThresholdCheck();
            locate(check);
            check.valueColumn = secondary.getColumnIndex(v[0]);
            check.rangeEnabled = true;
            check.rangeMin = Double.parseDouble(v[1]);
            check.rangeMax = Double.parseDouble(v[2]);
            // minIndex receives the index of the new float column, and target writes each result
            // into that column of the secondary table.
            check.minIndex = secondary.addColumn(v[3], DataType.Float);
            check.threshold = Float.parseFloat(v[4]);
            check.target = (id, index, value) -> secondary.setFloat(id, index, value);
            check.run(primary, secondary);
            save(secondary, v[3]);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void gate() {
        try {
            // v[1] is the radius, v[2] the tolerance, v[3] the distance limit, and v[4] to v[7]
            // are the four drop switches.
            String[] v = ask("Drop outliers", "column", "", "radius", "100", "tolerance (fraction)", "0.5", "distance limit", "500",
                    "check the range", "true", "drop lone values", "false", "drop lone values outside", "false", "drop lone values far off", "false");
            if (v == null)
                return;
            ValueGate gate = new ValueGate(secondary, v[0]);
            gate.radius = Double.parseDouble(v[1]);
            // The estimator and run receive only the secondary table and its indexes.
            gate.estimator = new ValueFilter.Estimator(secondary, eventX, eventY, secondary.getColumnIndex(v[0]), Double.parseDouble(v[2]), Double.parseDouble(v[3]));
            gate.useRange = Boolean.parseBoolean(v[4]);
            gate.dropLow = Boolean.parseBoolean(v[5]);
            gate.dropMid = Boolean.parseBoolean(v[6]);
            gate.dropHigh = Boolean.parseBoolean(v[7]);
            gate.run(secondary, eventX, eventY);
            // The count of dropped values is shown before the column is saved.
            JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(), gate.dropCount + " values dropped");
            save(secondary, v[0]);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
