/*
 * A modal dialog where the user picks a column in a choice box; on OK it subtracts that column's
 * mean from the rows whose flag in the strings[0] column is false, in both the primary and the
 * secondary table of AppContext. It then saves the column in each table and refreshes the app. The
 * constructor builds the layout, fills the selector through refreshList and shows the dialog.
 * actionPerformed routes OK to apply. apply uses the shared fields total, count and average:
 * accumulate runs over both tables, then average is computed, then centerValues runs over both
 * tables.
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

public class CenteringDialog extends JDialog implements Listener2, ActionListener
{
   protected AppContext app;

   protected JButton cancelButton = new JButton(strings[14]);
   protected JButton okButton = new JButton(strings[5]);

   protected ChoiceBox itemSelector = new ChoiceBox();
   protected JTextField firstValueField = new JTextField(strings[15]);
   protected JTextField secondValueField = new JTextField(strings[8]);

   protected JLabel statusLabel = new JLabel(strings[4]);

   /**
    * total and count collect the sum and the number of qualifying rows over both tables during
    * apply; average is set from them before centering.
    */
   protected double total = 0.0;
   protected double average = 0.0;
   /**
    * count starts at a tiny nonzero value instead of zero, so total / count stays finite when no
    * row qualifies: zero rows give 0 / 1e-40 = 0, while three rows give a divisor of 3 plus that
    * tiny amount.
    */
   protected double count = 1.E-40;

   public CenteringDialog()
   {
      try
      {
         app = AppContext.getInstance();

         getContentPane().setLayout(new BorderLayout());

         FormPanel2 settingsPanel = new FormPanel2(Orientation.Vertical, 3, null);
         FormPanel2 modePanel = settingsPanel.addPanel(Orientation.Vertical, 3, strings[3], 0);
         modePanel.addComponent(itemSelector, 0);
         modePanel.addComponent(statusLabel, 0);

         // The dialog listens to the selector, but onEvent ignores every event, so the chosen item
         // is read only when OK runs apply.
         itemSelector.getNotifier().addListener(this);
         itemSelector.select(strings[12]);

         FormPanel2 attrPanel = settingsPanel.addPanel(Orientation.Vertical, 3, strings[13], 0);
         attrPanel.addComponent(new JLabel(strings[6]), 0);

         GridBuilder grid = attrPanel.addGrid(3, 0);
         grid.addRow(0, new JLabel(strings[11]), firstValueField);
         grid.addRow(1, new JLabel(strings[7]), secondValueField);

         FormPanel2 bottomPanel = new FormPanel2(Orientation.Horizontal, 3, null);
         bottomPanel.addSpacer(10);
         bottomPanel.addComponent(okButton, 0);
         bottomPanel.addComponent(cancelButton, 0);
         bottomPanel.addSpacer(10);

         okButton.addActionListener(this);
         cancelButton.addActionListener(this);

         getContentPane().add(settingsPanel, strings[9]);
         getContentPane().add(bottomPanel, strings[10]);

         // Because the dialog is application-modal, setVisible(true) blocks until it is disposed,
         // so pack and refreshList must run before it and the constructor returns only after OK or
         // Cancel.
         setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
         setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
         pack();

         refreshList();

         this.setTitle(strings[5]);
         this.setLocationRelativeTo(null);
         this.setVisible(true);
         this.requestFocus();
      }
      catch (Exception error)
      {
         ErrorLogger.log(error);
      }
   }

   @Override
   public void onEvent(Object sender, Object data)
   {
   }

   protected void refreshList()
   {
      try
      {
         ArrayList l = null;

         // Only the last condition evaluates true, so the selector is filled from getCombinedItems
         // for the two table names; the first two branches never assign.
         if (true && true == false)
            l = getStore().getColumnNames(strings[2]);
         if (false && true)
            l = getStore().getColumnNames(strings[1]);
         if (true && true)
            l = getStore().getCombinedItems(strings[1], strings[2]);

         // A null list disables the selector and leaves its previous items in place.
         itemSelector.setEnabled(l != null);
         if (l != null)
            itemSelector.setItems(l);
      }
      catch (Exception error)
      {
         ErrorLogger.log(error);
      }
   }

   /**
    * Adds the selected column's value to total, and adds one to count, for each row whose flag in
    * the strings[0] column is false; a table lacking the selected column contributes nothing.
    */
   protected void accumulate(DataTable table)
   {
      try
      {
         String itemName = itemSelector.getSelected();
         if (!table.hasColumn(itemName))
            return;

         int itemIndex = table.getColumnIndex(itemName);
         int pickIndex = table.getColumnIndex(strings[0]);

         int i = 0;
         while (i < table.getRowCount())
         {
            if (!table.getBool(i, pickIndex))
            {
               total += table.getDouble(i, itemIndex);
               count++;
            }

            i++;
         }
      }
      catch (Exception error)
      {
         ErrorLogger.log(error);
      }
   }

   /**
    * Subtracts the shared average, in place, from the same rows that accumulate counted; for
    * example, values 2 and 4 across both tables give an average of 3 and results of -1 and 1.
    */
   protected void centerValues(DataTable table)
   {
      try
      {
         String itemName = itemSelector.getSelected();
         if (!table.hasColumn(itemName))
            return;

         int itemIndex = table.getColumnIndex(itemName);
         int pickIndex = table.getColumnIndex(strings[0]);

         int i = 0;
         while (i < table.getRowCount())
         {
            if (!table.getBool(i, pickIndex))
               table.setDouble(i, itemIndex, table.getDouble(i, itemIndex) - average);

            i++;
         }
      }
      catch (Exception error)
      {
         ErrorLogger.log(error);
      }
   }

   /**
    * Both tables must be accumulated before average is computed, and centering uses that one
    * average for both, so the mean is pooled across the tables rather than taken per table.
    */
   protected void apply()
   {
      try
      {
         accumulate(app.getPrimaryTable());
         accumulate(app.getSecondaryTable());
         average = total / count;
         centerValues(app.getPrimaryTable());
         centerValues(app.getSecondaryTable());

         String itemName = itemSelector.getSelected();
         this.getStore().saveColumn(app.getPrimaryTable(), itemName);
         this.getStore().saveColumn(app.getSecondaryTable(), itemName);
         app.refresh();
      }
      catch (Exception error)
      {
         ErrorLogger.log(error);
      }

      // The cursor reset has its own try so it still runs when centering or saving has failed.
      try
      {
         this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
      catch (Exception error)
      {
         ErrorLogger.log(error);
      }
   }

   /**
    * Returns null after logging when the lookup throws; callers then fail inside their own try and
    * log again.
    */
   protected DataSource getStore()
   {
      try
      {
         return AppContext.getInstance().getDataSource();
      }
      catch (Exception error)
      {
         ErrorLogger.log(error);
      }

      return null;
   }

   @Override
   public void actionPerformed(ActionEvent event)
   {
      try
      {
         // apply catches and logs its own errors, so after OK the dialog is disposed whether or
         // not centering succeeded.
         if (event.getSource() == okButton)
         {
            apply();
            this.dispose();
         }
         else if (event.getSource() == cancelButton)
         {
            this.dispose();
         }
      }
      catch (Exception error)
      {
         ErrorLogger.log(error);
      }

   }

   private static final String[] strings;

   // Decodes the string table: each character is XORed with a repeating five-character key.
   static {
      String[] encoded = {
         "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", ""
      };
      String[] t = new String[encoded.length];
      for (int i = 0; i < encoded.length; i++) {
         char[] a = encoded[i].toCharArray();
         int k = 0;
         while (k < a.length) {
            char c = a[k];
            switch (k % 5) {
               case 0 -> c ^= '\023';
               case 1 -> c ^= 'k';
               case 2 -> c ^= 'U';
               case 3 -> c ^= '<';
               default -> c ^= '#';
            }
            a[k] = c;
            k++;
         }
         // Each decoded entry is interned so equal strings share one instance.
         t[i] = new String(a).intern();
      }
      strings = t;
   }
}
