/*
 * Abstract access to named tables. Subclasses supply querying, name listing and column and table
 * writes, and contains, getCombinedItems and find are built on those. find queries a whole table
 * and turns each of its rows into a control point.
 */
import java.util.ArrayList;

public abstract class DataSource
{
    /** The active table: the project's trace table when the project opens, or the table picked in the Tables menu; a query leaves it. */
    protected DataTable table = null;

    public DataTable getTable()
    {
        return table;
    }

    public boolean contains(String name) throws Exception
    {
        return getTableNames().contains(name);
    }

    public ArrayList<String> getCombinedItems(String first, String second) throws Exception
    {
        // Keeps the first table's column names that the second table also has, in the first
        // table's order.
        ArrayList<String> result = getColumnNames(first);
        result.retainAll(getColumnNames(second));
        return result;
    }

    /** The table of that name as a model: one control point per row, x, y, z and value in its first four columns. */
    public ControlPointModel find(String name) throws Exception
    {
        // Uses a null sql and DEFAULT flags; this local table shadows the active-table field,
        // which stays unchanged.
        DataTable table = query(name, null, DataFlags.DEFAULT);
        ControlPointModel model = new ControlPointModel();
        for (int i = 0; i < table.getRowCount(); i++)
            model.addPoint(table.getDouble(i, 0), table.getDouble(i, 1), table.getDouble(i, 2), table.getDouble(i, 3));
        return model;
    }

    public abstract DataTable query(String name, String sql, int flags) throws Exception;
    public abstract ArrayList<String> getTableNames() throws Exception;
    public abstract ArrayList<String> getColumnNames(String name) throws Exception;
    public abstract void addColumn(String name, String column, DataType type) throws Exception;
    public abstract void removeColumn(String name, String column) throws Exception;
    public abstract void saveColumn(DataTable source, String column) throws Exception;
    public abstract void execute(String sql) throws Exception;
    public abstract void addTable(DataTable source) throws Exception;
    public abstract void writeTable(DataTable source, int flags) throws Exception;
}
