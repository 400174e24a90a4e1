/*
 * Collects four settings (two values edited in ChartPanel3 fields, a whole-number threshold and a
 * duration) and stores them in Settings3. During processing it feeds every dataset into a
 * SeismicDataset built from those stored values. The form is created lazily and filled from the
 * stored settings, and saveSettings reads it back with range clamping. process remembers each
 * dataset as result 0, but only while the context state is Processing does it build the chain on
 * the first dataset and add each dataset to it.
 */
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ThresholdSettingsPanel extends BasePlugin implements Listener2 {
    protected DataSet2 source = null;
    protected FormPanel2 panel = null;
    
    /**
     * The second field is made read-only below; its value is still saved and restored.
     */
    protected ChartPanel3 amplitudeField, tolerance;
    protected JTextField thresholdField, minDurationField;
    /**
     * Stays null until the first dataset arrives during processing, and is then reused for every
     * later dataset.
     */
    protected SeismicDataset filterChain = null;
    
    /**
     * The table holds at least 14 entries, since indexes up to 13 are read.
     */
    private static final String[] strings = decode(new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", ""});

    /**
     * Reverses the per-character XOR encoding of the string table.
     */
    private static String[] decode(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                // Each character is XORed with one of five keys chosen by position modulo 5, and
                // the cycle restarts at position 5.
                switch (position % 5) {
                    case 0:
                        key = 75;
                        break;
                    case 1:
                        key = 105;
                        break;
                    case 2:
                        key = 35;
                        break;
                    case 3:
                        key = 122;
                        break;
                    default:
                        key = 52;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }

    /**
     * Marked as neither a source nor interactive; setup failures are logged, not thrown.
     */
    public ThresholdSettingsPanel() {
        try {
            name = strings[10];
            description = strings[11];
            category = strings[9];
            this.isSource = false;
            this.interactive = false;
        }
        catch (Exception exception) {
            ErrorLogger.log(exception);
        }

    } // end of class constructor
    

    
    /**
     * The Listener2 callback ignores every event it receives.
     */
    public void onEvent(Object arg1, Object arg2) {
    }
    
    @Override
    public String getTitle() {
        return (strings[8]);
    }

    
    @Override
    public boolean hasSettingsPanel() {
        return true;
    }
    

    
    @Override
    public JComponent getSettingsPanel() throws Exception {
        try {
            if (this.panel == null) {
                this.panel = FormPanel2.create(3, null);
                
                this.amplitudeField = new ChartPanel3(false, 3, strings[3], this);
                this.tolerance = new ChartPanel3(false, 3, strings[1], this);
                this.tolerance.editable = false;
                this.panel.addComponent(this.amplitudeField, 0);
                this.panel.addComponent(this.tolerance, 0);
                
                // The threshold and duration text fields share one grid, one row each in the order
                // they are added.
                GridBuilder builder = new GridBuilder(3, null);
                this.thresholdField = new JTextField();
                this.minDurationField = new JTextField();
                int gridIndex = 0;
                builder.addRow(gridIndex++, new JLabel(strings[0]), this.thresholdField);
                builder.addRow(gridIndex++, new JLabel(strings[5]), this.minDurationField);
                this.panel.addComponent(builder, 0);
                
                this.panel.addSpacer(10);
                
                String amplitude = Settings3.get(strings[6], "");
                // This local shares the field's name, so the field is reached below through
                // this.tolerance.
                String tolerance = Settings3.get(strings[2], "");
                // The threshold defaults to 500 when nothing is stored.
                int threshold = Settings3.get(strings[4], 500);
                
                double duration = Settings3.get(strings[7], 4.0);
                // A stored duration is kept between 1 and 10 before display: 0.5 shows as 1.0, 12
                // as 10.0, and the default 4.0 is unchanged.
                duration = Math.min(Math.max(duration, 1.0), 10.0);
                this.minDurationField.setText(Double.toString(duration));
                
                this.amplitudeField.setValue(amplitude);
                this.tolerance.setValue(tolerance);
                this.thresholdField.setText(Integer.toString(threshold));
            }

            return (this.panel);
        } catch (Exception exception) {
            ErrorLogger.log(exception);
            // Failures here are logged and return null rather than being rethrown, so the caller
            // gets no panel.
            return (null);
        }

    } // end of createPanel method
    

    
    @Override
    public void saveSettings() {
        try {
            // Before the form exists there is nothing to read, so the stored settings stay
            // untouched.
            if (this.panel == null) return;
            Settings3.put(strings[6], this.amplitudeField.getValue());
            Settings3.put(strings[2], this.tolerance.getValue());
            
            int threshold = CursorUi.clampIntField(this.thresholdField, 100, 0, 2000);
            Settings3.put(strings[4], threshold);

            // The call passes the same 4.0, 1.0 and 10.0 that loading uses, so the saved and shown
            // durations agree.
            double duration = CursorUi.clampDoubleField(this.minDurationField, 4.0, 1.0, 10.0);
            Settings3.put(strings[7], duration);
            
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    } // end of saveSettings method


    
    protected void process(DataSet2 dataSet) throws Exception {
        try {
            // The dataset is kept as result 0 before the state check, so hasResult is true even
            // outside processing.
            this.source = dataSet;
            if (context.state != Status.Processing) return;
            
            // The chain is built only once; later edits to the form don't reach a chain that
            // already exists.
            if (this.filterChain == null) {
                // Saving first copies the form into Settings3, so the chain is built from what is
                // on screen when a panel exists. Without a panel, the stored or default values are
                // used.
                this.saveSettings();
                this.filterChain = new SeismicDataset();
                
                String amplitude = Settings3.get(strings[6], "");
                this.filterChain.schema = new ColumnSchema();
                this.filterChain.schema.load(amplitude);
                this.filterChain.name = Settings3.get(strings[2], "");
                this.filterChain.sampleCount = Settings3.get(strings[4], 500);
                // The duration is narrowed to float for the step.
                this.filterChain.step = (float) Settings3.get(strings[7], 4.0);
                this.filterChain.create();
            }
            // Every dataset processed in the Processing state is added to the same chain,
            // including the one that triggered its construction.
            this.filterChain.add(dataSet, false);
            
        } catch (Exception exception) {
            ErrorLogger.log(exception);
            // Failures mark the plugin invalid with the exception message instead of propagating.
            this.valid = false;
            this.errorMessage = exception.getMessage();
        }

    } // end of process method
    
    public int getKind() {
        return 1;
    }

    
    public boolean hasResult(int resultIndex) throws Exception {
        try {
            // Only index 0 exists, and only once process has been called.
            return (resultIndex != 0) ? false : (this.source != null);
        } catch (Exception exception) {
            throw exception;
        }

    } // end of hasResult method
    

    
    public String getName(int resultIndex) throws Exception {
        try {
            return (resultIndex == 0) ? strings[12] : strings[13];
        } catch (Exception exception) {
            throw exception;
        }

    } // end of getName method
    

    
    @Override
    public DataSet2 getData(int resultIndex) throws Exception {
        try {
            // Index 0 gives the last dataset seen, or null before any; every other index gives
            // null.
            return (resultIndex == 0) ? this.source : (null);
        } catch (Exception exception) {
            throw exception;
        }

    } // end of getResult method

}
