/**
 * Holds the settings of one table column; the constructor fills in fixed defaults and, when
 * instance tracing is on, bumps a global creation counter in AppContext.
 */
public class ColumnSpec {

    public String label;
    public DataType valueType;
    public int keyColumn;
    public int index;
    public boolean visible;
    public DataType dataTypeHint;
    public int width;
    public boolean dirty;
    public boolean locked;
    public int minIndex;
    private static final String DEFAULT_NAME = decode("");

    // Strings are stored XOR-masked with a repeating five-value key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 57; break;
                case 1: key = 18; break;
                case 2: key = 54; break;
                case 3: key = 49; break;
                default: key = 101; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ColumnSpec() {
        // The flag is read once at the start, so the counter follows its value at that moment even
        // if it changes during construction.
        boolean countTraceFlag = TraceFlags.countInstances;
        label = DEFAULT_NAME;
        valueType = DataType.Int;
        keyColumn = -1;
        index = -1;
        visible = true;
        dataTypeHint = DataType.Int;
        width = 100;
        dirty = false;
        locked = false;
        // minIndex starts at -9999 while keyColumn and index start at -1.
        minIndex = -9999;
        if (countTraceFlag) {
            int c = AppContext.createdCount;
            c++;
            AppContext.createdCount = c;
        }
    }

}
