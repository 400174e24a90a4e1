/*
 * A modal dialog. The constructor takes its start value from the series' last pick or, when there
 * is none and the cursor is on a row, from the series at that cursor row in the primary or
 * secondary table. showDialog blocks until OK or Cancel hides the dialog, and callers then read
 * isConfirmed, getValue and getRecord. OK applies the mode page and keeps the typed value only
 * when the page is valid and the text gives a number.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

/**
 * Picks a value for a series of a statics project: the value, starting from the last one picked on the
 * series or else the series' value at the chart cursor, and the rows it goes to, chosen on a
 * ModeSelectorPanel page into a SettingsRecord.
 */
public class PointPickDialog extends JDialog implements ActionListener {

    protected SettingsRecord record = new SettingsRecord();
    protected ModeSelectorPanel modePage = new ModeSelectorPanel(record);
    protected JTextField valueField;
    protected JButton okButton;
    protected JButton cancelButton;
    protected double value;
    protected boolean confirmed;

    public PointPickDialog(ColumnBinding channel, AppConfig config) {
        try {
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            // Closing the window only hides it, so confirmed stays false exactly as with Cancel.
            setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            setTitle(channel.getSchema() + " " + channel);
            value = channel.getBuffer().value;
            CursorState cursor = config.getCursor();
            // A row below zero means nothing has been picked on this series yet, and onSecondary
            // chooses which table the cursor row indexes.
            if (channel.getBuffer().row < 0 && cursor.row >= 0)
                value = cursor.onSecondary ? channel.getSecondaryDoubleValue(cursor.row) : channel.getDoubleValue(cursor.row);
            valueField = modePage.addTextField("Value", Double.toString(value), null);
            FormPanel2 buttons = FormPanel2.createBar(3, null);
            okButton = buttons.addButton("OK", this, 0);
            cancelButton = buttons.addButton("Cancel", this, 0);
            getContentPane().add(modePage, BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            setSize(400, 220);
            setLocationRelativeTo(null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void showDialog() {
        setVisible(true);
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public double getValue() {
        return value;
    }

    public SettingsRecord getRecord() {
        return record;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            if (event.getSource() == okButton) {
                // With invalid page input the dialog stays open and nothing is applied.
                if (!modePage.isInputValid())
                    return;
                // NaN is passed as the fallback, and the next check treats a NaN result as no
                // number typed.
                double typed = CursorUi.clampDoubleField(valueField, Double.NaN, -Double.MAX_VALUE, Double.MAX_VALUE);
                if (Double.isNaN(typed)) {
                    // not a number: the field shows the start value again and the series stays as it was
                    valueField.setText(Double.toString(value));
                    return;
                }
                // The page is applied and confirmed is set only after both checks pass, so a
                // rejected OK changes nothing.
                modePage.apply();
                value = typed;
                confirmed = true;
            }
            // Both Cancel and an accepted OK hide the dialog, which returns control from
            // showDialog.
            setVisible(false);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
