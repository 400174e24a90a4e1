/*
 * Lets the user choose how the current DataSet2 is split into the ChunkList results: shotButton
 * builds one single result, binButton builds chunks sized from the value field, and receiverButton
 * builds a range from the key and value picked in modeSelector. Button clicks, Enter in the value
 * field and notifications from modeSelector each rebuild the results through updateResult and then
 * notify this panel's listeners. settingsStore ties the field, buttons and selector to a settings
 * node chosen by loadFrom and cleared by resetState.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class SourcePanel
	extends FormPanel2
	implements ActionListener, Listener2
{
	protected FormBuilder settingsStore = new FormBuilder();
	
	protected GatherMode mode = GatherMode.Shot;
	
	protected String unitName, unitSymbol;
	
	protected Header tracker = new Header();
	
	/**
	 * Null until setSource receives a non-null data set; updateResult passes it to results as it
	 * stands.
	 */
	protected DataSet2 currentSource = null;
	
	protected ChunkList results = new ChunkList();
	
	protected boolean autoUpdate = true;
	
	protected WeakListenerList notifier = new WeakListenerList();
	
	protected JRadioButton shotButton = new JRadioButton(s(9)),
    		receiverButton = new JRadioButton(s(8)),
    		binButton = new JRadioButton(s(7));
	
	protected ButtonGroup buttonGroup = new ButtonGroup();
	
	protected HeaderKeySelector modeSelector;
	
	protected JTextField valueField = new JTextField(s(4));
	
	protected boolean suppressEvents = false;

	public ChunkList getSummary() 
	{
		return results;
	}

	public WeakListenerList getNotifier() 
	{
		return notifier;
	}

	public SourcePanel() 
	{
		super(Orientation.Vertical, 4, null);
		
		try 
		{
			shotButton.addActionListener(this);
			receiverButton.addActionListener(this);
			binButton.addActionListener(this);
			valueField.addActionListener(this);
			
			modeSelector = new HeaderKeySelector(0, s(5));
			// This panel listens to the selector; onEvent rebuilds the results when it reports a
			// change.
			modeSelector.getNotifier().addListener(this);
			
			modeSelector.addDefault(GatherMode.Shot, s(11), s(12));
			
			modeSelector.addDefault(GatherMode.Receiver, 
				s(10), s(12));
			
			modeSelector.addDefault(GatherMode.Bin, s(11), s(12));
			
			buttonGroup.add(shotButton);
			buttonGroup.add(receiverButton);
			buttonGroup.add(binButton);

			addComponent(shotButton, 0);
			addGap(12);
			
			addComponent(receiverButton, 0);
			addComponent(modeSelector, 0);
			addGap(12);
			
			addComponent(binButton, 0);
			
			addGrid(3, 0).addRow(0, 
			new JLabel(s(3)), valueField);
		
			addGap(12);
			addSpacer(10);
			
			// The initial state matches the rule in actionPerformed: the selector is enabled only
			// with receiverButton and the value field only with binButton.
			receiverButton.setSelected(true);
			modeSelector.setEnabled(true);
			valueField.setEnabled(false);
			
			ComponentFonts.applyFont(this, 
				-2, null, true);
			
			settingsStore.bindTextField(s(1), 
				valueField, s(4));
			
			// The three buttons are bound under one key in shot, receiver, bin order; position 1
			// in that order is receiverButton, the one selected above.
			settingsStore.bindIndex(s(6), 1);
			settingsStore.bindButton(s(6), shotButton);
			settingsStore.bindButton(s(6), receiverButton);
			settingsStore.bindButton(s(6), binButton);
			
			settingsStore.bindGroup(
				s(2), modeSelector, s(11), s(12));
		} 
		catch (Exception ex) 
		{
			ErrorLogger.log(ex);
		}
	}
	
	public void selectFirstMode()
	{
		try
		{
			// Selects without firing an action event, so results and enabled states stay as they
			// were until updateResult runs or the user clicks.
			shotButton.setSelected(true);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	public boolean isFirstModeSelected()
	{
		return shotButton.isSelected();
	}
	
	public void setSource(DataSet2 dataSet)
	{
		try 
		{
			// A null data set is ignored and the previous source kept.
			if (dataSet == null)
				return;
			
			currentSource = dataSet;
			// The selector gets the new columns before the results are rebuilt from the new
			// source.
			modeSelector.setHeader(dataSet.getColumns());
			updateResult();
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	public void loadFrom(FormModel model)
	{
		try
		{
			settingsStore.bind(
				model.getNode(s(0)));
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	public void resetState()
	{
		try 
		{
			settingsStore.clear();
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	public void setMode(GatherMode setMode)
	{
		try 
		{
			mode = setMode;
			modeSelector.setMode(mode);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	public void updateResult()
	{
		try 
		{
			// Every branch below builds from the source set here; shotButton is checked first,
			// then binButton, and when neither is selected the receiver range is used.
			results.setSource(currentSource);
			
			if (shotButton.isSelected())
			{
				results.buildSingle();
				return;
			}
			
			if (binButton.isSelected())
			{
				// The chunk size is read afresh from the value field on every rebuild, through
				// CursorUi.clampIntField with the arguments 100, 10 and 1000.
				int size = CursorUi.clampIntField(valueField, 100, 10, 1000);
				results.buildChunks(size);
				return;
			}
			
			String key = modeSelector.getKey(), value = modeSelector.getValue();
			results.buildRange(key, value);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	
	}
	
	public void selectFirstQuietly()
	{
		try 
		{
			// The flag is cleared again after the catch, so it never stays set when setSelected
			// throws.
			suppressEvents = true;
			shotButton.setSelected(true);
			suppressEvents = false;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
		
		suppressEvents = false;
	}
	
	public void selectSecondQuietly()
	{
		try 
		{
			suppressEvents = true;
			receiverButton.setSelected(true);
			suppressEvents = false;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
		
		suppressEvents = false;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		try 
		{
			// Runs after the group has updated the selection, so each control's enabled state
			// follows the button now selected.
			modeSelector.setEnabled(receiverButton.isSelected());
			valueField.setEnabled(binButton.isSelected());
			
			updateResult();
			notifier.notifyListeners(this, null);
		} 
		catch (Exception ex) 
		{
			ErrorLogger.log(ex);
		}
	}
	
	public void onEvent(Object value, Object args) 
	{
		try 
		{
			// Events from any other source are ignored.
			if (value == modeSelector)
			{
				updateResult();
				notifier.notifyListeners(this, null);
				return;
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	  
	private static final String[] strings;
	  
	/**
	 * i must lie within 0..12 for this thirteen-entry table, otherwise
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	private static String s(int i)
	{
		return strings[i];
	}
	  
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
		
		// each character is XORed with a key that repeats every five characters
		for (int j = 0; j < encoded.length; j++)
		{
			char[] chars = encoded[j].toCharArray();
			
			for (int l = 0; l < chars.length; l++)
			{
				char c;
				
				switch (l % 5)
				{
				case 0: 
					c = 'x'; break;
				case 1: 
					c = 'j'; break;
				case 2: 
					c = '\024'; break;
				case 3: 
					c = 's'; break;
				default: 
					c = 'W';
				}
				
				chars[l] = (char)(chars[l] ^ c);
			}
			
			encoded[j] = new String(chars).intern();
		}
		
		strings = encoded;
	}
}
