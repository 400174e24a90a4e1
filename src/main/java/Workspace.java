/*
 * Shows the application's primary table in a scrolling JTable beneath one button that opens
 * ProfileEditorDialog. The table model is rebuilt from AppContext whenever showTable runs: once at
 * construction, and again right after the editor dialog is created in actionPerformed.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The stage workspace: the project's primary table, whose stage columns follow the stage profiles,
 * and the editor of those profiles (ProfileEditorDialog).
 */
public class Workspace extends FormPanel2 implements ActionListener {

    protected JButton editButton;
    protected JTable table = new JTable();

    public Workspace() {
        super(Orientation.Vertical, 0, null);
        try {
            editButton = addButton("Edit stage profiles", this, 0);
            addComponent(new JScrollPane(table), 10);
            showTable();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void showTable() {
        // Builds a new DataTableModel on every call, so the JTable re-creates its columns from the
        // table's current columns.
        table.setModel(new DataTableModel(AppContext.getInstance().getPrimaryTable()));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // The editor receives this panel, and the table is reloaded as soon as the constructor
            // returns.
            new ProfileEditorDialog(this);
            showTable();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
