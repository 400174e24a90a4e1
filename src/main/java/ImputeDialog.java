/*
 * Builds a modal dialog that fills one chosen column of a working table with values looked up in
 * another table of the data source, matching rows by one or two numeric keys. The constructor
 * picks the working table from the mode label and shows the second-key and range rows only when
 * the table lacks the columns that make them unnecessary. Choosing a source table reloads every
 * column list through onEvent and refreshLists. On OK, runSelected picks one of three
 * nearest-match routines from the keyed flag, the fixed-target flag and the range check box. Each
 * routine writes into the destination column and then saves it through the data source.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class ImputeDialog extends JDialog implements Listener2, ActionListener {
    /**
     * Indexed by fixed positions throughout the class, so the array order must stay in step with
     * every labels[n] reference below.
     */
    private static final String[] labels;

    static {
        // the string constants are stored XOR-masked with a rotating five-value key
        String[] masked = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        labels = new String[masked.length];
        for (int idx = 0; idx < masked.length; idx++) {
            char[] chars = masked[idx].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // The key cycles with the character position, so position 7 gives 7 % 5 = 2 and
                // key 80, and position 5 reuses the key of position 0.
                switch (pos % 5) {
                    case 0:
                        key = 119;
                        break;
                    case 1:
                        key = 83;
                        break;
                    case 2:
                        key = 80;
                        break;
                    case 3:
                        key = 54;
                        break;
                    default:
                        key = 82;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interning lets equal labels share one String instance.
            labels[idx] = new String(chars).intern();
        }
    }

    /**
     * The label passed to the constructor, compared without regard to case to choose which
     * application table is worked on.
     */
    protected String mode;
    protected AppContext app;
    protected DataTable table;
    /**
     * True when the working table has the labels[17] column, which imputeByTwoKeys reads as its
     * second key.
     */
    protected boolean keyed;
    protected int pivotRow;
    /**
     * True when the working table has the labels[0] column; the range row is then hidden and
     * runSelected treats the range check box as ticked.
     */
    protected boolean fixedTarget;
    /**
     * Not read in the shown code.
     */
    protected int pivotCol;
    protected JButton cancelButton = new JButton(labels[3]);
    protected JButton okButton = new JButton(labels[6]);
    protected ChoiceBox targetBox = new ChoiceBox();
    protected ChoiceBox outputBox = new ChoiceBox();
    protected ChoiceBox keyBox = new ChoiceBox();
    protected ChoiceBox secondBox = new ChoiceBox();
    protected ChoiceBox rangeBox = new ChoiceBox();
    protected JCheckBox rangeCheck = new JCheckBox(labels[15]);
    protected ChoiceBox groupBox = new ChoiceBox();
    
    public ImputeDialog(String label) {
        try {
            mode = label;
            app = AppContext.getInstance();
            getContentPane().setLayout(new BorderLayout());
            FormPanel2 fp;
            FormPanel2 topPanel = new FormPanel2(Orientation.Vertical, 3, null);
            try {
                // Neither the labels[12] branch nor the labels[16] branch sets table when the mode
                // matches neither label, so the table.getColumnNames call below throws, the outer
                // catch logs it, and the dialog is left only partly built.
                if ( mode . equalsIgnoreCase(labels[12]) ) {
                    table = app.getPrimaryTable();
                }
            }
            catch (Exception err) {
                throw err;
            }
            try {
                if ( mode . equalsIgnoreCase(labels[16]) ) {
                    table = app.getSecondaryTable();
                }
            }
            catch (Exception err) {
                throw err;
            }
            fp = topPanel.addPanel(Orientation.Vertical, 3, labels[5], 0);
            fp.addComponent(groupBox, 0);
            groupBox.setItems(table.getColumnNames());
            fixedTarget = table.hasColumn(labels[0]);
            keyed = table.hasColumn(labels[17]);
            // modStatus hands out consecutive grid row indices, so rows left out by the flags
            // leave no gaps; with keyed and fixedTarget both true the rows are 0, 1 and 2.
            GridBuilder gb = topPanel.addGrid(3, labels[4], 0);
            int modStatus = 0;
            try {
                gb.addRow(modStatus ++, new JLabel(labels[11]), targetBox);
                gb.addRow(modStatus ++, new JLabel(labels[18]), keyBox);
                if (keyed == false) {
                    // A second-key selector is offered only when the table has no labels[17]
                    // column of its own to use as the second key.
                    gb.addRow(modStatus ++, new JLabel(labels[14]), secondBox);
                }
            }
            catch (Exception err) {
                throw err;
            }
            try {
                if (fixedTarget == false) {
                    gb.addRow(modStatus ++, new JLabel(labels[9]), rangeBox);
                    gb.addRow(modStatus ++, new JLabel(" "), rangeCheck);
                    // Ticking the box disables the range selector (see actionPerformed) and
                    // switches runSelected to the single-key or distance routine.
                    rangeCheck.addActionListener(this);
                }
            }
            catch (Exception err) {
                throw err;
            }
            gb.addRow(modStatus ++, new JLabel(labels[10]), outputBox);
            // Registered before the items are set, so the initial table selection already fills
            // the column lists through onEvent.
            targetBox.getNotifier().addListener(this);
            targetBox.setItems(app.getDataSource().getTableNames());
            String tName = targetBox.getSelected();
            app.getDataSource().getColumnNames(tName);
            FormPanel2 bp = new FormPanel2(Orientation.Horizontal, 3, null);
            bp.addSpacer(10);
            bp.addComponent(okButton, 0);
            bp.addComponent(cancelButton, 0);
            bp.addSpacer(10);
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            getContentPane().add(topPanel, labels[8]);
            getContentPane().add(bp, labels[7]);
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            // 2 is DISPOSE_ON_CLOSE, so closing the window disposes the dialog.
            setDefaultCloseOperation(2);
            pack();
            // Widens the packed size by 200 pixels and keeps the packed height.
            setSize(getSize().width + 200, getSize().height);
            setTitle(labels[13]);
            setLocationRelativeTo(null);
        }
        catch (Exception err) {
            ErrorLogger.log(err);
        }
    }
    
    /**
     * Reloads the table names each time so tables added since construction appear. Because the
     * dialog is application-modal, setVisible blocks until it is disposed, and requestFocus only
     * runs afterwards.
     */
    public void showDialog() {
        try {
            try {
                targetBox.setItems(app.getDataSource().getTableNames());
                refreshLists();
            }
            catch (Exception err) {
                ErrorLogger.log(err);
            }
            setVisible(true);
            requestFocus();
        }
        catch (Exception err) {
            ErrorLogger.log(err);
        }
    }
    
    /**
     * All four selectors share one column list from the currently selected source table; an error
     * is logged and leaves the lists as they were.
     */
    protected void refreshLists() {
        try {
            String tName = targetBox.getSelected();
            ArrayList<String> names = app.getDataSource().getColumnNames(tName);
            outputBox.setItems(names);
            secondBox.setItems(names);
            keyBox.setItems(names);
            rangeBox.setItems(names);
        }
        catch (Exception err) {
            ErrorLogger.log(err);
        }
    }
    
    /**
     * Returns null instead of throwing when the data source lookup fails.
     */
    protected DataSource currentModel() {
        try {
            return AppContext.getInstance().getDataSource();
        }
        catch (Exception err) {
            ErrorLogger.log(err);
            return null;
        }
    }
    
    @Override
    public void onEvent( Object obj, Object value ) {
        try {
            if ( obj != targetBox ) {
                return;
            }
            refreshLists();
        }
        catch( Exception err ) {
            ErrorLogger.log( err );
        }
    }
    
    /**
     * For each working row, finds the reference row whose key is nearest to the row's labels[1]
     * value and copies that row's output value into the destination column. The abort flag is read
     * once on entry, and when it is set only the first working row is compared with only the first
     * reference row.
     */
    protected boolean imputeByColumn() {
        boolean trap = LayerTabs.abortRequested;
        try {
            String lName = groupBox.getSelected();
            String tName = targetBox.getSelected();
            String kName = keyBox.getSelected();
            String oName = outputBox.getSelected();
            String sql = String.format(labels[19], kName, oName, tName);
            DataTable ref = app.getDataSource().query(tName, sql, DataFlags.DEFAULT);
            int keyCol = ref.getColumnIndex(kName);
            int outCol = ref.getColumnIndex(oName);
            int useCol = table.getColumnIndex(labels[1]);
            int grpCol = table.getColumnIndex(lName);
            for (int i = 0; i < table.getRowCount(); ++i) {
                // Only reference keys less than 0.5 away qualify, and each later match must be
                // strictly closer. For value 10.0 and keys 10.3, 9.8, 10.2 the distances are 0.3,
                // 0.2 and 0.2, so the row with 9.8 wins. A row with no match keeps its old value.
                double epsilon = 0.5;
                double dist = 0.0;
                double value = table.getDouble(i, useCol);
                boolean madeImpute = false;
                for (int j = 0; j < ref.getRowCount(); ++j) {
                    double x = value - ref.getDouble(j, keyCol);
                    x = Math.abs(x);
                    if (x < epsilon) {
                        dist = ref.getDouble(j, outCol);
                        madeImpute = true;
                        epsilon = x;
                    }
                    if (!trap) continue;
                    break;
                }
                try {
                    if (madeImpute) {
                        table.setDouble(i, grpCol, dist);
                    }
                }
                catch (Exception err) {
                    throw err;
                }
                if (!trap) continue;
                break;
            }
            // Saved once after the loop, including when the abort flag stopped it early.
            app.getDataSource().saveColumn(table, lName);
            return true;
        }
        catch (Exception err) {
            ErrorLogger.log(err);
            return false;
        }
    }
    
    /**
     * Like imputeByColumn, but matches on two keys at once: the table's labels[1] and labels[17]
     * columns against the chosen key and range columns. runSelected calls it only when keyed is
     * true, which guarantees the labels[17] column exists.
     */
    protected boolean imputeByTwoKeys() {
        boolean trap = LayerTabs.abortRequested;
        try {
            String lName = groupBox.getSelected();
            String tName = targetBox.getSelected();
            String kName = keyBox.getSelected();
            String rName = rangeBox.getSelected();
            String oKey = outputBox.getSelected();
            String sql = String.format(labels[2], kName, rName, oKey, tName);
            DataTable ref = app.getDataSource().query(tName, sql, DataFlags.DEFAULT);
            int keyCol = ref.getColumnIndex(kName);
            int offCol = ref.getColumnIndex(rName);
            int outCol = ref.getColumnIndex(oKey);
            int udCol = table.getColumnIndex(labels[1]);
            int urCol = table.getColumnIndex(labels[17]);
            int movCol = table.getColumnIndex(lName);
            for (int i = 0; i < table.getRowCount(); ++i) {
                double epsilon = 0.5;
                double dist = 0.0;
                boolean madeImpute = false;
                double value = table.getDouble(i, udCol);
                double remain = table.getDouble(i, urCol);
                for (int j = 0; j < ref.getRowCount(); ++j) {
                    double x = value - ref.getDouble(j, keyCol);
                    x = Math.abs(x);
                    double y = remain - ref.getDouble(j, offCol);
                    y = Math.abs(y);
                    // Closeness is the sum of both absolute differences. For value 5.0 and remain
                    // 2.0, a reference row with 5.1 and 2.2 scores 0.3, which is under the
                    // starting 0.5 and is taken.
                    if (x + y < epsilon) {
                        dist = ref.getDouble(j, outCol);
                        madeImpute = true;
                        epsilon = x + y;
                    }
                    if (!trap) continue;
                    break;
                }
                try {
                    if (madeImpute) {
                        table.setDouble(i, movCol, dist);
                    }
                }
                catch (Exception err) {
                    throw err;
                }
                if (!trap) continue;
                break;
            }
            app.getDataSource().saveColumn(table, lName);
            return true;
        }
        catch (Exception err) {
            ErrorLogger.log(err);
            return false;
        }
    }
    
    /**
     * Two-key nearest match using the table's labels[1] and labels[0] columns against the chosen
     * key and second-key columns, with the same 0.5 limit and strictly-closer rule as the other
     * routines.
     */
    protected boolean imputeByDistance() {
        boolean trap = LayerTabs.abortRequested;
        try {
            String lName = groupBox.getSelected();
            String tName = targetBox.getSelected();
            String kName = keyBox.getSelected();
            String sName = secondBox.getSelected();
            String oName = outputBox.getSelected();
            String sql = String.format(labels[2], kName, sName, oName, tName);
            DataTable ref = app.getDataSource().query(tName, sql, DataFlags.DEFAULT);
            int keyCol = ref.getColumnIndex(kName);
            int secondCol = ref.getColumnIndex(sName);
            int outCol = ref.getColumnIndex(oName);
            int udCol = table.getColumnIndex(labels[1]);
            int uyCol = table.getColumnIndex(labels[0]);
            int addCol = table.getColumnIndex(lName);
            for (int i = 0; i < table.getRowCount(); ++i) {
                double epsilon = 0.5;
                double dist = 0.0;
                boolean madeImpute = false;
                double value = table.getDouble(i, udCol);
                double remain = table.getDouble(i, uyCol);
                for (int j = 0; j < ref.getRowCount(); ++j) {
                    double x = value - ref.getDouble(j, keyCol);
                    double y = remain - ref.getDouble(j, secondCol);
                    x = Math.abs(x);
                    y = Math.abs(y);
                    // x now holds the combined distance, so |0.1| + |0.3| = 0.4 qualifies and 0.3
                    // + 0.3 = 0.6 does not.
                    x += y;
                    if (x < epsilon) {
                        dist = ref.getDouble(j, outCol);
                        madeImpute = true;
                        epsilon = x;
                    }
                    if (!trap) continue;
                    break;
                }
                try {
                    if (madeImpute) {
                        table.setDouble(i, addCol, dist);
                    }
                }
                catch (Exception err) {
                    throw err;
                }
                if (!trap) continue;
                break;
            }
            app.getDataSource().saveColumn(table, lName);
            return true;
        }
        catch (Exception err) {
            ErrorLogger.log(err);
            return false;
        }
    }
    
    /**
     * Returns false to keep the dialog open, either when the destination column is reserved or
     * when no routine applies.
     */
    protected boolean runSelected() {
        try {
            String lName = groupBox.getSelected();
            // the destination column must not be one of the reserved columns
            boolean reserved = lName.equalsIgnoreCase(labels[17])
                    || lName.equalsIgnoreCase(labels[1])
                    || lName.equalsIgnoreCase(labels[0])
                    || lName.equalsIgnoreCase(labels[20])
                    || lName.equalsIgnoreCase(labels[22]);
            if (reserved) {
                // Message type 0 is ERROR_MESSAGE.
                JOptionPane.showMessageDialog(null, labels[21], " ", 0);
                return false;
            }
            boolean region2 = false;
            try {
                if (rangeCheck.isSelected() || fixedTarget) {
                    region2 = true;
                }
            }
            catch (Exception err) {
                throw err;
            }
            // keyed with range handled goes to imputeByColumn, and keyed without goes to
            // imputeByTwoKeys. Unkeyed with range handled goes to imputeByDistance, and unkeyed
            // without returns false.
            if (region2 && keyed) {
                return this.imputeByColumn();
            }
            if (!region2 && keyed) {
                return this.imputeByTwoKeys();
            }
            // Only unkeyed cases reach this point, so the test fails exactly when neither the
            // range check box nor fixedTarget applies.
            if (!region2 || keyed) {
                return false;
            }
            return this.imputeByDistance();
        }
        catch (Exception err) {
            ErrorLogger.log(err);
            return false;
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == okButton) {
                // A failed run leaves the dialog open so the user can change the choices.
                if (!this.runSelected()) {
                    return;
                }
                dispose();
            }
            boolean region1 = false;
            try {
                if (e.getSource() == rangeCheck) {
                    region1 = true;
                }
            }
            catch (Exception err) {
                throw err;
            }
            if (region1) {
                try {
                    // The range selector is usable only while the box is unticked.
                    rangeBox.setEnabled(!rangeCheck.isSelected());
                }
                catch (Exception err) {
                    throw err;
                }
            }
            if (e.getSource() == cancelButton) {
                dispose();
            }
        }
        catch (Exception err) {
            ErrorLogger.log(err);
        }
    }
}
