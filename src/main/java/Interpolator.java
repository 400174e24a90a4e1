/**
 * Piecewise-linear lookup: interpolate finds the knot interval that holds x and blends that
 * interval's y knots. It returns -9999 when no interval contains x or when an error occurs.
 */
public class Interpolator
{
	public double xLimit;
	public double yLimit;
	public int pointCount;
	public double[] xValues;
	public double[] yValues;
	public double[] xKnots;
	public double[] yKnots;
	
	public double interpolate(double x)
	{
		int breakFlag = Layer.breakFlag;
		try
		{
			int i = 0;
			do
			{
				if (i >= this.pointCount) return -9999.0D;
				// Intervals are half-open, so an x equal to an upper knot falls into the next
				// interval; knots (0,0) and (10,100) give 25 for x 2.5.
				if (x >= this.xKnots[i] && x < this.xKnots[(i + 1)])
				{
					return this.yKnots[i] + (x - this.xKnots[i]) / (this.xKnots[(i + 1)] - this.xKnots[i]) * (this.yKnots[(i + 1)] - this.yKnots[i]);
				}
				i++;
			}
			while (breakFlag == 0);
			return -9999.0D;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return -9999.0D;
		}
	}

	
	public Interpolator(GridConfig gr)
	{
		this.owner = gr;
		this.pointCount = 0;
		this.xLimit = 1000.0D;
		this.yLimit = 1000.0D;
		this.xValues = new double[GridConfig.maxPoints];
		this.yValues = new double[GridConfig.maxPoints];
		this.xKnots = new double[GridConfig.maxPoints];
		this.yKnots = new double[GridConfig.maxPoints];
	}

	final GridConfig owner;
}
