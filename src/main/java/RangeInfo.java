/*
 * Keeps a count and two doubles that are loaded from a file at construction and written back by
 * finish. The file holds an int then two doubles, 20 bytes in all.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

// sample range of a profile cache: count, first and last value
public class RangeInfo
{
	protected final String file;
	protected int count;
	protected double min;
	protected double max;

	public RangeInfo(String file)
	{
		this.file = file;
		try {
			// With no file, count stays 0, so isAvailable reports false.
			if (!new File(file).isFile()) return;
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			count = in.readInt();
			min = in.readDouble();
			max = in.readDouble();
			in.close();
		} catch (Exception e) {
			// A read error is only logged, and values read before it are kept.
			ErrorLogger.log(e);
		}
	}

	public void finish() throws Exception
	{
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		out.writeInt(count);
		out.writeDouble(min);
		out.writeDouble(max);
		out.close();
	}

	public boolean isAvailable() { return count > 0; }
	public int getCount() { return count; }
	public double getMin() { return min; }
	public double getMax() { return max; }
}
