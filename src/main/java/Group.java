/*
 * A key, the row numbers gathered under it, and one source row.
 */
import java.util.ArrayList;

public class Group
{
    public int key;
    public ArrayList<Integer> rows = new ArrayList<Integer>();
    public int sourceRow;

    public Group(int key)
    {
        this.key = key;
    }
}
