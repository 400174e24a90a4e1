import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class CheckedRangePanel extends GridBuilder implements ActionListener
   {protected WeakListenerList changeNotifier = new WeakListenerList();
   
   public WeakListenerList getChangeNotifier()
      {return changeNotifier;}
   
   protected JCheckBox enableBox;
   
   protected JTextField minField = new JTextField("");
   
   protected JTextField maxField = new JTextField(labels[5]);
   
   protected FormBuilder formBuilder = new FormBuilder();
   
   protected boolean updating = false;
   
   private static final String[] labels;
   // decodes the XOR-masked label strings
   static
	   {String f = "";
	   char[] c;
	   int i;
	   String[] v = new String[6];
	   decode:
	   for (int n=-1; ; )
		   {c = f.toCharArray();
		   for (i=0; i<c.length; i++)
			   {switch(i%5)
			   {case 0: c[i] = (char)(c[i]^'O'); break;
			   case 1: c[i] = (char)(c[i]^'\u0010'); break;
			   case 2: c[i] = (char)(c[i]^'\u000F'); break;
			   case 3: c[i] = (char)(c[i]^'1'); break;
			   default: c[i] = (char)(c[i]^'E'); break;
			   }
			   }
		   switch(n)
			   {case 0: v[1] = new String(c).intern(); n=1; f=""; break;
			   case 1: v[2] = new String(c).intern(); n=2; f=""; break;
			   case 2: v[3] = new String(c).intern(); n=3; f=""; break;
			   case 3: v[4] = new String(c).intern();  n=4; f=""; 
			    break;
			   case 4: v[5] = new String(c).intern(); break decode;
			   default: v[0] = new String(c).intern(); n=0; f=""; break;
			   }
		   }
	   labels = v;
	   }
   
   public CheckedRangePanel(String title,String checkBoxText)

      {super(0,title);
      
      try

      {enableBox = new JCheckBox(checkBoxText);
      
      enableBox.setSelected(false);

      enableBox.addActionListener(this);
      
      minField.addActionListener(this);
      
      maxField.addActionListener(this);

      int y = 0;

      addSpanningCell(enableBox,
            y,0,1.0,2.0,1,2);

      y++;

      addCell(new JLabel(labels[4]),y,0,1.0,0.0);
      
      addCell(minField,y,1,1.0,10.0);

      y++;
      
      addCell(new JLabel(labels[3]),y,0,1.0,0.0);

      addCell(maxField,y,1,1.0,10.0);

      y++;
      
      formBuilder.bindCheckBox(labels[1],enableBox,false);
      
      formBuilder.bindTextField(labels[4],minField,labels[2]);
      
      formBuilder.bindTextField(labels[3],maxField,labels[0]);
      }
      
      catch (Exception e) { ErrorLogger.log(e); }
      }
   
   public void bindParam(FormModel model,String paramName)
	   
      {
	   
	   try
	   
	   {formBuilder.bind(model.getNode(paramName));
	   }
      
      catch (Exception e) { ErrorLogger.log(e); }
      }
   
   public void apply()
	   
      {
	   
	   try
	   
	   {formBuilder.store();
	   }
      
      catch (Exception e) { ErrorLogger.log(e); }
      }
   
   public void setRange(double min,double max)
	   
      {
	   
	   try
	   
      {updating = true;
      
      minField.setText(NameValidator.formatValue(min,Math.abs(max-min)));
      maxField.setText(NameValidator.formatValue(max,Math.abs(max-min)));
      
      enableBox.setSelected(true);
      
      updating = false;
      }
      
      catch (Exception e) { ErrorLogger.log(e); }
      updating = false;
      }
   
   public void setRangeSilently(double min,double max)
	   
      {
	   
	   try
	   
	   {
	   
       minField.setText(NameValidator.formatValue(min,Math.abs(max-min)));
       
       maxField.setText(NameValidator.formatValue(max,Math.abs(max-min)));   
       }
       
       catch (Exception e) { ErrorLogger.log(e); }
      }
   
   public double getMin()
      {return CursorUi.clampDoubleField(minField,0.0,-1.0e20,1.0e20);}
   
   public double getMax()
      {return CursorUi.clampDoubleField(maxField,0.0,-1.0e20,1.0e20);}
   
   public boolean isChecked()
      {return enableBox.isSelected();}
   
   public void actionPerformed(ActionEvent evt)
	   
      {
	   
	   try
	   
	   {if (updating) return;
      
      changeNotifier.notifyListeners(this,null);
	   }
      
      catch (Exception e) { ErrorLogger.log(e); }
      }
   }
