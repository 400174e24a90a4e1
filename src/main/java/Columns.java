/**
 * Declares four constants plus a shared static positions table, read through column indices 0, 1
 * and 2.
 */
public enum Columns
{
    Sequential,
    Shot,
    Receiver,
    Bin;

    /** The positions of the rows of the active table (midpoint x, y and offset z of each trace), in these columns. */
    public static DataTable positions;
    public static final int x = 0, y = 1, z = 2;
}
