/*
 * Raises channel samples to a user-set exponent while keeping their sign, and exposes the result
 * as a single series. The exponent is stored in Settings3 under the key strings[0]. The settings
 * panel's slider shows and edits it, saveSettings copies the slider value back, and process reads
 * it on each run. process rewrites the channels' sample buffers in place and keeps the source so
 * that getData and hasDataset can return it. A failure marks the plugin invalid and records the
 * exception message.
 */
import javax.swing.JComponent;

public class ExponentPlugin extends BasePlugin 
	implements Processor
{
	/**
	 * Holds the last source passed to process; it stays null until then, so hasDataset reports
	 * false.
	 */
	protected DataSet2 dataset = null;

	/**
	 * Scratch buffer shared across channels and calls; it is reallocated only when a channel's
	 * sample length differs from its current size.
	 */
	protected float[] values = null;
	
	protected FormPanel2 	controlPanel;
	protected SliderControl slider;
		
	public ExponentPlugin()
	{
		try
		{
			name = strings[4];
			description = strings[5];
			category = strings[6];
			enabled = true;
		}
		catch(Exception e) {ErrorLogger.log(e);}		
	}

	@Override
	public String getTitle()
	{
		return strings[1];
	}
	
	public void setExponent(double v)
	{
		try
		{
			// Clamps the exponent to at least 0.1, so 0 or -2 are stored as 0.1.
			v = Math.max(0.1,v);					
			Settings3.put(strings[0],v);
		}
		catch(Exception e) {ErrorLogger.log(e);}		
	}
	
	public void onNotify(Object src)
	{		
		try
		{
			// Persists the slider value before notifying, so listeners that read Settings3 see the
			// new exponent.
			saveSettings();
			notifyListeners(this,strings[7]);
		}
		catch(Exception e) {ErrorLogger.log(e);}				
	}
	
	@Override
	public boolean hasSettingsPanel()
	{
		return true;
	}

	@Override
	public JComponent getSettingsPanel() throws Exception
	{		
		try
		{
			// The panel is built once and cached, so later calls return the same instance with the
			// slider as the user left it.
			if (controlPanel != null)
				return controlPanel;
		
			controlPanel = new FormPanel2(Orientation.Vertical,0,null);
				
			double v = Settings3.get(strings[0],1.0);
			
			// The slider is given the stored exponent (default 1.0) and the bounds 0.1 and 10.0.
			slider = new SliderControl(this,null,strings[0],0,v,0.1,10.0);
			slider.setShowValue(true);			
			ComponentFonts.applyFont(slider,-1,
				null,true);
			controlPanel.addComponent(slider,0);			
							
			controlPanel.addGap(10);		
			
			return controlPanel;
		}
		catch(Exception e) {ErrorLogger.log(e); throw e;}	
	}

	@Override
	public void saveSettings()
	{
		try
		{
			// Before the panel exists there is no slider to read, so the stored setting is left
			// unchanged.
			if (controlPanel == null)
				return;
		
			double v = slider.getValue();
			
			Settings3.put(strings[0],v);			
		}
		catch(Exception e) {ErrorLogger.log(e);}				
	}	
	
    protected void process(DataSet2 source) throws Exception
    {
		try
		{		
			dataset = source;
			
			// The default 1.0 leaves samples unchanged, since v^1 = v.
			double exp = Settings3.get(strings[0],1.0);
		
			for(int i = 0;i < source.size();i++)
			{
				Channel ch = source.getChannel(i);
								
				if (ch.hasSamples())
				{	
					SampleBuffer2 buff = ch.getSamples();
				
					if (values == null)
						values = new float[buff.getLength()];
						
					if (values.length != buff.getLength())
						values = new float[buff.getLength()];
				
					buff.read(values);
	
					for(int j = 0;j < values.length;j++)
					{
						float v = values[j];
						
						// Computes |v|^exp as exp(exp*ln|v|), because log is undefined for v <= 0.
						// Positive values are powered directly, negative values are powered by
						// magnitude and then negated, and zero is left as is. With exp 2, 3
						// becomes 9 and -3 becomes -9. A positive result cannot enter the negative
						// branch.
						if (v > 0)
						{
							v = (float)
								Math.exp(exp*Math.log(v));
						}

						if (v < 0)
						{
							v = 0 - (float)
								Math.exp(exp*Math.log(-v));
						}												
						
						values[j] = v;
						
						if (SamplingTask.verbose)
							break;
					}
					// Writes the results back into the channel's own buffer, so the source dataset
					// itself is changed.
					buff.write(values,values.length);
				}
				
				if (SamplingTask.verbose)
					break;
			}
		}
		catch(Exception e)
		{
			// The error is not rethrown; valid and errorMessage carry it to the caller instead.
			ErrorLogger.log(e);
			
			valid=false;
			errorMessage = e.getMessage();
		}
    }
	
	public int getSeriesCount()
	{
		return 1;
	}
	
	public boolean hasDataset(int index) throws Exception
	{
		try
		{
			// Only series 0 exists.
			if (index != 0)
				return false;		
		
			return dataset != null;
		}
		catch(Exception e) {throw e;}		
	}
	
	public String getSeriesName(int index) throws Exception
	{
		try
		{
			// Index 0 gets strings[3]; any other index gets strings[2].
			if (index == 0)
				return strings[3];
			else
				return strings[2];
		}
		catch(Exception e) {throw e;}		
	}

	@Override
	public DataSet2 getData(int index) throws Exception
	{
		try
		{
			if (index == 0)
				return dataset;	
			else
				return null;
		}
		catch(Exception e) {throw e;}				
	}	
	
	/**
	 * Holds the text used by this class, read only by index.
	 */
	private static final String[] strings;

	// decodes the string table when the class is loaded
	static {
		String[] decoded = new String[8];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int next = -1;
		// Each outer pass turns one encoded entry into a string and stores it at slot, and next
		// selects the following slot. Starting from next = -1, the slots fill in order 0 to 7, and
		// the last case assigns the array to strings.
		outer:
		while (true)
		{
			int state = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int mode;
			if (length == 1)
				mode = 0;
			else
				mode = 1;
			while (true)
			{
				if (mode == 0)
				{
					char[] work = buffer;
					int index = pos;
					while (true)
					{
						char ch = work[index];
						int key;
						// Each character is XORed with a key chosen by its position modulo 5.
						switch (pos % 5)
						{
						case 0:
							key = 47;
							break;
						case 1:
							key = 84;
							break;
						case 2:
							key = 71;
							break;
						case 3:
							key = 19;
							break;
						default:
							key = 115;
							break;
						}
						work[index] = (char)(ch ^ key);
						pos++;
						if (limit != 0)
							break;
						work = buffer;
						index = limit;
					}
					mode = 1;
					continue;
				}
				if (limit <= pos)
				{
					String value = new String(buffer).intern();
					switch (state)
					{
					case 0:
						target[slot] = value;
						target = decoded;
						slot = 2;
						encoded = "";
						next = 1;
						continue outer;
					case 1:
						target[slot] = value;
						target = decoded;
						slot = 3;
						encoded = "";
						next = 2;
						continue outer;
					case 2:
						target[slot] = value;
						target = decoded;
						slot = 4;
						encoded = "";
						next = 3;
						continue outer;
					case 3:
						target[slot] = value;
						target = decoded;
						slot = 5;
						encoded = "";
						next = 4;
						continue outer;
					case 4:
						target[slot] = value;
						target = decoded;
						slot = 6;
						encoded = "";
						next = 5;
						continue outer;
					case 5:
						target[slot] = value;
						target = decoded;
						slot = 7;
						encoded = "";
						next = 6;
						continue outer;
					case 6:
						target[slot] = value;
						strings = decoded;
						break outer;
					default:
						target[slot] = value;
						target = decoded;
						slot = 1;
						encoded = "";
						next = 0;
						continue outer;
					}
				}
				mode = 0;
			}
		}
	}
}
