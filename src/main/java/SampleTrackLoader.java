import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SampleTrackLoader extends BasePlugin implements Processor, ActionListener, ItemListener
{
  private static final String[] strings;

  static
  {
    // the strings are stored XOR-encoded
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    int[] key = { 25, 100, 9, 19, 109 };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++)
    {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++)
        chars[i] = (char) (chars[i] ^ key[i % 5]);
      strings[n] = new String(chars).intern();
    }
  }

  protected int    lowLimit  = -999999;
  protected int    highLimit = -999999;
  protected DataSet2 inputData = null;
  protected float[]     floatBuffer = null;

  protected FormPanel2 panel;
  
  // inputs: left
  protected JTextField leftValueField;
  protected JComboBox<String> leftUnitBox;
  protected JCheckBox   leftEnableBox;
  
  // inputs: right
  protected JTextField rightValueField;
  protected JComboBox<String> rightUnitBox;
  protected JCheckBox   rightEnableBox;
  
  protected ArrayList<String> fileNames;
  
  protected ArrayList<DataFile> tracks = new ArrayList<DataFile>();
  protected long               totalSamples = 0;
  protected ColumnSchema        messageLog   = new ColumnSchema();

  protected int                   trackOffset  = 0;
  protected int                   trackIndex   = 0;
  protected long                  samplesDone  = 0;
  protected int[]                 indexBuffer  = new int[1000];
  protected DataSet2               outputBuffer = new DataSet2();

  public    boolean               enabled = true;    
  
  public SampleTrackLoader()
  {
    
    try
    {
      name = strings[5];
      
	  category = strings[4];
      description = strings[3];
      enabled = true;
      isSource = true;
      messageLog.initDefaults();
    }
    catch (Exception e) { ErrorLogger.log(e); }
      
  }
  
  
  @Override
  public String getTitle()
  {
    return strings[13];
  }
  
  
  public void addFileName(String s)
  {
    try
    {
      settings.getList(strings[1]).add(s);
    }
    catch (Exception e) { ErrorLogger.log(e); } 
  }
  
    
  public void saveFileSetting(String s)
  {
    try
    {
      settings.putString(strings[2],s);
    }
    catch(Exception e) { ErrorLogger.log(e); }
  }
  
  
  @Override
  public boolean initialize()
  {
	  boolean stop=AcquisitionTask.stopFlag;
    try
    {
      // load the saved file setting, if it is valid
      if (settings.contains(strings[2]))
      {
        String s;
        s=settings.getString(strings[2],"");
        
        try
        {
          if(FileUtil.exists(s)) messageLog.load(s);
        }
        catch(Exception g) { throw g; }
      }
      
      // each run opens the listed files afresh
      tracks.clear();
      totalSamples=0;
      fileNames=settings.getList(strings[1]);      
      for(String s:fileNames)
      {
        DataFile file=new DataFile();
        
        try
        { 
          file.open(s);
          if (file.isReadable())
          { 
            try
            {
              if (file.getRecordCount() > 0) 
              {
                totalSamples+=file.getRecordCount();
                tracks.add(file);

                file.applySchema(messageLog);
              }
            }
            catch(Exception e) { throw e; }
          }
        }
        catch (Exception e) { throw e; }
        
        if(stop) break;
      }
      
      try
      {
        trackIndex   = 0;
        trackOffset  = 0;
        samplesDone  = 0;
        return (totalSamples > 0);
      }
      catch(Exception e) { throw e; }
    }
    catch (Exception g) { ErrorLogger.log(g); return false; }
  }

  @Override
  public boolean hasNext()
  {
	  boolean stop=AcquisitionTask.stopFlag;
    try
    {
      outputBuffer.reset(false);
      
      if (totalSamples < 1)
        return false;
      if (trackIndex >= tracks.size())
        return false;
      
      DataFile track=tracks.get(trackIndex);
      while (trackOffset >= track.getRecordCount())
      {
        trackIndex++;
        if (trackIndex >= tracks.size())
          return false;
        track=tracks.get(trackIndex);
        trackOffset=0;
        
        if(stop) break;
      }
      context.attributes.clear();
      context.attributes.put(strings[0],track.getFileName());

      for (int i=0;i < indexBuffer.length;i++)
      {
        indexBuffer[i]=i + trackOffset;
        
        if(stop) break;
      }
      
      track.read(outputBuffer,indexBuffer,indexBuffer.length,true,true);
      
      samplesDone+=outputBuffer.size();
      trackOffset+=indexBuffer.length;
      
      return true;
    }
    catch (Exception e) { ErrorLogger.log(e); return false; }
  }
  
  
  @Override
  public double getProgress()
  {
    if (totalSamples > 0)
      return (100.0 * samplesDone) / totalSamples;
    else 
      return 0.0;
  }

  
  @Override
  public DataSet2 getFrame()
  {
    return this.outputBuffer;
  }
  
  
  public void onNotify(Object o) {}
  
  @Override
  public void saveSettings()
  {
    try
    { 
      if(panel==null) return;
      onRefresh(false); 
    }
    catch(Exception e) { ErrorLogger.log(e); }
  }
  
  
  @Override
  public boolean hasSettingsPanel() { return true;}
  

  @Override
  public JComponent getSettingsPanel() throws Exception
  {
    try
    {
      if (panel!=null) return panel;
      
      panel=new FormPanel2(Orientation.Vertical,0,null);
      
      // construct the controls
      {
        leftValueField=new JTextField("");
        leftValueField.addActionListener(this);
        leftUnitBox=new JComboBox<String>();
        leftUnitBox.addItem(DataType.Int.Description);
        leftUnitBox.addItem(DataType.Short.Description);
        leftUnitBox.setSelectedIndex(0);
        leftUnitBox.addItemListener(this);
        leftEnableBox=new JCheckBox(strings[12]);
        leftEnableBox.setSelected(true);
        leftEnableBox.setEnabled(false);
        leftEnableBox.addActionListener(this);
        
        rightValueField=new JTextField("");
        rightValueField.addActionListener(this);
        rightUnitBox=new JComboBox<String>();
        rightUnitBox.addItem(DataType.Int.Description);
        rightUnitBox.addItem(DataType.Short.Description);
        rightUnitBox.setSelectedIndex(0);
        rightUnitBox.addItemListener(this);
        rightEnableBox=new JCheckBox(strings[12]);
        rightEnableBox.setSelected(false);
        rightEnableBox.setEnabled(true);
        rightEnableBox.addActionListener(this);
      }
      
      int row=0;
      GridBuilder g=panel.addGrid(0,strings[9],0);

      g.addRow(row++,
          new JLabel(""),
          new JLabel(strings[11]),
          new JLabel(strings[6]),
          new JLabel(strings[8]));
      g.addRow(row++,
          new JLabel(strings[7]),
          leftEnableBox,
          leftValueField,
          leftUnitBox);
      g.addRow(row++,
          new JLabel(strings[10]),
          rightEnableBox,
          rightValueField,
          rightUnitBox);
      
      ComponentFonts.applyFont(panel,-2,null,true);
      panel.addSpacer(10);

      return panel;
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
      throw e;
    }
  }
  
  
  protected void onRefresh(boolean notifyUser)
  {
    // notifyUser is true for calls coming from the user interface. The data file named on the
    // left joins the file list; the one on the right, where checked, is the saved schema file.
    if (!settings.getList(strings[1]).contains(leftValueField.getText()))
      addFileName(leftValueField.getText());
    if (rightEnableBox.isSelected())
      saveFileSetting(rightValueField.getText());
  }
  
  
  @Override
  public void itemStateChanged(ItemEvent e)
  {
    try
    { 
      onRefresh(true); 
    }
    catch(Exception x) { ErrorLogger.log(x); }
  }
  @Override
  public void actionPerformed(ActionEvent arg0)
  {  
    try
    { 
      onRefresh(true); 
    }
    catch(Exception x) { ErrorLogger.log(x); }
  }

  
  protected void process(DataSet2 d) throws Exception
  {    
    try
    {
      inputData=d;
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
        case 0: return strings[15];
      }
      return strings[14];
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
