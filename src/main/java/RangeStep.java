/*
 * Edits one of three ranges of a shared ConfigOptions through a check box with low and high
 * fields, plus a step field on the third page. Which range a page edits is fixed by construction
 * order, through a counter kept on the options. reset copies the options into the fields, apply
 * copies the fields back, and the check box enables or disables the fields.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A range page of the SEG-Y import. AppLauncher makes three on one ConfigOptions, in this order: the shots to keep
 * (clip window on the shot number), the channels to keep (filter window on the channel number), and the output
 * samples to write (truncation: start and end time in ms and a step).
 */
public class RangeStep extends FormPanel2 implements Refreshable, ActionListener
{
    protected ConfigOptions options;
    /**
     * 0 is the clip range, 1 the filter range and 2 the truncation range.
     */
    protected int role;
    protected JCheckBox enabledBox = new JCheckBox("");
    protected JTextField lowField = new JTextField("");
    protected JTextField highField = new JTextField("");
    protected JTextField stepField = new JTextField("");

    public RangeStep(String key, ConfigOptions options)
    {
        super(Orientation.Vertical, 3, null);
        try
        {
            this.options = options;
            // Takes the counter on the shared options and advances it, so the first page built
            // gets 0, the second 1, and the third and any later page 2.
            role = Math.min(2, options.rangeSteps++);
            addComponent(enabledBox, 0);
            GridBuilder grid = addGrid(0, 0);
            grid.addRow(0, new JLabel(">="), lowField);
            grid.addRow(1, new JLabel("<="), highField);
            // Only the truncation page shows a step row; on other pages the step field exists but
            // is never placed or applied.
            if (role == 2)
                grid.addRow(2, new JLabel("/"), stepField);
            addSpacer(10);
            enabledBox.addActionListener(this);
            // Fills the fields from the options, after the listener is attached.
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
        // The fields follow the check box. show and refresh call this with null, since the event
        // isn't read.
        lowField.setEnabled(enabledBox.isSelected());
        highField.setEnabled(enabledBox.isSelected());
        stepField.setEnabled(enabledBox.isSelected());
    }

    @Override
    public WeakListenerList getNotifier()
    {
        // No notifier: this page tells no listeners of changes.
        return null;
    }

    @Override
    public boolean isInputValid()
    {
        // A disabled range is always valid; an enabled one needs low not above high, both read
        // with the same bounds that apply uses.
        return !enabledBox.isSelected() || CursorUi.parseDoubleClamped(lowField.getText(), 0, -1e9, 1e9) <= CursorUi.parseDoubleClamped(highField.getText(), 0, -1e9, 1e9);
    }

    @Override
    public void refresh()
    {
        actionPerformed(null);
    }

    @Override
    public void reset()
    {
        if (role == 0)
            show(options.clipEnabled, options.clipLow, options.clipHigh);
        else if (role == 1)
            show(options.filterEnabled, options.filterLow, options.filterHigh);
        else
        {
            show(options.truncateOutput, options.truncateStart, options.truncateEnd);
            stepField.setText(Integer.toString(options.truncateStep));
        }
    }

    protected void show(boolean enabled, float low, float high)
    {
        enabledBox.setSelected(enabled);
        lowField.setText(Float.toString(low));
        highField.setText(Float.toString(high));
        // Keeps the fields' enabled state in line with the value just shown.
        actionPerformed(null);
    }

    @Override
    public void apply()
    {
        boolean enabled = enabledBox.isSelected();
        // Low and high are stored as float, whether or not the range is enabled.
        float low = (float)CursorUi.clampDoubleField(lowField, 0, -1e9, 1e9);
        float high = (float)CursorUi.clampDoubleField(highField, 0, -1e9, 1e9);
        if (role == 0)
        {
            options.clipEnabled = enabled;
            options.clipLow = low;
            options.clipHigh = high;
        }
        else if (role == 1)
        {
            options.filterEnabled = enabled;
            options.filterLow = low;
            options.filterHigh = high;
        }
        else
        {
            options.truncateOutput = enabled;
            options.truncateStart = low;
            options.truncateEnd = high;
            // Only the truncation page writes a step.
            options.truncateStep = CursorUi.clampIntField(stepField, 1, 1, 1000);
        }
    }
}
