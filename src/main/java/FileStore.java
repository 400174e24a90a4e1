/*
 * Saves a DataSet2 as binary with DataOutputStream and reads it back with DataInputStream, field
 * for field in the same order. The layout is id, min and max, then the column count and each
 * column's group, name and type name. Next come the channel count and, per channel, every column
 * value as a double, the sample start, interval and count, and the samples.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

// saves a whole data set (columns, header values and samples) in one file
public class FileStore
{
	public void write(String path, DataSet2 data, float min, float max, int id) throws Exception
	{
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
		try {
			out.writeInt(id);
			out.writeFloat(min);
			out.writeFloat(max);
			Header columns = data.getColumns();
			out.writeInt(columns.size());
			for (int c = 0; c < columns.size(); c++) {
				ColumnDef def = columns.getColumn(c);
				out.writeUTF(def.group);
				out.writeUTF(def.name);
				out.writeUTF(def.type.name());
			}
			out.writeInt(data.size());
			// Reused across channels and reallocated only when a channel's length differs.
			float[] samples = new float[0];
			for (int i = 0; i < data.size(); i++) {
				Channel channel = data.getChannel(i);
				for (int c = 0; c < columns.size(); c++) out.writeDouble(channel.getValues().getDouble(c));
				SampleBuffer2 buffer = channel.getSamples();
				if (samples.length != buffer.getLength()) samples = new float[buffer.getLength()];
				buffer.read(samples);
				out.writeFloat(buffer.getStart());
				out.writeFloat(buffer.getSampleInterval());
				out.writeInt(samples.length);
				for (float v : samples) out.writeFloat(v);
			}
		} finally {
			out.close();
		}
	}

	public DataSet2 read(String path) throws Exception
	{
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)));
		try {
			DataSet2 data = new DataSet2();
			// id, min and max are read past and dropped; read returns only the data set.
			in.readInt();
			in.readFloat();
			in.readFloat();
			int columnCount = in.readInt();
			for (int c = 0; c < columnCount; c++) {
				// Arguments are evaluated left to right, matching the written order of group,
				// name, type; an unknown type name throws.
				data.getColumns().addColumn(in.readUTF(), in.readUTF(), DataType.valueOf(in.readUTF()));
			}
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				Channel channel = data.addChannel();
				for (int c = 0; c < columnCount; c++) channel.getValues().setDouble(c, in.readDouble());
				SampleBuffer2 buffer = channel.getSamples();
				buffer.setStart(in.readFloat());
				buffer.setSampleInterval(in.readFloat());
				float[] samples = new float[in.readInt()];
				for (int k = 0; k < samples.length; k++) samples[k] = in.readFloat();
				buffer.write(samples, samples.length);
			}
			return data;
		} finally {
			// Closed in finally, so a failed read still releases the file.
			in.close();
		}
	}
}
