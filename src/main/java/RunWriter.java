/*
 * Holds state only, with no methods: a record count, the open file, its path and a byte buffer,
 * kept beside the owning sorter.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/** The output of one merge step of an ExternalSorter: records gather in buffer and go to file. */
public class RunWriter
{
    protected final ExternalSorter owner;

    public int count;
    public RandomAccessFile file;
    public String path = "";
    public ByteBuffer buffer;

    public RunWriter(ExternalSorter owner)
    {
        this.owner = owner;
    }
}
