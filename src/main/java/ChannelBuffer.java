/** A sampled curve (a trace or a spectrum) read at any abscissa by linear interpolation; 0 outside it. */
public class ChannelBuffer {

    protected float[] samples;
    protected float start;
    protected float step = 1;

    public boolean hasData() {
        return samples != null && samples.length > 0;
    }

    public void setData(float[] samples, float start, float step) {
        // Cloned so that later changes to the caller's array do not alter the curve.
        this.samples = samples.clone();
        this.start = start;
        this.step = step;
    }

    public float valueAt(float x) {
        if (!hasData())
            return 0;
        // With start 10, step 2 and x 13 the position is 1.5, so the value lies halfway between
        // samples 1 and 2.
        float position = (x - start) / step;
        int i = (int) Math.floor(position);
        if (i < 0 || i >= samples.length)
            return 0;
        // The last sample counts only on an exact hit; anything past it returns 0.
        if (i == samples.length - 1)
            return position == i ? samples[i] : 0;
        float t = position - i;
        return samples[i] + t * (samples[i + 1] - samples[i]);
    }
}
