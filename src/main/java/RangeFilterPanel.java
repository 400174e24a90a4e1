/*
 * Edits one numeric range filter whose settings live in the shared model under four keys supplied
 * by the caller. The constructor copies the stored values into the fields. Each user action writes
 * the fields back to the model and notifies the parent listener. applyFilter later reads only the
 * model, not the widgets, and hides every channel whose value in the selected column lies outside
 * the stored bounds, comparing as int or as double depending on the stored mode.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class RangeFilterPanel extends FormPanel implements ActionListener
	{
	/**
	 * These instance initializers read strings, which works because the static block has finished
	 * before any instance is constructed.
	 */
	protected JRadioButton intRadio = new JRadioButton(strings[1]);
	protected JRadioButton doubleRadio = new JRadioButton(strings[2]);
	protected ButtonGroup modeGroup = new ButtonGroup();
	protected JTextField lowerField = new JTextField("");
	protected JTextField upperField = new JTextField("");
	protected JCheckBox enabledBox = new JCheckBox(strings[4]);

	/**
	 * The boolean stored under modeKey chooses integer mode when true and floating-point mode when
	 * false.
	 */
	protected String modeKey;
	protected String lowerKey;
	protected String upperKey;
	protected String enabledKey;

	private static final String[] strings;

	static
		{
		String[] encoded = { "", "", "", "", "", "" };

		strings = new String[encoded.length];
		// Each entry is decoded once at class load; indices 0 to 4 serve as widget labels, and
		// index 5 is the fallback column id in applyFilter.
		for (int i = 0; i < encoded.length; i++)
			{
			strings[i] = decode(encoded[i]);
			}
		}


	// XOR-decodes an embedded string with a repeating five-value key
	private static String decode(String text)
		{
		// Position i uses the key value at i % 5, so for example character 6 uses the second
		// value, 33.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
			{
			int key;
			switch (i % 5)
				{
				case 0:
					key = 90;
					break;
				case 1:
					key = 33;
					break;
				case 2:
					key = 35;
					break;
				case 3:
					key = 69;
					break;
				default:
					key = 83;
					break;
				}
			chars[i] = (char) (chars[i] ^ key);
			}
		return new String(chars).intern();
		}


	public RangeFilterPanel(String title, int weightx, FormModel parentFd, Listener2 parentListener, String group, String sgItem, String saItem, String sItem, String modeKey, String lowerKey, String upperKey, String enabledKey)
		{
		super(title, weightx, parentFd, parentListener, group, sgItem, saItem, sItem);

		try
			{
			this.modeKey = modeKey;
			this.lowerKey = lowerKey;
			this.upperKey = upperKey;
			this.enabledKey = enabledKey;

			modeGroup.add(intRadio);
			modeGroup.add(doubleRadio);

			// rowIndex is shared with the parent form, so these four rows are appended after any
			// rows it has already added.
			addRow(rowIndex++, new JLabel(strings[3]), lowerField);
			addRow(rowIndex++, new JLabel(strings[0]), upperField);
			addRow(rowIndex++, intRadio, doubleRadio);
			addRow(rowIndex++, enabledBox, new JLabel(" "));

			// A missing enabled entry reads as false, so a new filter does nothing until the box
			// is ticked.
			boolean enabled = model.getBoolean(this.enabledKey, false);
			enabledBox.setSelected(enabled);

			// A missing mode entry reads as integer mode, and missing bounds read as zero, so a
			// fresh panel shows "0" in both fields.
			if (model.getBoolean(this.modeKey, true))
				{
				intRadio.setSelected(true);
				int lower = model.getInt(this.lowerKey, 0);
				int upper = model.getInt(this.upperKey, 0);
				lowerField.setText(Integer.toString(lower));
				upperField.setText(Integer.toString(upper));
				}
			else
				{
				doubleRadio.setSelected(true);
				double lower = model.getDouble(this.lowerKey, 0.0);
				double upper = model.getDouble(this.upperKey, 0.0);
				lowerField.setText(Double.toString(lower));
				upperField.setText(Double.toString(upper));
				}

			// A JTextField fires its action only when Enter is pressed, so typed bounds reach the
			// model only then or when a button is clicked.
			lowerField.addActionListener(this);
			upperField.addActionListener(this);
			enabledBox.addActionListener(this);
			intRadio.addActionListener(this);
			doubleRadio.addActionListener(this);
			}
		catch (Exception ex)
			{
			ErrorLogger.log(ex);
			}
		}


	public void applyFilter(DataSet2 data)
		{
		try
			{
			if (data == null)
				{
				return;
				}

			// A disabled filter leaves every channel's visibility as it is.
			if (model.getBoolean(enabledKey, false) == false)
				{
				return;
				}

			String dataid = model.getString(dataKey, strings[5]);
			String itemid = model.getString(itemKey, strings[5]);

			// If the chosen column is absent, no channel is changed.
			if (data.getColumns().hasColumn(dataid, itemid) == false)
				{
				return;
				}

			int index = data.getColumns().indexOf(dataid, itemid);

			boolean test;

			// The mode comes from the model, not from the radio buttons, so only values stored by
			// actionPerformed count.
			if (model.getBoolean(modeKey, true))
				{
				int lower = model.getInt(lowerKey, 0);
				int upper = model.getInt(upperKey, 0);

				for (int i = 0; i < data.size(); i++)
					{
					Channel channel = data.getChannel(i);
					int value = channel.getValues().getInt(index);

					// Both bounds are inclusive: with lower 2 and upper 5, a value of 5 passes and
					// 6 fails, and if lower is above upper, no value passes.
					test = value >= lower && value <= upper;
					// The result is ANDed with the existing flag, so this filter can only hide
					// channels and never shows one that an earlier filter hid.
					channel.visible = channel.visible && test;
					}
				}
			else
				{
				double lower = model.getDouble(lowerKey, 0.0);
				double upper = model.getDouble(upperKey, 0.0);

				for (int i = 0; i < data.size(); i++)
					{
					Channel channel = data.getChannel(i);
					double value = channel.getValues().getDouble(index);

					test = value >= lower && value <= upper;
					channel.visible = channel.visible && test;
					}
				}
			}
		catch (Exception ex)
			{
			ErrorLogger.log(ex);
			}
		}


	@Override
	public void actionPerformed(ActionEvent e)
		{
		try
			{
			// The mode is stored first so that applyFilter reads the bounds with the same type
			// they were written with.
			boolean mode = intRadio.isSelected();
			model.putBoolean(modeKey, mode);

			boolean enabled = enabledBox.isSelected();
			model.putBoolean(enabledKey, enabled);

			if (mode)
				{
				// Each bound gets the same fixed range and neither depends on the other, so a
				// lower above the upper is stored as is.
				int lower = CursorUi.clampIntField(lowerField, 0, -1000000000, 1000000000);
				int upper = CursorUi.clampIntField(upperField, 0, -1000000000, 1000000000);
				model.putInt(lowerKey, lower);
				model.putInt(upperKey, upper);
				}
			else
				{
				double lower = CursorUi.clampDoubleField(lowerField, 0.0, -1e30, 1e30);
				double upper = CursorUi.clampDoubleField(upperField, 0.0, -1e30, 1e30);
				model.putDouble(lowerKey, lower);
				model.putDouble(upperKey, upper);
				}
			
			// The parent is told only after all values are in the model, so a listener that
			// re-runs applyFilter sees the new settings.
			parentListener.onEvent(this, null);
			}
		catch (Exception ex)
			{
			ErrorLogger.log(ex);
			}
		}
		
		
	}
