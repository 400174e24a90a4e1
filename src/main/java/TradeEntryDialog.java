/*
 * Opens an application-modal dialog that loads an Axis2 resource, shows its min and max, and fills
 * two fields from its minimum. Confirming checks the five number fields and the chosen output
 * path, puts them into a TableExporter, submits it to AppContext and closes the dialog. Because
 * the constructor itself makes the dialog visible, the constructor returns only after the dialog
 * is closed.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class TradeEntryDialog extends JDialog implements ActionListener, Listener2
	{
	protected JButton confirmButton = new JButton(strings[1]);
	protected JButton cancelButton = new JButton(strings[3]);

	protected JTextField sizeField = new JTextField(strings[6]);
	protected JTextField bidField = new JTextField(strings[5]);
	protected JTextField askField = new JTextField(strings[10]);
	protected JTextField stopField = new JTextField(strings[18]);
	protected JTextField limitField = new JTextField(strings[20]);

	/**
	 * Holds the chosen output path; it is disabled, so only the browse button fills it.
	 */
	protected JTextField resultField = new JTextField("");

	protected ChartPanel3 chart;
	protected JButton browseButton;
	protected Axis2 market;

	private static final String[] strings;

	static
		{
		// Each entry is decoded once at class load into strings, which supplies the labels, titles
		// and layout constraints used below.
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "" };

		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			{
			strings[i] = decode(encoded[i]);
			}
		}


	// XOR-decodes an embedded string with a repeating five-value key
	private static String decode(String text)
		{
		// Position i uses the key value at i % 5, so for example character 9 uses the fifth value,
		// 86.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
			{
			int key;
			switch (i % 5)
				{
				case 0:
					key = 60;
					break;
				case 1:
					key = 41;
					break;
				case 2:
					key = 114;
					break;
				case 3:
					key = 51;
					break;
				default:
					key = 86;
					break;
				}
			chars[i] = (char) (chars[i] ^ key);
			}
		return new String(chars).intern();
		}


	public TradeEntryDialog()
		{
		try
			{
			getContentPane().setLayout(new BorderLayout());

			this.market = ResourceLoader.load(strings[0], true, true);
			double as = market.getMin();
			// The int casts cut off fractions, so a minimum of 1234.7 is shown as 1234.
			String source = Integer.toString((int) market.getMin()) + strings[17] + Integer.toString((int) market.getMax());

			FormPanel2 top = new FormPanel2(Orientation.Vertical, 0, null);

			top.addLabel(strings[19], 0, 0).setForeground(Color.blue);

			GridBuilder form = top.addGrid(3, strings[9], 0);
			int row = 0;
			form.addRow(row++, new JLabel(strings[4]), sizeField);
			form.addRow(row++, new JLabel(strings[7]), new JLabel(source));
			form.addRow(row++, new JLabel(strings[12]), stopField);
			form.addRow(row++, new JLabel(strings[2]), bidField);
			form.addRow(row++, new JLabel(strings[21]), limitField);
			form.addRow(row++, new JLabel(strings[11]), askField);

			// The defaults sit below the minimum; with a minimum of 5000 the fields show "4800.0"
			// and "4200.0".
			stopField.setText(Double.toString(as - 200));
			limitField.setText(Double.toString(as - 800));

			FormPanel2 form2 = top.addPanel(3, strings[13], 0);
			form2.addComponent(resultField, 10);
			resultField.setEnabled(false);
			browseButton = form2.addButton(strings[15], this, 0);

			FormPanel2 bottom = new FormPanel2(Orientation.Horizontal, 3, null);
			bottom.addComponent(confirmButton, 0);
			bottom.addComponent(cancelButton, 0);

			confirmButton.addActionListener(this);
			cancelButton.addActionListener(this);

			bottom.addSpacer(10);

			getContentPane().add(top, strings[14]);
			getContentPane().add(bottom, strings[8]);

			ComponentFonts.applyFont(bottom, -2, null, true);
			ComponentFonts.applyFont(top, -2, null, true);

			// With application modality, setVisible(true) below blocks until the dialog is
			// disposed, while button events are still handled.
			setModalityType(ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			pack();
			// After packing, the width is set to 400 and the packed height is kept.
			setSize(400, getSize().height);
			setTitle(strings[16]);
			setLocationRelativeTo(null);
			setVisible(true);
			requestFocus();
			}
		catch (Exception ex)
			{
			ErrorLogger.log(ex);
			}
		}


	protected boolean canSubmit()
		{
		return true;
		}


	public void onEvent(Object data, Object from)
		{
		}


	@Override
	public void actionPerformed(ActionEvent e)
		{
		try
			{
			if (e.getSource() == browseButton)
				{
				String dir = FileDialogs.choosePath(strings[22]);
				// A null from the chooser leaves the current path unchanged.
				if (dir == null)
					{
					return;
					}
				resultField.setText(dir);
				}

			else if (e.getSource() == confirmButton)
				{
				AppContext context = AppContext.getInstance();

				double as = market.getMin();

				TableExporter task = new TableExporter();

				// Each limit's allowed range depends on the one clamped before it, so the order
				// matters: if limitA is 3000, limitB must lie from 3300 to 13000.
				task.limitA = CursorUi.clampDoubleField(sizeField, 3000, 300, 10000);
				task.limitB = CursorUi.clampDoubleField(bidField, 6000, task.limitA + 300, task.limitA + 10000);
				task.limitC = CursorUi.clampDoubleField(askField, 8000, task.limitB + 300, task.limitB + 10000);

				// The offset is tied to the resource minimum and the floor to the offset: with a
				// minimum of 5000, offset lies between 3000 and 4900, and for an offset of 4800,
				// floor lies between 2800 and 4700.
				task.offset = CursorUi.clampDoubleField(stopField, -2000, as - 2000, as - 100);
				task.floor = CursorUi.clampDoubleField(limitField, -4000, task.offset - 2000, task.offset - 100);

				task.outputPath = resultField.getText();
				task.postProcess = true;

				// Without a path the task is dropped and the dialog stays open, so the user can
				// browse and confirm again.
				if (task.outputPath.isEmpty())
					{
					return;
					}

				// The task is submitted before dispose, so closing the dialog does not affect it.
				context.submit(task);

				dispose();
				}

			else if (e.getSource() == cancelButton)
				{
				// Cancel closes the dialog without building or submitting a task.
				dispose();
				}
			}
		catch (Exception ex)
			{
			ErrorLogger.log(ex);
			}
		}


	}
