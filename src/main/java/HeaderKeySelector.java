/*
 * select is the single path that changes the pick. It stores the key and value, then rebuilds both
 * combo models from the header: every distinct group becomes a key, and the names in the chosen
 * group become values. If the header lacks the pick, select adds it, then selects it and notifies
 * listeners once. The filling flag stops combo events raised by that rebuild from re-entering
 * select. Choosing a key picks the first name in that group, while choosing a value keeps the key.
 * setHeader and setMode both go through select.
 */
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Picks a trace-header column as a key (its group) and a value (its name) from two combos.
 * Each gather mode has a default pick; listeners hear of every change of the pick.
 */
public class HeaderKeySelector extends JPanel implements ActionListener {

    public static boolean useSourceLookup;

    protected DefaultComboBoxModel<String> keys = new DefaultComboBoxModel<String>();
    protected DefaultComboBoxModel<String> values = new DefaultComboBoxModel<String>();
    protected JComboBox<String> keyBox = new JComboBox<String>(keys);
    protected JComboBox<String> valueBox = new JComboBox<String>(values);
    protected WeakListenerList notifier = new WeakListenerList();
    protected EnumMap<GatherMode, String[]> defaults = new EnumMap<GatherMode, String[]>(GatherMode.class);
    protected Header header = new Header();
    protected String key = "";
    protected String value = "";
    /**
     * True only while select rebuilds the models.
     */
    protected boolean filling;

    public HeaderKeySelector(int margin, String title) {
        super(new FlowLayout(FlowLayout.LEFT, margin, margin));
        try {
            if (title != null)
                setBorder(BorderFactory.createTitledBorder(title));
            add(keyBox);
            add(valueBox);
            keyBox.addActionListener(this);
            valueBox.addActionListener(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public WeakListenerList getNotifier() {
        return notifier;
    }

    public void addDefault(GatherMode mode, String key, String value) {
        defaults.put(mode, new String[] { key, value });
    }

    public void setMode(GatherMode mode) {
        String[] pick = defaults.get(mode);
        // A mode without a stored default leaves the pick unchanged.
        if (pick != null)
            select(pick[0], pick[1]);
    }

    public void setHeader(Header header) {
        this.header = header;
        // Reselecting the current pick rebuilds the lists for the new header and keeps the pick
        // even when the new header lacks it.
        select(key, value);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void select(String key, String value) {
        this.key = key;
        this.value = value;
        filling = true;
        keys.removeAllElements();
        values.removeAllElements();
        for (int i = 0; i < header.size(); i++) {
            ColumnDef c = header.getColumn(i);
            if (keys.getIndexOf(c.group) < 0)
                keys.addElement(c.group);
            if (c.group.equals(key))
                values.addElement(c.name);
        }
        // The pick stays listed even when no column has it, such as the initial empty key and
        // value.
        if (keys.getIndexOf(key) < 0)
            keys.addElement(key);
        if (values.getIndexOf(value) < 0)
            values.addElement(value);
        keys.setSelectedItem(key);
        values.setSelectedItem(value);
        filling = false;
        // Listeners hear every select, including those caused by setHeader and setMode, always
        // with a null argument.
        notifier.notifyListeners(this, null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        keyBox.setEnabled(enabled);
        valueBox.setEnabled(enabled);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            if (filling)
                return;
            if (e.getSource() == keyBox && keyBox.getSelectedItem() != null) {
                String k = (String) keyBox.getSelectedItem();
                // A key that has no columns selects an empty value.
                String v = "";
                for (int i = 0; i < header.size(); i++) {
                    if (header.getColumn(i).group.equals(k)) {
                        v = header.getColumn(i).name;
                        break;
                    }
                }
                select(k, v);
            } else if (e.getSource() == valueBox && valueBox.getSelectedItem() != null) {
                select(key, (String) valueBox.getSelectedItem());
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
