/*
 * Pairs a job key with its stored entry and that entry's file path. save stamps the entry and
 * writes it through CacheEntry.write, which also tells the store's callbacks, and it logs any
 * failure rather than throwing it.
 */
import java.util.Date;

/** A running job together with its stored state, the entry in the file at path. */
public class Binding
{
    protected final Key key;
    protected final CacheEntry entry;
    protected final String path;

    public Binding(Key key, CacheEntry entry, String path)
    {
        this.key = key;
        this.entry = entry;
        this.path = path;
    }

    public Key getKey()
    {
        return key;
    }

    public CacheEntry getEntry()
    {
        return entry;
    }

    /** Writes the entry to its file with the time of this change. */
    public void save()
    {
        try {
            entry.updated = new Date();
            CacheEntry.write(path, entry);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
