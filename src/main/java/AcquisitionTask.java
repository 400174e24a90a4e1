/*
 * Serves as a data source that pulls rows from the application's current dataset and hands them
 * out one frame at a time, in Sequential, Shot or Bin mode. initialize must run first: it fetches
 * the context, reads the stored mode and sets up the cursor for that mode (row offset, shot index,
 * value index or x/y cursors). Each hasNext call then loads the next frame into the reused frame
 * object and adds its size to acquired, which getProgress compares against total. The settings
 * panel is built once and writes the mode and a disk flag to Settings3, where initialize and
 * hasNext read them back. The static stopFlag is read at the start of each scan or load, so
 * setting it makes the next call end early.
 */
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Acquisition of data sequences from the current dataset, frame by frame,
 * in sequential, shot or bin mode
 */

public class AcquisitionTask extends BasePlugin implements ItemListener {
    /**
     * Holds the frame last passed to process and is the only output, exposed by getData(0);
     * hasBuffer reports false until process has run.
     */
    protected DataSet2 buffer = null;
    //acquisition mode
    protected Columns mode = Columns.Sequential;
    //total number of acquired samples
    protected long acquired = 0;
    protected long[] samples = new long[1000];
    //current sequence of samples
    protected DataSet2 frame = new DataSet2();
    protected boolean active = false;
    //minimum and maximum value
    protected int minValue = Integer.MAX_VALUE, maxValue = Integer.MIN_VALUE, index;
    //minimum and maximum x and y bin cursor
    protected int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE, cursorX, cursorY;
    /**
     * Set in initialize and used by findRange, findBounds and hasNext, so those need a successful
     * initialize first.
     */
    protected AppContext context;
    //data table
    protected DataTable table;
    //total samples
    protected long total = 0;
    //current shot index
    protected int shotIndex = -1;
    //current sequence offset
    protected long offset;
    //apply the data range to the frame
    protected boolean saveEnabled = false;
    //data range for normalization
    protected double minRange = 0.0, maxRange = 100000.0;
    //user interface
    protected FormPanel2 panel = null;
    protected JComboBox<String> modeBox;
    protected JLabel statusLabel;
    protected JCheckBox checkBox;

    /**
     * Filled once in the static block; the indices below serve as settings keys, column names,
     * labels and the progress format.
     */
    private static final String[] STRINGS;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        // Entries are converted in order so each index keeps the position it had in the encoded
        // array.
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        STRINGS = decoded;
    }

    // reverses the XOR encoding of the string table
    private static String decode(String value) {
        // Each character is XORed with one of five masks picked by its position modulo five, so
        // the pattern repeats every five characters; for example, position 7 uses the mask for 7 %
        // 5 = 2. XOR with the same mask twice gives back the input, and the result is interned.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 53;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 122;
                    break;
                default:
                    mask = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Sets the plugin metadata from the string table; exceptions are logged, not thrown.
     */
    public AcquisitionTask() {
        try {
            this.description = STRINGS[8];
            this.category = STRINGS[7];
            this.name = STRINGS[6];
            this.hidden = false;
            this.enabled = true;
            this.isSource = true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public String getTitle() {
        return STRINGS[1];
    }

    /**
     * sets the range used for normalizing the frame
     *
     * @param enable Enable range saving and calculation
     * @param min    Minimum range for normalization
     * @param max    Maximum range for normalization
     */
    public void setRange(boolean enable, double min, double max) {
        // Only stores the values; hasNext applies them to frames loaded after this call, and only
        // when enable is true.
        this.saveEnabled = enable;
        this.maxRange = max;
        this.minRange = min;
    }

    /**
     * saves current acquisition mode by name in the application parameters
     *
     * @param value acquisition mode
     */
    public void saveMode(Columns value) {
        try {
            // Stores the constant's name so initialize and getSettingsPanel can turn it back into
            // a Columns value with valueOf.
            Settings3.put(STRINGS[2], value.name());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


    /**
     * finds the minimum and maximum of a column over all rows
     *
     * @return true if the range is not empty
     */
    protected boolean findRange() {
        // stopFlag is copied once, so a change made during the scan is not seen until the next
        // call.
        boolean stop = stopFlag;
        try {
            // Resetting before the scan keeps the extremes from a previous run out of the result;
            // on an empty table they stay at their start values and the method returns false.
            minValue = Integer.MAX_VALUE;
            maxValue = Integer.MIN_VALUE;
            DataTable dt = context.getDataSource().getTable();
            int col = dt.getColumnIndex(STRINGS[0]);
            for (int i = 0; i < dt.getRowCount(); i++) {
                int v = dt.getInt(i, col);
                maxValue = Math.max(maxValue, v);
                minValue = Math.min(minValue, v);
                if (stop) break;
            }
            // The value cursor starts at the lowest value, and hasNext steps it up to maxValue.
            index = minValue;
            // For column values 3, 7, 5 this gives min 3 and max 7, so it returns true; a table
            // where all values are equal returns false.
            return (minValue < maxValue);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    /**
     * Scans the two coordinate columns for their x and y extents and puts the bin cursor at (minX,
     * minY). The result depends only on x: it is true when at least two distinct x values exist.
     */
    protected boolean findBounds() {
        boolean stop = stopFlag;
        try {
            minX = Integer.MAX_VALUE;
            maxX = Integer.MIN_VALUE;
            minY = Integer.MAX_VALUE;
            maxY = Integer.MIN_VALUE;
            DataTable dt = context.getDataSource().getTable();
            int xCol = dt.getColumnIndex(STRINGS[17]);
            int yCol = dt.getColumnIndex(STRINGS[18]);
            for (int i = 0; i < dt.getRowCount(); i++) {
                int x = dt.getInt(i, xCol);
                int y = dt.getInt(i, yCol);
                maxX = Math.max(maxX, x);
                minX = Math.min(minX, x);
                maxY = Math.max(maxY, y);
                minY = Math.min(minY, y);
                if (stop) break;
            }
            cursorX = minX;
            cursorY = minY;
            return (minX < maxX);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    /**
     * reset and algorithm and check if everything is ready for starting to
     * process input samples
     *
     * @return success
     */
    @Override
    public boolean initialize() {
        try {
            context = AppContext.getInstance();
            // Initialization fails without touching any state when the context is not ready.
            if (!context.isReady()) return false;
            //prepare
            table = context.getDataSource().getTable();
            // total is the row count of the whole table and serves as the denominator for progress
            // and the end point of Sequential mode.
            total = table.getRowCount();
            acquired = 0;
            String value = Settings3.get(STRINGS[2], Columns.Sequential.name());
            try {
                // An unknown stored name falls back to Sequential instead of failing
                // initialization.
                this.mode = Columns.valueOf(value);
            } catch (Exception e) {
                this.mode = Columns.Sequential;
                e.printStackTrace();
            }
            // Each mode's own cursor is prepared here. Shot resets shotIndex to 0 and needs at
            // least one primary row, and Sequential resets offset to 0. Receiver is not handled,
            // so it reaches the final else and returns false.
            if (mode == Columns.Bin)
                if (context.R()) return findBounds();
                else return findRange();
            else if (mode == Columns.Shot)
                return (shotIndex = 0) < context.getPrimaryTable().getRowCount();
            else if (mode == Columns.Sequential)
                return (offset = 0) < total;
            else return false;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    /**
     * finds the next sequence of samples to be loaded into the current frame
     *
     * @return success
     */
    @Override
    public boolean hasNext() {
        // Read once per call, like in findRange.
        boolean stop = stopFlag;
        try {
            // The disk setting is read on every call, so a change in the panel affects the next
            // frame.
            boolean disk = Settings3.get(STRINGS[3], false);
            context.a(disk);
            // The same frame instance is reused, so its contents change on each call.
            frame.reset(false);
            if (mode == Columns.Shot) {
                //shot sequence
                if (shotIndex >= context.getPrimaryTable().getRowCount()) return false;
                int idi = context.getPrimaryTable().getColumnIndex(STRINGS[15]);
                // Takes the id column of the current primary-table row as the shot to load.
                int id = context.getPrimaryTable().getInt(shotIndex, idi);
                context.loadDataSet(frame, id, true);
                shotIndex++;
                if (stop) {
                    context.a(false);
                    return false;
                }
            } else if (mode == Columns.Sequential) {
                //sequential mode: using frame size
                if (offset >= total) return false;
                // Rows are loaded in blocks of 1000. With total 2500, loads start at offsets 0,
                // 1000 and 2000, then offset 3000 >= 2500 ends the sequence after three frames.
                context.loadRows(frame, offset, 1000, true);
                offset += 1000;
                if (stop) {
                    context.a(false);
                    return false;
                }
            } else if (mode == Columns.Bin) {
                //bins along x and y coordinates
                if (context.R()) {
                    // The cursor moves along x first and wraps to the next y. With x in 0..2 and y
                    // in 0..1 it visits (0,0), (1,0), (2,0), (0,1), (1,1), (2,1); cursorX then
                    // becomes 3, wraps, cursorY becomes 2 > 1, and the sequence ends after six
                    // frames.
                    if (cursorX > maxX) {
                        cursorX = minX;
                        cursorY++;
                    }
                    if (cursorY > maxY) return false;
                    context.a(frame, cursorX, cursorY, 0, true);
                    cursorX++;
                    if (stop) {
                        if (index > maxValue) return false;
                        context.a(frame, index, 0, true);
                        index++;
                    }
                } else {
                    if (index > maxValue) return false;
                    context.a(frame, index, 0, true);
                    index++;
                }
                // Bin frames get a key on the two columns named by these table entries.
                frame.setKey(0, STRINGS[14], STRINGS[16]);
                if (stop) {
                    context.a(false);
                    return false;
                }
            } else {
                context.a(false);
                return false;
            }
            context.a(false);
            // acquired is added to only after a successful load, using the size of the loaded
            // frame.
            acquired += frame.size();
            // The progress text is written into errorMessage, formatted from acquired and total.
            errorMessage = String.format(STRINGS[13], acquired, total);
            if (saveEnabled) {
                frame.a(STRINGS[14], STRINGS[16], minRange, maxRange);
            }
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    /**
     * gets the total number of samples
     *
     * @return total samples
     */
    public long getTotal() {
        return total;
    }

    /**
     * gets the acquired number of samples
     *
     * @return acquired
     */
    public long getAcquired() {
        return acquired;
    }

    /**
     * gets the progress status for the output signal
     *
     * @return progress in percent
     */
    @Override
    public double getProgress() {
        // The total > 0 guard avoids division by zero on an empty table; for acquired 2000 and
        // total 5000 it returns 40.0.
        return (total > 0) ? 100.0 * acquired / total : 0.0;
    }

    /**
     * gets the frame with the current processed sequence
     *
     * @return frame
     */
    @Override
    public DataSet2 getFrame() {
        // Returns the shared instance that hasNext refills.
        return frame;
    }

    @Override
    public void saveSettings() {
        try {

            // Returns early while the widgets do not exist yet, because everything below reads
            // them.
            if (panel == null) return;
            String value = (String) modeBox.getSelectedItem();
            try {
                Settings3.put(STRINGS[2], value);
                Settings3.put(STRINGS[3], checkBox.isSelected());
                // The combo items are enum names, so valueOf should find a constant; any exception
                // goes to the outer handler and is logged.
                mode = Columns.valueOf(value);
                // The label is cleared first, so a warning stays only while Receiver or Bin is
                // selected.
                statusLabel.setText(" ");
                if (mode == Columns.Receiver) {
                    statusLabel.setText(STRINGS[5]);
                    statusLabel.setForeground(Color.red);
                }
            } catch (Exception e) {
                throw e;
            }

            try {
                if (mode == Columns.Bin) {
                    statusLabel.setText(STRINGS[4]);
                    statusLabel.setForeground(Color.red);
                }
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    @Override
    public boolean hasSettingsPanel() {
        return true;
    }

    @Override
    public javax.swing.JComponent getSettingsPanel() throws Exception {
        try {
            // The panel and its widgets are built once and then reused.
            if (panel == null) {
                panel = FormPanel2.create(3, null);
                FormPanel2 form = panel.addPanel(3, STRINGS[9], 0);
                //acquisition mode selector
                modeBox = new JComboBox<String>();
                modeBox.addItem(Columns.Sequential.name());
                modeBox.addItem(Columns.Shot.name());
                modeBox.addItem(Columns.Receiver.name());
                modeBox.addItem(Columns.Bin.name());
                form.addComponent(modeBox, 0);
                String value = Settings3.get(STRINGS[2], Columns.Sequential.name());
                try {
                    // The stored mode's ordinal is used as the combo index, so the items added
                    // above must be in the same order as the Columns constants; an unknown name
                    // selects the first item.
                    modeBox.setSelectedIndex(Columns.valueOf(value).ordinal());
                } catch (Exception r) {
                    modeBox.setSelectedIndex(0);
                }
                // The listener is added after the initial selection, so that selection does not
                // call saveSettings before the label and check box exist.
                modeBox.addItemListener(this);
                statusLabel = new JLabel("");
                form.addComponent(statusLabel, 10);
                checkBox = new JCheckBox(STRINGS[10]);
                boolean disk = Settings3.get(STRINGS[3], false);
                checkBox.setSelected(disk);
                panel.addComponent(checkBox, 0);
                panel.addSpacer(10);
                // Updates the status label for the loaded mode and writes the current widget
                // values back to the settings.
                saveSettings();
            }
            return panel;
        } catch (Exception e) {
            ErrorLogger.log(e);
            // Logged and then rethrown, so the caller still sees the failure.
            throw e;
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        try {
            // A JComboBox fires events for both deselection and selection, so this runs twice per
            // change and writes the same values each time.
            saveSettings();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    protected void process(DataSet2 frame) throws Exception {
        try {
            // Keeps a reference to the given frame as the single output buffer.
            this.buffer = frame;
        } catch (Exception e) {
            ErrorLogger.log(e);
            valid = false;
            this.errorMessage = e.getMessage();
        }
    }

    public int getOutputCount() {
        return 1;
    }

    public boolean hasBuffer(int index) throws Exception {
        try {
            // Only output 0 exists; any other index reports no buffer.
            if (index != 0) return false;
            return (buffer != null);
        } catch (Exception e) {
            throw e;
        }
    }

    public String getLabel(int index) throws Exception {
        try {
            // Output 0 and all other indices get different labels from the string table.
            if (index == 0) return STRINGS[11];
        } catch (Exception e) {
            throw e;
        }
        return STRINGS[12];
    }

    @Override
    public DataSet2 getData(int index) throws Exception {
        try {
            // Any index other than 0 returns null, matching getOutputCount.
            if (index == 0) return buffer;
            else return null;
        } catch (Exception e) {
            throw e;
        }
    }

    //stop flag
    public static boolean stopFlag;

}
