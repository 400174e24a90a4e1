/*
 * Shows a modal project chooser: the sorted folder names under the context's path, with buttons to
 * open, cancel or switch the projects folder, and a maximized-window box. Because setVisible on a
 * modal dialog blocks, the constructor returns only once the dialog closes, so a caller reads
 * confirmed and maximized right after construction. confirm, from Open or a double click, needs a
 * selected name; it stores that name in the context's properties, records the box and disposes.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Picks one of the projects under the projects folder. On confirmation the chosen name is in the
 * context's properties, under the key the start reads it from.
 */
public class StartupDialog extends JDialog implements ActionListener {

    static final String NAME_KEY = "";

    /**
     * Stays false when the dialog is cancelled or closed.
     */
    public boolean confirmed;
    /**
     * Keeps the constructor's value unless the choice is confirmed.
     */
    public boolean maximized;

    protected JList<String> projectList;
    protected JCheckBox maximizedBox = new JCheckBox("Maximized window");
    protected JButton okButton = new JButton("Open");
    protected JButton cancelButton = new JButton("Cancel");
    protected JButton folderButton = new JButton("Projects folder...");

    public StartupDialog(boolean maximized) {
        this.maximized = maximized;
        try {
            projectList = new JList<String>(listProjects());
            projectList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            projectList.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2)
                        confirm();
                }
            });
            maximizedBox.setSelected(maximized);

            JPanel buttons = new JPanel();
            buttons.add(folderButton);
            buttons.add(maximizedBox);
            buttons.add(okButton);
            buttons.add(cancelButton);
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            folderButton.addActionListener(this);

            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(new JScrollPane(projectList), BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            setTitle(AppContext.getInstance().getPath());
            setModal(true);
            // E.g. buttons 520 wide give a 560-wide dialog; narrow buttons still get 450.
            setSize(Math.max(450, buttons.getPreferredSize().width + 40), 400); // its buttons on one row
            setLocationRelativeTo(null);
            setVisible(true);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected static String[] listProjects() {
        ArrayList<String> names = FileUtil.listFolders(AppContext.getInstance().getPath(), false);
        // Natural String order is case-sensitive, so upper-case names come before lower-case ones.
        Collections.sort(names);
        return names.toArray(new String[0]);
    }

    protected void confirm() {
        String name = projectList.getSelectedValue();
        // With nothing selected the dialog stays open.
        if (name == null)
            return;
        AppContext.getInstance().properties.put(NAME_KEY, name);
        maximized = maximizedBox.isSelected();
        confirmed = true;
        dispose();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == okButton)
                confirm();
            else if (e.getSource() == cancelButton)
                dispose();
            else if (e.getSource() == folderButton && new LoginDialog(this).confirmed) {
                projectList.setListData(listProjects());
                setTitle(AppContext.getInstance().getPath());
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
