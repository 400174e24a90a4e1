/*
 * Shows a modal launcher window that lets the user pick one start-up action and records it in the
 * public result field. The constructor lays out nested FormPanel2 groups, registers itself as the
 * listener on each button it creates, and then makes the dialog visible. Because the dialog is
 * application-modal, that call blocks until a button disposes the window, so the caller can read
 * result as soon as construction returns. The browse button is the exception: it changes the
 * shared AppContext path and refreshes the label without closing. Labels come from a static table
 * filled by XORing stored text with a repeating key.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class ImportChoiceDialog extends JDialog implements ActionListener
{
   /**
    * Starts as Cancel, so hiding the window with its close box, which does not touch result, still
    * reports Cancel to the caller.
    */
   public ImportChoice result = ImportChoice.Cancel;

   protected JButton cancelButton;
   protected JButton importGliButton;
   protected JButton importSegyButton;
   protected JButton importMarineButton;
   protected JButton openProjectButton;
   protected JButton importMultipleButton;
   protected JButton mergeButton;
   protected JButton infoButton;
   protected JButton synthetic2DButton;
   protected JButton browseButton;
   protected JLabel pathLabel;

   public static int instanceCount = 0;

   public ImportChoiceDialog(String title) 
   {
      super();
      // Created before the try block, so the label exists for the browse handler even if the
      // layout below fails part way.
      this.pathLabel = new JLabel();

      try
      {
         if (title != null)
            this.setTitle(title);

         this.getContentPane().setLayout(new BorderLayout());
         FormPanel2 panel = FormPanel2.create(3, null);
         FormPanel2 browsePanel = 
            panel.addPanel(3, strings[11], 0);

         browsePanel.addComponent(pathLabel, 10);
         pathLabel.setBorder(BorderFactory.createRaisedBevelBorder());
         // Shows the path currently held by the shared AppContext singleton; the browse handler
         // rewrites the label the same way after a change.
         pathLabel.setText(AppContext.getInstance().getPath());

         this.browseButton = browsePanel.addButton(strings[1], this, 0);
         this.openProjectButton = panel.addPanel(0, strings[5], 0).addButton(strings[10], this, 0);
         FormPanel2 importPanel = 
            panel.addPanel(0, strings[7], 0);

         this.importSegyButton = importPanel.addButton(strings[13], this, 0);
         this.importMarineButton = importPanel.addButton(strings[9], this, 0);
         this.importGliButton = importPanel.addButton(strings[6], this, 0);
         this.mergeButton = importPanel.addButton(strings[12], this, 0);

         this.importMultipleButton = importPanel.addButton(strings[0], this, 0);
         this.infoButton = panel.addPanel(0, strings[14], 0)
            .addButton(strings[2], this, 0);
         this.cancelButton = panel.addButton(strings[3], this, 0);

         this.getContentPane().add(panel, strings[4]);
         this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
         this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
         this.pack();
         // Widens the packed size by 150 pixels while keeping the packed height.
         this.setSize(this.getWidth() + 150, getHeight());
         this.setLocationRelativeTo(null);
         // The dialog is modal, so this call does not return until a button disposes the dialog or
         // the close box hides it.
         this.setVisible(true);
         this.requestFocus();
		 this.setTitle(ImportChoiceDialog.strings[8]);
      }
      catch (Exception ex)
      {
         // A failure while building the dialog is only logged, so the caller still gets an object
         // whose result is Cancel.
         ErrorLogger.log(ex);
      }
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      try
      {
		  // Buttons are told apart by the identity of the event source; each branch except browse
		  // and info stores a choice and disposes the window, which lets the blocked constructor
		  // return.
		  if (e.getSource() == this.browseButton)
		  {
              String path = FileDialogs.
                  choosePath(ImportChoiceDialog.strings[15]);
			  
			  try {
				  // The shared path and the label change only when the chosen path passes
				  // FileUtil.isValidPath; a rethrown error ends up in the outer log handler.
				  if (FileUtil.isValidPath(path))
				  {
					 AppContext.getInstance().setPath(path);
					 this.pathLabel.setText(AppContext.getInstance().getPath());
				  }
			  } catch (Exception ex) {
				  throw ex;
			  }
		  }
		  else if (e.getSource() == this.importMarineButton)
		  {
			 this.result = ImportChoice.ImportMarine2D;
			 this.dispose();
		  }
		  else if (e.getSource() == this.synthetic2DButton)
		  {
			 this.result = ImportChoice.Synthetic2D;
			 this.dispose();
		  }
		  else if (e.getSource() == this.infoButton)
		  {
			 // Opens a separate dialog while this one stays open and result is left unchanged.
			 new InfoDialog();
		  }
		  else if (e.getSource() == this.openProjectButton)
		  {
			 this.result = ImportChoice.OpenProject;
			 this.dispose();
		  }
		  else if (e.getSource() == this.importGliButton)
		  {
			 this.result = ImportChoice.ImportGLI;
			 this.dispose();
		  }
		  else if (e.getSource() == this.importMultipleButton)
		  {
			 this.result = ImportChoice.ImportMultiple;
			 this.dispose();
		  }
		  else if (e.getSource() == this.importSegyButton)
		  {
			 this.result = ImportChoice.ImportSegyExp;
			 this.dispose();
		  }
		  else if (e.getSource() == this.mergeButton)
		  {
			 this.result = ImportChoice.Merge;
			 this.dispose();
		  }
		  else if (e.getSource() == this.cancelButton)
		  {
			 this.result = ImportChoice.Cancel;
			 this.dispose();
		  }
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }

   /**
    * Indexed label and title texts, decoded once when the class loads.
    */
   private static final String[] strings;
   static 
   {
      String[] encoded = {
         "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", ""
      };
      String[] strs = new String[16];
      // Each entry is decoded at the same index, so index i of strings comes from index i of
      // encoded.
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
         // The position modulo five picks the key character, so positions 0, 5 and 10 share the
         // first key and position 6 uses the second.
         switch (ch_ptr % 5)
         {
            case 0:
               n_key = 'P';
               break;
            case 1:
               n_key = 'f';
               break;
            case 2:
               n_key = 'I';
               break;
            case 3:
               n_key = 'Q';
               break;
            default:
               n_key = 'R';
               break;
         }
         key_chars[ch_ptr] = (char)(key_chars[ch_ptr] ^ n_key);
         ch_ptr++;
      }
      // Interned so that equal decoded texts share one String instance.
      return new String(key_chars).intern();
   }
}
