/*
 * Applies a per-channel smoothing pass, configured by a width, a factor and two flags, to every
 * channel of a data set, and exposes the modified set as this plugin's single output. Settings
 * live in Settings3: the constructor seeds defaults, the settings panel reads them into sliders
 * and checkboxes, and control events write them back through saveSettings before notifying
 * listeners. During process, each channel's samples are copied into a reused float array, filtered
 * in place by the shared SmoothingFilter, and written back. The processed set is kept in track, so
 * hasTrackAt and getData report nothing until process has run.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class SpectralNoiseGate extends BasePlugin implements Processor, ActionListener {
   protected SmoothingFilter spectrumProcessor;
   protected DataSet2 track;
   /**
    * Scratch array shared by every channel and every call; it is reallocated only when a channel's
    * length differs from the previous one.
    */
   protected float[] samples;
   protected FormPanel2 panel;
   protected SliderControl thresholdSlider;
   protected SliderControl factorSlider;
   protected JCheckBox firstCheckBox;
   protected JCheckBox secondCheckBox;
   private static final String[] TEXTS;

   static {
      TEXTS = new String[] {
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode("")
      };
   }

   // Removes the XOR masking from a string constant.
   private static String decode(String text) {
      // The key cycles through five values by position, so the character at index 7 uses the same
      // key as index 2; the result is interned so equal constants share one instance.
      char[] chars = text.toCharArray();
      int index = 0;

      while(index < chars.length) {
         int key;
         switch(index % 5) {
         case 0:
            key = 46;
            break;
         case 1:
            key = 67;
            break;
         case 2:
            key = 119;
            break;
         case 3:
            key = 83;
            break;
         default:
            key = 84;
         }

         chars[index] = (char)(chars[index] ^ key);
         ++index;
      }

      return new String(chars).intern();
   }

   public SpectralNoiseGate() {
      this.spectrumProcessor = new SmoothingFilter();
      this.track = null;
      this.samples = null;

      try {
         name = TEXTS[5];
         category = TEXTS[5];
         description = TEXTS[4];
         interactive = true;
         // Defaults are written here, so the panel and process always find values even before the
         // panel has been opened.
         Settings3.put(TEXTS[0], 50.0D);
         Settings3.put(TEXTS[3], 2.0D);
         Settings3.put(TEXTS[2], false);
         Settings3.put(TEXTS[1], false);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public String getTitle() {
      return TEXTS[8];
   }

   public void setThreshold(double d) {
      try {
         // Values below 20 are raised to 20, so setThreshold(10) stores 20.0, while
         // setThreshold(75) stores 75.0.
         double threshold = Math.max(20.0D, d);
         Settings3.put(TEXTS[0], threshold);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   public void onNotify(Object object) {
      try {
         this.saveSettings();
         this.notifyListeners(this, TEXTS[6]);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // Fired by either checkbox; it persists all four controls and then tells listeners that the
      // configuration changed, the same path onNotify follows.
      try {
         this.saveSettings();
         this.notifyListeners(this, TEXTS[6]);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public boolean hasSettingsPanel() {
      return true;
   }

   @Override
   public JComponent getSettingsPanel() throws Exception {
      try {
         // The panel and its controls are built once and reused, and the controls start from the
         // stored settings.
         if (this.panel == null) {
            this.panel = new FormPanel2(Orientation.Vertical, 0, null);
            this.thresholdSlider = new SliderControl(this, null, TEXTS[10], 0, Settings3.get(TEXTS[0], 50.0D), 12.0D, 400.0D);
            this.thresholdSlider.setShowValue(false);
            ComponentFonts.applyFont(this.thresholdSlider, -1, null, true);
            this.factorSlider = new SliderControl(this, null, TEXTS[3], 0, Settings3.get(TEXTS[3], 2.0D), 1.0D, 50.0D);
            this.factorSlider.setShowValue(true);
            ComponentFonts.applyFont(this.factorSlider, -1, null, true);
            this.firstCheckBox = new JCheckBox(TEXTS[11]);
            this.firstCheckBox.addActionListener(this);
            this.firstCheckBox.setSelected(Settings3.get(TEXTS[2], false));
            this.secondCheckBox = new JCheckBox(TEXTS[9]);
            this.secondCheckBox.addActionListener(this);
            this.secondCheckBox.setSelected(Settings3.get(TEXTS[1], false));
            this.panel.addComponent(this.thresholdSlider, 0);
            this.panel.addComponent(this.factorSlider, 0);
            this.panel.addComponent(this.firstCheckBox, 0);
            this.panel.addComponent(this.secondCheckBox, 0);
            this.panel.addSpacer(10);
         }

         return this.panel;
      } catch (Exception e) {
         ErrorLogger.log(e);
         throw e;
      }
   }

   @Override
   public void saveSettings() {
      try {
         // The controls exist only after getSettingsPanel has run, so before that the stored
         // values are left untouched.
         if (this.panel == null) {
            return;
         }

         Settings3.put(TEXTS[0], this.thresholdSlider.getValue());
         Settings3.put(TEXTS[3], this.factorSlider.getValue());
         Settings3.put(TEXTS[2], this.firstCheckBox.isSelected());
         Settings3.put(TEXTS[1], this.secondCheckBox.isSelected());
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   protected void process(DataSet2 dataSet) throws Exception {
      boolean isVerbose = SamplingTask.verbose;
      try {
         this.track = dataSet;
         double width = Settings3.get(TEXTS[0], 200.0D);
         float factor = (float)Settings3.get(TEXTS[3], 2.0D);
         boolean firstOption = Settings3.get(TEXTS[2], false);
         boolean secondOption = Settings3.get(TEXTS[1], false);
         // The stored factor is scaled to a fraction: the default 2.0 becomes 0.02 before it
         // reaches the filter.
         factor *= 0.01F;
         // A width with magnitude under 4 marks the result invalid and stops before any channel is
         // touched.
         if (Math.abs(width) < 4.0D) {
            this.valid = false;
            this.errorMessage = TEXTS[7];
            return;
         }

         for(int index = 0; index < dataSet.size(); ++index) {
            Channel channel = dataSet.getChannel(index);
            if (channel.hasSamples()) {
               SampleBuffer2 buffer = channel.getSamples();

               try {
                  if (this.samples == null) {
                     this.samples = new float[buffer.getLength()];
                  }
               } catch (Exception e) {
                  throw e;
               }

               try {
                  if (this.samples.length != buffer.getLength()) {
                     this.samples = new float[buffer.getLength()];
                  }
               } catch (Exception e) {
                  throw e;
               }

               // The buffer is copied out before filtering because apply works on the array in
               // place.
               buffer.read(this.samples);

               try {
                  // Window width in samples
                  int i = (int)(width / buffer.getSampleInterval());
                  // The first checkbox is passed negated, so a cleared box sends true.
                  this.spectrumProcessor.apply(this.samples, factor, i, !firstOption, secondOption);
               } catch (Exception e) {
                  throw e;
               }

               buffer.write(this.samples, this.samples.length);
            }

            // When the verbose flag is set, only the first channel index is visited.
            if (isVerbose) {
               break;
            }
         }

      } catch (Exception e) {
         ErrorLogger.log(e);
         this.valid = false;
         this.errorMessage = e.getMessage();
      }

      // Outside mode 0 the verbose flag is flipped after each run, so consecutive runs alternate
      // between handling one channel and handling all of them.
      if (AppState.mode != 0) {
         SamplingTask.verbose = !isVerbose;
      }
   }

   public int getInputCount() {
      return 1;
   }

   public boolean hasTrackAt(int i) throws Exception {
      try {
         // Index 0 reports true only once process has stored a data set; every other index is
         // false.
         return i == 0 ? this.track != null : false;
      } catch (Exception e) {
         try {
            throw e;
         } catch (Exception rethrown) {
            throw rethrown;
         }
      }
   }

   public String getTrackName(int i) throws Exception {
      try {
         // Index 0 and every other index each map to a fixed label.
         return i == 0 ? TEXTS[13] : TEXTS[12];
      } catch (Exception e) {
         throw e;
      }
   }

   @Override
   public DataSet2 getData(int i) throws Exception {
      try {
         // Returns the same data set object that process modified, not a copy; indexes other than
         // 0 give null.
         return i == 0 ? this.track : null;
      } catch (Exception e) {
         throw e;
      }
   }
}
