/*
 * Maps points to integer tile indices of a grid that is turned by an angle in radians about a
 * centre, and stores its parameters in a binary file. Each project call overwrites the public
 * tileX and tileY fields.
 */
import java.io.DataOutputStream;
import java.io.FileOutputStream;

/**
 * A map projection onto a grid of tiles: the map is turned by angle about the centre, and a tile is
 * scaleX by scaleY map units. project sets tileX and tileY of a map point.
 */
public class Projector
{
    protected double angle = 0;
    protected double centerX = 0;
    protected double centerY = 0;
    protected double scaleX = 1;
    protected double scaleY = 1;

    public int tileX;
    public int tileY;

    public double getAngle() { return angle; }
    public void setAngle(double rad) { angle = rad; }
    public double getCenterX() { return centerX; }
    public double getCenterY() { return centerY; }
    public double getScaleX() { return scaleX; }
    public double getScaleY() { return scaleY; }

    public void setCenter(double x, double y)
    {
        centerX = x;
        centerY = y;
    }

    public void setScale(double sx, double sy)
    {
        scaleX = sx;
        scaleY = sy;
    }

    public void project(double x, double y)
    {
        // Shifts the point to the centre, turns it by minus the angle, then divides by the tile
        // size.
        double dx = x - centerX;
        double dy = y - centerY;
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        // Uses floor rather than a cast, so points left of or below the centre get negative tiles.
        // Example: with angle 0, centre (100, 200) and tiles of 10 by 10, point (125, 195) gives
        // tileX 2 and tileY -1.
        tileX = (int) Math.floor((dx * cos + dy * sin) / scaleX);
        tileY = (int) Math.floor((dy * cos - dx * sin) / scaleY);
    }

    /** Writes angle, centre and tile size, in that order, as doubles. */
    public void save(String path) throws Exception
    {
        // Writes five big-endian doubles, 40 bytes in all.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path))) {
            out.writeDouble(angle);
            out.writeDouble(centerX);
            out.writeDouble(centerY);
            out.writeDouble(scaleX);
            out.writeDouble(scaleY);
        }
    }
}
