/*
 * Lays out a caption, an editable path field and a browse button, plus a save button in save mode,
 * and routes all their actions to actionPerformed. That method turns each action into one call to
 * the listener. Browsing opens a file chooser that starts at the field's text and writes the
 * chosen path back into the field. The public enabled and editable flags are applied to the button
 * and field when the panel is added to a window.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A labelled path field with a browse button (choosing folders or files) and, in save mode, a
 * save button. It tells its listener (this, null) on edits and (this, SAVE_COMMAND) on save.
 */
public class ChartPanel3 extends JPanel implements ActionListener {

    public static String SAVE_COMMAND = "save";

    public boolean enabled = true;
    public boolean editable = true;
    protected boolean folders;
    protected JTextField field = new JTextField();
    protected JButton browseButton = new JButton("...");
    protected JButton saveButton;
    protected Listener2 listener;

    public ChartPanel3(boolean folders, boolean saveMode, int gap, String label, Listener2 listener) {
        super(new BorderLayout(gap, gap));
        try {
            this.folders = folders;
            this.listener = listener;
            add(new JLabel(label), BorderLayout.WEST);
            add(field, BorderLayout.CENTER);
            JPanel buttons = new JPanel(new BorderLayout(gap, gap));
            buttons.add(browseButton, BorderLayout.WEST);
            // Without save mode saveButton stays null, so the save test in actionPerformed never
            // matches.
            if (saveMode) {
                saveButton = new JButton(SAVE_COMMAND);
                saveButton.addActionListener(this);
                buttons.add(saveButton, BorderLayout.EAST);
            }
            add(buttons, BorderLayout.EAST);
            // Pressing Enter in the field also reaches actionPerformed and is reported as an edit.
            field.addActionListener(this);
            browseButton.addActionListener(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public ChartPanel3(boolean folders, int gap, String label, Listener2 listener) {
        this(folders, false, gap, label, listener);
    }

    @Override
    public void addNotify() {
        super.addNotify();
        browseButton.setEnabled(enabled);
        field.setEditable(editable);
    }

    public String getValue() {
        return field.getText();
    }

    public void setValue(String value) {
        field.setText(value);
    }

    public String chooseFile() {
        try {
            JFileChooser chooser = new JFileChooser(getValue());
            // Folder mode restricts the choice to directories and uses an open dialog. File mode
            // uses a save dialog, so a file that does not exist yet can be named.
            if (folders) {
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            }
            int result = folders ? chooser.showOpenDialog(this) : chooser.showSaveDialog(this);
            // Cancelling or closing the dialog leaves the field unchanged and returns null, as
            // does any logged exception.
            if (result != JFileChooser.APPROVE_OPTION) {
                return null;
            }
            File file = chooser.getSelectedFile();
            setValue(file.getPath());
            return file.getPath();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    protected void fire(Object data) {
        if (listener != null) {
            listener.onEvent(this, data);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == saveButton) {
                fire(SAVE_COMMAND);
                return;
            }
            // A cancelled browse sends nothing. An approved one falls through and reports the new
            // path as an edit.
            if (e.getSource() == browseButton && chooseFile() == null) {
                return;
            }
            fire(null);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
