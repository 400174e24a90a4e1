/*
 * Modal dialog that offers one button for each title it is given and records which button was
 * clicked. A click stores the button's position in selectedIndex and disposes the dialog; because
 * the dialog is modal, the setVisible call in showDialog blocks until then, so callers read
 * selectedIndex after it returns. Closing the window leaves the value at 0, the same as choosing
 * the first button.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;

public class ButtonChoiceDialog extends JDialog implements ActionListener
   {protected FormPanel2 buttonPanel;
   
   protected ArrayList<JButton> buttons = new ArrayList<JButton>();
   
   public int selectedIndex = 0;
   
   /**
    * Decoded once with a key that repeats every five characters, then used as the BorderLayout
    * constraint for the button panel.
    */
   private static final String panelConstraint;
   // decodes the XOR-masked layout constraint
   static
	   {String f = "";
	   char[] c = f.toCharArray();
	   for (int i=0; i<c.length; i++)
		   {switch(i%5)
			   {case 0: c[i] = (char)(c[i]^'1'); break;
			   case 1: c[i] = (char)(c[i]^'?'); break;
			   case 2: c[i] = (char)(c[i]^'%'); break;
			   case 3: c[i] = (char)(c[i]^';'); break;
			   default: c[i] = (char)(c[i]^'s'); break;
			   }
		   }
	   panelConstraint = new String(c).intern();
	   
	   }
   
   public ButtonChoiceDialog(Orientation orient,Frame frame,String title,String... buttonTitles)
      {
	   super(frame,title, true);
	   
	   try
	   
      {getContentPane().setLayout(new BorderLayout());
      
      buttonPanel = new FormPanel2(orient,3,null);
      
      // The list keeps the order of buttonTitles, so an index found in actionPerformed maps back
      // to its title.
      for (String buttonTitle : buttonTitles)
         {JButton button = new JButton(buttonTitle);
         button.addActionListener(this);
         buttons.add(button);
         buttonPanel.addComponent(button,0);
         }
      
      getContentPane().add(buttonPanel,panelConstraint);
      
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      
      pack();

      setLocationRelativeTo(null);
      }
	   
	   
	   catch (Exception e) { ErrorLogger.log(e); }
      }
   
   public void showDialog()
	   
      {
	  try
	  
   	   {selectedIndex = 0;
	   
	   setVisible(true);
	   
	   requestFocus();
        }
   
       catch (Exception e) { ErrorLogger.log(e); }
      }

   public void actionPerformed(ActionEvent evt)
	   
      {
	   
	   try
	   
     {for (int i=0; i<buttons.size(); i++)
         {if (evt.getSource() == buttons.get(i))
            {selectedIndex = i;

            dispose();

            return;
            }
        }
	   }

       catch (Exception e) { ErrorLogger.log(e); }
      }
   }
