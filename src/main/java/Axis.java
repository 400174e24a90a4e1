/*
 * Maps a value to a colour from a table built as a blue–white–red gradient: the constructor fixes
 * the three anchors and fills the gaps between them by linear interpolation. getColor scales the
 * value into the min–max range and rounds to the nearest entry. setRange changes the range only
 * while unlocked, and reset only unlocks, leaving the current range as it is.
 */
import java.awt.Color;

/**
 * Colour scale: a table of colours spread over a value range. The range follows the data
 * unless it is locked.
 */
public class Axis {

    protected Color[] colors;
    protected double min = 0;
    protected double max = 1;
    protected boolean locked;

    public Axis(int count) {
        // At least two entries; with exactly two, middle is the last index, so red overwrites
        // white and the table is blue then red.
        colors = new Color[Math.max(count, 2)];
        int middle = colors.length / 2;
        setColor(0, Color.blue);
        setColor(middle, Color.white);
        setColor(colors.length - 1, Color.red);
        interpolate(0, middle);
        interpolate(middle, colors.length - 1);
    }

    public int size() {
        return colors.length;
    }

    public void setColor(int index, Color color) {
        colors[index] = color;
    }

    public void interpolate(int from, int to) {
        Color a = colors[from];
        Color b = colors[to];
        for (int i = from + 1; i < to; i++) {
            // f runs from just above 0 to just below 1, so both end colours are kept as they are.
            double f = (i - from) / (double) (to - from);
            colors[i] = new Color(
                    (int) (a.getRed() + f * (b.getRed() - a.getRed())),
                    (int) (a.getGreen() + f * (b.getGreen() - a.getGreen())),
                    (int) (a.getBlue() + f * (b.getBlue() - a.getBlue())),
                    (int) (a.getAlpha() + f * (b.getAlpha() - a.getAlpha())));
        }
    }

    public void setRange(double min, double max) {
        if (locked) {
            return;
        }
        this.min = min;
        this.max = max;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void reset() {
        locked = false;
    }

    public boolean contains(double value) {
        return value >= min && value <= max;
    }

    public Color getColor(double value) {
        double f = max > min ? (value - min) / (max - min) : 0; // a scale of no width: its first colour
        // For example, 5 colours over 0 to 1 give value 0.6 an index of round(2.4) = 2, the white
        // entry.
        int index = (int) Math.round(f * (colors.length - 1));
        // Values outside the range are clamped to the first or last colour.
        index = Math.max(0, Math.min(colors.length - 1, index));
        return colors[index];
    }
}
