/**
 * Short-time spectrum of one trace: at every sample, the power spectrum of the window of timeWindow
 * (in the trace's time unit, ms) centred on it, at frequencies 0, freqStep, 2 freqStep ... up to
 * the Nyquist frequency; with smoothing the window is Hann-tapered.
 */
public class SpectrumAnalyzer {

    protected float[] samples = new float[0];
    protected float sampleInterval = 1;
    protected float timeWindow = 120;
    protected double freqStep = 16;
    protected boolean smoothing = true;
    protected float[][] spectrogram;
    protected float maxPower;

    public void setSignal(float[] samples, float sampleInterval, float start) {
        // The clone keeps later changes to the caller's array out of the analysis.
        this.samples = samples.clone();
        this.sampleInterval = sampleInterval;
        // A new signal clears the old result, so isReady is false until compute runs.
        spectrogram = null;
    }

    public void configure(float timeWindow, float freqWindow, boolean smoothing) {
        this.timeWindow = timeWindow;
        this.freqStep = freqWindow;
        this.smoothing = smoothing;
    }

    public void compute() {
        // Half window in samples, at least 1: window 120 at interval 2 gives 30, so 61 taper
        // points.
        int half = Math.max(1, (int) (0.5 * timeWindow / sampleInterval));
        double nyquist = 500.0 / sampleInterval;
        // With interval 2 the Nyquist frequency is 250 and a step of 16 gives 1 + 15 = 16
        // frequencies.
        int count = 1 + (int) (nyquist / freqStep);
        float[] taper = new float[2 * half + 1];
        for (int i = 0; i < taper.length; i++)
            taper[i] = smoothing ? (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * (i + 1) / (taper.length + 1))) : 1;
        spectrogram = new float[samples.length][count];
        maxPower = 0;
        for (int j = 0; j < samples.length; j++) {
            for (int k = 0; k < count; k++) {
                // Phase per sample, in radians, for frequency k times freqStep.
                double omega = 2 * Math.PI * k * freqStep * sampleInterval / 1000;
                double re = 0, im = 0;
                for (int i = -half; i <= half; i++) {
                    // Near the trace ends the window is cut short, yet the power is still divided
                    // by the full taper length.
                    if (j + i < 0 || j + i >= samples.length)
                        continue;
                    double v = samples[j + i] * taper[i + half];
                    re += v * Math.cos(omega * i);
                    im -= v * Math.sin(omega * i);
                }
                spectrogram[j][k] = (float) ((re * re + im * im) / taper.length);
                // Tracks the largest power over the whole spectrogram.
                maxPower = Math.max(maxPower, spectrogram[j][k]);
            }
        }
    }

    public boolean isReady() {
        return spectrogram != null;
    }

    public float[][] getSpectrogram() {
        return spectrogram;
    }

    public float getSampleInterval() {
        return sampleInterval;
    }

    public double getFrequencyStep() {
        return freqStep;
    }

    public float[] getSamples() {
        return samples;
    }

    public float getMaxPower() {
        return maxPower;
    }
}
