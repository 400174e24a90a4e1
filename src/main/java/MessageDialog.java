/*
 * Shows a modal message box; the constructor returns only after it is dismissed.
 */
import java.awt.Component;

import javax.swing.JOptionPane;

/** A message shown modally as it is made. */
public class MessageDialog {

    public MessageDialog(Component owner, String message) {
        JOptionPane.showMessageDialog(owner, message);
    }
}
