import java.util.ArrayList;
import java.util.HashMap;

/** The blocks of a sorted file by their key pair, in the order they were added. */
public class BlockIndex
{
    protected final ArrayList<IndexBlock> blocks = new ArrayList<IndexBlock>();
    protected final HashMap<Long, IndexBlock> byKey = new HashMap<Long, IndexBlock>();

    protected static long key(int primary, int secondary)
    {
        return ((long) primary << 32) | (secondary & 0xffffffffL);
    }

    public void add(IndexBlock block, int primary, int secondary)
    {
        blocks.add(block);
        byKey.put(key(primary, secondary), block);
    }

    public boolean contains(int primary, int secondary)
    {
        return byKey.containsKey(key(primary, secondary));
    }

    public ArrayList<IndexBlock> getBlocks()
    {
        return blocks;
    }
}
