/*
 * Collects a column name and a numeric type in a modal dialog, then adds that column through the
 * DataSource and, when supplied, to one or two DataTable objects. The constructor builds the grid
 * and button row and then shows the dialog, so the constructor itself returns only after the
 * dialog is closed. Both buttons route to actionPerformed, which calls applyInput for OK and
 * closes the dialog only when that reports success. The showOptions flag, fixed at construction,
 * decides both which rows appear and which branch applyInput takes.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

// Dialog that adds a column. It shows a name field, a type combo and, for two
// special targets, two checkboxes choosing where the column goes.
// On OK it creates the column in the chosen target(s) and posts a ColumnsModified event.
public class ColumnEditDialog extends JDialog implements ActionListener, ItemListener
{
    protected FormPanel2 buttonRow = new FormPanel2(Orientation.Horizontal, 3, null);
    protected GridBuilder gridPanel = new GridBuilder(3, null);

    protected JButton okButton = new JButton(labels[11]);
    protected JButton cancelButton = new JButton(labels[9]);

    protected JCheckBox extraCheck = new JCheckBox(labels[10]);
    protected JCheckBox secondCheck = new JCheckBox(labels[5]);

    protected JTextField nameField = new JTextField("");
    protected JComboBox<String> typeCombo = new JComboBox<String>();

    /**
     * Receives every addColumn call, always with an explicit target name as its first argument.
     */
    protected DataSource targetHandler;
    protected String targetName;
    protected boolean showOptions = false;

    /**
     * Either table may be null, in which case that table is skipped and only the data source gets
     * the column.
     */
    protected DataTable primaryListener = null;
    protected DataTable secondaryListener = null;

    public ColumnEditDialog(String targetName, Frame frame, String title,
                            DataSource targetHandler, DataTable primaryListener, DataTable secondaryListener)
    {
        // The third argument makes the dialog modal.
        super(frame, title, true);
        try
        {
            this.primaryListener = primaryListener;
            this.secondaryListener = secondaryListener;
            this.targetHandler = targetHandler;
            this.targetName = targetName;
            // The match ignores case; a null targetName throws here, is logged by the catch below,
            // and the dialog is never shown.
            showOptions = targetName.equalsIgnoreCase(labels[0])
                || targetName.equalsIgnoreCase(labels[1]);

            this.getContentPane().setLayout(new BorderLayout());
            this.getContentPane().add(gridPanel, labels[7]);
            int row = 0;

            // The two checkboxes take the first two grid rows and start selected, so by default
            // the column goes to both special targets, and the name and type rows move down by
            // two.
            if (showOptions)
            {
                gridPanel.addCell(extraCheck, row, 1, 1.0, 5.0);
                extraCheck.setSelected(true);
                row++;
                gridPanel.addCell(secondCheck, row, 1, 1.0, 5.0);
                secondCheck.setSelected(true);
                row++;
            }

            gridPanel.addCell(new JLabel(labels[8]), row, 0, 1.0, 1.0);
            gridPanel.addCell(nameField, row, 1, 1.0, 5.0);
            row++;
            gridPanel.addCell(new JLabel(labels[3]), row, 0, 1.0, 1.0);
            gridPanel.addCell(typeCombo, row, 1, 1.0, 5.0);
            typeCombo.setEditable(false);
            typeCombo.addItem(labels[4]);
            typeCombo.addItem(labels[2]);
            // Preselecting index 1 makes Double the default type unless the user picks the first
            // entry.
            typeCombo.setSelectedIndex(1);

            buttonRow.addComponent(okButton, 0);
            buttonRow.addComponent(cancelButton, 0);
            buttonRow.addSpacer(12);
            // The dialog itself listens to both buttons, and actionPerformed tells them apart by
            // event source.
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            this.getContentPane().add(buttonRow, labels[6]);

            this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            this.pack();
            this.setLocationRelativeTo(null);
            // On a modal dialog this call blocks until the dialog is closed, so code after the
            // constructor runs after the user has finished.
            this.setVisible(true);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent event)
    {
    }

    protected boolean applyInput()
    {
        try
        {
            // Only index 0 yields Int; index 1, the default, keeps Double.
            DataType dataType = DataType.Double;
            if (typeCombo.getSelectedIndex() == 0)
            {
                dataType = DataType.Int;
            }
            String fieldName = ResourceLoader.normalize(nameField.getText(), true, false);
            // When the normalized name is empty, the field is cleared and false is returned, which
            // keeps the dialog open.
            if (fieldName.length() < 1) { nameField.setText(""); return false; }

            if (showOptions)
            {
                // The labels[1] target is handled before labels[0], and in each case the table
                // gets the column before the data source does.
                if (secondCheck.isSelected())
                {
                    if (secondaryListener != null)
                    {
                        secondaryListener.addColumn(fieldName, dataType);
                    }
                    targetHandler.addColumn(labels[1], fieldName, dataType);
                }
                if (extraCheck.isSelected())
                {
                    if (primaryListener != null)
                    {
                        primaryListener.addColumn(fieldName, dataType);
                    }
                    targetHandler.addColumn(labels[0], fieldName, dataType);
                    // While this static flag is set, the column is also added under the dialog's
                    // own targetName, in addition to labels[0].
                    if (LayerTabs.abortRequested)
                    {
                        targetHandler.addColumn(targetName, fieldName, dataType);
                    }
                }
            }
            else
            {
                targetHandler.addColumn(targetName, fieldName, dataType);
            }

            // Posted once, after all additions. If an addColumn call throws, earlier additions
            // stay in place, no event is posted and false is returned. If both boxes are
            // unchecked, nothing is added but the event is still posted and true is returned.
            EventBus.post(EventType.ColumnsModified, null, null);
            return true;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
        return false;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            if (event.getSource() == okButton)
            {
                // On failure the dialog stays open so the user can correct the input.
                if (!applyInput()) return;
                dispose();
            }
            else if (event.getSource() == cancelButton)
            {
                dispose();
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    // Strings are stored XOR-masked and decoded once when the class is loaded.
    private static String decode(String value)
    {
        char[] data = value.toCharArray();
        int i = 0;
        while (i < data.length)
        {
            int mask;
            switch (i % 5)
            {
            case 0:  mask = 68;  break;
            case 1:  mask = 20;  break;
            case 2:  mask = 109; break;
            case 3:  mask = 15;  break;
            default: mask = 74;
            }
            data[i] ^= mask;
            i++;
        }
        // Interning makes equal decoded strings share one instance.
        return new String(data).intern();
    }

    /**
     * Entries are read by fixed position: 0 and 1 are the special target names, also passed to
     * addColumn; the others are captions and layout constraints.
     */
    private static final String[] labels;
    static
    {
        String[] buf = new String[12];
        buf[0] = decode("");
        buf[1] = decode("");
        buf[2] = decode("");
        buf[3] = decode("");
        buf[4] = decode("");
        buf[5] = decode("");
        buf[6] = decode("");
        buf[7] = decode("");
        buf[8] = decode("");
        buf[9] = decode("");
        buf[10] = decode("");
        buf[11] = decode("");
        labels = buf;
    }
}
