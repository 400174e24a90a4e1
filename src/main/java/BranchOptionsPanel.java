/*
 * Shows a chart of a data set beside controls that report the data set's size, apply or zoom to
 * its active element or id, and mark long curves. setDataSet and setPlotSettings feed the chart
 * view, and chart changes and finished computations are passed on through changeNotifier with this
 * panel as the source. The branch option checkbox follows AppContext.branchOption both ways: a
 * click writes the flag and posts UpdateBranchOptionChanged, and that event makes the box re-read
 * the flag. Each handler catches and logs its own exceptions, so a failure leaves the panel as far
 * as it got.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class BranchOptionsPanel extends FormPanel2 implements ActionListener, Listener2,

   ChartListener
   {protected ChartView chartView;
   
   protected JButton zoomButton;
   
   protected JButton applyButton;
   
   protected JLabel statusLabel = new JLabel("",JLabel.CENTER);
   
   protected DataSet2 dataSet;
   
   protected GatherMode plotSettings;
   
   protected JTextField scaleField = new JTextField(labels[7]);
   
   protected JButton computeButton;
   
   protected JCheckBox branchOptionBox = new JCheckBox(labels[4]);
   
   protected WeakListenerList changeNotifier = new WeakListenerList();
   
   public WeakListenerList getChangeNotifier()
      {return changeNotifier;}
   
   /**
    * Set once by the static block below; each use site relies on the fixed slot each entry is
    * decoded into.
    */
   private static final String[] labels;
   // decodes the XOR-masked label strings
   static
	   {String f = "";
	   char[] c;
	   int i;
	   String[] v = new String[14];
	   // Each pass XORs the characters of f with a key that repeats every five positions, then
	   // stores the result by n: the first pass, with n at -1, takes the default case and fills
	   // v[0], each later case fills the next slot and advances n, and case 12 fills v[13] and
	   // leaves the labelled loop, so all 14 slots are set.
	   decode:
	   for (int n=-1; ; )
		   {c = f.toCharArray();
		   for (i=0; i<c.length; i++)
			   {switch(i%5)
			   {case 0: c[i] = (char)(c[i]^'D'); break;
			   case 1: c[i] = (char)(c[i]^'\\'); break;
			   case 2: c[i] = (char)(c[i]^'\u0017'); break;
			   case 3: c[i] = (char)(c[i]^'O'); break;
			   default: c[i] = (char)(c[i]^'\u0019'); break;
			   }
			   }
		   switch(n)
			   {case 0: v[1] = new String(c).intern(); n=1; f=""; break;
			   case 1: v[2] = new String(c).intern(); n=2; f=""; break;
			   case 2: v[3] = new String(c).intern(); n=3; f=""; break;
			   case 3: v[4] = new String(c).intern();  n=4; f=""; 
			    break;
			   case 4: v[5] = new String(c).intern(); n=5; f=""; break;
			   case 5: v[6] = new String(c).intern(); n=6; f=""; break;
			   case 6: v[7] = new String(c).intern(); n=7; f=""; break;
			   case 7: v[8] = new String(c).intern(); n=8; f=""; break;
			   case 8: v[9] = new String(c).intern(); n=9; f=""; break;
			   case 9: v[10] = new String(c).intern(); n=10; f=""; break;
			   case 10: v[11] = new String(c).intern(); n=11; f=""; break;
			   case 11: v[12] = new String(c).intern(); n=12; f=""; break;
			   case 12: v[13] = new String(c).intern(); break decode;
			   default: v[0] = new String(c).intern(); n=0; f=""; break;
			   }
		   }
	   labels = v;
	   }

   /**
    * Builds the chart first, then the button column, and registers with the EventBus last, after
    * every component the event handler uses exists; the checkbox starts from the shared flag.
    */
   public BranchOptionsPanel()

      {super(Orientation.Horizontal,0,null);
      
      try

      {AppContext gc = AppContext.getInstance();

      chartView = new ChartView();
      
      chartView.getChangeNotifier().addListener(this);
      
      addComponent(chartView,10);

      FormPanel2 buttonPanel;

      buttonPanel = addPanel(4,null,0);

      buttonPanel.addComponent(statusLabel,0);

      statusLabel.setForeground(Color.blue);
      
      statusLabel.setBorder(BorderFactory.createRaisedBevelBorder());

      zoomButton = buttonPanel.addButton(labels[5],this,0);

      applyButton = buttonPanel.addButton(labels[3],this,0);

      FormPanel2 subPanel;
      
      subPanel = buttonPanel.addPanel(0,null,0);
      
      subPanel.setBorder(BorderFactory.createRaisedBevelBorder());
      
     computeButton = subPanel.addButton(labels[8],this,0);
     
     subPanel.addLabeled(new JLabel(labels[6]),0,

               scaleField,9);

      buttonPanel.addGap(10);

      buttonPanel.addLabel(labels[2],

            2,0);
      
      buttonPanel.addGap(10);

      subPanel = buttonPanel.addPanel(0,null,0);

      subPanel.addComponent(new JLabel(labels[1]),0);
      
     subPanel.addComponent(new JLabel(labels[0]),0);

     subPanel.addComponent(branchOptionBox,0);
     
     branchOptionBox.addActionListener(this);

     branchOptionBox.setSelected(gc.branchOption);

     ComponentFonts.applyFont(this,-2,null,true);

     EventBus.getInstance().addListener(this);
      }
      
      catch (Exception e) { ErrorLogger.log(e); }
      }
   
   public void onEvent(EventType eventType,Object source,

            Object info)
	   
      {try
	   
	   {if (eventType != EventType.UpdateBranchOptionChanged) return;
	   
	   AppContext gc = AppContext.getInstance();

        branchOptionBox.setSelected(gc.branchOption);
      }
      
      catch (Exception e) { ErrorLogger.log(e); }
      }
   
   public void onEvent(Object source,Object info)
	   
      {
	   
	   // Only changes from this panel's own chart are forwarded, with this panel replacing the
	   // chart as the source.
	   try
	   
      {if (source == chartView) changeNotifier.notifyListeners(this,null);
   	   }

         catch (Exception e) { ErrorLogger.log(e); }
      }
   
   public void setPlotSettings(GatherMode plotSettings)
	      
      {
	   this.plotSettings = plotSettings;
      
      chartView.setSettings(plotSettings);
      
      repaint();
      }
   
   public void setDataSet(DataSet2 dataSet)
	   
      {
	   
	   try
	   
      {this.dataSet = dataSet;
      
      chartView.setDataSet(dataSet);
      
      // With no data set, the label shows a single space instead of a size.
      if (this.dataSet != null)
      
          {Bounds cr = this.dataSet.getBounds();
          // Length of the bounds' diagonal; the 1.0e-6 term keeps the square root's argument above
          // zero. For a 3 by 4 box, hyp is about 5.0000001, and adding 0.5 before the int cast
          // rounds it to 5.
          double hyp = Math.sqrt(1.0e-6+cr.width*cr.width+cr.height*cr.height);
          double a1 = Math.atan2(cr.height,cr.width);

          a1 *= 180.0/3.1416;
          
          statusLabel.setText(labels[12]+Integer.toString((int)(hyp+0.5))+labels[13]);
          }
      
      else statusLabel.setText(" ");
      
      repaint();
      }
         
         catch (Exception e) { ErrorLogger.log(e); }
      }
   
   /**
    * Writes -9999 for each curve whose stats length exceeds the threshold, both in the curve's
    * record and in the matching row of the data source table. Curves with a stats count below 1
    * are skipped. Nothing is written to the table, refreshed or announced if dataSet is null or no
    * curve qualifies.
    */
   public void runComputation()

      {
	   
	   try
   	  
   	  {if (dataSet == null) return;
   	  
   	  IntList beDeletedList = new IntList();
      
      // The threshold is read from scaleField by CursorUi.clampDoubleField, which is given 20.0,
      // 5.0 and 500.0.
      float minLength = (float)CursorUi.clampDoubleField(scaleField,

            20.0,5.0,500.0);
      
      // labels[9] names the marked column both here and in the table lookup below, so the same
      // -9999 marker lands in both places.
      int zColumn =

            dataSet.getColumns().indexOf(labels[11],labels[9]);
      
      int dColumn =

        	dataSet.getColumns().indexOf(labels[11],labels[10]);
      
      int rowCount = 0;
      
      CurveRegistry.getInstance().register(dataSet);
      
      for (int i=0; i<dataSet.getCurveCount(); i++)
      
         {DataPoint pr = dataSet.getCurve(i).getStats();
         
         if (pr.count < 1) continue;
         
             if (pr.length > minLength)
            
            {dataSet.getCurve(i).getRecord().setFloat(zColumn,-9999.0f);

            // The row read from dColumn is the table row that gets the marker below; rowCount is
            // both the number of rows found and the next free slot.
            int dataRow = dataSet.getCurve(i).getRecord().getInt(dColumn);
            
            beDeletedList.set(rowCount++,dataRow);
              }
            }
         
         if (rowCount <= 0) return;
         
   	    AppContext gc = AppContext.getInstance();
        
   	        int columnZ = gc.getDataSource().getTable().getColumnIndex(labels[9]);
        
   	   if (rowCount >= 2) beDeletedList.sort(rowCount);
         
         for (int i=0; i<rowCount; i++)
            {int owRow = beDeletedList.get(i);
               
            gc.getDataSource().getTable().setFloat(owRow,columnZ,-9999.0f);
            }
         
         gc.getDataSource().getTable().refresh();
         
         changeNotifier.notifyListeners(this,null);
 	   }
 	   
 	   catch (Exception e) { ErrorLogger.log(e); }
      }
   
   public void actionPerformed(ActionEvent evt)
	   
      {
    	  
    	  try
    	  
   	   {AppContext gc = AppContext.getInstance();
        
        // The flag is written before posting, so a listener that re-reads gc.branchOption on this
        // event, as onEvent above does, sees the new value.
        if (evt.getSource() == branchOptionBox)
            {gc.branchOption = branchOptionBox.isSelected();
            
            EventBus.post(EventType.UpdateBranchOptionChanged,this,null);
            }
         
         else if (evt.getSource() == computeButton)
            {runComputation();
            }
         
         else if (evt.getSource() == applyButton)
            {int getctiveElemTwo = DataUtils.getActiveElement(dataSet);
            int getctiveIDAll = DataUtils.getActiveId(dataSet);
            // Element and id are handled separately: each is applied when it is at least 1, so
            // both can run, element first.
            if (getctiveElemTwo >= 1)
               gc.applyElement(dataSet,
                     getctiveElemTwo);
            if (getctiveIDAll >= 1)
               gc.applyId(dataSet,
                     getctiveIDAll);
            }
         
         else if (evt.getSource() == zoomButton)
            {Bounds cr = dataSet.getBounds();
            
            // The far corner of the bounds, x+width and y+height, goes with whichever zoom runs.
            double h1 = cr.x+cr.width;
            double h2 = cr.y+cr.height;
            
            int getctiveElemTwo = DataUtils.getActiveElement(dataSet);
            int getctiveIDAll = DataUtils.getActiveId(dataSet);
            // The id takes priority: the element zoom runs only if the active id is below 1.
            if (getctiveIDAll >= 1) gc.zoomToId(getctiveIDAll,h1,h2);
            
            else if (getctiveElemTwo >= 1) gc.zoomToElement(

                  getctiveElemTwo,h1,h2);
             }
   	   }
    
    catch (Exception e) { ErrorLogger.log(e); }
      }
   }
