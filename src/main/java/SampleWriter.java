/*
 * Writes a file made of a header and one fixed-size record per trace. open truncates the file and
 * writes the header, write appends one record per channel of a set, and close marks the file
 * valid. The constructor only reads back the scale of an existing file of at least 20 bytes.
 */
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;

// writes the traces of a profile as records of 16-bit samples scaled by a fixed amplitude scale
public class SampleWriter
{
	protected final String path;
	protected RandomAccessFile file;
	protected boolean valid = false;
	protected double scale = 1;
	protected int headerSize;
	protected int recordSize;
	protected int sampleCount;
	protected int written;

	public SampleWriter(String path)
	{
		this.path = path;
		try {
			if (!new File(path).isFile()) return;
			RandomAccessFile f = new RandomAccessFile(path, "r");
			// The header fields take 20 bytes: the scale at 0, the record size at 8, the sample
			// width at 12 and the sample count at 16.
			if (f.length() >= 20) {
				scale = f.readDouble();
				valid = true;
			}
			f.close();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public boolean isValid() { return valid; }

	public double getScale() { return scale; }

	public void open(double scale, int headerSize, int recordSize, float sampleWidth, int sampleCount) throws Exception
	{
		this.scale = scale;
		this.headerSize = headerSize;
		this.recordSize = recordSize;
		this.sampleCount = sampleCount;
		written = 0;
		valid = false;
		file = new RandomAccessFile(path, "rw");
		file.setLength(0);
		ByteBuffer header = ByteBuffer.allocate(headerSize);
		header.putDouble(0, scale);
		header.putInt(8, recordSize);
		header.putFloat(12, sampleWidth);
		header.putInt(16, sampleCount);
		file.write(header.array());
	}

	public void write(DataSet2 data) throws Exception
	{
		ByteBuffer record = ByteBuffer.allocate(recordSize);
		float[] samples = new float[sampleCount];
		for (int i = 0; i < data.size(); i++) {
			SampleBuffer2 buffer = data.getChannel(i).getSamples();
			Arrays.fill(samples, 0f);
			buffer.read(samples);
			// Each record starts with its running number across all write calls since open, and
			// the bytes between that number and headerSize stay zero.
			record.putInt(0, written);
			for (int k = 0; k < sampleCount; k++) {
				// Each value is scaled, rounded and clamped to the short range, e.g. scale 100 and
				// sample 400 give 40000, stored as 32767.
				long v = Math.round(samples[k] * scale);
				record.putShort(headerSize + 2 * k, (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v)));
			}
			file.write(record.array());
			written++;
		}
	}

	public void close() throws Exception
	{
		if (file == null) return;
		file.close();
		file = null;
		valid = true;
	}
}
