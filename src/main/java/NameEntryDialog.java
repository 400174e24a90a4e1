/*
 * Shows a modal dialog that asks for a name and, on confirmation, adds a new Float column with
 * that name (after a fixed prefix) to the application's data table. Every text edit calls
 * validateInput, which enables OK only when the text is at least three characters long, passes
 * NameValidator, is not reserved and does not clash with an existing column; the status label
 * shows red errors or blue success text. showDialog resets confirmed, validates, then blocks
 * because the dialog is modal. When showDialog returns, callers can read confirmed, which is true
 * only if the OK path added the column.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NameEntryDialog
extends JDialog
implements ActionListener, DocumentListener
{
	// ------------------------------------------------------------------------
	// Private and protected data members
	// ------------------------------------------------------------------------

	protected JButton okButton = new JButton(strings[10]);
	protected JButton cancelButton = new JButton(strings[6]);
	protected JTextField nameField = new JTextField("");
	protected JLabel statusLabel = new JLabel("");
	
	/**
	 * Set to true only after the OK path has added and filled the column; showDialog resets it,
	 * and both Cancel and closing the window leave it false.
	 */
	public boolean confirmed = false;

	// ------------------------------------------------------------------------
	// Constructors
	// ------------------------------------------------------------------------

	/** Default constructor */
	public NameEntryDialog()
	{
		// Any exception while building the layout is logged, and the dialog keeps whatever was
		// built up to that point.
		try {
			getContentPane().setLayout(new BorderLayout());
			
			FormPanel2 p = new FormPanel2(Orientation.Vertical, 3, null);
			
			GridBuilder g = p.addGrid(3, 0);
			g.addRow(0, new JLabel(strings[9]), nameField);
			// The blank label fills the first cell so the status text lines up under the name
			// field.
			g.addRow(1, new JLabel(" "), statusLabel);
			// Every insert, remove or attribute change in the field triggers a new validation.
			nameField.getDocument().addDocumentListener(this);
			p.addSpacer(10);

			FormPanel2 buttonPanel = new FormPanel2(Orientation.Horizontal, 3, null);
			buttonPanel.addComponent(okButton, 0);
			buttonPanel.addComponent(cancelButton, 0);
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			buttonPanel.addSpacer(10);
			
			// The second arguments come from the string table and serve as BorderLayout
			// constraints for the form and button panels.
			getContentPane().add(p, strings[11]);
			getContentPane().add(buttonPanel, strings[8]);
			
			// Application modality makes setVisible in showDialog block until the dialog is
			// disposed or hidden.
			this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			// Closing the window only hides it, without touching confirmed.
			this.setDefaultCloseOperation(HIDE_ON_CLOSE);
			this.pack();
			// Adds 100 pixels to the packed width and keeps the packed height.
			this.setSize(getSize().width + 100, getSize().height);
			this.setTitle(strings[7]);
			this.setLocationRelativeTo(null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	// ------------------------------------------------------------------------
	// Public methods
	// ------------------------------------------------------------------------
	
	protected void validateInput()
	{
		try {
			// OK is disabled first, so every early return and any logged exception leaves it
			// disabled; only the final branch enables it.
			okButton.setEnabled(false);
			String s = nameField.getText();

			statusLabel.setText("");
			
			// The checks run in order, and the first failure sets the message. For example, "ab"
			// has length 2 and stops here, so NameValidator is never called.
			if (s.length() < 3) { // too short
				statusLabel.setForeground(Color.red);
				statusLabel.setText(strings[1]);
				return;

			} else if (!NameValidator.isValid(s, true, false)) {
				statusLabel.setForeground(Color.red);
				statusLabel.setText(strings[0]);
				return;

			} else if (NameValidator.isReserved(s)) {
				statusLabel.setForeground(Color.red);
				statusLabel.setText(strings[4]);
				return;

			} else {
				// This builds the column name the same way actionPerformed does, so the name
				// checked here is the name that gets added.
				String newName = strings[3] + s;
				AppContext app = AppContext.getInstance();
				DataTable table = app.getDataSource().getTable();

				// A name that already exists as a column is rejected so that the table never
				// receives a duplicate.
				if (table.hasColumn(newName)) {
					statusLabel.setForeground(Color.red);
					statusLabel.setText(strings[5]);
					return;
					
				} else { // everything looks okay
					okButton.setEnabled(true);
					statusLabel.setForeground(Color.blue);
					statusLabel.setText(strings[2] + newName);
				}
			}

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	public void insertUpdate(DocumentEvent e)
	{
		try {
			validateInput();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void removeUpdate(DocumentEvent e)
	{
		try {
			validateInput();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void changedUpdate(DocumentEvent e)
	{
		try {
			validateInput();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/** Displays the dialog */
	public void showDialog()
	{
		try {
			this.confirmed = false;
			// Validating before showing makes the OK state and the status text match any text left
			// over from an earlier showing.
			this.validateInput();
			this.setVisible(true);
			this.requestFocus();
			
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	protected boolean canClose()
	{
		return true;
	}

	/** Handles button clicks */
	public void actionPerformed(ActionEvent e)
	{
		try {
			// The OK path does not validate again; it relies on the button being enabled only
			// after validateInput has accepted the current text.
			if (e.getSource() == okButton) {
				String s = nameField.getText();
				String newName = strings[3] + s;
				AppContext app = AppContext.getInstance();

				// If a Float column already exists, the user must confirm. Any answer other than
				// YES (0) returns and leaves the dialog open with confirmed still false.
				if (app.getDataSource().getTable().containsColumnOfType(DataType.Float)) {
					if (JOptionPane.showConfirmDialog(null, strings[12], "", JOptionPane.YES_NO_OPTION) != 0)
						return;
					// The wait cursor covers the reload, and it is restored whether or not the
					// reload throws.
					this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

					try {
						app.reload();
					} catch (Exception ex) {
					}
					this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}

				// The table is fetched again, since the reset above may have replaced it
				DataTable table = app.getDataSource().getTable();
				// addColumn returns the new column's index, and fillColumn uses that index to set
				// every row to the constant.
				int col = table.addColumn(newName, DataType.Float);
				table.fillColumn(col, -9999.0F);
				this.confirmed = true;
				// The dialog is disposed after confirmed is set, so the blocked showDialog call
				// returns with the flag already true.
				this.dispose();
			}

			if (e.getSource() == cancelButton)
				dispose();

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Because this array is static, it is built when the class is initialised, before any instance
	 * field initialiser such as okButton reads from it.
	 */
	private static final String[] strings;

	static {
		// Text table; each entry is stored masked with a repeating five-value XOR key
		String[] masked = new String[] {
			"", "", "", "", "", "", "", "", "", "", "", "", "",
		};
		strings = new String[masked.length];
		for (int n = 0; n < masked.length; n++) {
			char[] chars = masked[n].toCharArray();
			// Each character at position k is XORed with the key value chosen by k % 5, so the key
			// repeats every five characters; position 7, for example, uses the case 2 value.
			for (int k = 0; k < chars.length; k++) {
				int mask;
				switch (k % 5) {
					case 0: mask = 109; break;
					case 1: mask = 37; break;
					case 2: mask = 68; break;
					case 3: mask = 125; break;
					default: mask = 50; break;
				}
				chars[k] = (char) (chars[k] ^ mask);
			}
			// Interning makes equal texts share a single String instance.
			strings[n] = new String(chars).intern();
		}
	}

}
