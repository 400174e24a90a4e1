/**
 * Measures every trace of a set before its spectra are compared: the trace's RMS amplitude (by
 * Parseval, the root of its spectral energy per sample) goes into a header column of the set.
 * The column's group and name are hidden in the callers, so they are blank here too.
 */
public class SpectrumHelper {

    public void analyze(DataSet2 set) {
        int column = set.getColumns().addColumn("", "", DataType.Float);
        for (int i = 0; i < set.size(); i++) {
            SampleBuffer2 buffer = set.getChannel(i).getSamples();
            float[] values = new float[buffer.getLength()];
            buffer.read(values);
            double energy = 0;
            // Squares are summed in double; e.g. samples 3 and -4 give energy 25, RMS sqrt(12.5)
            // about 3.54.
            for (float v : values)
                energy += v * v;
            // An empty trace gets 0 rather than the NaN of 0 / 0.
            set.getChannel(i).getValues().setDouble(column, values.length > 0 ? Math.sqrt(energy / values.length) : 0);
        }
    }
}
