/*
 * Shows the layout and header metadata of a JavaSeis dataset picked in a file selector, and a
 * per-cube table for the position chosen on three outer axes. When the selector reports a change,
 * onEvent runs loadDataset, which opens the dataset with Seisio and rebuilds the grid, axis and
 * trace-property tables and refills the three axis combo boxes. It then runs updateSelection,
 * which passes the combo indices to a CubeSelector and shows its table. The ignoreEvents flag is
 * shared by loadDataset and itemStateChanged, so refilling the combos does not start a selection
 * update halfway through. All UI text comes from the static strings array, which is filled once
 * when the class loads.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.javaseis.grid.GridDefinition;
import org.javaseis.io.Seisio;
import org.javaseis.properties.AxisDefinition;
import org.javaseis.properties.DataDefinition;
import org.javaseis.properties.PropertyDescription;

/**
 * Listener2 supplies onEvent, which the file selector calls, and ItemListener supplies
 * itemStateChanged, which the three axis combos call.
 */
public class JavaSeisViewerWidget extends JTabbedPane implements ItemListener, Listener2, Describable {

	/**
	 * Receives this widget as its listener, so its changes arrive in onEvent; its getValue() is
	 * the dataset path read by both loadDataset and updateSelection.
	 */
	protected ChartPanel3 fileSelector;
	protected JTable traceTable = new JTable();
	protected JTable gridTable = new JTable();
	protected JTable axisTable = new JTable();
	protected JTable cubeTable = new JTable();
	/**
	 * The 4 is SwingConstants.RIGHT, so each axis label is right-aligned beside its combo.
	 */
	protected JLabel axis4Label = new JLabel(strings[9], 4);
	protected JLabel axis3Label = new JLabel(strings[9], 4);
	protected JLabel axis2Label = new JLabel(strings[9], 4);
	protected JComboBox<String> axis4Combo = new JComboBox<String>();
	protected JComboBox<String> axis3Combo = new JComboBox<String>();
	protected JComboBox<String> axis2Combo = new JComboBox<String>();
	/**
	 * Built once and reused; updateSelection points it at the current path each time before asking
	 * whether that path is valid.
	 */
	protected CubeSelector cubeSelector = new CubeSelector();
	/**
	 * Starts true, so item events before the first dataset load are ignored; loadDataset sets it
	 * true again before it refills the combos and false once they are filled.
	 */
	protected boolean ignoreEvents = true;
	// When non-zero, the loops in loadDataset stop after one pass and the axis
	// selectors are filled regardless of the number of dimensions.
	public static int breakFlag;

	@Override
	public String getTitle() {
		return strings[7];
	}
	@Override
	public String getDescription() {
		return strings[3];
	}
	@Override
	public String getCategory() {
		return strings[3];
	}
	@Override
	public boolean isClosable() {
		return true;
	}
	/**
	 * Any exception while building the panels is logged and not rethrown, so the widget is still
	 * created.
	 */
	public JavaSeisViewerWidget() {
		try {
			addTab(strings[8], createMainPanel());
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}
	}
	/**
	 * Left side: the file selector above an inner tab pane with the grid/axis tables and the
	 * trace-property table; right side: the axis selectors and the cube table.
	 */
	protected JComponent createMainPanel() {
		try {
			JSplitPane jSplitPane;
			// Orientation 1 is JSplitPane.HORIZONTAL_SPLIT, which puts the two panels side by
			// side.
			jSplitPane = new JSplitPane(1);
			JComponent jComponent;
			FormPanel2 formPanel2 = FormPanel2.create(0, null);
			jSplitPane.setLeftComponent(formPanel2);
			fileSelector = new ChartPanel3(true, false, 0, strings[1], this);
			formPanel2.addComponent(fileSelector, 0);
			JTabbedPane jTabbedPane = new JTabbedPane();
			formPanel2.addComponent(jTabbedPane, 10);
			jComponent = createGridPanel();
			jTabbedPane.addTab(strings[2], jComponent);
			jComponent = new JScrollPane(traceTable);
			jTabbedPane.addTab(strings[0], jComponent);
			jComponent = createAxisPanel();
			jSplitPane.setRightComponent(jComponent);
			return jSplitPane;
		} catch (Exception exception) {
			ErrorLogger.log(exception);
			return null;
		}
	}
	/**
	 * Builds three label/combo rows, for grid axes 4, 3 and 2 in that order, above a scrolling
	 * cube table.
	 */
	protected JComponent createAxisPanel() {
		try {
			FormPanel2 formPanel2, selectorPanel, axisPanel;
			formPanel2 = FormPanel2.create(5, null);
			selectorPanel = formPanel2.addPanel(3, null, 0);
			axisPanel = selectorPanel.addPanel(3, strings[5], 10);
			axisPanel.addComponent(axis4Label, 0);
			axisPanel.addComponent(axis4Combo, 4);
			axisPanel = selectorPanel.addPanel(3, strings[4], 10);
			axisPanel.addComponent(axis3Label, 0);
			axisPanel.addComponent(axis3Combo, 4);
			axisPanel = selectorPanel.addPanel(3, strings[6], 10);
			axisPanel.addComponent(axis2Label, 0);
			axisPanel.addComponent(axis2Combo, 4);
			// All three combos share one handler, so a change on any axis reruns the whole
			// selection.
			axis4Combo.addItemListener(this);
			axis3Combo.addItemListener(this);
			axis2Combo.addItemListener(this);
			JComponent component = new JScrollPane(cubeTable);
			formPanel2.addComponent(component, 10);
			return formPanel2;
		} catch (Exception exception) {
			ErrorLogger.log(exception);
			return null;
		}
	}
	/**
	 * Puts the grid summary table above the per-axis table in one panel.
	 */
	protected JComponent createGridPanel() {
		try {
			FormPanel2 formPanel2;
			formPanel2 = FormPanel2.create(5, null);
			JComponent component = new JScrollPane(gridTable);
			formPanel2.addComponent(component, 10);
			component = new JScrollPane(axisTable);
			formPanel2.addComponent(component, 10);
			return formPanel2;
		} catch (Exception exception) {
			ErrorLogger.log(exception);
			return null;
		}
	}
	/**
	 * Each table is built in a fresh MemoryTable and wrapped in a DataTableModel, so a load
	 * replaces the previous models and does not append to them.
	 */
	protected void loadDataset() {
		// Reads the static flag once, so every loop in this load sees the same value even if the
		// field changes meanwhile.
		int breakFlag = JavaSeisViewerWidget.breakFlag;
		try {
			// The grid table is cleared before the format check, so choosing a path that is not
			// JavaSeis leaves the grid table empty while the other tables keep their last
			// contents.
			clearGridTable();
			if (!Seisio.isJavaSeis(fileSelector.getValue())) {
				return;
			}
			Seisio seisio = new Seisio(fileSelector.getValue());
			seisio.open("");
			GridDefinition grid = seisio.getGridDefinition();
			DataDefinition data = seisio.getDataDefinition();
			long nDimensions = grid.getNumDimensions();

			DataTable dataTable = new MemoryTable();
			int keyColumn = dataTable.addColumn(strings[33], DataType.Text);
			int valueColumn = dataTable.addColumn(strings[31], DataType.Text);
			int row;

			// The volumes-per-hypercube row appears only for grids with four or more dimensions;
			// the other seven rows are always added.
			if (nDimensions >= 4) {
				row = dataTable.addRow();
				dataTable.setText(row, keyColumn, strings[19]);
				dataTable.setText(row, valueColumn, Long.toString(grid.getNumVolumesPerHypercube()));
			}

			row = dataTable.addRow();
			dataTable.setText(row, keyColumn, strings[17]);
			dataTable.setText(row, valueColumn, Long.toString(grid.getNumFramesPerVolume()));

			row = dataTable.addRow();
			dataTable.setText(row, keyColumn, strings[29]);
			dataTable.setText(row, valueColumn, Long.toString(grid.getNumTracesPerFrame()));

			row = dataTable.addRow();
			dataTable.setText(row, keyColumn, strings[18]);
			dataTable.setText(row, valueColumn, Long.toString(grid.getNumSamplesPerTrace()));

			row = dataTable.addRow();
			dataTable.setText(row, keyColumn, strings[14]);
			dataTable.setText(row, valueColumn, Long.toString(grid.getNumDimensions()));

			row = dataTable.addRow();
			dataTable.setText(row, keyColumn, strings[20]);
			dataTable.setText(row, valueColumn, data.getByteOrderString());

			row = dataTable.addRow();
			dataTable.setText(row, keyColumn, strings[27]);
			dataTable.setText(row, valueColumn, (data.getDataTypeString()));

			row = dataTable.addRow();
			dataTable.setText(row, keyColumn, strings[22]);
			dataTable.setText(row, valueColumn, (data.getTraceFormatString()));

			TableModel tableModel = new DataTableModel(dataTable);
			gridTable.setModel(tableModel);

			DataTable axisTable1 = new MemoryTable();
			keyColumn = axisTable1.addColumn(strings[33], DataType.Text);
			// The axis table has the key column plus one column per dimension, e.g. a 3-D grid
			// gives four columns and the eight property rows below.
			int[] axisColumns = new int[(int)nDimensions];
			for (int i=0; i<(int)nDimensions;i++) {
				// Column headers are a fixed prefix followed by the zero-based axis index, e.g.
				// the prefix then "2" for the third axis.
				String label = strings[10] + Integer.toString(i);
				axisColumns[i] = axisTable1.addColumn(label, DataType.Text);
				if (breakFlag != 0) break;
			}
			row = axisTable1.addRow();
			axisTable1.setText(row, keyColumn, strings[28]);
			for (int i=0; i<(int)nDimensions;i++) {
				axisTable1.setText(row, axisColumns[i], grid.getAxisDomainString(i));
				if (breakFlag != 0) break;
			}
			row = axisTable1.addRow();
			axisTable1.setText(row, keyColumn, strings[30]);
			for (int i=0; i<(int)nDimensions;i++) {
				axisTable1.setText(row, axisColumns[i], grid.getAxisLabelString(i));
				if (breakFlag != 0) break;
			}
			row = axisTable1.addRow();
			axisTable1.setText(row, keyColumn, strings[21]);
			for (int i=0; i<(int)nDimensions;i++) {
				axisTable1.setText(row, axisColumns[i], grid.getAxisUnitsString(i));
				if (breakFlag != 0) break;
			}
			row = axisTable1.addRow();
			axisTable1.setText(row, keyColumn, strings[26]);
			for (int i=0; i<(int)nDimensions;i++) {
				axisTable1.setText(row, axisColumns[i], Long.toString(grid.getAxisLength(i)));
				if (breakFlag != 0) break;
			}
			row = axisTable1.addRow();
			axisTable1.setText(row, keyColumn, strings[15]);
			for (int i=0; i<(int)nDimensions;i++) {
				axisTable1.setText(row, axisColumns[i], Long.toString(grid.getAxisLogicalDelta(i)));
				if (breakFlag != 0) break;
			}
			row = axisTable1.addRow();
			axisTable1.setText(row, keyColumn, strings[25]);
			for (int i=0; i<(int)nDimensions;i++) {
				axisTable1.setText(row, axisColumns[i], Long.toString(grid.getAxisLogicalOrigin(i)));
				if (breakFlag != 0) break;
			}
			row = axisTable1.addRow();
			axisTable1.setText(row, keyColumn, strings[32]);
			for (int i=0; i<(int)nDimensions;i++) {
				axisTable1.setText(row, axisColumns[i], Double.toString(grid.getAxisPhysicalDelta(i)));
				if (breakFlag != 0) break;
			}
			row = axisTable1.addRow();
			axisTable1.setText(row, keyColumn, strings[16]);
			for (int i=0; i<(int)nDimensions;i++) {
				axisTable1.setText(row, axisColumns[i], Double.toString(grid.getAxisPhysicalOrigin(i)));
				if (breakFlag != 0) break;
			}

			TableModel tableModel4 = new DataTableModel(axisTable1);
			axisTable.setModel(tableModel4);

			// removeAllItems, addItem and setSelectedIndex all fire item events, and these must
			// not reach updateSelection while the combos are only partly filled.
			ignoreEvents = true;
			axis4Combo.removeAllItems();
			axis3Combo.removeAllItems();
			axis2Combo.removeAllItems();

			// Axis index 4 is the fifth dimension, so its selector is disabled with a placeholder
			// label unless the grid has at least five dimensions; axis 3 needs four dimensions and
			// axis 2 needs three.
			if (nDimensions < 5) {
				axis4Label.setText(strings[34]);
				axis4Combo.setEnabled(false);
			}
			if (nDimensions >= 5 || breakFlag != 0) {
				AxisDefinition a = grid.getAxis(4);
				for (long ii=0; ii<a.getLength(); ii++) {
					// Each entry pairs the logical and physical coordinate of one position, e.g.
					// logical origin 1, delta 2 and physical origin 0.0, delta 12.5 give 7 and
					// 37.5 at ii = 3; they are cast to int and float before formatting.
					long ll = a.getLogicalOrigin() + ii * a.getLogicalDelta();
					double dd = a.getPhysicalOrigin() + ii * a.getPhysicalDelta();
					String sl = String.format(strings[11], (int)ll, (float)dd);
					axis4Combo.addItem(sl);
					if (breakFlag != 0) break;
				}
				// Selects the first position, so updateSelection never reads -1 from a filled
				// combo.
				axis4Combo.setSelectedIndex(0);
				axis4Label.setText(grid.getAxisLabelString(4));
				axis4Combo.setEnabled(true);
			}

			if (nDimensions < 4) {
				axis3Label.setText(strings[34]);
				axis3Combo.setEnabled(false);
			}
			if (nDimensions >= 4 || breakFlag != 0) {
				AxisDefinition a = grid.getAxis(3);
				for (long ii=0; ii<a.getLength(); ii++) {
					long ll = a.getLogicalOrigin() + ii * a.getLogicalDelta();
					double dd = a.getPhysicalOrigin() + ii * a.getPhysicalDelta();
					String sl = String.format(strings[11], (int)ll, (float)dd);
					axis3Combo.addItem(sl);
					if (breakFlag != 0) break;
				}
				axis3Combo.setSelectedIndex(0);
				axis3Label.setText(grid.getAxisLabelString(3));
				axis3Combo.setEnabled(true);
			}

			if (nDimensions < 3) {
				axis2Label.setText(strings[34]);
				axis2Combo.setEnabled(false);
			}
			if (nDimensions >= 3 || breakFlag != 0) {
				AxisDefinition a = grid.getAxis(2);
				for (long ii=0; ii<a.getLength(); ii++) {
					long ll = a.getLogicalOrigin() + ii * a.getLogicalDelta();
					double dd = a.getPhysicalOrigin() + ii * a.getPhysicalDelta();
					String sl = String.format(strings[11], (int)ll, (float)dd);
					axis2Combo.addItem(sl);
					if (breakFlag != 0) break;
				}
				axis2Combo.setSelectedIndex(0);
				axis2Label.setText(grid.getAxisLabelString(2));
				axis2Combo.setEnabled(true);
			}

			// Item events are handled again only once all three combos are filled.
			ignoreEvents = false;

			// Builds one row per trace property; the count and offset are stored as numbers and
			// the other three fields as text.
			PropertyDescription[] tp = seisio.getTraceProperties().getTraceProperties();
			DataTable traceTable = new MemoryTable();
			int countColumn = traceTable.addColumn(strings[12], DataType.Text);
			int descColumn = traceTable.addColumn(strings[23], DataType.Text);
			int formatColumn = traceTable.addColumn(strings[24], DataType.Text);
			int labelColumn = traceTable.addColumn(strings[35], DataType.Text);
			int offsetColumn = traceTable.addColumn(strings[13], DataType.Text);

			for (int i = 0; i < tp.length; i++) {
				int row2 = traceTable.addRow();
				traceTable.setDouble(row2, countColumn, tp[i].getCount());
				traceTable.setText(row2, descColumn, tp[i].getDescription());
				traceTable.setText(row2, formatColumn, tp[i].getFormatString());
				traceTable.setText(row2, labelColumn, tp[i].getLabel());
				traceTable.setDouble(row2, offsetColumn, tp[i].getOffset());
				if (breakFlag != 0) break;
			}

			TableModel tableModel3 = new DataTableModel(traceTable);
			this.traceTable.setModel(tableModel3);

			// The dataset is closed only after all four tables and combos have been filled from
			// it.
			seisio.close();
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}
	}
	/**
	 * The cube table is set to an empty model first, so an invalid file or an unsupported
	 * dimension count leaves it blank.
	 */
	protected void updateSelection() {
		try {
			cubeTable.setModel(new DefaultTableModel());
			cubeSelector.setFile(fileSelector.getValue());
			if (!cubeSelector.isValid()) {
				return;
			}
			// Only a dimension count of 5 fills the table; every other count returns with the
			// table empty.
			switch (cubeSelector.getDimensionCount()) {
				default:
					return;
				case 5:
					int a4 = axis4Combo.getSelectedIndex();
					int a3 = axis3Combo.getSelectedIndex();
					int a2 = axis2Combo.getSelectedIndex();
					// The three indices are positions within axes 4, 3 and 2, in the order
					// loadDataset filled the combos.
					cubeSelector.select(a4, a3, a2);
					cubeTable.setModel(new DataTableModel(cubeSelector.getTable()));
					break;
			}
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}
	}
	@Override
	public void itemStateChanged(ItemEvent e) {
		try {
			// Drops events raised while loadDataset is refilling the combos.
			if (ignoreEvents) return;
			updateSelection();
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}
	}
	/**
	 * Replacing the model with an empty DefaultTableModel removes all rows and columns.
	 */
	protected void clearGridTable() {
		try {
			gridTable.setModel(new DefaultTableModel());
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}
	}
	/**
	 * Events from any sender other than the file selector are ignored.
	 */
	public void onEvent(Object sender, Object source) {
		try {
			if (sender != fileSelector) {
				return;
			}
			// loadDataset must run first, because updateSelection reads the combo indices that it
			// fills.
			loadDataset();
			updateSelection();
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}
	}
	/**
	 * Indexed by position throughout the class; the static block below fills all 36 slots before
	 * any constructor runs.
	 */
	private static final String[] strings;
	// Each entry is decoded by XOR with a repeating five-value key.
	static {
		// target always refers to decoded, so every value goes into this one array.
		String[] decoded = new String[36];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		// state -1 marks the first entry; after each value is stored, state and index move forward
		// one step, so state s stores into slot s + 1.
		int state = -1;
		outer:
		for (;;) {
			int current = state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			// The first bound check is skipped only when there is exactly one character; in every
			// case each character is XORed exactly once before the end test succeeds.
			boolean checkEnd = length != 1;
			for (;;) {
				if (!checkEnd) {
					int key;
					// The key value depends only on the character position modulo 5, e.g. position
					// 7 uses the case-2 value.
					switch (pos % 5) {
					case 0:
						key = 54;
						break;
					case 1:
						key = 88;
						break;
					case 2:
						key = 7;
						break;
					case 3:
						key = 93;
						break;
					default:
						key = 104;
					}
					chars[pos] = (char) (chars[pos] ^ key);
					pos++;
					checkEnd = true;
					continue;
				}
				// Once every character has been transformed, the string is interned and stored
				// according to the current state.
				if (length <= pos) {
					String value = new String(chars).intern();
					switch (current) {
					case 0:
						target[index] = value;
						target = decoded;
						index = 2;
						encoded = "";
						state = 1;
						continue outer;
					case 1:
						target[index] = value;
						target = decoded;
						index = 3;
						encoded = "";
						state = 2;
						continue outer;
					case 2:
						target[index] = value;
						target = decoded;
						index = 4;
						encoded = "";
						state = 3;
						continue outer;
					case 3:
						target[index] = value;
						target = decoded;
						index = 5;
						encoded = "";
						state = 4;
						continue outer;
					case 4:
						target[index] = value;
						target = decoded;
						index = 6;
						encoded = "";
						state = 5;
						continue outer;
					case 5:
						target[index] = value;
						target = decoded;
						index = 7;
						encoded = "";
						state = 6;
						continue outer;
					case 6:
						target[index] = value;
						target = decoded;
						index = 8;
						encoded = "";
						state = 7;
						continue outer;
					case 7:
						target[index] = value;
						target = decoded;
						index = 9;
						encoded = "";
						state = 8;
						continue outer;
					case 8:
						target[index] = value;
						target = decoded;
						index = 10;
						encoded = "";
						state = 9;
						continue outer;
					case 9:
						target[index] = value;
						target = decoded;
						index = 11;
						encoded = "";
						state = 10;
						continue outer;
					case 10:
						target[index] = value;
						target = decoded;
						index = 12;
						encoded = "";
						state = 11;
						continue outer;
					case 11:
						target[index] = value;
						target = decoded;
						index = 13;
						encoded = "";
						state = 12;
						continue outer;
					case 12:
						target[index] = value;
						target = decoded;
						index = 14;
						encoded = "";
						state = 13;
						continue outer;
					case 13:
						target[index] = value;
						target = decoded;
						index = 15;
						encoded = "";
						state = 14;
						continue outer;
					case 14:
						target[index] = value;
						target = decoded;
						index = 16;
						encoded = "";
						state = 15;
						continue outer;
					case 15:
						target[index] = value;
						target = decoded;
						index = 17;
						encoded = "";
						state = 16;
						continue outer;
					case 16:
						target[index] = value;
						target = decoded;
						index = 18;
						encoded = "";
						state = 17;
						continue outer;
					case 17:
						target[index] = value;
						target = decoded;
						index = 19;
						encoded = "";
						state = 18;
						continue outer;
					case 18:
						target[index] = value;
						target = decoded;
						index = 20;
						encoded = "";
						state = 19;
						continue outer;
					case 19:
						target[index] = value;
						target = decoded;
						index = 21;
						encoded = "";
						state = 20;
						continue outer;
					case 20:
						target[index] = value;
						target = decoded;
						index = 22;
						encoded = "";
						state = 21;
						continue outer;
					case 21:
						target[index] = value;
						target = decoded;
						index = 23;
						encoded = "";
						state = 22;
						continue outer;
					case 22:
						target[index] = value;
						target = decoded;
						index = 24;
						encoded = "";
						state = 23;
						continue outer;
					case 23:
						target[index] = value;
						target = decoded;
						index = 25;
						encoded = "";
						state = 24;
						continue outer;
					case 24:
						target[index] = value;
						target = decoded;
						index = 26;
						encoded = "";
						state = 25;
						continue outer;
					case 25:
						target[index] = value;
						target = decoded;
						index = 27;
						encoded = "";
						state = 26;
						continue outer;
					case 26:
						target[index] = value;
						target = decoded;
						index = 28;
						encoded = "";
						state = 27;
						continue outer;
					case 27:
						target[index] = value;
						target = decoded;
						index = 29;
						encoded = "";
						state = 28;
						continue outer;
					case 28:
						target[index] = value;
						target = decoded;
						index = 30;
						encoded = "";
						state = 29;
						continue outer;
					case 29:
						target[index] = value;
						target = decoded;
						index = 31;
						encoded = "";
						state = 30;
						continue outer;
					case 30:
						target[index] = value;
						target = decoded;
						index = 32;
						encoded = "";
						state = 31;
						continue outer;
					case 31:
						target[index] = value;
						target = decoded;
						index = 33;
						encoded = "";
						state = 32;
						continue outer;
					case 32:
						target[index] = value;
						target = decoded;
						index = 34;
						encoded = "";
						state = 33;
						continue outer;
					case 33:
						target[index] = value;
						target = decoded;
						index = 35;
						encoded = "";
						state = 34;
						continue outer;
					// State 34 stores slot 35, the last of the 36 slots, and leaves both loops.
					case 34:
						target[index] = value;
						break outer;
					// Taken only for the first entry (state -1): stores slot 0 and moves on to
					// slot 1 with state 0.
					default:
						target[index] = value;
						target = decoded;
						index = 1;
						encoded = "";
						state = 0;
						continue outer;
					}
				}
				checkEnd = false;
			}
		}
		// The static final field is assigned only after every slot has been set.
		strings = decoded;
	}
}
