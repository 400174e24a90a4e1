/*
 * Modal dialog that fills one column of the primary or secondary table, chosen by mode, with
 * values copied from another table. The user picks a source table, its X, Z and value columns, and
 * a threshold. On Apply, each target row gets the value of the nearest source point by X/Z
 * distance whose value is at or above the threshold, and the column is saved through the data
 * source. Choosing a table triggers onEvent, which reloads the three column pickers. The dialog
 * closes on Close, or on Apply only when the fit succeeds.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class CurveDialog extends JDialog implements Listener2, ActionListener {
	/**
	 * Picks the columns offered in sourceSelector and the table applyFit writes to, compared
	 * case-insensitively with strings[13] and strings[20].
	 */
	protected String		mode;
	protected AppContext	app;
	protected JButton		closeButton = new JButton(strings[9]);
	protected JButton		applyButton = new JButton(strings[1]);
	protected ChoiceBox		nameSelector = new ChoiceBox();
	protected	ChoiceBox	yPicker = new ChoiceBox();
	protected	ChoiceBox	xPicker = new ChoiceBox();
	protected	ChoiceBox	zPicker = new ChoiceBox();
	protected	JTextField	thresholdField = new JTextField(strings[2]);
	protected	ChoiceBox	sourceSelector = new ChoiceBox();

	public CurveDialog(String mode) {
		try {
			this.mode = mode;

			app = AppContext.getInstance();

			getContentPane().setLayout(new BorderLayout());

			FormPanel2 mainPanel = new FormPanel2(Orientation.Vertical, 3, null);
			FormPanel2 selectorPanel = mainPanel.addPanel(Orientation.Vertical, 3, strings[0], 0);
			selectorPanel.addComponent(sourceSelector, 0);
			// The entry chosen here names the column of the mode's table that applyFit overwrites.
			sourceSelector.setItems(app.getDataSource().getColumnNames(mode));

			GridBuilder b = mainPanel.addGrid(3, strings[12], 0);
			int ii = 0;
			b.addRow(ii ++, new JLabel(strings[10]), nameSelector);
			b.addRow(ii ++, new JLabel(strings[5]), xPicker);
			b.addRow(ii ++, new JLabel(strings[8]), zPicker);
			b.addRow(ii ++, new JLabel(strings[4]), yPicker);
			b.addRow(ii ++, new JLabel(strings[6]), thresholdField);

			// Add the choice listener and initialize the column selector
			nameSelector.getNotifier().addListener(this);
			nameSelector.setItems(app.getDataSource().getTableNames());

			String selectedLabel =  nameSelector.getSelected();
			app.getDataSource().getColumnNames(selectedLabel);

			// Buttons
			FormPanel2 buttonPanel = new FormPanel2(Orientation.Horizontal, 3, null);
			buttonPanel.addSpacer(10);
			buttonPanel.addComponent(applyButton, 0);
			buttonPanel.addComponent(closeButton, 0);
			buttonPanel.addSpacer(10);

			applyButton.addActionListener(this);
			closeButton.addActionListener(this);

			getContentPane().add(mainPanel, strings[3]);
			getContentPane().add(buttonPanel, strings[7]);

			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

			pack();
			// Fills the pickers for the selected table after the first pack; the width is then
			// widened by 200 pixels.
			reloadColumns();

			setSize(getSize().width + 200, getSize().height); 
			setTitle(strings[11]);
			setLocationRelativeTo(null);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Reloads the table names and columns each time the dialog is shown; a failure there is
	 * ignored so the dialog still opens.
	 */
	public void refresh() {
		try {
			try {
				nameSelector.setItems(app.getDataSource().getTableNames());
				reloadColumns();
			} catch (Exception e) { }

			setVisible(true);
			requestFocus();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * All three pickers receive the same column list, taken from the table selected in
	 * nameSelector.
	 */
	protected void reloadColumns() {
		try {
			String label =  nameSelector.getSelected();
			ArrayList<String> cols = app.getDataSource().getColumnNames(label);

			yPicker.setItems(cols);
			xPicker.setItems(cols);
			zPicker.setItems(cols);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected DataSource getDataSource() {
		try {
			return AppContext.getInstance().getDataSource();
		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	/**
	 * Only selection changes in nameSelector reload the pickers; events from other sources are
	 * ignored.
	 */
	public void onEvent(Object owner, Object newValue) {
		try {
			if (owner == nameSelector) {
				reloadColumns();
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/*
	 * Assigns each target row the value of the nearest source point whose value
	 * is at or above the threshold
	 */
	protected boolean applyFit() {
		// The abort flag is read once here, and both loops test this copy.
		boolean	stopRequested = RunState.abortRequested;

		int									fitter = 0;
		DataTable						target = null;

		try {
			String	targetName = sourceSelector.getSelected();

			// fitter becomes 1 when the target column matches any of four names (strings[14],
			// [16], [18], [19]), ignoring case, which the next check rejects.
			if (targetName.equalsIgnoreCase(strings[16]) || targetName.equalsIgnoreCase(strings[14]) || targetName.equalsIgnoreCase(strings[18]) || targetName.equalsIgnoreCase(strings[19])) {
				fitter = 1;
			}

			// Refuse reserved column names as the target
			if (fitter  != 0) {
				JOptionPane.showMessageDialog(null, strings[15], " ", JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// Pick the target table
			if (mode.equalsIgnoreCase(strings[13])) {
				target = app.getPrimaryTable();
			}
			if (mode.equalsIgnoreCase(strings[20])) {
				target = app.getSecondaryTable();
			}

			String	passedName = nameSelector.getSelected();
			String	xName = xPicker.getSelected();
			String	zName = zPicker.getSelected();
			String	yName = yPicker.getSelected();
			double	threshold = CursorUi.clampDoubleField(thresholdField, -1000, -1E20, 1E20);
				
			// Query the source columns
			String	dSQL = String.format(strings[17], xName, zName, yName, passedName);
			DataTable		passedTable = app.getDataSource().query(passedName, dSQL, DataFlags.DEFAULT);

			// Columns in the passed table
			int	src_x_col = passedTable.getColumnIndex(xName);
			int	src_z_col = passedTable.getColumnIndex(zName);
			int	src_y_col = passedTable.getColumnIndex(yName);

			// Columns in our target table
			int	tx_col = target.getColumnIndex(strings[16]);
			int	tz_col = target.getColumnIndex(strings[14]);
			int	ty_col = target.getColumnIndex(targetName);

			// Brute-force search: every target row scans every source row.
			for (int row = 0; row < target.getRowCount(); row ++) {
				// Starts far above any real squared distance. If no source point passes the
				// threshold, min_y stays 0 and the row is set to 0.
				double min_dist = 1E80;
				double min_y = 0;

				double tx = target.getDouble(row, tx_col);
				double tz = target.getDouble(row, tz_col);

				for (int src = 0; src < passedTable.getRowCount(); src ++) {
					double dx = tx - passedTable.getDouble(src, src_x_col);
					double dz = tz - passedTable.getDouble(src, src_z_col);
					double sy = passedTable.getDouble(src, src_y_col);

					// Squared distances are compared without a square root, since the order is the
					// same. With a target at (0,0), threshold 10, and sources (1,1,y=5) and
					// (3,0,y=50): the first has d²=2 but fails the threshold, so the row gets 50.
					if (dx * dx + dz * dz < min_dist) {
						if (sy >= threshold) {
							min_dist = dx * dx + dz * dz;
							min_y = sy;
						}
					}
					if (stopRequested) break;
				}
				target.setDouble(row, ty_col, min_y);
				
				if (stopRequested) break;
			}
			
			// Store the result
			app.getDataSource().saveColumn(target, targetName);
			return true;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return false;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == applyButton) {
				// Only a successful fit closes the dialog; after a refused name or an error it
				// stays open.
				if (applyFit()) {
					dispose();
				}
			}
			else if (e.getSource() == closeButton) {
				dispose();
			}
		} catch (Exception e1) {
			ErrorLogger.log(e1);
		}
	}

	// String table
	private static final String[] strings = (new String[] {
		"AEMAAAIQ",//0
		"AEMAAAIw",//1
		"AIAAAD4/",//2
		"AEMAAAIY",//3
		"AAIAAAASLAA",//4
		"AAIAAAASCAI",//5
		"AAMAAAADDA",//6
		"AEMAAAIo",//7
		"AAMAAAAyNw",//8
		"AAIAAAAWEw",//9
		"AAMAAAAhGxAm",//10
		"AAEAAAAJNQ",//11
		"AAMAAAAhLA",//12
		"AAEAAAANLQA",//13
		"AAMAAAAAEg",//14
		"AAMAAABCFQc7",//15
		"AAMAAAAAEg",//16
		"AIAAAEA4KEUeOiIjAhUzHCQKLQAQMQUlNQYrD2MoKwkUMg0eCh8nLAAU",//17
		"AAMAAAAUGg",//18
		"AAEAAAAfKw",//19
		"AAMAAABAEw"//20
	});
}
