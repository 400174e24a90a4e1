import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/** Asks for the folder that holds the projects; it can be confirmed only while the path is valid. */
public class LoginDialog extends JDialog implements ActionListener, Listener2 {

    public boolean confirmed;

    protected ValidatedInputField folderField;
    protected JButton okButton = new JButton("OK");
    protected JButton cancelButton = new JButton("Cancel");

    public LoginDialog(Window owner) {
        super(owner, "Projects folder", ModalityType.APPLICATION_MODAL);
        try {
            GridBuilder grid = new GridBuilder(10, null);
            folderField = new ValidatedInputField(this, grid, 0, "Projects folder", this);
            folderField.field.setText(AppContext.getInstance().getPath());
            folderField.field.setColumns(30);
            onEvent(folderField, null);

            JPanel buttons = new JPanel();
            buttons.add(okButton);
            buttons.add(cancelButton);
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);

            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(grid, BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            pack();
            setLocationRelativeTo(owner);
            setVisible(true);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onEvent(Object source, Object data) {
        okButton.setEnabled(folderField.isInputValid() && !FileUtil.isFile(folderField.field.getText())); // a folder, not a file
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == okButton) {
                AppContext.getInstance().setPath(folderField.field.getText());
                confirmed = true;
                dispose();
            } else if (e.getSource() == cancelButton) {
                dispose();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
