/*
 * Plugin that runs a threshold calculation on a data set using two values kept in settings: a flag
 * and a threshold. getSettingsPanel builds a check box and a text field once; their actions call
 * saveSettings(true), which stores both values and notifies listeners. process reads the stored
 * values, rejects thresholds whose magnitude is below 4, passes the rest to calculator.calculate,
 * and keeps the data set as the single output at index 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class ThresholdPanel extends BasePlugin implements Processor, ActionListener {
   protected SmoothingFilter smoother = new SmoothingFilter();
   /**
    * Last data set given to process; null until then, and the only value that getData and hasData
    * expose.
    */
   protected DataSet2 data = null;
   protected float[] mInput = null;
   protected FormPanel2 panel;
   protected JCheckBox checkBox;
   protected JTextField textField;
   protected DataUtils calculator = new DataUtils();


   private static final String[] strings;

   public ThresholdPanel() {
      try {
         this.name = strings[6];
         this.category = strings[4];
         this.description = strings[5];
         this.interactive = true;
      } catch (Exception ex) {
         ErrorLogger.log(ex);
      }

   }

   @Override
   public String getTitle() {
      return strings[0];
   }

   /**
    * Does nothing until the panel exists, because the controls are read here; with recalc false
    * the values are only stored, and no listener is notified.
    */
   protected void saveSettings(boolean recalc) {
      try {
         if(this.panel == null) {
            return;
         }

         settings.putDouble(strings[2], CursorUi.clampDoubleField(this.textField, 150.0D, 50.0D, 1.0E9D));
         settings.putBoolean(strings[1], this.checkBox.isSelected());
         if(recalc) {
            this.notifyListeners(this, strings[3]);
         }
      } catch (Exception ex) {
         ErrorLogger.log(ex);
      }

   }

   @Override
   public void actionPerformed(ActionEvent e) {
      try {
         this.saveSettings(true);
      } catch (Exception ex) {
         ErrorLogger.log(ex);
      }

   }

   public void onNotify(Object property) {
      try {
         this.saveSettings(true);
      } catch (Exception ex) {
         ErrorLogger.log(ex);
      }

   }

   @Override
   public void saveSettings() {
      try {
         if(this.panel == null) {
            return;
         }

         this.saveSettings(false);
      } catch (Exception ex) {
         ErrorLogger.log(ex);
      }

   }

   @Override
   public boolean hasSettingsPanel() {
      return true;
   }

   @Override
   public JComponent getSettingsPanel() throws Exception {
      try {
         if(this.panel == null) {
            this.panel = new FormPanel2(Orientation.Vertical, 0, null);
            // Initial values come from settings with defaults true and 150, the same defaults that
            // process uses.
            boolean selected = settings.getBoolean(strings[1], true);
            this.checkBox = new JCheckBox(strings[11]);
            this.checkBox.setSelected(selected);
            this.checkBox.addActionListener(this);
            this.panel.addComponent(this.checkBox, 0);
            double thres = settings.getDouble(strings[2], 150.0D);
            this.textField = this.panel.addTextField(strings[10], Double.toString(thres), this);
            // Both controls report to actionPerformed; a text field fires its action when Enter is
            // pressed in it.
            this.textField.addActionListener(this);
            this.panel.addSpacer(10);
         }

         return this.panel;
      } catch (Exception ex) {
         ErrorLogger.log(ex);
         // Unlike the other methods, this one rethrows a failure after logging it, so the caller
         // gets no panel.
         throw ex;
      }
   }

   protected void process(DataSet2 data) throws Exception {
      boolean debug = PluginConfig.debug;

      try {
         this.data = data;
         // Values come from settings, not from the controls, so text that has been typed but not
         // yet saved has no effect.
         double threshold = settings.getDouble(strings[2], 150.0D);
         boolean checked = settings.getBoolean(strings[1], true);
         // Magnitude check: -3 and 3.9 are rejected, while 4 and -10 pass; data is already
         // assigned, so hasData(0) is true even for a rejected threshold.
         if(Math.abs(threshold) < 4.0D) {
            this.valid = false;
            this.errorMessage = strings[7];
            return;
         }

         this.calculator.calculate(data, checked, threshold);
      } catch (Exception ex) {
         ErrorLogger.log(ex);
         this.valid = false;
         this.errorMessage = ex.getMessage();
      }

      if(debug) {
         ++AppContext.counter;
      }

   }

   public int getKind() {
      return 1;
   }

   /**
    * True only for index 0, once process has stored a data set.
    */
   public boolean hasData(int index) throws Exception {
      try {
         return index != 0?false:this.data != null;
      } catch (Exception ex) {
         throw ex;
      }
   }

   public String getLabel(int index) throws Exception {
      try {
         // Index 0 gets one label, and every other index, including negative ones, gets the other.
         return index == 0?strings[9]:strings[8];
      } catch (Exception ex) {
         throw ex;
      }
   }

   @Override
   public DataSet2 getData(int index) throws Exception {
      try {
         return index == 0?this.data:null;
      } catch (Exception ex) {
         throw ex;
      }
   }

   // decodes the string table; every character is XORed with a five-step rotating mask
   static {
      String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", ""};
      String[] decoded = new String[encoded.length];

      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();
         int pos = 0;

         while(pos < chars.length) {
            int mask;
            switch(pos % 5) {
            case 0:
               mask = 34;
               break;
            case 1:
               mask = 108;
               break;
            case 2:
               mask = 57;
               break;
            case 3:
               mask = 124;
               break;
            default:
               mask = 49;
            }

            chars[pos] = (char)(chars[pos] ^ mask);
            ++pos;
         }

         decoded[index] = (new String(chars)).intern();
      }

      strings = decoded;
   }
}
