/*
 * Shows a modal dialog that loads a profile catalog from the ratio adjuster's base file and
 * displays it in a ProfileView. The user can save, load or import catalogs before confirming. The
 * dialog listens to the catalog, so each catalog event reruns validateInputs, which enables
 * confirm only while the checks pass. Confirming commits the view edits into the adjuster,
 * rebuilds or updates its tables according to a yes/no prompt, applies them and posts a
 * ColumnsModified event. Both confirm and cancel dispose the dialog and release the view's
 * resources.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

/**
 * modal dialog for checking, loading, saving and importing a profile catalog
 */
@SuppressWarnings("serial")
public class ProfileEditorDialog extends JDialog implements ActionListener, Listener2 {

	protected AppContext context;
	protected RatioAdjuster profile;
	protected Catalog profileList;
	protected ProfileView profileView;
	protected JLabel statusLabel = new JLabel("", SwingConstants.CENTER);
	protected JButton confirmButton = new JButton(stringTable[7]);
	protected JButton cancelButton = new JButton(stringTable[6]);
	protected JButton importButton = new JButton(stringTable[10]);
	protected JButton loadButton = new JButton(stringTable[8]);
	protected JButton saveButton = new JButton(stringTable[9]);
	/**
	 * Set true only when a confirm runs through all its steps; every button press first resets it
	 * to false.
	 */
	public boolean accepted =false;

	public ProfileEditorDialog(Workspace workspace){
		try {
			context = AppContext.getInstance();
			profile = context.getRatioAdjuster();
			String path = profile.getBaseFileName();
			profileList = new Catalog();
			profileList.load(path);
			profileList.addListener(this);

			getContentPane().setLayout(new BorderLayout());
			profileView = new ProfileView(profileList, workspace);
			ComponentFonts.applyFontScale(statusLabel, 2);

			FormPanel2 buttonBar = new FormPanel2(Orientation.Horizontal, 3, null);
			buttonBar.addComponent(confirmButton,0);
			buttonBar.addComponent(cancelButton,0);
			buttonBar.addComponent(statusLabel,10);
			buttonBar.addComponent(importButton,0);
			buttonBar.addComponent(loadButton,0);
			buttonBar.addComponent(saveButton,0);

			confirmButton.addActionListener(this);
			cancelButton.addActionListener(this);
			importButton.addActionListener(this);
			loadButton.addActionListener(this);
			saveButton.addActionListener(this);

			getContentPane().add(profileView,stringTable[4]);
			getContentPane().add(buttonBar,stringTable[5]);
			validateInputs();
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setSize(1150, 850); setTitle(stringTable[3]); setLocationRelativeTo(null);
			// The dialog is application-modal, so setVisible blocks until the dialog is disposed,
			// and the constructor returns only after the user closes it.
			setVisible(true); requestFocus();
		} 
		catch (Exception exception) {ErrorLogger.log(exception);}
	}

	/**
	 * Puts the first problem it finds into the status label. The checks run in order: an empty
	 * catalog, then the first entry from index 1 upward that fails isValid (the message includes
	 * the count and the index), then the catalog's own consistency message. Confirm is disabled up
	 * front, so an early return or an exception leaves it off.
	 */
	protected boolean validateInputs() {
		try {
			confirmButton.setEnabled(false);
			int n = profileList.getCount();
			if (n < 1) {
				statusLabel.setForeground(Color.RED);
				statusLabel.setText(stringTable[13]);
				return false;
			}
			for (int i = 1; i < n; i++) {
				if (profileList.isValid(i));
				else {
					statusLabel.setForeground(Color.RED);
					statusLabel.setText(stringTable[14] + Integer.toString(n) 
					+ stringTable[11] + Integer.toString(i));
					return false;
				}
			}
			if (profileList.isConsistent());
			else {
				statusLabel.setForeground(Color.RED);
				statusLabel.setText(profileList.message);
				return false;
			}
			statusLabel.setForeground(Color.BLUE);
			statusLabel.setText(stringTable[12]);
			confirmButton.setEnabled(true);
			return true;
		} catch (Exception exception) {
			ErrorLogger.log(exception);
			return false;
		}
	}

	@Override
	public void onEvent(Object invoker, Object args) {
		try {
			// Events from any other invoker are ignored.
			if (invoker != profileList) return;
			validateInputs();
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}
	}	

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			accepted=false;
			if (event.getSource() == saveButton) {
				String path = FileDialogs.chooseFile();
				// A cancelled file chooser returns a null path, which ends the handler with
				// nothing changed.
				if (path == null) return;
				profileList.save(path);
				profileView.refreshView();
			}
			else if (event.getSource() == loadButton) {
				String path = FileDialogs.chooseFile();
				if (path == null) return;
				profileList.load(path);
				profileView.refreshView();
				// Loading replaces the catalog contents, so the view is refreshed and the inputs
				// are checked again.
				validateInputs();
			}
			else if (event.getSource() == importButton) {		
				String path = FileDialogs.chooseFile();
				if (path != null) {
					String profileName = NameValidator.makeName(path, stringTable[0]);
					profileList.importProfile(profileName);
				}
			}					
			else if (event.getSource() == confirmButton) {
				// Pending view edits are committed first, so setParameters sees the catalog as it
				// is displayed.
				profileView.commitEdits();
				profile.setParameters(profileList);
				// Yes recalculates the tables; No clears the trailing columns and updates the
				// existing tables. In both cases the adjustments are applied afterwards.
				int option = JOptionPane.showConfirmDialog(null, stringTable[2],"", JOptionPane.YES_NO_OPTION);
				if (option == JOptionPane.YES_OPTION) {
					profile.recalculateTables();
				}
				else {
					profile.clearTrailingColumns();
					profile.updateTables();
				}
				profile.applyAdjustments();
				option = JOptionPane.showConfirmDialog(null, stringTable[1],"", JOptionPane.YES_NO_OPTION);
				// On a yes answer a ProfileChooserDialog is opened before the columns-modified
				// event is posted.
				if (option == JOptionPane.YES_OPTION) new ProfileChooserDialog();
				EventBus.post(EventType.ColumnsModified, null,null);
				accepted=true;
				// The dialog is disposed before the main window refreshes, and the view's
				// resources are released after that.
				dispose();
				AppContext.getInstance().getMainWindow().refresh();
				profileView.releaseResources();
				ServiceRegistry.getInstance().update();
			}
			// Cancel closes without touching the adjuster, so accepted stays false.
			if (event.getSource() == cancelButton) {
				dispose(); 
				AppContext.getInstance().getMainWindow().refresh();
				profileView.releaseResources();
				return;
			} 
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
		};
		stringTable = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			stringTable[index] = decode(encoded[index]);
		}
	}

	/**
	 * Uses the same position-modulo-5 XOR scheme as the other string tables, but with its own
	 * keys; the result is interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0: key = 4; break;
				case 1: key = 40; break;
				case 2: key = 39; break;
				case 3: key = 3; break;
				default: key = 93; break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	//*******************************************************
	// End string table
	//*******************************************************

}
