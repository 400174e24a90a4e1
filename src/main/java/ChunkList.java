/*
 * Splits a DataSet2 source into a list of labelled Chunk entries for display. There are three ways
 * to build the list: one chunk holding the whole source, fixed-size slices of rows, or one chunk
 * per group index that Checks finds for a pair of columns. Each build method first resets title
 * and empties chunks, so the list holds only the latest build. A null source leaves the list
 * empty. setSource also empties the list, and textAt reads the labels back by position. Failures
 * are logged through ErrorLogger, and the build methods then rethrow them.
 */
import java.util.ArrayList;

public class ChunkList {
    
    public String title = "";
    /**
     * Changed through setSource, which also clears chunks, so chunks built from an earlier source
     * are dropped when the source changes.
     */
    protected DataSet2 source = null;
    public ArrayList<Chunk> chunks = new ArrayList<>();
    
    public DataSet2 getSource() {
        return source;
    }
    
    public void setSource(DataSet2 ds) {
        try {
            chunks.clear();
            source = ds;
        }catch(Exception exception) {
            ErrorLogger.log(exception);
        }
    }
    
    /**
     * An index outside chunks makes get throw; the exception is logged and the fixed table entry
     * at position 4 is returned instead of a label.
     */
    public String textAt(int index) {
        try {
            Chunk c = chunks.get(index);
            return c.label;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return strings[4];
        }
    }
    
    public void buildSingle() throws Exception {
        try {
            title = strings[1];
            chunks.clear();
            // With no source the title is still set but no chunk is added.
            if(source == null)
                return;
            Chunk cnk = new Chunk(this);
            cnk.data = source;
            cnk.label = strings[2];
            chunks.add(cnk);
        }catch(Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }
    }
    
    public void buildChunks(int stride) throws Exception {
        int guard = DataSet2.loopGuard;
        try {
            title = strings[0];
            chunks.clear();
            if(source == null)
                return;
            // Clamps the slice size to the range 10 to 1000: a stride of 5 becomes 10, 5000
            // becomes 1000, and 250 stays 250.
            stride = Math.min(1000, Math.max(10, stride));
            int offset = 0;
            while(offset < source.size()) {
                Chunk cnk = new Chunk(this);
                cnk.data = Checks.slice(source, offset, stride);
                // The label uses 1-based row numbers; for example, a source of 25 rows with stride
                // 10 gives offsets 0, 10 and 20 and first numbers 1, 11 and 21. The last number
                // comes from the slice's actual size, so it is 25 if the final slice holds the
                // remaining 5 rows.
                String s1 = Integer.toString(offset + 1);
                String s2 = Integer.toString(offset + cnk.data.size());
                cnk.label = s1 + "" + s2;
                chunks.add(cnk);
                offset = offset + stride;
                // When DataSet2.loopGuard is nonzero, only the first chunk is built.
                if(guard != 0)
                    break;
            }
        }catch(Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }
    }
    
    public void buildRange(String valueColumn, String xColumn) throws Exception {
        int guard = DataSet2.loopGuard;
        try {
            title = valueColumn + "" + xColumn;
            chunks.clear();
            if(source == null)
                return;
            ArrayList<Integer> indices = Checks.groupIndices(source, valueColumn, xColumn);
            // No group indices means no chunks, though the title has already been replaced.
            if(indices.size() < 1) {
                return;
            }
            for(int idx : indices) {
                Chunk cnk = new Chunk(this);
                // The group index is kept on the chunk alongside its rows, and the format entry at
                // position 3 receives the index and the row count.
                cnk.index = idx;
                cnk.data = Checks.selectGroup(source, valueColumn, xColumn, idx);
                cnk.label = String.format(strings[3], idx, cnk.data.size());
                chunks.add(cnk);
                if(guard != 0)
                    break;
            }
        }catch(Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }
    }
    
    /**
     * Filled once by the static initializer when the class loads; the methods above read positions
     * 0 to 4.
     */
    private static final String[] strings;
    
    // XOR-decodes one entry of the string table
    private static String decode(String v) {
        char[] chars = v.toCharArray();
        int offset = 0;
        while(offset < chars.length) {
            int key;
            // The key repeats with period 5 by character position, so positions 0, 5 and 10 share
            // one key.
            switch (offset % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 68;
            }
            chars[offset] = (char)(chars[offset] ^ key);
            offset++;
        }
        return new String(chars).intern();
    }
    
    static {
        strings = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
    }
}
