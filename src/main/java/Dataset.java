/*
 * Presents the open project's data as a list of segments and serves record reads. getInstance
 * refreshes the one shared instance from AppContext whenever the application is ready, replacing
 * any earlier segment with one built from the current data store. getMetaData totals the segments'
 * counts, and readRecords passes straight to AppContext.loadRows.
 */
import java.util.ArrayList;

/**
 * The project's stored data set: its records lie in segment files (trace files, DataFile) under its folder.
 * readRecords copies a range of them, in store order, into a trace set.
 */
public class Dataset
{
    /**
     * One shared object; getInstance overwrites its fields rather than making a new one, so
     * references callers already hold see each refresh.
     */
    protected static Dataset instance = new Dataset();

    protected String directory = "";
    protected final ArrayList<Segment> segments = new ArrayList<Segment>();
    protected final MetaData metaData = new MetaData();

    /** The open project's store: the project's folder, and its trace file as the one segment. */
    public static Dataset getInstance()
    {
        AppContext app = AppContext.getInstance();
        if (app.isReady()) {
            DataFile file = app.getDataStore();
            Segment s = new Segment();
            s.path = file.getFileName();
            s.count = file.getRecordCount();
            s.key.setCount(file.getRecordFormat().sampleCount);
            instance.directory = app.getDataDirectory();
            // Cleared first so repeated calls keep exactly one segment instead of piling up
            // copies.
            instance.segments.clear();
            instance.segments.add(s);
        }
        // When the application is not ready, the instance comes back as last filled, or with an
        // empty directory and no segments.
        return instance;
    }

    public String getDirectory()
    {
        return directory;
    }

    public ArrayList<Segment> getSegments()
    {
        return segments;
    }

    public Dataset getStorage()
    {
        return this;
    }

    public MetaData getMetaData()
    {
        // Summed on every call, e.g. segments of 100 and 250 give 350, and written into the one
        // shared MetaData.
        long count = 0;
        for (Segment s : segments)
            count += s.count;
        metaData.recordCount = count;
        return metaData;
    }

    /** Adds records offset .. offset + count - 1 to target, with the store's columns; their samples only when withSamples. */
    public void readRecords(DataSet2 target, int offset, int count, boolean withSamples) throws Exception
    {
        AppContext.getInstance().loadRows(target, offset, count, withSamples);
    }
}
