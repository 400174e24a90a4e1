/*
 * Builds a vertical settings form of three titled sections whose checkboxes gate their text
 * fields, and copies the field values into a shared ConfigOptions object. The constructor builds
 * the main, secondary and extra sections in that order; each builder disables its dependent fields
 * and registers the panel as an action listener on its checkboxes. Every checkbox click then goes
 * through actionPerformed, onEvent and updateEnabledState, which recomputes which controls are
 * enabled, and refresh takes the same path. apply reads every control back into the settings,
 * while the labels and defaults come from a string table decoded once in a static initializer.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Holds a ConfigOptions reference that is never replaced, so apply writes straight into the object
 * the caller passed in.
 */
public class SettingsPanel3 extends FormPanel2 implements Refreshable, ActionListener, Listener2 {
   /* ------------------------------------ */
   /* class members and member functions   */
   /* ------------------------------------ */

   protected ConfigOptions settings;

   /**
    * Field initializers index into the static strings table, which the static block fills before
    * any instance exists.
    */
   protected JCheckBox enabledBox = new JCheckBox(strings[7]);
   protected JTextField rateField = new JTextField(strings[10]);
   protected JTextField scaleField = new JTextField("");
   protected JCheckBox flagBox = new JCheckBox(strings[11]);
   protected JTextField offsetField = new JTextField("");
   protected JTextField limitField = new JTextField(strings[3]);

   protected JCheckBox optionBox = new JCheckBox(strings[9]);
   protected JTextField countField = new JTextField("");

   protected JCheckBox secondaryBox = new JCheckBox(strings[8]);
   protected JTextField widthField = new JTextField(strings[2]);
   protected JTextField heightField = new JTextField(strings[1]);

   protected JCheckBox extraBox = new JCheckBox(strings[6]);
   protected JTextField sizeField = new JTextField(strings[4]);
   protected JTextField qualityField = new JTextField(strings[5]);

   public SettingsPanel3(ConfigOptions settings) {
      // Vertical layout with 3 as the shared spacing argument, matching the 3 passed to every
      // FormPanel2.create call below.
      super(Orientation.Vertical, 3, null);

      try {
         this.settings = settings;

         // Each builder also wires its checkboxes to this listener, so all three must run before
         // any enable-state update can be triggered by a click.
         JComponent mainPanel = buildMainSection();
         JComponent secondaryPanel = buildSecondarySection();
         JComponent extraPanel = buildExtraSection();

         addComponent(mainPanel, 0);
         addComponent(secondaryPanel, 0);
         addComponent(extraPanel, 0);

         addSpacer(10);
      } catch(Exception e) {
         // A failure part-way leaves the remaining sections unbuilt but still returns a usable
         // object.
         ErrorLogger.log(e);
      }
   }

   @Override
   public void onEvent(Object _obj, Object _info) {
      try {
         // Both arguments are ignored; every event simply triggers a full recompute of enabled
         // states.
         updateEnabledState();
      } catch(Exception e) {
         ErrorLogger.log(e);
      }
   }

   protected void updateEnabledState() {
      try {
         // If dataType is null this throws, and the catch below skips every later enable update,
         // leaving controls as they were.
         boolean isPeriodic = this.settings.dataType.equalsIgnoreCase(strings[0]);
         boolean shotEnabled = enabledBox.isSelected();
         rateField.setEnabled(enabledBox.isSelected());
         scaleField.setEnabled(enabledBox.isSelected());
         countField.setEnabled(optionBox.isSelected());
         // Offset and limit need both checkboxes, so clearing enabledBox disables them even while
         // flagBox stays ticked.
         offsetField.setEnabled(flagBox.isSelected() && enabledBox.isSelected());
         limitField.setEnabled(flagBox.isSelected() && enabledBox.isSelected());

         // The checkbox is cleared before its state is read on the next lines, so width and height
         // are forced off whenever the periodic type or main enable is missing.
         if(!isPeriodic || !shotEnabled) {
            secondaryBox.setSelected(false);
            secondaryBox.setEnabled(false);
         } else {
            secondaryBox.setEnabled(true);
         }
         widthField.setEnabled(isPeriodic && secondaryBox.isSelected());
         heightField.setEnabled(isPeriodic && secondaryBox.isSelected());

         // extraBox is likewise unticked when the main enable is off, so the two lines after it
         // also disable quality and size.
         extraBox.setEnabled(shotEnabled);
         if(!shotEnabled) {
            extraBox.setSelected(false);
         }
         qualityField.setEnabled(extraBox.isSelected());
         sizeField.setEnabled(extraBox.isSelected());

         ArrayList sizesList = new ArrayList();
         float sizes[] = null;
         for(int i = 0; i < sizesList.size(); i++) {
            sizes = (float[]) sizesList.get(i);
         }

      } catch(Exception e) {
         ErrorLogger.log(e);
      }
   }

   /* ----------------------- */
   /* interface functions     */
   /* ----------------------- */

   @Override
   public void actionPerformed(ActionEvent e) {
      try {
         // Routes button clicks through the same path as external Listener2 events.
         onEvent(null, null);
      } catch(Exception ex) {
         ErrorLogger.log(ex);
      }
   }

   protected JComponent buildExtraSection() {
      try {
         // The red label is a warning line placed above the checkbox it relates to.
         JLabel dlabel1 = new JLabel(strings[12]);
         dlabel1.setForeground(Color.red);
         FormPanel2 panel = FormPanel2.create(3, strings[6]);
         panel.addComponent(dlabel1, 0);
         panel.addComponent(extraBox, 0);
         panel.addLabeled(new JLabel(strings[13]), 0, sizeField, 10);
         panel.addLabeled(new JLabel(strings[14]), 0, qualityField, 10);

         // These start disabled to match extraBox being unticked and disabled; only
         // updateEnabledState can enable them later.
         sizeField.setEnabled(false);
         qualityField.setEnabled(false);
         extraBox.addActionListener(this);
         extraBox.setEnabled(false);
         return panel;
      } catch(Exception e) {
         ErrorLogger.log(e);
      }
      return null;
   }

   protected JComponent buildSecondarySection() {
      try {
         // Same layout as the extra section but with two leading labels: a red warning, then a
         // plain one.
         JLabel dlabel = new JLabel(strings[26]);
         dlabel.setForeground(Color.red);
         FormPanel2 panel = FormPanel2.create(3, strings[24]);
         panel.addComponent(dlabel, 0);
         panel.addComponent(new JLabel(strings[25]), 0);
         panel.addComponent(secondaryBox, 0);
         panel.addLabeled(new JLabel(strings[22]), 0, widthField, 10);
         panel.addLabeled(new JLabel(strings[23]), 0, heightField, 10);

         widthField.setEnabled(false);
         heightField.setEnabled(false);
         secondaryBox.addActionListener(this);
         // Starts disabled because it can only be enabled once the periodic type and main enable
         // are both true.
         secondaryBox.setEnabled(false);
         return panel;
      } catch(Exception e) {
         ErrorLogger.log(e);
      }
      return null;
   }

   protected JComponent buildMainSection() {
      try {
         FormPanel2 panel = FormPanel2.create(3, strings[16]);

         panel.addComponent(new JLabel(strings[19]), 0);
         panel.addComponent(enabledBox, 0);

         // Grid rows are numbered by a post-incremented counter, so the seven rows land at y 0
         // through 6 in the listed order.
         GridBuilder builder = panel.addGrid(0, 0);

         int y = 0;
         builder.addRow(y++, new JLabel(strings[18]), rateField);
         builder.addRow(y++, new JLabel(strings[21]), scaleField);
         // A single-space label keeps the checkbox aligned in the value column of the grid.
         builder.addRow(y++, new JLabel(" "), flagBox);
         builder.addRow(y++, new JLabel(strings[15]), offsetField);
         builder.addRow(y++, new JLabel(strings[17]), limitField);
         builder.addRow(y++, new JLabel(" "), optionBox);
         builder.addRow(y++, new JLabel(strings[20]), countField);

         // countField follows optionBox from the start, while the fields tied to enabledBox and
         // flagBox are disabled regardless of initial selection.
         countField.setEnabled(optionBox.isSelected());
         rateField.setEnabled(false);
         scaleField.setEnabled(false);
         offsetField.setEnabled(false);
         limitField.setEnabled(false);
         optionBox.addActionListener(this);
         enabledBox.addActionListener(this);
         flagBox.addActionListener(this);

         return panel;
      } catch(Exception e) {
         ErrorLogger.log(e);
      }
      return null;
   }

   /* ----------------------- */
   /* listener   interface    */
   /* ----------------------- */

   @Override
   public void reset() {
      /* do nothing */
   }
   @Override
   public WeakListenerList getNotifier() {
      // Returns no notifier, so callers cannot subscribe to changes through this panel.
      return null;
   }
   @Override
   public boolean isInputValid() {
      // Always valid here; apply reads each numeric field through CursorUi's clamp helpers instead
      // of rejecting input.
      return true;
   }

   @Override
   public void apply() {
      try {
         settings.optionEnabled = optionBox.isSelected();
         // Each numeric field is read with three numbers, e.g. 2, 2 and 50 for the count; the
         // float casts narrow the double results for the settings fields.
         settings.count = CursorUi.clampIntField(countField,2,2,50);
         settings.enabled = enabledBox.isSelected();
         settings.rate = (float) CursorUi.clampDoubleField(rateField,2000D,200D,10000D);
         settings.scale = (float) CursorUi.clampDoubleField(scaleField,4D,2D,8D);
         settings.flagEnabled = flagBox.isSelected();
         settings.offset = (float) CursorUi.clampDoubleField(offsetField,0D,0D,50000D);
         settings.limit = (float) CursorUi.clampDoubleField(limitField,20000D,0D,510000D);
         settings.secondaryEnabled = secondaryBox.isSelected();
         // Stores half the clamped height; a clamped value of 200 gives a halfHeight of 100.
         settings.halfHeight = (float) CursorUi.clampDoubleField(heightField,200D,40D,1000D) * 0.5F;
         settings.width = (float) CursorUi.clampDoubleField(widthField,5000D,800D,10000D);
         settings.extraEnabled = extraBox.isSelected();
         settings.size = (float) CursorUi.clampDoubleField(sizeField,100D,40D,1000D);
         settings.quality = (float) CursorUi.clampDoubleField(qualityField,10D,1D,99D);
      } catch(Exception e) {
         // An exception stops the copy at the failing field, so earlier settings keep the new
         // values and later ones keep the old.
         ErrorLogger.log(e);
      }
   }

   @Override
   public void refresh() {
      try {
         // Refreshing recomputes only enabled states; it does not reload field values from
         // settings.
         updateEnabledState();
      } catch(Exception e) {
         ErrorLogger.log(e);
      }
   }

   /** Reverses the XOR masking applied to each entry of the string table. */
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for(int i = 0; i < chars.length; i++) {
         int mask;
         // The mask repeats every five characters, so positions 0, 5, 10 and so on share one mask.
         switch(i % 5) {
         case 0:
            mask = 85;
            break;
         case 1:
            mask = 72;
            break;
         case 2:
            mask = 5;
            break;
         case 3:
            mask = 123;
            break;
         default:
            mask = 26;
            break;
         }
         // XOR with the same mask is its own inverse, so applying it once restores the character.
         chars[i] = (char) (chars[i] ^ mask);
      }
      // Interning makes equal decoded entries share one String instance.
      return new String(chars).intern();
   }

   private static final String[] strings;
   static {
// strs_ is an alias of strs, so writing through it fills the final array.
String[] strs = new String[27], strs_ = strs;
{int state = -1, index = 0;
String encoded = "";
while(true) {
switch(state) {
case 0:
// Each state decodes the pending text into the current index, then moves index and state forward
// by one.
strs_[index] = decode(encoded);
strs_ = strs;
index = 2;
encoded = "";
state = 1;
continue;
case 1:
strs_[index] = decode(encoded);
strs_ = strs;
index = 3;
encoded = "";
state = 2;
continue;
case 2:
strs_[index] = decode(encoded);
strs_ = strs;
index = 4;
encoded = "";
state = 3;
continue;
case 3:
strs_[index] = decode(encoded);
strs_ = strs;
index = 5;
encoded = "";
state = 4;
continue;
case 4:
strs_[index] = decode(encoded);
strs_ = strs;
index = 6;
encoded = "";
state = 5;
continue;
case 5:
strs_[index] = decode(encoded);
strs_ = strs;
index = 7;
encoded = "";
state = 6;
continue;
case 6:
strs_[index] = decode(encoded);
strs_ = strs;
index = 8;
encoded = "";
state = 7;
continue;
case 7:
strs_[index] = decode(encoded);
strs_ = strs;
index = 9;
encoded = "";
state = 8;
continue;
case 8:
strs_[index] = decode(encoded);
strs_ = strs;
index = 10;
encoded = "";
state = 9;
continue;
case 9:
strs_[index] = decode(encoded);
strs_ = strs;
index = 11;
encoded = "";
state = 10;
continue;
case 10:
strs_[index] = decode(encoded);
strs_ = strs;
index = 12;
encoded = "";
state = 11;
continue;
case 11:
strs_[index] = decode(encoded);
strs_ = strs;
index = 13;
encoded = "";
state = 12;
continue;
case 12:
strs_[index] = decode(encoded);
strs_ = strs;
index = 14;
encoded = "";
state = 13;
continue;
case 13:
strs_[index] = decode(encoded);
strs_ = strs;
index = 15;
encoded = "";
state = 14;
continue;
case 14:
strs_[index] = decode(encoded);
strs_ = strs;
index = 16;
encoded = "";
state = 15;
continue;
case 15:
strs_[index] = decode(encoded);
strs_ = strs;
index = 17;
encoded = "";
state = 16;
continue;
case 16:
strs_[index] = decode(encoded);
strs_ = strs;
index = 18;
encoded = "";
state = 17;
continue;
case 17:
strs_[index] = decode(encoded);
strs_ = strs;
index = 19;
encoded = "";
state = 18;
continue;
case 18:
strs_[index] = decode(encoded);
strs_ = strs;
index = 20;
encoded = "";
state = 19;
continue;
case 19:
strs_[index] = decode(encoded);
strs_ = strs;
index = 21;
encoded = "";
state = 20;
continue;
case 20:
strs_[index] = decode(encoded);
strs_ = strs;
index = 22;
encoded = "";
state = 21;
continue;
case 21:
strs_[index] = decode(encoded);
strs_ = strs;
index = 23;
encoded = "";
state = 22;
continue;
case 22:
strs_[index] = decode(encoded);
strs_ = strs;
index = 24;
encoded = "";
state = 23;
continue;
case 23:
strs_[index] = decode(encoded);
strs_ = strs;
index = 25;
encoded = "";
state = 24;
continue;
case 24:
strs_[index] = decode(encoded);
strs_ = strs;
index = 26;
encoded = "";
state = 25;
continue;
case 25:
// State 25 fills the last slot, index 26, and leaves the loop, so all 27 entries are written
// exactly once.
strs_[index] = decode(encoded);
break; /* from while */
default:
// Runs only on the first pass, since every later state is between 0 and 25.
strs_[index] = decode(encoded);
strs_ = strs;
index = 1;
encoded = "";
state = 0;
continue;
}
break; /* from while */
}}
// Published only after every entry is written, so field initializers never see a partly filled
// table.
strings = strs;
   }
}
