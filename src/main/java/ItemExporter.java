/*
 * For each item, queries the item's table type from the source and finds its unit column. It
 * writes every row to a file whose name is type and unit joined, as big-endian values of the
 * item's data type. Items whose table or column is absent are skipped. A failure on one item is
 * logged without stopping the others. Progress goes to the listener as the share of items started,
 * then 100 at the end.
 */
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Writes each item's column into a raw file of the folder: the column (unit) of the table (type) of
 * the data source, one value a row in the item's data type, the item's value where a cell holds none.
 */
public class ItemExporter
{
    protected String folder;
    protected ArrayList<Globals> items;

    public ItemExporter(String folder, ArrayList<Globals> items)
    {
        this.folder = folder;
        this.items = items;
    }

    public void run(DataSource source, ProgressListener listener)
    {
        for (int i = 0; i < items.size(); i++) {
            try {
                Globals item = items.get(i);
                // Reported before the item is handled, so with 4 items the values are 0, 25, 50,
                // 75 and finally 100.
                listener.setProgress(100.0 * i / items.size());
                if (!source.contains(item.type))
                    continue;
                DataTable table = source.query(item.type, null, DataFlags.DEFAULT);
                if (!table.hasColumn(item.unit))
                    continue;
                int col = table.getColumnIndex(item.unit);
                File file = new File(folder, item.type + item.unit);
                try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
                    for (int row = 0; row < table.getRowCount(); row++) {
                        // A non-numeric cell takes the item's value instead.
                        double value = table.isNumeric(row, col) ? table.getDouble(row, col) : item.value;
                        // Short and the final int branch, which catches Int and any other type,
                        // cast the double and so truncate fractions toward zero.
                        if (item.dataType == DataType.Short)
                            out.writeShort((short) value);
                        else if (item.dataType == DataType.Float)
                            out.writeFloat((float) value);
                        else if (item.dataType == DataType.Double)
                            out.writeDouble(value);
                        else if (item.dataType == DataType.FloatIBM)
                            out.writeInt(toIbmFloat(value));
                        else
                            out.writeInt((int) value);
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        listener.setProgress(100.0);
    }

    /**
     * Encodes as an IBM hexadecimal float: a sign bit, a 7-bit exponent of 16 biased by 64, and a
     * 24-bit fraction in the range 1/16 to below 1.
     */
    private static int toIbmFloat(double value)
    {
        if (value == 0 || Double.isNaN(value))
            return 0;
        int sign = value < 0 ? 0x80000000 : 0;
        double mag = Math.abs(value);
        int exp = 64;
        // Divides by 16 until the fraction is below 1: for 1.0, mag becomes 1/16 and exp 65, which
        // gives 0x41100000.
        while (mag >= 1 && exp <= 127) {
            mag /= 16;
            exp++;
        }
        while (mag < 1.0 / 16 && exp >= 0) {
            mag *= 16;
            exp--;
        }
        // Rounding can reach 2^24 when the fraction is just under 1, so one more hex-digit shift
        // keeps the fraction within 24 bits.
        long frac = Math.round(mag * 0x1000000);
        if (frac >= 0x1000000) {
            frac >>= 4;
            exp++;
        }
        // Too large saturates to the largest magnitude and keeps the sign; too small becomes zero,
        // as 0 and NaN already do.
        if (exp > 127)
            return sign | 0x7FFFFFFF;
        if (exp < 0)
            return 0;
        return sign | (exp << 24) | (int) frac;
    }
}
