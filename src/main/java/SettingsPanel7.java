/*
 * Builds a vertical form holding an enable check box and a grid with a source chooser, an item
 * chooser, a value field, a label field and an apply button. Each control is restored from a
 * FormModel. Choosing a source refills the item chooser from the application's data source.
 * Pressing Enter in a text field, toggling the check box or any chooser event saves every control
 * back into the model and then notifies the listeners obtained through getSettings, passing this
 * panel as the invoker.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * panel with source and item choosers, two value fields and an enable check box, kept in a form model
 */
@SuppressWarnings("serial")
public class SettingsPanel7 extends FormPanel2 implements ActionListener, Listener2 {
	
	public WeakListenerList getSettings() {return settings;}
	/**
	 * Listeners are told only after the preferences already hold the new values.
	 */
	protected WeakListenerList settings = new WeakListenerList();
	protected JTextField valueField = new JTextField("");
	protected JTextField labelField = new JTextField("");
	protected ChoiceBox sourceChooser = new ChoiceBox(stringTable[12]);
	protected ChoiceBox itemChooser = new ChoiceBox(stringTable[13]);
	protected JButton applyButton = new JButton(stringTable[5]);
	protected JCheckBox enabledCheckBox;
	protected FormModel preferences;

	public SettingsPanel7(int width, String title, FormModel preferences) {
		super(Orientation.Vertical, width, title);
		try {
			AppContext app = AppContext.getInstance();
			this.preferences = preferences;

			enabledCheckBox = new JCheckBox(stringTable[15]);
			addComponent(enabledCheckBox,0);

			GridBuilder builder = addGrid(width,0);
			int row = 0;
			builder.addRow(row++,new JLabel(stringTable[9]),sourceChooser);
			builder.addRow(row++,new JLabel(stringTable[16]),itemChooser);
			builder.addRow(row++,new JLabel(stringTable[14]),valueField);
			builder.addRow(row++,new JLabel(stringTable[0]),labelField);
			builder.addRow(row++,new JLabel(" "),applyButton);
			
			ComponentFonts.applyFont(this, -2, null, true);
			sourceChooser.getNotifier().addListener(this);
			itemChooser.getNotifier().addListener(this);
			valueField.addActionListener(this);
			labelField.addActionListener(this);
			enabledCheckBox.addActionListener(this);
			
			ArrayList<String> sources = new ArrayList<>();
			// The source list is fixed at three entries, and when the model has no saved source
			// the default is the first entry.
			sources.add(stringTable[4]); 
			sources.add(stringTable[12]); 
			sources.add(stringTable[7]); 
			sourceChooser.setItems(sources);
			sourceChooser.select(this.preferences.getString(stringTable[6], stringTable[4]));
            String sourceName = sourceChooser.getSelected();
            ArrayList<String> items;
            // For the source matching stringTable[7], the items are table names, or column names
            // when HeaderKeySelector.useSourceLookup is set. Every other source lists its column
            // names.
            if (sourceName.equalsIgnoreCase(stringTable[7])) {
	            items = app.getDataSource().getTableNames();
	            if (HeaderKeySelector.useSourceLookup) items = app.getDataSource().getColumnNames(sourceName);
            }
            else {
            	items = app.getDataSource().getColumnNames(sourceName);
            }
            itemChooser.setItems(items);
			// Items are loaded before the saved item is selected, so the selection can match an
			// existing entry.
			itemChooser.select(this.preferences.getString(stringTable[3],stringTable[2]));
 		    valueField.setText(this.preferences.getString(stringTable[1],""));
 		    labelField.setText(this.preferences.getString(stringTable[11],stringTable[8]));
 		    enabledCheckBox.setSelected(this.preferences.getBoolean(stringTable[10], false));
 		    
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}		
	}

	/**
	 * Writes the state straight to the model without notifying listeners. Calling setSelected
	 * fires no ActionEvent, so this does not go through commitSettings.
	 */
	public void setEnabledState(boolean state) {
		try {
			enabledCheckBox.setSelected(state);
			preferences.putBoolean(stringTable[10],enabledCheckBox.isSelected());
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}		
	}

	public void savePreferences() {
		try {
			preferences.putString(stringTable[6], sourceChooser.getSelected());
			preferences.putString(stringTable[3], itemChooser.getSelected());
			// The value text is converted to a double by CursorUi.clampDoubleField, which is given
			// 0 and the limits -1e20 and 1e20.
			preferences.putDouble(stringTable[1], CursorUi.clampDoubleField(valueField,0,-1.0e20,1.0e20));
			preferences.putString(stringTable[11], labelField.getText());
			preferences.putBoolean(stringTable[10], enabledCheckBox.isSelected());
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}		
	}

	/**
	 * Saving comes before notification so that listeners reading the model see the current
	 * controls.
	 */
	protected void commitSettings() {
		try {
			savePreferences();	
			settings.notifyListeners(this,null);
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}		
	}
	
	@Override
	public void actionPerformed(ActionEvent arg0) {
 		try {
 			commitSettings();
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}		
	}

	@Override
	public void onEvent(Object invoker, Object args) {
		try {
			AppContext app = AppContext.getInstance();
 			// Only a source change refills the items; events from the item chooser go straight to
 			// the commit.
 			if (invoker == sourceChooser) {
	            String sourceName = sourceChooser.getSelected();
	            ArrayList<String> items;
	            if (sourceName.equalsIgnoreCase(stringTable[7])) {
		            items = app.getDataSource().getTableNames();
		            if (HeaderKeySelector.useSourceLookup) items = app.getDataSource().getColumnNames(sourceName);
	            }
	            else {
	            	items = app.getDataSource().getColumnNames(sourceName);
	            }
	            itemChooser.setItems(items);
 			}
 			commitSettings();
 		} catch (Exception exception) {
 			ErrorLogger.log(exception);
 		}
	}

 	//*******************************************************
	// Begin string table
	//*******************************************************
	private final static String[] stringTable;

	// strings are stored encoded and decoded once when the class loads
	static {
		String[] encoded = new String[] {
			"", "", "", "", "",
			"", "", "", "", "",
			"", "", "", "", "",
			"", "",
		};
		stringTable = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			stringTable[index] = decode(encoded[index]);
		}
	}

	/**
	 * Applies the same position-modulo-5 XOR decoding with this class's own keys, then interns the
	 * result.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0: key = 119; break;
				case 1: key = 81; break;
				case 2: key = 115; break;
				case 3: key = 107; break;
				default: key = 21; break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	//*******************************************************
	// End string table
	//*******************************************************
	
}
