/*
 * Modal dialog that lists the names from the application's transform root and applies the chosen
 * transform when the user confirms. showDialog clears the confirmed flag and reloads the names
 * before blocking. The apply handler shows a wait cursor around the apply call, then sets
 * confirmed and disposes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class SelectionDialog extends JDialog implements ActionListener {
    private static final String[] labels;

    static {
        // the string constants are stored XOR-masked with a rotating five-value key
        String[] masked = {"", "", "", "", "", "", ""};
        labels = new String[masked.length];
        for (int idx = 0; idx < masked.length; idx++) {
            char[] chars = masked[idx].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 32;
                        break;
                    case 2:
                        key = 63;
                        break;
                    case 3:
                        key = 95;
                        break;
                    default:
                        key = 92;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            labels[idx] = new String(chars).intern();
        }
    }

    protected JButton applyButton = new JButton(labels[4]);
    protected JButton cancelButton = new JButton(labels[5]);
    protected ChoiceBox choiceBox = new ChoiceBox();
    /**
     * Because the dialog is modal, code that calls showDialog can read this once it returns; it
     * stays false on cancel or on window close.
     */
    public boolean confirmed = false;
    
    public SelectionDialog() {
        try {
            getContentPane().setLayout(new BorderLayout());
            FormPanel2 topPanel = new FormPanel2(Orientation.Vertical, 3, null);
            topPanel.addGrid(3, 0).addRow(0, new JLabel(labels[3]), choiceBox);
            // Runs before any items are loaded, and showDialog replaces the items later.
            choiceBox.select(labels[0]);
            topPanel.addSpacer(10);
            FormPanel2 bottomPanel = new FormPanel2(Orientation.Horizontal, 3, null);
            bottomPanel.addComponent(applyButton, 0);
            bottomPanel.addComponent(cancelButton, 0);
            applyButton.addActionListener(this);
            cancelButton.addActionListener(this);
            bottomPanel.addSpacer(10);
            getContentPane().add(topPanel, labels[6]);
            getContentPane().add(bottomPanel, labels[1]);
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            // 1 is HIDE_ON_CLOSE, so the window is hidden, not disposed.
            setDefaultCloseOperation(1);
            pack();
            // Adds 100 pixels of width to the packed size.
            setSize(getSize().width + 100, getSize().height);
            setTitle(labels[2]);
            setLocationRelativeTo(null);
        }
        catch (Exception err) {
            ErrorLogger.log(err);
        }
    }
    
    public void showDialog() {
        try {
            // Reset on every showing so a result from an earlier showing cannot leak into this
            // one.
            confirmed = false;
            CombinedDataTransform2 root = AppContext.getInstance().getTransforms().getRoot();
            ArrayList<String> names = root.getNames();
            choiceBox.setItems(names);
            setVisible(true);
            requestFocus();
        }
        catch (Exception err) {
            ErrorLogger.log(err);
        }
    }
    
    /**
     * Always returns true; nothing in the shown code calls it.
     */
    protected boolean canApply() {
        return true;
    }
    
    @Override
    public void actionPerformed(ActionEvent ae) {
        try {
            if (ae.getSource() == applyButton) {
                AppContext.getInstance().getTransforms().getRoot();
                String tName = choiceBox.getSelected();
                // Cursor type 3 is WAIT_CURSOR, shown while the transform is applied.
                this.setCursor(Cursor.getPredefinedCursor(3));
                // If apply throws, confirmed stays false and the dialog stays open; the catch
                // below restores the normal cursor.
                AppContext.getInstance().getTransforms().apply(tName, false);
                this.setCursor(Cursor.getDefaultCursor());
                confirmed = true;
                dispose();
            }
            if (ae.getSource() == cancelButton) {
                dispose();
            }
        }
        catch (Exception err) {
            this.setCursor(Cursor.getDefaultCursor());
            ErrorLogger.log(err);
        }
    }
}
