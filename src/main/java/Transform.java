/**
 * Maps world coordinates onto the pixels of a plot area and back: pixel = world * scale + offset.
 * Normal puts y up, Inverted puts y down (time sections), Basemap puts y up with equal scales.
 * A fixed start or end range replaces the x or y data range.
 */
public class Transform {

    public static int loopGuard;

    protected int width = 1;
    protected int height = 1;
    protected Basemap mode = Basemap.Normal;
    protected double xMin = 0;
    protected double xMax = 1;
    protected double yMin = 0;
    protected double yMax = 1;
    protected boolean startFixed;
    protected double startMin;
    protected double startMax;
    protected boolean endFixed;
    protected double endMin;
    protected double endMax;
    protected double scaleX = 1;
    protected double scaleY = 1;
    protected double offsetX;
    protected double offsetY;

    public void setSize(int width, int height) {
        // Sizes below 1 become 1, which keeps the scales from becoming zero.
        this.width = Math.max(width, 1);
        this.height = Math.max(height, 1);
    }

    public void setMode(Basemap mode) {
        this.mode = mode;
    }

    public void setXRange(double min, double max) {
        xMin = min;
        xMax = max;
    }

    public void setYRange(double min, double max) {
        yMin = min;
        yMax = max;
    }

    public void setStartRange(boolean fixed, double min, double max) {
        startFixed = fixed;
        startMin = min;
        startMax = max;
    }

    public void setEndRange(boolean fixed, double min, double max) {
        endFixed = fixed;
        endMin = min;
        endMax = max;
    }

    /**
     * Setters only store values; scales and offsets change only here, so call update after them.
     */
    public void update() {
        double x0 = startFixed ? startMin : xMin;
        double x1 = startFixed ? startMax : xMax;
        double y0 = endFixed ? endMin : yMin;
        double y1 = endFixed ? endMax : yMax;
        // A span under 1e-12 counts as 1, so equal bounds give a unit range instead of a division
        // by zero.
        double dx = Math.abs(x1 - x0) < 1e-12 ? 1 : x1 - x0;
        double dy = Math.abs(y1 - y0) < 1e-12 ? 1 : y1 - y0;
        scaleX = width / dx;
        offsetX = -x0 * scaleX;
        if (mode == Basemap.Inverted) {
            // Here y grows downward: y0 lands on pixel 0 at the top.
            scaleY = height / dy;
            offsetY = -y0 * scaleY;
        } else if (mode == Basemap.Basemap) {
            // Width 200, height 100 and both ranges 0 to 10 give s = 10, so x 0 to 10 maps to
            // pixels 50 to 150, centred, and y 0 to 10 fills pixels 100 to 0.
            double s = Math.min(width / Math.abs(dx), height / Math.abs(dy));
            scaleX = s;
            scaleY = -s;
            offsetX = 0.5 * width - s * 0.5 * (x0 + x1);
            offsetY = 0.5 * height + s * 0.5 * (y0 + y1);
        } else {
            // Height 100 and y 0 to 10 give scaleY -10 and offsetY 100, so y 0 sits at the bottom
            // pixel 100 and y 10 at the top.
            scaleY = -height / dy;
            offsetY = height - y0 * scaleY;
        }
    }

    public double getScaleX() {
        return scaleX;
    }

    public double getScaleY() {
        return scaleY;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    /** The plot area fills its canvas from the canvas origin. */
    public int getLeft() {
        return 0;
    }

    public int getTop() {
        return 0;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Uses the scale and offset from the last update, not the values of the current setters.
     */
    public double toWorldX(int x) {
        return (x - offsetX) / scaleX;
    }

    public double toWorldY(int y) {
        return (y - offsetY) / scaleY;
    }

    public double getXStart() {
        return toWorldX(0);
    }

    public double getXEnd() {
        return toWorldX(width);
    }

    /**
     * In Normal mode this is the top edge, so with y 0 to 10 it returns 10, not 0.
     */
    public double getYStart() {
        return toWorldY(0);
    }

    public double getYEnd() {
        return toWorldY(height);
    }
}
