/**
 * Holds one row of numbers, one double per column of the shared Header, and every typed getter and
 * setter goes through that double: booleans are stored as 1 or 0, and reads cast it back. The
 * array grows only when written, through ensure, to at least the column count, so an unwritten
 * column inside the header reads 0; an index past both the array and the header throws. For
 * example, with five columns, setDouble(1, 2.5) on a fresh row grows the array to length 5, and
 * getInt(3) then gives 0. getText formats by the column's type, and copyFrom copies only the
 * values, keeping this row's own header.
 */
public class ChartRow
{
    protected final Header columns;
    protected double[] values = new double[0];

    public ChartRow(Header columns)
    {
        this.columns = columns;
    }

    protected void ensure(int index)
    {
        if (index < values.length)
            return;
        double[] grown = new double[Math.max(index + 1, columns.size())];
        System.arraycopy(values, 0, grown, 0, values.length);
        values = grown;
    }

    public double getDouble(int index)
    {
        if (index >= values.length && index < columns.size())
            return 0;
        return values[index];
    }

    public float getFloat(int index)
    {
        return (float)getDouble(index);
    }

    public int getInt(int index)
    {
        return (int)getDouble(index);
    }

    public long getLong(int index)
    {
        return (long)getDouble(index);
    }

    public boolean getBoolean(int index)
    {
        return getDouble(index) != 0;
    }

    public String getText(int index)
    {
        DataType type = columns.getColumn(index).type;
        if (type == DataType.Int || type == DataType.Short)
            return Integer.toString(getInt(index));
        if (type == DataType.Bool)
            return Boolean.toString(getBoolean(index));
        return Double.toString(getDouble(index));
    }

    public void setDouble(int index, double value)
    {
        ensure(index);
        values[index] = value;
    }

    public void setFloat(int index, float value)
    {
        setDouble(index, value);
    }

    public void setInt(int index, int value)
    {
        setDouble(index, value);
    }

    public void setBoolean(int index, boolean value)
    {
        setDouble(index, value ? 1 : 0);
    }

    public int getColumnCount()
    {
        return columns.size();
    }

    public void copyFrom(ChartRow other)
    {
        values = other.values.clone();
    }
}
