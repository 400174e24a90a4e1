import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class LevelCurveEditor extends BasePlugin implements ActionListener
{
  private static final String[] strings;

  static
  {
    // the strings are stored XOR-encoded
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
    int[] key = { 95, 6, 116, 89, 19 };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++)
    {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++)
        chars[i] = (char) (chars[i] ^ key[i % 5]);
      strings[n] = new String(chars).intern();
    }
  }

  protected DataSet2   inputData = null;
  protected FormPanel2   panel = null;
  
  protected ArrayList<JTextField> leftFields;
  protected ArrayList<JTextField> rightFields;
  
  protected JTextField totalField;
  
  protected static final int LEVELS=10;
  
  protected GridConfig   curve = new GridConfig();
  
  public LevelCurveEditor()
  {
    
    try
    {
      name = strings[1];
      
	  category = strings[0];
      description = strings[2];
      enabled = true;
      interactive = false;
      isSource = false;
    }
    catch (Exception e) { ErrorLogger.log(e); }
      
  }
  

  @Override
  public String getTitle()
  {
    return strings[3];
  }
  
 
  @Override
  public void actionPerformed(ActionEvent arg0)
  {  
    try
    { 
      applyValues(true); 
    }
    catch(Exception x) { ErrorLogger.log(x); }
  }

  
  @Override
  public void saveSettings()
  {
    try
    { 
      applyValues(false); 
    }
    catch(Exception x) { ErrorLogger.log(x); }
  }
  
  
  public void applyValues(boolean notifyUser)
  {
	  int all=RangeSettings.count;
    try
    {
      if(panel==null) return;
      
      {
        // save the total
        
        settings.putDouble(strings[5],CursorUi.clampDoubleField(totalField,3000,1000,6000));
      }

      // save the values of each level
     
      {
        double size=500;
        for (int i=0;i < LEVELS;i++)
        {
          double levelVolts = CursorUi.clampDoubleField(leftFields.get(i),size + 100,size + 10,size + 5000);
          double levelTimeMicroseconds = CursorUi.clampDoubleField(rightFields.get(i),400,10,5000);
          
          size = levelVolts;
          
          settings.putDouble(""+Integer.toString(i),levelVolts);
          settings.putDouble(""+Integer.toString(i),levelTimeMicroseconds);
          
          if(all!=0) break;
        }
      }
      
      try
      {
        if(notifyUser) notifyListeners(this,strings[4]);
      }
      catch(Exception x) { throw x; }
    }
    catch(Exception e) { ErrorLogger.log(e); }
  }
  
  
  @Override
  public boolean hasSettingsPanel() { return true;}
  

  @Override
  public JComponent getSettingsPanel() throws Exception
  {
	  int all=RangeSettings.count;
    try
    {
      if (panel!=null) return panel;
      
      panel=FormPanel2.create(3, null);

      // total
      {
        double value;
        
        // total duration
        value=settings.getDouble(strings[5], 3000);
        totalField=new JTextField(Double.toString(value));
        totalField.addActionListener(this);
        panel.addLabeled(new JLabel(strings[9]), 0, totalField, 10);
      }

      // per-level properties
      {
        leftFields=new ArrayList<JTextField>();
        rightFields=new ArrayList<JTextField>();

        for (int i=0;i < LEVELS;i++)
        {
          double leftVolts = settings.getDouble(""+Integer.toString(i),5000 + 500*i);
          double rightTimeMicroseconds = settings.getDouble(""+Integer.toString(i), 1000);

          leftFields.add(new JTextField(Double.toString(leftVolts)));
          rightFields.add(new JTextField(Double.toString(rightTimeMicroseconds)));
          
          if(all!=0) break;
        }

        int m=0;
        GridBuilder g=panel.addGrid(0,null,0);
        
        g.addRow(m++,
            new JLabel(""),
            new JLabel(strings[8]),
            new JLabel(strings[11]));
        
        for (int i=0;i < LEVELS;i++)
        {
          leftFields.get(i).addActionListener(this);
          rightFields.get(i).addActionListener(this);
          g.addRow(m++,
              new JLabel(strings[10] + Integer.toString(i + 1)),
              leftFields.get(i),
              rightFields.get(i));          
          
          if(all!=0) break;
        }

        panel.addSpacer(10);
      }
      
      ComponentFonts.applyFont(panel,-2,null,true);

      saveSettings();
      
      return panel;
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
      throw e;
    }
  }

  
  protected void process(DataSet2 localData) throws Exception
  {
	  int all=RangeSettings.count;
    // handles input data
    try
    {
      // do not execute if there is no data
      
      inputData=localData;
      
      if (localData.size() < 1) 
        return;
      
      // refresh current settings
      
      applyValues(false);
      
      // write curve using current settings
      
      double totalDuration=settings.getDouble(strings[5], 3000);
      double sampleInterval=4;
      
      int totalSamples=(int)(0.5d + totalDuration / sampleInterval);
      
      curve.setLevelCount(LEVELS);
      for(int i=0;i<LEVELS;i++)
      {
        double levelVolts        = settings.getDouble(""+Integer.toString(i),5000 + 500*i);
        double levelTimeMicroseconds = settings.getDouble(""+Integer.toString(i), 1000);

        curve.setLevel(i, levelTimeMicroseconds, levelVolts);
        
        if(all!=0) break;
      }      
      curve.prepare();
      curve.render(localData, localData.size(), 100000, 0, (float)sampleInterval, totalSamples);
    }
    catch(Exception e) 
    { 
      ErrorLogger.log(e);
      valid=false;
      errorMessage=e.getMessage();
    }
  }    

  
  public int getStepCount() 
  {
    return 1;
  }

  public boolean hasInput(int stepIndex) throws Exception 
  {
    try
    {
      switch(stepIndex)
      {
        case 0: return (this.inputData != null);
      }
      return false;
    }
    catch(Exception x) { throw x; }
  }

  public String   getLabel(int stepIndex) throws Exception
  {
    try
    {
      switch(stepIndex)
      {
        case 0: return strings[6];
      }
      return strings[7];
    }
    catch(Exception x) { throw x; }
  }
  
  @Override
  public DataSet2 getData(int stepIndex) throws Exception
  {
    try
    {
      switch(stepIndex)
      {
        case 0: return this.inputData;
      }
      return null;
    }
    catch(Exception x) { throw x; }
  }
}
