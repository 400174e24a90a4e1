/*
 * Form for choosing between a shot and a receiver setup: two radio buttons in one group, plus
 * three HeaderKeySelector groups for the shot, receiver and output keys. Every radio click and
 * every selector change ends in receiverOptions.notifyListeners with this panel as the source, and
 * outside code then reads the state through the getters. The summary FormBuilder ties the controls
 * to named entries, which loadFromNode fills and reset clears. sendSettings writes the chosen keys
 * into a DataSet2, and setMode and applyFilter push a mode or header to all three selectors.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class ShotReceiverPanel extends FormPanel2 implements ActionListener, Listener2 {

    protected FormBuilder summary;

    protected JRadioButton shotRadio;
    protected JRadioButton receiverRadio;
    protected ButtonGroup radioGroup;

    protected HeaderKeySelector shotGroup;
    protected HeaderKeySelector receiverGroup;
    protected HeaderKeySelector outputGroup;

    protected GatherMode mode;
    protected ChunkList shotOptions;
    /**
     * Listeners registered here hear of every radio or selector change.
     */
    protected WeakListenerList receiverOptions;

    public ChunkList getShotOptions() {
        return shotOptions;
    }

    public WeakListenerList getReceiverOptions() {
        return receiverOptions;
    }

    /**
     * Shot starts selected, and the ButtonGroup keeps only one of the two radios selected. The
     * shot and receiver selectors each get one default per GatherMode. All three selectors
     * register this panel on their notifiers, which routes their changes to onEvent. The layout is
     * the shot radio with its two selectors, a gap, then the receiver radio with the output
     * selector.
     */
    public ShotReceiverPanel() {
        super(Orientation.Vertical, 4, null);
        summary = new FormBuilder();
        mode = GatherMode.Shot;
        shotOptions = new ChunkList();
        receiverOptions = new WeakListenerList();
        radioGroup = new ButtonGroup();
        try {
            shotRadio = new JRadioButton(strings[12]);
            receiverRadio = new JRadioButton(strings[5]);
            shotRadio.addActionListener(this);
            receiverRadio.addActionListener(this);
            radioGroup.add(shotRadio);
            radioGroup.add(receiverRadio);
            shotRadio.setSelected(true);
            outputGroup = new HeaderKeySelector(3, strings[13]);
            shotGroup = new HeaderKeySelector(3, strings[7]);
            shotGroup.addDefault(GatherMode.Shot, strings[8], strings[2]);
            shotGroup.addDefault(GatherMode.Receiver, strings[10], strings[2]);
            receiverGroup = new HeaderKeySelector(3, strings[15]);
            receiverGroup.addDefault(GatherMode.Shot, strings[8], strings[3]);
            receiverGroup.addDefault(GatherMode.Receiver, strings[10], strings[3]);
            shotGroup.getNotifier().addListener(this);
            receiverGroup.getNotifier().addListener(this);
            outputGroup.getNotifier().addListener(this);
            addComponent(shotRadio, 0);
            addComponent(shotGroup, 0);
            addComponent(receiverGroup, 0);
            addGap(15);
            addComponent(receiverRadio, 0);
            addComponent(outputGroup, 0);
            addGap(15);
            addSpacer(12);
            ComponentFonts.applyFont(this, -2, null, true);
            summary.bindIndex(strings[11], 0);
            summary.bindButton(strings[11], shotRadio);
            summary.bindButton(strings[11], receiverRadio);
            summary.bindGroup(strings[16], outputGroup, strings[6], strings[9]);
            summary.bindGroup(strings[4], shotGroup, strings[8], strings[2]);
            summary.bindGroup(strings[14], receiverGroup, strings[8], strings[3]);
        }
        catch(Exception e) {
            ErrorLogger.log(e);
        }
        return;
    }

    /**
     * Picks the output entry and switches to the receiver radio. setSelected fires no ActionEvent,
     * so actionPerformed does not run for this switch.
     */
    public void setOutput(String key, String value) {
        try {
            outputGroup.select(key, value);
            receiverRadio.setSelected(true);
        }
        catch(Exception e) {
            ErrorLogger.log(e);
        }
        return;
    }

    public String getOutputName() {
        return outputGroup.getKey();
    }

    public String getOutputFolder() {
        return outputGroup.getValue();
    }

    public boolean isShotSelected() {
        return shotRadio.isSelected();
    }

    /**
     * A null data set is a no-op. The pair flag is set when the shot selector's value equals
     * strings[1], strings[2] or strings[3], ignoring case. A null value would throw and be logged.
     */
    public void sendSettings(DataSet2 dataSet) {
        try {
            if(dataSet == null) {
                return;
            }

            byte paired;
            String type = shotGroup.getValue();
            if(type.equalsIgnoreCase(strings[2]) || type.equalsIgnoreCase(strings[3]) || type.equalsIgnoreCase(strings[1])) {
                paired = 1;
            }
            else {
                paired = 0;
            }

            // Paired values write both the shot and receiver key/value through setKeyPair. When
            // GatherMode.enabled is true the single shot key is also written below; otherwise the
            // method ends here. Unpaired values get only setKey.
            if(paired != 0) {
                dataSet.setKeyPair(0, shotGroup.getKey(), shotGroup.getValue(), receiverGroup.getKey(), receiverGroup.getValue());
                if(!GatherMode.enabled) {
                    return;
                }
            }

            dataSet.setKey(0, shotGroup.getKey(), shotGroup.getValue());
        }
        catch(Exception e) {
            ErrorLogger.log(e);
        }

        return;
    }

    public void applyFilter(Header header) {
        try {
            shotGroup.setHeader(header);
            receiverGroup.setHeader(header);
            outputGroup.setHeader(header);
        }
        catch(Exception e) {
            ErrorLogger.log(e);
        }
        return;
    }

    public void loadFromNode(FormModel model) {
        try {
            summary.bind(model.getNode(strings[0]));
        }
        catch(Exception e) {
            ErrorLogger.log(e);
        }
        return;
    }

    public void reset() {
        try {
            summary.clear();
        }
        catch(Exception e) {
            ErrorLogger.log(e);
        }
        return;
    }

    /**
     * Stores the mode and forwards it to each selector in turn. A failure part way is logged and
     * leaves the later selectors on their old mode.
     */
    public void setMode(GatherMode newMode) {
        try {
            mode = newMode;
            shotGroup.setMode(newMode);
            receiverGroup.setMode(newMode);
            outputGroup.setMode(newMode);
        }
        catch(Exception e) {
            ErrorLogger.log(e);
        }
        return;
    }


    /**
     * Radio clicks and selector events have the same outcome. Listeners get this panel and a null
     * value, so they must query the getters for the new state.
     */
    public void actionPerformed(ActionEvent event) {
        try {
            receiverOptions.notifyListeners(this, null);
        }
        catch(Exception e) {
            ErrorLogger.log(e);
        }
        return;
    }

    public void onEvent(Object source, Object value) {
        try {
            receiverOptions.notifyListeners(this, null);
        }
        catch(Exception e) {
            ErrorLogger.log(e);
        }
        return;
    }



    private static final String[] strings;

    // Each entry is masked character by character with a repeating five-value XOR key.
    static {
        String[] values = new String[] {
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        for(int index = 0; index < values.length; index++) {
            char[] chars = values[index].toCharArray();
            for(int position = 0; position < chars.length; position++) {
                int mask;
                // Same five-step key scheme as CheckBoxPanel but with its own values; for example,
                // position 3 gives 3 % 5 = 3 and mask 82.
                switch(position % 5) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    default:
                        mask = 56;
                        break;
                }
                chars[position] = (char)(chars[position] ^ mask);
            }
            values[index] = new String(chars).intern();
        }
        strings = values;
    }


}
