/*
 * Loads a comma-separated trace export into a table and writes it out in batches to a freshly
 * reset folder under the application data directory. The export file name is built from a stored
 * setting, and the header line sets the column names and types. The data rows are then copied as
 * text, with a placeholder for empty cells, and flushed through a sink every 1000 rows. The
 * application context stays in update mode until the load ends. A reload event is posted once the
 * sink is closed.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class TraceTableLoader extends Task2 {
	public TraceTableLoader() {
		this.active = true;
		this.title = strings[0];
		this.visible = false;
		this.bufferSize = 0x200;
	}
	
	@Override
	protected void reset() {

	}

	/**
	 * Загрузить таблицу трасс из файла экспорта
	 */
	@Override
	public boolean compute(ProgressListener2 progress) {
		boolean t = TaskFlags.singlePass;
		try {
			// The setting lookup passes a fallback value, which is also used as the table name.
			String guid = Settings3.get(strings[9], strings[6]);
			AppContext ac = AppContext.getInstance();
			String tracePath = FileUtil.combine(ac.getDataDirectory(), strings[14]);
			String traceExport = tracePath + "" + guid + strings[5];
			// A missing file fails with errorMessage set, before any update mode starts or any
			// folder is touched.
			if (!FileUtil.exists(traceExport)) {
				errorMessage = strings[12];
				return false;
			}
			progress.setStatus(strings[8]);
			BufferedReader br = new BufferedReader(new FileReader(traceExport));
			String header = br.readLine();
			// An empty file shows a modal error dialog instead of setting errorMessage.
			if (header == null) {
				br.close();
				JOptionPane.showMessageDialog(null, strings[2], 
						strings[1], JOptionPane.ERROR_MESSAGE);
				return false;
			}
			String tempDir = ac.getDataDirectory() + "" + strings[11];
			// Each beginUpdate is matched by the endUpdate at the end of the success path or in
			// the catch block.
			ac.beginUpdate();
			// The output folder is cleared before writing, so an earlier load's files do not mix
			// with this one.
			FileUtil.resetDirectory(tempDir);
			tempDir = FileUtil.combine(ac.getDataDirectory(), strings[11]);
			DataTable table = new MemoryTable();
			table.setName(strings[6]);
			ArrayList<String> var = NameValidator.split(header, ',');
			DataType[] typeArr = new DataType[var.size()];
			int typeIndex = 0;
			for (String name : var) {
				// Columns default to Float; each matching suffix sets the type and strips the last
				// two characters from the name, and a later check wins when more than one matches.
				DataType type = DataType.Float;
				String vn = name;
				if (name.endsWith(strings[3])) {
					type = DataType.Double;
					vn = name.substring(0, name.length() - 2);
				}
				if (name.endsWith(strings[10])) {
					type = DataType.Float;
					vn = name.substring(0, name.length() - 2);
				}
				if (name.endsWith(strings[13])) {
					type = DataType.Int;
					vn = name.substring(0, name.length() - 2);
				}
				table.addColumn(vn, type);
				typeArr[typeIndex] = type;
				typeIndex++;
				if (t) {
					break;
				}
			}
			TableSink ts = new TableSink(tempDir, strings[6], table, 0x8);
			String line = br.readLine();
			int counter = 0;
			while (line != null) {
				ArrayList<String> words = NameValidator.split(line, ',');
				int r = table.addRow();
				String value;
				for (int c = 0; c < words.size(); c++) {
					value = words.get(c);
					// Null or empty cells are written as the placeholder text, so every cell in
					// the row's range gets a value.
					if (value != null) {
						if (!value.isEmpty()) {
							table.setText(r, c, value);
							if (!t) {
								continue;
							}
						}
						table.setText(r, c, strings[4]);
						if (t) {
							table.setText(r, c, strings[4]);
						}
					}
					else {
						table.setText(r, c, strings[4]);
					}
					if (t) {
						break;
					}
				}
				line = br.readLine();
				// Flushing and clearing every 1000 rows keeps the in-memory table small; row
				// numbers start again after each clear.
				if (table.getRowCount() >= 1000) {
					ts.write(table);
					table.clear();
				}
				counter++;
				// The status updates every 10000 lines, for example at 10000 and 20000.
				if (counter % 10000 == 0) {
					progress.setStatus(strings[7]+Integer.toString(counter));
				}
				if (t) {
					break;
				}
			}
			// This writes the rows left over after the last full batch of 1000.
			if (table.getRowCount() >= 1) {
				ts.write(table);
				table.clear();
			}
			ts.close((Logger)null);
			br.close();
			ac.endUpdate();
			// Posted only after the sink and reader are closed, so listeners see the complete
			// written data.
			EventBus.post(EventType.TraceTableReloaded, null, null);
			return true;
		}
		catch(Exception ex) {
			ErrorLogger.log(ex);
			AppContext.getInstance().endUpdate();
			errorMessage = ex.getMessage();
			failed = true;
			return false;
		}
	}
	private static final String[] strings;
	static {
		// Encoded literals, each decoded in place with a repeating five-key XOR
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		// Same character XOR as in the mapper, but with its own five keys.
		String[] s = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] cArr = encoded[n].toCharArray();
			int i = 0;
			while (i < cArr.length) {
				int key;
				switch(i % 5) {
				case 0:
					key = 0x24;
					break;
				case 1:
					key = 0x7c;
					break;
				case 2:
					key = 0x77;
					break;
				case 3:
					key = 0x1f;
					break;
				default:
					key = 0x71;
					break;
				}
				cArr[i] = (char) (cArr[i] ^ key);
				i++;
			}
			s[n] = new String(cArr).intern();
		}
		strings = s;
	}
}
