/*
 * Lays out three check boxes in a vertical form and keeps them in step with the application-wide
 * enabled setting. The constructor adds the boxes and then calls updateState once, so the starting
 * enabled state matches the settings. Calling updateState again later refreshes the boxes and
 * status text.
 */
import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class CheckBoxPanel extends FormPanel2 {

    protected JLabel statusLabel;
    protected JCheckBox optionOne;
    protected JCheckBox optionTwo;
    protected JCheckBox optionThree;


    public CheckBoxPanel() {
        super(Orientation.Vertical, 0, strings[5]);
        this.statusLabel = new JLabel(strings[6]);
        this.optionOne = new JCheckBox(strings[3]);
        this.optionTwo = new JCheckBox(strings[2]);
        this.optionThree = new JCheckBox(strings[4]);
        try {
            this.addComponent(this.optionOne, 0);
            this.addComponent(this.optionTwo, 0);
            this.addComponent(this.optionThree, 0);
            this.updateState();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    public boolean isOptionThree() {
        return this.optionThree.isSelected();
    }

    public boolean isOptionTwo() {
        return this.optionTwo.isSelected();
    }

    public boolean isOptionOne() {
        return this.optionOne.isSelected();
    }

    /**
     * Reads the enabled flag once and applies it to all three boxes. When enabled, the label
     * becomes strings[0] and the method returns if ChoiceBox.state is 0. For any other state it
     * falls through, and the label ends as strings[1], the same text shown when disabled.
     */
    public void updateState() {
        try {
            boolean enabled = AppContext.getInstance().getSettings().isEnabled();
            this.optionOne.setEnabled(enabled);
            this.optionTwo.setEnabled(enabled);
            this.optionThree.setEnabled(enabled);
            if (enabled) {
                this.statusLabel.setText(strings[0]);
                if (ChoiceBox.state == 0) {
                    return;
                }
            }

            this.statusLabel.setText(strings[1]);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * The static block below fills this at class initialization, before any constructor runs,
     * including the super call that reads strings[5].
     */
    private static final String[] strings;

    // Each entry is masked character by character with a repeating five-value XOR key.
    static {
        String[] values = new String[] { "", "", "", "", "", "", "" };
        for (int index = 0; index < values.length; index++) {
            char[] chars = values[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                // The key index cycles every five characters; for example, position 7 gives 7 % 5
                // = 2 and mask 22, while indices 3 and 4 both use 56.
                switch (position % 5) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 22;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    default:
                        mask = 56;
                        break;
                }
                chars[position] = (char) (chars[position] ^ mask);
            }
            values[index] = new String(chars).intern();
        }
        strings = values;
    }



}
