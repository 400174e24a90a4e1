/*
 * Offers one item per PeakType name and keeps the selection and the unit manager's peak type in
 * step in both directions.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class UnitComboBox extends JComboBox<String> implements ItemListener, Listener2 {
    public boolean suppressEvents;

    protected WeakListenerList changeBroadcaster = new WeakListenerList();
    public WeakListenerList getChangeBroadcaster() {
        return changeBroadcaster;
    }

    public UnitComboBox() {
        // This stays true while the items are added and the current type is selected, so the
        // initial selection is not written back to the manager.
        suppressEvents = true;

        try {
            this.setEditable(false);
            PeakType[] types = PeakType.values();

            for (PeakType type : types) {
                this.addItem(type.name());
            }

            this.setSelectedItem(UnitManager.getInstance().getPeakType().name());

            addItemListener(this);
            UnitManager.getInstance().getNotifier().addListener(this);
            suppressEvents = false;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void onEvent(Object e, Object sender) {
        try {
            // Notifications come through the manager's notifier and are ignored while the manager
            // is inactive. Otherwise the box reselects the manager's type with writes suppressed
            // and then tells its own listeners.
            if (!UnitManager.getInstance().active) {
                return;
            }
            suppressEvents = true;
            this.setSelectedItem(UnitManager.getInstance().getPeakType().name());
            changeBroadcaster.notifyListeners(this, null);
            suppressEvents = false;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        try {
            if (suppressEvents) {
                return;
            }

            PeakType[] types = PeakType.values();
            // The index maps straight to a PeakType because the items were added in values()
            // order.
            int index = this.getSelectedIndex();
            UnitManager.getInstance().setPeakType(types[index]);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
