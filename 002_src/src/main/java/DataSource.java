import java.util.ArrayList;

public abstract class DataSource
{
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
        ArrayList<String> result = getColumnNames(first);
        result.retainAll(getColumnNames(second));
        return result;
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
