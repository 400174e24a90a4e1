/*
 * Exports the record table to a text file, run through compute(). For each exported row, compute()
 * loads that record's data set into one reused DataSet2 and, if postProcess is set, runs
 * applyScores() on it. It then writes a record line and one line per trace in that set. Column
 * names, the task title and line prefixes all come from the keys table by fixed index. Any
 * exception ends the whole export: it is logged, errorMessage and failed are set, and compute()
 * returns false.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

// Writes one line per active record of the record table, followed by one
// line per trace of that record, to a text file. When postProcess is set,
// each trace first gets the smallest of three travel times computed from
// two layer models.
public class TableExporter extends Task2
{
    /**
     * Lookup table of strings built once in the static block. Code elsewhere uses fixed positions
     * in it for column names, line prefixes, the placeholder field and the title.
     */
    private static final String[] keys;
    public String outputPath;     // target file path
    public boolean postProcess = false; // compute model travel times when true
    /**
     * These three velocities are written into both layer models. They are also the divisors for
     * the straight-line travel times in applyScores().
     */
    public double limitA = 3000.0;
    public double limitB = 6000.0;
    public double limitC = 8000.0;
    /**
     * offset is subtracted from each trace's column value to get the first layer thickness, and
     * offset minus floor is the second layer thickness. With the defaults that second thickness is
     * 0 - (-600) = 600.
     */
    public double offset = 0.0;
    public double floor = -600.0;

    /**
     * Both models are created once and then overwritten for every trace, so their contents only
     * reflect the trace being handled.
     */
    protected LayerModel stateA;
    protected LayerModel stateB;

    static {
        keys = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
        };
    }

    // Reverses the XOR encoding of a stored string.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            char mask;
            switch (index % 5) {
                case 0: mask = 0x7d; break;
                case 1: mask = 0x1e; break;
                case 2: mask = 0x2d; break;
                case 3: mask = 0x49; break;
                default: mask = 0x12; break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    public TableExporter()
    {
        boolean s = RuntimeFlags.toggle;
        stateA = new LayerModel();
        stateB = new LayerModel();
        active = true;
        title = TableExporter.keys[7];
        cancelable = false;
        bufferSize = 512;
        if (AppContext.counter != 0) RuntimeFlags.toggle = !s;
    }

    @Override
    protected void reset() {
    }

    // Sets up both layer models with the instance velocities and stores, for
    // every trace, the smallest of three travel times derived from the trace
    // distance and the delay times of the two models.
    protected void applyScores(DataSet2 qi)
    {
        boolean s = RuntimeFlags.toggle;
        try {
            // Both models get the same layer count and velocities. Per trace, only their first
            // thickness differs: it comes from columnA for stateA and from columnB for stateB.
            stateA.layerCount = 2;
            stateA.velocities[0] = limitA;
            stateA.velocities[1] = limitB;
            stateA.velocities[2] = limitC;
            stateB.layerCount = 2;
            stateB.velocities[0] = limitA;
            stateB.velocities[1] = limitB;
            stateB.velocities[2] = limitC;
            qi.getColumns().indexOf(TableExporter.keys[1],TableExporter.keys[3]);
            int columnB = qi.getColumns().indexOf(TableExporter.keys[1],TableExporter.keys[5]);
            qi.getColumns().indexOf(TableExporter.keys[0],TableExporter.keys[3]);
            int columnA = qi.getColumns().indexOf(TableExporter.keys[0],TableExporter.keys[5]);
            // The result column is where each trace's minimum time is stored. The distance column
            // gives the trace distance, multiplied by 1000 below before dividing by a velocity.
            int resultColumn = qi.getColumns().indexOf(TableExporter.keys[4],TableExporter.keys[6]);
            int distanceColumn = qi.getColumns().indexOf(TableExporter.keys[4],TableExporter.keys[2]);
            int index;
            index = 0;
            while (index < qi.size())
            {
                ChartRow row = qi.getChannel(index).getValues();
                float distance = (float)row.getDouble(distanceColumn);
                // Example with a column value of 250 and the default offset and floor: the first
                // thickness is 250 and the second is 600.
                stateA.thicknesses[0] = (row.getDouble(columnA) - offset);
                stateA.thicknesses[1] = (offset - floor);
                float delayA1 = (float)stateA.delayTime(1);
                float delayA2 = (float)stateA.delayTime(2);
                stateB.thicknesses[0] = (row.getDouble(columnB) - offset);
                stateB.thicknesses[1] = (offset - floor);
                float delayB1 = (float)stateB.delayTime(1);
                float delayB2 = (float)stateB.delayTime(2);
                // Worked example with distance 3 and the default velocities. The direct time is
                // 3000/3000 = 1.0. The second candidate is 3000/6000 = 0.5 plus delayA1 and
                // delayB1. The third is 3000/8000 = 0.375 plus delayA2 and delayB2. The smallest
                // of the three is written back into the trace's row.
                float firstMin = Math.min((1000.0f * distance) / (float)limitA, ((1000.0f * distance) / (float)limitB + delayA1) + delayB1);
                row.setDouble(resultColumn,Math.min(firstMin, ((1000.0f * distance) / (float)limitC + delayA2) + delayB2));
                index++;
                if (s)
                {
                    return;
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    // Performs the export. Iterates all active table records, optionally
    // post-processes each one, and writes a record line followed by one
    // line per trace to the output text file.
    @Override
    public boolean compute(ProgressListener2 q)
    {
        boolean s = RuntimeFlags.toggle;
        try {
            EventLog.log(TableExporter.keys[15],TableExporter.keys[4]);
            AppContext app = AppContext.getInstance();
            DataTable r = app.getRecordTable();
            // The first five column indexes are looked up directly. The two optional columns start
            // at the sentinel -9999 and are only looked up if present; when one is absent, the
            // keys[16] placeholder is written in its place on the record line.
            int pk = r.getColumnIndex(TableExporter.keys[9]);
            int act = r.getColumnIndex(TableExporter.keys[3]);
            int fx = r.getColumnIndex(TableExporter.keys[17]);
            int fy = r.getColumnIndex(TableExporter.keys[13]);
            int fv = r.getColumnIndex(TableExporter.keys[5]);
            int fh = -9999;
            int fa = -9999;
            if (r.hasColumn(TableExporter.keys[12])) fh = r.getColumnIndex(TableExporter.keys[12]);
            if (r.hasColumn(TableExporter.keys[11])) fa = r.getColumnIndex(TableExporter.keys[11]);
            // One data set serves every record. It is reset before each load so traces from the
            // previous record do not carry over.
            DataSet2 sh = new DataSet2();
            // FileWriter opened on a path creates the file or replaces an existing one.
            BufferedWriter ww = new BufferedWriter(new FileWriter(outputPath));
            int rowIndex;
            rowIndex = 0;
            while (rowIndex < r.getRowCount())
            {
                // Only rows whose act column reads false are loaded and written. Other rows just
                // advance the progress.
                if (!r.getBool(rowIndex,act))
                {
                    int recordId = r.getInt(rowIndex,pk);
                    try {
                        sh.reset(false);
                        app.loadDataSet(sh,recordId,false);
                        if (postProcess)
                        {
                            applyScores(sh);
                        }
                    } catch (Exception ex) {
                        // Rethrowing sends load or post-processing failures to the outer handler,
                        // which stops the export at this record.
                        throw ex;
                    }
                    try {
                        // Each record line is the keys[8] prefix followed by the record id, then
                        // x, y and value text. The two optional fields or placeholders follow, all
                        // separated by spaces.
                        ww.write(TableExporter.keys[8]);
                        ww.write(Integer.toString(recordId) + " ");
                        ww.write(r.getText(rowIndex,fx) + " ");
                        ww.write(r.getText(rowIndex,fy) + " ");
                        ww.write(r.getText(rowIndex,fv) + " ");
                        if (fh >= 0)
                        {
                            ww.write(r.getText(rowIndex,fh) + " ");
                        }
                        if (fh < 0 || s)
                        {
                            ww.write(TableExporter.keys[16]);
                        }
                        if (fa >= 0)
                        {
                            ww.write(r.getText(rowIndex,fa) + " ");
                        }
                        if (fa < 0 || s)
                        {
                            ww.write(TableExporter.keys[16]);
                        }
                        ww.newLine();
                    } catch (Exception ex) {
                        throw ex;
                    }
                    sh.getColumns().indexOf(TableExporter.keys[1],TableExporter.keys[3]);
                    // Trace columns are looked up in the set just loaded, not in the record table.
                    int idColumn = sh.getColumns().indexOf(TableExporter.keys[1],TableExporter.keys[14]);
                    int xColumn = sh.getColumns().indexOf(TableExporter.keys[1],TableExporter.keys[17]);
                    int yColumn = sh.getColumns().indexOf(TableExporter.keys[1],TableExporter.keys[13]);
                    int valueColumn = sh.getColumns().indexOf(TableExporter.keys[1],TableExporter.keys[5]);
                    int resultColumn = sh.getColumns().indexOf(TableExporter.keys[4],TableExporter.keys[6]);
                    int traceIndex;
                    traceIndex = 0;
                    while (traceIndex < sh.size())
                    {
                        Channel trace = sh.getChannel(traceIndex);
                        // Each trace line is the keys[10] prefix followed by id, x, y, value and
                        // result. The result column is written even when postProcess is off, so it
                        // then holds whatever was loaded.
                        ww.write(TableExporter.keys[10]);
                        ww.write(Integer.toString(trace.getValues().getInt(idColumn)) + " ");
                        ww.write(trace.getValues().getText(xColumn) + " ");
                        ww.write(trace.getValues().getText(yColumn) + " ");
                        ww.write(trace.getValues().getText(valueColumn) + " ");
                        ww.write(trace.getValues().getText(resultColumn) + " ");
                        ww.newLine();
                        traceIndex++;
                        if (s)
                        {
                            break;
                        }
                    }
                }
                // Progress is the percentage of rows passed so far. For example, row 5 of 20
                // reports 25.
                q.setProgress((100.0 * rowIndex) / r.getRowCount());
                if (cancelled)
                {
                    // On cancel, moving rowIndex far past any realistic row count ends the loop
                    // after this row. The writer is still closed normally.
                    rowIndex = 100000000;
                }
                rowIndex++;
                if (s)
                {
                    break;
                }
            }
            // Closing flushes the buffered output. The file only receives all its lines when this
            // point is reached.
            ww.close();
            return true;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            errorMessage = ex.getMessage();
            failed = true;
            return false;
        }
    }

}
