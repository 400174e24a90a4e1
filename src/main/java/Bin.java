/*
 * A named group of points at one level, whose point list starts empty.
 */
import java.util.ArrayList;

public class Bin
{
   public String name;
   public double level;
   public ArrayList<Point> points = new ArrayList<Point>();
}
