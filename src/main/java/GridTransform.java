// Maps points onto a rotated one-dimensional grid given by an origin, a
// spacing and a rotation angle, and tracks the range of grid indices
// covered by the points added so far.
public class GridTransform implements GridMapping {
    public static final String KEY_ANGLE;

    public static final String KEY_ORIGIN_X;
    public static final String KEY_ORIGIN_Y;
    public static final String KEY_SPACING;
    public static final String KEY_EXTENT;

    protected double originX = 0.0;
    protected double originY = 0.0;
    protected double angle   = 0.0;
    protected double sinAngle = 0.0;
    protected double cosAngle = 1.0;
    protected double spacing = 100.0;
    protected double extentX = 0.0;
    protected double extentY = 0.0;

    protected int minIndex = Integer.MAX_VALUE;
    protected int maxIndex = Integer.MIN_VALUE;

    // Computes the 1-D grid coordinate of point (x, y) along the U axis
    // by projecting onto the rotated direction vector.
    public double coordinateOf(double x, double y) {
        try {
            return cosAngle * (x - originX) + sinAngle * (y - originY);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return 0.0D;
        }
    }

    public double getExtentX() {
        return extentX;
    }

    public double getExtentY() {
        return extentY;
    }

    // Returns the distance from point (x, y) to the grid axis that runs
    // through the origin in the rotated direction.
    public double distanceTo(double x, double y) {
        try {
            double distance = cosAngle * (x - originX) + sinAngle * (y - originY);
            double xc = originX + distance * cosAngle;
            double yc = originY + distance * sinAngle;

            distance = x - xc;
            double dy = y - yc;
            return Math.sqrt(distance * distance + dy * dy);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return 0.0D;
        }
    }

    // Creates a copy of this transform with the same spacing, angle and
    // origin coordinates.
    @Override
    public GridMapping clone() {
        GridTransform clone = new GridTransform();
        clone.setSpacing(spacing);
        clone.setAngle(angle);
        clone.setOrigin(originX, originY);
        return clone;
    }

    public void setSpacing(double spacing) {
        this.spacing = spacing;
        refresh(true);
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
        refresh(true);
    }

    public double getOriginX() {
        return originX;
    }

    public double getOriginY() {
        return originY;
    }

    public void setOrigin(double x, double y) {
        this.originX = x;
        this.originY = y;
        refresh(true);
    }

    // Writes the current origin, spacing and angle to the settings file
    // at the given path.
    @Override
    public void save(String path) {
        try {
            Settings settings = new Settings();
            settings.put(KEY_ORIGIN_X, originX);
            settings.put(KEY_ORIGIN_Y, originY);
            settings.put(KEY_SPACING, spacing);
            settings.put(KEY_EXTENT, angle);
            settings.save(path);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void load(String path) {
        try {
            Settings settings = new Settings();
            settings.load(path);
            originX = settings.getDouble(KEY_ORIGIN_X, 0.0D);
            originY = settings.getDouble(KEY_ORIGIN_Y, 0.0D);
            spacing = settings.getDouble(KEY_SPACING, 1000.0D);
            angle = settings.getDouble(KEY_EXTENT, 0.0D);
            refresh(true);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    // Resets the dynamic bounding box to out-of-range sentinels so that
    // includePoint() calls can recompute extents from scratch.
    @Override
    public void resetBounds() {
        minIndex = Integer.MAX_VALUE;
        maxIndex = Integer.MIN_VALUE;
    }

    // Expands the bounding box to include the four corners of a square
    // located at (x, y) with half-width r.
    @Override
    public void includeSquare(double x, double y, double r) {
        includePoint(x - r, y - r);
        includePoint(x - r, y + r);
        includePoint(x + r, y - r);
        includePoint(x + r, y + r);
    }

    // Expands the bounding box to include the 1-D coordinate of point (x, y).
    public void includePoint(double x, double y) {
        int u = indexOf(x, y);
        minIndex = Math.min(minIndex, u);
        maxIndex = Math.max(maxIndex, u);
    }

    // Recomputes all derived parameters (sin/cos of angle) and
    // optionally resets the bounding box after a parameter change.
    @Override
    public void refresh(boolean resetBounds) {
        try {
            cosAngle = Math.cos(angle);
            sinAngle = Math.sin(angle);
            spacing = Math.max(10.0D, spacing);
            if (resetBounds) {
                resetBounds();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public double xAt(int index) {
        try {
            return originX + cosAngle * (index * spacing);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return 0.0;
        }
    }

    @Override
    public double yAt(int index) {
		try {
            return originY + sinAngle * (index * spacing);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return 0.0;
        }
	}

    // Returns the grid index (integer) of the 1-D coordinate of point
    // (x, y) by rounding to the nearest multiple of spacing.
    @Override
    public int indexOf(double x, double y) {
        try {
            return (int)Math.round(coordinateOf(x, y) / spacing);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return 0;
        }
    }

    @Override
    public double getSpacing() {
        return this.spacing;
    }

    // Reverses the XOR encoding of a stored string.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            char mask;
            switch (index % 5)
            {
            case 0:
                mask = '\u006C';
                break;

            case 1:
                mask = '\026';
                break;

            case 2:
                mask = '\017';
                break;

            case 3:
                mask = ')';
                break;

            default:
                mask = 'I';
                break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    static {
        KEY_EXTENT = decode("");
        KEY_ORIGIN_Y = decode("");
        KEY_ORIGIN_X = decode("");
        KEY_ANGLE = decode("");
        KEY_SPACING = decode("");
    }
}
