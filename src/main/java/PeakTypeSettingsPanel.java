/*
 * Lets a user pick a signed level and an event type (Peak, Trough or NoEvent), keeps both in
 * Settings3, and passes them to Diagnostics.analyze for each dataset it processes. The Swing panel
 * is built lazily on the first getSettingsPanel call. storeSettings reads it back when the combo
 * changes, when onNotify runs, or when an action other than apply arrives. storeSettings needs
 * that panel, so calls made before it exists end in a logged exception. process reads only the
 * stored settings, never the widgets, and keeps each dataset as result 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class PeakTypeSettingsPanel extends BasePlugin implements Processor, ActionListener, ItemListener {
    /**
     * Holds the last dataset given to process and stays null until then; hasResult relies on this
     * to report whether result 0 exists.
     */
    protected DataSet2 source = null;
    protected FormPanel2 panel;
    protected SliderControl amplitudeSlider;
    protected JComboBox<String> typeCombo;
    protected JButton applyButton;
    protected float[] levels = null;
    /**
     * strings is static, so class initialisation fills it before this instance initialiser reads
     * index 18.
     */
    protected String defaultLabel = strings[18];

    /**
     * The table must hold at least 20 entries, since the class reads indexes up to 19.
     */
    private static final String[] strings = decode(new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""});

    /**
     * Reverses the per-character XOR encoding of the string table.
     */
    private static String[] decode(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                // Each character's key cycles through five values by position modulo 5, so
                // positions 0 and 5 share a key. XOR with the same key restores a value, so
                // applying this twice gives back the input.
                switch (position % 5) {
                    case 0:
                        key = 55;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 95;
                        break;
                    case 3:
                        key = 50;
                        break;
                    default:
                        key = 53;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            // intern makes equal decoded strings share one instance.
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }

    /**
     * Marks the plugin enabled and interactive and sets its display texts. Any exception is logged
     * rather than thrown, leaving the instance with whatever had already been set.
     */
    public PeakTypeSettingsPanel() {
        try {
            PeakTypeSettingsPanel.this.enabled = true;
            PeakTypeSettingsPanel.this.name = strings[19];
            PeakTypeSettingsPanel.this.description = strings[16];
            PeakTypeSettingsPanel.this.category = strings[17];
            PeakTypeSettingsPanel.this.interactive = true;
        }
        catch (Exception exception) {
            ErrorLogger.log(exception);
        }

    } // end of class constructor

    
    @Override
    public String getTitle() {
        return (strings[15]);
    }

    
    /**
     * Saves the widget state and notifies listeners. If the panel hasn't been built yet,
     * storeSettings fails on the null slider and only logs it.
     */
    public void onNotify(Object currentSample) {
        try {
            PeakTypeSettingsPanel.this.storeSettings(true);
        }
        catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

    
    @Override
    public void saveSettings() {
        try {
            // Without a panel there are no widgets to read, so the stored values are left as they
            // are.
            if (PeakTypeSettingsPanel.this.panel == null) {
                return;
            }
            this.storeSettings(false);
        }
        catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

    
    @Override
    public boolean hasSettingsPanel() {
        return true;
    }

    
    @Override
    public JComponent getSettingsPanel() throws Exception {
        // The mode is read once, so the type selection and the button label below see the same
        // value.
        int eventMode = Config2.mode;
        try {
            // The panel is built once; later calls return the same panel, with the widgets as the
            // user left them.
            if (PeakTypeSettingsPanel.this.panel == null) {
                boolean showProcessor = AppContext.getInstance().isProcessorMode();
                PeakTypeSettingsPanel.this.panel = new FormPanel2(Orientation.Vertical, 0, null);
                JLabel label = new JLabel(strings[2]);
                label.setBorder(BorderFactory.createRaisedBevelBorder());
                PeakTypeSettingsPanel.this.panel.addComponent(label, 0);
                String currentType = Settings3.get(strings[4], PeakType.Peak.name());
                double currentLevel = Settings3.get(strings[0], 0.0d);
                // The stored level, default 0.0, seeds the slider, which is given -200 and 200 as
                // its bounds.
                PeakTypeSettingsPanel.this.amplitudeSlider = new SliderControl(this, null, strings[5], 0, currentLevel, -200.0d, 200.0d);
                PeakTypeSettingsPanel.this.amplitudeSlider.setShowValue(false);
                ComponentFonts.applyFont(PeakTypeSettingsPanel.this.amplitudeSlider, -1, null, true);
                PeakTypeSettingsPanel.this.panel.addComponent(PeakTypeSettingsPanel.this.amplitudeSlider, 0);
                PeakTypeSettingsPanel.this.typeCombo = new JComboBox<>();
                // The order of these items fixes the indexes used below: 0 is Peak, 1 is Trough
                // and 2 is NoEvent.
                PeakTypeSettingsPanel.this.typeCombo.addItem(PeakType.Peak.name());
                PeakTypeSettingsPanel.this.typeCombo.addItem(PeakType.Trough.name());
                PeakTypeSettingsPanel.this.typeCombo.addItem(PeakType.NoEvent.name());
                // Select the stored type; any other value falls through to the last entry.
                selection: {
                    if (currentType.equalsIgnoreCase(PeakType.Peak.name())) {
                        PeakTypeSettingsPanel.this.typeCombo.setSelectedIndex(0);
                        if (eventMode == 0) {
                            break selection;
                        }
                    }
                    // Matching ignores case. In mode 0, a stored value of "trough" selects index 1
                    // and leaves the block before the fallback.
                    if (currentType.equalsIgnoreCase(PeakType.Trough.name())) {
                        PeakTypeSettingsPanel.this.typeCombo.setSelectedIndex(1);
                        if (eventMode == 0) {
                            break selection;
                        }
                    }
                    PeakTypeSettingsPanel.this.typeCombo.setSelectedIndex(2);
                }
                // The listener is added only after the initial selection, so setting the index
                // above doesn't trigger storeSettings or a notification.
                PeakTypeSettingsPanel.this.typeCombo.addItemListener(this);
                GridBuilder layout = PeakTypeSettingsPanel.this.panel.addGrid(3, 0);
                int position = 0;
                layout.addRow(position++, new JLabel(strings[4]), PeakTypeSettingsPanel.this.typeCombo);
                PeakTypeSettingsPanel.this.panel.addGap(20);
                String buttonName = "";
                // Processor mode together with mode 0 gets strings[3]; every other combination
                // gets strings[1].
                if (showProcessor) {
                    buttonName = strings[3];
                    if (eventMode != 0) {
                        buttonName = strings[1];
                    }
                } else {
                    buttonName = strings[1];
                }
                PeakTypeSettingsPanel.this.applyButton = PeakTypeSettingsPanel.this.panel.addButton(buttonName, this, 0);
                PeakTypeSettingsPanel.this.panel.addSpacer(10);
                ComponentFonts.applyFont(PeakTypeSettingsPanel.this.panel, -2, null, true);
            }
            return (PeakTypeSettingsPanel.this.panel);
        } catch (Exception exception) {
            ErrorLogger.log(exception);
            // The exception is logged and then rethrown, so the caller still sees the failure.
            throw (exception);
        }

    } // end of createPanel method

    
    public void onInit() {
    }

    
    /**
     * Writes the slider value and the selected type name under the same keys that getSettingsPanel
     * and process read, then sends the strings[14] notification if asked. Both widgets must exist;
     * before the panel is built, the slider access fails first, so nothing is stored and the error
     * is only logged.
     */
    protected void storeSettings(boolean forceRefresh) {
        try {
            Settings3.put(strings[0], PeakTypeSettingsPanel.this.amplitudeSlider.getValue());
            Settings3.put(strings[4], (String)this.typeCombo.getSelectedItem());
            if (forceRefresh) {
                notifyListeners(this, strings[14]);
            }
        }
        catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

    
    /**
     * Joins a fixed prefix with the setting under strings[9], which defaults to an empty string.
     * Any failure is logged and yields an empty summary.
     */
    public String getSummary() {
        try {
            return strings[8] + Settings3.get(strings[9], "");
        }
        catch (Exception exception) {
            ErrorLogger.log(exception);
            return "";
        }
    }

    
    @Override
    public void itemStateChanged(ItemEvent itemEvent) {
        try {
            PeakTypeSettingsPanel.this.storeSettings(true);
        }
        catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

    
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        try {
            // The apply button only sends the strings[13] notification and skips storing. Any
            // other action source stores the settings and sends strings[14].
            if (PeakTypeSettingsPanel.this.applyButton == actionEvent.getSource()) {
                notifyListeners(this, strings[13]);
                return;
            }
            this.storeSettings(true);
        }
        catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

    
    protected void process(DataSet2 dataSet) throws Exception {
        try {
            AppContext.getInstance().isProcessorMode();
            // The dataset is kept as result 0 even if it then fails the column check below.
            this.source = dataSet;
            double currentLevel = Settings3.get(strings[0], 0.0);
            String currentType = Settings3.get(strings[4], PeakType.Peak.name());
            // Without the required column, the plugin is marked invalid with a message and
            // analysis is skipped.
            if (!this.source.getColumns().hasColumn(strings[10], strings[12])) {
                PeakTypeSettingsPanel.this.valid = false;
                PeakTypeSettingsPanel.this.errorMessage = strings[11];
                return;
            }
            PeakType eventType = PeakType.Peak;
            // Type mapping ignores case: "trough" gives Trough, "noevent" gives NoEvent, and
            // anything else stays Peak. The mode check doesn't change the outcome, because a value
            // equal to Trough can't also equal NoEvent; for example, "TROUGH" gives Trough in
            // every mode.
            typeSelection: {
                if (currentType.equalsIgnoreCase(PeakType.Trough.name())) {
                    eventType = PeakType.Trough;
                    if (Config2.mode == 0) {
                        break typeSelection;
                    }
                }
                if (currentType.equalsIgnoreCase(PeakType.NoEvent.name())) {
                    eventType = PeakType.NoEvent;
                }
            }
            // The stored level is narrowed to float, so a value such as 12.3 reaches analyze as
            // its nearest float.
            Diagnostics.analyze(dataSet, eventType, (float)currentLevel);
        }
        catch (Exception exception) {
            // Failures mark the plugin invalid with the exception's message instead of
            // propagating.
            ErrorLogger.log(exception);
            PeakTypeSettingsPanel.this.valid = false;
            PeakTypeSettingsPanel.this.errorMessage = exception.getMessage();
        }

    } // end of process method

    
    public int getKind() {
        return 1;
    }

    
    /**
     * Only index 0 can exist, and only after process has stored a dataset.
     */
    public boolean hasResult(int resultIndex) throws Exception {
        try {
            return (resultIndex != 0) ? false : (this.source != null);
        }
        catch (Exception exception) {
            throw (exception);
        }

    } // end of hasResult method

    
    public String getName(int resultIndex) throws Exception {
        try {
            // Index 0 gets one name; every other index shares a second one.
            return (resultIndex == 0) ? strings[6] : strings[7];
        }
        catch (Exception exception) {
            throw (exception);
        }

    } // end of getName method

    
    @Override
    public DataSet2 getData(int resultIndex) throws Exception {
        try {
            // Mirrors hasResult: index 0 returns the processed dataset, or null before process has
            // run, and every other index returns null.
            return (resultIndex == 0) ? this.source : (null);
        }
        catch (Exception exception) {
            throw (exception);
        }

    } // end of getResult method

}
