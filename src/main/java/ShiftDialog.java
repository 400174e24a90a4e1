/*
 * Shows a modal dialog in which the user picks a column name from the data source and enters a
 * value, then on OK passes both to ResourceLoader.apply and refreshes the shared AppContext. The
 * constructor fills the choice list from the repository, registers as listener on the ChoiceBox
 * and both buttons, and blocks in setVisible until the window is disposed. Two helpers work on a
 * DataTable using the selected column: accumulate adds unflagged values into sum and count, and
 * applyOffset subtracts offset from those same rows. Texts come from a static table decoded by XOR
 * with a repeating key.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ShiftDialog extends JDialog implements Listener2, ActionListener
{
   protected AppContext project;
   protected JButton cancelButton = new JButton(strings[4]);
   protected JButton okButton = new JButton(strings[3]);

   protected ChoiceBox choices = new ChoiceBox();
   protected JTextField valueField = new JTextField(strings[6]);
   
   /**
    * count starts at a tiny positive value rather than zero, so sum divided by count stays finite
    * even when no row was accumulated; after three rows it is 3 plus 1e-40.
    */
   protected double sum = 0.0, offset = 0.0, count = 1e-40;

   public ShiftDialog()
   {
      try
      {
         this.project =  AppContext.getInstance();
         this.getContentPane().setLayout(new BorderLayout());
     
         FormPanel2 panel = new FormPanel2
            (Orientation.Vertical, 3, null);
         
         FormPanel2 p= panel.addPanel(Orientation.Vertical, 3, 
            strings[5], 0);
         
         p.addComponent(this.choices, 0);
         // The dialog is notified of ChoiceBox events, but onEvent reacts to none of them.
         this.choices.getNotifier().addListener(this);
         this.choices.setLabel(strings[2]);
     
         p = panel.addPanel(Orientation.Horizontal, 3, null, 0);
         p.addComponent(new JLabel(strings[8]), 0);
         p.addComponent(this.valueField, 10);

         FormPanel2 buttonPanel = 
            new FormPanel2(Orientation.Horizontal, 3, null);

         buttonPanel.addSpacer(10);
         buttonPanel.addComponent(this.okButton, 0);
         buttonPanel.addComponent(this.cancelButton, 0);
         buttonPanel.addSpacer(10);

         this.okButton.addActionListener(this);
         this.cancelButton.addActionListener(this);

         this.getContentPane().add(panel, strings[7]);
         this.getContentPane().add(buttonPanel, strings[1]);
         this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
         // Closing with the window's close box disposes the dialog without running the action, the
         // same as Cancel.
         this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
         this.pack();
         this.refreshChoices();
         this.setTitle(strings[0]);
         this.setLocationRelativeTo(null);
         // Application-modal, so the constructor returns only once OK, Cancel or the close box has
         // disposed the window.
         this.setVisible(true);
         this.requestFocus();
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }

   protected void refreshChoices()
   {
      try
      {
         // With both flags true, only the third condition holds and the list comes from
         // getCombinedItems over both column groups.
         final boolean m = true;
         final boolean d = true;
         ArrayList choiceList = null;

         if (m == true && d == false)
            choiceList = this.getRepository().getColumnNames(strings[17]);

         if (m == false && d == true)
            choiceList = this.getRepository().getColumnNames(strings[18]);

         if (m == true && d == true)
            choiceList = this.getRepository().getCombinedItems(strings[18], strings[17]);

         try 
         {
             // The choice box is disabled and keeps its previous items when the repository yields
             // no list.
             this.choices.setEnabled(choiceList != null);

            if (choiceList != null)
               this.choices.setItems(choiceList);
         } 
         catch (Exception ex) 
         {
            throw ex;
         }
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }

   public void onEvent(Object sender, Object args)
   {
   }

   protected void accumulate(DataTable results)
   {
      double x = 0.0;
      int i = 0, j = 0;

      try
      {
         i = 0;
         String key = this.choices.getSelected();

         // A selected name that is not a column of this table leaves sum and count untouched.
         if (!results.hasColumn(key))
            return;

         j = results.getColumnIndex(key);
         int k = results.getColumnIndex(strings[9]);

         while (i < results.getRowCount())
         {
            try
            {
               // Rows whose flag column is true are skipped; values 2 and 4 in two unflagged rows
               // raise sum by 6 and count by 2.
               if (!results.getBool(i, k))
               {
                  x = results.getDouble(i, j);
                  this.sum += x;
                  this.count += 1.0;
               }
            }
            catch(Exception ex)
            {
               // A failing row rethrows and ends the loop; rows already added stay in sum and
               // count, and the error is logged below.
               throw ex;
            }
            ++i;
         }
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }

   protected void applyOffset(DataTable results)
   {
      double x = 0.0;
      int i = 0, j = 0;

      try
      {
         i = 0;
         String key = this.choices.getSelected();

         if (!results.hasColumn(key))
            return;

         j = results.getColumnIndex(key);
         int k = results.getColumnIndex(strings[9]);

         while (i < results.getRowCount())
         {
            if (!results.getBool(i, k))
            {
               x = results.getDouble(i, j);
               // Each unflagged cell is replaced in place by its value minus offset, while flagged
               // rows keep their value.
               results.setDouble(i, j, x - this.offset);
            }
            ++i;
         }
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }

   protected void runSelected()
   {
      try
      {
         // Reads the numeric field through clampDoubleField with 1e3 and the range 10 to 100000 as
         // arguments; the result is passed to apply as its mean.
         double mean = CursorUi.clampDoubleField(this.valueField, 
            1e3, 10.0, 100000.0);

         String k = this.choices.getSelected();

         // A selection equal, ignoring case, to any of these seven names ends the method without
         // applying or refreshing; a null selection throws here and is only logged.
         if (k.equalsIgnoreCase(strings[15]))
            return;
         else if (k.equalsIgnoreCase(strings[14]))
            return;
         else if (k.equalsIgnoreCase(strings[10]))
            return;
         else if (k.equalsIgnoreCase(strings[12]))
            return;
         else if (k.equalsIgnoreCase(strings[16]))
            return;
         else if (k.equalsIgnoreCase(strings[11]))
            return;
         else if (k.equalsIgnoreCase(strings[13]))
            return;

         ResourceLoader.apply
			 (k, -9999999.0, mean, RunMode.NotUsed);
			 
         // Reached only when apply returned normally.
         this.project.refresh();
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }

      try
      {
		 // Kept in its own try so the cursor is reset to predefined type 0 after a logged failure
		 // as well; the early returns above leave the method before reaching it.
		 this.setCursor(Cursor.getPredefinedCursor(0));
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }
   
   protected DataSource getRepository()
   {
      try
      {
         return AppContext.getInstance().getDataSource();
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
         // Returns null after logging when the lookup throws; a caller that dereferences it then
         // fails and logs in its own handler.
         return null;
      }
   }
   
   @Override
   public void actionPerformed(ActionEvent e)
   {
      try
      {
         // OK runs the action and then closes the dialog even if runSelected logged an error.
         if (e.getSource() == this.okButton)
         {
            this.runSelected();
            this.dispose();
         }
         else if (e.getSource() == this.cancelButton)
         {
            this.dispose();
         }
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }
   
   private static final String[] strings;
   static 
   {
      String[] encoded = {
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", ""
      };
      // One decoded text per stored entry, in the same order.
      String[] strs = new String[19];
      for (int i_str = 0; i_str < strs.length; i_str++)
         strs[i_str] = decode(encoded[i_str]);
      strings = strs;
   }

   // XORs each character with a five-character repeating key
   private static String decode(String encoded)
   {
      char[] key_chars = encoded.toCharArray();
      int ch_ptr = 0;
      while (ch_ptr < key_chars.length)
      {
         int n_key;
         // The position modulo five picks the key character; position 7 uses the third key and
         // position 10 the first again.
         switch (ch_ptr % 5)
         {
            case 0:
               n_key = '#';
               break;
            case 1:
               n_key = 'o';
               break;
            case 2:
               n_key = 'x';
               break;
            case 3:
               n_key = 'm';
               break;
            default:
               n_key = 'E';
               break;
         }
         key_chars[ch_ptr] = (char)(key_chars[ch_ptr] ^ n_key);
         ch_ptr++;
      }
      // Interned so that equal decoded texts share one String instance.
      return new String(key_chars).intern();
   }
}
