/*
 * Runs every channel's sample buffer through a SmoothingFilter in place: it reads into a float
 * array, filters it and writes it back. The same array and filter instance are reused across all
 * channels and calls. The last data set processed is exposed as the only source.
 */
import javax.swing.JComponent;

public class SamplingTask extends BasePlugin implements Processor
{
	public SamplingTask()
	{
		try
		{
			name = strings[4];
			description = strings[3];
			category = strings[5];
			interactive = true;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	@Override
	public String getTitle() {
		return strings[0];
	}

	public void onNotify(Object par)
	{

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
			source = ds;
			for(int i=0; i<ds.size(); i++)
			{
				Channel ch = ds.getChannel(i);
				if(ch.hasSamples())
				{
					SampleBuffer2 buf = ch.getSamples();
					// The array is allocated on first use and again only when a buffer's length
					// differs. Example: lengths 256, 256, 512 cause two allocations.
					if(samples==null)
						samples = new float[buf.getLength()];
					if(samples.length != buf.getLength())
						samples = new float[buf.getLength()];
					buf.read(samples);
					accumulator.apply(samples);
					// The whole array is written back, and its length equals this buffer's length
					// after the checks above.
					buf.write(samples, samples.length);
				}
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			// A failure marks the plugin invalid with the exception message, and channels after
			// the failing one are skipped.
			valid = false;
			errorMessage = e.getMessage();
		}
	}

	public int getChannelCount() {
		return 1;
	}

	/**
	 * Only index 0 exists, and it counts as present once process has run.
	 */
	public boolean hasSource(int index) throws Exception {
		if(index!=0)
			return false;
		return source!=null;
	}

	public String getSourceName(int index) throws Exception {
		if(index==0)
			return strings[2];
		return strings[1];
	}

	@Override
	public DataSet2 getData(int index) throws Exception {
		if(index==0)
			return source;
		return null;
	}

	public static boolean verbose;
	protected SmoothingFilter accumulator = new SmoothingFilter();
	protected DataSet2 source = null;
	protected float[] samples = null;

	private static final String[] strings;

	// strings are stored XOR-encoded and decoded at class load
	static
	{
		String[] encoded = { "", "", "", "", "", "" };
		int[] key = { 11, 6, 47, 92, 58 };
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
