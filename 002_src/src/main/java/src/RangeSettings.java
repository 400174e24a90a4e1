public class RangeSettings {
    protected RangeSettings(final SweepPanel owner) {
        this.owner = owner;
    }

    public int type;
    public double min;
    public double max;
    public double step;
    public double offset;

    final SweepPanel owner;

    public static int count = 0;
}
