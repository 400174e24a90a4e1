/**
 * Holds a labelled DataSet2 and its index, tied to one fixed ChunkList owner.
 */
public class Chunk
{
    final ChunkList owner;

    public String label = "";
    public DataSet2 data;
    public int index;

    public Chunk(ChunkList owner)
    {
        this.owner = owner;
    }
}
