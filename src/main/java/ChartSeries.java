/**
 * Keeps a buffer of samples appended in order, plus x and y scales. addSample stores each value at
 * index sampleCount and advances the count only if the store does not throw; any failure is
 * logged.
 */
public class ChartSeries {
    final ChartContext context;
    public SampleBuffer2 buffer;
    public int sampleCount;

    public double xScale;
    public double yScale;
    public ChartSeries(ChartContext context,  double xScale, double yScale) {
        this.context = context;
        this.sampleCount = 0;
        this.buffer = new SampleBuffer2();
        this.xScale = xScale;
        this.yScale = yScale;
    }

    public void addSample(long value) {
        try {
            this.buffer.set(sampleCount, value);
            sampleCount++;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
