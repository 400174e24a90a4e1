/*
 * Keeps column definitions named by group and name, matched case-insensitively. addColumn returns
 * an existing index instead of adding a duplicate, and indexOf gives -1 when a column is absent.
 * getInt needs the owner constructor, because it reads from the owning data set.
 */
import java.util.ArrayList;

public class Header
{
    protected ArrayList<ColumnDef> columns = new ArrayList<ColumnDef>();
    protected DataSet2 owner;

    public Header()
    {
    }

    /** The header of a data set's traces. */
    public Header(DataSet2 owner)
    {
        this.owner = owner;
    }

    public int size()
    {
        return columns.size();
    }

    public ColumnDef getColumn(int index)
    {
        return columns.get(index);
    }

    public int indexOf(String group, String name)
    {
        for (ColumnDef c : columns)
        {
            // Groups are compared ignoring case, and so are names, with a null name matching only
            // another null name.
            if (c.group.equalsIgnoreCase(group) && (c.name == null ? name == null : c.name.equalsIgnoreCase(name)))
                return c.index;
        }
        return -1;
    }

    public boolean hasColumn(String group, String name)
    {
        return indexOf(group, name) >= 0;
    }

    /** The field's value in the first trace of the data set. */
    public int getInt(String group, String name)
    {
        return owner.getChannel(0).getValues().getInt(indexOf(group, name));
    }

    public DataType typeOf(String group, String name)
    {
        int index = indexOf(group, name);
        if (index < 0)
            return null;
        // The stored index doubles as the list position, which holds for columns appended through
        // addColumn.
        return columns.get(index).type;
    }

    public int addColumn(String group, String name, DataType type)
    {
        int index = indexOf(group, name);
        if (index >= 0)
            return index;
        ColumnDef c = new ColumnDef();
        c.group = group;
        c.name = name;
        c.type = type;
        c.index = columns.size();
        columns.add(c);
        return c.index;
    }

    public void clear()
    {
        columns.clear();
    }
}
