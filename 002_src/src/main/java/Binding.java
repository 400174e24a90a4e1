/** A running job together with its stored state. */
public class Binding
{
    protected final Key key;
    protected final CacheEntry entry;

    public Binding(Key key, CacheEntry entry)
    {
        this.key = key;
        this.entry = entry;
    }

    public Key getKey()
    {
        return key;
    }

    public CacheEntry getEntry()
    {
        return entry;
    }
}
