import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/*************************************************************************
Settings panel for the trend parameters.
*************************************************************************/
public class SettingsPanel6 extends BasePlugin implements Processor,ActionListener,ItemListener
{
	protected Tools trendSettings=new Tools();
	protected DataSet2 result=null;
	protected float[] values=null;

	protected FormPanel2 panel;
	protected JTextField cellSizeField;
	protected JTextField binWidthField;
	protected JTextField sampleField;

	private static final String[] strings={

		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),

	};

	/******************************************************************
	Decode a stored string.
	******************************************************************/
	private static String decode(String text)
	{
		char[] chars=text.toCharArray();
		for (int i=0;i<chars.length;i++)
		{
			int mask;
			switch (i%5)
			{
				case 0: mask=79; break;
				case 1: mask=36; break;
				case 2: mask=96; break;
				case 3: mask=15; break;
				default: mask=113; break;
			}
			chars[i]=(char)(chars[i]^mask);
		}
		return(new String(chars).intern());
	}

	/******************************************************************
	Setup panel variables.
	******************************************************************/
	public SettingsPanel6()
	{
		try
		{
			// Initialize name, group and path
			name=strings[5];
			category=strings[4];
			description=strings[3];
			enabled=true;
		}

		// Handle exceptions
		catch (Exception ex) {ErrorLogger.log(ex);}
	}

	/******************************************************************
	Get the title of the setup panel.
	******************************************************************/
	@Override
	public String getTitle()
	{
		return(strings[0]);
	}

	/******************************************************************
	Setup Refresher method.
	******************************************************************/
	public void onNotify(Object obj)
	{
		try {applySettings();}
		catch (Exception ex) {ErrorLogger.log(ex);}
	}

	/*****************************************************************
	Reset the plugin.
	*****************************************************************/
	@Override
	public void saveSettings()
	{
		try
		{
			if (panel==null) return;
			applySettings();
		}
		catch (Exception ex) {ErrorLogger.log(ex);}
	}

	/******************************************************************
	Test for whether the setup panel is enabled.
	******************************************************************/
	@Override
	public boolean hasSettingsPanel()
	{
		return(true);
	}

	/******************************************************************
	Create the setup panel.
	******************************************************************/
	@Override
	public JComponent getSettingsPanel()
	throws Exception
	{
		try
		{
			// Create a new panel
			if (panel==null)
			{
				// Get the current app state
				AppContext.getInstance().ensureInitialized();

				// Create the panel
				panel=new FormPanel2(Orientation.Vertical,0,null);
				int sampleCount=Settings3.get(strings[7],2);
				double cellSize=Settings3.get(strings[8],48.0);
				double binWidth=Settings3.get(strings[6],16.0);

				// Setup the widgets
				cellSizeField=new JTextField(Double.toString(cellSize));
				binWidthField=new JTextField(Double.toString(binWidth));
				sampleField=new JTextField(Integer.toString(sampleCount));
				cellSizeField.addActionListener(this);
				binWidthField.addActionListener(this);
				sampleField.addActionListener(this);

				// Add the widgets to the panel
				GridBuilder builder=panel.addGrid(3,0);
				int row=0;
				builder.addRow(row++,new JLabel(strings[14]),cellSizeField);
				builder.addRow(row++,new JLabel(strings[15]),binWidthField);
				builder.addRow(row++,new JLabel(strings[13]),sampleField);

				// Add some space
				panel.addSpacer(10);

				// Update the panel fonts
				ComponentFonts.applyFont(panel,-2,null,true);
			}

			// Return the panel
			return(panel);
		}

		// Handle exceptions
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			throw(ex);
		}
	}

	/*****************************************************************
	Apply the inputed parameter values.
	*****************************************************************/
	protected void applySettings()
	{
		try
		{
			// Get the current settings
			int sampleCount=CursorUi.clampIntField(sampleField,1,1,10);
			Settings3.put(strings[7],sampleCount);
			double cellSize=CursorUi.clampDoubleField(cellSizeField,100.0,32.0,500.0);
			Settings3.put(strings[8],cellSize);
			double binWidth=CursorUi.clampDoubleField(binWidthField,8.0,4.0,64.0);
			Settings3.put(strings[6],binWidth);
			notifyListeners(this,strings[10]);

		}

		// Handle exceptions
		catch (Exception ex) {ErrorLogger.log(ex);}
	}

	/******************************************************************
	Get a description of the option.
	******************************************************************/
	public String describe()
	{
		try
		{
			return(strings[12]+Settings3.get(strings[11],""));
		}

		// Handle exceptions
		catch (Exception ex) {ErrorLogger.log(ex);}
		return("");
	}

	/*****************************************************************
	Respond to changes in the panel information.
	*****************************************************************/
	@Override
	public void itemStateChanged(ItemEvent e)
	{
		try
		{
			applySettings();
		}

		// Handle exceptions
		catch (Exception ex) {ErrorLogger.log(ex);}
	}

	/*****************************************************************
	Respond to changes in the panel information.
	*****************************************************************/
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			applySettings();
		}

		// Handle exceptions
		catch (Exception ex) {ErrorLogger.log(ex);}
	}

	/*********************************************************************
	Store the result.
	*********************************************************************/
	protected void process(DataSet2 result)
	throws Exception
	{
		boolean state=StateFlags.counted;

		// Handle exceptions
		try
		{
			// Copy the results
			this.result=result;

			// Compute the trend settings
			int sampleCount=Settings3.get(strings[7],2);
			double cellSize=Settings3.get(strings[8],48.0);
			double binWidth=Settings3.get(strings[6],16.0);
			double radius=Settings3.get(strings[9],0.0);
			double min=Math.min(binWidth,0.5*cellSize);
			trendSettings.configure(result,sampleCount,(float)cellSize,(float)min);
			trendSettings.setOffset(radius);
		}

		// Handle exceptions
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			valid=false;
			errorMessage=ex.getMessage();
		}

		// Toggle the state flag
		if (AppContext.sessionCount!=0) StateFlags.counted=!state;
	}

	/*********************************************************************
	Retrieve the relevant result component.
	*********************************************************************/
	public int getKind()
	{
		return(1);
	}

	/*************************************************************
	Test for whether we have a valid results.
	*************************************************************/
	public boolean hasResult(int flags)
	throws Exception
	{if (flags!=0) return(false); else return(result!=null);}

	/*************************************************************
	Get the caption corresponding to the specified key.
	*************************************************************/
	public String getCaption(int flags)
	throws Exception
	{if (flags==0) return(strings[1]); return(strings[2]);}

	/*************************************************************
	Get the dataset corresponding to the specified key.
	*************************************************************/
	@Override
	public DataSet2 getData(int flags)
	throws Exception
	{if (flags==0) return(result); return(null);}
}
