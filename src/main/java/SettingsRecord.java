// Holds the settings of one entry and builds a text description of them.
public class SettingsRecord
{
	public int revision;
	public DebugFlags store;
	public SelectionType selection;
	public String label;
	public int index;

	public boolean enabled;
	public boolean visible;
	public boolean locked;

	public String text;
	public String kind;
	public String titleKey;
	public String widthKey;
	public String heightKey;
	public String offsetKey;
	public String marginKey;
	public String nameKey;
	public String sizeKey;
	public String valueText;
	public boolean autoSize;
	public double scaleX;
	public double scaleY;
	public double offsetX;
	public double offsetY;
	public RunMode offsetXMode;
	public double sizeX;
	public RunMode sizeXMode;
	public double sizeY;

	public RunMode sizeYMode;
	public boolean flag;

	public String tag;

	/**
	 * Fills every field with a default, including key fields taken from the strings table that
	 * describe later compares kind against, and then refreshes revision and store from the active
	 * profile.
	 */
	public SettingsRecord()
	{
		revision = 1;
		selection = SelectionType.Nothing;
		label = "";
		index = 0;
		enabled = false;
		visible = false;
		locked = false;
		text = "";
		kind = "";
		titleKey = strings[12];
		widthKey = strings[16];
		heightKey = strings[15];
		offsetKey = strings[17];
		marginKey = strings[14];
		nameKey = strings[11];
		sizeKey = strings[13];
		valueText = "";
		autoSize = true;
		scaleX = 0.0D;
		scaleY = 0.0D;
		offsetX = 0.0D;
		offsetY = 0.0D;
		offsetXMode = RunMode.NotUsed;
		sizeX = 0.0D;
		sizeXMode = RunMode.NotUsed;
		sizeY = 0.0D;
		sizeYMode = RunMode.NotUsed;
		flag = false;
		try
		{
			loadSettings();
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	public void loadSettings()
	{
		try
		{
			// If any call here throws, the exception is logged; fields not yet assigned keep their
			// previous values, such as revision staying at 1 from the constructor and store
			// staying null.
			AppContext ctx = AppContext.getInstance();
			revision = ctx.getActiveProfile().getRevision();
			store = ctx.getDebugFlags();
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Starts from kind and appends a section for each key that kind matches, ignoring case. The
	 * checks are independent, so equal keys would add several sections. A name match replaces the
	 * result with the formatted valueText and drops kind.
	 */
	public String describe()
	{
		try
		{
			String result = kind;
			if (kind.equalsIgnoreCase(nameKey))
			{
				result = String.format(strings[1], valueText);
			}
			if (kind.equalsIgnoreCase(sizeKey))
			{
				result = result + strings[9];
			}
			if (kind.equalsIgnoreCase(marginKey))
			{
				// For example, autoSize with mode 0 yields kind plus strings[7]; with mode 3 it
				// also adds strings[2]; without autoSize only strings[2] is added.
				if (autoSize)
				{
					result = result + strings[7];
					if (RuntimeFlags.mode != 0)
					{
						result = result + strings[2];
					}
				}
				else
				{
					result = result + strings[2];
				}
			}
			if (kind.equalsIgnoreCase(offsetKey))
			{
				// Double.toString gives, for example, offsetX 1.5 and offsetY 0.0 as "1.5" and
				// "0.0". The mode suffix follows only for Inside or Outside, and NotUsed adds
				// nothing.
				result = result + strings[5] + Double.toString(offsetX) + strings[10] + Double.toString(offsetY);
				if (offsetXMode == RunMode.Inside)
				{
					result = result + strings[8];
				}
				if (offsetXMode == RunMode.Outside)
				{
					result = result + strings[3];
				}
			}
			if (kind.equalsIgnoreCase(heightKey))
			{
				result = result + strings[4] + Double.toString(sizeY);
				if (sizeYMode == RunMode.Inside)
				{
					result = result + strings[8];
				}
				if (sizeYMode == RunMode.Outside)
				{
					result = result + strings[3];
				}
			}
			if (kind.equalsIgnoreCase(widthKey))
			{
				result = result + strings[0] + Double.toString(sizeX);
				if (sizeXMode == RunMode.Inside)
				{
					result = result + strings[8];
				}
				if (sizeXMode == RunMode.Outside)
				{
					result = result + strings[3];
				}
			}
			return result;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
		// Reached only through the catch, for example when kind is null and the first
		// equalsIgnoreCase throws.
		return strings[6];
	}

	// Strings are stored XOR-masked and decoded once when the class is loaded.
	private static String decode(String value)
	{
		char[] data = value.toCharArray();
		int i = 0;
		// Each character is XORed with one of five masks chosen by its position modulo 5, so the
		// masks repeat every five characters.
		while (i < data.length)
		{
			int mask;
			switch (i % 5)
			{
			case 0:  mask = 121; break;
			case 1:  mask = 79;  break;
			case 2:  mask = 122; break;
			case 3:  mask = 91;  break;
			default: mask = 72;
			}
			data[i] ^= mask;
			i++;
		}
		return new String(data).intern();
	}

	/**
	 * Entries are read by fixed position: 11 to 17 fill the key fields, and the rest are text
	 * fragments used by describe.
	 */
	private static final String[] strings;
	static
	{
	    String[] buf = new String[18];
	    buf[0] = decode("");
	    buf[1] = decode("");
	    buf[2] = decode("");
	    buf[3] = decode("");
	    buf[4] = decode("");
	    buf[5] = decode("");
	    buf[6] = decode("");
	    buf[7] = decode("");
	    buf[8] = decode("");
	    buf[9] = decode("");
	    buf[10] = decode("");
	    buf[11] = decode("");
	    buf[12] = decode("");
	    buf[13] = decode("");
	    buf[14] = decode("");
	    buf[15] = decode("");
	    buf[16] = decode("");
	    buf[17] = decode("");
	    strings = buf;
	}
}
