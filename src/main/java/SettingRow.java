/*
 * Ties one boolean preference of a component to a check box and compares it with the state the
 * model expects. The constructor loads the stored value and adds the row to the grid and to rows.
 * A click writes the preference and passes the event to the owner. check ticks the expected box
 * and colours the state box.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * One model setting row: the key, a check box for the setting of a provider's component (kept in the
 * provider's preferences) and the state the model expects, coloured by whether they agree.
 */
public class SettingRow implements ActionListener {

    public String component;
    public String key;

    protected ModelSplitPane owner;
    protected Preferences node;
    protected JCheckBox stateBox = new JCheckBox();
    protected JCheckBox expectedBox = new JCheckBox();

    public SettingRow(ModelSplitPane owner, DataProvider provider, String component, String key, GridBuilder grid, int row, ArrayList<SettingRow> rows) {
        try {
            this.owner = owner;
            this.component = component;
            this.key = key;
            node = provider.getPreferences().node(component);
            stateBox.setSelected(node.getBoolean(key, false));
            // A check box paints its background only when opaque, so the colours would not show
            // without this.
            stateBox.setOpaque(true);
            stateBox.setBackground(owner.neutralColor);
            stateBox.addActionListener(this);
            expectedBox.setEnabled(false);
            grid.addRow(row, new JLabel(key), stateBox, expectedBox);
            // A failure earlier in the constructor skips this step, so that row is then not
            // listed.
            rows.add(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** Shows the expected state; true when the setting agrees with it. */
    public boolean check(boolean expected) {
        boolean match = stateBox.isSelected() == expected;
        expectedBox.setSelected(expected);
        // Example: the state ticked and expected false gives the mismatch colour and returns
        // false.
        stateBox.setBackground(match ? owner.matchColor : owner.mismatchColor);
        return match;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // The value is stored first, so it is already saved when the owner handles the event.
            node.putBoolean(key, stateBox.isSelected());
            owner.actionPerformed(e);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
