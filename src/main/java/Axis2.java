/**
 * Extent of the values added to it, padded by a margin in percent and rounded out to a step.
 */
public class Axis2 {

    protected double min;
    protected double max;
    protected boolean valid;
    protected double margin;
    protected double scale;

    public Axis2() {
        reset();
    }

    public void reset() {
        valid = false;
        min = 0;
        max = 0;
    }

    public void add(double value) {
        // The first value sets both ends, so the extent never includes the reset value 0 unless 0
        // is added.
        if (!valid) {
            min = value;
            max = value;
            valid = true;
            return;
        }
        min = Math.min(min, value);
        max = Math.max(max, value);
    }

    public void setMargin(double percent) {
        margin = percent;
    }

    public void setScale(double step) {
        scale = step;
    }

    public boolean isValid() {
        return valid;
    }

    public double getMin() {
        // The margin is a percent of the span: min 10, max 20 and margin 5 give 9.5, floored to 8
        // with scale 2.
        double value = min - 0.01 * margin * (max - min);
        // A scale of 0 or less leaves the padded value unrounded.
        if (scale > 0) {
            value = scale * Math.floor(value / scale);
        }
        return value;
    }

    public double getMax() {
        // Likewise 20 + 0.5 = 20.5, raised to 22 with scale 2.
        double value = max + 0.01 * margin * (max - min);
        if (scale > 0) {
            value = scale * Math.ceil(value / scale);
        }
        return value;
    }
}
