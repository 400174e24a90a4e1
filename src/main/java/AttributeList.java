/*
 * Keeps keys and values in two parallel lists and appends on every set, so a repeated key adds a
 * second entry instead of replacing the first.
 */
import java.util.ArrayList;

/** The attributes of a project item, kept in the order they were set, as the elements of an array. */
public class AttributeList
{
    protected ArrayList<String> keys = new ArrayList<String>();
    protected ArrayList<Object> values = new ArrayList<Object>();

    public void set(String key, Object value)
    {
        keys.add(key);
        values.add(value);
    }

    /** The n-th value (counted from 0) of the given class, or null. */
    public <T> T get(Class<T> type, int n)
    {
        for (Object value : values)
        {
            // n counts down only on values of the type, so n = 1 returns the second such value,
            // and running out gives null.
            if (type.isInstance(value) && n-- == 0)
                return type.cast(value);
        }
        return null;
    }
}
