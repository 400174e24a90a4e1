/*
 * Builds a small modal dialog with name and value fields and OK and Cancel buttons, both handled
 * by actionPerformed. The caller calls showDialog, which blocks until the dialog hides, then
 * checks isConfirmed before reading the entered name and value.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/** Asks for the name and the value of an entry of a statics project; a name is needed. */
public class NamePromptDialog extends JDialog implements ActionListener {

    protected JTextField nameField;
    protected JTextField valueField;
    protected JButton okButton;
    protected JButton cancelButton;
    protected boolean confirmed;

    public NamePromptDialog(AppConfig config) {
        try {
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            // Closing the window only hides it and leaves confirmed false, so it counts as Cancel.
            setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            setTitle(config.toString());
            FormPanel2 fields = FormPanel2.create(6, null);
            nameField = fields.addTextField("Name", "", null);
            valueField = fields.addTextField("Value", "", null);
            FormPanel2 buttons = FormPanel2.createBar(3, null);
            okButton = buttons.addButton("OK", this, 0);
            cancelButton = buttons.addButton("Cancel", this, 0);
            getContentPane().add(fields, BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            setSize(360, 150);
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

    public String getEnteredName() {
        return nameField.getText().trim();
    }

    /**
     * Unlike the name, the value comes back untrimmed.
     */
    public String getEnteredValue() {
        return valueField.getText();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == okButton) {
            // A blank or all-space name shows an error and returns without hiding, so the dialog
            // stays open for another try.
            if (getEnteredName().length() == 0) {
                JOptionPane.showMessageDialog(this, "An entry needs a name.", "", JOptionPane.ERROR_MESSAGE);
                return;
            }
            confirmed = true;
        }
        // An accepted OK and Cancel both hide the dialog, which ends the blocking showDialog call.
        setVisible(false);
    }
}
