/*
 * A modal dialog that gathers files into a two-column row table, naming each one after its file
 * name. It also offers a format choice, a range and an optional scale. The constructor builds the
 * form and blocks in setVisible until the dialog is hidden, so callers read confirmed and the
 * getters only after construction returns. Import copies the rows into new name and file columns
 * of table and sets confirmed. Cancel or closing only hides the dialog, which leaves confirmed
 * false.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/** A modal dialog that imports several files at once: a row (item name, file) per file, and the options they share. */
public class ImportWizard extends JDialog implements ActionListener
{
    public boolean confirmed = false;

    protected DefaultTableModel rows = new DefaultTableModel(new Object[] { "", "" }, 0);
    protected JTable rowTable = new JTable(rows);
    protected DataTable table = new MemoryTable();
    protected FormatChoice formatChoice = new FormatChoice();
    protected RangeEditor rangeEditor = new RangeEditor();
    protected JCheckBox scalingBox = new JCheckBox("*");
    protected JTextField scaleField = new JTextField("1");
    protected JButton addButton;
    protected JButton removeButton;
    protected JButton okButton;
    protected JButton cancelButton;

    public ImportWizard()
    {
        super();
        try
        {
            FormPanel2 panel = FormPanel2.create(3, null);
            FormPanel2 files = panel.addPanel(3, null, 10);
            files.addComponent(new JScrollPane(rowTable), 10);
            FormPanel2 buttons = files.addPanel(3, null, 0);
            addButton = buttons.addButton("+", this, 0);
            removeButton = buttons.addButton("-", this, 0);
            buttons.addSpacer(10);
            panel.addComponent(formatChoice, 0);
            panel.addComponent(rangeEditor, 4);
            FormPanel2 scaling = panel.addPanel(3, null, 0);
            scaling.addComponent(scalingBox, 0);
            scaling.addComponent(scaleField, 10);
            FormPanel2 bar = panel.addPanel(3, null, 0);
            bar.addSpacer(10);
            okButton = bar.addButton("Import", this, 0);
            cancelButton = bar.addButton("Cancel", this, 0);

            getContentPane().add(panel, BorderLayout.CENTER);
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            setSize(700, 600);
            setLocationRelativeTo(null);
            setVisible(true);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            // A cell still being edited is committed first, so a typed name is not lost when
            // Import reads the rows.
            if (rowTable.isEditing())
                rowTable.getCellEditor().stopCellEditing();
            if (event.getSource() == addButton)
            {
                for (File file : FileDialogs.chooseFiles(this))
                    rows.addRow(new Object[] { NameValidator.sanitize(NameValidator.makeName(file.getName(), "")), file.getAbsolutePath() });
            }
            else if (event.getSource() == removeButton)
            {
                // Does nothing when no row is selected.
                if (rowTable.getSelectedRow() >= 0)
                    rows.removeRow(rowTable.getSelectedRow());
            }
            else if (event.getSource() == okButton)
            {
                // Commits the range editor's edit before the rows are copied and the dialog
                // closes.
                rangeEditor.commit();
                int nameColumn = table.addColumn("", DataType.Text);
                int fileColumn = table.addColumn("", DataType.Text);
                for (int i = 0; i < rows.getRowCount(); i++)
                {
                    int row = table.addRow();
                    // String.valueOf turns each cell into text, so a null cell is stored as the
                    // text null.
                    table.setText(row, nameColumn, String.valueOf(rows.getValueAt(i, 0)));
                    table.setText(row, fileColumn, String.valueOf(rows.getValueAt(i, 1)));
                }
                confirmed = true;
                setVisible(false);
            }
            else if (event.getSource() == cancelButton)
                setVisible(false);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public DataTable getTable()
    {
        return table;
    }

    public FormatChoice getTypeOption()
    {
        return formatChoice;
    }

    /**
     * The type and format getters return the same FormatChoice.
     */
    public FormatChoice getFormatOption()
    {
        return formatChoice;
    }

    public int[][] getRangeValue()
    {
        return rangeEditor.currentRange();
    }

    public boolean isScalingEnabled()
    {
        return scalingBox.isSelected();
    }

    public float getScaleValue()
    {
        // Read each time this is called, with 1 as fallback and plus or minus 1e9 as limits.
        return (float)CursorUi.clampDoubleField(scaleField, 1, -1e9, 1e9);
    }
}
