/*
 * Provides a plugin with a three-tab Swing settings panel and a processing step that replaces each
 * channel of a data set with the average of itself and its neighbouring channels. Widget events
 * call applySettings, which writes clamped values to Settings3 under the str* keys and notifies
 * listeners. process later reads those keys back into range, shiftLimit and alignEnabled. It then
 * splits the set into chunks; for each chunk with at least five channels it calls
 * computeTraceSpectra to fill one ChannelState per channel index in traces, and then
 * averageNeighbours, which reads those states and writes averaged samples back into the channels.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Acts as the settings UI and also as the listener for its own widgets, so every widget change
 * goes through applySettings.
 */
public class AlignedSpectrumPanel extends BasePlugin implements
    Processor, ActionListener, ItemListener {

  // texts and settings keys, stored in encoded form
  private static final String[] TEXTS = decodeTexts(new String[] {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", ""
  });

  /**
   * Keys under which the settings are stored in Settings3; the panel, applySettings and the
   * processing methods all read and write through these same keys.
   */
  private static final String strLevel = TEXTS[14];
  private static final String strNormalize = TEXTS[1];
  private static final String strWindowSize = TEXTS[10];

  private static final String strReference = TEXTS[7];
  private static final String strAutoAlign = TEXTS[13];
  private static final String strMinFreq = TEXTS[11];
  private static final String strMaxFreq = TEXTS[22];

  /**
   * Holds an odd averaging size from 3 to 21 when written by applySettings; the combo index is
   * size / 2 - 1, so 7 maps to index 2 and back to 3 + 2 * 2 = 7.
   */
  private static final String strAverageSize = TEXTS[3];

  private static final String strTitle = TEXTS[23];

  SpectrumHelper analyzer = new SpectrumHelper();
  protected SmoothingFilter smoother = new SmoothingFilter();

  /**
   * One state per channel position, reused across calls; computeTraceSpectra grows the list to the
   * chunk size and never shrinks it, and averageNeighbours indexes it by the same positions.
   */
  protected ArrayList<ChannelState> traces = new ArrayList<ChannelState>();
  /**
   * The set last passed to process, returned as output 0.
   */
  protected DataSet2 dataSet = null;
  protected float[] buffer = null;

  protected JTabbedPane tabs;
  protected JTextField maxRangeField;
  protected JTextField minRangeField;
  protected JCheckBox alignCheckBox;
  protected JComboBox<String> sizeCombo;
  protected JCheckBox normalizeCheckBox;
  protected JTextField windowSizeField;
  protected JTextField thresholdField;
  protected JCheckBox referenceCheckBox;

  /**
   * stepSize is the spacing of the bins in ChannelState.samples; range is the half-width of the
   * sampled and correlated window and shiftLimit the largest shift tried, and process overwrites
   * both from settings.
   */
  protected float stepSize = 4;
  protected float range = 200;
  protected float shiftLimit = 60;
  protected boolean alignEnabled = false;
  /**
   * Scratch copy of one channel's samples, grown on demand and kept between channels and calls.
   */
  protected float[] workBuffer = new float[20];

  // each character is XORed with a repeating five-value mask
  private static String[] decodeTexts(String[] encoded) {
    String[] texts = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++) {
      char[] chars = encoded[i].toCharArray();
      for (int j = 0; j < chars.length; j++) {
        int mask;
        // The mask slot depends only on the character position, so positions 0, 5 and 10 share one
        // value; running the routine on its own output restores the input, since XOR is its own
        // inverse.
        switch (j % 5) {
          case 0:
            mask = 98;
            break;
          case 1:
            mask = 56;
            break;
          case 2:
            mask = 95;
            break;
          case 3:
            mask = 18;
            break;
          default:
            mask = 26;
            break;
        }
        chars[j] = (char) (chars[j] ^ mask);
      }
      // Interning makes each decoded string the canonical instance for its value.
      texts[i] = new String(chars).intern();
    }
    return texts;
  }

  public AlignedSpectrumPanel() {
    try {
      // Fills the metadata fields inherited from BasePlugin from the decoded texts.
      enabled = true;
      name = TEXTS[33];
      category = TEXTS[35];
      description = TEXTS[34];
      interactive = true;
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  @Override
  public String getTitle() {
    return strTitle;
  }

  /**
   * Saves the current widget values and notifies listeners; if the panel has not been built, the
   * widgets are null and applySettings only logs the resulting exception.
   */
  public void onNotify(Object sender) {
    try {
      applySettings(true);
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  @Override
  public void saveSettings() {
    try {
      // tabs stays null until getSettingsPanel runs, and every widget that applySettings reads is
      // created there, so saving without a panel is skipped.
      if (tabs == null) {
        return;
      }

      // Writes the settings without notifying listeners.
      applySettings(false);
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  @Override
  public boolean hasSettingsPanel() {
    return true;
  }

  /**
   * Builds the tabbed panel on the first call and returns the same instance afterwards, filling
   * each widget from Settings3 and registering this object as its listener; errors are logged and
   * rethrown.
   */
  @Override
  public JComponent getSettingsPanel() throws Exception {
    try {
      if (tabs == null) {
        tabs = new JTabbedPane();

        AppContext.getInstance().initialize();

        // first tab: averaging size
        JLabel label = new JLabel(TEXTS[17]);
        label.setForeground(Color.blue);
        label.setBorder(BorderFactory.createRaisedBevelBorder());

        FormPanel2 detectionForm = FormPanel2.create(0, null);
        detectionForm.addComponent(label, 0);

        FormPanel2 sizePanel = detectionForm.addPanel(Orientation.Vertical, 0, TEXTS[16], 0);
        // Maps the stored odd size to a combo index: 3 gives 0 and 21 gives 9.
        int averageSize = Settings3.get(strAverageSize, 3) / 2 - 1;

        sizeCombo = new JComboBox<String>();
        for (int i = 1; i < 11; i++) {
          // Item i describes size 1 + 2i and sits at index i - 1, which matches 3 + 2 * index in
          // applySettings.
          String item = String.format(TEXTS[20], 1 + i * 2, i);
          sizeCombo.addItem(item);
        }
        sizeCombo.setSelectedIndex(averageSize);
        // The listener is added after the initial selection, so filling the combo does not trigger
        // a save.
        sizeCombo.addItemListener(this);
        sizePanel.addComponent(sizeCombo, 0);

        detectionForm.addSpacer(10);

        tabs.addTab(TEXTS[6], detectionForm);

        // second tab: level, window size and reference settings
        FormPanel2 smoothForm = FormPanel2.create(0, null);

        FormPanel2 filterPanel = smoothForm.addPanel(Orientation.Vertical, 0, TEXTS[19], 0);

        // The shown values are clamped to the same ranges that computeTraceSpectra applies when it
        // reads them: 0.01 to 1 for the level and 5 to 500 for the window.
        double level =
            Math.min(1, Math.max(0.01, Settings3.get(strLevel, 0.03)));
        thresholdField = new JTextField(Double.toString(level));
        thresholdField.addActionListener(this);

        int windowSize = Math.min(500, Math.max(5, Settings3.get(strWindowSize, 20)));
        windowSizeField = new JTextField(Integer.toString(windowSize));
        windowSizeField.addActionListener(this);

        normalizeCheckBox = new JCheckBox(TEXTS[15]);
        normalizeCheckBox.addActionListener(this);
        normalizeCheckBox.setSelected(Settings3.get(strNormalize, false));

        filterPanel.addComponent(normalizeCheckBox, 0);
        filterPanel.addGap(10);
        filterPanel.addComponent(new JLabel(TEXTS[21]), 0);
        filterPanel.addComponent(windowSizeField, 0);
        filterPanel.addGap(10);
        filterPanel.addComponent(new JLabel(TEXTS[4]), 0);
        filterPanel.addComponent(thresholdField, 0);

        // reference panel
        FormPanel2 correctionForm = smoothForm.addPanel(Orientation.Vertical, 0, TEXTS[18], 0);
        referenceCheckBox = new JCheckBox(TEXTS[9]);
        referenceCheckBox.addActionListener(this);
        referenceCheckBox.setSelected(Settings3.get(strReference, false));
        correctionForm.addComponent(referenceCheckBox, 0);
        smoothForm.addSpacer(10);

        tabs.addTab(strNormalize, smoothForm);

        // third tab: alignment range
        double approximation = Settings3.get(strMinFreq, 60.0);
        double maxValue = Settings3.get(strMaxFreq, 300.0);

        minRangeField = new JTextField(Double.toString(approximation));
        minRangeField.addActionListener(this);

        maxRangeField = new JTextField(Double.toString(maxValue));
        maxRangeField.addActionListener(this);

        FormPanel2 shifterForm = FormPanel2.create(0, null);

        JLabel label2 = new JLabel(TEXTS[12]);
        label2.setForeground(Color.red);
        label2.setBorder(BorderFactory.createRaisedBevelBorder());
        shifterForm.addComponent(label2, 0);

        alignCheckBox = new JCheckBox(TEXTS[5]);
        alignCheckBox.addActionListener(this);
        // process copies this flag into alignEnabled, which switches on the per-neighbour shift in
        // averageNeighbours.
        alignCheckBox.setSelected(Settings3.get(strAutoAlign, false));

        shifterForm.addComponent(alignCheckBox, 0);

        GridBuilder detectGrid = shifterForm.addGrid(3, 0);
        detectGrid.addRow(0, new JLabel(TEXTS[0]), maxRangeField);
        detectGrid.addRow(1, new JLabel(TEXTS[2]), minRangeField);

        shifterForm.addSpacer(10);

        tabs.addTab(TEXTS[8], shifterForm);

        ComponentFonts.applyFont(tabs, -2, null, true);
      }

      return tabs;
    } catch (Exception e) {
      ErrorLogger.log(e);
      throw e;
    }
  }

  /**
   * Reads every widget and stores its value in Settings3 in a fixed order. A failure part-way
   * leaves the keys written so far updated and the rest unchanged, and the exception is logged
   * rather than thrown. With notify true, listeners are told only after all keys are stored.
   */
  protected void applySettings(boolean notify) {
    try {
      // general settings
      int size = 3 + 2 * sizeCombo.getSelectedIndex();
      Settings3.put(strAverageSize, size);

      // correction settings
      boolean autoNormalize = normalizeCheckBox.isSelected();
      Settings3.put(strNormalize, autoNormalize);

      double threshold = CursorUi.clampDoubleField(thresholdField, 0.03, 0.01, 1);
      Settings3.put(strLevel, threshold);

      int windowSize = CursorUi.clampIntField(windowSizeField, 20, 10, 1000);
      Settings3.put(strWindowSize, windowSize);

      boolean usePrior = referenceCheckBox.isSelected();
      Settings3.put(strReference, usePrior);

      double max = CursorUi.clampDoubleField(maxRangeField, 300, 50, 500);
      Settings3.put(strMaxFreq, max);

      double min = CursorUi.clampDoubleField(minRangeField, 50, 20, 500);
      try {
        Settings3.put(strMinFreq, min);
        Settings3.put(strAutoAlign, alignCheckBox.isSelected());

        if (notify) {
          notifyListeners(this, TEXTS[24]);
        }
      } catch (Exception e) {
        throw e;
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  /**
   * Builds a summary from a decoded prefix and a stored setting, and returns an empty string if
   * reading fails.
   */
  public String getSummary() {
    try {
      return TEXTS[26] + Settings3.get(TEXTS[25], "");
    } catch (Exception e) {
      ErrorLogger.log(e);
      return "";
    }
  }

  /**
   * Swing fires this for both the deselected and the newly selected item, so one combo change runs
   * applySettings twice.
   */
  @Override
  public void itemStateChanged(ItemEvent e) {
    try {
      applySettings(true);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  /**
   * Text fields fire on Enter and check boxes on each toggle; both cases save and notify.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      applySettings(true);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  /**
   * Finds the shift of b against a that maximises the sum of a(f) * b(f + shift) over f from
   * -range to range in steps of 4, trying every integer shift in [-shiftLimit, shiftLimit]. With
   * shiftLimit 50 and range 300, that is 101 shifts of 150 products each. Only a score above the
   * current best replaces it, starting from zero, so if no score is positive the result is 0; on
   * ties the first, most negative, shift is kept. Missing data or an exception also gives 0.
   */
  protected float computeAlignmentOffset(ChannelState a, ChannelState b) {
    try {
      if (!a.buffer.hasData()) {
        return 0;
      }
      if (!b.buffer.hasData()) {
        return 0;
      }

      float maxScore = 0;
      float maxShift = 0;

      for (float shift = -shiftLimit; shift <= shiftLimit; shift += 1) {
        float score = 0;

        for (float freq = -range; freq < range; freq += 4.0f) {
          float v1 = a.buffer.valueAt(freq);
          float v2 = b.buffer.valueAt(freq + shift);

          score += v1 * v2;
        }

        if (score > maxScore) {
          maxScore = score;
          maxShift = shift;
        }
      }

      return maxShift;
    } catch (Exception e) {
      ErrorLogger.log(e);
    }

    return 0;
  }

  protected void prepareTraces(DataSet2 set) {
    try {
      for (int i = 0; i < set.size(); i++) {
        Channel channel = set.getChannel(i);
        ChannelState state = traces.get(i);
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  /**
   * Rebuilds one ChannelState per channel of set. For each channel it resets the scales and gains,
   * copies the samples into workBuffer, scales them by a gain, loads them into state.buffer and
   * samples that buffer into fixed bins. Channels with 10 or fewer samples, or that are not
   * visible, stay disabled. Any exception is logged and ends processing for the remaining
   * channels.
   */
  protected void computeTraceSpectra(DataSet2 set) {
    try {
      // optional weighting by a reference value
      boolean autoPrior = Settings3.get(strReference, false);
      // Sentinel column index; it is only read when autoPrior is set, after indexOf has replaced
      // it.
      int currentIndex = -9999;

      if (autoPrior) {
        analyzer.analyze(set);
        currentIndex = set.getColumns().indexOf(TEXTS[28], TEXTS[27]);
      }

      boolean autoNormalize = Settings3.get(strNormalize, false);
      double peakThreshold = Math.min(1, Math.max(0.01, Settings3.get(strLevel, 0.03)));
      int movingAverageWindowSize = Math.min(500, Math.max(5, Settings3.get(strWindowSize, 20)));

      // The bins cover -range to range at stepSize spacing, including both ends: range 300 and
      // step 4 give 75, then 1 + 2 * 75 = 151 bins.
      int buckets = (int) (range / stepSize);
      buckets = 1 + 2 * buckets;

      // Guarantees that traces has an entry for every channel index used here and in
      // averageNeighbours.
      while (traces.size() < set.size()) {
        traces.add(new ChannelState(this));
      }

      // process data for all traces
      for (int i = 0; i < set.size(); i++) {
        Channel channel = set.getChannel(i);
        ChannelState state = traces.get(i);
        SampleBuffer2 buffer = channel.getSamples();

        try {
          // Starts disabled, so any continue below leaves the channel excluded from averaging.
          state.enabled = false;
          state.sizeX = buffer.getSampleInterval();
          state.sizeY = buffer.getStart();
          state.scaleX = 1;
          state.scaleY = 1;
          state.gainX = 1;
          state.gainY = 1;

          if (state.samples == null) {
            state.samples = new float[buckets];
          }
        } catch (Exception e) {
          throw e;
        }

        try {
          // Reallocates when range, and so the bin count, has changed since the array was made.
          if (state.samples.length != buckets) {
            state.samples = new float[buckets];
          }
        } catch (Exception e) {
          throw e;
        }

        try {
          if (buffer.getLength() <= 10) {
            continue;
          }

          if (channel.visible) {
            state.enabled = true;
          } else {
            continue;
          }
        } catch (Exception e) {
          throw e;
        }

        // allocate workspace, if necessary
        if (workBuffer.length <= buffer.getLength()) {
          workBuffer = new float[100 + buffer.getLength()];
        }

        // copy the samples
        buffer.read(workBuffer);
        // Clears the tail past this channel's data, so values left by a longer earlier channel are
        // not scaled and loaded into the buffer.
        java.util.Arrays.fill(workBuffer, buffer.getLength(), workBuffer.length, 0);

        // estimate amplitude level
        state.scaleX =
            100
            * smoother.apply(workBuffer, movingAverageWindowSize);

        // inverse of the level plus the threshold
        state.scaleY = 100 / ((float) peakThreshold + state.scaleX);

        // weight by the inverse squared reference value
        if (autoPrior) {
          float valueA =
              channel.getValues().getFloat(currentIndex);

          // The 0.0001 term caps the weight at 10000 when the value is zero, and a value of 0.5
          // gives about 4; gainY was reset to 1 above, so the gains compound only within this
          // call.
          state.gainX = 1 / (0.0001f + valueA * valueA);
          state.gainY *= state.gainX;
        }

        if (autoNormalize) {
          state.gainY *= state.scaleY;
        }

        // Scales the whole buffer, including the zeroed tail, by the combined gain.
        for (int j = 0; j < workBuffer.length; j++) {
          float value = workBuffer[j];
          value = value * state.gainY;

          workBuffer[j] = value;
        }

        // fill the sample buffer
        state.buffer.setData(workBuffer, state.sizeY, state.sizeX);

        // sample the spectrum around the origin
        for (int bin = 0; bin < buckets; bin++) {
          // Bin 0 reads -range and the last bin reads +range, for example -300, -296, ..., 300.
          float freq = -range + bin * stepSize;
          float value = state.buffer.valueAt(freq);

          state.samples[bin] = value;
        }
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  /**
   * Replaces each eligible channel's samples with the mean of the gain-scaled buffers of the
   * enabled channels within davg positions, the channel itself included, read at this channel's
   * own sample positions. It relies on computeTraceSpectra having run on the same set, so that
   * traces is long enough and each state is current.
   */
  protected void averageNeighbours(DataSet2 set) {
    try {
      int davg = Settings3.get(strAverageSize, 3);
      // A stored size of 7 gives davg 3, a window of channels ch-3 to ch+3; the result is clamped
      // to 1..10.
      davg = Math.min(10, Math.max(1, davg / 2));

      float[] values = new float[10];

      // process all channel
      for (int ch = 0; ch < set.size(); ch++) {
        ChannelState state = traces.get(ch);
        Channel channel = set.getChannel(ch);
        SampleBuffer2 samples = channel.getSamples();

        try {
          if (!state.enabled) {
            continue;
          }
          if (!state.buffer.hasData()) {
            continue;
          }
          if (samples.getLength() <= 10) {
            continue;
          }
        } catch (Exception e) {
          throw e;
        }

        try {
          // reallocate temporary buffer if necessary
          if (values.length != samples.getLength()) {
            values = new float[samples.getLength()];
          }

          // wipe data
          for (int i = 0; i < values.length; i++) {
            values[i] = 0;
          }
        } catch (Exception e) {
          throw e;
        }

        float startf = samples.getStart();
        float stepf = samples.getSampleInterval();

        // average neighbours
        int count = 0;
        for (int w = ch - davg; w <= ch + davg; w++) {
          try {
            // Window positions past either end of the set are dropped, so edge channels average
            // over fewer neighbours.
            if ((w < 0) || (w >= set.size())) {
              continue;
            }
          } catch (Exception e) {
            throw e;
          }

          ChannelState traceState = traces.get(w);
          try {
            if (!traceState.enabled) {
              continue;
            }
            if (!traceState.buffer.hasData()) {
              continue;
            }
          } catch (Exception e) {
            throw e;
          }

          count++;
          float shift = 0;

          if (alignEnabled) {
            // Aligns each neighbour against the current channel; the offset is also computed when
            // the neighbour is the channel itself.
            shift = computeAlignmentOffset(state, traceState);
          }

          // Every neighbour is sampled at this channel's start and interval plus the shift, so
          // neighbours with different sampling are resampled onto this grid.
          float freq = startf;

          for (int i = 0; i < values.length; i++) {
            float value = traceState.buffer.valueAt(freq + shift);

            values[i] += value;
            freq += stepf;
          }
        }

        // a single neighbour is not enough
        if (count >= 2) {
          float scale = 1.0f / count;
          for (int i = 0; i < values.length; i++) {
            values[i] *= scale;
          }

          samples.write(values, values.length);
        }
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  /**
   * Copies the alignment settings into fields before any chunk is processed, then handles each
   * chunk of the set in turn. Any exception stops the loop, is logged, and marks the plugin
   * invalid with its message.
   */
  protected void process(DataSet2 set) throws Exception {
    try {
      dataSet = set;

      // extract settings
      int min = Settings3.get(strAverageSize, 3);

      alignEnabled = Settings3.get(strAutoAlign, false);
      range = (float) Settings3.get(strMaxFreq, 300.0);
      // These fields must be set before the chunk loop, because computeTraceSpectra sizes its bins
      // from range and computeAlignmentOffset loops over both range and shiftLimit.
      shiftLimit = (float) Settings3.get(strMinFreq, 50.);

      // process each group of the data set separately
      ChunkList list = new ChunkList();
      list.setSource(dataSet);
      list.buildRange(TEXTS[30], TEXTS[31]);

      for (int itemIndex = 0; itemIndex < list.chunks.size(); itemIndex++) {
        DataSet2 item = list.chunks.get(itemIndex).data;

        try {
          // The key pair is set on every chunk before the size check, so short chunks are still
          // tagged.
          item.setKeyPair(0, TEXTS[30], TEXTS[29], TEXTS[30], TEXTS[32]);

          // Chunks with fewer than five channels are left unaveraged.
          if (item.size() < 5) {
            continue;
          }

          computeTraceSpectra(item);
          averageNeighbours(item);
        } catch (Exception e) {
          throw e;
        }
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
      valid = false;
      errorMessage = e.getMessage();
    }
  }

  public int getNumOutputs() {
    return 1;
  }

  /**
   * Output 0 exists once process has stored a set; other indices have none.
   */
  public boolean hasOutput(int i) throws Exception {
    try {
      switch (i) {
        case 0:
          try {
            return dataSet != null;
          } catch (Exception e) {
            throw e;
          }
      }
    } catch (Exception e) {
      throw e;
    }

    return false;
  }

  /**
   * Index 0 has its own name, and every other index falls back to one shared text.
   */
  public String getOutputName(int i) throws Exception {
    try {
      switch (i) {
        case 0:
          return TEXTS[37];
      }
    } catch (Exception e) {
      throw e;
    }

    return TEXTS[36];
  }

  /**
   * Returns the set last passed to process for index 0, or null for any other index.
   */
  @Override
  public DataSet2 getData(int i) throws Exception {
    try {
      switch (i) {
        case 0:
          return dataSet;
      }
    } catch (Exception e) {
      throw e;
    }

    return null;
  }
}
