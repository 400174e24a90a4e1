import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
Plugin that filters channel samples using the settings entered in its panel
*/

public class SettingsPanel4
extends			BasePlugin
implements		Processor,
				ActionListener
{
	// Settings
	protected SmoothingFilter2		curveState = new SmoothingFilter2();
	protected TrapezoidMembership	curveModel = new TrapezoidMembership();
	
	// Data
	protected DataSet2					currentData = null;
	protected float						samples[] = null;
	
	// UI
	protected FormPanel2	panel;
	protected JTextField		minField;
	protected JTextField		firstField;
	protected JTextField		secondField;
	protected JTextField		maxField;
	protected JTextField		countField;
	
	/**
	Constructs
	*/
	
	public SettingsPanel4()
	{
		try
		{
			// Display name
			name = STRINGS[9];
			category = STRINGS[8];
			description = STRINGS[7];
			
			// Create curve
			curveState.setSource(curveModel);
			
			// We're visible in views menu
			hidden = false;
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	/**
	Returns application friendly name of class
	*/
	
	@Override
	public String getTitle()
	{
		return STRINGS[6];
	}
	
	/**
	Called when a setting changes
	*/
	
	public void onNotify(Object source)
	{
		try
		{
			applyValues(true);
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	/**
	Called when a setting changes
	*/
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			applyValues(true);
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	protected void applyValues(boolean aTellOthers)
	{
		try
		{
			// If nothing built
			if(panel == null)
			{
				return;
			}
			
			// Extract values from fields
			float min = (float)CursorUi.clampDoubleField(minField,5.0,0.0,100.0);
			float before = (float)CursorUi.clampDoubleField(firstField,10.0,min,120.0);
			float after = (float)CursorUi.clampDoubleField(secondField,35.0,before,140.0);
			float max = (float)CursorUi.clampDoubleField(maxField,45.0,after,200.0);
			
			// Store settings
			Settings3.put(STRINGS[2],min);
			Settings3.put(STRINGS[1],before);
			Settings3.put(STRINGS[3],after);
			Settings3.put(STRINGS[0],max);
			
			// Extract count from input
			int aCount = CursorUi.clampIntField(countField,21,11,121);
			try
			{
				// Store value
				Settings3.put(STRINGS[4],aCount);
				
				// Notify others
				if(aTellOthers)
				{
					notifyListeners(this,STRINGS[5]);
				}
			}
			catch(Exception e)
			{
				throw e;
			}
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	/**
	Called to make sure UI reflects parameters
	*/
	
	@Override
	public void saveSettings()
	{
		try
		{
			// If nothing built
			if(panel == null)
			{
				return;
			}

			// Apply values
			applyValues(false);
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	/**
	True if plugin can function at present time
	*/

	@Override
	public boolean hasSettingsPanel()
	{
		return true;
	}
	
	/**
	Returns panel to be added to screen
	*/
	
	@Override
	public JComponent getSettingsPanel() throws Exception
	{
		try
		{
			// If not yet built
			if(panel == null)
			{
				// New layout panel
				panel = new FormPanel2(Orientation.Vertical,0,null);
				GridBuilder grid = panel.addGrid(3,0);
				
				// Initial UI values
				int aCount = Settings3.get(STRINGS[4],21);
				float mspm = (float)Settings3.get(STRINGS[2],5.0);
				float msp = (float)Settings3.get(STRINGS[1],10.0);
				float max = (float)Settings3.get(STRINGS[3],35.0);
				float mspp = (float)Settings3.get(STRINGS[0],45.0);
				
				// Create fields
				countField = new JTextField(Integer.toString(aCount));
				minField = new JTextField(Float.toString(mspm));
				firstField = new JTextField(Float.toString(msp));
				secondField = new JTextField(Float.toString(max));
				maxField = new JTextField(Float.toString(mspp));
				
				// Handle enter key
				countField.addActionListener(this);
				minField.addActionListener(this);
				firstField.addActionListener(this);
				secondField.addActionListener(this);
				maxField.addActionListener(this);
				
	            // Place the rows
	            grid.addRow(0,new JLabel(STRINGS[13]),countField);
	            grid.addRow(1,new JLabel(STRINGS[10]),minField);
	            grid.addRow(2,new JLabel(STRINGS[14]),firstField);
	            grid.addRow(3,new JLabel(STRINGS[12]),secondField);
	            grid.addRow(4,new JLabel(STRINGS[11]),maxField);
	            
	            // Give edge for good looks
	            panel.addSpacer(10);
			}
	        
	        // Local interest
	        return panel;
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
			throw e;
		}
	}
	
	/**
	Filters the samples of each enabled channel with the current settings
	*/
	
	protected void process(DataSet2 aArg) throws Exception
	{
		boolean debug = DebugConfig.singlePass;
		
		try
		{
			// Remember for return
			currentData = aArg;
			
			// Grab current settings
			int aCount = Settings3.get(STRINGS[4],21);
			float mspm = (float)Settings3.get(STRINGS[2],5.0);
			float msp = (float)Settings3.get(STRINGS[1],10.0);
			float mspmp = (float)Settings3.get(STRINGS[3],35.0);
			float mspp = (float)Settings3.get(STRINGS[0],45.0);
			
			// Set up the curve
			curveModel.setRange(mspm,msp,mspmp,mspp);
			curveState.setWindowSize(aCount);
			
			// For each channel
			for(int c=0; c<aArg.size(); c++)
			{
				// Get channel
				Channel aChannel = aArg.getChannel(c);
				if(aChannel.visible)
				{
					// Get samples
					SampleBuffer2 bp = aChannel.getSamples();
					
					// If no samples array
					try
					{
						if(samples == null) samples = new float[bp.getLength()];
					}
					catch(Exception e)
					{
						throw e;
					}
					
					// If wrong size channel samples array
					try
					{
						if(samples.length != bp.getLength()) samples = new float[bp.getLength()];
					}
					catch(Exception e)
					{
						throw e;
					}
					
					// Extract samples
					bp.read(samples);
					
					// Set up for channel
					curveState.setThreshold(bp.getSampleInterval());
					
					// Convert data in place
					curveState.filter(samples,samples.length);
					
					// Store data
					bp.write(samples,samples.length);
				}
				
				// Stop after one channel if flagged
				if(debug)
				{
					break;
				}
			}
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
			valid = false;
			errorMessage = e.getMessage();
		}
	}
	
	/**
	Returns number of data types provided
	*/

	public int getTypeCount()
	{
		return 1;
	}
	
	/**
	True if we have data
	*/
	
	public boolean hasData(int aIndex) throws Exception
	{
		// Assume no
		try
		{
			switch(aIndex)
			{
				case 0:
				{
					return currentData != null;
				}
			}
			return false;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	/**
	Returns user friendly name for data
	*/
	
	public String getLabel(int aIndex) throws Exception
	{
		try
		{
			switch(aIndex)
			{
				case 0:
				{	
					return STRINGS[16];
				}
			}
			return STRINGS[15];
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	/**
	Returns requested data
	*/
	
	@Override
	public DataSet2 getData(int aIndex) throws Exception
	{
		try
		{
			switch(aIndex)
			{
				case 0:
				{	
					return currentData;
				}
			}
			return null;
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	
	// Decoded string table
	private static final String[] STRINGS;
	
	static
	{
		String[] encoded = {"","","","","","","","","","","","","","","","",""};
		STRINGS = new String[encoded.length];
		for(int n=0; n<encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for(int k=0; k<chars.length; k++)
			{
				int mask;
				switch(k % 5)
				{
					case 0: mask = 7; break;
					case 1: mask = 54; break;
					case 2: mask = 124; break;
					case 3: mask = 47; break;
					default: mask = 6; break;
				}
				chars[k] = (char)(chars[k] ^ mask);
			}
			STRINGS[n] = new String(chars).intern();
		}
	}
}
