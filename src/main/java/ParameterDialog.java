/*
 * Lets the user define a new configuration: a fresh AppConfig with two starter instruments is
 * edited in a table, and a name is entered below it. The caller constructs the dialog, calls
 * showDialog, which blocks while the modal dialog is open, then reads isConfirmed, getEnteredName
 * and getSelectedPath. OK checks the name first, then every instrument, then sets the conversion
 * and name before marking the dialog confirmed and disposing it. Cancel, or closing the window,
 * leaves confirmed false.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

public class ParameterDialog
    extends JDialog
    implements ActionListener, Listener2
{
    JTable table;
    AppConfig model;
    /**
     * Adapter that shows and edits the instruments of model in table, so cell edits change model
     * directly.
     */
    InstrumentTableModel tableModel;
    JButton okButton;
    JButton cancelButton;
    JTextField nameField;
    FormPanel2 namePanel;
    FormPanel2 buttonPanel;
    /**
     * Set to true only on a fully validated OK; every other way out leaves it false.
     */
    Boolean confirmed = false;

    /**
     * Builds the dialog without showing it; showDialog makes it visible. The table model must have
     * at least seven columns, or the column lookups below throw and the exception is logged with
     * the dialog partly built.
     */
    public ParameterDialog()
    {
        try
        {
            getContentPane().setLayout(new BorderLayout());
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            setSize(850, 600);
            setLocationRelativeTo(null);
            setTitle(strings[1]);

            // A new configuration begins with one Free and one Base instrument.
            model = AppConfig.create();
            model.addInstrument(new Instrument(ItemType.Free, model));
            model.addInstrument(new Instrument(ItemType.Base, model));

            tableModel = new InstrumentTableModel(model);
            table = new JTable(tableModel);
            TableColumn typeColumn = table.getColumnModel().getColumn(1);
            JComboBox comboBox = new JComboBox();

            // The type column's editor lists every ItemType constant in declaration order.
            for (int i = 0, n = ItemType.values().length; i < n; i++){
                comboBox.addItem(ItemType.values()[i]);
            }

            typeColumn.setCellEditor(new DefaultCellEditor(comboBox));
            table.getColumn(InstrumentTableModel.CHECK_COLUMN).setCellRenderer(new BooleanRenderer());
            table.getColumn(InstrumentTableModel.CHECK_COLUMN).setCellEditor(new CheckBoxEditor(new JCheckBox()));
            // Preferred widths act as relative weights under JTable's default resize mode, so the
            // last column takes most of the 850-pixel width.
            table.getColumnModel().getColumn(0).setPreferredWidth(30);
            table.getColumnModel().getColumn(1).setPreferredWidth(20);
            table.getColumnModel().getColumn(2).setPreferredWidth(20);
            table.getColumnModel().getColumn(3).setPreferredWidth(20);
            table.getColumnModel().getColumn(4).setPreferredWidth(20);
            table.getColumnModel().getColumn(5).setPreferredWidth(20);
            table.getColumnModel().getColumn(6).setPreferredWidth(200);

            JScrollPane scrollPane = new JScrollPane(table);
            getContentPane().add(scrollPane, strings[0]);

            buttonPanel = new FormPanel2(Orientation.Horizontal, 3, null);
            okButton = buttonPanel.addButton(strings[4], this, 3);
            cancelButton = buttonPanel.addButton(strings[7], this, 3);
            namePanel = new FormPanel2(Orientation.Horizontal, 3, null);
            namePanel.addLabel(strings[6], 0, 3);
            nameField = namePanel.addTextField(strings[2], this, 3);
            getContentPane().add(buttonPanel, strings[3]);
            getContentPane().add(namePanel, strings[5]);
        }
        catch(Exception e){
            ErrorLogger.log(e);
        }
    }

    public double getValue(){
        return 0;
    }

    /**
     * Blocks until the modal dialog is disposed or hidden; the caller then reads the results.
     */
    public void showDialog()
    {
        try
        {
            setVisible(true);
            requestFocus();
        }
        catch(Exception e){
            ErrorLogger.log(e);
        }
    }

    public Boolean isConfirmed(){
        return confirmed;
    }

    /**
     * Runs its checks in order and stops at the first failure, showing its message: missing text,
     * fewer than three characters, rejection by NameValidator, a reserved name, or a name already
     * used by a configuration.
     */
    Boolean validateName(){
        try
        {
            String str = nameField.getText();

            if (str == null)
            {
                JOptionPane.showMessageDialog(null, strings[9], "", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // For example "ab" fails here with the same message as missing text, while "abc" goes
            // on to the next check.
            if (str.length() < 3)
            {
                JOptionPane.showMessageDialog(null, strings[9], "", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (!NameValidator.isValid(str, true, false))
            {
                JOptionPane.showMessageDialog(null, strings[12], "", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (NameValidator.isReserved(str))
            {
                JOptionPane.showMessageDialog(null, strings[10], "", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (AppConfig.nameExists(str))
            {
                JOptionPane.showMessageDialog(null, strings[11], "", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            return true;
        }
        catch(Exception e){
            ErrorLogger.log(e);
            return false;
        }
    }

    public String getEnteredName(){
        return nameField.getText();
    }

    public String getSelectedPath(){
        return model.getFileName();
    }

    /**
     * Returns true when no instrument reports itself invalid, including when there are none.
     */
    Boolean validateItems()
    {
        try
        {
            int n = model.getInstrumentCount();
            boolean okay = true;
            int item = -1;

            // The scan does not stop early, so item ends as the last invalid index; with
            // instruments 0 and 2 invalid, the message names instrument 3.
            for (int i = 0; i < n; i++)
            {
                if (!model.getInstrument(i).isValid())
                {
                    okay = false;
                    item = i;
                }
            }

            if (!okay)
            {
                JOptionPane.showMessageDialog(null, strings[13] + Integer.toString(item + 1), "", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            return true;
        }
        catch(Exception e){
            ErrorLogger.log(e);
            return false;
        }
    }

    /**
     * Validation runs before any change to model, so a rejected name or instrument leaves the
     * configuration and the dialog as they were.
     */
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            if (event.getSource() == okButton)
            {
                // The text is read once here and reused by setName after all checks pass.
                String str = nameField.getText();

                if (!validateName()) {
                    return;
                }
                if (!validateItems()) {
                    return;
                }
                // A failure while getting or setting the conversion shows its message and keeps
                // the dialog open, leaving the name unset.
                try{
                    double conversion = getValue();
                    model.setConversion(conversion);
                }
                catch (Exception e)
                {
                    JOptionPane.showMessageDialog(null, strings[8] + e.getMessage(), "", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                model.setName(str);
                confirmed = true;
                dispose();
            }

            // Cancel marks the dialog unconfirmed before releasing it, so the caller discards the
            // configuration.
            if (event.getSource() == cancelButton)
            {
                confirmed = false;
                dispose();
            }
        }
        catch(Exception e){
            ErrorLogger.log(e);
        }
    }

    /**
     * Notifications are ignored; the name is checked only when OK is pressed.
     */
    public void onEvent(Object sender, Object data){
    }

    /**
     * Filled during class initialization, before the constructor reads the title, labels and
     * messages from it.
     */
    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode("")
    };

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String text)
    {
        // Uses its own five-value key cycle, so this table must be decoded with this method rather
        // than ComponentDialog's; XORing twice with the same key restores the text.
        char[] chars = text.toCharArray();
        int length = chars.length;
        int index = 0;
        while (index < length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
}
