/*
 * Shows a modal dialog that copies numeric values from a chosen source layer into one column of a
 * target DataTable, matching rows by an integer key. The constructor builds two grids of choice
 * boxes, picks the target table from mode and typeName, fills the lists and shows the dialog. Each
 * notification from nameField calls reloadLists, which refreshes the source key and value column
 * choices. Pressing OK runs apply, which maps each target key to its row, rejects duplicates,
 * optionally pre-fills the destination column, writes in the matched source values and saves the
 * column.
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
import javax.swing.JTextField;

public class ComponentDialog
    extends JDialog
    implements Listener2, ActionListener
{
    /**
     * Shared AppContext instance; it supplies the target tables and the data source used for every
     * query and save.
     */
    protected AppContext context;
    protected JButton cancelButton = new JButton(strings[4]);
    protected JButton okButton = new JButton(strings[3]);
    protected ChoiceBox nameField = new ChoiceBox();
    protected ChoiceBox leftField = new ChoiceBox();
    protected ChoiceBox rightField = new ChoiceBox();
    protected ChoiceBox typeField = new ChoiceBox();
    protected ChoiceBox columnField = new ChoiceBox();
    protected JCheckBox fillCheckBox = new JCheckBox(strings[0]);
    protected JTextField valueField = new JTextField(strings[15]);
    protected LayerKind mode;
    /**
     * Target of the copy: apply reads keys from it and writes into it, so it must be set before
     * apply runs.
     */
    protected DataTable table;
    protected String typeName;
    /**
     * Builds, fills and shows the dialog. Because it is application-modal, setVisible blocks, so
     * the constructor returns only after the dialog is disposed; any exception is logged and may
     * leave the dialog partly built.
     */
    public ComponentDialog(LayerKind m, String t)
    {
        try
        {
            mode = m;
            typeName = t;
            context = AppContext.getInstance();
            getContentPane().setLayout(new BorderLayout());

            FormPanel2 mainPanel = new FormPanel2(Orientation.Vertical, 3, null);

            GridBuilder componentBuilder = mainPanel.addGrid(3, strings[1], 0);
            int componentRow = 0;

            // rightField later supplies the source key column and leftField the source value
            // column in apply.
            componentBuilder.addRow(componentRow++, new JLabel(strings[8]), nameField);
            componentBuilder.addRow(componentRow++, new JLabel(strings[7]), rightField);
            componentBuilder.addRow(componentRow++, new JLabel(strings[5]), leftField);

            // Registers this dialog so that changing the source table triggers onEvent and then
            // reloadLists.
            nameField.getNotifier().addListener(this);

            // Geometry mode picks the primary or secondary table by a case-insensitive match on
            // typeName; Import mode queries the data source by typeName; any other mode leaves
            // table unset.
            if(mode == LayerKind.Geometry){
                if(typeName.equalsIgnoreCase(strings[12])){
                    table = context.getPrimaryTable();
                }
                if(typeName.equalsIgnoreCase(strings[11])){
                    table = context.getSecondaryTable();
                }
            }
            else {
                if(mode == LayerKind.Import){
                    table = context.getDataSource().query(typeName, strings[10] + typeName, DataFlags.EditableDensity);    
                }
            }
        
            GridBuilder fillBuilder = mainPanel.addGrid(3, strings[14], 0);
            int fillRow = 0;
            fillBuilder.addRow(fillRow++, new JLabel(strings[7]), columnField);
            fillBuilder.addRow(fillRow++, new JLabel(strings[5]), typeField);
            fillBuilder.addRow(fillRow++, new JLabel(" "), fillCheckBox);
            fillBuilder.addRow(fillRow++, new JLabel(strings[6]), valueField);

            // Filling starts off, so apply only overwrites matched rows unless the user ticks the
            // box.
            fillCheckBox.setSelected(false);
            fillCheckBox.addActionListener(this);
            // Both lists come from the target table: columnField names its key column and
            // typeField the column that receives values.
            columnField.setItems(table.getColumnNames());
            typeField.setItems(table.getColumnNames());
            nameField.setItems(context.getDataSource().getTableNames());
            String name = nameField.getSelected();
            context.getDataSource().getColumnNames(name);

            FormPanel2 buttonPanel = new FormPanel2(Orientation.Horizontal, 3, null);
            buttonPanel.addSpacer(10);
            buttonPanel.addComponent(okButton, 0);
            buttonPanel.addComponent(cancelButton, 0);
            buttonPanel.addSpacer(10);

            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            getContentPane().add(mainPanel, strings[13]);
            getContentPane().add(buttonPanel, strings[9]);

            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            // Value 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window releases the
            // dialog like Cancel does.
            setDefaultCloseOperation(2);
            // pack sizes the dialog before the source lists are filled, and the width is then
            // widened by 200 pixels, so a packed width of 320 becomes 520.
            pack();
            reloadLists();
            setSize(getSize().width + 200, getSize().height);
            setTitle(strings[2]);

            setLocationRelativeTo(null);
            setVisible(true);
            requestFocus();
        }
        catch(Exception e){
            ErrorLogger.log(e);
        }
    }

    /**
     * Fills both source column lists with the same column names of the currently selected source
     * table; on failure the error is logged and the lists keep their previous items.
     */
    protected void reloadLists(){
        try {
            String layer = nameField.getSelected();
            ArrayList<String> list = context.getDataSource().getColumnNames(layer);

            leftField.setItems(list);
            rightField.setItems(list);
        }
        catch(Exception e){
            ErrorLogger.log(e);
        }
    }

    /**
     * Returns the shared data source, or null after logging if the lookup throws.
     */
    protected DataSource getModel(){
        try {
            return AppContext.getInstance().getDataSource();
        }
        catch(Exception e){
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Only events from nameField reload the column lists; events from any other sender are
     * ignored.
     */
    public void onEvent(Object sender, Object message){
        try {
            if(sender == nameField){
                reloadLists();
            }
        }
        catch(Exception e){
            ErrorLogger.log(e);
        }
    }

    /**
     * Returns true only when the copy completes; a false result keeps the dialog open. Validation
     * happens before any write, so a rejected destination or duplicate key leaves the table
     * untouched.
     */
    protected boolean apply()
    {
        // The flag is read once at entry; when it is already set, each loop below stops after its
        // first row.
        boolean abort = LayerTabs.abortRequested;

        try {
            String type = typeField.getSelected();
            String col = columnField.getSelected();

            // The destination column is refused when it matches, ignoring case, either of two
            // reserved entries in the string table.
            boolean typeError = type.equalsIgnoreCase(strings[16]) || type.equalsIgnoreCase(strings[20]);

            if(typeError){
                JOptionPane.showMessageDialog(null, strings[17], " ", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            int column = table.getColumnIndex(col);
            int ti = table.getColumnIndex(type);
            // Used as a map from a target key value to the index of the row holding it.
            Accumulator a = new Accumulator();

            // Keys 4, 7, 4 in rows 0 to 2 fail on row 2, because 4 is already mapped to row 0, so
            // the error is shown and nothing is written.
            for(int r = 0; r < table.getRowCount(); r++){
                int ri = table.getInt(r, column);

                if(a.contains(ri)){
                    JOptionPane.showMessageDialog(null, strings[18], " ", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                a.put(ri, r);

                if(abort){
                    break;
                }
            }

            // Filling runs before the merge, so rows whose key has no source match keep the fill
            // value while matched rows are overwritten.
            if(fillCheckBox.isSelected()) {
                double fillValue = CursorUi.clampDoubleField(valueField, -9999, -1e20, 1e20);

                for(int r = 0; r < table.getRowCount(); r++){
                    table.setDouble(r, ti, fillValue);

                    if(abort){
                        break;
                    }
                }
            }

            String layer = nameField.getSelected();
            String keyColumn = rightField.getSelected();
            String valueColumn = leftField.getSelected();

            // The query text is formatted from the key column, the value column and the layer
            // name, in that order.
            String excludeName = String.format(strings[19], keyColumn, valueColumn, layer);
            DataTable tableLeft = context.getDataSource().query(layer, excludeName,
                DataFlags.EditableDensity);

            int ki = tableLeft.getColumnIndex(keyColumn);
            int vi = tableLeft.getColumnIndex(valueColumn);

            // Source rows whose key has no target row are skipped; when several source rows share
            // a key, the last one read wins.
            for(int ll = 0; ll < tableLeft.getRowCount(); ll++){
                int k = tableLeft.getInt(ll, ki);
                double v = tableLeft.getDouble(ll, vi);

                if(a.contains(k)){
                    int ind = a.get(k);
                    table.setDouble(ind, ti, v);
                }

                if(abort){
                    break;
                }
            }

            // The destination column is saved only in Geometry or Import mode; in any other mode
            // the in-memory changes stay unsaved, yet true is still returned.
            if(mode == LayerKind.Geometry){
                context.getDataSource().saveColumn(table, type);
            }

            if(mode == LayerKind.Import){
                context.getDataSource().saveColumn(table, type);
            }
            return true;
        }
        catch(Exception e){
            ErrorLogger.log(e);
            return false;
        }
    }

    /**
     * OK disposes the dialog only after a successful apply, so a failed check leaves the user's
     * choices in place for correction.
     */
    public void actionPerformed(ActionEvent event)
    {
        try {
            if (event.getSource() == okButton) {
                if(apply()){
                    dispose();
                }
                return;
            }

            if (event.getSource() == cancelButton) {
                dispose();
                return;
            }
        }
        catch(Exception e){
            ErrorLogger.log(e);
        }
    }

    /**
     * Static initialization finishes before any instance field initializer runs, so the button and
     * checkbox labels above can index this table.
     */
    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode("")
    };

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String text)
    {
        // Each character is XORed with a key chosen only by its position; since XOR is its own
        // inverse, the same pass both encodes and decodes.
        char[] chars = text.toCharArray();
        int length = chars.length;
        int index = 0;
        while (index < length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        // Interning returns the pooled instance, so equal decoded texts share one object.
        return new String(chars).intern();
    }
}
