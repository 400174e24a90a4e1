/*
 * Writes one text line per element to a BufferedWriter each time update is called, built around a
 * float read from the configured column of the element's table row. With writeDetails the line
 * holds the element's size and position as integers plus the value; with writeCount it holds two
 * integers from looked-up columns plus the value, and replaces the details line when both flags
 * are set. With neither flag an empty line is written. hideNegative swaps the value for -9999 on
 * excluded or filtered elements.
 */
import java.io.BufferedWriter;

public class ReportWriter extends BaseElement
{
    /**
     * Column index resolved once in the constructor from columnName and then used for every
     * update.
     */
    protected int nameIndex;
    protected BufferedWriter writer;
    protected boolean hideNegative;
    protected boolean writeCount;
    protected boolean writeDetails;
    /**
     * Only a negative index triggers a lookup, so a lookup that itself returns a negative index is
     * repeated on each update.
     */
    protected int cachedIndexA;
    protected int cachedIndexB;
    private static final String[] strings;
    
    static {
        // Decode the XOR-obfuscated string constants.
        final String[] encoded = { "", "", "", "" };
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; ++index) {
            final char[] chars = encoded[index].toCharArray();
            int position = 0;
            while (position < chars.length) {
                chars[position] = (char)(chars[position] ^ ((position % 5 != 0) ? ((position % 5 != 1) ? ((position % 5 != 2) ? ((position % 5 != 3) ? 22 : 28) : 29) : 111) : 82));
                ++position;
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
    
    /**
     * The dataTable argument is used only to resolve nameIndex; update reads from the inherited
     * table field.
     */
    public ReportWriter(final ProgressListener listener, final DataTable dataTable, final BufferedWriter writer, final String columnName, final boolean hideNegative, final boolean writeDetails, final boolean writeCount) {
        this.cachedIndexA = -9999;
        this.cachedIndexB = -9999;
        try {
            this.writeDetails = writeDetails;
            this.writeCount = writeCount;
            this.hideNegative = hideNegative;
            this.listener = listener;
            this.writer = writer;
            this.nameIndex = dataTable.getColumnIndex(columnName);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    @Override
    public void finish() throws Exception {
    }
    
    @Override
    public void update() throws Exception {
        try {
            float n = this.table.getFloat(this.row, this.nameIndex);
            if ((this.excluded || this.filtered) && this.hideNegative) {
                // The line is still written; only its value becomes -9999.
                n = -9999.0f;
            }
            String format = "";
            if (this.writeDetails) {
                // The (int) casts drop fractional parts, so a size of 3.7 is written as 3.
                format = String.format(ReportWriter.strings[3], (int)this.sizeX, (int)this.sizeY, (int)this.x, (int)this.y, n);
            }
            if (this.writeCount) {
                // Column indexes are looked up once and cached; -9999 means not yet resolved.
                if (this.cachedIndexA < 0) {
                    // Index A is resolved on Calc and read at position, while index B is resolved
                    // on table and read at row, so the two integers come from different sources.
                    this.cachedIndexA = this.Calc.getColumnIndex(ReportWriter.strings[1]);
                }
                if (this.cachedIndexB < 0) {
                    this.cachedIndexB = this.table.getColumnIndex(ReportWriter.strings[2]);
                }
                format = String.format(ReportWriter.strings[0], this.Calc.getInt(this.position, this.cachedIndexA), this.table.getInt(this.row, this.cachedIndexB), n);
            }
            // The writer is neither flushed nor closed here, and finish does nothing, so flushing
            // is left to the code that supplied the writer.
            this.writer.write(format);
            this.writer.newLine();
        }
        catch (Exception ex) {
            // Unlike the constructor, update rethrows after logging, so a write failure reaches
            // the caller.
            ErrorLogger.log(ex);
            throw ex;
        }
    }
}
