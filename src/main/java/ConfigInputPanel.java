/*
 * Lets the user type a name, checks it, and turns it into a configuration path stored in the
 * shared WizardSettings. Every text edit, every check box click, refresh, isInputValid and the
 * constructor all go through validateInput. That method clears settings.configPath and sets it
 * again only when the name passes. A name whose path already exists is accepted only once the
 * check box is ticked, and the box is shown only in that case. Errors are logged and never thrown
 * to the caller.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ConfigInputPanel extends FormPanel2 implements ItemListener, ActionListener, Refreshable, DocumentListener
{
	protected WizardSettings settings;
	protected JTextField inputField = new JTextField(strings[2]);
	protected JLabel statusLabel = new JLabel("");
	protected JCheckBox confirmBox = new JCheckBox(strings[0]);
	/**
	 * Status colour used when an existing path is accepted; new paths are shown in blue and
	 * rejections in red.
	 */
	protected Color highlightColor = new Color(150,150,0);

	public ConfigInputPanel(WizardSettings settings) {
		super(Orientation.Vertical, 3, null);
		try {
			this.settings = settings;
			// The field returned by addTextField replaces the one created at declaration, so the
			// document listener has to be attached to this returned field.
			inputField = addTextField(strings[1], strings[2], null);
			inputField.getDocument().addDocumentListener(this);
			addComponent(statusLabel, 0);
			addComponent(confirmBox, 0);
			confirmBox.setSelected(false);
			confirmBox.addActionListener(this);
			addSpacer(10);
			// Runs once so that the status label and settings.configPath match the initial text
			// before any edit.
			validateInput();
		}
		catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override public void refresh() {
		try {
			validateInput();
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override public void itemStateChanged(ItemEvent i) {}
	@Override public WeakListenerList getNotifier() { return null; }

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if(e.getSource() == confirmBox) {
				validateInput();
			}
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public boolean isInputValid() {
		return validateInput();
	}

	@Override
	public void reset() {
		try {
			// Only the run mode is reset; the typed name and configPath stay as they are.
			settings.runMode = RunMode.Normal;
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void apply() {}
	
	public boolean validateInput() {
		try {
			// Cleared first so that every rejecting return, including the exception path, leaves
			// no stale path in settings.
			settings.configPath = "";
			String name = inputField.getText();
			statusLabel.setText("");
			// Names of 0 to 2 characters fail here before NameValidator is consulted, and the
			// check box keeps whatever visibility it had before.
			if(name.length() < 3) {
				statusLabel.setForeground(Color.red);
				statusLabel.setText(strings[6]);
				return false;
			}
			if(!NameValidator.isValid(name, true, false)) {
				statusLabel.setForeground(Color.red);
				statusLabel.setText(strings[4]);
				return false;
			}
		
			String path = strings[8] + name;
			boolean exists = ResourceLoader.exists(path, true, true);
			// The check box is shown only for an existing path, so its state matters only in that
			// branch.
			confirmBox.setVisible(exists);
			if(exists) {
				if(confirmBox.isSelected()) {
					settings.configPath = path;
					statusLabel.setForeground(highlightColor);
					statusLabel.setText(String.format(strings[3], path));
					return true;
				}
				else {
					statusLabel.setForeground(Color.red);
					statusLabel.setText(String.format(strings[5], path));
					return false;
				}
			}
			else {
				settings.configPath = path;
				statusLabel.setForeground(Color.blue);
				statusLabel.setText(String.format(strings[7], path));
				return true;
			}
		} catch(Exception ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		try {
			validateInput();
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		try {
			validateInput();
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		try {
			validateInput();
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	// String literals
	private static final String[] strings = {
		/* 0 */ decode(""),
		/* 1 */ decode(""),
		/* 2 */ decode(""),
		/* 3 */ decode(""),
		/* 4 */ decode(""),
		/* 5 */ decode(""),
		/* 6 */ decode(""),
		/* 7 */ decode(""),
		/* 8 */ decode(""),
	};

	// Reverses the XOR obfuscation of the string literals.
	private static String decode(String encoded) {
		// The key for each character is picked by its position modulo 5, so the sixth character
		// reuses the first key; the result is interned.
		char[] chars = encoded.toCharArray();
		for(int pos = 0; pos < chars.length; pos++) {
			int key;
			switch(pos % 5) {
				case 0: key = 82; break;
				case 1: key = 7; break;
				case 2: key = 118; break;
				case 3: key = 101; break;
				default: key = 97; break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}
		return new String(chars).intern();
	}
}
