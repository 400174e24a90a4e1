/*
 * Shows a two-column property table for a data file above a DataPanel of its fields, in a vertical
 * split. setFile rebuilds the table rows from the file's RecordFormat and hands the same file to
 * the DataPanel, so both halves show one file.
 */
import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** The properties of one data file (path, records, record size, samples, interval, format code, byte order) over its header fields. */
public class DetailPanel extends JPanel
{
    /**
     * Two unnamed columns, property name and value, starting with no rows.
     */
    protected DefaultTableModel properties = new DefaultTableModel(new Object[] { "", "" }, 0);
    protected DataPanel fields;

    public DetailPanel(DataFile file, ColumnSchema schema)
    {
        super(new BorderLayout());
        fields = new DataPanel(file, schema, false);
        add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(new JTable(properties)), fields), BorderLayout.CENTER);
        setFile(file);
    }

    public void setFile(DataFile file)
    {
        try
        {
            RecordFormat format = file.getRecordFormat();
            // Rows are emptied first so each setFile call replaces them instead of appending.
            properties.setRowCount(0);
            properties.addRow(new Object[] { "path", file.getFileName() });
            properties.addRow(new Object[] { "records", file.getRecordCount() });
            properties.addRow(new Object[] { "record size", format.size });
            properties.addRow(new Object[] { "samples", format.sampleCount });
            properties.addRow(new Object[] { "interval", format.sampleInterval });
            properties.addRow(new Object[] { "format", format.formatCode });
            properties.addRow(new Object[] { "byte order", format.order });
            fields.setFile(file);
        }
        catch (Exception e)
        {
            // A failure is logged, not thrown; rows added before it stay in the table.
            ErrorLogger.log(e);
        }
    }
}
