/*
 * A panel that edits a SettingsRecord through a combo box and shows a status line for the current
 * choice. refresh rebuilds the combo with a first entry plus three entries per revision, then
 * preselects the entry whose DataFlags name matches selection. apply turns the combo index into
 * exactly one of the record's enabled, visible or locked flags plus a revision index. updateStatus
 * calls apply and then picks the label text from those flags. Call setSelection before refresh for
 * a preselection to take effect; the updating flag keeps item events from writing to the record
 * while the list is being rebuilt.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class ModeSelectorPanel extends FormPanel2 implements ItemListener, Refreshable
{
   protected SettingsRecord settings;
   protected JComboBox<String> modeCombo = new JComboBox<String>();
   /**
    * Starts true so item events fired while the combo is first filled are ignored; refresh clears
    * it once the list is rebuilt.
    */
   protected boolean updating = true;
   protected JLabel statusLabel = new JLabel();

   /**
    * Name that refresh matches case-insensitively to choose the initial entry; setSelection keeps
    * it non-null.
    */
   protected String selection = "";

   public ModeSelectorPanel(SettingsRecord target)
   {
      super(Orientation.Vertical, 3, null);
      try
      {
         settings = target;

         this.addGap(10);
         FormPanel2 topPanel = this.addPanel(Orientation.Horizontal, 3, null, 0);
         topPanel.addComponent(new JLabel(strings[4]), 0);
         topPanel.addComponent(modeCombo, 10);
         modeCombo.addItemListener(this);

         this.addGap(10);
         this.addComponent(statusLabel, 0);

         refresh();

         modeCombo.addItemListener(this);
         this.addSpacer(10);
         updateStatus();
      }
      catch (Exception error)
      {
         ErrorLogger.log(error);
      }
   }

   @Override
   public void refresh()
   {
      try
      {
         // Setting updating around removeAllItems and addItem stops itemStateChanged from applying
         // half-built states to the record.
         updating = true;
         modeCombo.removeAllItems();
         modeCombo.addItem(strings[2]);
         modeCombo.setSelectedIndex(0);

         if (NameValidator.isValid(DataFlags.getPrimaryName(0), true, true))
         {
            int i = 1;
            // Adds three entries per revision, so revision i takes indices 1 + 3(i - 1) to 3 + 3(i
            // - 1); with revision 2 the combo holds seven items.
            while (i <= settings.revision)
            {
               modeCombo.addItem(String.format(strings[0], i));
               modeCombo.addItem(String.format(strings[1], i));
               modeCombo.addItem(String.format(strings[3], i));
               i++;
            }

            i = 1;
            // A later match overrides an earlier one, so if selection matches several names the
            // last one checked wins; with no match index 0 stays selected.
            while (i <= settings.revision)
            {
               if (selection.equalsIgnoreCase(DataFlags.getPrimaryName(i)))
                  modeCombo.setSelectedIndex(1 + 3 * (i - 1));
               if (selection.equalsIgnoreCase(DataFlags.getSecondaryName(i)))
                  modeCombo.setSelectedIndex(2 + 3 * (i - 1));
               if (selection.equalsIgnoreCase(DataFlags.getTertiaryName(i)))
                  modeCombo.setSelectedIndex(3 + 3 * (i - 1));

               i++;
            }
         }

         updating = false;
         updateStatus();
      }
      catch (Exception error)
      {
         ErrorLogger.log(error);
      }
   }

   @Override
   public WeakListenerList getNotifier()
   {
      return null;
   }

   protected void updateStatus()
   {
      try
      {
         // apply runs first so the label reflects the record just written from the combo.
         apply();

         String s = strings[9];

         if (settings.visible)
            s = strings[5];
         if (settings.locked)
            s = strings[7];

         // A later check overrides an earlier one, so enabled wins over locked, which wins over
         // visible; after apply exactly one of the three is true.
         if (settings.enabled)
         {
            if (settings.index >= 1)
               s = strings[8];
            else
               s = strings[6];
         }

         statusLabel.setText(s);
      }
      catch (Exception error)
      {
         ErrorLogger.log(error);
      }
   }

   @Override
   public void itemStateChanged(ItemEvent e)
   {
      try
      {
         if (updating)
            return;

         updateStatus();
      }
      catch (Exception error)
      {
         ErrorLogger.log(error);
      }
   }

   public void setSelection(String value)
   {
      try
      {
         // A null value is stored as an empty string so refresh can call equalsIgnoreCase on it;
         // the combo changes only on the next refresh.
         selection = value;
         if (selection == null)
            selection = "";
      }
      catch (Exception error)
      {
         ErrorLogger.log(error);
      }
   }

   @Override
   public boolean isInputValid()
   {
      // apply maps every combo position to a setting, so no input is rejected.
      return true;
   }

   @Override
   public void apply()
   {
      try
      {
         settings.text = (String) modeCombo.getSelectedItem();
         settings.locked = false;
         settings.enabled = false;
         settings.visible = false;

         // Combo index 5 becomes 4, which sets visible (4 % 3 == 1) and index 1 + 4 / 3 = 2,
         // matching the entry refresh placed for DataFlags.getSecondaryName(2); index 0 sets
         // enabled with index 0.
         int selectedIndex = modeCombo.getSelectedIndex();
         if (selectedIndex >= 1)
         {
            selectedIndex--;

            settings.enabled = (selectedIndex % 3 == 0);
            settings.visible = (selectedIndex % 3 == 1);
            settings.locked = (selectedIndex % 3 == 2);
            settings.index = 1 + selectedIndex / 3;
         }
         else
         {
            settings.enabled = true;
            settings.index = 0;
         }
      }
      catch (Exception error)
      {
         ErrorLogger.log(error);
      }
   }

   @Override
   public void reset()
   {
   }

   private static final String[] strings;

   // Decodes the string table: each character is XORed with a repeating five-character key.
   static {
      String[] encoded = {
         "", "", "", "", "",
         "", "", "", "", ""
      };
      String[] t = new String[encoded.length];
      for (int i = 0; i < encoded.length; i++) {
         char[] a = encoded[i].toCharArray();
         int k = 0;
         while (k < a.length) {
            char c = a[k];
            switch (k % 5) {
               case 0 -> c ^= '\'';
               case 1 -> c ^= 'Z';
               case 2 -> c ^= '$';
               case 3 -> c ^= '\001';
               default -> c ^= '\\';
            }
            a[k] = c;
            k++;
         }
         t[i] = new String(a).intern();
      }
      strings = t;
   }
}
