/*
 * Shows a dialog with two lists. Picking a table in the first list fills the second with that
 * table's column names from the DataSource, and the button closes the dialog. The constructor
 * builds the layout, loads the table names and shows the dialog itself, so with modal true the
 * call to new blocks until the dialog closes. Failures are logged, not thrown.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Shows the tables of a data source and the columns of the chosen one. */
public class ConfigDialog extends JDialog implements ListSelectionListener, ActionListener {

    protected DataSource source;
    protected JList<String> tableList = new JList<String>();
    protected JList<String> columnList = new JList<String>();
    protected JButton closeButton = new JButton();

    public ConfigDialog(Frame owner, String title, DataSource source, boolean modal) {
        super(owner, title, modal);
        this.source = source;
        try {
            FormPanel2 lists = FormPanel2.createBar(3, null);
            lists.addComponent(new JScrollPane(tableList), 10);
            lists.addComponent(new JScrollPane(columnList), 10);
            FormPanel2 buttons = FormPanel2.createBar(3, null);
            buttons.addSpacer(10);
            buttons.addComponent(closeButton, 0);
            getContentPane().add(lists, BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            ArrayList<String> names = source.getTableNames();
            tableList.setListData(names.toArray(new String[0]));
            tableList.addListSelectionListener(this);
            closeButton.addActionListener(this);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setSize(600, 400);
            setLocationRelativeTo(owner);
            // Comes last so that the lists and listeners are ready before a modal dialog starts
            // blocking here.
            setVisible(true);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        try {
            String name = tableList.getSelectedValue();
            // Clearing the selection gives null; the column list then keeps what it showed.
            if (name == null) return;
            columnList.setListData(source.getColumnNames(name).toArray(new String[0]));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Releases the window, just as closing it from the title bar does.
        dispose();
    }
}
