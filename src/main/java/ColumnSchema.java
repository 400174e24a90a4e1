/*
 * Describes where each trace-header field sits in the 240-byte record and how its value is scaled.
 * initDefaults or load fills the field list, and isValid checks it. bind then adds the fields as
 * columns of a Header and keeps their column indices, which write and store use to move values
 * between a record's bytes and a ChartRow, so bind must run before either. Listeners on the
 * notifier are told when load replaces the fields.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/** The layout of the 240-byte trace header: one FieldDescriptor per field (label = column group, ordinal = byte offset). */
public class ColumnSchema
{
    /**
     * This is set from outside; isComplete also needs at least one field.
     */
    public boolean ready = false;
    public ArrayList<FieldDescriptor> fields = new ArrayList<FieldDescriptor>();

    protected WeakListenerList notifier = new WeakListenerList();
    /**
     * Holds the column index of each field from the last bind; it is empty until then, so write
     * and store touch nothing before bind.
     */
    protected int[] columns = new int[0];
    protected Axis2 xAxis;
    protected Axis2 yAxis;
    protected HeaderMode axisMode;

    public WeakListenerList getNotifier()
    {
        return notifier;
    }

    /** Keeps the ranges a view of the traces shows, and how the view places the traces. */
    public void setAxes(Axis2 x, Axis2 y, HeaderMode mode)
    {
        xAxis = x;
        yAxis = y;
        axisMode = mode;
    }

    /**
     * Fields keep insertion order, which is also their column order in bind and the order in which
     * indexOf searches.
     */
    public void addColumn(String group, String name, DataType stored, DataType memory, int byteOffset, Ordering ordering, int factor)
    {
        FieldDescriptor field = new FieldDescriptor();
        field.label = group;
        field.name = name;
        field.valueType = stored;
        field.storageType = memory;
        field.ordinal = byteOffset;
        field.kind = ordering;
        field.width = factor;
        fields.add(field);
    }

    /** The standard fields: the shot's record number and position first, then the receiver's, then the rest. */
    public void initDefaults()
    {
        fields.clear();
        addColumn("", "fld", DataType.Int, DataType.Int, 8, Ordering.None, 1);
        // Coordinates are read as ints and held as doubles, scaled per record by the short at byte
        // 70, which is where the scl field also sits.
        addColumn("", "sx", DataType.Int, DataType.Double, 72, Ordering.CoordScalar, 1);
        addColumn("", "sy", DataType.Int, DataType.Double, 76, Ordering.CoordScalar, 1);
        addColumn("", "chn", DataType.Int, DataType.Int, 12, Ordering.None, 1);
        addColumn("", "gx", DataType.Int, DataType.Double, 80, Ordering.CoordScalar, 1);
        addColumn("", "gy", DataType.Int, DataType.Double, 84, Ordering.CoordScalar, 1);
        addColumn("", "seq", DataType.Int, DataType.Int, 0, Ordering.None, 1);
        addColumn("", "sp", DataType.Int, DataType.Int, 16, Ordering.None, 1);
        addColumn("", "cdp", DataType.Int, DataType.Int, 20, Ordering.None, 1);
        addColumn("", "off", DataType.Int, DataType.Double, 36, Ordering.None, 1);
        addColumn("", "gel", DataType.Int, DataType.Double, 40, Ordering.None, 1);
        addColumn("", "sel", DataType.Int, DataType.Double, 44, Ordering.None, 1);
        addColumn("", "sdp", DataType.Int, DataType.Double, 48, Ordering.None, 1);
        addColumn("", "scl", DataType.Short, DataType.Int, 70, Ordering.None, 1);
        addColumn("", "il", DataType.Int, DataType.Int, 188, Ordering.None, 1);
        addColumn("", "xl", DataType.Int, DataType.Int, 192, Ordering.None, 1);
    }

    /** Reads a layout written field by field with FieldDescriptor.writeRecord: name, label, one-based byte position, value type. */
    public void load(String path) throws Exception
    {
        ArrayList<FieldDescriptor> loaded = new ArrayList<FieldDescriptor>();
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                if (line.trim().isEmpty())
                    continue;
                // Pads each line to at least 40 characters so the fixed-position substrings below
                // never run past the end of a short line.
                line = String.format("%-40s", line);
                FieldDescriptor field = new FieldDescriptor();
                // Characters 0-3 hold the name, 4-25 the label and 26-30 a one-based byte position
                // made zero-based; for example, "73" gives ordinal 72.
                field.name = line.substring(0, 4).trim();
                field.label = line.substring(4, 26).trim();
                field.ordinal = Integer.parseInt(line.substring(26, 31).trim()) - 1;
                // Type text that is not recognised leaves valueType unchanged.
                DataType type = DataType.typeFromDescription(line.substring(31).trim());
                if (type != null)
                    field.valueType = type;
                // Shorts are widened to Int in memory; every other type keeps its stored type.
                field.storageType = field.valueType == DataType.Short ? DataType.Int : field.valueType;
                loaded.add(field);
            }
        }
        finally
        {
            reader.close();
        }
        // The fields are replaced only after the whole file parses, so a line that fails parseInt
        // leaves the old layout in place and listeners unnotified.
        fields = loaded;
        notifier.notifyListeners(this, null);
    }

    /**
     * Short fields take 2 bytes; every other type is counted as 4.
     */
    protected static int sizeOf(DataType type)
    {
        return type == DataType.Short ? 2 : 4;
    }

    /** The index of the first field of that name, -1 if none. */
    public int indexOf(String name)
    {
        for (int i = 0; i < fields.size(); i++)
        {
            // The match ignores case and the first one wins, so a second field with the same name
            // under another label is never found by name.
            if (fields.get(i).name.equalsIgnoreCase(name))
                return i;
        }
        return -1;
    }

    public boolean hasColumn(String name)
    {
        return indexOf(name) >= 0;
    }

    /** The type in which the field is stored in the record. */
    public DataType typeOf(int index)
    {
        return fields.get(index).valueType;
    }

    public boolean isValid()
    {
        for (int i = 0; i < fields.size(); i++)
        {
            FieldDescriptor field = fields.get(i);
            // Every field must fit inside the 240-byte header; for example, an Int at 238 fails
            // because 238 + 4 > 240.
            if (field.ordinal < 0 || field.ordinal + sizeOf(field.valueType) > 240)
                return false;
            for (int j = 0; j < i; j++)
            {
                // Name and label together must be unique, ignoring case; the same name under a
                // different label passes.
                if (fields.get(j).name.equalsIgnoreCase(field.name) && fields.get(j).label.equalsIgnoreCase(field.label))
                    return false;
            }
        }
        return true;
    }

    public boolean isComplete()
    {
        return ready && !fields.isEmpty();
    }

    /** Adds the fields as columns of the set's header and remembers where each one went. */
    public void bind(Header header)
    {
        columns = new int[fields.size()];
        for (int i = 0; i < fields.size(); i++)
        {
            FieldDescriptor field = fields.get(i);
            // The column is added with the in-memory type, not the stored one.
            columns[i] = header.addColumn(field.label, field.name, field.storageType);
        }
    }

    protected double scalar(ByteBuffer buffer, int offset, FieldDescriptor field)
    {
        // CoordScalar fields use the record's short at byte 70: a negative s divides, a positive s
        // multiplies and zero means 1. For example, s = -100 gives 0.01, so a stored 123456 reads
        // as 1234.56.
        if (field.kind == Ordering.CoordScalar)
        {
            short s = buffer.getShort(offset + 70);
            return s < 0 ? -1.0 / s : (s > 0 ? s : 1);
        }
        // FactorDivide divides by width; a width of zero is treated as no scaling.
        if (field.kind == Ordering.FactorDivide && field.width != 0)
            return 1.0 / field.width;
        return 1;
    }

    /** Writes the header fields of the record at offset into the row, through the columns of the last bind. */
    public void write(ByteBuffer buffer, int offset, ChartRow row)
    {
        // Stops at the shorter of the two lists, so fields added after the last bind are skipped.
        for (int i = 0; i < fields.size() && i < columns.length; i++)
        {
            FieldDescriptor field = fields.get(i);
            int at = offset + field.ordinal;
            double value;
            // Any type other than Short or Float is read as a 4-byte int in the buffer's byte
            // order.
            switch (field.valueType)
            {
                case Short: value = buffer.getShort(at); break;
                case Float: value = buffer.getFloat(at); break;
                default: value = buffer.getInt(at); break;
            }
            row.setDouble(columns[i], value * scalar(buffer, offset, field));
        }
    }

    /** The reverse of write: puts the row's values into the header of the record at offset, the coordinates last, after their scalar. */
    public void store(ChartRow row, ByteBuffer buffer, int offset)
    {
        // Makes two passes over the fields: the first writes every non-coordinate field, the
        // second only the CoordScalar ones. This way a new scalar at byte 70 is already in the
        // buffer before the coordinates are divided by it.
        for (int n = 0; n < 2 * fields.size(); n++)
        {
            int i = n % fields.size();
            FieldDescriptor field = fields.get(i);
            if (i >= columns.length || (field.kind == Ordering.CoordScalar) != (n >= fields.size()))
                continue;
            int at = offset + field.ordinal;
            // Dividing by the scalar undoes write's multiplication; for example, 1234.56 with s =
            // -100 is stored as 123456.
            double value = row.getDouble(columns[i]) / scalar(buffer, offset, field);
            switch (field.valueType)
            {
                // Values are rounded to the nearest whole number before narrowing.
                case Short: buffer.putShort(at, (short)Math.round(value)); break;
                case Float: buffer.putFloat(at, (float)value); break;
                default: buffer.putInt(at, (int)Math.round(value)); break;
            }
        }
    }
}
