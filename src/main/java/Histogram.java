/**
 *	Histogram of value counts over a range of bins.
 */
public class Histogram
{
	
	/** Minimum of left histogram bin. */
	public double minValue;
	/** Maximum of right histogram bin; must be larger than minValue. */
	public double maxValue;
	/** The bins array. */
	public int[] bins;
	/** Maximum bin count value. */
	public int maxBinCount;
	final ChartOwner owner;
	
	protected Histogram(ChartOwner owner)
	{
		this.owner = owner;
		minValue = -100;
		maxValue = 100;
		bins = new int[201];
		maxBinCount = 0;
	}

	/**
	 *	Reinitialize histogram for range and number of bins.
	 *	@param minValue	Low end for left bin.
	 *	@param maxValue	Right end for last bin.
	 *	@param numBins	Number of bins to allocate; at least 30, no more than 500.
	 */
	public void reset(double minValue, double maxValue, int numBins)
	{
		try
		{
			if (numBins != bins.length)
			{
				int count = Math.min(Math.max(numBins, 30), 500);
				bins = new int[count];
			}
			this.minValue = minValue;
			this.maxValue = Math.max(maxValue, this.minValue + 0.001);
			int idx = 0;
			while(true)
			{
				if (idx >= bins.length)
				{
					break;
				}
				bins[idx] = 0;
				idx++;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/** Add a locally measured value to the histogram.
	 *	@param val	The value to bin and histogram
	 */
	public void add(double val)
	{
		int itmp;
		try
		{
			if ((val < minValue) || (val > maxValue))
				return;
			itmp = (int) (bins.length * (val - minValue) / (maxValue - minValue));
			itmp = Math.max(0, itmp);
			itmp = Math.min(bins.length - 1, itmp);
			bins[itmp]++;
	
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/** Calculate and assign the largest bin count. */
	public void updateMaxBinCount()
	{
		try
		{
			maxBinCount = 0;
			int idx = 0;
			while(true)
			{
				if (idx >= bins.length)
				{
					break;
				}
				maxBinCount = Math.max(maxBinCount, bins[idx]);
				idx++;
			}
			
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
}
