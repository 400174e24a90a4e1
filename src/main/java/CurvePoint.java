/**
 * Holds one point of a curve table: x, y, and a derived y that starts at -9999, tied to its owning
 * model.
 */
public class CurvePoint
{
	final CurveTableModel owner;

	public double x;
	public double y;
	public double derivedY = -9999;

	public CurvePoint(CurveTableModel owner)
	{
		this.owner = owner;
	}
}
