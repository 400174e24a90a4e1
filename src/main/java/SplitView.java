/*
 * Builds a two-panel view around a data provider: the left panel holds a filter field over a list
 * of the provider's first-column values, the right a table of the provider's data. reload rebuilds
 * both from the provider, keeping current picks that still pass the filter; it runs on
 * construction, on setFilter, on Enter in the filter field, which also stores the filter in the
 * provider's preferences, and on provider notices while autoUpdate is on. The class is no
 * component itself; callers place the two panels. The Divider passes each resize of the left panel
 * on through its own notifier.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * A criteria view over a data provider: on the left a filter and the provider's key values to pick
 * from, on the right the provider's rows. The divider between them reports where it was moved to.
 */
public class SplitView implements Listener2, ActionListener {

    /** The list of values to pick. */
    public class ValueList extends JList<String> {
        public ArrayList<String> getValues() {
            // A copy, so later selection changes leave the returned list as it was.
            return new ArrayList<String>(getSelectedValuesList());
        }
    }

    /** The divider after the left panel; its location is the panel's width. */
    public class Divider extends ComponentAdapter {
        protected WeakListenerList notifier = new WeakListenerList();

        public WeakListenerList getNotifier() {
            return notifier;
        }

        public int getLocation() {
            return leftPanel.getWidth();
        }

        @Override
        public void componentResized(ComponentEvent e) {
            // Fires on every resize of the left panel, not only a drag of the divider.
            notifier.notifyListeners(this, null);
        }
    }

    protected DataProvider source;
    protected ValueList valueList = new ValueList();
    protected Divider divider = new Divider();
    protected JTextField filterField = new JTextField();
    protected FormPanel2 leftPanel = FormPanel2.create(3, null);
    protected TableHolder rightPanel = new TableHolder();
    protected boolean autoUpdate;

    public SplitView(boolean multiSelect, boolean autoUpdate, DataProvider source) {
        try {
            this.source = source;
            leftPanel.addComponent(filterField, 0);
            leftPanel.addComponent(new JScrollPane(valueList), 10);
            leftPanel.addComponentListener(divider);
            filterField.addActionListener(this);
            setMultiSelect(multiSelect);
            setAutoUpdate(autoUpdate);
            reload();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public DataProvider getSource() {
        return source;
    }

    public ValueList getValueList() {
        return valueList;
    }

    public Divider getDivider() {
        return divider;
    }

    public Component getLeftPanel() {
        return leftPanel;
    }

    public Component getRightPanel() {
        return rightPanel;
    }

    public void setFilter(String filter) {
        filterField.setText(filter);
        reload();
    }

    public void setDividerLocation(int location) {
        // Only the preferred width changes, height kept; it shows at the next layout.
        leftPanel.setPreferredSize(new Dimension(location, leftPanel.getPreferredSize().height));
    }

    public void setMultiSelect(boolean multiSelect) {
        valueList.setSelectionMode(multiSelect ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
    }

    /** Whether the view shows its provider's data again when the provider says it changed. */
    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
        // Turning it off leaves the listener attached; the flag check in onEvent is what stops the
        // reloads.
        if (autoUpdate)
            source.getNotifier().addListener(this);
    }

    /** Lists the provider's key values that hold the filter text, keeping the picked ones picked. */
    protected void reload() {
        try {
            // Saved first because setListData clears the selection.
            ArrayList<String> picked = valueList.getValues();
            ArrayList<String> values = new ArrayList<String>();
            // A provider with no columns yields an empty list.
            if (source.getColumnCount() > 0) {
                for (String value : source.getValues(0)) {
                    // Case-sensitive substring match; an empty filter keeps every value.
                    if (value.contains(filterField.getText()))
                        values.add(value);
                }
            }
            valueList.setListData(values.toArray(new String[0]));
            for (String value : picked) {
                // indexOf finds the first match, so of duplicate values only the first is picked
                // again.
                int index = values.indexOf(value);
                if (index >= 0)
                    valueList.addSelectionInterval(index, index);
            }
            // The table gets a new model on every reload.
            rightPanel.getTable().setModel(new DataTableModel(source.data));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onEvent(Object sender, Object data) {
        if (autoUpdate)
            reload();
    }

    /** A filter typed in is kept in the provider's preferences and applied. */
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // Stored before the reload, so the provider keeps the filter even if the reload fails.
            source.getPreferences().put(Category.FILTER_KEY, filterField.getText());
            reload();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
