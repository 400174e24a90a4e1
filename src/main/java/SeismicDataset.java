/*
 * Imports trace files into one project data set and records their headers as tables. compute takes
 * its settings from attributes and reads each file in batches of 1000 records. It keeps the
 * selected traces, resamples and scales their samples, and appends them with add to the file that
 * create started. The first file fixes the sample window and interval for every later one. The
 * accumulators and the records table collect the headers of the same kept batches, and the tables
 * are written beside the data at the end.
 */
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A trace data set of the project: a file of the DataFile layout (IEEE float samples, big-endian) in the
 * project's folder. As an import item it is the task that reads the traces of the files named in its
 * attributes into itself.
 */
public class SeismicDataset extends Task2
{
    public AttributeList attributes = new AttributeList();
    public ColumnSchema schema = new ColumnSchema();
    /** The header layout of the files an import reads (the wizard's header page); the schema where none is given. */
    public ColumnSchema fileSchema;
    public String name = "";
    /**
     * Time between output samples in milliseconds, set by compute as the input interval times the
     * stride.
     */
    public double step = 0;
    public int sampleCount = 0;

    /**
     * firstTrace and lastTrace bound the zero-based record index within each file, both inclusive;
     * the defaults select every record.
     */
    public int firstTrace = 0;
    public int lastTrace = Integer.MAX_VALUE;
    public float sampleRate = 0;
    public boolean scalingEnabled = false;
    public float scaleValue = 1;
    public boolean correctionEnabled = false;
    public float correctionOffset = 0;
    public float correctionFactor = 1;
    public boolean filterEnabled = false;
    public float filterLow = 100;
    public float filterHigh = 100;
    public boolean clipEnabled = false;
    public float clipLow = 1111;
    public float clipHigh = 1111;
    public boolean truncateOutput = false;
    public float truncateStart = 0;
    public float truncateEnd = 0;
    public int truncateStep = 1;

    protected String directory = null;

    public SeismicDataset()
    {
        schema.initDefaults();
    }

    /** The file in the item's folder, or else in the open project's folder. */
    public String getPath()
    {
        // With directory null the file lands directly in the project folder; compute sets
        // directory, so its file lies at owner/name/name.
        return FileUtil.combine(directory != null ? directory : AppContext.getInstance().getDataDirectory(), name);
    }

    /** Starts the file with its 3600-byte header: sample interval (microseconds), samples per trace, format 5. */
    public void create() throws Exception
    {
        new File(getPath()).getAbsoluteFile().getParentFile().mkdirs();
        ByteBuffer header = ByteBuffer.allocate(3600);
        // The interval is step times 1000, so a step of 0.5 ms is stored as 500; this value and
        // the sample count are cast to short, so both must stay at or below 32767.
        header.putShort(3216, (short)Math.round(step * 1000));
        header.putShort(3220, (short)sampleCount);
        header.putShort(3224, (short)5);
        RandomAccessFile raf = new RandomAccessFile(getPath(), "rw");
        try
        {
            // Truncating discards any traces already in the file, so create must run before add
            // and only once per import.
            raf.setLength(0);
            raf.write(header.array());
        }
        finally
        {
            raf.close();
        }
    }

    /** Appends one record per trace of the batch: the header fields of the schema, then the samples unless headersOnly. */
    public void add(DataSet2 batch, boolean headersOnly) throws Exception
    {
        schema.bind(batch.getColumns());
        // Each record is a 240-byte header plus 4 bytes per sample: 1000 samples give 4240 bytes.
        int size = 240 + 4 * sampleCount;
        ByteBuffer records = ByteBuffer.allocate(size * batch.size());
        float[] samples = new float[sampleCount];
        for (int i = 0; i < batch.size(); i++)
        {
            Channel channel = batch.getChannel(i);
            schema.store(channel.getValues(), records, i * size);
            // With headersOnly the sample bytes keep the zeros of the newly allocated buffer.
            if (headersOnly)
                continue;
            // Clearing first pads a channel shorter than sampleCount with zeros instead of the
            // previous trace's values.
            Arrays.fill(samples, 0);
            channel.getSamples().read(samples);
            for (int j = 0; j < sampleCount; j++)
                records.putFloat(i * size + 240 + 4 * j, samples[j]);
        }
        RandomAccessFile raf = new RandomAccessFile(getPath(), "rw");
        try
        {
            // Records always go after the current end, so the 3600-byte header from create stays
            // first.
            raf.seek(raf.length());
            raf.write(records.array());
        }
        finally
        {
            raf.close();
        }
    }

    /** A row of the table per trace of the batch: its header values, a column each. */
    protected static void addRecords(DataTable records, DataSet2 batch) throws Exception
    {
        Header header = batch.getColumns();
        for (int i = 0; i < batch.size(); i++)
        {
            int row = records.addRow();
            for (int c = 0; c < header.size(); c++)
                records.setDouble(row, records.addColumn(header.getColumn(c).name, header.getColumn(c).type), batch.getChannel(i).getValues().getDouble(c));
        }
    }

    protected boolean inside(DataSet2 batch, ChartRow row, String column, boolean enabled, float low, float high)
    {
        int index = batch.getColumns().indexOf("", column);
        // A disabled window, or a header without the column, lets every trace pass.
        if (!enabled || index < 0)
            return true;
        double value = row.getDouble(index);
        // Both ends are inclusive: with a window of 100 to 200, a value of 200 passes.
        return value >= low && value <= high;
    }

    protected boolean selected(int record, int[][] ranges)
    {
        if (record < firstTrace || record > lastTrace)
            return false;
        // Null or empty ranges select every record within firstTrace..lastTrace; otherwise the
        // record must lie in at least one inclusive pair, such as {10, 20}.
        if (ranges == null || ranges.length == 0)
            return true;
        for (int[] range : ranges)
        {
            if (record >= range[0] && record <= range[1])
                return true;
        }
        return false;
    }

    /**
     * Reads the traces of the files into the data set in the item's folder (owner folder + name): the records in
     * the ranges and between firstTrace and lastTrace, of the shots (clip window) and channels (filter window) asked
     * for; samples scaled, corrected for geometric spreading, and cut to the output window. Writes the project's
     * tables of the traces beside them: a row per shot (primary) and per receiver channel (secondary), as Accumulator2
     * counts them, and per trace (records, its header values).
     * AppLauncher sets the owner folder and the name first, then the type and format (all text), then the files.
     */
    @Override
    public boolean compute(ProgressListener2 listener)
    {
        // Attributes are read by type and position: the first two strings are the owner folder and
        // the name, the first list holds the file paths, and the first int[][] holds the record
        // ranges.
        String owner = attributes.get(String.class, 0);
        name = NameValidator.sanitize(attributes.get(String.class, 1));
        ArrayList<?> files = attributes.get(ArrayList.class, 0);
        int[][] ranges = attributes.get(int[][].class, 0);
        directory = FileUtil.combine(owner, name);
        title = name;
        try
        {
            MemoryTable[] tables = new MemoryTable[3];
            for (int t = 0; t < 3; t++)
            {
                tables[t] = new MemoryTable();
                tables[t].setName(new String[] { "primary", "secondary", "records" }[t]);
            }
            Accumulator2 shots = new Accumulator2(tables[0], DataUtils.SHOT_COLUMN, "sx", "sy");
            Accumulator2 receivers = new Accumulator2(tables[1], DataUtils.RECEIVER_COLUMN, "gx", "gy");
            int first = 0;
            int stride = 1;
            float interval = 0;
            for (int n = 0; n < files.size(); n++)
            {
                DataFile file = new DataFile();
                file.open(String.valueOf(files.get(n)));
                if (!file.isReadable())
                    throw new Exception(file.getFileName());
                file.applySchema(fileSchema != null ? fileSchema : schema);
                RecordFormat format = file.getRecordFormat();
                // Only the first file fixes the interval, window and stride and creates the
                // output; later files are cut with the same values whatever their own interval.
                if (n == 0)
                {
                    // Header intervals are in microseconds, so 2000 becomes 2 ms; a positive
                    // sampleRate overrides the header.
                    interval = sampleRate > 0 ? sampleRate : format.sampleInterval / 1000f;
                    int last = format.sampleCount - 1;
                    if (truncateOutput && interval > 0)
                    {
                        // Example: interval 2 ms, truncateStart 100, truncateEnd 500 and
                        // truncateStep 2 give first 50, last 250 (unless the trace is shorter),
                        // sampleCount (250 - 50) / 2 + 1 = 101 and step 4.
                        first = Math.max(0, Math.round(truncateStart / interval));
                        last = Math.min(last, Math.round(truncateEnd / interval));
                        stride = Math.max(1, truncateStep);
                    }
                    // An empty window, such as a start past the trace end, stops the import with
                    // the file's name as its message.
                    if (last < first)
                        throw new Exception(file.getFileName());
                    sampleCount = (last - first) / stride + 1;
                    step = interval * stride;
                    create();
                }
                // in is sized per file, so files with longer or shorter traces still read, while
                // out has the fixed output length.
                float[] in = new float[format.sampleCount];
                float[] out = new float[sampleCount];
                listener.setMessage(file.getFileName());
                // cancelled is checked only between batches, so a batch already started is still
                // written.
                for (int start = 0; start < file.getRecordCount() && !cancelled; start += 1000)
                {
                    // Progress splits the files evenly: the second of two files, halfway through,
                    // gives 100 * (1 + 0.5) / 2 = 75.
                    listener.setProgress(100.0 * (n + (double)start / file.getRecordCount()) / files.size());
                    int[] indices = new int[1000];
                    int count = 0;
                    for (int record = start; record < Math.min(start + 1000, file.getRecordCount()); record++)
                    {
                        if (selected(record, ranges))
                            indices[count++] = record;
                    }
                    DataSet2 batch = new DataSet2();
                    file.read(batch, indices, count, true, true);
                    DataSet2 kept = new DataSet2();
                    // kept takes the data set's schema columns, not the file's, so its records
                    // match the layout that add writes.
                    schema.bind(kept.getColumns());
                    for (int i = 0; i < batch.size(); i++)
                    {
                        ChartRow row = batch.getChannel(i).getValues();
                        // Traces outside the clip window on fld or the filter window on chn are
                        // dropped before their samples are read.
                        if (!inside(batch, row, "fld", clipEnabled, clipLow, clipHigh) || !inside(batch, row, "chn", filterEnabled, filterLow, filterHigh))
                            continue;
                        Arrays.fill(in, 0);
                        batch.getChannel(i).getSamples().read(in);
                        for (int k = 0; k < sampleCount; k++)
                        {
                            int j = first + k * stride;
                            // Output positions past the end of this file's trace are written as
                            // zero.
                            float value = j < in.length ? in[j] : 0;
                            if (scalingEnabled)
                                value *= scaleValue;
                            if (correctionEnabled)
                                value *= (float)Math.pow(j * interval / 1000.0 + correctionOffset, correctionFactor);
                            out[k] = value;
                        }
                        Channel channel = kept.addChannel();
                        for (int c = 0; c < kept.getColumns().size(); c++)
                        {
                            ColumnDef field = kept.getColumns().getColumn(c);
                            // Header values are copied by group and name; a column the file lacks
                            // becomes 0.
                            int at = batch.getColumns().indexOf(field.group, field.name);
                            channel.getValues().setDouble(c, at < 0 ? 0 : row.getDouble(at));
                        }
                        channel.getSamples().write(out, sampleCount);
                    }
                    // Every batch is appended even when no trace survived; that case adds nothing
                    // to the file.
                    add(kept, false);
                    shots.add(kept);
                    receivers.add(kept);
                    addRecords(tables[2], kept);
                }
            }
            DataSource source = new RawWriter(directory);
            for (MemoryTable table : tables)
            {
                if (table.getColumnCount() > 0)
                    source.writeTable(table, DataFlags.DEFAULT);
            }
            // A cancelled import returns false but keeps the file and tables written so far.
            return !cancelled;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            failed = true;
            // String.valueOf turns a missing message into the text "null".
            errorMessage = String.valueOf(e.getMessage());
            return false;
        }
    }
}
