/** The last value picked on a series (ColumnBinding): the row it was picked at, the table, and the value. */
public class PickResult {

    /**
     * Minus one means nothing has been picked on the series yet. PointPickDialog reads it this
     * way.
     */
    public int row = -1;
    public boolean onSecondary;
    public double value;
}
