/*
 * Lists a column schema's fields as table rows, with one extra column for each loaded record that
 * shows the field's value in it. The constructor registers the panel with the schema's notifier
 * and calls setFile, which runs onEvent. onEvent clears the records, applies the schema to the
 * file if it is readable, reads records, rebuilds the table structure and reinstalls the combo
 * editors. Edits in FieldModel change the FieldDescriptor in place and notify the schema, so
 * onEvent runs again under the new layout.
 */
import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The trace-header fields of a schema, one row each (name, byte position from 1, value type, ordering, factor),
 * with their values in the first records of a data file. Editable, it changes the schema's fields.
 */
public class DataPanel extends JPanel implements Listener2
{
    protected DataFile file;
    protected ColumnSchema schema;
    protected boolean editable;
    protected DataSet2 records = new DataSet2();
    protected FieldModel model = new FieldModel();
    protected JTable table = new JTable(model);

    public DataPanel(DataFile file, ColumnSchema schema, boolean editable)
    {
        super(new BorderLayout());
        try
        {
            this.schema = schema;
            this.editable = editable;
            add(new JScrollPane(table), BorderLayout.CENTER);
            schema.getNotifier().addListener(this);
            setFile(file);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public void setFile(DataFile file)
    {
        this.file = file;
        onEvent(schema, null);
    }

    @Override
    public void onEvent(Object source, Object data)
    {
        try
        {
            // Passing true clears the header columns too, so values read under an earlier schema
            // don't linger when the file is unreadable.
            records.reset(true);
            if (file.isReadable())
            {
                file.applySchema(schema);
                // Asks for the records at indices 0 to 4; each record read becomes one value
                // column, headed #1 onwards.
                file.read(records, new int[] { 0, 1, 2, 3, 4 }, 5, true, false);
            }
            // A structure change makes JTable recreate its columns and drop their editors, so the
            // two editors below must be installed after this call every time.
            model.fireTableStructureChanged();
            // Only these four types are offered, and the combo holds descriptions, which
            // setValueAt maps back with typeFromDescription.
            table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new JComboBox<String>(new String[] { DataType.Short.Description, DataType.Int.Description, DataType.Float.Description, DataType.FloatIBM.Description })));
            JComboBox<Ordering> orderings = new JComboBox<Ordering>(Ordering.values());
            table.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(orderings));
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    protected class FieldModel extends AbstractTableModel
    {
        public int getRowCount()
        {
            return schema.fields.size();
        }

        public int getColumnCount()
        {
            return 5 + records.size();
        }

        @Override
        public String getColumnName(int col)
        {
            return col < 5 ? Arrays.asList("name", "byte", "type", "ordering", "factor").get(col) : "#" + (col - 4);
        }

        public Object getValueAt(int row, int col)
        {
            FieldDescriptor field = schema.fields.get(row);
            switch (col)
            {
                case 0: return field.name;
                case 1: return Integer.toString(field.ordinal + 1);
                case 2: return field.valueType.Description;
                case 3: return field.kind;
                case 4: return Integer.toString(field.width);
            }
            // The field is found in the records' header by label and name; a field the read didn't
            // produce shows as an empty cell.
            int column = records.getColumns().indexOf(field.label, field.name);
            return column < 0 ? "" : records.getChannel(col - 5).getValues().getText(column);
        }

        @Override
        public boolean isCellEditable(int row, int col)
        {
            return editable && col >= 1 && col <= 4;
        }

        @Override
        public void setValueAt(Object value, int row, int col)
        {
            FieldDescriptor field = schema.fields.get(row);
            String text = String.valueOf(value).trim();
            switch (col)
            {
                // The text is taken as 1-based: the bounds 1 and 240 and the current position plus
                // one go in, and one is subtracted before storing.
                case 1: field.ordinal = CursorUi.parseIntClamped(text, field.ordinal + 1, 1, 240) - 1; break;
                case 2: field.valueType = DataType.typeFromDescription(text); break;
                case 3: field.kind = (Ordering)value; break;
                case 4: field.width = CursorUi.parseIntClamped(text, field.width, -10000000, 10000000); break;
            }
            // This panel is itself a listener on this notifier, so after every edit onEvent
            // re-reads the records under the changed schema.
            schema.getNotifier().notifyListeners(this, null);
        }
    }
}
