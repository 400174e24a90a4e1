/**
 * Per-bin accumulators of a grid cell at (x, y). allocate must run before clear or finish, since
 * it sizes the four arrays. clear zeroes the counts and sums but leaves mean alone. finish sets
 * each bin's mean to weightedSum over weightTotal, and bins with no weight keep their previous
 * mean.
 */
public class GridCell
{
	public static boolean quick;

	public double x;
	public double y;
	public int count;
	public double maxBin;
	public double maxValue;
	public boolean enabled;
	public double[] mean;
	public int[] sampleCounts;
	public double[] weightedSum;
	public double[] weightTotal;

	public GridCell(Object owner)
	{
	}

	public void allocate(int bins)
	{
		mean = new double[bins];
		sampleCounts = new int[bins];
		weightedSum = new double[bins];
		weightTotal = new double[bins];
	}

	public void clear()
	{
		count = 0;
		maxBin = 0.0;
		maxValue = 0.0;
		for (int i = 0; i < sampleCounts.length; i++)
		{
			sampleCounts[i] = 0;
			weightedSum[i] = 0.0;
			weightTotal[i] = 0.0;
		}
	}

	public void finish()
	{
		for (int i = 0; i < mean.length; i++)
		{
			if (weightTotal[i] > 0.0)
				mean[i] = weightedSum[i] / weightTotal[i];
		}
	}
}
