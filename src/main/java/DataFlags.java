/** Options of table queries and loads, and the names of indexed columns and keys (a kind code plus the index). */
public class DataFlags {

    public static final int DEFAULT = 0;
    /**
     * ALL, LAYER_QUERY and EditableDensity are the distinct powers of two 1, 2 and 4, so each sits
     * in its own bit beside DEFAULT's zero.
     */
    public static final int ALL = 1;
    public static final int LAYER_QUERY = 2;
    public static final int EditableDensity = 4;
    /**
     * Equal to DEFAULT, so code that passes queryOptions asks for no option bits.
     */
    public static final int queryOptions = DEFAULT;

    /**
     * Every key helper below goes through here, so a name is c, the kind code, an underscore and
     * the index: columnName(3) gives c1_3 and yColumn(2) gives c11_2.
     */
    static String name(int kind, int index) {
        return "c" + kind + "_" + index;
    }

    public static String getFlag(int i) { return name(0, i); }
    public static String columnName(int i) { return name(1, i); }
    public static String getSurfaceKey(int i) { return name(2, i); }
    public static String getPropertyKey(int i) { return name(3, i); }
    public static String topKey(int i) { return name(4, i); }
    public static String leftKey(int i) { return name(5, i); }
    public static String getPrimaryName(int i) { return name(6, i); }
    public static String getSecondaryName(int i) { return name(7, i); }
    public static String getTertiaryName(int i) { return name(8, i); }
    public static String offsetColumn(int stage) { return name(9, stage); }
    public static String correctionColumn(int stage) { return name(10, stage); }
    public static String yColumn(int stage) { return name(11, stage); }
    public static String tColumn(int stage) { return name(12, stage); }
    public static String rColumn(int stage) { return name(13, stage); }
    public static String tSumColumn(int stage) { return name(14, stage); }
    public static String rSumColumn(int stage) { return name(15, stage); }
    public static String pairColumn(int stage) { return name(16, stage); }
    public static String baseColumn(int stage) { return name(17, stage); }
    public static String deltaColumn(int stage) { return name(18, stage); }
    /**
     * The order is added to the kind, so phases take kinds 19 and 20, amplitudes 21 and 22 and
     * scales 23 and 24; only orders 0 and 1 keep the three families apart.
     */
    public static String phaseColumn(int stage, int order) { return name(19 + order, stage); }
    public static String amplitudeColumn(int stage, int order) { return name(21 + order, stage); }
    public static String scaleColumn(int stage, int order) { return name(23 + order, stage); }
    /**
     * Unlike the per-stage helpers, the order is the index here under the fixed kind 25, so
     * stageTermColumn(1) gives c25_1.
     */
    public static String stageTermColumn(int order) { return name(25, order); }
}
