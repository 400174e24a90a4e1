/*
 * Tracks the chart's mouse in the shared SliceState. While the slice is unlocked, moves set its
 * position and visibility; clicks toggle the lock and record the sample under it. getValues reads
 * every series at the locked sample or at the one under slice.left, and paintComponent draws one
 * bar per series from the centre, scaled so that the largest magnitude fills half the width.
 */
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * The time slice of a chart: the value of each of its series at the sample under the cursor, a bar
 * each from the centre line. The slice follows the cursor over the chart; a click locks it there
 * and the next click frees it again; a locked slice keeps its sample when the chart is resized.
 */
public class ChartModel2 extends JComponent {

    protected ChartContext chart;
    public SliceState slice = new SliceState(this);
    /** The sample a click locked the slice at, kept when the chart is resized. */
    protected int lockedSample = -1;

    public ChartModel2(ChartContext chart) {
        this.chart = chart;
        MouseAdapter cursor = new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                if (!slice.locked) {
                    slice.left = e.getX();
                    slice.top = e.getY();
                    // The slice is shown only while the cursor is over a sample column.
                    slice.visible = chart.sampleAt(e.getX()) >= 0;
                    repaint();
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (!slice.locked) {
                    slice.visible = false;
                    repaint();
                }
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // Locks only if it was unlocked and shown; a click while locked, or with nothing
                // shown, leaves it unlocked.
                slice.locked = !slice.locked && slice.visible;
                lockedSample = chart.sampleAt(slice.left);
            }
        };
        chart.addMouseListener(cursor);
        chart.addMouseMotionListener(cursor);
    }

    /** The value of each series at the slice, or null where no slice is shown. */
    public double[] getValues() {
        // When unlocked, the index follows slice.left at the chart's current width, so a resize
        // can move it to another sample.
        int index = slice.locked ? lockedSample : chart.sampleAt(slice.left);
        if (!slice.visible || index < 0)
            return null;
        double[] values = new double[chart.series.size()];
        for (int i = 0; i < values.length; i++) {
            ChartSeries trace = chart.series.get(i);
            float[] counts = new float[trace.sampleCount];
            trace.buffer.read(counts);
            // Multiplying by yScale undoes the constructor's division, giving values in the
            // trace's own units to within rounding.
            values[i] = counts[index] * trace.yScale;
        }
        return values;
    }

    @Override
    public void paintComponent(Graphics g) {
        try {
            double[] values = getValues();
            if (values == null)
                return;
            double peak = 0;
            for (double v : values)
                peak = Math.max(peak, Math.abs(v));
            // At a width of 200 with values 3 and -1.5, the peak is 3, the centre 100 and the
            // scale 100/3, so the bars end at x 200 and x 50.
            slice.scale = peak > 0 ? getWidth() / 2 / peak : 0;
            slice.offsetX = getWidth() / 2;
            // Rows of equal height with each bar in the middle: a height of 100 with 2 values puts
            // the bars at y 25 and 75.
            slice.offsetY = getHeight() / (2.0 * values.length);
            for (int i = 0; i < values.length; i++) {
                int y = (int) (slice.offsetY * (2 * i + 1));
                g.drawLine((int) slice.offsetX, y, (int) (slice.offsetX + values[i] * slice.scale), y);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
