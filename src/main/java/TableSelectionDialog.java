/*
 * Shows a modal dialog with a single-selection table over the given model, plus OK and Cancel
 * buttons. The dialog is application-modal and made visible at the end of the constructor, so
 * construction blocks until the dialog is disposed. The caller then reads confirmed and
 * selectedIndex. valueChanged maps the selected table row to an index counted from the end of
 * items.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TableSelectionDialog extends JDialog implements ListSelectionListener, ActionListener {
    protected FormPanel2 buttonPanel;
    protected JButton okButton;
    protected JButton cancelButton;
    protected JTable table;
    protected ResultsTableModel model;
    protected ArrayList<LabelSet> items;

    /**
     * Index into items for the last selected row, or -1 if no row was ever selected. It is set
     * even when the dialog is then cancelled.
     */
    public int selectedIndex = -1;
    /**
     * Set to true only by OK; Cancel and closing the window leave it false.
     */
    public boolean confirmed = false;

    public TableSelectionDialog(ResultsTableModel model, ArrayList<LabelSet> items)
    {
        // The buttons are created before the try, so these fields are never null even if building
        // the rest fails.
        buttonPanel = new FormPanel2(Orientation.Horizontal, 3, null);
        okButton = new JButton(strings[3]);
        cancelButton = new JButton(strings[0]);
        try {
            this.model = model;
            this.items = items;
            getContentPane().setLayout(new BorderLayout());

            table = new JTable();
            table.setModel(model);
            // strings[2] and strings[1] are passed as BorderLayout constraints for the table and
            // for the button row.
            getContentPane().add(new JScrollPane(table), strings[2]);
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table.getSelectionModel().addListSelectionListener(this);
            buttonPanel.addComponent(okButton, 0);
            buttonPanel.addComponent(cancelButton, 0);
            buttonPanel.addSpacer(12);
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            getContentPane().add(buttonPanel, strings[1]);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            pack();
            // setSize after pack replaces the packed size with 1200 by 500.
            this.setSize(1200, 500);
            this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            this.setLocationRelativeTo(null);
            // Blocks here until dispose, since the modality type is set before the dialog is
            // shown.
            this.setVisible(true);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent event)
    {
        try {
            if (event.getSource() == table.getSelectionModel()) {
                int viewLine = table.getSelectedRow();
                // Row 0 maps to the last item: with 5 items, row 0 gives 4 and row 4 gives 0. A
                // cleared selection reports row -1, which gives index 5.
                int itemLine = (items.size() - 1) - viewLine;
                selectedIndex = itemLine;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void handleItemEvent(ItemEvent event)
    {
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try {
            if (event.getSource() == okButton) {
                confirmed = true;
                // dispose ends the modal wait, which lets the constructor return.
                dispose();
            } else if (event.getSource() == cancelButton) {
                dispose();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private static final String[] strings;
    static {
        // Slots 0 to 3 are filled in order, one per pass, with each character XORed with a key
        // that cycles over five positions.
        String[] table=new String[4];
        String[] target=table;
        int index=0;
        String encoded="";
        int state=-1;
        do{
            char[] chars=encoded.toCharArray();
            for(int j=0;j<chars.length;j++){
                char key;
                switch(j%5){
                    case 0:key=(char)45;break;
                    case 1:key=(char)98;break;
                    case 2:key=(char)29;break;
                    case 3:key=(char)114;break;
                    default:key=(char)127;
                }
                chars[j]=(char)(chars[j]^key);
            }
            String decoded=new String(chars).intern();
            switch(state){
                case 0:target[index]=decoded;target=table;index=2;encoded="";state=1;break;
                case 1:target[index]=decoded;target=table;index=3;encoded="";state=2;break;
                case 2:target[index]=decoded;state=-2;break;
                default:target[index]=decoded;target=table;index=1;encoded="";state=0;
            }
        }while(state!=-2);
        strings=table;
    }
}
