/*
 * Table model with three read-only text columns (title, subtitle, footer of each LabelSet), using
 * the list passed in, with the newest row first.
 */
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class ResultsTableModel extends AbstractTableModel
{
    protected ArrayList<LabelSet> rows = new ArrayList<>();
    public ResultsTableModel(Owner owner, ArrayList list)
    {
        super();
        this.owner = owner;
        // The passed list itself is kept, so later changes to it show up at the next repaint.
        rows = list;
    }

    public Object getValueAt(int i, int j)
    {
        try {
            // Rows are reversed: with 5 records, table row 0 reads record 4.
            i = rows.size()-i-1;
            LabelSet record = rows.get(i);

            if (j==0) return record.title;
            if (j==1) return record.subtitle;
            if (j==2) return record.footer;
            return strings[0];
        }
        catch (Exception ee){ ErrorLogger.log(ee); }
        return strings[0];
    }

    public int getRowCount()
    {
        if (rows==null) return 0;
        return rows.size();
    }

    public boolean isCellEditable(int row, int column)
    {
        return false;
    }

    /**
     * A null list gives a table with no columns as well as no rows.
     */
    public int getColumnCount()
    {
        if (rows==null) return 0;
        return 3;
    }

    public String getColumnName(int j)
    {
        try {
            if (j==0) return strings[3];
            if (j==1) return strings[2];
            if (j==2) return strings[1];
            return strings[0];
        }
        catch (Exception ee){ ErrorLogger.log(ee); }
        return strings[0];
    }

    final Owner owner;
    private static final String[] strings = { "", "", "", "", };
}
