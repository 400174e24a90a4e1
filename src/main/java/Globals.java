/** One item row: type, unit, value (-9999 when unset) and data type. */
public class Globals {

    /**
     * Type and unit start as empty strings rather than null.
     */
    public String type = "";
    public String unit = "";
    public int value = -9999;
    public DataType dataType = DataType.Int;
}
