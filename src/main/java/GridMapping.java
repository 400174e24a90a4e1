/**
 * A mapping of map points onto a rotated one-dimensional grid: grid index of a point, the point of an
 * index, the range of indices covered, kept in a settings file.
 */
public interface GridMapping
{
    int indexOf(double x, double y);

    double xAt(int index);

    double yAt(int index);

    double getSpacing();

    void resetBounds();

    /**
     * Takes a centre (x, y) and a size r for the square whose indices are to be included in the
     * covered range.
     */
    void includeSquare(double x, double y, double r);

    void refresh(boolean resetBounds);

    void save(String path);

    void load(String path);
}
