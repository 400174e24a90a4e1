/*
 * Writes one sorted run of an external sort to its own file. The constructor takes the first count
 * records from the owner's sortBuffers, sorts them with PointOrderComparator, serializes them back
 * to back into the owner's readBuffer at recordSize offsets, and writes that byte range to a file
 * whose name is built from the owner's temp prefix, the given prefix and the run index. path and
 * count then tell where the run is stored and how many records it holds.
 */
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class RunFileWriter
{
    public String path;
    public int count;
    final ExternalSorter owner;
    private static final String accessMode;
    
    static {
        // Decode the XOR-obfuscated file access mode.
        final char[] chars = "".toCharArray();
        int position = 0;
        while (position < chars.length) {
            chars[position] = (char)(chars[position] ^ ((position % 5 != 0) ? ((position % 5 != 1) ? ((position % 5 != 2) ? ((position % 5 != 3) ? 119 : 13) : 70) : 39) : 51));
            ++position;
        }
        accessMode = new String(chars).intern();
    }
    
    public RunFileWriter(final ExternalSorter owner, final String prefix, final int runIndex, final int count) {
        final int breakFlag = ExternalSorter.breakFlag;
        this.owner = owner;
        try {
            this.count = count;
            final ArrayList<DataRecord> list = new ArrayList<DataRecord>();
            for (int i = 0; i < this.count; ++i) {
                list.add(owner.sortBuffers.get(i));
                if (breakFlag != 0) {
                    break;
                }
            }
            // Only the copied list is reordered; sortBuffers keeps its order, though both refer to
            // the same record objects.
            Collections.sort(list, new PointOrderComparator());
            for (int j = 0; j < this.count; ++j) {
                // Record j starts at byte j times recordSize, so with a recordSize of 24 the third
                // record starts at 48, and readBuffer must hold count times recordSize bytes.
                list.get(j).write(owner.readBuffer, j * owner.recordSize);
                if (breakFlag != 0) {
                    break;
                }
            }
            this.path = owner.tempPrefix + "/" + prefix + Integer.toString(runIndex);
            final RandomAccessFile randomAccessFile = new RandomAccessFile(this.path, RunFileWriter.accessMode);
            // Writes exactly recordSize times count bytes from the start of the buffer's backing
            // array, matching what the loop above filled.
            randomAccessFile.write(owner.readBuffer.array(), 0, owner.recordSize * this.count);
            randomAccessFile.close();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
