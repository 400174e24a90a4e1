import java.util.ArrayList;

/**
 * The project's stored data set: its records lie in segment files (FileStore) under its folder.
 * readRecords copies a range of them, in store order, into a trace set.
 */
public class Dataset
{
    protected static Dataset instance = new Dataset();

    protected String directory = "";
    protected final ArrayList<Segment> segments = new ArrayList<Segment>();
    protected final MetaData metaData = new MetaData();
    protected Segment loadedSegment;
    protected DataSet2 loadedRecords;

    public static Dataset getInstance()
    {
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
        long count = 0;
        for (Segment s : segments)
            count += s.count;
        metaData.recordCount = count;
        return metaData;
    }

    /** Adds records offset .. offset + count - 1 to target, with the store's columns; their samples only when withSamples. */
    public void readRecords(DataSet2 target, int offset, int count, boolean withSamples) throws Exception
    {
        int first = 0;
        for (Segment s : segments) {
            int from = Math.max(offset, first);
            int to = Math.min(offset + count, first + s.count);
            if (from < to) {
                DataSet2 records = load(s);
                Header columns = records.getColumns();
                int[] map = new int[columns.size()];
                for (int c = 0; c < map.length; c++) {
                    ColumnDef def = columns.getColumn(c);
                    map[c] = target.getColumns().addColumn(def.group, def.name, def.type);
                }
                for (int i = from - first; i < to - first; i++) {
                    Channel record = records.getChannel(i);
                    Channel copy = target.addChannel();
                    for (int c = 0; c < map.length; c++)
                        copy.getValues().setDouble(map[c], record.getValues().getDouble(c));
                    if (withSamples)
                        copy.getSamples().copyFrom(record.getSamples());
                }
            }
            first += s.count;
        }
    }

    protected DataSet2 load(Segment segment) throws Exception
    {
        if (segment != loadedSegment) {
            loadedRecords = new FileStore().read(segment.path);
            loadedSegment = segment;
        }
        return loadedRecords;
    }
}
