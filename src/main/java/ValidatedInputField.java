/*
 * Builds one labeled path row, a text field plus a browse button, inside a grid and keeps it
 * checked. Every insert or removal in the field's text re-runs path validation, tints the field
 * and notifies the registered listeners with this object as source and a null result. The browse
 * button only fills in the field, so a chosen path goes through the same document events as typed
 * text.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ValidatedInputField implements DocumentListener, ActionListener {
	protected WeakListenerList listeners;
	public JTextField field;
	public JLabel label;
	public JButton browseButton;
	final LoginDialog owner;
	public boolean enabled;
	protected Color errorColor;
	private static final String buttonText;
	
	// decode the obfuscated button text
	static {
		// The button caption is built once when the class loads by XORing each character with a
		// key that repeats every five positions.
		char[] chars = "".toCharArray();
		int pos = chars.length;
		for (int checker = 0; checker < pos; checker++) {
			chars[checker] = (char)(chars[checker] ^ ((checker % 5 == 0) ? ' ' :
				 (checker % 5==1) ? 'Y' :
				 (checker % 5==2) ? 'D' :
				 (checker % 5==3) ? 'b' : '!'));
		}
		buttonText = new String(chars).intern();
	}
	
	public ValidatedInputField(
		LoginDialog dialog,
		GridBuilder gridBuilder,
		int row,
		String labelText,
		Listener2 listener
	) {
		super();
		owner = dialog;
		listeners = new WeakListenerList();
		field = new JTextField();
		label = new JLabel();
		browseButton = new JButton(buttonText);
		enabled = true;
		// Light red background that marks an invalid path while the field is enabled.
		errorColor = new Color(255, 200, 200);
		try {
			label.setText(labelText);
			gridBuilder.addRow(row, label, field, browseButton, 0, 10, 0);
			field.getDocument().addDocumentListener(this);
			browseButton.addActionListener(this);
			listeners.addListener(listener);
			// Coloring once here covers the initial text, because document events fire only on
			// later changes.
			updateBackground();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	public WeakListenerList getListeners() {
		return listeners;
	}
	
	public boolean isInputValid() {
		try {
			// Any exception from the check counts as invalid, so the field turns the error color
			// instead of staying white.
			return FileUtil.isValidPath(field.getText());
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			if (event.getSource() == browseButton) {
				// A null result from the chooser leaves the text unchanged; otherwise setText
				// fires the document events that revalidate the field and notify listeners.
				String text = FileDialogs.choosePath(null);
				if (text != null) {
					field.setText(text);
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	protected void updateBackground() {
		try {
			// A disabled field is white whatever its text. Changing enabled alone does not recolor
			// the field; that waits for the next document event or an explicit call here.
			if (enabled == false) {
				field.setBackground(Color.white);
			} else if (isInputValid() == false) {
				field.setBackground(errorColor);
			} else {
				field.setBackground(Color.white);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	@Override
	public void insertUpdate(DocumentEvent event) {
		try {
			updateBackground();
			// setText replaces text as a removal followed by an insert, so one browse or
			// programmatic change can reach listeners twice.
			listeners.notifyListeners(this, null);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	@Override
	public void removeUpdate(DocumentEvent event) {
		try {
			updateBackground();
			listeners.notifyListeners(this, null);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	@Override
	public void changedUpdate(DocumentEvent event) {
		try {
			updateBackground();
			listeners.notifyListeners(this, null);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
