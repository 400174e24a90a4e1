/**
 * Mutable holder of public start, origin, cell-size, value-range and spacing fields, bound at
 * construction to one fixed Config.
 */
public class ParamSet {

	public int      startRow, startCol;
	public double   originX, originY;
	public double   cellSize;
	public double   minValue, maxValue;
	public double   spacing;
	
	// owning configuration
	final Config config;
	
	protected ParamSet(Config config)
	{
		this.config = config;
	}
}
