/*
 * Writes one column's value for each channel of an incoming data set to a text file named from the
 * current layer name plus a stored setting. setOutputPath stores that setting in Settings3, and
 * process reads it back, using it both to find the column and as the file name suffix. The writer
 * stays open between calls and is replaced only when the layer name changes. The last data set
 * handed to process is exposed as the single source.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.JComponent;

public class ExportTask extends BasePlugin
{
	public ExportTask()
	{
		try
		{
			name = strings[0];
			description = strings[2];
			category = strings[1];
			enabled = true;
			interactive = false;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	@Override
	public String getTitle() {
		return strings[6];
	}

	public void setOutputPath(String outPath)
	{
		try {
			Settings3.put(strings[3], outPath);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	@Override
	public void saveSettings() {

	}

	@Override
	public boolean hasSettingsPanel() {
		return false;
	}

	@Override
	public JComponent getSettingsPanel() throws Exception {
		return null;
	}

	protected void process(DataSet2 ds) throws Exception
	{
		try
		{
			// The source is recorded before the early returns, so it is set even when nothing is
			// written.
			source = ds;
			String prefix = Settings3.get(strings[3], "");
			String nodeName = strings[4];
			Header attrs = source.getColumns();
			if(!attrs.hasColumn(nodeName, prefix))
				return;

			if(!context.attributes.containsKey(strings[5]))
				return;
			String layerName = (String) context.attributes.get(strings[5]);

			// Compared ignoring case. Example: layers "A", "a", then "B" write two files, and the
			// first writer is closed when "B" arrives.
			if(!layerName.equalsIgnoreCase(currentKey))
			{
				if(writer!=null)
					writer.close();

				currentKey = layerName;
				filePath = layerName + "" + prefix;
				// Any existing file is deleted first, so each layer switch starts its file from
				// scratch.
				if(FileUtil.exists(filePath))
					FileUtil.delete(filePath);

				FileWriter fstream = new FileWriter(filePath);
				writer = new PrintWriter(new BufferedWriter(fstream));
			}

			int index = attrs.indexOf(nodeName, prefix);
			DataType type = attrs.typeOf(nodeName, prefix);
			for(int i=0; i<source.size(); i++)
			{
				Channel ch = source.getChannel(i);
				// Int and Short columns are written as integers; every other type is written as a
				// double.
				if(type == DataType.Int || type == DataType.Short)
				{
					int val = ch.getValues().getInt(index);
					writer.println(val);
				}
				else
				{
					double val = ch.getValues().getDouble(index);
					writer.println(val);
				}
			}
			// Flushed on every call because the writer is kept open for later calls on the same
			// layer.
			writer.flush();
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			// A failure marks the plugin invalid and keeps the exception message for the caller.
			valid = false;
			errorMessage = e.getMessage();
		}
	}

	public int getChannelCount() {
		return 1;
	}

	public boolean hasSource(int index) throws Exception {
		if(index!=0)
			return false;
		return source!=null;
	}

	public String getSourceName(int index) throws Exception {
		if(index==0)
			return strings[7];
		return strings[8];
	}

	@Override
	public DataSet2 getData(int index) throws Exception {
		if(index==0)
			return source;
		return null;
	}

	public static int exportCount;
	protected DataSet2 source = null;
	/**
	 * Starts empty, so the first call with a non-empty layer name opens a file.
	 */
	protected String currentKey = "";
	protected String filePath = "";
	protected PrintWriter writer;

	private static final String[] strings;

	// strings are stored XOR-encoded and decoded at class load
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		int[] key = { 116, 113, 107, 56, 27 };
		strings = new String[encoded.length];
		for(int n=0; n<encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for(int i=0; i<chars.length; i++)
				chars[i] = (char)(chars[i] ^ key[i % 5]);
			strings[n] = new String(chars).intern();
		}
	}
}
