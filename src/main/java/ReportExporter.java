/*
 * Writes one column's values for each plate into a text file. compute checks that the schema has
 * the key column and the chosen column, and that the configured low bound is below the high bound.
 * It then queries a table of plates and opens the file through writeHeader. For each plate it
 * selects the channels with that plate's tag and maps each channel's key to its position. It
 * writes one line for every key from low to high, either a value or an empty line. All fixed text
 * comes from the strings table that the static initializer fills.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Date;

public class ReportExporter extends Task2 {

    /**
     * The static initializer has already filled strings before any constructor or instance field
     * initializer runs, so strings[0] is available here.
     */
    public ReportExporter() {
        super();
        this.active = true;
        this.title = strings[0];
        cancelable = false;
        bufferSize = 512;
    }

    // Name of the column whose values are exported.
    public String columnName = "";

    // Path of the output file.
    public String outputPath = "";

    /**
     * headerFormat receives positionNo and then plateNo. valueFormat and separatorFormat both come
     * from strings[1].
     */
    protected String headerFormat = strings[2];
    protected String valueFormat = strings[1];

    protected String separatorFormat = strings[1];

    /**
     * Used with no arguments for each key that has no written value.
     */
    protected String emptyLineFormat = "";

    /**
     * Creates or overwrites the file at outputPath, writes the fixed header block and returns the
     * open writer, which the caller must close. On any exception it logs the error and returns
     * null.
     */
    protected BufferedWriter writeHeader() {
        String date;
        String columnLine;
        try {
            // Date.toString gives the current time in the JVM's default time zone.
            date = new Date().toString();

            // strings[18] is used as a format with columnName as its single argument.
            columnLine = String.format(strings[18], this.columnName);
            BufferedWriter bw = new BufferedWriter(new FileWriter(this.outputPath));

            bw.write(strings[16]);
            bw.newLine();
            bw.write(strings[17]);
            bw.newLine();
            bw.write(strings[24] + date);
            bw.newLine();
            // Writing an empty string followed by newLine produces a blank line.
            bw.write("");
            bw.newLine();
            bw.write(strings[21]);
            bw.newLine();
            bw.write(strings[25]);
            bw.newLine();
            bw.write("");
            bw.newLine();
            bw.write("");
            bw.newLine();
            bw.write(strings[23]);
            bw.newLine();
            bw.write(strings[20]);
            bw.newLine();
            bw.write(strings[19]);
            bw.newLine();
            bw.write("");
            bw.newLine();
            bw.write(strings[22]);
            bw.newLine();
            bw.write(columnLine);
            bw.newLine();
            bw.write("");
            bw.newLine();
            // The header starts and ends with the same strings[16] line.
            bw.write(strings[16]);
            bw.newLine();

            return bw;
        } catch(Exception ex) {
            ErrorLogger.log(ex);
            return null;
        }
    }

    @Override
    public boolean compute(ProgressListener2 cb) {
        // ControlFlags.stop is read once, so only a value set before compute starts makes the
        // loops break.
        boolean monitor = ControlFlags.stop;
        boolean success = true;

        int columnKey = 0;
        String rangeTable = "";

        try {
            // rangeTable is passed to query as its second argument.
            rangeTable = strings[7];
            boolean lowIsZero = false;

            AppContext ctx = AppContext.getInstance();

            // Both column checks return before writeHeader runs, so a missing column creates no
            // output file.
            if (!ctx.getDataStore().getSchema().hasColumn(strings[13])) {
                this.failed = true;
                this.errorMessage = strings[5];
                success = false;
                return false;
            }

            if (!ctx.getDataStore().getSchema().hasColumn(this.columnName)) {
                this.failed = true;
                this.errorMessage = strings[5];
                success = false;
                return false;
            }

            columnKey = ctx.getDataStore().getSchema().indexOf(this.columnName);
            DataType dataType = ctx.getDataStore().getSchema().typeOf(columnKey);
            if (dataType == DataType.Int
                    || dataType == DataType.Short) {
                lowIsZero = true;
            }

            // Both bounds default to -99999. If neither setting exists the bounds are equal, and
            // the check below rejects them.
            int rangeLo = ctx.getSettings().getInt(strings[15], -99999);
            int rangeHi = ctx.getSettings().getInt(strings[6], -99999);

            // The range is inclusive, so low 1 and high 3 give three lines for each plate.
            if (rangeLo >= rangeHi) {
                this.failed = true;
                this.errorMessage = strings[12];
                success = false;
                return false;
            }

            DataTable calcers = ctx.getDataSource().query(strings[14],
                    rangeTable, 2000000);

            // The column positions are looked up once and reused for every plate row.
            int ColumnOfPlatePosition2 = calcers.getColumnIndex(strings[8]);
            int ColumnOfCalcerName = calcers.getColumnIndex(strings[9]);

            int ColumnOfGlobalPlateNumber = calcers.getColumnIndex(strings[10]);
            int ColumnOfPlateTag = calcers.getColumnIndex(strings[4]);

            DataSet2 ds = new DataSet2();

            int plateNo = 0;
            int positionNo = 0;
            int plateTag = 0;

            Accumulator acc;
            int IndexOfRangeRecord;
            int IndexOfIntensityRecord;
            int value;
            int i1,i2,j;
            boolean RangeRecordExists;
            boolean empty;

            String val = "";
            String caps = "";
            String line;

            Channel channel;

            BufferedWriter bw = writeHeader();

            for (j = 0; j < calcers.getRowCount(); j++) {
                plateNo = calcers.getInt(j, ColumnOfPlatePosition2);
                positionNo = calcers.getInt(j, ColumnOfCalcerName);
                int ColumnOfGlobalPlateNumber_value = calcers
                        .getInt(j, ColumnOfGlobalPlateNumber);
                plateTag = calcers.getInt(j, ColumnOfPlateTag);

                // Passing plateTag as both bounds selects only the channels whose strings[4] value
                // equals that tag.
                ds.reset(false);
                ctx.getDataStore().select(ds, strings[4], plateTag, plateTag);

                // A new Accumulator is made for each plate so that keys from one plate do not
                // carry over to the next.
                acc = new Accumulator();

                int IndexOfKeyRecord = ds.getColumns().indexOf(
                        strings[11],
                        strings[13]);
                int IndexOfValueRecord = ds.getColumns().indexOf(
                        strings[11], this.columnName);

                // -9999 marks that no range column exists, and the later check only uses the index
                // when it is zero or more.
                IndexOfRangeRecord = -9999;

                RangeRecordExists = ds
                        .getColumns().hasColumn(strings[11],
                                strings[3]);

                if (RangeRecordExists) {
                    IndexOfRangeRecord = ds.getColumns().indexOf(
                            strings[11],
                            strings[3]);
                }

                caps = String.format(headerFormat,
                        positionNo, plateNo);
                bw.write(caps);
                bw.newLine();

                for (i1 = 0; i1 < ds.size(); i1++) {
                    // Maps each channel's key value to its position in ds. If two channels share a
                    // key, the one kept depends on Accumulator.put.
                    acc.put(ds.getChannel(i1).getValues().getInt(IndexOfKeyRecord), i1);

                    if (monitor) {
                        break;
                    }
                }

                // Each key in the range produces exactly one line. For example, key 2 with value
                // 40 writes the value line, and a missing key 3 writes an empty line.
                for (i2 = rangeLo; i2 <= rangeHi; i2++) {
                    empty = true;

                    if (acc.contains(i2)) {
                        boolean delete = false;
                        IndexOfIntensityRecord = acc.get(i2);

                        channel = ds.getChannel(IndexOfIntensityRecord);

                        // When the range column exists and is true for this channel, the value is
                        // withheld and the key gets an empty line.
                        if (IndexOfRangeRecord >= 0) {
                            delete = channel.getValues()
                                    .getBoolean(IndexOfRangeRecord);
                        }

                        if (!delete) {
                            value = ds.getChannel(IndexOfIntensityRecord)
                                    .getValues().getInt(IndexOfValueRecord);

                            // Values of -9998 or less count as missing, so -9998 writes an empty
                            // line and -9997 is written.
                            if (value > -9998) {
                                val = Integer
                                        .toString(value);
                                line = String.format(valueFormat, val);
                                bw.write(line);
                                bw.newLine();
                                empty = false;
                            }
                        }
                    }

                    if (empty) {
                        caps = String.format(emptyLineFormat);
                        bw.write(caps);
                        bw.newLine();
                    }

                    if (monitor) {
                        break;
                    }
                }

                // Progress is computed before j advances, so with 4 plate rows it reports 0, 25,
                // 50 and 75.
                cb.setProgress(100.0 * j / calcers.getRowCount());

                if (monitor) {
                    break;
                }
            }

            // The writer is closed only when the loops end normally or through the stop flag.
            bw.close();
        } catch(Exception ex) {
            // Any failure is logged and recorded in errorMessage and failed, and compute returns
            // false.
            ErrorLogger.log(ex);
            this.errorMessage = ex.getMessage();
            this.failed = true;
            success = false;
        }

        return success;
    }

    @Override
    protected void reset() {
    }

    /**
     * Filled once by the static initializer with 26 entries, indices 0 to 25.
     */
    private static final String[] strings;
    static {
        final String[] table = new String[26];
        int index = 0;
        String source = "";

        // The state starts at -1, which goes to the default branch and fills slot 0 first.
        int state = -1;

        char[] chars;
        int i;
        int limit;
        int key;

        while (true) {
            // current keeps the state this pass started with, because the switch below overwrites
            // state.
            int current = state;
            chars = source.toCharArray();

            limit = chars.length;
            i = 0;

            // Each character is XORed with a five-value rotating key.
            while (i < limit) {
                // The key depends on the position modulo 5. For example, position 7 gives 7 % 5 =
                // 2 and uses 23.
                switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 16;
                    break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            }

            // intern makes an entry share one instance with any equal interned string.
            String concat = new String(chars).intern();

            // Each branch stores the result at index and then sets the next state, slot and
            // source, and continue starts the next pass. States 0 to 23 fill slots 1 to 24 in
            // order.
            switch(current) {
            case 0:
                table[index] = concat;
                state = 1;
                source = "";
                index = 2;
                continue;
            case 1:
                table[index] = concat;
                state = 2;
                source = "";
                index = 3;
                continue;
            case 2:
                table[index] = concat;
                state = 3;
                source = "";
                index = 4;
                continue;
            case 3:
                table[index] = concat;
                state = 4;
                source = "";
                index = 5;
                continue;
            case 4:
                table[index] = concat;
                state = 5;
                source = "";
                index = 6;
                continue;
            case 5:
                table[index] = concat;
                state = 6;
                source = "";
                index = 7;
                continue;
            case 6:
                table[index] = concat;
                state = 7;
                source = "";
                index = 8;
                continue;
            case 7:
                table[index] = concat;
                state = 8;
                source = "";
                index = 9;
                continue;
            case 8:
                table[index] = concat;
                state = 9;
                source = "";
                index = 10;
                continue;
            case 9:
                table[index] = concat;
                state = 10;
                source = "";
                index = 11;
                continue;
            case 10:
                table[index] = concat;
                state = 11;
                source = "";
                index = 12;
                continue;
            case 11:
                table[index] = concat;
                state = 12;
                source = "";
                index = 13;
                continue;
            case 12:
                table[index] = concat;
                state = 13;
                source = "";
                index = 14;
                continue;
            case 13:
                table[index] = concat;
                state = 14;
                source = "";
                index = 15;
                continue;
            case 14:
                table[index] = concat;
                state = 15;
                source = "";
                index = 16;
                continue;
            case 15:
                table[index] = concat;
                state = 16;
                source = "";
                index = 17;
                continue;
            case 16:
                table[index] = concat;
                state = 17;
                source = "";
                index = 18;
                continue;
            case 17:
                table[index] = concat;
                state = 18;
                source = "";
                index = 19;
                continue;
            case 18:
                table[index] = concat;
                state = 19;
                source = "";
                index = 20;
                continue;
            case 19:
                table[index] = concat;
                state = 20;
                source = "";
                index = 21;
                continue;
            case 20:
                table[index] = concat;
                state = 21;
                source = "";
                index = 22;
                continue;
            case 21:
                table[index] = concat;
                state = 22;
                source = "";
                index = 23;
                continue;
            case 22:
                table[index] = concat;
                state = 23;
                source = "";
                index = 24;
                continue;
            case 23:
                table[index] = concat;
                state = 24;
                source = "";
                index = 25;
                continue;
            case 24:
                // The last state fills slot 25 and leaves the switch, and the break after it ends
                // the outer loop.
                table[index] = concat;
                break;
            default:
                table[index] = concat;
                state = 0;
                source = "";
                index = 1;
                continue;
            }
            break;
        }
        // strings is assigned only after all 26 slots are filled.
        strings = table;
    }
}
