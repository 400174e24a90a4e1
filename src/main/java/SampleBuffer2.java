/*
 * Holds a growable float sample array with its start time and interval, and packs the samples into
 * 16-bit values around their midrange. Only the first length entries are live. Minimum, maximum,
 * offset and scale are recomputed from those entries on every call.
 */
import java.util.Arrays;

public class SampleBuffer2
{
    protected float[] samples = new float[0];
    protected int length = 0;
    protected float start = 0;
    protected float sampleInterval = 1;
    protected float scaleMin = 0;
    protected float scaleMax = 0;
    protected float intensity = 0;

    public int getLength()
    {
        return length;
    }

    public void setCount(int count)
    {
        // Growth at least doubles the array, e.g. capacity 4 and count 5 give 8, so repeated set
        // calls copy rarely.
        if (count > samples.length)
            samples = Arrays.copyOf(samples, Math.max(count, 2 * samples.length));
        // Entries past the old length are zeroed, so values left over from before a shrink never
        // reappear.
        if (count > length)
            Arrays.fill(samples, length, count, 0f);
        length = count;
    }

    public void set(int index, float value)
    {
        if (index >= length)
            setCount(index + 1);
        samples[index] = value;
    }

    public void read(float[] target)
    {
        System.arraycopy(samples, 0, target, 0, Math.min(length, target.length));
    }

    public void write(float[] source, int count)
    {
        // An array that is too small is replaced rather than grown, and its old contents are not
        // kept, since the copy overwrites them anyway.
        if (samples.length < count)
            samples = new float[count];
        System.arraycopy(source, 0, samples, 0, count);
        length = count;
    }

    public float getStart()
    {
        return start;
    }

    public void setStart(float start)
    {
        this.start = start;
    }

    public float getSampleInterval()
    {
        return sampleInterval;
    }

    public void setSampleInterval(float sampleInterval)
    {
        this.sampleInterval = sampleInterval;
    }

    public float getMin()
    {
        // An empty buffer gives 0 for both the minimum and the maximum.
        float min = 0;
        for (int i = 0; i < length; i++)
        {
            if (i == 0 || samples[i] < min)
                min = samples[i];
        }
        return min;
    }

    public float getMax()
    {
        float max = 0;
        for (int i = 0; i < length; i++)
        {
            if (i == 0 || samples[i] > max)
                max = samples[i];
        }
        return max;
    }

    public void setScaleMin(float scaleMin)
    {
        this.scaleMin = scaleMin;
    }

    public void setScaleMax(float scaleMax)
    {
        this.scaleMax = scaleMax;
    }

    public void setIntensity(float intensity)
    {
        this.intensity = intensity;
    }

    // packing of the samples into 16 bits: value = packed * scale + offset
    public float getOffset()
    {
        return 0.5f * (getMin() + getMax());
    }

    public float getScale()
    {
        float range = getMax() - getMin();
        // Equal samples give scale 1 and all pack to 0.
        if (range <= 0)
            return 1;
        // Dividing by 65534 maps the range to packed values from -32767 to 32767 around the
        // offset, e.g. min 0 and max 65534 give offset 32767 and scale 1.
        return range / 65534f;
    }

    public float readValues(short[] packed)
    {
        float scale = getScale();
        float offset = getOffset();
        float checksum = 0;
        // Only indexes present in both arrays are packed, and the returned sum adds those samples
        // unscaled.
        for (int i = 0; i < Math.min(length, packed.length); i++)
        {
            packed[i] = (short)Math.round((samples[i] - offset) / scale);
            checksum += samples[i];
        }
        return checksum;
    }

    public void copyFrom(SampleBuffer2 other)
    {
        write(other.samples, other.length);
        start = other.start;
        sampleInterval = other.sampleInterval;
        scaleMin = other.scaleMin;
        scaleMax = other.scaleMax;
        intensity = other.intensity;
    }
}
