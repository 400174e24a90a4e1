/**
 * A rectangle given as its x and y position plus its width and height.
 */
public class Bounds
{
    public double x;
    public double y;
    public double width;
    public double height;
}
