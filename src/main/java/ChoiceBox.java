/*
 * Pairs a caption that is hidden until a label is set with a combo box of names. Only selections
 * made by the user reach the notifier. Code-driven changes run with updating set, so
 * itemStateChanged ignores them. A name passed to select is kept in wanted until the user chooses
 * something, so later setItems calls keep reselecting it.
 */
import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A caption and a combo box of names. A choice made by the user is sent to the
 * listeners of getNotifier() with this box as the source.
 */
public class ChoiceBox extends JPanel implements ItemListener {

    public static int state;

    protected JLabel caption = new JLabel();
    protected JComboBox<String> combo = new JComboBox<String>();
    protected WeakListenerList notifier = new WeakListenerList();
    protected String wanted;
    /**
     * This is true only while code changes the combo box, so those changes send no notification.
     */
    protected boolean updating;

    public ChoiceBox() {
        super(new BorderLayout(4, 0));
        caption.setVisible(false);
        add(caption, BorderLayout.WEST);
        add(combo, BorderLayout.CENTER);
        combo.addItemListener(this);
    }

    public ChoiceBox(String label) {
        this();
        setLabel(label);
    }

    public void setLabel(String label) {
        caption.setText(label);
        // A null label hides the caption rather than showing it empty.
        caption.setVisible(label != null);
    }

    /** Replaces the names; keeps the chosen one if it is still there, else the one asked for by select. */
    public void setItems(ArrayList<String> items) {
        try {
            String keep = getSelected();
            // A pending select wins over the current selection.
            if (wanted != null) keep = wanted;
            updating = true;
            combo.removeAllItems();
            if (items != null) {
                for (String item : items) combo.addItem(item);
            }
            // If the kept name is not in the new list, the combo box keeps whatever it selected
            // while the items were added.
            if (keep != null) combo.setSelectedItem(keep);
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            updating = false;
        }
    }

    public String getSelected() {
        return (String) combo.getSelectedItem();
    }

    /** Chooses the name now, or when it arrives with the next setItems. */
    public void select(String name) {
        // The name is remembered even if it is present now, so a later setItems that brings it
        // back selects it again.
        wanted = name;
        updating = true;
        combo.setSelectedItem(name);
        updating = false;
    }

    public int getItemCount() {
        return combo.getItemCount();
    }

    public void setEditable(boolean editable) {
        combo.setEditable(editable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        combo.setEnabled(enabled);
    }

    public WeakListenerList getNotifier() {
        return notifier;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (updating || e.getStateChange() != ItemEvent.SELECTED) return;
        // A choice by the user replaces any pending select.
        wanted = null;
        notifier.notifyListeners(this, null);
    }
}
