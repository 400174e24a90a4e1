/*
 * Presents a split pane: the left side picks a table, three columns and fitting settings, and the
 * right side shows a map of a fitted kriging model. A button press either reloads table names or
 * runs one of three fits. Each fit clears the previous models, loads the numeric points from the
 * chosen table into parallel arrays, builds one model from them and redraws the map's layer stack.
 * Column lists refresh when the source choice box reports a change. All UI text comes from a
 * static string table, filled once at class initialization, before any instance field reads it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class KrigingTestWidget extends JSplitPane implements ActionListener,
        Listener2, ChartListener, ItemListener, Describable {

    @Override
    public String getTitle() {
        return strings[22];
    }
    @Override
    public String getDescription() {
        return strings[18];
    }
    @Override
    public String getCategory() {
        return strings[18];
    }
    @Override
    public boolean isClosable() {
        return true;
    }

    /**
     * Choice of table. Its notifier drives reloadColumns through onEvent, and its selection names
     * the table that loadPoints queries.
     */
    protected ChoiceBox sourceList = new ChoiceBox();
    protected JButton refreshButton;

    protected ChoiceBox xColumnSelector = new ChoiceBox();
    protected ChoiceBox yColumnSelector = new ChoiceBox();
    protected ChoiceBox valueColumnSelector = new ChoiceBox();
    /**
     * The nugget, sill and range fields feed only the spherical fit, while lagField feeds all
     * three fits.
     */
    protected JTextField nuggetField = new JTextField("");
    protected JTextField sillField = new JTextField(strings[21]);
    protected JTextField rangeField = new JTextField(strings[20]);
    protected JTextField lagField = new JTextField(strings[19]);

    protected MapView mapPanel = new MapView(true);
    protected JButton sphericalButton;
    protected JButton exponentialButton;
    protected JButton gaussianButton;

    /**
     * Running statistics over the loaded x and y coordinates, reset and refilled on every
     * loadPoints call.
     */
    protected Axis2 xStats = new Axis2();
    protected Axis2 yStats = new Axis2();

    /**
     * Parallel arrays filled by loadPoints, where entry k of each holds the x, y and value of the
     * same qualifying row. They stay null when no row qualifies, and the run methods test for that
     * before fitting.
     */
    protected double[] xValues = null;
    protected double[] yValues = null;
    protected double[] valueValues = null;

    /**
     * After a run, at most one of these is non-null, because every run method calls clearModels
     * before assigning its own model. That is why redrawMap ends with a single title and a single
     * layer.
     */
    protected SphericalModel sphericalModel = null;
    protected ExponentialModel exponentialModel = null;
    protected FitModel gaussianModel = null;

    /**
     * Builds the map side first, then the controls, then registers with the event bus and fills
     * the table list, which also fills the column lists. Any exception is logged rather than
     * thrown, so construction completes even with a partly built widget.
     */
    public KrigingTestWidget() {
        super(JSplitPane.HORIZONTAL_SPLIT);
        try {
            setRightComponent(mapPanel);
            setLeftComponent(createControlPanel());
            EventBus.getInstance().addListener(this);
            reloadSources();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * Lays out three groups from top to bottom: the table chooser with its refresh button, a grid
     * of column selectors plus the lag field, and a tabbed pane with one tab per model type. Every
     * button reports to actionPerformed and every choice box to onEvent on this widget. On an
     * exception it logs and returns null, which the constructor then installs as the left
     * component.
     */
    public JComponent createControlPanel() {
        try {
            FormPanel2 controlPanel = new FormPanel2(Orientation.Vertical, 0, null);
            FormPanel2 sourcePanel = controlPanel.addPanel(0, strings[11], 0);
            sourcePanel.addComponent(sourceList, 0);
            sourceList.getNotifier().addListener(this);
            refreshButton = sourcePanel.addButton(strings[3], this, 0);

            GridBuilder columnPanel = controlPanel.addGrid(0, strings[9], 0);
            // row and sRow count grid rows, so each label and field pair lands on the next line.
            int row = 0;
            columnPanel.addRow(row++, new JLabel(strings[13]), xColumnSelector);
            columnPanel.addRow(row++, new JLabel(strings[4]), yColumnSelector);
            columnPanel.addRow(row++, new JLabel(strings[15]), valueColumnSelector);
            columnPanel.addRow(row++, new JLabel(strings[0]), lagField);
            xColumnSelector.getNotifier().addListener(this);
            yColumnSelector.getNotifier().addListener(this);
            valueColumnSelector.getNotifier().addListener(this);
            xColumnSelector.select("");
            yColumnSelector.select("");
            valueColumnSelector.select(strings[12]);

            JTabbedPane tabPanel = new JTabbedPane();

            sphericalButton = new JButton(strings[7]);
            sphericalButton.addActionListener(this);
            GridBuilder sphericalControls = new GridBuilder(0, null);
            int sRow = 0;
            sphericalControls.addRow(sRow++, new JLabel(strings[8]), nuggetField);
            sphericalControls.addRow(sRow++, new JLabel(strings[6]), sillField);
            sphericalControls.addRow(sRow++, new JLabel(strings[10]), rangeField);
            // A one-space label fills the label column, so the button sits under the fields above.
            sphericalControls.addRow(sRow++, new JLabel(" "), sphericalButton);
            tabPanel.addTab(strings[16], sphericalControls);

            // The exponential and Gaussian tabs hold only a run button, because those fits take no
            // user input apart from the shared lag field.
            FormPanel2 exponetialCont = controlPanel.addPanel(0, null, 0);
            exponentialButton = exponetialCont.addButton(strings[5], this, 0);
            exponetialCont.addSpacer(10);
            tabPanel.addTab(strings[2], exponetialCont);

            FormPanel2 gaussianCont = controlPanel.addPanel(0, null, 0);
            gaussianButton = gaussianCont.addButton(strings[14], this, 0);
            gaussianCont.addSpacer(10);
            tabPanel.addTab(strings[1], gaussianCont);

            controlPanel.addComponent(tabPanel, 0);

            controlPanel.addSpacer(10);

            return controlPanel;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Fetches table names from the shared data source, then reloads columns so the selectors match
     * whatever table the source list now selects.
     */
    protected void reloadSources() {
        try {
            ArrayList list = AppContext.getInstance().getDataSource().getTableNames();
            sourceList.setItems(list);
            reloadColumns();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void reloadColumns() {
        try {
            DataSource s = AppContext.getInstance().getDataSource();
            // With no tables there is no selection to ask columns for, so all three selectors are
            // emptied instead.
            if(s.getTableNames().size() < 1) {
                xColumnSelector.setItems(new ArrayList());
                yColumnSelector.setItems(new ArrayList());
                valueColumnSelector.setItems(new ArrayList());
            } else {
                // All three selectors share one column list, so any column may serve as x, y or
                // value.
                ArrayList list = s.getColumnNames(sourceList.getSelected());
                xColumnSelector.setItems(list);
                yColumnSelector.setItems(list);
                valueColumnSelector.setItems(list);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Rebuilds the map from scratch: old layers are dropped, the current model is added with the
     * title for its type, then the basemap mode is set and the stack refreshed. With no model set,
     * the refresh shows the cleared stack.
     */
    protected void redrawMap() {
        try {
            LayerStack stack = mapPanel.getLayerStack();
            stack.clearLayers();
            if(sphericalModel != null) {
                mapPanel.setTitle(strings[16]);
                stack.addLayer(sphericalModel, -9999);
            }
            if(exponentialModel != null) {
                mapPanel.setTitle(strings[23]);
                stack.addLayer(exponentialModel, -9999);
            }
            if(gaussianModel != null) {
                mapPanel.setTitle(strings[1]);
                stack.addLayer(gaussianModel, -9999);
            }
            stack.getSettings().setMode(Basemap.Basemap);
            stack.refresh();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Reads every row of the selected table and keeps those whose x, y and value cells all parse
     * as numbers. It then copies the kept rows into the three parallel arrays and feeds x and y
     * into the axis statistics. Stats and arrays are reset first, so an empty result leaves the
     * arrays null.
     */
    protected void loadPoints() {
        // The abort flag is read once here, before either loop. If it is set at that moment, each
        // loop ends after handling one row.
        boolean stopped = LayerTabs.abortRequested;
        try {
            xStats.reset();
            yStats.reset();
            xValues = null;
            yValues = null;
            valueValues = null;
            AppContext c = AppContext.getInstance();
            String sourceName = sourceList.getSelected();
            String xName = xColumnSelector.getSelected();
            String yName = yColumnSelector.getSelected();
            String vName = valueColumnSelector.getSelected();
            // The query text comes from a format string in the table, filled with the selected
            // table name.
            String com = String.format(strings[17], sourceName);
            DataTable data = c.getDataSource().query(sourceName, com, DataFlags.ALL);

            ArrayList included = new ArrayList();

            int xIndex = data.getColumnIndex(xName);
            int yIndex = data.getColumnIndex(yName);
            int vIndex = data.getColumnIndex(vName);
            for(int i = 0; i < data.getRowCount(); i = i + 1) {
                String xText = data.getText(i, xIndex);
                String yText = data.getText(i, yIndex);
                String vText = data.getText(i, vIndex);
                // Inclusion is settled by the parse attempt below, where ok ends true only if all
                // three texts parse as doubles. For example, a row with texts "3.5", "x1", "7" is
                // skipped because "x1" throws.
                boolean ok = xText.length() > 0 &&
                        yText.length() > 0 &&
                        vText.length() > 0;
                try {
                    Double.parseDouble(xText);
                    Double.parseDouble(yText);
                    Double.parseDouble(vText);
                    ok = true;
                } catch (Exception e) {
                    ok = false;
                }
                if(ok) {
                    // Only row indices are collected first, so the arrays can be sized exactly
                    // before any values are copied.
                    included.add(new Integer(i));
                }
                if(stopped) break;
            }
            // With no qualifying rows the method returns with the arrays still null, which callers
            // treat as nothing to fit.
            if(included.size() < 1) {
                return;
            }
            xValues = new double[included.size()];
            yValues = new double[included.size()];
            valueValues = new double[included.size()];

            int count = 0;
            Iterator iter = included.iterator();
            while(iter.hasNext()) {
                int i = ((Integer)iter.next()).intValue();
                // count advances in step with the kept indices, so kept rows 0, 4 and 5 land at
                // array positions 0, 1 and 2.
                xValues[count] = data.getDouble(i, xIndex);
                yValues[count] = data.getDouble(i, yIndex);
                valueValues[count] = data.getDouble(i, vIndex);
                xStats.add(xValues[count]);
                yStats.add(yValues[count]);
                count = count + 1;
                if(stopped) break;
            }
            xStats.setMargin(10);
            yStats.setMargin(10);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Gaussian run: clear, load, build a FitModel on the points, fit it with a distance of 2000,
     * the lag from lagField and a true flag, then redraw.
     */
    protected void runGaussianKriging() {
        try {
            clearModels();
            loadPoints();
            // With no usable points it returns before redrawing, so the map keeps its previous
            // layers even though the models were cleared.
            if(xValues == null) return;
            gaussianModel = new FitModel();
            gaussianModel.enabled = true;
            gaussianModel.setData(xValues, yValues, valueValues);
            double maxDist = 2000;
            // maxDist is passed as the last argument of the lag-field clamp as well as to fit, so
            // both use the same 2000.
            double maxLag = CursorUi.clampDoubleField(lagField, 100, 20, maxDist);
            gaussianModel.fit(maxDist, maxLag, true);
            redrawMap();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Exponential run: the same sequence as the Gaussian one, but without the enabled flag or the
     * extra fit argument.
     */
    protected void runExponentialKriging() {
        try {
            clearModels();
            loadPoints();
            if(xValues == null) return;
            exponentialModel = new ExponentialModel();
            exponentialModel.setData(xValues, yValues, valueValues);
            double maxDist = 2000;
            double maxLag = CursorUi.clampDoubleField(lagField, 100, 20, maxDist);
            exponentialModel.fit(maxDist, maxLag);
            redrawMap();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }        
    }

    /**
     * The spherical run also reads nugget, sill and range from their fields and hands them to the
     * model before fitting. Here the lag is read before the null check, so it is read even when no
     * points load.
     */
    protected void runSphericalKriging() {
        try {
            clearModels();
            loadPoints();
            double maxDist = 2000;
            double maxLag = CursorUi.clampDoubleField(lagField, 100, 20, maxDist);
            if(xValues == null) return;
            sphericalModel = new SphericalModel();
            sphericalModel.setData(xValues, yValues, valueValues);
            // The integer clamps widen to double on assignment.
            double nugget = CursorUi.clampIntField(nuggetField, 0, 0, 100);
            double sill = CursorUi.clampIntField(sillField, 10, 1, 100);
            double range = CursorUi.clampIntField(rangeField, 100, 1, 50000);
            sphericalModel.setParameters(nugget, sill, range);
            sphericalModel.fit(maxDist, maxLag);
            redrawMap();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Called at the start of every run, so only the newly fitted model can be drawn.
     */
    protected void clearModels() {
        sphericalModel = null;
        exponentialModel = null;
        gaussianModel = null;
    }

    /**
     * Events of this form are ignored.
     */
    public void onEvent(EventType type, Object source, Object action) {

    }

    /**
     * Reached from the choice-box notifiers registered in createControlPanel. Only a change of the
     * source list acts, reloading columns for the new table, and changes to the column selectors
     * do nothing here.
     */
    public void onEvent(Object source, Object action) {
        try {
            if(source == sourceList) {
                reloadColumns();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Item events are ignored.
     */
    public void itemStateChanged(ItemEvent e) {

    }

    /**
     * Dispatches on which button fired, compared by identity, and a source matching none of the
     * four buttons does nothing. Button actions arrive on the Swing event thread, so a fit holds
     * up the UI until it returns.
     */
    public void actionPerformed(ActionEvent e) {
        try {
            if(e.getSource() == refreshButton) {
                reloadSources();
            } else if(e.getSource() == exponentialButton) {
                runExponentialKriging();
            } else if(e.getSource() == gaussianButton) {
                runGaussianKriging();
            } else if(e.getSource() == sphericalButton) {
                runSphericalKriging();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Filled once by the static block below, before any instance exists, so field initializers
     * such as the one for sillField can index it.
     */
    private static final String[] strings;
    // Decodes the XOR-masked string table.
    static {
        // Room for 24 entries, one for each case of the switch below.
        String[] str = new String[24];
        char[] cArray;
        int i;
        char c;
        int id;
        // T counts passes through the loop and starts at -1, so the first pass is 0. index is the
        // slot written on the current pass.
        int T = -1;
        String s = "";
        int index=0;
        decode:
        while(true) {
            T++;
            cArray = s.toCharArray();
            id = 0;
            i = cArray.length;
            // Each character is XORed with one of five keys chosen by its position mod 5, so
            // positions 0 and 5 share a key. The i > 0 guard skips the loop for an empty array,
            // where reading cArray[0] would throw.
            if(i > 0) while (true) {
                c = cArray[id];
                switch (id % 5) {
                    case 0:
                        c ^= 67;
                        break;
                    case 1:
                        c ^= 51;
                        break;
                    case 2:
                        c ^= 72;
                        break;
                    case 3:
                        c ^= 118;
                        break;
                    default:
                        c ^= 121;
                }
                cArray[id] = c;
                id++;
                if (i <= id) break;
            }
            // Each result is interned, so equal entries share one String instance.
            s = new String(cArray).intern();
            // Each case stores the result in the current slot, moves index to the next slot and
            // resets s. Case 23 stores the last slot and leaves the loop through the labeled
            // break.
            switch (T) {
                case 0:
                    str[index] = s;
                    index=1;
                    s = "";
                    break;
                case 1:
                    str[index] = s;
                    index=2;
                    s = "";
                    break;
                case 2:
                    str[index] = s;
                    index=3;
                    s = "";
                    break;
                case 3:
                    str[index] = s;
                    index=4;
                    s = "";
                    break;
                case 4:
                    str[index] = s;
                    index=5;
                    s = "";
                    break;
                case 5:
                    str[index] = s;
                    index=6;
                    s = "";
                    break;
                case 6:
                    str[index] = s;
                    index=7;
                    s = "";
                    break;
                case 7:
                    str[index] = s;
                    index=8;
                    s = "";
                    break;
                case 8:
                    str[index] = s;
                    index=9;
                    s = "";
                    break;
                case 9:
                    str[index] = s;
                    index=10;
                    s = "";
                    break;
                case 10:
                    str[index] = s;
                    index=11;
                    s = "";
                    break;
                case 11:
                    str[index] = s;
                    index=12;
                    s = "";
                    break;
                case 12:
                    str[index] = s;
                    index=13;
                    s = "";
                    break;
                case 13:
                    str[index] = s;
                    index=14;
                    s = "";
                    break;
                case 14:
                    str[index] = s;
                    index=15;
                    s = "";
                    break;
                case 15:
                    str[index] = s;
                    index=16;
                    s = "";
                    break;
                case 16:
                    str[index] = s;
                    index=17;
                    s = "";
                    break;
                case 17:
                    str[index] = s;
                    index=18;
                    s = "";
                    break;
                case 18:
                    str[index] = s;
                    index=19;
                    s = "";
                    break;
                case 19:
                    str[index] = s;
                    index=20;
                    s = "";
                    break;
                case 20:
                    str[index] = s;
                    index=21;
                    s = "";
                    break;
                case 21:
                    str[index] = s;
                    index=22;
                    s = "";
                    break;
                case 22:
                    str[index] = s;
                    index=23;
                    s = "";
                    break;
                case 23:
                    str[index] = s;
                    break decode;
            }
        }
        // The table is assigned only after all 24 slots are filled.
        strings = str;
    }
}
