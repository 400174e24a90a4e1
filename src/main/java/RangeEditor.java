/*
 * Lets the user list record ranges in a two-column table, adding and removing rows with the side
 * buttons. currentRange turns the rows into zero-based index pairs and skips rows that don't parse
 * or are out of order.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** A table of record ranges (first and last record, counted from 1); no range means every record. */
public class RangeEditor extends JPanel implements ActionListener
{
    /**
     * Two columns with blank headers and no rows, so an empty table means no ranges.
     */
    protected DefaultTableModel model = new DefaultTableModel(new Object[] { "", "" }, 0);
    protected JTable table = new JTable(model);
    protected JButton addButton = new JButton("+");
    protected JButton removeButton = new JButton("-");

    public RangeEditor()
    {
        super(new BorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new GridLayout(2, 1));
        buttons.add(addButton);
        buttons.add(removeButton);
        add(buttons, BorderLayout.EAST);
        addButton.addActionListener(this);
        removeButton.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // An open edit is stored first, so a typed value isn't lost and the row being removed
            // isn't still under edit.
            commit();
            if (e.getSource() == addButton)
                model.addRow(new Object[] { "1", "1" });
            else if (table.getSelectedRow() >= 0)
                model.removeRow(table.getSelectedRow());
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /** Ends an edit still open in a cell, so that its value counts. */
    public void commit()
    {
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();
    }

    /** The ranges as pairs of record indices counted from 0; rows that don't read as two numbers are left out. */
    public int[][] currentRange()
    {
        // Doesn't stop an open edit, so call commit first for a typed value to count.
        ArrayList<int[]> ranges = new ArrayList<int[]>();
        for (int row = 0; row < model.getRowCount(); row++)
        {
            try
            {
                int first = Integer.parseInt(String.valueOf(model.getValueAt(row, 0)).trim());
                int last = Integer.parseInt(String.valueOf(model.getValueAt(row, 1)).trim());
                // A first value below 1, or a last value before the first, drops the row. Example:
                // 5 and 10 give {4, 9}, while 10 and 5 are skipped.
                if (first > 0 && last >= first)
                    ranges.add(new int[] { first - 1, last - 1 });
            }
            catch (NumberFormatException e)
            {
            }
        }
        return ranges.toArray(new int[0][]);
    }
}
