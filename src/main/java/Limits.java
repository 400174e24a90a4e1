/**
 * Holds start, tolerance and limit numbers for a Config, defaulting to 0, 1E-7 and 3000.
 */
public class Limits
{
	public double start;
	public double tolerance;
	public double limit;
	
	final Config owner;
	
	protected Limits(Config owner)
	{
		this.owner = owner;
		start = 0;
		tolerance = 1E-7;
		limit = 3000;
	}
}
