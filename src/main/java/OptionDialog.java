/*
 * Modal dialog that holds a SelectionPanel above a two-button row and opens either to edit or to
 * create a point of a data set. showEditor and showCreator first refresh the matching feature list
 * in AppContext and show an error box if the index is absent. Otherwise they load the panel and
 * remember the data set and the target table. The ok button copies that data set into the
 * remembered table, and the cancel button reverts the panel's edits. Both buttons only hide the
 * dialog, so one instance can be reused.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class OptionDialog extends JDialog implements Listener2, ActionListener {
	protected SelectionPanel panel;
	protected JButton okButton;
	protected JButton cancelButton;
	protected JLabel messageLabel;
	protected DataSet2 dataSet;
	protected DataTable table;
	private static final String[] labels;
	
	// decode the obfuscated dialog labels
	static {
	    // Each label is built once when the class loads by XORing its characters with a key that
	    // repeats every five positions; later code picks the labels by index.
	    String[] encoded = { "", "", "", "", "", "", "", "", "" };
	    String[] dst = new String[9];
	    for (int n = 0; n < dst.length; n++) {
	        char[] ca = encoded[n].toCharArray();
	        for (int i1 = 0; i1 < ca.length; i1++) {
	            ca[i1] = (char)(ca[i1] ^ ((i1 % 5 == 0) ? 38 :
	                 (i1 % 5 == 1) ? 47 :
	                 (i1 % 5 == 2) ? 95 :
	                 (i1 % 5 == 3) ? 124 : 117));
	        }
	        dst[n] = new String(ca).intern();
	    }
	    labels = dst;
	}
	
	public OptionDialog() {
		super();
		okButton = new JButton(labels[4]);
		cancelButton = new JButton(labels[5]);
		messageLabel = new JLabel(labels[3]);
		try {
			getContentPane().setLayout(new BorderLayout());
			panel = new SelectionPanel();
			FormPanel2 form =
				new FormPanel2(Orientation.Horizontal, 3, null);
			// Gaps of 10 frame the buttons on both sides, and the buttons are added cancel first,
			// then ok.
			form.addGap(10);
			form.addComponent(cancelButton, 0);
			form.addComponent(okButton, 0);
			form.addGap(10);
			cancelButton.addActionListener(this);
			okButton.addActionListener(this);
			getContentPane().add(panel, labels[6]);
			getContentPane().add(form, labels[7]);
			// Because the dialog is application-modal, setVisible(true) in the show methods blocks
			// until the dialog is hidden again.
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			// Hiding instead of disposing keeps the built components for the next show call.
			setDefaultCloseOperation(HIDE_ON_CLOSE);
			setSize(1050, 850);
			setTitle(labels[2]);
			// Passing null centers the dialog on the screen.
			setLocationRelativeTo(null);
		} catch (Exception e) { ErrorLogger.log(e); }
	}
	
	public void showEditor(DataSet2 dataSet, int pointIndex) {
		try {
			AppContext.getInstance().refreshPrimary();
			// If the index is missing from the refreshed primary features, the method stops here
			// with an error box and changes neither the panel nor the remembered fields.
			if (!AppContext.getInstance().getPrimaryFeatures().contains(pointIndex)) {
				JOptionPane.showMessageDialog(null,
					labels[1], labels[0],
					JOptionPane.ERROR_MESSAGE);
				return;
			}
			panel.showEdit(dataSet, pointIndex);
			// dataSet and table must be assigned before the blocking setVisible call, because the
			// ok handler reads them while that call waits.
			this.dataSet = dataSet;
			table = AppContext.getInstance().getPrimaryTable();
			setVisible(true);
			requestFocus();
		} catch (Exception e) { ErrorLogger.log(e); }
	}
	
	public void showCreator(DataSet2 dataSet, int pointIndex) {
		try {
			// Follows the same flow as showEditor, but uses the secondary features and table and
			// shows its own error message.
			AppContext.getInstance().refreshSecondary();
			if (!AppContext.getInstance().getSecondaryFeatures().contains(pointIndex)) {
				JOptionPane.showMessageDialog(null,
					labels[8], labels[0],
					JOptionPane.ERROR_MESSAGE);
				return;
			}
			panel.showCreate(dataSet, pointIndex);
			this.dataSet = dataSet;
			table = AppContext.getInstance().getSecondaryTable();
			setVisible(true);
			requestFocus();
		} catch (Exception e) { ErrorLogger.log(e); }
	}
	
	/**
	 * Returns null when the lookup throws, so callers must check the result.
	 */
	protected DataSource getSettings() {
		try {
			return AppContext.getInstance().getDataSource();
		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}
	
	@Override
	public void onEvent(Object source, Object result) { 
		
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			if (event.getSource() == cancelButton) {
				// Cancel reverts the panel's pending edits and leaves the table untouched.
				panel.cancelEdits();
				setVisible(false);
			} else if (event.getSource() == okButton) {
				// the project's table takes the set's points, the edited or created one with them
				table.clear();
				// clear runs before copyFrom so that earlier rows do not stay next to the copied
				// ones. If ok fires before any show call, table is null and the failure is only
				// logged.
				table.copyFrom(dataSet);
				table.refresh();
				setVisible(false);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
