/*
 * One lazily made instance keeps the store under task-cache in the system temp folder.
 * Registrations are two parallel lists, with key i owning callback i. CacheEntry.write calls
 * changed, which turns the path into an id relative to the root and calls each callback whose key
 * starts that id.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * The store of background-job state files (CacheEntry) under one folder: lists, loads and deletes
 * them by id (the path below the folder) and tells the callbacks registered for a key (the start of
 * an id; "" for all) when an entry is written.
 */
public class CacheManager
{
    protected static CacheManager instance;

    protected String root = FileUtil.combine(System.getProperty("java.io.tmpdir"), "task-cache");
    /**
     * putEntry adds to both lists under the lock, so they stay equal in length; a callback
     * registered twice is called twice.
     */
    protected final ArrayList<String> keys = new ArrayList<String>();
    protected final ArrayList<Callback> callbacks = new ArrayList<Callback>();

    public static synchronized CacheManager getInstance()
    {
        if (instance == null)
            instance = new CacheManager();
        return instance;
    }

    public synchronized void putEntry(String key, Callback callback)
    {
        keys.add(key);
        callbacks.add(callback);
    }

    public ArrayList<String> listAll()
    {
        return FileUtil.listFiles(root + File.separator, false, true);
    }

    public CacheEntry loadByName(String id)
    {
        return CacheEntry.read(FileUtil.combine(root, id));
    }

    /** Deletes the entries of the ids. */
    public void deleteAll(ArrayList<String> ids)
    {
        for (String id : ids)
            FileUtil.delete(FileUtil.combine(root, id));
    }

    /** A new path in the store that no entry uses yet; writing an entry makes the folders it needs. */
    public String createTempName()
    {
        // Only a name is made here; a random UUID keeps it clear of the ids already in use.
        return FileUtil.combine(root, UUID.randomUUID().toString());
    }

    protected void changed(String path, CacheEntry oldState, CacheEntry newState)
    {
        // Both sides are made absolute so that relative paths compare. Root /tmp/task-cache and
        // path /tmp/task-cache/jobs/a give the id jobs/a, which keys jobs and "" match. A path
        // outside the root tells no one.
        String id = new File(path).getAbsolutePath();
        String base = new File(root).getAbsolutePath() + File.separator;
        if (!id.startsWith(base))
            return;
        id = id.substring(base.length());
        // Matches are copied under the lock and called after it, so a callback may register others
        // without disturbing the loop.
        ArrayList<Callback> told = new ArrayList<Callback>();
        synchronized (this) {
            for (int i = 0; i < keys.size(); i++) {
                if (id.startsWith(keys.get(i)))
                    told.add(callbacks.get(i));
            }
        }
        for (Callback callback : told)
            callback.onTaskChanged(path, oldState, newState);
    }
}
