/**
 * A plain record holding a position, an index and a count.
 */
public class Point
{
   public double position;
   public int index;
   public int count;
}
