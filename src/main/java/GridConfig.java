/**
 * Builds a piecewise-constant curve from levels and writes it into channel samples. After
 * setLevelCount and a setLevel per index, prepare makes two knots per level, at the start and end
 * of its span. For example, level 5 for 2 s then level 3 for 1 s gives (0,5), (2,5), (2,3), (3,3).
 * render samples the curve at start + j*sampleInterval, turns -9999 into 0, clamps to plus or
 * minus limit, and writes identical values to the first count channels.
 */
public class GridConfig
{
	public static int maxPoints = 100;

	protected int levelCount = 0;
	protected Interpolator curve = new Interpolator(this);

	public void setLevelCount(int count)
	{
		this.levelCount = count;
	}

	public void setLevel(int index, double duration, double level)
	{
		this.curve.xValues[index] = duration;
		this.curve.yValues[index] = level;
	}

	// each level holds its value for its duration; the levels follow one another from time 0
	public void prepare()
	{
		double time = 0.0D;
		int n = 0;
		for (int i = 0; i < this.levelCount; i++)
		{
			this.curve.xKnots[n] = time;
			this.curve.yKnots[n] = this.curve.yValues[i];
			n++;
			time += this.curve.xValues[i];
			this.curve.xKnots[n] = time;
			this.curve.yKnots[n] = this.curve.yValues[i];
			n++;
		}
		this.curve.pointCount = n;
	}

	// writes the curve into the samples of the first count channels; times past the last level and values beyond the limit are cut
	public void render(DataSet2 data, int count, int limit, int start, float sampleInterval, int totalSamples)
	{
		try
		{
			float[] values = new float[totalSamples];
			for (int j = 0; j < totalSamples; j++)
			{
				double v = this.curve.interpolate(start + j * sampleInterval);
				if (v == -9999.0D)
					v = 0.0D;
				values[j] = (float) Math.max(-limit, Math.min(limit, v));
			}
			for (int c = 0; c < count; c++)
			{
				SampleBuffer2 samples = data.getChannel(c).getSamples();
				samples.write(values, totalSamples);
				samples.setStart(start);
				samples.setSampleInterval(sampleInterval);
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
}
