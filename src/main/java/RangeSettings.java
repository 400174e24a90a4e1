/**
 * Holds one range's numeric settings and the SweepPanel it belongs to.
 */
public class RangeSettings {
    protected RangeSettings(final SweepPanel owner) {
        this.owner = owner;
    }

    public int id;
    public double position;
    public double fieldWidth;
    public double ratio;
    public double delta;

    final SweepPanel owner;

    public static int count = 0;
}
