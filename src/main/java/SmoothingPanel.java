/*
 * A plugin that rewrites every channel of a data set in place and exposes that set as output 0.
 * Its settings panel holds a radio group for the method and a spinner for a radius from 1 to 20.
 * Every control change, and onEvent or onNotify, stores both values in Settings3 and notifies
 * listeners. process reads the stored values, not the controls, and squares each channel's
 * samples. Method 1 writes the squares back, and method 2 writes a radius-averaged central
 * difference of the squares. hasData, getData and getLabel report the most recently processed set.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The four float arrays are per-instance scratch space shared by every process call on this
 * instance.
 */
public class SmoothingPanel extends BasePlugin implements Processor,ActionListener,ItemListener,ChangeListener,Listener2 {
    private static final String[] strings;
    /**
     * Assigned at the start of process, before any channel work, so it points to the newest set
     * even when processing fails.
     */
    protected DataSet2 currentData = null;

    /**
     * Scratch buffers start at length 10 and are replaced with channel length + 100 when a channel
     * is longer; a 500-sample channel gives 600-length arrays, which are then reused for any
     * channel up to 600 samples.
     */
    protected float[] values = new float[10];
    protected float[] cumulativeEnergy = new float[10];
    protected float[] squares = new float[10];
    protected float[] smoothed = new float[10];

    protected FormPanel2 panel;

    protected RadioGroupPanel methodSelector;
    protected SpinnerNumberModel spinnerModel;
    protected JSpinner spinner;    

    /**
     * Takes its name, category and description from entries 6 to 8 of the text table; failures are
     * logged.
     */
    public SmoothingPanel() {
        try {
            this.interactive = true;
            this.name = SmoothingPanel.strings[6];
            this.category = SmoothingPanel.strings[7];
            this.description = SmoothingPanel.strings[8];
            this.enabled = true;
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Every listener path here saves with notify true, so any control change both persists the
     * settings and tells listeners.
     */
    public void onEvent(final Object o, final Object obj) {
        try {
            this.saveSettings(true);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        try {
            this.saveSettings(true);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void itemStateChanged(final ItemEvent itemEvent) {
        try {
            this.saveSettings(true);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void stateChanged(final ChangeEvent changeEvent) {
        try {
            this.saveSettings(true);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void onNotify(final Object o) {
        try {
            this.saveSettings(true);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Saves without notifying, and does nothing until getSettingsPanel has built the controls.
     */
    @Override
    public void saveSettings() {
        try {
            if (this.panel == null) {
                return;
            }
            this.saveSettings(false);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public String getTitle() {
        return SmoothingPanel.strings[14];
    }

    @Override
    public boolean hasSettingsPanel() {
        return true;
    }

    @Override
    public JComponent getSettingsPanel() throws Exception {
        try {
            // Controls are built once and cached, so later calls return the same panel.
            if (this.panel == null) {
                final AppContext ca = AppContext.getInstance();
                ca.ensureInitialized();
                this.panel = new FormPanel2(Orientation.Vertical, 0, null);
                this.methodSelector = new RadioGroupPanel(Orientation.Horizontal, SmoothingPanel.strings[4], SmoothingPanel.strings[0], SmoothingPanel.strings[3], SmoothingPanel.strings[1]);
                // Entry 4 is passed to the radio group and also serves as the settings key for the
                // method index, preset from storage with default 0.
                this.methodSelector.selectIndex(Settings3.get(SmoothingPanel.strings[4], 0));
                this.panel.addComponent(this.methodSelector, 0);
                // Listeners are attached only after the initial values are set, so presetting the
                // controls does not trigger a save.
                this.methodSelector.getNotifier().addListener(this);
                this.spinnerModel = new SpinnerNumberModel(1, 1, 20, 1);
                // Radius range 1 to 20, step 1; the stored value replaces the initial 1.
                this.spinnerModel.setValue(Settings3.get(SmoothingPanel.strings[12], 1));
                this.spinner = new JSpinner(this.spinnerModel);
                this.panel.addLabeled(new JLabel(SmoothingPanel.strings[2]), 2, this.spinner, 2);
                this.spinner.addChangeListener(this);
                this.panel.addSpacer(10);
                ComponentFonts.applyFont(this.panel, -2, null, true);
            }
            return this.panel;
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            // Logged and then rethrown, so the host still sees the failure.
            throw ex;
        }
    }

    public void enableOption() {
        try {
            Settings3.put(SmoothingPanel.strings[5], true);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Stores the method index and radius under entries 4 and 12, the same keys process reads; with
     * notify true, listeners get this plugin and entry 11.
     */
    protected void saveSettings(final boolean notify) {
        try {
            if (this.panel == null) {
                return;
            }
            Settings3.put(SmoothingPanel.strings[4], this.methodSelector.getSelectedIndex());
            Settings3.put(SmoothingPanel.strings[12], this.spinnerModel.getNumber().intValue());
            if (notify) {
                this.notifyListeners(this, SmoothingPanel.strings[11]);
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public String getHelpText() {
        try {
            return SmoothingPanel.strings[13];
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return "";
        }
    }

    protected void process(final DataSet2 currentData) throws Exception {
        final int mode = Config2.mode;
        try {
            final AppContext ca = AppContext.getInstance();
            ca.ensureInitialized();
            this.currentData = currentData;
            // Method 1 writes the squared samples back, method 2 the smoothed curve, and any other
            // value, including the default 0, leaves the samples untouched. The radius default
            // here is 0, while the spinner's range starts at 1.
            int method = Settings3.get(SmoothingPanel.strings[4], 0);
            int radius = Settings3.get(SmoothingPanel.strings[12], 0);

            int i = 0;
            while (i < this.currentData.size()) {
                final Channel channel = this.currentData.getChannel(i);
                final int k = channel.getSamples().getLength();
                try {
                    if (k > this.values.length) {
                        this.values = new float[k + 100];
                        this.cumulativeEnergy = new float[k + 100];
                        this.squares = new float[k + 100];
                        this.smoothed = new float[k + 100];
                    }
                }
                catch (Exception ex) {
                    throw ex;
                }
                // Only the first k entries of the oversized buffers are filled and used for this
                // channel.
                channel.getSamples().read(this.values);
                // Running sum of squares; values 1, 2, 3 give 1, 5, 14.
                this.cumulativeEnergy[0] = this.values[0] * this.values[0];
                int sampleIndex = 1;
                while (sampleIndex < k) {
                    this.cumulativeEnergy[sampleIndex] = this.cumulativeEnergy[sampleIndex - 1] + this.values[sampleIndex] * this.values[sampleIndex];
                    sampleIndex++;
                    if (mode != 0) {
                        break;
                    }
                }
                int squareIndex = 0;
                // These squares are both the method 1 output and the input to the difference step.
                while (squareIndex < k) {
                    this.squares[squareIndex] = this.values[squareIndex] * this.values[squareIndex];
                    squareIndex++;
                    if (mode != 0) {
                        break;
                    }
                }
                int edge = 0;
                // Zeroes radius+1 entries at each end, where a full window does not fit; for k=10
                // and radius=2 that is indices 0-2 and 7-9.
                while (edge <= radius) {
                    this.smoothed[edge] = 0.0f;
                    this.smoothed[k - 1 - edge] = 0.0f;
                    edge++;
                    if (mode != 0) {
                        break;
                    }
                }
                // averaged central differences of the squared samples
                int center = radius + 1;
                // Each center averages, over d = 1..radius, the slope (s[c+d] - s[c-d]) / (2d) of
                // the squares. Squares 0,1,4,9,16,25,36 with radius 2 give the single center 3:
                // (16-4)/2 = 6 and (25-1)/4 = 6, so the sum is 12 and the result 12/2 = 6.
                while (center < k - 1 - radius) {
                    float sum = 0.0f;
                    int offset = 1;
                    while (offset <= radius) {
                        sum += (this.squares[center + offset] - this.squares[center - offset]) / (2 * offset);
                        offset++;
                        if (mode != 0) {
                            break;
                        }
                    }
                    this.smoothed[center] = sum / radius;
                    center++;
                    if (mode != 0) {
                        break;
                    }
                }
                try {
                    if (method == 1) {
                        // Writes exactly k values back, leaving the spare buffer tail out.
                        channel.getSamples().write(this.squares, k);
                    }
                }
                catch (Exception ex2) {
                    throw ex2;
                }
                try {
                    if (method == 2) {
                        channel.getSamples().write(this.smoothed, k);
                    }
                }
                catch (Exception ex3) {
                    throw ex3;
                }
                i++;
                // A nonzero mode returns after the first channel.
                if (mode != 0) {
                    return;
                }
            }
        }
        catch (Exception ex4) {
            ErrorLogger.log(ex4);
            // The plugin is marked invalid with the exception's message, while currentData already
            // points to the new set.
            this.valid = false;
            this.errorMessage = ex4.getMessage();
        }
    }

    public int getVersion() {
        return 1;
    }

    /**
     * Only index 0 exists; it reports data once process has been called with a non-null set.
     */
    public boolean hasData(int index) throws Exception {
        try {
            switch (index) {
            default: {
                return false;
            }
            case 0: {
                try {
                    return this.currentData != null;
                }
                catch (Exception ex) {
                    throw ex;
                }
            }
            }
        }
        catch (Exception ex2) {
            throw ex2;
        }
    }

    @Override
    public DataSet2 getData(final int index) throws Exception {
        try {
            switch (index) {
            default: {
                return null;
            }
            case 0: {
                try {
                    return this.currentData;
                }
                catch (Exception ex) {
                    throw ex;
                }
            }
            }
        }
        catch (Exception ex2) {
            throw ex2;
        }
    }

    /**
     * Index 0 is labelled with entry 10 and every other index with entry 9.
     */
    public String getLabel(final int index) throws Exception {
        try {
            switch (index) {
            default: {
                return SmoothingPanel.strings[9];
            }
            case 0: {
                try {
                    return SmoothingPanel.strings[10];
                }
                catch (Exception ex) {
                    throw ex;
                }
            }
            }
        }
        catch (Exception ex2) {
            throw ex2;
        }
    }

    static {
        // Each entry becomes text by XOR-ing its chars with a key that repeats every five
        // positions; the result is interned.
        String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[15];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            // cyclic five-value XOR key
            while (pos < chars.length) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 18;
                        break;
                    case 1:
                        key = 40;
                        break;
                    case 2:
                        key = 75;
                        break;
                    case 3:
                        key = 116;
                        break;
                    default:
                        key = 39;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
