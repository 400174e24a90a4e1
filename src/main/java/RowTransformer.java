/**
 * Deduplicates rows from incoming data sets into a target table by an integer key. A row's key is
 * either read from a key column or derived from a pair of integers through keyMap, which gives
 * each new pair the next id starting at 1. The first row seen with a key is copied into the
 * target, limited to one column group and followed by id and count columns; later rows with that
 * key are not copied, and rows whose flag is not 1 are skipped unless enabled is set. Each
 * processed row gets the resulting id written into two added id columns. Column mappings are
 * rebuilt on each transform call, while keyMap, seenValues and nextId persist across calls.
 */
public class RowTransformer
{
    public DataTable target;
    /**
     * Starts at 1000 and grows by one for each row copied into target.
     */
    public int batchSize;
    /**
     * Target-table indexes of the two Int columns added in the constructor; both receive the key
     * of each copied row.
     */
    public int idColumn;
    public int countColumn;
    /**
     * Maps a key to the target row it was first copied into; containing a key means that key is
     * already stored.
     */
    protected FeatureSet<Integer> seenValues;
    protected Buffer rowCache;
    protected Accumulator buffer;
    protected boolean hasKeys;
    /**
     * Maps a (first, second) integer pair to its assigned key; used only when hasKeys is false.
     */
    protected FeatureSet<Integer> keyMap;
    /**
     * Next key to hand out for an unseen pair; it starts at 1 and only increases, so keys never
     * repeat within one instance.
     */
    protected int nextId;
    /**
     * Despite the names, targetColumns holds indexes into the incoming row and sourceColumns the
     * matching indexes in target; all three arrays start with 60 slots and are regrown in
     * transform for wider headers.
     */
    protected int[] sourceColumns;
    protected int[] targetColumns;
    protected DataType[] columnTypes;
    public boolean enabled;
    private static final String[] strings;
    
    static {
        // Decode the XOR-obfuscated string constants.
        final String[] encoded = { "", "", "", "", "", "", "", "" };
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; ++index) {
            final char[] chars = encoded[index].toCharArray();
            int position = 0;
            while (position < chars.length) {
                chars[position] = (char)(chars[position] ^ ((position % 5 != 0) ? ((position % 5 != 1) ? ((position % 5 != 2) ? ((position % 5 != 3) ? 6 : 53) : 21) : 58) : 50));
                ++position;
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
    
    /**
     * hasKeys true means incoming rows already carry a key column; false means the key is derived
     * from two columns through keyMap.
     */
    public RowTransformer(final DataTable target, final boolean hasKeys) {
        this.batchSize = 1000;
        this.seenValues = new FeatureSet<Integer>();
        this.rowCache = new Buffer(1);
        this.buffer = new Accumulator();
        this.keyMap = new FeatureSet<Integer>();
        this.nextId = 1;
        this.sourceColumns = new int[60];
        this.targetColumns = new int[60];
        this.columnTypes = new DataType[60];
        this.enabled = false;
        try {
            this.hasKeys = hasKeys;
            this.target = target;
            this.idColumn = this.target.addColumn(RowTransformer.strings[0], DataType.Int);
            this.countColumn = this.target.addColumn(RowTransformer.strings[1], DataType.Int);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    public void transform(final DataSet2 set) {
        final boolean breakFlag = ChartSeries2.breakFlag;
        try {
            final Header header = set.getColumns();
            int firstKeyColumn = -9999;
            int secondKeyColumn = -9999;
            try {
                // With hasKeys, a set lacking the key column is ignored entirely; without it, the
                // two pair columns are looked up instead.
                if (this.hasKeys) {
                    if (!header.hasColumn(RowTransformer.strings[1], RowTransformer.strings[1])) {
                        return;
                    }
                }
                else {
                    firstKeyColumn = header.indexOf(RowTransformer.strings[1], RowTransformer.strings[6]);
                    secondKeyColumn = header.indexOf(RowTransformer.strings[1], RowTransformer.strings[2]);
                }
            }
            catch (Exception ex) {
                throw ex;
            }
            header.indexOf(RowTransformer.strings[5], RowTransformer.strings[4]);
            header.indexOf(RowTransformer.strings[5], RowTransformer.strings[7]);
            int flagColumn = -9999;
            // flagColumn stays -9999 when the set has no flag column, and then rows are treated as
            // having flag 1.
            if (set.getColumns().hasColumn(RowTransformer.strings[5], RowTransformer.strings[3])) {
                flagColumn = set.getColumns().indexOf(RowTransformer.strings[5], RowTransformer.strings[3]);
            }
            // These indexes belong to the incoming set's header and are used to read and write the
            // set's rows, not the target.
            final int keyColumn = header.addColumn(RowTransformer.strings[1], RowTransformer.strings[1], DataType.Int);
            final int primaryIdColumn = header.addColumn(RowTransformer.strings[1], RowTransformer.strings[0], DataType.Int);
            final int secondaryIdColumn = header.addColumn(RowTransformer.strings[5], RowTransformer.strings[0], DataType.Int);
            try {
                // Regrows with ten spare slots, so a 70-column header gives arrays of 80; the old
                // contents are not needed since the loop below refills them.
                if (this.sourceColumns.length < header.size()) {
                    this.sourceColumns = new int[header.size() + 10];
                    this.targetColumns = new int[header.size() + 10];
                    this.columnTypes = new DataType[header.size() + 10];
                }
            }
            catch (Exception ex2) {
                throw ex2;
            }
            int columnCount = 0;
            for (int i = 0; i < header.size(); ++i) {
                final ColumnDef column = header.getColumn(i);
                try {
                    if (column.group.equalsIgnoreCase(RowTransformer.strings[1])) {
                        // The row-side index, the type and the new target-side index are stored at
                        // the same position so copyValue can pair them.
                        this.targetColumns[columnCount] = column.index;
                        this.columnTypes[columnCount] = column.type;
                        this.sourceColumns[columnCount] = this.target.addColumn(column.name, column.type);
                        ++columnCount;
                    }
                }
                catch (Exception ex3) {
                    throw ex3;
                }
                if (breakFlag) {
                    break;
                }
            }
            int rowIndex = 0;
            do {
                // The loop ends by returning once rowIndex reaches the set's size; an empty set
                // returns at once.
                if (rowIndex >= set.size()) {
                    return;
                }
                final ChartRow row = set.getChannel(rowIndex).getValues();
                int key;
                resolveKey: {
                    if (this.hasKeys) {
                        // With hasKeys the key is read directly and keyMap is neither read nor
                        // changed.
                        key = row.getInt(keyColumn);
                        if (!breakFlag) {
                            break resolveKey;
                        }
                    }
                    final int first = row.getInt(firstKeyColumn);
                    final int second = row.getInt(secondKeyColumn);
                    lookupKey: {
                        // The first unseen pair (4, 7) gets key 1 and nextId becomes 2; a later
                        // row with (4, 7) gets key 1 again from keyMap.
                        if (this.keyMap.contains(first, second)) {
                            key = this.keyMap.get(first, second);
                            if (!breakFlag) {
                                break lookupKey;
                            }
                        }
                        // Unknown key pair: assign the next free id.
                        key = this.nextId;
                        this.keyMap.put(new Integer(key), first, second);
                        ++this.nextId;
                    }
                    // The derived key is written back into the row's key column, so the row
                    // carries its key just like rows in hasKeys mode.
                    row.setInt(keyColumn, key);
                }
                int flag = 1;
                if (flagColumn >= 0) {
                    flag = row.getInt(flagColumn);
                }
                int id = -9999;
                storeRow: {
                    // When the row is skipped, id stays -9999 and that value is what gets written
                    // into both id columns below.
                    if (!this.enabled && flag != 1) {
                        break storeRow;
                    }
                    addRow: {
                        // A key already in seenValues skips the copy and falls through to reuse
                        // the id of the row stored first.
                        if (this.seenValues.contains(key)) {
                            break addRow;
                        }
                        id = key;
                        final int newRow = this.target.addRow();
                        for (int column = 0; column < columnCount; ++column) {
                            copyValue: {
                                // Int and Short columns are copied as ints; every other type goes
                                // through getDouble and setDouble.
                                if (this.columnTypes[column] == DataType.Int || this.columnTypes[column] == DataType.Short) {
                                    final int intValue = row.getInt(this.targetColumns[column]);
                                    this.target.setInt(newRow, this.sourceColumns[column], intValue);
                                    if (!breakFlag) {
                                        break copyValue;
                                    }
                                }
                                final double doubleValue = row.getDouble(this.targetColumns[column]);
                                this.target.setDouble(newRow, this.sourceColumns[column], doubleValue);
                            }
                            if (breakFlag) {
                                break;
                            }
                        }
                        this.target.setInt(newRow, this.idColumn, id);
                        // The id column and the count column both receive the key, since id was
                        // set to key above.
                        this.target.setInt(newRow, this.countColumn, key);
                        // Records the new target row under its key so later rows with the same key
                        // are recognised as duplicates.
                        this.seenValues.put(new Integer(newRow), key);
                        ++this.batchSize;
                        if (!breakFlag) {
                            break storeRow;
                        }
                    }
                    // For a duplicate key the id is read back from the first stored row, which
                    // equals the key because that row stored key as its id.
                    final int existingRow = this.seenValues.get(key);
                    id = this.target.getInt(existingRow, this.idColumn);
                    row.setInt(secondaryIdColumn, id);
                }
                // Reached after skipping, copying or reusing, so each processed row gets its id,
                // or -9999 when skipped.
                row.setInt(secondaryIdColumn, id);
                row.setInt(primaryIdColumn, id);
                ++rowIndex;
            } while (!breakFlag);
        }
        catch (Exception ex7) {
            // A failure ends the call after logging; rows already processed keep their changes,
            // and keyMap and seenValues keep their new entries.
            ErrorLogger.log(ex7);
        }
    }
}
