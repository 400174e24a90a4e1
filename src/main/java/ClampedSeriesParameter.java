/*
 * Limits every channel's samples to plus or minus scale times that channel's mean absolute value,
 * where scale is a setting stored under STRINGS[6] with a default of 3. process keeps the data set
 * as its single output series and rewrites each channel's buffer in place through a reused float
 * array. getCount, hasSeries, getLabel and getData expose that one series at index 0. The settings
 * panel is built lazily around a slider; slider notifications save its value and then notify
 * listeners.
 */
import javax.swing.JComponent;

public class ClampedSeriesParameter extends BasePlugin implements Processor
{
	protected SmoothingFilter statistics = new SmoothingFilter();
	protected DataSet2 series = null;
	/**
	 * Reused across channels and calls, and reallocated only when a buffer's length differs.
	 */
	protected float[]             samples = null;
	protected FormPanel2          panel;
	protected SliderControl       slider;

	private static final String[] STRINGS;

	static
	{
		String[] encoded = {
			"", "", "", "", "", "", "", ""
		};
		STRINGS = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			STRINGS[n] = decode(encoded[n]);
		}
	}

	// XOR-decodes an obfuscated string literal with a five-character key
	private static String decode(String s_)
	{
		char[] chars = s_.toCharArray();
		int n = 0;
		while (n < chars.length) {
			int key;
			switch (n % 5) {
			case 0:
				key = 38;
				break;
			case 1:
				key = 105;
				break;
			case 2:
				key = 42;
				break;
			case 3:
				key = 109;
				break;
			default:
				key = 82;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
			n++;
		}
		return new String(chars).intern();
	}

	public ClampedSeriesParameter()
	{
		try {
			name = STRINGS[0];
			description = STRINGS[1];
			category=STRINGS[2];
			enabled=true;
		} catch (Exception x_) {
			ErrorLogger.log(x_);
		}
	}


	@Override
	public String getTitle()
	{
		return STRINGS[3];
	}

	/**
	 * Values below 1 are raised to 1, so 0.5 is stored as 1.
	 */
	public void setScale(double s_)
	{
		try {
			s_ = Math.max(1,s_);
			settings.putDouble(STRINGS[6], s_);
		} catch (Exception x_) {
			ErrorLogger.log(x_);
		}
	}

	/**
	 * The slider is created with this as its first argument, and notifications save the slider
	 * value before listeners are told of the change with STRINGS[7].
	 */
	public void onNotify(Object c_)
	{
		try {
			saveSettings();
			notifyListeners(this,STRINGS[7]);
		} catch (Exception x_) {
			ErrorLogger.log(x_);
		}
	}

	@Override
	public void saveSettings()
	{
		try {
			// Before getSettingsPanel has run, no slider exists, so there is nothing to save.
			if (panel==null){
				return;
			}
			settings.putDouble(STRINGS[6],slider.getValue());
		} catch (Exception x_) {
			ErrorLogger.log(x_);
		}
	}

	@Override
	public boolean hasSettingsPanel()
	{
		return true;
	}


	@Override
	public JComponent getSettingsPanel()
		throws Exception
	{
		try {
			// The panel is built only on the first call; later calls return the same panel and
			// slider.
			if (panel==null){
				panel = new FormPanel2(Orientation.Vertical, 0, null);
				double scale=3;
				scale=settings.getDouble(STRINGS[6],scale);
				slider = new SliderControl(this, null, STRINGS[6], 0, scale, 1.0, 10.0);
				slider.setShowValue(false);
				ComponentFonts.applyFont(slider,  -1, null, true);
				panel.addComponent(slider, 0);
				panel.addSpacer(10);
			}
			return panel;
		} catch (Exception x_) {
			ErrorLogger.log(x_);
			throw x_;
		}
	}

	protected void process(DataSet2 set_) throws Exception
	{
		int i, k;
		Channel p;
		SampleBuffer2 buffer;
		double scale;
		double avg,max,min;
		try {
			// series is set before the loop, so after a failure getData still returns the set with
			// any channels already clamped.
			series = set_;
			scale=3;
			scale=settings.getDouble(STRINGS[6],scale);
			for (i=0;i<set_.size();i++){
				p=set_.getChannel(i);
				if (p.hasSamples()==false){
					continue;
				}
				buffer=p.getSamples();
				if (samples == null) {
					samples = new float[buffer.getLength()];
				}
				if (samples.length != buffer.getLength()) {
					samples = new float[buffer.getLength()];
				}
				buffer.read(samples);
				avg=0;
				for (k=0;k<samples.length;k++){
					avg+= Math.abs(samples[k]);
				}
				// The 0.01 keeps an empty buffer from dividing by zero. Example: samples
				// {1,-1,1,9} sum to 12, giving avg 12/4.01≈2.993; with scale 3 the bounds are
				// ±8.978, so 9 becomes 8.978.
				avg=(avg)/(0.01 + samples.length);
				// clamp each sample to +/- scale times the mean absolute value
				max=scale*avg;
				min=0- scale*avg;
				for (k=0;k<samples.length;k++){
					// Bounds are cast to float so they compare in the same precision as the
					// samples.
					if (samples[k]>(float)max){
						samples[k]=(float)max;
					}
					if (samples[k]<(float)min){
						samples[k]=(float)min;
					}
				}
				buffer.write(samples,samples.length);
			}
		} catch (Exception x_) {
			ErrorLogger.log(x_);
			// The failure is recorded in valid and errorMessage instead of being thrown to the
			// caller.
			valid=false;
			errorMessage=x_.getMessage();
		}
	}

    public int getCount()
    {
        return 1;
    }


    public boolean hasSeries(int index_) throws Exception
    {
		try {
			if (index_!=0){
				return false;
			}
			return (series!=null);
		} catch (Exception x_) {
			throw x_;
		}
    }


    public String getLabel(int index_)
		throws Exception
    {
		try {
			if (index_==0){
				return STRINGS[5];
			}
		} catch (Exception x_) {
			throw x_;
		}
		// Any index other than 0 gets STRINGS[4].
		return STRINGS[4];
    }


    @Override
    public DataSet2 getData(int index_)
		throws Exception
    {
		try {
			if (index_==0){
				return series;
			}
			return null;
		} catch (Exception x_) {
			throw x_;
		}
    }

}
