/*
 * Holds one job's state and stores it as a serialized Java object in its own file. write and read
 * both lock CacheEntry.class, so a read never meets a file that this process is halfway through
 * writing. write reads the old entry first, then writes the new one, and passes both to
 * CacheManager after releasing the lock. Unset times hold Date(0); only created is set when the
 * entry is made.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

/** The stored state of one background job: name, state, status text, error, percent done and its times. */
public class CacheEntry implements Serializable
{
    /**
     * Static, so these are shared by all entries and never serialized with them.
     */
    public static int traceLevel;
    public static int breakFlag;
    public static int mode;

    protected String name = "";
    protected Query state = Query.Working;
    protected String statusText = "";
    protected Exception error;
    protected double percent;
    protected Date created = new Date();
    protected Date started = new Date(0);
    protected Date completed = new Date(0);
    protected Date updated = new Date(0);

    public String getName() { return name; }
    public Query getState() { return state; }
    public String getStatusText() { return statusText; }
    public Exception getError() { return error; }
    public double getPercent() { return percent; }
    public Date getCreated() { return created; }
    public Date getStarted() { return started; }
    public Date getCompleted() { return completed; }
    public Date getUpdated() { return updated; }

    /** Writes the entry to its file, making the file's folders, and tells the CacheManager's callbacks. */
    public static void write(String path, CacheEntry entry) throws Exception
    {
        CacheEntry old;
        synchronized (CacheEntry.class) {
            old = read(path);
            // getAbsoluteFile gives a bare file name a parent folder to create.
            new File(path).getAbsoluteFile().getParentFile().mkdirs();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
                out.writeObject(entry);
            }
        }
        // Called outside the lock, so slow callbacks hold up no other read or write; old is null
        // on a first write.
        CacheManager.getInstance().changed(path, old, entry);
    }

    /** The entry stored in the file, or null where there is none; not while it is being written. */
    public static synchronized CacheEntry read(String path)
    {
        // A missing file returns null quietly; an unreadable one is logged first.
        if (!new File(path).isFile())
            return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            return (CacheEntry) in.readObject();
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }
}
