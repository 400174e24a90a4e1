/*
 * Lists the header fields whose label matches key and edits the selected one through a shared
 * SettingsPanel5. Selecting a field saves the editor's current field before loading the new one.
 * refresh rebuilds the list from options.status and selects the first field, and reset drops the
 * editor's field unsaved. apply saves that field and notifies the listeners of options.status.
 */
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** The header fields of one feature (the schema's fields in the group named by the key), each edited in a SettingsPanel5. */
public class FeaturePanel extends FormPanel2 implements Refreshable, ListSelectionListener
{
    protected String key;
    protected ConfigOptions options;
    protected DefaultListModel<FieldDescriptor> fieldModel = new DefaultListModel<FieldDescriptor>();
    protected JList<FieldDescriptor> fieldList = new JList<FieldDescriptor>(fieldModel);
    protected SettingsPanel5 editor = new SettingsPanel5(this);

    public FeaturePanel(String key, ConfigOptions options)
    {
        super(Orientation.Horizontal, 3, null);
        try
        {
            this.key = key;
            this.options = options;
            addComponent(new JScrollPane(fieldList), 4);
            GridBuilder grid = addGrid(0, 6);
            grid.addRow(0, new JLabel("byte"), editor.indexField);
            grid.addRow(1, new JLabel("type"), editor.typeBox);
            grid.addRow(2, new JLabel("ordering"), editor.typeSpecBox);
            grid.addRow(3, new JLabel("factor"), editor.valueField);
            fieldList.addListSelectionListener(this);
            fieldList.setCellRenderer(new DefaultListCellRenderer() {
                @Override
                public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus)
                {
                    // Shows each field by its name instead of its toString.
                    return super.getListCellRendererComponent(list, ((FieldDescriptor)value).name, index, selected, focus);
                }
            });
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent event)
    {
        try
        {
            // Ignores intermediate drag events and cleared selections, such as those from
            // fieldModel.clear in refresh.
            if (event.getValueIsAdjusting() || fieldList.getSelectedValue() == null)
                return;
            // A null settings means no field is loaded, so there is nothing to save.
            if (editor.settings != null)
                editor.saveSettings();
            editor.loadSettings(fieldList.getSelectedValue());
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public WeakListenerList getNotifier()
    {
        return null;
    }

    @Override
    public boolean isInputValid()
    {
        return options.status.isValid();
    }

    @Override
    public void refresh()
    {
        // Cleared before the list so the selection events that follow cannot save into a field
        // being replaced.
        editor.settings = null;
        fieldModel.clear();
        for (FieldDescriptor field : options.status.fields)
        {
            // The label is matched to key ignoring case.
            if (field.label.equalsIgnoreCase(key))
                fieldModel.addElement(field);
        }
        if (!fieldModel.isEmpty())
            fieldList.setSelectedIndex(0);
    }

    @Override
    public void reset()
    {
        editor.settings = null;
    }

    @Override
    public void apply()
    {
        if (editor.settings != null)
            editor.saveSettings();
        // This panel is given as the notification's source.
        options.status.getNotifier().notifyListeners(this, null);
    }
}
