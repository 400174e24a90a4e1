/*
 * Computes a smoothing statistic for each channel of a DataSet2 and flags the channels whose value
 * is above a tolerance. A Swing settings panel stores its options through Settings3.
 * getSettingsPanel builds the controls once and registers this object as their listener, so
 * actionPerformed and onNotify write every control's value back to Settings3 and notify listeners.
 * process reads those settings and adds a Double column holding each channel's scaled statistic.
 * It then lets DataUtils update the table and ORs the flags into an existing boolean column. The
 * processed table is kept and handed out as the single output.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class SmoothingPlugin
    extends BasePlugin
    implements Processor, ActionListener
{
    protected SmoothingFilter filter = new SmoothingFilter();
    /**
     * Last table passed to process, assigned before any check, so it is non-null after any call.
     */
    protected DataSet2 table = null;
    /**
     * Scratch buffer reused across channels and runs; it is reallocated only when a signal's
     * length differs from it.
     */
    protected float[] samples = null;
    /**
     * Null until getSettingsPanel runs; the no-argument saveSettings checks it to skip saving
     * before the controls exist.
     */
    protected FormPanel2 panel;
    protected SliderControl smoothingSlider;
    protected javax.swing.JCheckBox autoScaleCheck;
    protected javax.swing.JTextField toleranceField;
    protected javax.swing.JCheckBox logScaleCheck;
    protected javax.swing.JTextField windowField;
    protected DataUtils updater = new DataUtils();
    /**
     * Index roles follow their use: 0, 3, 9, 10 and 11 are the Settings3 keys for auto-scale, log
     * scale, window size, tolerance and smoothing; 4 to 7 are name and title text; 8 is the
     * notification message; 12 to 14 are column identifiers; 15 is the small-smoothing error; 16
     * to 22 are panel labels; 1 and 2 are output labels.
     */
    private static final String[] strings =
        {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode("")
        };

    /**
     * Strings are stored XOR-encoded with a repeating five-value key.
     */
    private static String decode(String text)
    {
        // Same XOR scheme with its own five keys, chosen by index mod 5, and the result interned.
        char[] chars = text.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            int key;

            switch (i % 5)
            {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 120;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    public SmoothingPlugin()
    {
        super();

        // A failure here is logged, leaving whatever metadata the base class set.
        try
        {
            name = strings[4];
            description = strings[5];
            category = strings[6];
            interactive = true;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public String getTitle()
    {
        return strings[7];
    }

    /**
     * Copies every control into Settings3, so the panel must already be built; with null controls
     * the slider read throws first, and the exception is logged before anything is stored or
     * notified.
     */
    protected void saveSettings(boolean notify)
    {
        try
        {
            Settings3.put(strings[11], smoothingSlider.getValue());

            // Tolerance and window text go through CursorUi.clampDoubleField with the numbers
            // shown, and its return value is stored, not the raw text.
            double tolerance = CursorUi.clampDoubleField(
                toleranceField, 10.0, 0.01, 100.0);
            Settings3.put(strings[10], tolerance);
            Settings3.put(strings[0], autoScaleCheck.isSelected());

            Settings3.put(strings[3], logScaleCheck.isSelected());

            double windowSize = CursorUi.clampDoubleField(windowField, 100.0, 10.0, 3000.0);

            try
            {
                Settings3.put(strings[9], windowSize);

                // Listeners are notified only after the last setting is stored, so they read a
                // complete set.
                if (notify)
                {
                    notifyListeners(this, strings[8]);
                }
            }
            catch (Exception e)
            {
                throw e;
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Saves the settings and notifies listeners.
     */

    @Override
    public void actionPerformed(ActionEvent action)
    {
        try
        {
            boolean notifyListeners = true;
            this.saveSettings(notifyListeners);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Saves the settings and notifies listeners.
     */

    public void onNotify(Object sender)
    {
        try
        {
            boolean notifyListeners = true;
            this.saveSettings(notifyListeners);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void saveSettings()
    {
        try
        {
            // Before the panel exists there are no controls to read, so stored settings stay as
            // they are; this path never notifies.
            if (panel == null)
            {
                return;
            }

            boolean notifyListeners = false;
            this.saveSettings(notifyListeners);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public boolean hasSettingsPanel()
    {
        return true;
    }

    @Override
    public JComponent getSettingsPanel()
        throws Exception
    {
        try
        {
            // Built once; later calls return the same panel, and its controls keep their state.
            if (panel == null)
            {
                panel = new FormPanel2(Orientation.Vertical, 0, null);

                // Each control starts from its stored setting, falling back to the default given
                // here when none exists.
                double lastGoodSmoothing = Settings3.get(
                    strings[11], 100.0);

                smoothingSlider = new SliderControl(this, null,
                    strings[20],
                    0, lastGoodSmoothing, 12.0, 2000.0);
                smoothingSlider.setShowValue(false);

                ComponentFonts.applyFont(smoothingSlider, -1, null, true);
                panel.addComponent(smoothingSlider, 0);

                FormPanel2 scalePanel = panel.addPanel(
                    0, strings[19], 0);

                boolean autoScale = Settings3.get(
                    strings[0], true);
                autoScaleCheck = new javax.swing.JCheckBox(strings[21]);
                autoScaleCheck.setSelected(autoScale);
                // Registering this object makes any toggle save all settings and notify listeners.
                autoScaleCheck.addActionListener(this);
                scalePanel.addComponent(autoScaleCheck,0);

                double tolerance = Settings3.get(
                    strings[10], 10.0);
                toleranceField = scalePanel.addTextField(
                    strings[16], Double.toString(tolerance), this);

                FormPanel2 kPanel = panel.addPanel(0, strings[18], 0);

                boolean logScale = Settings3.get(strings[3], true);
                logScaleCheck = new javax.swing.JCheckBox(strings[22]);
                logScaleCheck.setSelected(logScale);
                logScaleCheck.addActionListener(this);
                kPanel.addComponent(logScaleCheck, 0);

                double windowSize = Settings3.get(strings[9], 150.0);
                windowField = kPanel.addTextField(
                    strings[17], Double.toString(windowSize), this);
                windowField.addActionListener(this);

                panel.addSpacer(10);
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            // Logged and rethrown, so the caller still sees the failure.
            throw e;
        }

        return panel;
    }

    /**
     * The setters write straight to Settings3 without touching the panel, so a later save from the
     * controls overwrites these values with what the controls show.
     */
    public void setSmoothing(double value)
    {
        try
        {
            Settings3.put(strings[11], value);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    
    public void setTolerance(double value)
    {
        try
        {
            Settings3.put(strings[10], value);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    
    public void setAutoScale(boolean value)
    {
        try
        {
            Settings3.put(strings[0], value);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    
    public void setLogScale(boolean value)
    {
        try
        {
            Settings3.put(strings[3], value);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    
    /**
     * When true, each loop in process stops after its first channel.
     */
    public static boolean debug = false;

    /**
     * Run a process and compute a new column for the table
     */

    protected void process(DataSet2 table)
        throws Exception
    {
        boolean stop = debug;

        try
        {
            this.table = table;
            
            // Same keys and defaults as the panel, so process works even if the panel was never
            // built.
            double k = Settings3.get(strings[11], 100.0);
            double tolerance = Settings3.get(
                strings[10], 10.0);
            boolean autoScale = Settings3.get(strings[0], true);
               
            // A magnitude under 4, such as 3.5 or -2, marks the run invalid with a message and
            // returns before any column is added.
            if (Math.abs(k) < 4)
            {
                valid = false;
                errorMessage = strings[15];

                return;
            }

            // The returned index is where each channel's statistic is written.
            int newChannelType = table.getColumns().addColumn(
                strings[13], strings[12], DataType.Double);

            for (int i = 0; i < table.size(); i++)
            {
                Channel channel = table.getChannel(i);

                // Channels without samples get no value and keep whatever flagged state they
                // already had.
                if (channel.hasSamples())
                {
                    SampleBuffer2 signal = channel.getSamples();

                    try
                    {
                        // The buffer is allocated on first use and replaced only when the length
                        // changes, so channels of equal length share one array.
                        if (samples == null)
                        {
                            samples = new float[signal.getLength()];
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }

                    try
                    {
                        if (samples.length != signal.getLength())
                        {
                            samples = new float[signal.getLength()];
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }

                    signal.read(samples);

                    // Window length in samples is k divided by the sample interval, truncated: k
                    // 100 with interval 0.3 gives 333.
                    int windowLength = (int)(k / signal.getSampleInterval());

                    float statistic = filter.apply(samples, windowLength);
                    // The statistic is scaled by 100 before it is stored and compared, so a filter
                    // result of 0.15 becomes 15, which is above the default tolerance of 10.
                    statistic *= 100;
                    
                    try
                    {
                        channel.getValues().setDouble(newChannelType, statistic);
                        // Clearing first removes a flag left by an earlier run when the statistic
                        // is now at or under the tolerance or auto-scale is off.
                        channel.flagged = false;
                        
                        if (autoScale && statistic > tolerance)
                        {
                            channel.flagged = true;
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }
                }

                if (stop)
                {
                    break;
                }
            }
            
            double windowFactor = Settings3.get(
                strings[9], 150.0);
    
            boolean logLine = Settings3.get(
                strings[3], true);
   
            // After this call the merge loop reads channel.updaterFlagged, which this class never
            // writes.
            updater.update(table, logLine, windowFactor);

            // Flags are merged only when the table already has this boolean column; the merge
            // never clears a set value and only ORs in the flags of the enabled options.
            if (table.getColumns().hasColumn(strings[13], strings[14]))
            {
                int autoDetectChannelType = table.getColumns().indexOf(
                    strings[13], strings[14]);

                for (int i = 0; i < table.size(); i++)
                {
                    Channel channel = table.getChannel(i);

                    boolean value = channel.getValues().getBoolean(
                        autoDetectChannelType);
                      
                    try
                    {
                        if (autoScale)
                        {
                            value = value || channel.flagged;
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }

                    try
                    {
                        if (logLine)
                        {
                            value = value || channel.updaterFlagged;
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }

                    channel.getValues().setBoolean(autoDetectChannelType, value);

                    if (stop)
                    {
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);

            // Any failure marks the run invalid with the exception's message; values already
            // written to channels stay.
            valid = false;
            errorMessage = e.getMessage();
        }

    }

    public int getOutputCount()
    {
        return 1;
    }

    public boolean hasDataset(int index)
        throws Exception
    {
        try
        {
            // True only for index 0 once process has stored a table, even if that run was marked
            // invalid.
            if ((index == 0) && (table != null))
            {
                return true;
            }
        }
        catch (Exception e)
        {
            throw e;
        }

        return false;
    }

    public String getLabel(int outputIndex)
        throws Exception
    {
        try
        {
            // Output 0 gets its own label; any other index gets a second, shared label.
            if (outputIndex == 0)
            {
                return strings[1];
            }
        }
        catch (Exception e)
        {
            throw e;
        }

        return strings[2];
    }

    @Override
    public DataSet2 getData(int index)
        throws Exception
    {
        try
        {
            // Index 0 returns the stored table, which is null before process runs; every other
            // index returns null.
            if (index == 0)
            {
                return table;
            }
        }
        catch (Exception e)
        {
            throw e;
        }

        return null;
    }
}
