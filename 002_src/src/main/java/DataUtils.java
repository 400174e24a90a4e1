/** Computations on trace sets. */
public class DataUtils
{
    /**
     * Adds the Int column (group, name) to the set and numbers the channels first, first + step, ...: along the
     * whole set (kind 0) or within each ensemble, restarting where the set's first column changes (kind 1).
     */
    public static void addColumn(DataSet2 set, String group, String name, int first, int step, int kind)
    {
        int column = set.getColumns().addColumn(group, name, DataType.Int);
        int number = first;
        for (int i = 0; i < set.size(); i++)
        {
            ChartRow values = set.getChannel(i).getValues();
            if (kind == 1 && i > 0 && values.getDouble(0) != set.getChannel(i - 1).getValues().getDouble(0))
                number = first;
            values.setInt(column, number);
            number += step;
        }
    }
}
