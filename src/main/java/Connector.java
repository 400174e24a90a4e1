/*
 * Implements DataSource over a JDBC Connection that the subclasses hold. Table and column names
 * come from DatabaseMetaData, and query copies a result set into a MemoryTable. Writes build SQL
 * text and go through execute or writeTable, each of which commits its own work.
 */
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;

/** A table store in a JDBC database, one SQL table per table; the subclasses open the connection with auto-commit off. */
public abstract class Connector extends DataSource
{
    protected String urlPrefix;
    protected String url;
    protected String databaseName;
    protected String database;
    protected Connection connection;
    protected boolean connected;

    public DataTable query(String name, String sql, int flags) throws Exception
    {
        // Columns are typed from their JDBC type codes, but every value is copied in its string
        // form, so conversion is left to the table's setText.
        try (Statement statement = connection.createStatement(); ResultSet rows = statement.executeQuery(sql)) {
            ResultSetMetaData meta = rows.getMetaData();
            MemoryTable result = new MemoryTable();
            result.setName(name);
            result.source = this;
            for (int c = 1; c <= meta.getColumnCount(); c++)
                result.addColumn(meta.getColumnName(c), TypeCodes.typeFromCode(meta.getColumnType(c)));
            while (rows.next()) {
                int row = result.addRow();
                // JDBC columns count from 1 and table columns from 0, hence c + 1.
                for (int c = 0; c < result.getColumnCount(); c++)
                    result.setText(row, c, rows.getString(c + 1));
            }
            return result;
        }
    }

    public ArrayList<String> getTableNames() throws Exception
    {
        ArrayList<String> result = new ArrayList<String>();
        // Only objects of type TABLE are listed; null catalog and schema patterns search every
        // schema.
        try (ResultSet rows = connection.getMetaData().getTables(null, null, null, new String[] { "TABLE" })) {
            while (rows.next())
                result.add(rows.getString("TABLE_NAME"));
        }
        return result;
    }

    public ArrayList<String> getColumnNames(String name) throws Exception
    {
        ArrayList<String> result = new ArrayList<String>();
        try (ResultSet rows = connection.getMetaData().getColumns(null, null, name, null)) {
            while (rows.next())
                result.add(rows.getString("COLUMN_NAME"));
        }
        return result;
    }

    public void addColumn(String name, String column, DataType type) throws Exception
    {
        execute("ALTER TABLE " + name + " ADD " + TypeCodes.appendUnit(column, type));
    }

    public void removeColumn(String name, String column) throws Exception
    {
        execute("ALTER TABLE " + name + " DROP COLUMN " + column);
    }

    /** Stores the table again with the given column, adding the column where the stored table lacks it. */
    public void saveColumn(DataTable source, String column) throws Exception
    {
        String name = source.getName();
        // Only a column missing from the stored table is added, typed from the in-memory table.
        if (!getColumnNames(name).contains(column))
            addColumn(name, column, source.getColumnType(source.getColumnIndex(column)));
        try (Statement statement = connection.createStatement()) {
            // Replaces every stored row with the in-memory rows; if this fails, the delete is
            // rolled back, though an ALTER run above was already committed by execute.
            statement.execute("DELETE FROM " + name);
            writeTable(source, 0);
        } catch (Exception e) {
            connection.rollback();
            throw e;
        }
    }

    public void execute(String sql) throws Exception
    {
        try (Statement statement = connection.createStatement()) {
            statement.execute(sql);
            // Commits each statement at once, so nothing run through here is left pending.
            connection.commit();
        }
    }

    public void addTable(DataTable source) throws Exception
    {
        StringBuilder columns = new StringBuilder();
        for (int c = 0; c < source.getColumnCount(); c++)
            columns.append(c > 0 ? ", " : "").append(TypeCodes.appendUnit(source.getColumnName(c), source.getColumnType(c)));
        execute("CREATE TABLE " + source.getName() + " (" + columns + ")");
    }

    public void writeTable(DataTable source, int flags) throws Exception
    {
        // One placeholder per column, so the insert depends on the stored column order matching
        // the in-memory one.
        StringBuilder marks = new StringBuilder();
        for (int c = 0; c < source.getColumnCount(); c++)
            marks.append(c > 0 ? ", ?" : "?");
        try (PreparedStatement insert = connection.prepareStatement("INSERT INTO " + source.getName() + " VALUES (" + marks + ")")) {
            for (int r = 0; r < source.getRowCount(); r++) {
                for (int c = 0; c < source.getColumnCount(); c++)
                    insert.setString(c + 1, source.getText(r, c));
                // All rows go into one batch with a single commit, so rows from a failed batch are
                // not committed.
                insert.addBatch();
            }
            insert.executeBatch();
            connection.commit();
        }
    }
}
