/*
 * Shows a modal dialog that reports the Java version, the operating system and the projects
 * folder, and lets the user pick a file and name a new project. The constructor builds the layout
 * and then blocks in setVisible until the dialog is disposed, so the caller reads selectedItem
 * only after construction returns. The Import button runs choose, which checks the file and the
 * name and writes any problem to the status label. If the checks pass, choose builds an ImportTask
 * that makes the project folder and copies the file into it; the dialog itself never runs that
 * task.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * What the program runs on, and the import of a GLI item: a GLI file and the name of the new project
 * it goes into. On import, selectedItem is the task that brings the file into that project; it stays
 * null when the dialog is only closed.
 */
public class AboutDialog extends JDialog implements ActionListener {

    /**
     * Set again on every Import press, so a rejected attempt leaves it null; read it only after
     * the constructor has returned.
     */
    public Task2 selectedItem;

    protected JTextField fileField = new JTextField(30);
    protected JTextField nameField = new JTextField(30);
    /**
     * Starts as a single space so the label keeps one line of height when pack sizes the dialog
     * before any message is shown.
     */
    protected JLabel statusLabel = new JLabel(" ");
    protected JButton browseButton = new JButton("...");
    protected JButton importButton = new JButton("Import");
    protected JButton closeButton = new JButton("Close");

    public AboutDialog() {
        try {
            JPanel info = new JPanel(new GridLayout(0, 1));
            info.add(new JLabel("Java " + System.getProperty("java.version") + ", " + System.getProperty("os.name")));
            info.add(new JLabel(AppContext.getInstance().getPath()));

            JPanel filePanel = new JPanel(new BorderLayout());
            filePanel.add(fileField, BorderLayout.CENTER);
            filePanel.add(browseButton, BorderLayout.EAST);
            JPanel form = new JPanel(new GridLayout(0, 1));
            form.add(new JLabel("GLI file"));
            form.add(filePanel);
            form.add(new JLabel("Project"));
            form.add(nameField);
            form.add(statusLabel);

            JPanel buttons = new JPanel();
            buttons.add(importButton);
            buttons.add(closeButton);
            browseButton.addActionListener(this);
            importButton.addActionListener(this);
            closeButton.addActionListener(this);

            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(info, BorderLayout.NORTH);
            getContentPane().add(form, BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            // Order matters here: pack and placement must come before setVisible, because a modal
            // setVisible(true) does not return until the dialog is disposed.
            setModal(true);
            pack();
            setLocationRelativeTo(null);
            setVisible(true);
        } catch (Exception e) {
            // Any failure while building is logged and the constructor returns, leaving
            // selectedItem null.
            ErrorLogger.log(e);
        }
    }

    public String getProjectName() {
        // Trimmed so that surrounding spaces neither fail validation nor end up in the folder
        // name.
        return nameField.getText().trim();
    }

    /** The task that imports the file into the named new project, or null with the reason shown. */
    protected Task2 choose(String file, String name) {
        // The checks run in order and only the first failure is reported: a missing file hides a
        // bad name, and a bad name hides a clash with an existing project.
        String problem = null;
        if (!FileUtil.isFile(file))
            problem = "No such file";
        else if (!NameValidator.isValid(name, true, true) || NameValidator.isReserved(name))
            problem = "Not a valid project name";
        else if (FileUtil.exists(AppContext.getInstance().getPath() + name))
            problem = "A project of that name exists";
        // On rejection the message is shown in red and no task is made; the dialog stays open for
        // another try.
        if (problem != null) {
            statusLabel.setForeground(Color.red);
            statusLabel.setText(problem);
            return null;
        }
        // The target is the projects folder, which ends in a separator, plus the name; the name
        // survey becomes the survey subfolder of that folder.
        return new ImportTask(file, AppContext.getInstance().getPath() + name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == browseButton) {
                JFileChooser chooser = new JFileChooser();
                // The chooser opens in the folder remembered from an earlier pick. The folder is
                // stored again only when a file is approved, so a cancelled chooser changes
                // nothing.
                FileDialogs.restoreDirectory(chooser);
                if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                    FileDialogs.storeDirectory(chooser);
                    fileField.setText(chooser.getSelectedFile().getPath());
                }
            } else if (e.getSource() == importButton) {
                // Only a successful choose closes the dialog; otherwise the dialog stays up with
                // the reason shown in the status label.
                selectedItem = choose(fileField.getText().trim(), getProjectName());
                if (selectedItem != null)
                    dispose();
            } else if (e.getSource() == closeButton) {
                // Closing without a successful import leaves selectedItem null.
                dispose();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /** Brings a file into a project's folder, making the folder where it is new. */
    static class ImportTask extends Task2 {

        final String file;
        final String project;

        ImportTask(String file, String project) {
            this.file = file;
            this.project = project;
            // The copy keeps the source file's name, so importing a path that ends in line.gli
            // writes line.gli inside the project folder; the same name is the progress message.
            title = new File(file).getName();
        }

        @Override
        public boolean compute(ProgressListener2 listener) {
            try {
                listener.setMessage(title);
                // The folder is made first so the copy has a place to land; this step also creates
                // the new project folder itself.
                FileUtil.makeDirectories(project);
                FileUtil.copyFile(file, new File(project, title).getPath());
                return true;
            } catch (Exception e) {
                ErrorLogger.log(e);
                // Any failure is logged, the message and the failed flag are set, and false is
                // returned; a folder made before the failure stays.
                errorMessage = e.getMessage();
                failed = true;
                return false;
            }
        }
    }
}
