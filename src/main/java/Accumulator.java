/*
 * Maps integer keys to integer values. get unboxes the stored value, so call contains first for a
 * key that may not have been put.
 */
import java.util.HashMap;

public class Accumulator
{
    protected HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();

    public void put(int key, int value)
    {
        map.put(key, value);
    }

    public int get(int key)
    {
        return map.get(key);
    }

    public boolean contains(int key)
    {
        return map.containsKey(key);
    }
}
