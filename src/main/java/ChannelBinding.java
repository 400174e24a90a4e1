/**
 * Writes a looked-up number into one column cell of the current row of table during update, taking
 * it from one of two lookup sources depending on which constructor built the object. The
 * sparse-table path keys on an integer read through Calc at position and a second integer read
 * from the current row. The pair-table path keys on the scaled and rounded sizeX/sizeY and
 * offsetX/offsetY. Each constructor resolves the target column and its type once, and update
 * writes a float or an int to match that type.
 */
public class ChannelBinding extends BaseElement {

    protected FeatureSet<PairFloatMap> pairTable;
    protected int slot;
    protected DataType dataType;
    protected double scale;
    protected boolean hasPairTable = false;
    protected boolean hasSparseTable = false;
    public boolean active = true;
    protected FeatureSet<SparseFloatTable> sparseTable;
    /**
     * Negative means not yet resolved; update looks the index up on first use and caches it, and
     * looks it up again on each call while the lookup returns a negative value.
     */
    protected int primaryKeyIndex = -9999;
    protected int secondaryKeyIndex = -9999;
    /**
     * Column names for the two sparse-table keys used by update: the first is resolved through
     * Calc, the second through table.
     */
    private static final String[] KEYS = {decode(""), decode("")};

    // Strings are stored XOR-masked with a repeating five-value key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 27; break;
                case 1: key = 119; break;
                case 2: key = 112; break;
                case 3: key = 55; break;
                default: key = 127; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void finish() throws Exception {

    }

    @Override
    public void update() throws Exception {
        try {
            int col = table.getInt(row, slot);
            // An inactive binding is skipped unless the slot's current integer value is below
            // -800; an active binding always goes on.
            if (col >= -800 && !active)
                return;
            int x, y;
            if (hasSparseTable) {
                if (primaryKeyIndex < 0)
                    primaryKeyIndex = Calc.getColumnIndex(KEYS[0]);
                if (secondaryKeyIndex < 0)
                    secondaryKeyIndex = table.getColumnIndex(KEYS[1]);
                int pk = Calc.getInt(position, primaryKeyIndex);
                int sk = table.getInt(row, secondaryKeyIndex);
                SparseFloatTable sparseEntry;
                // A missing primary key returns from update entirely, so for this call the
                // pair-table step below is skipped as well.
                if (!sparseTable.contains(pk))
                    return;
                sparseEntry = sparseTable.get(pk);
                // Nothing is written when the secondary key is absent, or when dataType is neither
                // Float nor Int.
                if (sparseEntry.lookup(sk)) {
                    if (dataType == DataType.Float)
                        table.setFloat(row, slot, sparseEntry.foundValue);
                    if (dataType == DataType.Int)
                        table.setInt(row, slot, (int) sparseEntry.foundValue);
                }
            }
            if (hasPairTable) {
                // Adding 0.5 before the int cast rounds non-negative products to the nearest
                // integer: scale 1.5 and sizeX 3 give 4.5 + 0.5 = 5.0, so x is 5.
                x = (int) (0.5 + scale * sizeX);
                y = (int) (0.5 + scale * sizeY);
                int ox = (int) (0.5 + scale * offsetX);
                int oy = (int) (0.5 + scale * offsetY);
                PairFloatMap pairEntry;
                if (pairTable.contains(x, y)) {
                    pairEntry = pairTable.get(x, y);
                    if (pairEntry.lookup(ox, oy)) {
                        if (dataType == DataType.Float)
                            table.setFloat(row, slot, pairEntry.lastValue);
                        if (dataType == DataType.Int)
                            table.setInt(row, slot, (int) pairEntry.lastValue);
                    }
                }
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
            // The exception is logged and then rethrown, so callers still see the failure.
            throw e;
        }
    }

    public ChannelBinding(ProgressListener progressListener, double scale,
                                  DataTable table, FeatureSet<PairFloatMap> pairTable, String channelName) {

        try {
            // The flag is set before anything that can throw, so it stays true even if the column
            // lookup fails; table is used only to resolve slot and dataType and is not stored by
            // this constructor.
            hasPairTable = true;
            this.listener = progressListener;
            this.scale = scale;
            this.pairTable = pairTable;
            slot = table.getColumnIndex(channelName);
            dataType = table.getColumnType(slot);
        } catch (Exception e) {
            // Failures are logged and swallowed, so slot and dataType keep whatever was assigned
            // before the throw.
            ErrorLogger.log(e);
        }
    }

    public ChannelBinding(ProgressListener progressListener, DataTable table,
                          FeatureSet<SparseFloatTable> sparseTable, String channelName) {
        try {
            // Same as the pair-table constructor, but selects the sparse-table path in update and
            // needs no scale.
            hasSparseTable = true;
            this.listener = progressListener;
            this.sparseTable = sparseTable;
            slot = table.getColumnIndex(channelName);
            dataType = table.getColumnType(slot);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}
