/*
 * A modal dialog, built and shown from its constructor, that lists the folders under the current
 * profile directory and lets the user switch to one, copy the current profile into a new named
 * one, or cancel. All profile state is read from and written to the AppContext singleton. Select
 * switches the active profile and closes the dialog. Copy saves the current settings, writes the
 * main and extra settings tables into a new data store in a fresh folder, copies files from the
 * old folder, switches to the new profile and shows a summary.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class ProfileChooserDialog extends JDialog implements ActionListener, Listener2 {
    protected AppContext context;
    protected JButton cancelButton = new JButton(strings[7]);
    protected JList profileList = new JList();
    protected JLabel infoLabel = new JLabel();
    protected JButton copyButton, selectButton;
    /**
     * Kept in the same order as the list data, so a selected list index maps directly to a folder
     * name.
     */
    protected ArrayList<String> profileNames;

	public ProfileChooserDialog() {
		try {
			context = AppContext.getInstance();  

			this.getContentPane().setLayout(new BorderLayout());
			FormPanel2 formPanel = new FormPanel2(Orientation.Vertical,3,null);
			JLabel chooseLabel = new JLabel(strings[3]);
            formPanel.addComponent(chooseLabel, 0);

            context = AppContext.getInstance();
            // The label shows the active profile's name after a fixed prefix.
            infoLabel.setText(strings[2]+context.getProfileName());
            infoLabel.setForeground(Color.BLUE);
            ComponentFonts.applyFontScale(infoLabel, 1);
			infoLabel.setBorder(BorderFactory.createRaisedBevelBorder());
            formPanel.addComponent(infoLabel,0);

            formPanel.addComponent(new JScrollPane(profileList),10);

			copyButton = formPanel.addButton(strings[0], this, 0);
			selectButton = formPanel.addButton(strings[5], this, 0);
			
			// Profiles are loaded before the dialog is shown so the list is populated on first
			// display.
			loadProfiles();
	
			FormPanel2 buttonPanel = new FormPanel2(Orientation.Horizontal,3,null);
			buttonPanel.addSpacer(10);
			buttonPanel.addComponent(cancelButton, 0);
			buttonPanel.addSpacer(10);
			cancelButton.addActionListener(this);
			
			this.getContentPane().add(formPanel, strings[1]);
			this.getContentPane().add(buttonPanel, strings[6]);
			this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			this.pack();
			this.setTitle(strings[4]);
			this.setLocationRelativeTo(null);
			// The dialog is application-modal, so setVisible blocks until it is disposed, and the
			// constructor returns only after that.
			this.setVisible(true);
			this.requestFocus();
		}catch(Exception e) {
			ErrorLogger.log(e);
		}
	}
	protected void loadProfiles() {
		try {
            // Lists folder names under the profile directory and shows them in the list.
            profileNames = FileUtil.listFolders(context.getProfileDir(), false);
            profileList.setListData(profileNames.toArray());
		}catch(Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void onEvent(Object source, Object data) {

	}
	protected void promptAndCopy() {
		try {
			JOptionPane.showMessageDialog(null,strings[11],"",JOptionPane.INFORMATION_MESSAGE);
			String name = JOptionPane.showInputDialog(null,strings[10],strings[13],JOptionPane.PLAIN_MESSAGE);
			// Cancelling the prompt returns null and an empty name is rejected; in both cases
			// nothing is created.
			if (name == null) return;
			if (name.length() < 1) return;
			String newFolder = FileUtil.createFolder(context.getProfileDir(), name);
			// A null folder path from createFolder is treated as failure, and an error dialog is
			// shown.
			if (newFolder == null) {
				JOptionPane.showMessageDialog(null,strings[9],strings[12],JOptionPane.ERROR_MESSAGE);
				return;
			}
		
			// get all settings from current app context object
			// save settings to disk
            String fromFolder = context.getProfileId();
            // The old id and name are captured before setProfile changes them; the id is the
            // source folder for the file copy and the name is used in the summary.
            String oldName = context.getProfileName();
			context.save();
			
			// create a new settings file in the new folder
			DataSource newDatabase = TypeCodes.createDefault(false, newFolder+""+strings[16]);

			// copy current settings to new data store
			newDatabase.addTable(context.getMainSettings());
			// Each table is added to the new store and then written, first the main settings and
			// then the extra settings.
			newDatabase.writeTable(context.getMainSettings(), 0);
			newDatabase.addTable(context.getExtraSettings());
			newDatabase.writeTable(context.getExtraSettings(), 0);
			// Drops the only local reference to the new store before garbage collection is
			// requested.
			newDatabase = null;
            System.gc();

            // copy user data files from one folder
            // to the other
            FileUtil.copyFiles(fromFolder,newFolder,strings[15]);

			// set current profile
            context.setProfile(name);

            // success
            NotifyBuilder notify = new NotifyBuilder(null);
            notify.setTitle(strings[17]);
            notify.addLine(strings[14] +oldName);
            notify.addLine(strings[8] +name);
            notify.show();
			// The dialog closes only after a successful copy; any exception is logged and leaves
			// it open.
			this.dispose();			
		}catch(Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			if (event.getSource() == selectButton) {
				int at = profileList.getSelectedIndex();
				// A negative index means nothing is selected, so the click is ignored.
				if (at < 0) return;
				String newName = profileNames.get(at);
                // Choosing the active profile, compared without case, changes nothing and leaves
                // the dialog open.
                if (newName.equalsIgnoreCase(context.getProfileName())) return;
                context.setProfile(newName);
				this.dispose();
			}else if (event.getSource() == copyButton) {
				promptAndCopy();
			}else if (event.getSource() == cancelButton) {
				this.dispose();
			}
		}catch(Exception e) {
			ErrorLogger.log(e);
		}
	}

    /**
     * Table of button, label, layout-constraint and message strings, decoded once at class load
     * and indexed by position.
     */
    private static final String[] strings = decode(
        new String[]{"","","","","","","","","","","","","","","","","",""}        );

    // strings are stored XOR-encoded with a rotating five-value key
    private static String[] decode(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // The key for each character depends only on its index within its own string, so
                // every string restarts at key position 0.
                chars[i] = (char) (chars[i] ^ keyAt(i));
            }
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }

    /**
     * Chooses the key by position modulo 5, so position 9 uses the default branch.
     */
    private static int keyAt(int position) {
        switch (position % 5) {
            case 0:
                return 60;
            case 1:
                return 16;
            case 2:
                return 115;
            case 3:
                return 68;
            default:
                return 96;
        }
    }
}
