/*
 * Edits the geometric-spreading settings held in the shared ConfigOptions. reset copies the
 * options into a checkbox and two fields, and apply reads the fields back with bounds. Toggling
 * the checkbox enables or disables both fields through actionPerformed. reset and refresh call
 * that same handler with a null event, so the fields always follow the box.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/** The geometric-spreading page: samples multiplied by (t + offset) to the power factor, t in seconds. */
public class GeometricSpreadingPanel extends FormPanel2 implements Refreshable, ActionListener
{
    protected ConfigOptions options;
    protected JCheckBox enabledBox = new JCheckBox("");
    protected JTextField offsetField = new JTextField("");
    protected JTextField factorField = new JTextField("");

    public GeometricSpreadingPanel(ConfigOptions options)
    {
        super(Orientation.Vertical, 3, null);
        try
        {
            this.options = options;
            addComponent(enabledBox, 0);
            GridBuilder grid = addGrid(0, 0);
            grid.addRow(0, new JLabel("t +"), offsetField);
            grid.addRow(1, new JLabel("^"), factorField);
            addSpacer(10);
            enabledBox.addActionListener(this);
            // reset runs last, after options is stored and the listener attached, because it reads
            // options and calls actionPerformed.
            reset();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        // The event is never read, which is why reset and refresh can pass null.
        offsetField.setEnabled(enabledBox.isSelected());
        factorField.setEnabled(enabledBox.isSelected());
    }

    @Override
    public WeakListenerList getNotifier()
    {
        // Returns null, so this page offers no notifier to subscribe to.
        return null;
    }

    @Override
    public boolean isInputValid()
    {
        return true;
    }

    @Override
    public void refresh()
    {
        actionPerformed(null);
    }

    @Override
    public void reset()
    {
        enabledBox.setSelected(options.correctionEnabled);
        offsetField.setText(Float.toString(options.correctionOffset));
        factorField.setText(Float.toString(options.correctionFactor));
        actionPerformed(null);
    }

    @Override
    public void apply()
    {
        options.correctionEnabled = enabledBox.isSelected();
        // CursorUi.clampDoubleField is given a fallback and limits: for the offset, 0 and 0 to
        // 100; for the factor, 1 and -4 to 4.
        options.correctionOffset = (float)CursorUi.clampDoubleField(offsetField, 0, 0, 100);
        options.correctionFactor = (float)CursorUi.clampDoubleField(factorField, 1, -4, 4);
    }
}
