/** A row of the instrument table (InstrumentTablePanel). */
public class InstrumentRow {
}
