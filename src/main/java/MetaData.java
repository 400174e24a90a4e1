/** What a data set's store knows of its records. */
public class MetaData
{
    /**
     * A long, so counts past the int range fit.
     */
    protected long recordCount;

    public long getRecordCount()
    {
        return recordCount;
    }
}
