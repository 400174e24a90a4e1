/**
 * Holds one column's group, name, index and data type, with no behaviour of its own.
 */
public class ColumnDef
{
    public String group;
    public String name;
    public int index;
    public DataType type;
}
