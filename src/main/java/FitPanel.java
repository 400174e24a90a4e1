/*
 * Lets the user pick a data table and its x, y and z columns, fits a surface model to those
 * points, and writes derived series into a DataSet2. Changing the source or a column only clears
 * fitModel. plotFitSeries rebuilds it lazily through buildFitModel, which also loads dataTable and
 * zColumnName for plotDataSeries to reuse. plotFitSeries evaluates the fitted model, while
 * plotDataSeries interpolates the raw table rows directly by distance weighting. The enable box,
 * the apply button and forwarded notifications all fire the worker list so that listeners can plot
 * again.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// Panel that overlays a fitted surface on series data.
public class FitPanel extends FormPanel2 implements
        ListSelectionListener, ActionListener, Listener2, Processor {

    /**
     * Listeners registered through getChangeNotifier. Each is notified with this panel as sender
     * and null data.
     */
    protected WeakListenerList worker = new WeakListenerList();

    // UI controls.
    protected JCheckBox enableBox = new JCheckBox(strings[2]);
    protected ChoiceBox sourceCombo = new ChoiceBox();
    protected JButton refreshButton = new JButton(strings[13]);

    protected ChoiceBox xColumnCombo = new ChoiceBox();
    protected ChoiceBox yColumnCombo = new ChoiceBox();
    protected ChoiceBox zColumnCombo = new ChoiceBox();

    // Slider for threshold.
    protected SliderControl thresholdSlider;

    // Slider whose value divides the fit value in the series.
    protected SliderControl limitSlider;

    // Selects how the fit is combined with the series.
    protected RadioGroupPanel plotView;

    // Button that notifies listeners.
    protected JButton applyButton;

    /**
     * Table loaded by the last buildFitModel call. Each build first sets it to null, and it stays
     * null if loading fails; plotDataSeries then returns right after resetting its columns.
     */
    protected DataTable dataTable;

    /**
     * z column chosen at the last build. plotDataSeries uses it both as the name of an output
     * column and to read z values from dataTable.
     */
    protected String zColumnName;

    // Fit model built from the selected table.
    protected FitModel fitModel;

    /**
     * The listeners added here are the ones the enable box, the apply button and onNotify notify.
     */
    public WeakListenerList getChangeNotifier() {
        return worker;
    }

    /**
     * Builds the form top to bottom and registers this panel on every control it reacts to. It
     * then loads the source list, which also fills the column choices.
     */
    public FitPanel() {
        super(Orientation.Vertical, 3, null);

        try {
            JLabel label;

            // create Panel
            label = new JLabel(strings[5]);
            label.setBorder(BorderFactory.createRaisedBevelBorder());
            addComponent(label, 0);
            addGap(12);

            addComponent(enableBox, 0);
            enableBox.addActionListener(this);

            GridBuilder grid = addGrid(0, strings[4], 0);
            int row = 0;

            grid.addRow(row++, new JLabel(strings[8]), sourceCombo);
            grid.addRow(row++, new JLabel(" "), refreshButton);
            refreshButton.addActionListener(this);

            grid.addRow(row++, new JLabel(strings[1]), xColumnCombo);
            grid.addRow(row++, new JLabel(strings[12]), yColumnCombo);
            grid.addRow(row++, new JLabel(strings[15]), zColumnCombo);

            sourceCombo.getNotifier().addListener(this);
            xColumnCombo.getNotifier().addListener(this);
            yColumnCombo.getNotifier().addListener(this);
            zColumnCombo.getNotifier().addListener(this);

            // Initial column choices, made before reloadSources loads the column lists at the end
            // of the constructor.
            xColumnCombo.select(strings[1]);
            yColumnCombo.select(strings[12]);
            zColumnCombo.select(strings[10]);

            // slider for threshold
            thresholdSlider = new SliderControl(this, null, strings[7], 0, 500.0, 0.0, 4000.0);
            addComponent(thresholdSlider, 0);

            plotView = new RadioGroupPanel(
                Orientation.Vertical,
                strings[0],
                strings[14],
                strings[6],
                strings[3]);
            // Index 1 is preselected. plotFitSeries treats it as the mode that takes the slope
            // from the active config when that config has points.
            plotView.selectIndex(1);
            addComponent(plotView, 0);
            plotView.getNotifier().addListener(this);

            // create Slider
            limitSlider = new SliderControl(this, null, strings[9], 0, 10000.0, 100.0, 15000.0);
            addComponent(limitSlider, 0);

            applyButton = addButton(strings[11], this, 0);

            addSpacer(10);

            ComponentFonts.applyFont(this, -2, null, true);

            // load data sources.
            reloadSources();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // Returns the source of data for averages.
    protected DataSource getDataSource() {
        // Every table and column name list used by this panel comes through this accessor.
        return AppContext.getInstance().getDataSource();
    }

    // Plots a series of data points.
    public void plotFitSeries(DataSet2 data, String seriesName) {
        // Read once so every loop in this call sees the same value; when set, each loop stops
        // after its first row.
        boolean xIsTrue = GlobalFlags.stopLoops;

        try {
            // A disabled panel returns before touching the data. plotDataSeries differs: it resets
            // its columns first.
            if (!enableBox.isSelected()) {
                return;
            }

            if (data == null) {
                return;
            }

            // The model is built only on demand. If the build fails, the model stays null and the
            // method returns.
            if (fitModel == null) {
                buildFitModel();
            }

            if (fitModel == null) {
                return;
            }

            // Use the config for the slope when the second option is selected.
            int s = 0;
            ControlPointModel config;

            config = AppContext.getInstance().getSettings().getActiveConfig();
            // s becomes 1 only for option index 1 with a non-null config holding at least one
            // point. Otherwise the slope comes from limitSlider.
            if ((plotView.getSelectedIndex() == 1) && (config != null)) {
                if (config.pointCount() > 0) {
                    s = 1;
                }
            }

            // Option index 2 replaces the scaled formula with zoom plus the fit value.
            boolean levelMode = plotView.getSelectedIndex() == 2;

            SeriesLegend legend = data.getLegend();
            legend.clear();
            legend.add(seriesName, Color.black, 3, MarkerShape.FilledSquare);

            // Allocate columns to store the series.
            int seriesIdx
                = data.getColumns().addColumn(strings[17], seriesName, DataType.Float);
            int fitIdx
                = data.getColumns().addColumn(strings[17], strings[16], DataType.Float);

            // Initialize the new columns.
            for (int i = 0; i < data.size(); i++) {
                // Every row first gets -9999 in both new columns, so rows left unwritten by the
                // early returns below keep that value.
                data.getChannel(i).getValues().setFloat(seriesIdx, -9999.0F);
                data.getChannel(i).getValues().setFloat(fitIdx, -9999.0F);

                if (xIsTrue) {
                    break;
                }
            }

            dataTable.getColumnIndex("");
            dataTable.getColumnIndex("");
            dataTable.getColumnIndex("");

            // Both axis columns must already exist in data. Without either, the two series columns
            // keep their initial values.
            if (!data.getColumns().hasColumn(strings[17], strings[18])) {
                return;
            }
            if (!data.getColumns().hasColumn(strings[17], strings[19])) {
                return;
            }

            // Find frequently used columns.
            int xAxisIdx
                = data.getColumns().indexOf(strings[17], strings[18]);
            int yAxisIdx
                = data.getColumns().indexOf(strings[17], strings[19]);

            // Use the slider values for limits.
            double zoom = thresholdSlider.getValue();
            // zoom is the threshold slider value, and slope is the limit slider value unless
            // config mode replaces it.
            double slope = limitSlider.getValue();

            // Fill in the series.
            for (int i = 0; i < data.size(); i++) {
                ChartRow chartRow = data.getChannel(i).getValues();

                double x = chartRow.getDouble(xAxisIdx);
                double y = chartRow.getDouble(yAxisIdx);

                // In config mode the slope is recomputed for each row from that row's x and y and
                // the threshold.
                if (s == 1) {
                    // take the slope parameter from the config
                    slope = config.valueAt(x, y, zoom);
                }

                // Calculate the interpolated value.
                float value = fitModel.getValue(x, y);

                // Calculate the series value.
                double chartValue = zoom - 2000.0 * value / slope;
                // Worked example: zoom 500, fit value 10 and slope 10000 give 500 - 2000 * 10 /
                // 10000 = 498. In level mode the result is 500 + 10 = 510.
                if (levelMode) {
                    chartValue = zoom + value;
                }

                // The raw fit value and the derived series value go into the two columns allocated
                // above.
                chartRow.setDouble(fitIdx, (double) value);
                chartRow.setDouble(seriesIdx, chartValue);

                if (xIsTrue) {
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // Plots a series of data points.
    public void plotDataSeries(DataSet2 data, String seriesName) {
        // The stop flag is read once here too, so all loops in this call agree on it.
        boolean xIsTrue = GlobalFlags.stopLoops;

        try {
            if (data == null) {
                return;
            }

            SeriesLegend legend = data.getLegend();
            legend.clear();
            legend.add(seriesName, Color.black, 3, MarkerShape.FilledSquare);

            // Allocate columns to store the series.
            int seriesIdx
                = data.getColumns().addColumn(strings[17], seriesName, DataType.Float);
            int fitIdx
                = data.getColumns().addColumn(strings[17], strings[16], DataType.Float);
            int zIdx
                = data.getColumns().addColumn(strings[17], zColumnName, DataType.Float);

            // Initialize the new columns.
            for (int i = 0; i < data.size(); i++) {
                // The three output columns are reset to -9999 even when the panel is disabled or
                // no table is loaded, because those checks come after this loop.
                data.getChannel(i).getValues().setFloat(seriesIdx, -9999.0F);
                data.getChannel(i).getValues().setFloat(fitIdx, -9999.0F);
                data.getChannel(i).getValues().setFloat(zIdx, -9999.0F);

                if (xIsTrue) {
                    break;
                }
            }

            if (!enableBox.isSelected()) {
                return;
            }

            // dataTable is not built here. It must come from an earlier buildFitModel call, such
            // as the one plotFitSeries makes.
            if (dataTable == null) {
                return;
            }

            if (dataTable.getRowCount() < 1) {
                return;
            }

            // Find the frequently used columns in the dataTable.
            int dataXIdx = dataTable.getColumnIndex("");
            int dataYIdx = dataTable.getColumnIndex("");
            int dataFitIdx = dataTable.getColumnIndex("");
            // z values are read from the column named by the last build's z selection.
            int dataZIdx = dataTable.getColumnIndex(zColumnName);

            if (!data.getColumns().hasColumn(strings[17], strings[18])) {
                return;
            }
            if (!data.getColumns().hasColumn(strings[17], strings[19])) {
                return;
            }

            // Find frequently used columns.
            int xAxisIdx
                = data.getColumns().indexOf(strings[17], strings[18]);
            int yAxisIdx
                = data.getColumns().indexOf(strings[17], strings[19]);

            // Use the slider values for limits.
            double zoom = thresholdSlider.getValue();
            double slope = limitSlider.getValue();

            // Fill in the series.
            for (int i = 0; i < data.size(); i++) {
                ChartRow chartRow = data.getChannel(i).getValues();

                double x = chartRow.getDouble(xAxisIdx);
                double y = chartRow.getDouble(yAxisIdx);

                // Calculate the interpolated values.
                double weightedFit = 0;
                double weightedZ = 0;

                // Starts just above zero so the division after the loop always has a nonzero
                // divisor.
                double totalWeight = 1e-60;
                // Every table row contributes to every data row, so the cost grows with data size
                // times table rows. The weight is 1 / (1 + d²), squared: a row at distance 0
                // weighs 1, at distance 1 weighs 0.25, and at distance 3 weighs 0.01.
                for (int j = 0; j < dataTable.getRowCount(); j++) {
                    // Get relative distance.
                    double dx = x - dataTable.getDouble(j, dataXIdx);
                    double dy = y - dataTable.getDouble(j, dataYIdx);

                    // Get the fit and z values.
                    double f = dataTable.getDouble(j, dataFitIdx);
                    double z = dataTable.getDouble(j, dataZIdx);

                    // Get the weight.
                    double l = 1 / (1 + dx * dx + dy * dy);

                    // Squared
                    l *= l;

                    // Add to total weight, fit and z.
                    weightedZ += l * z;
                    weightedFit += l * f;
                    totalWeight += l;

                    if (xIsTrue) {
                        break;
                    }
                }

                // Get weighted values.
                weightedZ /= totalWeight;
                // Dividing by the total weight gives a weighted mean. Fits of 10 at weight 1 and
                // 20 at weight 0.25 give (10 + 5) / 1.25 = 12.
                weightedFit /= totalWeight;

                // Same scaling as the default mode of plotFitSeries, always using the slider
                // slope; the plot option is not consulted here.
                double chartValue = zoom - 2000 * weightedFit / slope;

                chartRow.setDouble(zIdx, weightedZ);
                chartRow.setDouble(fitIdx, weightedFit);
                chartRow.setDouble(seriesIdx, chartValue);

                if (xIsTrue) {
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // Builds the model with the current user inputs.
    protected void buildFitModel() {
        // Read once; when set, the copy loop stops after the first row.
        boolean showPanel = GlobalFlags.stopLoops;

        try {
            // Cleared first so that an early return or exception leaves no model or table from an
            // earlier build.
            fitModel = null;
            dataTable = null;

            String tableName = sourceCombo.getSelected();
            String xColumn = xColumnCombo.getSelected();
            String yColumn = yColumnCombo.getSelected();
            zColumnName = zColumnCombo.getSelected();

            // Load the data in grid.
            dataTable
                = GridInterpolator.buildTable(tableName, xColumn, yColumn, zColumnName);
            // A null table ends the build with both fields null. An empty table ends it with
            // dataTable set but fitModel still null.
            if (dataTable == null) {
                return;
            }

            // Need at least 1 row.
            int numRows = dataTable.getRowCount();
            if (numRows < 1) {
                return;
            }

            // Find grid's columns.
            int xIdx = dataTable.getColumnIndex("");
            int yIdx = dataTable.getColumnIndex("");
            int wIdx = dataTable.getColumnIndex("");

            // Store the column values.
            double xs[] = new double[numRows];
            double ys[] = new double[numRows];
            double zs[] = new double[numRows];

            // Collect the column values.
            for (int i = 0; i < numRows; i++) {
                xs[i] = dataTable.getDouble(i, xIdx);
                ys[i] = dataTable.getDouble(i, yIdx);
                zs[i] = dataTable.getDouble(i, wIdx);

                if (showPanel) {
                    break;
                }
            }

            // Build the grid's fit model.
            fitModel = new FitModel();
            // Data is set before the model is enabled and fitted.
            fitModel.setData(xs, ys, zs);

            // Apply parameters to the fit model afterward.
            double lambda = 200;

            AppContext appContext = AppContext.getInstance();

            // The fit uses lambda 200, or 500 when the application context is in extended mode.
            if (appContext.isExtendedMode()) {
                lambda = 500;
            }

            fitModel.enabled = true;
            fitModel.fit(2000.0, lambda, true);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // Clears then refills combo box.
    public void reloadSources() {
        try {
            // Any reload of the source list drops the model so the next plotFitSeries rebuilds it.
            fitModel = null;

            ArrayList names = getDataSource().getTableNames();

            sourceCombo.setItems(names);
            reloadColumns();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // Clears then refills combo box.
    public void reloadColumns() {
        try {
            // Get selected source.
            String name = sourceCombo.getSelected();
            // With no selected source, the column lists keep their previous items and fitModel is
            // left as it was.
            if (name == null) {
                return;
            }

            if (name.length() < 1) {
                return;
            }

            // Reload the available columns for this source.
            ArrayList names = getDataSource().getColumnNames(name);

            // All three column choosers get the same list of column names from the selected table.
            xColumnCombo.setItems(names);
            yColumnCombo.setItems(names);
            zColumnCombo.setItems(names);

            fitModel = null;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // Handles change in selected list item.
    @Override
    public void valueChanged(ListSelectionEvent event) {
    }

    // Handles button click.
    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // Refresh reloads tables and columns. Toggling enable or clicking apply notifies
            // listeners. Events from any other source are ignored.
            if (event.getSource() == refreshButton) {
                reloadSources();
                return;
            }

            if (event.getSource() == enableBox) {
                worker.notifyListeners(this, null);
                return;
            }

            if (event.getSource() != applyButton) {
                return;
            }

            worker.notifyListeners(this, null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Reacts to changes in the source and column choosers and ignores any other sender.
     */
    public void onEvent(Object sender, Object data) {
        try {
            // If source changed...
            if (sender == sourceCombo) {
                reloadColumns();

                // Cleared again here because reloadColumns returns early without clearing it when
                // no source is selected.
                fitModel = null;
                return;
            }

            // A column change only drops the model; dataTable is kept until the next build.
            if (sender == xColumnCombo) {
                fitModel = null;
                return;
            }

            if (sender == yColumnCombo) {
                fitModel = null;
                return;
            }

            if (sender == zColumnCombo) {
                fitModel = null;
                return;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // Notifies listeners of a change.
    public void onNotify(Object data) {
        // Forwards any notification to this panel's own listeners, passing null instead of the
        // received data.
        try {
            worker.notifyListeners(this, null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Twenty UI strings, indexed by the constructor and the plotting methods; filled once by the
     * static initializer.
     */
    private static final String strings[];

    // Decodes the string table when the class is loaded.
    static {
        // Slots 0 to 19 are filled in order, and strings is assigned only when slot 19 is written.
        String[] table = new String[20];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int next = -1;
        // Each outer pass takes one encoded text and transforms it in place. It interns the result
        // and stores it in the current slot, then the switch picks the next slot and text.
        outer: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int state;
            // State 0 transforms characters and state 1 checks whether the end has been reached;
            // the inner loop moves between the two.
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int slot = pos;
                    while (true) {
                        char ch = work[slot];
                        int key;
                        // Each character is XORed with a key chosen by its position modulo 5.
                        switch (pos % 5) {
                            case 0:
                                key = 10;
                                break;
                            case 1:
                                key = 81;
                                break;
                            case 2:
                                key = 59;
                                break;
                            case 3:
                                key = 97;
                                break;
                            default:
                                key = 59;
                                break;
                        }
                        work[slot] = (char) (ch ^ key);
                        pos++;
                        if ((end = end) != 0) {
                            break;
                        }
                        work = buffer;
                        slot = end;
                    }
                    state = 1;
                    continue;
                }
                if ((end = end) <= pos) {
                    String value = new String(buffer).intern();
                    int slot = end;
                    // current starts at -1, so the first pass takes the default branch and writes
                    // slot 0. After that, case n writes slot n + 1.
                    switch (current) {
                        case 0:
                            target[index] = value;
                            target = table;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = table;
                            index = 3;
                            encoded = "";
                            next = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = table;
                            index = 4;
                            encoded = "";
                            next = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            target = table;
                            index = 5;
                            encoded = "";
                            next = 4;
                            continue outer;
                        case 4:
                            target[index] = value;
                            target = table;
                            index = 6;
                            encoded = "";
                            next = 5;
                            continue outer;
                        case 5:
                            target[index] = value;
                            target = table;
                            index = 7;
                            encoded = "";
                            next = 6;
                            continue outer;
                        case 6:
                            target[index] = value;
                            target = table;
                            index = 8;
                            encoded = "";
                            next = 7;
                            continue outer;
                        case 7:
                            target[index] = value;
                            target = table;
                            index = 9;
                            encoded = "";
                            next = 8;
                            continue outer;
                        case 8:
                            target[index] = value;
                            target = table;
                            index = 10;
                            encoded = "";
                            next = 9;
                            continue outer;
                        case 9:
                            target[index] = value;
                            target = table;
                            index = 11;
                            encoded = "";
                            next = 10;
                            continue outer;
                        case 10:
                            target[index] = value;
                            target = table;
                            index = 12;
                            encoded = "";
                            next = 11;
                            continue outer;
                        case 11:
                            target[index] = value;
                            target = table;
                            index = 13;
                            encoded = "";
                            next = 12;
                            continue outer;
                        case 12:
                            target[index] = value;
                            target = table;
                            index = 14;
                            encoded = "";
                            next = 13;
                            continue outer;
                        case 13:
                            target[index] = value;
                            target = table;
                            index = 15;
                            encoded = "";
                            next = 14;
                            continue outer;
                        case 14:
                            target[index] = value;
                            target = table;
                            index = 16;
                            encoded = "";
                            next = 15;
                            continue outer;
                        case 15:
                            target[index] = value;
                            target = table;
                            index = 17;
                            encoded = "";
                            next = 16;
                            continue outer;
                        case 16:
                            target[index] = value;
                            target = table;
                            index = 18;
                            encoded = "";
                            next = 17;
                            continue outer;
                        case 17:
                            target[index] = value;
                            target = table;
                            index = 19;
                            encoded = "";
                            next = 18;
                            continue outer;
                        case 18:
                            target[index] = value;
                            // The last slot has been written, so the finished table is assigned
                            // and the loop exits.
                            strings = table;
                            break outer;
                        default:
                            target[index] = value;
                            target = table;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }
}
