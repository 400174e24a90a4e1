/**
 * A count paired with a length, held as plain public fields.
 */
public class DataPoint
{
    public int count;
    public double length;
}
