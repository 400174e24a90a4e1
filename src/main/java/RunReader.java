/*
 * Refills a byte buffer with the next block of one run's fixed-size records. It tracks how many
 * records have been read and the merge position within the current block.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/** Reads one sorted run file of an ExternalSorter block by block for the merge. */
public class RunReader
{
    protected final ExternalSorter owner;

    public RandomAccessFile file;
    public String path = "";
    public int recordCount;
    public int readCount;
    public int bufferedCount;
    public int position;
    public ByteBuffer buffer;

    public RunReader(ExternalSorter owner)
    {
        this.owner = owner;
    }

    /** Reads the next records that fit in buffer; bufferedCount is 0 when the run is used up. */
    public void fill() throws Exception
    {
        int size = owner.recordSize;
        // Takes the smaller of what is left and what fits, e.g. 100 records, 90 read, a 4096-byte
        // buffer and 64-byte records give 10.
        bufferedCount = Math.min(recordCount - readCount, buffer.capacity() / size);
        position = 0;
        if (bufferedCount <= 0) {
            bufferedCount = 0;
            return;
        }
        // The path is reopened for each block, and buffer must be backed by an array for readFully
        // to fill it.
        try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
            in.seek((long) readCount * size);
            in.readFully(buffer.array(), 0, bufferedCount * size);
        }
        readCount += bufferedCount;
    }
}
