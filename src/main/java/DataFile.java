/*
 * Reads seismic trace files. readHeader learns the byte order, sample format and record size from
 * the binary header and counts the records. read copies chosen records into a DataSet2, decoding
 * header fields through the ColumnSchema and samples by format code. select filters records by
 * header field ranges, reading every header once into a cached set that setPath and applySchema
 * drop. open, or setPath then readHeader, must run before anything is read.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** A trace file: a 3600-byte file header, then fixed-size records of a 240-byte trace header and the samples. */
public class DataFile
{
    protected String path = "";
    protected RecordFormat format = new RecordFormat();
    protected boolean readable = false;
    protected int recordCount = 0;
    protected ColumnSchema schema = new ColumnSchema();
    protected DataSet2 headers = null;

    public DataFile()
    {
        // Starts with the standard fields, so a file can be read without loading a layout.
        schema.initDefaults();
    }

    public void setPath(String path)
    {
        this.path = path;
        // A new path clears the record count and the cached headers until readHeader runs again.
        readable = false;
        recordCount = 0;
        headers = null;
    }

    public String getFileName()
    {
        return path;
    }

    public void open(String path)
    {
        setPath(path);
        readHeader();
    }

    /** Reads the binary part of the file header; the byte order is the one under which the format code reads as a known code. */
    public boolean readHeader()
    {
        readable = false;
        recordCount = 0;
        try
        {
            if (!FileUtil.isFile(path))
                return false;
            RandomAccessFile raf = new RandomAccessFile(path, "r");
            try
            {
                // A file shorter than the 3600-byte file header holds no records.
                if (raf.length() < 3600)
                    return false;
                ByteBuffer header = ByteBuffer.allocate(400);
                raf.seek(3200);
                raf.readFully(header.array());
                // Tries big-endian first; little-endian is tried only when the format code at byte
                // 24 is not a known one.
                format.order = ByteOrder.BIG_ENDIAN;
                header.order(format.order);
                format.formatCode = header.getShort(24);
                if (format.sampleType() == null)
                {
                    format.order = ByteOrder.LITTLE_ENDIAN;
                    header.order(format.order);
                    format.formatCode = header.getShort(24);
                }
                if (format.sampleType() == null)
                    return false;
                // Masked to read as unsigned 16-bit; for example, a raw short of -1 becomes 65535.
                format.sampleInterval = header.getShort(16) & 0xffff;
                format.sampleCount = header.getShort(20) & 0xffff;
                if (format.sampleCount < 1)
                    return false;
                // A record is the 240-byte header plus the samples; for example, 1000 four-byte
                // samples make 4240 bytes.
                format.size = 240 + format.sampleCount * format.bytesPerSample();
                // Integer division drops any partial record at the end of the file.
                recordCount = (int)((raf.length() - 3600) / format.size);
                readable = true;
            }
            finally
            {
                raf.close();
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
        return readable;
    }

    public boolean isReadable()
    {
        return readable;
    }

    public int getRecordCount()
    {
        return recordCount;
    }

    public RecordFormat getRecordFormat()
    {
        return format;
    }

    public ColumnSchema getSchema()
    {
        return schema;
    }

    public void applySchema(ColumnSchema schema)
    {
        this.schema = schema;
        headers = null;
    }

    /** Appends the records whose value in the header field of that name lies within low..high, without their samples. */
    public void select(DataSet2 target, String name, int low, int high) throws Exception
    {
        select(target, new String[] { name }, new int[] { low }, new int[] { high }, false);
    }

    /**
     * Appends the records whose values in the named header fields lie within low..high, field by field, with their
     * samples if asked. The header fields of all records are read once and kept, one column per field.
     */
    public void select(DataSet2 target, String[] names, int[] low, int[] high, boolean samples) throws Exception
    {
        // Lists every record for the one-time header read, then is reused to collect the indices
        // that match.
        int[] all = new int[recordCount];
        for (int i = 0; i < recordCount; i++)
            all[i] = i;
        if (headers == null)
        {
            headers = new DataSet2();
            read(headers, all, recordCount, true, false);
        }
        int count = 0;
        for (int i = 0; i < headers.size(); i++)
        {
            boolean inside = true;
            for (int k = 0; k < names.length && inside; k++)
            {
                int field = schema.indexOf(names[k]);
                // A name the schema lacks gives NaN, which fails both comparisons, so no record
                // matches.
                double value = field < 0 ? Double.NaN : headers.getChannel(i).getValues().getDouble(field);
                inside = value >= low[k] && value <= high[k];
            }
            if (inside)
                all[count++] = i;
        }
        read(target, all, count, true, samples);
    }

    /** Appends the records at the given indices (those past the end are skipped) to the set, with their header fields and samples as asked. */
    public void read(DataSet2 target, int[] indices, int count, boolean headers, boolean samples) throws Exception
    {
        if (!readable)
            return;
        // Adds the schema's fields as columns of the target on every call.
        schema.bind(target.getColumns());
        // One record buffer and one sample array are reused for all records.
        ByteBuffer record = ByteBuffer.allocate(format.size);
        record.order(format.order);
        float[] values = new float[format.sampleCount];
        RandomAccessFile raf = new RandomAccessFile(path, "r");
        try
        {
            for (int i = 0; i < Math.min(count, indices.length); i++)
            {
                int index = indices[i];
                if (index < 0 || index >= recordCount)
                    continue;
                // Records start after the 3600-byte header; the long arithmetic keeps offsets past
                // 2 GB from overflowing.
                raf.seek(3600L + (long)index * format.size);
                raf.readFully(record.array());
                Channel channel = target.addChannel();
                if (headers)
                    schema.write(record, 0, channel.getValues());
                if (samples)
                {
                    readSamples(record, 240, values);
                    channel.getSamples().write(values, values.length);
                    // Divides the header's microsecond interval by 1000 to give milliseconds.
                    channel.getSamples().setSampleInterval(format.sampleInterval / 1000f);
                }
            }
        }
        finally
        {
            raf.close();
        }
    }

    protected void readSamples(ByteBuffer record, int offset, float[] values)
    {
        // Format 1 words are read in the file's byte order and rewritten big-endian, a new
        // ByteBuffer's default, before FloatCodec.decode turns them into floats.
        if (format.formatCode == 1)
        {
            ByteBuffer words = ByteBuffer.allocate(4 * values.length);
            for (int i = 0; i < values.length; i++)
                words.putInt(record.getInt(offset + 4 * i));
            FloatCodec.decode(words.array(), values);
            return;
        }
        for (int i = 0; i < values.length; i++)
        {
            switch (format.formatCode)
            {
                // Code 2 is read as 4-byte integers and code 3 as 2-byte integers; any other code
                // is read as 4-byte floats.
                case 2: values[i] = record.getInt(offset + 4 * i); break;
                case 3: values[i] = record.getShort(offset + 2 * i); break;
                default: values[i] = record.getFloat(offset + 4 * i); break;
            }
        }
    }
}
