/*
 * Growable int array: set widens it to the larger of index+1 and double the size, so 16 slots
 * become 41 for index 40. sort orders only the first count slots.
 */
import java.util.Arrays;

public class IntList
{
    protected int[] values = new int[16];

    public void set(int index, int value)
    {
        if (index >= values.length)
            values = Arrays.copyOf(values, Math.max(index + 1, 2 * values.length));
        values[index] = value;
    }

    public int get(int index)
    {
        return values[index];
    }

    public void sort(int count)
    {
        Arrays.sort(values, 0, count);
    }
}
