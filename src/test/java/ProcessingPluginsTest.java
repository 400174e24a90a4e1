/*
 * Runs each processing step on small synthetic trace sets and checks the samples, lengths, header
 * values or flags it leaves behind. traces() gives every channel one sample interval, and
 * samples() copies a channel out for comparison. Settings3 is shared static state, so a test that
 * depends on a setting writes it before it builds or runs its step.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The processing steps, each run on a trace set as a flow runs it (process, then output 0).
 * Their settings keys are hidden and so all blank: one value under "" serves every setting.
 */
public class ProcessingPluginsTest {

    /**
     * Each row becomes one channel holding exactly those samples, and the interval, in
     * milliseconds as sine uses it, is set after the write.
     */
    static DataSet2 traces(float interval, float[]... rows) {
        DataSet2 set = new DataSet2();
        for (float[] row : rows) {
            Channel channel = set.addChannel();
            channel.getSamples().write(row, row.length);
            channel.getSamples().setSampleInterval(interval);
        }
        return set;
    }

    /**
     * The array is sized to the buffer's current length, so a step that changes the length shows
     * up in the copy.
     */
    static float[] samples(DataSet2 set, int index) {
        SampleBuffer2 buffer = set.getChannel(index).getSamples();
        float[] values = new float[buffer.getLength()];
        buffer.read(values);
        return values;
    }

    /**
     * Sample i falls at i * interval milliseconds, so a 20 Hz sine at 4 ms repeats every 12.5
     * samples.
     */
    static float[] sine(double hertz, float interval, int count) {
        float[] values = new float[count];
        for (int i = 0; i < count; i++)
            values[i] = (float) Math.sin(2 * Math.PI * hertz * i * interval / 1000);
        return values;
    }

    /**
     * Largest absolute value over [from, to). It starts at 0, so an empty range gives 0.
     */
    static float peak(float[] values, int from, int to) {
        float max = 0;
        for (int i = from; i < to; i++)
            max = Math.max(max, Math.abs(values[i]));
        return max;
    }

    @Test
    public void bandPassKeepsThePassbandAndCutsTheRest() throws Exception {
        Settings3.put("", false);
        SettingsPanel4 step = new SettingsPanel4();
        DataSet2 set = traces(4, sine(20, 4, 400), sine(100, 4, 400));
        step.process(set);
        // Only samples 50 to 349 are measured, leaving 50 out at each end. The 100 Hz trace is
        // read from set itself, so the step changes its input in place.
        assertEquals(1, peak(samples(step.getData(0), 0), 50, 350), 0.15);
        assertEquals(0, peak(samples(set, 1), 50, 350), 0.1);
    }

    @Test
    public void clampCutsAtThreeTimesTheMeanAbsoluteAmplitude() throws Exception {
        ClampedSeriesParameter step = new ClampedSeriesParameter();
        DataSet2 set = traces(4, new float[] { 1, -1, 1, -1, 1, -1, 1, -1, 1, 10 });
        step.process(set);
        // The mean absolute amplitude uses 19, the sum of the magnitudes (9 x 1 + 10). The
        // expected limit is 3 x 19 / 10.01, about 5.694, and only the last sample, 10, lies above
        // it.
        float limit = (float) (3 * 19 / 10.01);
        assertArrayEquals(new float[] { 1, -1, 1, -1, 1, -1, 1, -1, 1, limit }, samples(step.getData(0), 0), 1e-4f);
    }

    @Test
    public void exponentKeepsTheSignOfEachSample() throws Exception {
        ExponentPlugin step = new ExponentPlugin();
        step.setExponent(0.5);
        step.process(traces(4, new float[] { -4, 9, 0, 0.25f }));
        // Each sample becomes sign(x) * |x|^0.5: -4 gives -2, 9 gives 3, and 0.25 gives 0.5.
        assertArrayEquals(new float[] { -2, 3, 0, 0.5f }, samples(step.getData(0), 0), 1e-5f);
        Settings3.put("", 1.0);
        step.getSettingsPanel();
        Settings3.put("", 5.0);
        // getSettingsPanel ran while 1.0 was stored, and saveSettings writes that 1.0 back over
        // the 5.0 put in between.
        step.saveSettings();
        assertEquals(1.0, Settings3.get("", 0.0), 0); // its slider keeps the exponent it was given
    }

    @Test
    public void runningWindowSmoothsTheVisibleTracesOverItsWidthAndCoversAShorterTraceWhole() throws Exception {
        Settings3.put("", 3.0);
        FloatFieldPanel step = new FloatFieldPanel();
        DataSet2 set = traces(4, new float[] { 0, 0, 3, 0, 0 }, new float[] { 0, 0, 3, 0, 0 });
        set.getChannel(1).visible = false;
        step.process(set);
        // A width of 3 averages each sample with its two neighbours, so the 3 at index 2 spreads
        // as 1 over indexes 1 to 3. Channel 1 is hidden, so it stays as it was.
        assertArrayEquals(new float[] { 0, 1, 1, 1, 0 }, samples(set, 0), 1e-6f);
        assertArrayEquals(new float[] { 0, 0, 3, 0, 0 }, samples(set, 1), 0);
        Settings3.put("", 20.0);
        DataSet2 shorter = traces(4, new float[] { 1, 2, 3, 4, 5 });
        step.process(shorter);
        // A width of 20 is more than the 5 samples, so each window covers the whole trace and
        // every sample becomes (1 + 2 + 3 + 4 + 5) / 5 = 3.
        assertArrayEquals(new float[] { 3, 3, 3, 3, 3 }, samples(shorter, 0), 1e-6f);
        Settings3.put("", 4.0); // an even width: one sample more after than before
        DataSet2 even = traces(4, new float[] { 0, 0, 0, 4, 0, 0, 0 });
        step.process(even);
        // With a width of 4, the window for index i runs from i - 1 to i + 2, so the 4 at index 3
        // reaches indexes 1 to 4 as 1 each.
        assertArrayEquals(new float[] { 0, 1, 1, 1, 1, 0, 0 }, samples(even, 0), 1e-6f);
    }

    @Test
    public void smoothingFilterAveragesFiveSamples() throws Exception {
        SamplingTask step = new SamplingTask();
        step.process(traces(4, new float[] { 0, 0, 0, 5, 0, 0, 0 }));
        // The 5 at index 3 spreads over indexes 1 to 5. At indexes 1 and 5 the window runs off the
        // trace and holds only 4 samples, so 5 / 4 = 1.25; elsewhere 5 / 5 = 1.
        assertArrayEquals(new float[] { 0, 1.25f, 1, 1, 1, 1.25f, 0 }, samples(step.getData(0), 0), 1e-6f);
    }

    @Test
    public void energyAndItsDerivative() throws Exception {
        SmoothingPanel step = new SmoothingPanel();
        Settings3.put("", 1);
        step.process(traces(4, new float[] { 1, -2, 3, -4, 5, -6 }));
        // With setting 1, each sample is squared, so the signs drop out.
        assertArrayEquals(new float[] { 1, 4, 9, 16, 25, 36 }, samples(step.getData(0), 0), 0);
        Settings3.put("", 2);
        step.process(traces(4, new float[] { 1, 2, 3, 4, 5, 6, 7, 8 }));
        // The squares of 1 to 8 give 9, 25 and 4, 36 around index 3. Then (25 - 9) / 2 = 8 over
        // one step and (36 - 4) / 4 = 8 over two steps, and their mean is 8.
        float c3 = ((25 - 9) / 2f + (36 - 4) / 4f) / 2;
        assertEquals(c3, samples(step.getData(0), 0)[3], 1e-5f);
        assertEquals(0, samples(step.getData(0), 0)[2], 0);
        step.getSettingsPanel(); // its controls show what is stored
        assertEquals(2, step.spinnerModel.getNumber().intValue());
    }

    @Test
    public void noiseGateSilencesTheQuietParts() throws Exception {
        SpectralNoiseGate step = new SpectralNoiseGate();
        Settings3.put("", 20.0);
        float[] trace = new float[60];
        for (int i = 0; i < 60; i++)
            trace[i] = (i >= 25 && i < 35) ? (i % 2 == 0 ? 1 : -1) : 0.01f;
        step.process(traces(4, trace));
        float[] out = samples(step.getData(0), 0);
        // The quiet lead-in from 0 to 14 is zeroed, while the burst keeps its full height.
        assertEquals(0, peak(out, 0, 15), 0);
        assertEquals(1, out[30], 0);
    }

    @Test
    public void peakTypeStepNeedsItsHeaderColumn() throws Exception {
        PeakTypeSettingsPanel step = new PeakTypeSettingsPanel();
        Settings3.put("", 0.5);
        DataSet2 set = traces(4, new float[] { 0, 1, 0, 0.2f, 0, -1, 0 });
        step.process(set);
        // The set has no int header column yet, so the step turns invalid. valid is set back to
        // true by hand before the second run, since the failed run left it false.
        assertFalse(step.isValid());
        set.getColumns().addColumn("", "", DataType.Int);
        step.valid = true;
        step.process(set);
        assertTrue(step.isValid());
        // Read from set itself, only the sample 1 survives: 0.2 is below the 0.5 setting, and -1
        // is cleared as well.
        assertArrayEquals(new float[] { 0, 1, 0, 0, 0, 0, 0 }, samples(set, 0), 0);
    }

    @Test
    public void alignedSpectraAreAveragedWithTheirNeighbours() throws Exception {
        Settings3.put("", false);
        DataSet2 set = new DataSet2();
        set.getColumns().addColumn("", "", DataType.Int);
        for (int t = 1; t <= 5; t++) {
            float[] row = new float[12];
            java.util.Arrays.fill(row, t);
            set.addChannel().getSamples().write(row, row.length);
        }
        AlignedSpectrumPanel step = new AlignedSpectrumPanel();
        step.process(set);
        // Traces hold the constants 1 to 5, and each output averages a trace with its neighbours.
        // Trace 0 gives (1 + 2) / 2 = 1.5, trace 2 gives (2 + 3 + 4) / 3 = 3, and trace 4 gives (4
        // + 5) / 2 = 4.5.
        float[] means = { 1.5f, 2, 3, 4, 4.5f };
        for (int t = 0; t < 5; t++)
            assertEquals(means[t], samples(step.getData(0), t)[6], 1e-5f);
        DataSet2 next = new DataSet2(); // a second frame, its middle trace hidden: left as it is
        next.getColumns().addColumn("", "", DataType.Int);
        for (int t = 1; t <= 5; t++) {
            float[] row = new float[12];
            java.util.Arrays.fill(row, t * t);
            next.addChannel().getSamples().write(row, row.length);
        }
        next.getChannel(2).visible = false;
        step.process(next);
        // The hidden middle trace keeps its own 3 x 3 = 9.
        assertEquals(9, samples(step.getData(0), 2)[6], 0);

        // a longer trace before shorter ones: past their end a shorter one counts as 0, not as the longer one's samples
        DataSet2 mixed = new DataSet2();
        mixed.getColumns().addColumn("", "", DataType.Int);
        for (int t = 1; t <= 5; t++) {
            float[] row = new float[t == 1 ? 30 : 12];
            java.util.Arrays.fill(row, t);
            mixed.addChannel().getSamples().write(row, row.length);
        }
        step.process(mixed);
        // Trace 0 has 30 samples and the rest have 12. At index 6 it averages 1 and 2 to 1.5. At
        // index 20, past trace 1's end, it averages 1 with 0 to 0.5.
        assertEquals(1.5f, samples(step.getData(0), 0)[6], 1e-5f);
        assertEquals(0.5f, samples(step.getData(0), 0)[20], 1e-5f);
    }

    @Test
    public void directArrivalSyntheticPeaksAtOffsetOverVelocity() throws Exception {
        Settings3.put("", false);
        DataSet2 set = traces(4, new float[1]);
        int column = set.getColumns().addColumn("", "", DataType.Double);
        set.getChannel(0).getValues().setDouble(column, 1200);
        SpectrumParamsPanel step = new SpectrumParamsPanel();
        step.process(set);
        float[] out = samples(step.getData(0), 0);
        // The one-sample trace becomes 400 samples. At 4 ms, index 125 is 500 ms, the time the
        // step gives for the offset 1200, and the value has dropped below 3 by index 140.
        assertEquals(400, out.length);
        assertEquals(3, out[125], 1e-5f);
        assertTrue(out[140] < 3);
    }

    @Test
    public void waveformStepWritesItsSpectrumAndHeaderValue() throws Exception {
        Settings3.put("", false);
        DataSet2 set = traces(2, new float[1]);
        int column = set.getColumns().addColumn("", "", DataType.Double);
        set.getChannel(0).getValues().setDouble(column, 625);
        WaveformSettingsPanel step = new WaveformSettingsPanel();
        step.process(set);
        // The header value 625 is replaced by 5400. The one-sample trace at 2 ms becomes 750
        // samples at 4 ms, which is 3000 ms.
        assertEquals(5400, set.getChannel(0).getValues().getDouble(column), 1e-6);
        assertEquals(750, samples(step.getData(0), 0).length);
        assertEquals(4, set.getChannel(0).getSamples().getSampleInterval(), 0);
    }

    @Test
    public void sweepSourceMakesOneGatherPerReceiver() throws Exception {
        SweepPanel source = new SweepPanel();
        source.getSettingsPanel();
        // getSettingsPanel is called first, as before a run, and initialize then succeeds.
        assertTrue(source.initialize());
        assertTrue(source.hasNext());
        DataSet2 frame = source.next();
        assertEquals(1, source.processedCount);
        // One frame holds 61 traces of 800 samples at 4 ms. After that one frame, getProgress
        // reads 100 / 60.01.
        assertEquals(61, frame.size());
        assertEquals(800, frame.getChannel(0).getSamples().getLength());
        assertEquals(4, frame.getChannel(60).getSamples().getSampleInterval(), 0);
        assertEquals(100.0 / 60.01, source.getProgress(), 1e-9);
    }

    @Test
    public void exportWritesOneHeaderValuePerTraceToTheFileOfItsLayer() throws Exception {
        java.io.File folder = java.nio.file.Files.createTempDirectory("export").toFile();
        ExportTask step = new ExportTask();
        step.setOutputPath(".txt");
        // Adding the step to a Mapper gives it the context whose attributes are set next. The
        // attribute under "" sets the base path line7, and ".txt" serves both as the file's suffix
        // and as the header column's name.
        new Mapper(Status.Processing).add(step);
        step.context.attributes.put("", new java.io.File(folder, "line7").getPath());
        DataSet2 set = traces(4, new float[1], new float[1]);
        int column = set.getColumns().addColumn("", ".txt", DataType.Int);
        set.getChannel(0).getValues().setInt(column, 12);
        set.getChannel(1).getValues().setInt(column, 34);
        step.process(set);
        // One line is written per trace, in channel order: 12, then 34.
        assertEquals(java.util.Arrays.asList("12", "34"),
                java.nio.file.Files.readAllLines(new java.io.File(folder, "line7.txt").toPath()));
    }

    @Test
    public void viewAngleGoesToTheTraceSet() throws Exception {
        Settings3.put("", false);
        DataSet2 set = traces(4, new float[1]);
        AnglePanel step = new AnglePanel();
        step.process(set);
        assertEquals(0, step.getData(0).angle.azimuth, 1e-12);
        // With every setting false, the output's azimuth is 0, and the input set's elevation is pi
        // / 4, which is 45 degrees.
        assertEquals(Math.PI / 4, set.angle.elevation, 1e-12);
    }

    static float[] constant(float value, int count) {
        float[] values = new float[count];
        java.util.Arrays.fill(values, value);
        return values;
    }

    @Test
    public void tracesLouderThanTheToleranceAreFlagged() throws Exception {
        Settings3.put("", 40.0);
        DataSet2 set = traces(4, constant(0.1f, 50), constant(1, 50));
        SmoothingPlugin step = new SmoothingPlugin();
        step.process(set);
        assertTrue(step.isValid());
        assertFalse(set.getChannel(0).flagged);
        assertTrue(set.getChannel(1).flagged);
        // The set starts with no columns, so the blank-named header column found here was added by
        // the step. It holds true only for the louder trace of constant 1.
        assertTrue(set.getChannel(1).getValues().getBoolean(set.getColumns().indexOf("", "")));
    }

    @Test
    public void tracesAboveTheThresholdAreFlaggedAndHidden() throws Exception {
        DataSet2 set = traces(4, new float[] { 0, -200, 0 }, new float[] { 0, 100, 0 });
        ThresholdPanel step = new ThresholdPanel();
        step.process(set);
        // Channel 0 is flagged and hidden for its sample of -200, while channel 1, peaking at 100,
        // stays shown and unflagged.
        assertTrue(set.getChannel(0).flagged);
        assertFalse(set.getChannel(0).visible);
        assertFalse(set.getChannel(1).flagged);
        assertTrue(set.getChannel(1).visible);
    }

    @Test
    public void signalCheckPassesTheSetOnAndFlagsABadOne() throws Exception {
        SignalPlugin step = new SignalPlugin();
        DataSet2 good = traces(4, new float[] { 1, 2 });
        step.process(good);
        assertTrue(step.isValid());
        // A good set is passed on as the very same object.
        assertTrue(step.getData(0) == good);
        step.process(traces(4, new float[] { 1, Float.NaN }));
        // A NaN sample makes the step invalid.
        assertFalse(step.isValid());
    }

    @Test
    public void trendBinWidthIsAtMostHalfTheCell() throws Exception {
        Settings3.put("", 40.0);
        DataSet2 set = traces(4, new float[1]);
        SettingsPanel6 step = new SettingsPanel6();
        step.process(set);
        assertTrue(step.trendSettings.result == set);
        // With 40 for every setting, the cell size is 40 and the bin width is held to half of it,
        // 20, while the offset keeps 40. The result is the input set itself.
        assertEquals(40, step.trendSettings.cellSize, 0);
        assertEquals(20, step.trendSettings.binWidth, 0);
        assertEquals(40, step.trendSettings.offset, 0);
    }

    @Test
    public void levelCurveIsRenderedIntoEveryTrace() throws Exception {
        DataSet2 set = traces(2, new float[1], new float[1]);
        LevelCurveEditor step = new LevelCurveEditor();
        step.process(set);
        float[] out = samples(step.getData(0), 1);
        assertEquals(750, out.length);
        assertEquals(4, set.getChannel(1).getSamples().getSampleInterval(), 0);
        // The two one-sample traces at 2 ms come out as 750 samples at 4 ms. The curve reads 5000
        // at sample 100, 5500 at 300 and 6000 at 600.
        assertEquals(5000, out[100], 0);
        assertEquals(5500, out[300], 0);
        assertEquals(6000, out[600], 0);
    }

    @Test
    public void traceFileIsWrittenOnlyInProcessingRunsAndNeedsItsSchema() throws Exception {
        // The schema path points into a folder that doesn't exist.
        Settings3.put("", new java.io.File("no-such-folder", "schema").getPath());
        DataSet2 set = traces(4, new float[] { 1, 2 });
        ThresholdSettingsPanel step = new ThresholdSettingsPanel();
        new Mapper(Status.Interactive).add(step);
        step.process(set);
        // In an Interactive run, the step passes the same set on and stays valid.
        assertTrue(step.isValid());
        assertTrue(step.getData(0) == set);
        new Mapper(Status.Processing).add(step);
        step.process(set);
        // Once the step is added to a Processing Mapper, the same set makes it invalid, since the
        // schema it needs can't be found.
        assertFalse(step.isValid());
    }
}
