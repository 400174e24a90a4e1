/*
 * A labelled slider that maps a range of doubles onto integer knob positions 0 to STEPS, with a
 * two-decimal readout. setValue clamps the given value into the range and places the knob;
 * stateChanged maps each knob move back to a double, refreshes the readout and calls the owner's
 * onNotify with this control whenever the knob is not in mid-drag. The constructor attaches the
 * listener only after its first setValue, so the starting value stays exactly as given rather than
 * rounded to a knob step.
 */
import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A labelled slider over a range of doubles, with a readout of its value.
 * When the user lets go of the knob the owner is told, with this control as the source.
 */
public class SliderControl extends JPanel implements ChangeListener {

    /**
     * Knob resolution: a moved knob gives values in steps of (max - min) / 1000.
     */
    protected static final int STEPS = 1000;

    protected Processor owner;
    protected double min;
    protected double max;
    protected double value;
    protected JSlider slider = new JSlider(0, STEPS);
    protected JLabel readout = new JLabel();

    public SliderControl(Processor owner, Object unused, String label, int flags, double value, double min,
            double max) {
        super(new BorderLayout(4, 0));
        this.owner = owner;
        this.min = min;
        this.max = max;
        try {
            add(new JLabel(label), BorderLayout.WEST);
            add(slider, BorderLayout.CENTER);
            add(readout, BorderLayout.EAST);
            setValue(value);
            slider.addChangeListener(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** The value given (within the range), until the user moves the knob: then the knob's value. */
    public double getValue() {
        return value;
    }

    protected void setValue(double value) {
        // Outside a proper range (max not above min) the value is kept unclamped and the knob sits
        // at 0.
        this.value = max > min ? Math.max(min, Math.min(max, value)) : value;
        // Worked case: min 0, max 10, value 2.5 gives f = 0.25, knob 250, readout 2.50; an
        // out-of-range f is clamped to 0..1 below.
        double f = max > min ? (value - min) / (max - min) : 0;
        slider.setValue((int) Math.round(Math.max(0, Math.min(1, f)) * STEPS));
        showValue();
    }

    public void setShowValue(boolean show) {
        readout.setVisible(show);
    }

    protected void showValue() {
        readout.setText(String.format("%.2f", getValue()));
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        try {
            // Back from knob to value: min 0, max 10, knob 333 gives 3.33; this replaces any exact
            // value set earlier.
            value = min + (max - min) * slider.getValue() / STEPS;
            showValue();
            // While the knob is dragged only the readout follows; the owner hears once the drag
            // ends.
            if (!slider.getValueIsAdjusting() && owner != null) owner.onNotify(this);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
