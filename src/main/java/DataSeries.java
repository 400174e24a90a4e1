/*
 * Loads a named series from the data directory and turns two row tables into in-memory structures.
 * loadSegments groups rows into TrackList objects, and loadRecords builds Record objects indexed
 * by key and listed in ascending key order. Both loaders clear their targets first, find their
 * columns by name in COLUMN_NAMES, and return false after logging if anything throws. reset
 * empties all three collections together.
 */
import java.util.ArrayList;

public class DataSeries extends ChartSeries2 {

    public ArrayList<TrackList> segments = new ArrayList<TrackList>();
    public FeatureSet<Record> recordMap = new FeatureSet<Record>();
    public ArrayList<Record> records = new ArrayList<Record>();
    public int minKey, maxKey;
    /**
     * Names of the columns read by the loaders; the entry at index 6 is instead the suffix the
     * constructor appends to the file path.
     */
    private static final String[] COLUMN_NAMES;

    static {
        String[] temp = new String[20];
        int i = 0;
        String s;
        s = decode("");
        temp[i++] = s;
        s = decode("");
        temp[i++] = s;
        s = decode("");
        temp[i++] = s;
        s = decode("");
        temp[i++] = s;
        s = decode("");
        temp[i++] = s;
        s = decode("");
        temp[i++] = s;
        s = decode("");
        temp[i++] = s;
        s = decode("");
        temp[i++] = s;
        s = decode("");
        temp[i++] = s;
        s = decode("");
        temp[i++] = s;
        s = decode("");
        temp[i++] = s;
        s = decode("");
        temp[i++] = s;
        s = decode("");
        temp[i++] = s;
        s = decode("");
        temp[i++] = s;
        s = decode("");
        temp[i++] = s;
        s = decode("");
        temp[i++] = s;
        s = decode("");
        temp[i++] = s;
        s = decode("");
        temp[i++] = s;
        s = decode("");
        temp[i++] = s;
        s = decode("");
        temp[i++] = s;
        COLUMN_NAMES = temp;
    }

    // Strings are stored XOR-masked with a repeating five-value key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 5; break;
                case 1: key = 126; break;
                case 2: key = 7; break;
                case 3: key = 103; break;
                default: key = 81; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public boolean loadSegments(DataTable table) {

        try {
            // Segments are rebuilt from scratch on each call.
            segments.clear();
            int colEndRow = table.getColumnIndex(COLUMN_NAMES[17]);
            int colStartRow = table.getColumnIndex(COLUMN_NAMES[16]);
            int colStartX = table.getColumnIndex(COLUMN_NAMES[9]);
            int colStartZ = table.getColumnIndex(COLUMN_NAMES[10]);
            int colSlope = table.getColumnIndex(COLUMN_NAMES[19]);
            int colStartY = table.getColumnIndex(COLUMN_NAMES[13]);
            int colStartL1 = table.getColumnIndex(COLUMN_NAMES[12]);
            int colEndX = table.getColumnIndex(COLUMN_NAMES[8]);
            int colEndZ = table.getColumnIndex(COLUMN_NAMES[11]);
            int colEndY = table.getColumnIndex(COLUMN_NAMES[18]);
            int colEndL1 = table.getColumnIndex(COLUMN_NAMES[14]);
            int colEndL2 = table.getColumnIndex(COLUMN_NAMES[7]);
            int colStartL2 = table.getColumnIndex(COLUMN_NAMES[15]);
            // Rows seen before the first row with a start value of 1 or more are appended to this
            // list, and only if its count is positive, but this list is never added to segments.
            TrackList tracks = new TrackList(this);
            for (int i = 0; i < table.getRowCount(); i++) {
                int startRow = table.getInt(i, colStartRow);
                int endY = table.getInt(i, colEndY);
                int endL1 = table.getInt(i, colEndL1);
                int endL2 = table.getInt(i, colEndL2);
                int startL2 = table.getInt(i, colStartL2);
                int startY = table.getInt(i, colStartY);
                int startL1 = table.getInt(i, colStartL1);
                int endX = table.getInt(i, colEndX);
                int endZ = table.getInt(i, colEndZ);
                // A start value below 1 marks a continuation row that adds two more entries to the
                // current list; that list is already in segments, because each list is added when
                // it is created.
                if (startRow < 1) {
                    if (tracks.count > 0) {
                        tracks.addEntry(startY, startL1, endY, endL1);
                        tracks.addEntry(endX, endZ, endL2, startL2);
                    }
                }
                else {
                    tracks = new TrackList(this);
                    // A start value of 1 or more opens a new list whose count is that value,
                    // holding the row's two entries plus its slope, origin and minY.
                    tracks.count = startRow;
                    tracks.addEntry(startY, startL1, endY, endL1);
                    tracks.addEntry(endX, endZ, endL2, startL2);
                    // sanitize turns out-of-range slope and origin values into 0.
                    tracks.scaleX = sanitize(table.getDouble(i, colSlope), 0);
                    tracks.originX = sanitize(table.getDouble(i, colStartX), 0);
                    tracks.originY = sanitize(table.getDouble(i, colStartZ), 0);
                    tracks.minY = table.getInt(i, colEndRow);
                    segments.add(tracks);
                }
            }
            return true;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    protected double sanitize(double value, double defaultValue) {
        // Values whose magnitude is 99999 or more become the default, and so does NaN, since any
        // comparison with NaN is false: 123456 gives 0, while -50.5 is kept.
        if (Math.abs(value) < 99999)
            return value;
        else
            return defaultValue;
    }

    public boolean loadRecords(DataTable table) {
        try {
            records.clear();
            recordMap.clear();
            // Starting from the opposite extremes lets the first row set both bounds; with no rows
            // they stay inverted and the ordering loop below never runs.
            minKey = Integer.MAX_VALUE;
            maxKey = Integer.MIN_VALUE;
            int colKey = table.getColumnIndex(COLUMN_NAMES[0]);
            int colValueX = table.getColumnIndex(COLUMN_NAMES[2]);
            int colValueY = table.getColumnIndex(COLUMN_NAMES[3]);
            int colValueZ = table.getColumnIndex(COLUMN_NAMES[1]);
            int colWeight = table.getColumnIndex(COLUMN_NAMES[5]);
            int colValue = table.getColumnIndex(COLUMN_NAMES[4]);
            for (int i = 0; i < table.getRowCount(); i++) {
                Record record = new Record(this);
                record.index = i;
                record.key = table.getInt(i, colKey);
                record.valueX = table.getInt(i, colValueX);
                record.valueY = table.getInt(i, colValueY);
                record.valueZ = table.getInt(i, colValueZ);
                record.value = table.getInt(i, colValue);
                record.weight = table.getInt(i, colWeight);
                // Records are stored under their key; which one remains when two rows share a key
                // depends on FeatureSet.put.
                recordMap.put(record, record.key);
                minKey = Math.min(minKey, record.key);
                maxKey = Math.max(maxKey, record.key);
            }
            // Walking every integer from minKey to maxKey lists the records in ascending key
            // order; the cost grows with the key range rather than the row count, so keys 5 and
            // 1000005 mean a million contains checks.
            for (int key = minKey; key <= maxKey; key++)
                if (recordMap.contains(key))
                    records.add(recordMap.get(key));
            return true;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    public void reset() {
        try {
            records.clear();
            recordMap.clear();
            // minKey and maxKey keep their last values.
            segments.clear();
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public DataSeries(String name) throws Exception {
        try {
            this.name = name;
            this.path = FileUtil.combine(AppContext.getInstance().getDataDirectory(), this.name);
            this.fullPath = this.path + "" + COLUMN_NAMES[6];
            this.reader.readFile(this.fullPath);
            // loaded becomes true only if readFile returns without throwing; errors are logged and
            // not rethrown, despite the throws clause.
            loaded = true;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
