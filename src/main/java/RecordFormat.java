/*
 * Describes trace records: header size, byte order, header mode, sample count, interval and sample
 * format code. The defaults are 240, big-endian and code 5.
 */
import java.nio.ByteOrder;

public class RecordFormat
{
    public int size = 240;
    public ByteOrder order = ByteOrder.BIG_ENDIAN;
    public HeaderMode mode = HeaderMode.TraceHeader;
    public int sampleCount = 0;
    public int sampleInterval = 0;
    public int formatCode = 5;

    public int bytesPerSample()
    {
        // Code 3 takes two bytes; every other code, even an unknown one, takes four.
        return formatCode == 3 ? 2 : 4;
    }

    public DataType sampleType()
    {
        switch (formatCode)
        {
            case 1: return DataType.FloatIBM;
            case 2: return DataType.Int;
            case 3: return DataType.Short;
            case 5: return DataType.Float;
        }
        return null;
    }

}
