/*
 * Lets the user pick existing projects and name a new one, then builds the tasks that merge each
 * picked project into that new project. The constructor shows the dialog modally, so it returns
 * only after Merge succeeds or the dialog is closed. The caller then reads getRegistry and
 * getProjectName. merge checks the choice, writes the first problem to the status label and keeps
 * the dialog open. Each MergeTask later walks one source folder and copies, appends or combines
 * its files into the target folder.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Merge: picks projects of the projects folder and names a new project. Its registry holds one task
 * per picked project that merges that project into the new one; null when the dialog was cancelled.
 */
public class ProjectChooser extends JDialog implements ActionListener {

    /**
     * Stays null unless Merge passed every check, so Cancel or closing the window leaves it null.
     */
    protected ItemRegistry registry;
    protected JList<String> projectList;
    protected JTextField nameField = new JTextField(20);
    protected JLabel statusLabel = new JLabel(" ");
    protected JButton okButton = new JButton("Merge");
    protected JButton cancelButton = new JButton("Cancel");

    public ProjectChooser() {
        try {
            projectList = new JList<String>(StartupDialog.listProjects());

            JPanel namePanel = new JPanel(new GridLayout(0, 1));
            namePanel.add(nameField);
            namePanel.add(statusLabel);
            JPanel buttons = new JPanel();
            buttons.add(okButton);
            buttons.add(cancelButton);
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            JPanel south = new JPanel(new BorderLayout());
            south.add(namePanel, BorderLayout.CENTER);
            south.add(buttons, BorderLayout.SOUTH);

            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(new JScrollPane(projectList), BorderLayout.CENTER);
            getContentPane().add(south, BorderLayout.SOUTH);
            setTitle(AppContext.getInstance().getPath());
            // Because the dialog is modal, setVisible below blocks until dispose, so the
            // constructor ends only after the user's choice.
            setModal(true);
            setSize(450, 450);
            setLocationRelativeTo(null);
            setVisible(true);
        } catch (Exception e) {
            // A setup failure is only logged, and the registry then stays null, as after Cancel.
            ErrorLogger.log(e);
        }
    }

    public ItemRegistry getRegistry() {
        return registry;
    }

    public String getProjectName() {
        // Trimmed, so surrounding spaces never reach the name checks or the folder name.
        return nameField.getText().trim();
    }

    /** Whether the projects' trace files, where they have one, hold records of one layout (appended as they are). */
    static boolean sameRecords(String root, List<String> projects) {
        // Holds the layout of the first project with a readable trace file; every later readable
        // one must match it.
        String first = null;
        for (String project : projects) {
            DataFile file = new DataFile();
            // The trace file sits inside the project's folder and carries the project's name.
            file.open(root + project + File.separator + project);
            if (!file.isReadable()) {
                // A trace file that exists but can't be read fails the check; a project without
                // one is skipped.
                if (FileUtil.isFile(file.getFileName()))
                    return false;
                continue;
            }
            RecordFormat f = file.getRecordFormat();
            // The four properties are joined as text. For example, 1000 samples, interval 2000,
            // code 5 and big-endian give "1000 2000 5 BIG_ENDIAN", and any differing value makes
            // the strings differ.
            String layout = f.sampleCount + " " + f.sampleInterval + " " + f.formatCode + " " + f.order;
            if (first != null && !first.equals(layout))
                return false;
            first = layout;
        }
        // Also true for no projects, or when none has a readable trace file.
        return true;
    }

    /** The registry that merges the given projects into a new one, or null with the reason shown. */
    protected ItemRegistry merge(List<String> projects, String name) {
        String root = AppContext.getInstance().getPath();
        String problem = null;
        // The checks run in this order, and only the first one that fails is reported.
        if (projects.isEmpty())
            problem = "Pick the projects to merge";
        else if (!NameValidator.isValid(name, true, true) || NameValidator.isReserved(name))
            problem = "Not a valid project name";
        else if (FileUtil.exists(root + name))
            problem = "A project of that name exists";
        else if (!sameRecords(root, projects))
            problem = "The projects' traces differ in length, sampling or layout";
        // The dialog stays open with the reason in red, so the user can correct the choice.
        if (problem != null) {
            statusLabel.setForeground(Color.red);
            statusLabel.setText(problem);
            return null;
        }
        ItemRegistry result = new ItemRegistry();
        // Makes one task per picked project, in list order, all writing into the same new folder.
        for (String project : projects)
            result.addItem(new MergeTask(root + project, root + name));
        return result;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == okButton) {
                registry = merge(projectList.getSelectedValuesList(), getProjectName());
                // Only a successful merge closes the dialog; a null result keeps it open.
                if (registry != null)
                    dispose();
            } else if (e.getSource() == cancelButton) {
                dispose();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Merges one project's folder into another: the project's trace file (named as the project) goes to
     * the target's trace file, copied or, where it exists, its records appended after that file's header;
     * other files the target lacks are copied; a table both hold gets the source's rows appended, but the station
     * tables (primary, secondary) add the trace count of a station both hold; another file both hold stays as the
     * target's. A table that can't be merged fails the task.
     */
    static class MergeTask extends Task2 {

        final String from;
        final String to;

        MergeTask(String from, String to) {
            this.from = from;
            this.to = to;
            // The task is titled with the source project's folder name.
            title = new File(from).getName();
        }

        @Override
        public boolean compute(ProgressListener2 listener) {
            try {
                mergeInto(new File(from), new File(to), listener);
                // A cancelled run reports false, although the files handled so far stay merged.
                return !cancelled;
            } catch (Exception e) {
                ErrorLogger.log(e);
                // The exception's message is kept, and failed tells this outcome apart from a
                // cancelled run.
                errorMessage = e.getMessage();
                failed = true;
                return false;
            }
        }

        /** A station table's rows (key, x, y, trace count, as Accumulator2 makes them) added: a known key adds its count. */
        static void addStations(DataTable merged, DataTable added) throws Exception {
            for (int r = 0; r < added.getRowCount(); r++) {
                // Searches by exact key in column 0, so each added row costs a scan of the merged
                // table.
                int row = 0;
                while (row < merged.getRowCount() && merged.getDouble(row, 0) != added.getDouble(r, 0))
                    row++;
                // An unknown key gets a new row with its key, x and y and a count of zero, which
                // the addition below then raises. Example: merged key 101 with count 5 plus added
                // 101 with count 3 gives 8, while added key 102 with count 4 becomes a new row
                // with 4.
                if (row == merged.getRowCount()) {
                    row = merged.addRow();
                    for (int c = 0; c < 3; c++)
                        merged.setDouble(row, c, added.getDouble(r, c));
                    merged.setInt(row, 3, 0);
                }
                merged.setInt(row, 3, merged.getInt(row, 3) + added.getInt(r, 3));
            }
        }

        void mergeInto(File fromDir, File toDir, ProgressListener2 listener) throws Exception {
            // Creates the target folder and its parents, which copying into it and nested folders
            // need.
            toDir.mkdirs();
            File[] files = fromDir.listFiles();
            // A null listing merges nothing. Cancellation is checked before each entry, so a
            // cancel takes effect after the current file.
            for (int i = 0; files != null && i < files.length && !cancelled; i++) {
                File f = files[i];
                // Only the source's top-level trace file matches, because the comparison uses from
                // and not fromDir; a same-named file in a subfolder is treated as an ordinary
                // file.
                boolean traces = f.equals(new File(from, new File(from).getName()));
                // The trace file takes the target project's name, while every other entry keeps
                // its own name in the current target folder.
                File existing = traces ? new File(to, new File(to).getName()) : new File(toDir, f.getName());
                listener.setMessage(f.getName());
                // Reports the percent of entries started in this folder; for example, 4 entries
                // give 0, 25, 50 and 75. A nested folder reports its own run from 0.
                listener.setProgress(100.0 * i / files.length);
                if (f.isDirectory()) {
                    // Subfolders are merged recursively and created in the target when missing.
                    mergeInto(f, existing, listener);
                } else if (!existing.exists()) {
                    // Anything the target lacks is copied whole, including the trace file when the
                    // new project has none yet.
                    FileUtil.copyFile(f.getPath(), existing.getPath());
                } else if (traces) {
                    try (FileInputStream in = new FileInputStream(f); FileOutputStream out = new FileOutputStream(existing, true)) {
                        // The first 3600 bytes are the source's file header, so only the records
                        // after them are appended. A source shorter than that makes skipNBytes
                        // throw, which fails the task.
                        in.skipNBytes(3600);
                        in.transferTo(out);
                    }
                } else if (RawReader.isTable(f)) {
                    // Both tables are loaded whole and combined in memory, then the target's file
                    // is rewritten.
                    RawWriter target = new RawWriter(toDir.getPath());
                    DataTable merged = target.query(f.getName(), null, DataFlags.DEFAULT);
                    DataTable added = new RawReader(fromDir.getPath()).query(f.getName(), null, DataFlags.DEFAULT);
                    // Station tables merge by key, so a shared station appears once with the
                    // summed trace count; other tables get the source's rows after their own.
                    if (f.getName().equals(Category.PRIMARY_KEY) || f.getName().equals(Category.SECONDARY_KEY))
                        addStations(merged, added);
                    else
                        merged.appendTable(added);
                    target.writeTable(merged, DataFlags.DEFAULT);
                }
            }
        }
    }
}
