/*
 * Holds one run of sorted records with a shared primaryId and secondaryId, the index of its first
 * record and how many records follow. firstRecord and count stay 0 until set, and write stores the
 * four as ints in the order primaryId, secondaryId, firstRecord, count.
 */
import java.io.RandomAccessFile;

/** A run of consecutive sorted records that share one key pair. */
public class IndexBlock
{
    public int primaryId;
    public int secondaryId;
    public int count;
    public int firstRecord;

    public IndexBlock(int primaryId, int secondaryId)
    {
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
    }

    public void write(RandomAccessFile file) throws Exception
    {
        file.writeInt(primaryId);
        file.writeInt(secondaryId);
        file.writeInt(firstRecord);
        file.writeInt(count);
    }
}
