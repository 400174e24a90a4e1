// Weighted linear least-squares fit.
// Collects (x,y) samples with weights and computes the best-fit line;
// scale is 1000 divided by the slope, offset is the intercept.
public class LeastSquaresFit
{
	final SceneContext owner;

	public double total;
	public double baseline;
	public double weightSum;
	public double sumX;
	public double sumXX;
	public double sumXY;
	public double sumY;
	public boolean valid;
	public double scale;
	public double offset;

	public LeastSquaresFit(SceneContext owner)
	{
		this.owner = owner;
		total = 0.0D;
		baseline = 0.0D;
		weightSum = 0.0D;
		sumX = 0.0D;
		sumXX = 0.0D;
		sumXY = 0.0D;
		sumY = 0.0D;
		valid = false;
		scale = 1000.0D;
		offset = 0.0D;
	}

	public void addSample(double x, double y, double weight)
	{
		double w = Math.max(weight, 0.001D);
		weightSum += w;
		sumX += w * x;
		sumXX += w * x * x;
		sumXY += w * x * y;
		sumY += w * y;
	}

	public void solve()
	{
		try
		{
			valid = false;
			double det = sumX * sumX - weightSum * sumXX;
			if (Math.abs(det) < 0.0001D) return;
			scale = 1000.0D / ((sumY * sumX - weightSum * sumXY) / det);
			offset = (sumX * sumXY - sumY * sumXX) / det;
			valid = true;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			valid = false;
		}
	}
}
