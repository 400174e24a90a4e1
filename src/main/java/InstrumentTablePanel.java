/*
 * Builds a vertically stacked panel whose only visible part is a scrollable table backed by an
 * InstrumentTableModel over the given AppConfig. The second column is edited through a combo box,
 * and a column found by its identifier is drawn and edited as a checkbox. All of this setup runs
 * in the constructor, and any exception there is logged, which leaves the panel partly built.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;

public class InstrumentTablePanel extends FormPanel2 implements ItemListener, ActionListener, Refreshable, DocumentListener
	{
	AppConfig config;
	private JList<Instrument> list;
	JTable table;
	InstrumentTableModel tableModel;
	/**
	 * Identifier of the checkbox column that the constructor looks up; the static block sets it
	 * once when the class loads, before any instance exists.
	 */
	private static final String columnKey;

	ArrayList<InstrumentRow> rows = new ArrayList<InstrumentRow>();

	static
		{
		columnKey = decode("");
		}


	// XOR-decodes an embedded string with a repeating five-value key
	private static String decode(String text)
		{
		// Character i is XORed with the key value at position i % 5, so character 7 uses the third
		// value (7 % 5 = 2), and running the result through the same routine again gives back the
		// input.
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
					key = 127;
					break;
				case 2:
					key = 24;
					break;
				case 3:
					key = 111;
					break;
				default:
					key = 118;
					break;
				}
			chars[i] = (char) (chars[i] ^ key);
			}
		// Interning lets equal decoded results share one String instance.
		return new String(chars).intern();
		}


	public InstrumentTablePanel(AppConfig config)
		{
		super(Orientation.Vertical, 3, null);

		try
			{
			this.config = config;

			list = new JList<>(config);

			tableModel = new InstrumentTableModel(config);
			table = new JTable(tableModel);

			// Model index 1 is the second column; its combo box offers every ItemType constant in
			// declaration order.
			TableColumn col0 = table.getColumnModel().getColumn(1);
			JComboBox combo = new JComboBox();
			ItemType[] list = ItemType.values();
			for (int i = 0; i < list.length; i++)
				{
				combo.addItem(list[i]);
				}
			col0.setCellEditor(new DefaultCellEditor(combo));

			// JTable.getColumn throws IllegalArgumentException when no column has this identifier;
			// the catch below then logs it and the scroll pane is never added.
			TableColumn col2 = table.getColumn(columnKey);
	        col2.setCellRenderer(new BooleanRenderer());
	        col2.setCellEditor(new CheckBoxEditor(new JCheckBox()));

			// The scroll pane is added with weight 10.
			addComponent(new JScrollPane(table), 10);
			}
		catch (Exception ex)
			{
			ErrorLogger.log(ex);
			}
		}


	@Override
	public WeakListenerList getNotifier()
		{
		return null;
		}


	@Override
	public void refresh()
		{
		}


	@Override
	public boolean isInputValid()
		{
		return true;
		}


	@Override
	public void insertUpdate(DocumentEvent e)
		{
		}

	@Override
	public void removeUpdate(DocumentEvent e)
		{
		}

	@Override
	public void changedUpdate(DocumentEvent e)
		{
		}


	@Override
	public void actionPerformed(ActionEvent e)
		{
		}


	@Override
	public void itemStateChanged(ItemEvent e)
		{
		}


	@Override
	public void reset()
		{
		}


	@Override
	public void apply()
		{
		}
	}
