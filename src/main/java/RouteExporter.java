/*
 * Reads a tagged, line-based input file named in the settings and sorts its lines into node,
 * segment, block, zone and two sample tables. It then writes those tables under a new directory,
 * built from a configured directory plus a suffix. compute runs the steps in a fixed order: scale,
 * mode, input file, suffix, base path, table setup, loading, table writes, record pairing,
 * projection save and a summary form. Pairing looks up sample A and sample B rows by (key, column)
 * for each block and its matching zones, and projects the midpoint of each pair to tile
 * coordinates. It appends these records to an output table that is flushed in batches. The methods
 * share state through fields: column indices set in loadTables, counters updated by addRecord, and
 * errorMessage and failed, which any failing step sets.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Logger;

/**
 * Uses title, bufferSize, settings, errorMessage, failed and cancelled from Task2, and looks up
 * every key, name and message in the strings table below.
 */
public class RouteExporter extends Task2 {
	/**
	 * Directory read from the settings; resolveBasePath requires that it already exist.
	 */
	protected String dirName = "";
	/**
	 * Text appended to dirName; readSuffix rejects values of one character or fewer.
	 */
	protected String suffix = "";
	/**
	 * dirName followed directly by suffix; resolveBasePath requires that this path not exist yet.
	 */
	protected String basePath = "";
	/**
	 * Set in loadTables from basePath, so it stays empty until resolveBasePath has succeeded.
	 */
	protected String outputPath = "";
	/**
	 * Stays null until readInputFile has confirmed it names an existing file.
	 */
	protected String inputFile = null;
	protected String scaleText = "";
	protected String modeText = "";

	/**
	 * Receives its scale in readScaleOption, projects each midpoint in addRecord and is saved at
	 * the end of compute.
	 */
	protected Projector projector = new Projector();

	/**
	 * Filled from input lines that carry the node tag and at least six tokens.
	 */
	protected DataTable nodeTable = new MemoryTable();
	protected int nodeIdCol;
	protected int nodeRowCol;
	protected int nodeColCol;
	protected int nodeWeightCol;
	protected int nodeKindCol;


	/**
	 * Filled from input lines that carry the segment tag and at least seven tokens; the last of
	 * those tokens is stored as text.
	 */
	protected DataTable segmentTable = new MemoryTable();
	protected int segIdCol;
	protected int segStartCol;
	protected int segEndCol;
	protected int segWidthCol;
	protected int segKindCol;
	protected int segNameCol;

	/**
	 * Each row carries the zone ID from the most recent zone header line, and writeOutput pairs a
	 * zone row with a block row when this stored ID equals the block's ID.
	 */
	protected DataTable zoneTable = new MemoryTable();
	protected int zoneIdCol;
	protected int zoneMinRowCol;
	protected int zoneMinColCol;
	protected int zoneMaxColCol;
	protected int zoneStepCol;

	/**
	 * Each row carries the block ID from the most recent block header line read before it.
	 */
	protected DataTable blockTable = new MemoryTable();
	protected int blockIdCol;
	protected int blockRowCol;
	protected int blockMinColCol;
	protected int blockMaxColCol;
	protected int blockStepCol;

	protected DataTable sampleATable = new MemoryTable();
	protected Accumulator indexBufferA = new Accumulator();
	/**
	 * Built in writeOutput; maps a (key, column) pair to a row position in sampleATable, and
	 * addRecord reads it.
	 */
	protected FeatureSet<Integer> cellIndexA = new FeatureSet<Integer>();
	protected int indexColA;
	protected int rowColA;
	protected int keyColA;
	protected int flagColA;
	protected int xColA;
	protected int yColA;
	protected int valueColA;

	protected DataTable sampleBTable = new MemoryTable();
	protected Accumulator indexBufferB = new Accumulator();
	/**
	 * Same role as cellIndexA, for sampleBTable.
	 */
	protected FeatureSet<Integer> cellIndexB = new FeatureSet<Integer>();
	protected int indexColB;
	protected int rowColB;
	protected int keyColB;
	protected int flagColB;
	protected int xColB;
	protected int yColB;
	protected int valueColB;

	/**
	 * Holds at most a little over 5000 rows at a time; addRecord and writeOutput hand its rows to
	 * tableWriter and then clear it.
	 */
	protected DataTable outputTable = new MemoryTable();
	protected int frameCol;
	protected int rowCol;
	protected int colCol;
	protected int xCol;
	protected int yCol;
	protected int valueCol;

	/**
	 * Reset in writeOutput, incremented once per added record, and written to the summary form.
	 */
	protected int recordCount = 0;

	/**
	 * Incremented before use, so after the reset to 999 the first record gets frame 1000.
	 */
	protected int frameNumber = 999;

	/**
	 * Created in loadTables; writeOutput closes it and sets it to null, so loadTables must run
	 * before each writeOutput.
	 */
	protected TableSink tableWriter;

	public RouteExporter() {
		title = strings[51];
		bufferSize = 1024;

	} // RouteExporter constructor

	/**
	 * Keeps all tables, counters and options as they are.
	 */
	@Override protected void reset() {
		
	} // reset method

	/**
	 * Declares the columns of every table and keeps the index each addColumn returns, because
	 * every later read and write goes through these indices. It needs basePath, so resolveBasePath
	 * must succeed first.
	 */
	protected boolean loadTables() {
		try {
			segmentTable.setName(strings[19]);
			segIdCol = segmentTable.addColumn(strings[28], DataType.Int);
			segStartCol = segmentTable.addColumn(strings[29], DataType.Int);
			segEndCol = segmentTable.addColumn(strings[11], DataType.Int);
			segWidthCol = segmentTable.addColumn(strings[27], DataType.Float);
			segKindCol = segmentTable.addColumn(strings[10], DataType.Int);
			segNameCol = segmentTable.addColumn(strings[7], DataType.Text);

			nodeTable.setName(strings[24]);
			nodeIdCol = nodeTable.addColumn(strings[28],  DataType.Int);
			nodeRowCol = nodeTable.addColumn(strings[29], DataType.Int);
			nodeColCol = nodeTable.addColumn(strings[11], DataType.Int);
			nodeWeightCol = nodeTable.addColumn(strings[27], DataType.Float);
			nodeKindCol = nodeTable.addColumn(strings[10], DataType.Int);

			zoneTable.setName(strings[21]);
			zoneIdCol = zoneTable.addColumn(strings[21], DataType.Int);
			zoneMinRowCol = zoneTable.addColumn(strings[28], DataType.Int);
			zoneMinColCol = zoneTable.addColumn(strings[29], DataType.Int);
			zoneMaxColCol = zoneTable.addColumn(strings[11], DataType.Int);
			zoneStepCol = zoneTable.addColumn(strings[27], DataType.Float);

			blockTable.setName(strings[8]);
			blockIdCol = blockTable.addColumn(strings[21], DataType.Int);
			blockRowCol = blockTable.addColumn(strings[28], DataType.Int);
			blockMinColCol = blockTable.addColumn(strings[29], DataType.Int);
			blockMaxColCol = blockTable.addColumn(strings[11], DataType.Int);
			blockStepCol = blockTable.addColumn(strings[27], DataType.Float);

			outputTable.setName(strings[12]);
			frameCol = outputTable.addColumn(strings[31], DataType.Int);
			rowCol = outputTable.addColumn(strings[25], DataType.Int);
			colCol = outputTable.addColumn(strings[20], DataType.Int);
			xCol = outputTable.addColumn(strings[22], DataType.Int);
			yCol = outputTable.addColumn(strings[26], DataType.Int);
			valueCol = outputTable.addColumn(strings[14], DataType.Float);
			// The writer's target sits under basePath; this is why compute resolves the base path
			// before setting up the tables.
			outputPath = FileUtil.combine(basePath, strings[15]);
			tableWriter = new TableSink(outputPath, strings[12], outputTable, 8);

			sampleBTable.setName(strings[9]);
			indexColB = sampleBTable.addColumn(strings[20], DataType.Int);
			rowColB = sampleBTable.addColumn(strings[16], DataType.Int);
			keyColB = sampleBTable.addColumn(strings[23], DataType.Int);
			flagColB = sampleBTable.addColumn(strings[30], DataType.Int);
			xColB = sampleBTable.addColumn(strings[13], DataType.Double);
			yColB = sampleBTable.addColumn(strings[32], DataType.Double);
			valueColB = sampleBTable.addColumn(strings[18], DataType.Double);

			sampleATable.setName(strings[17]);
			indexColA = sampleATable.addColumn(strings[25], DataType.Int);
			rowColA = sampleATable.addColumn(strings[16], DataType.Int);
			keyColA = sampleATable.addColumn(strings[23], DataType.Int);
			flagColA = sampleATable.addColumn(strings[30], DataType.Int);
			xColA = sampleATable.addColumn(strings[13], DataType.Double);
			yColA = sampleATable.addColumn(strings[32], DataType.Double);
			valueColA = sampleATable.addColumn(strings[18], DataType.Double);

			return true;
		} catch (Exception e) {
			ErrorLogger.log(e);
			errorMessage = e.getMessage();
			failed = true;
			return false;
		}
	} // loadTables method

	/**
	 * Succeeds only if the directory setting is present, that directory exists and the combined
	 * base path does not exist yet. Output is therefore written to a new location, and readSuffix
	 * must run first.
	 */
	protected boolean resolveBasePath() {
		try {

			// Read base path
			if (settings.getString(strings[33], null) == null) {
				errorMessage = strings[36];
				failed = true;
				return false;
			} // if
			dirName = settings.getString(strings[33], "");
			if (!FileUtil.exists(dirName)) {
				errorMessage = strings[34];
				failed = true;
				return false;
			} 
			// Plain concatenation with no separator, so a directory "/data/run" with the suffix
			// "_out" gives "/data/run_out".
			basePath = dirName + "" + suffix;
			if (FileUtil.exists(basePath)) {
				errorMessage = strings[35];
				failed = true;
				return false;
			} 

			return true;
		} catch (Exception e) {
			ErrorLogger.log(e);
			errorMessage = e.getMessage();
			failed = true;
			return false;
		}
	} // resolveBasePath method

	/**
	 * Keeps the setting as entered when it matches strings[39] ignoring case; any other value
	 * becomes strings[40]. The result is used only in the summary form.
	 */
	protected boolean readModeOption() {
		try {
			if (settings.getString(strings[37], null) == null) {
				errorMessage = strings[38];
				failed = true;
				return false;
			} // if
			modeText = settings.getString(strings[37], "");
			if (!modeText.equalsIgnoreCase(strings[39])) {
				modeText = strings[40];
			} // if
			return true;
		} catch (Exception e) {
			ErrorLogger.log(e);
			errorMessage = e.getMessage();
			failed = true;
			return false;
		}
	} // readModeOption method

	/**
	 * Uses the same normalising rule as readModeOption, then parses the chosen text and applies
	 * the parsed value to both axes.
	 */
	protected boolean readScaleOption() {
		try {
			if (settings.getString(strings[2], null) == null) {
				errorMessage = strings[0];
				failed = true;
				return false;
			} // if
			scaleText = settings.getString(strings[2], "");
			if (!scaleText.equalsIgnoreCase(strings[1])) {
				scaleText = strings[3];
			} // if

			// A value that cannot be parsed throws, and the catch below turns that into a failed
			// step.
			double scale = ScaleParser.parse(scaleText);
			projector.setScale(scale, scale);

			return true;
		} catch (Exception e) {
			ErrorLogger.log(e);
			errorMessage = e.getMessage();
			failed = true;
			return false;
		}
	} // readScaleOption method

	/**
	 * Requires the setting to name an existing file, since loadData opens it without further
	 * checks.
	 */
	protected boolean readInputFile() {
		try {
			if (settings.getString(strings[42], null) == null) {
				errorMessage = strings[43];
				failed = true;
				return false;
			} // if
			inputFile = settings.getString(strings[42], "");
			if (!FileUtil.isFile(inputFile)) {
				errorMessage = strings[41];
				failed = true;
				return false;
			} 
			return true;
		} catch (Exception e) {
			ErrorLogger.log(e);
			errorMessage = e.getMessage();
			failed = true;
			return false;
		}
	} // readInputFile method

	protected boolean readSuffix() {
		try {
			if (settings.getString(strings[5], null) == null) {
				errorMessage = strings[4];
				failed = true;
				return false;
			} // if
			suffix = settings.getString(strings[5], "");
			// A suffix such as "_a" (two characters) passes; a single character or an empty value
			// is rejected.
			if (suffix.length() <= 1) {
				errorMessage = strings[6];
				failed = true;
				return false;
			} 
			return true;
		} catch (Exception e) {
			ErrorLogger.log(e);
			errorMessage = e.getMessage();
			failed = true;
			return false;
		}
	} // readSuffix method

	/**
	 * Each step returns false after setting errorMessage, so the first failure ends the run. The
	 * suffix comes before the base path because basePath includes it, and the base path comes
	 * before table setup because outputPath depends on it.
	 */
	@Override
	public boolean compute(ProgressListener2 listener) {
		try {
			if (!readScaleOption()) {
				return false;
			} // if

			if (!readModeOption()) {
				return false;
			} // if

			if (!readInputFile()) {
				return false;
			} // if

			if (!readSuffix()) {
				return false;
			} // if

			if (!resolveBasePath()) {
				return false;
			} // if

			if (!loadTables()) {
				return false;
			} // if

			loadData(listener);

			// The two sample tables go into a two-level subdirectory of basePath; the other four
			// tables go directly into basePath.
			String subDirPath = FileUtil.combine(FileUtil.combine(basePath, strings[55]), strings[54]);
			blockTable.setDirectory(basePath);
			zoneTable.setDirectory(basePath);
			nodeTable.setDirectory(basePath);
			segmentTable.setDirectory(basePath);
			sampleATable.setDirectory(subDirPath);
			sampleBTable.setDirectory(subDirPath);

			// Each table is registered with the source and then written from row 0.
			DataSource textA = TypeCodes.createDefault(false, 
				basePath + "" + strings[56]);
			textA.addTable(blockTable);
			textA.writeTable(blockTable, 0);
			textA.addTable(zoneTable);
			textA.writeTable(zoneTable, 0);
			textA.addTable(nodeTable);
			textA.writeTable(nodeTable, 0);
			textA.addTable(segmentTable);
			textA.writeTable(segmentTable, 0);

			DataSource textB = TypeCodes.createDefault(false, 
				subDirPath + "" + strings[63]);

			// Only the writes of the two sample tables are timed, and the elapsed milliseconds are
			// printed.
			long timeA = System.currentTimeMillis();
			textB.addTable(sampleATable);
			textB.writeTable(sampleATable, 0);
			textB.addTable(sampleBTable);
			textB.writeTable(sampleBTable, 0);
			long timeB = System.currentTimeMillis();
			System.out.println(strings[67] + Long.toString(timeB - timeA));

			// Runs after the tables are written, using the sample tables still held in memory to
			// build the cell indexes.
			writeOutput(listener);

			String projectionPath = basePath + "" + strings[53];
			projector.save(projectionPath);

			// The summary records the normalised scale and mode texts, both sample row counts, the
			// record count and the current time, saved under basePath.
			FormModel form = new FormModel();
			String timeStamp = (new Date()).toString();
			form.putString(strings[2], scaleText);
			form.putString(strings[37], modeText);
			form.putBoolean(strings[58], false);
			form.putBoolean(strings[66], true);
			form.putBoolean(strings[57], true);
			form.putInt(strings[60], sampleATable.getRowCount());
			form.putInt(strings[59], sampleBTable.getRowCount());
			form.putInt(strings[62], recordCount);
			form.putString(strings[61], strings[65]);
			form.putString(strings[64], timeStamp);
			form.save(basePath + "" + strings[52]);

			return true;
		} catch (Exception e) {
			ErrorLogger.log(e);
			errorMessage = e.getMessage();
			failed = true;
			return false;
		}
	} // execute method

	/**
	 * Returns without adding anything when either (row, column) cell is missing from its index.
	 * Otherwise it adds one output row: frame number, the two stored index values, and the tile of
	 * the midpoint between the two samples.
	 */
	protected void addRecord(int rowA, int colA, int rowB, int colB) throws Exception {
		try {
			if (!cellIndexA.contains(rowA, colA)) {
				return;
			} // if

			if (!cellIndexB.contains(rowB, colB)) {
				return;
			} // if

			int indexA = cellIndexA.get(rowA, colA);
			int indexB = cellIndexB.get(rowB, colB);

			// These are the running counters stored by loadData, not the row positions found in
			// the index.
			int keyA = sampleATable.getInt(indexA, indexColA);
			int keyB = sampleBTable.getInt(indexB, indexColB);

			double xA = sampleATable.getDouble(indexA, xColA);
			double yA = sampleATable.getDouble(indexA, yColA);
			double xB = sampleBTable.getDouble(indexB, xColB);
			double yB = sampleBTable.getDouble(indexB, yColB);

			// Midpoint of the two samples, kept in xA and yA; for example, x values of 10 and 20
			// give 15.
			xA = 0.5 * (xA + xB);
			yA = 0.5 * (yA + yB);
			// project leaves its result in tileX and tileY, so they are read right after the call.
			projector.project(xA, yA);
			int xTile = projector.tileX;
			int yTile = projector.tileY;

			frameNumber++;
			recordCount++;
			int row = outputTable.addRow();
			try {
				outputTable.setInt(row, frameCol, frameNumber);
				outputTable.setInt(row, rowCol, keyA);
				outputTable.setInt(row, colCol, keyB);
				outputTable.setInt(row, xCol, xTile);
				outputTable.setInt(row, yCol, yTile);
				// Every record gets the same fixed value.
				outputTable.setFloat(row, valueCol, -9999.0F);
				// The flush fires once the buffer passes 5000 rows, that is, at its 5001st row.
				if (outputTable.getRowCount() > 5000) {
					tableWriter.write(outputTable);
					outputTable.clear();
				} // if
			} catch (Exception e) {
				throw e;
			} // try-catch

		} catch (Exception e) {
			// The error is logged and rethrown; compute catches it and marks the run as failed.
			ErrorLogger.log(e);
			throw e;
		} // try-catch
	} // addRecord method

	/**
	 * Builds both cell indexes, then for each block and each zone whose stored ID matches the
	 * block's ID, calls addRecord for every pair of block column and zone column. It then flushes
	 * the remaining rows, closes the writer and runs the indexer.
	 */
	protected void writeOutput(ProgressListener2 listener) throws Exception { 
		// In testing mode every loop here stops after its first pass.
		boolean testing = AppSettings2.testing;
		try {
			listener.setStatus(strings[48]);
			// Resetting here makes frame numbers start again at 1000 on each call.
			frameNumber = 999;
			recordCount = 0;
			// The index key is the sample's line row field plus its computed column, which is what
			// addRecord looks up with a block's or zone's start row.
			for (int row = 0; row < sampleATable.getRowCount(); row++) {
				int key = sampleATable.getInt(row, keyColA);
				int col = sampleATable.getInt(row, rowColA);
				cellIndexA.put(row, key, col);
				if (testing) break;
			} // for row
			for (int row = 0; row < sampleBTable.getRowCount(); row++) {
				int key = sampleBTable.getInt(row, keyColB);
				int col = sampleBTable.getInt(row, rowColB);
				cellIndexB.put(row, key, col);
				if (testing) break;
			} // for row

			for (int bi = 0; bi < blockTable.getRowCount(); bi++) { // Loop on blocks
				// For example, block 3 of 12 reports 25 percent.
				listener.setProgress(100.0 * bi / blockTable.getRowCount());
				int blockID = blockTable.getInt(bi, blockIdCol);
				int startRowA = blockTable.getInt(bi, blockRowCol);
				int minColA = blockTable.getInt(bi, blockMinColCol);
				int maxColA = blockTable.getInt(bi, blockMaxColCol);

				// The rounded step is at least 1 so the column loop always advances; 0.4 rounds to
				// 0 and becomes 1, and 2.6 becomes 3.
				int stepA = Math.max(Math.round(blockTable.getFloat(bi, blockStepCol)), 1);


				// Every zone is scanned for every block, so the work grows with blocks times
				// zones.
				for (int zi = 0; zi < zoneTable.getRowCount(); zi++) { // Loop on zones in the block
					if (zoneTable.getInt(zi, zoneIdCol) == blockID) {

						int startRowB = zoneTable.getInt(zi, zoneMinRowCol);
						int minColB = zoneTable.getInt(zi, zoneMinColCol);
						int maxColB = zoneTable.getInt(zi, zoneMaxColCol);
						int stepB = Math.max(Math.round(zoneTable.getFloat(zi, zoneStepCol)), 1);

						// Block columns 0 to 4 with step 2 give 0, 2 and 4; paired with zone
						// columns 10 to 11 at step 1, that makes six addRecord calls.
						for (int r = minColA; r <= maxColA; r += stepA) {
							for (int c = minColB; c <= maxColB; c += stepB) {
								addRecord(startRowA, r, startRowB, c);
								if (testing) break;	
							} // for col
							if (testing) break;	
						} // for row
					} // if zone in the block
					if (testing) break;	
				} // for zone
				// Counts all records since the reset, not only this block's; after 42 records
				// frameNumber is 1041, so frames is 42.
				int frames = 1 + frameNumber - 1000;
				String message = String.format(
					strings[49], Integer.valueOf(frames));
				System.out.println(message);
				listener.setMessage(message);
				if (testing) break;	
			} // for blocks

			// Writes whatever is left after the last flush inside addRecord.
			try {
				if (outputTable.getRowCount() > 0) {
					tableWriter.write(outputTable);
					outputTable.clear();
				} // if
			} catch (Exception e) {
				throw e;
			} // try - catch


			tableWriter.close((Logger)null);
			tableWriter = null;
			listener.setStatus(strings[50]);
			// The indexer is constructed on the finished output file, and the instance is not
			// kept.
			new Indexer(outputPath);

		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		} // try - catch
	} // writeOutput method

	/**
	 * Reads the file line by line until it ends or the task is cancelled. Each line is checked
	 * against every tag by its first token. Block and zone header lines only update the current
	 * IDs, so each extent line must come after its header; an extent line before any header is
	 * stored with -9999.
	 */
	protected void loadData(ProgressListener2 listener) throws Exception { 
		boolean testing = AppSettings2.testing;
		try {			
			BufferedReader inputStream = new BufferedReader(new 
				FileReader(inputFile));
			String s = inputStream.readLine();
			int zoneID = -9999;
			int blockID = -9999;
			// Running counters across the whole file; the first sample of each kind gets 1000.
			int rowA = 999;
			int rowB = 999;
			while (s != null && ! this.cancelled) {
				ArrayList<String> tokens = NameValidator.split(s);
				try {

					// Lines with fewer tokens than a tag needs are skipped silently, and extra
					// tokens are ignored. A token that fails to parse throws and ends the loading.
					if (tokens.size() >= 6) {
						if (tokens.get(0).equalsIgnoreCase(strings[24])) {
							int nodeID = Integer.parseInt(tokens.get(1));
							int nodeRow = Integer.parseInt(tokens.get(2));
							int nodeCol = Integer.parseInt(tokens.get(3));
							float nodeWeight = Float.parseFloat(tokens.get(4));
							int nodeKind = Integer.parseInt(tokens.get(5));
							int row = nodeTable.addRow();
							nodeTable.setInt(row, nodeIdCol, nodeID);
							nodeTable.setInt(row, nodeRowCol, nodeRow);
							nodeTable.setInt(row, nodeColCol, nodeCol);
							nodeTable.setFloat(row, nodeWeightCol, nodeWeight);
							nodeTable.setInt(row, nodeKindCol, nodeKind);
						} // if node
					} // if	
				} catch (Exception e) {
					throw e;
				} // try-catch


				try {
					if (tokens.size() >= 7) {
					if (tokens.get(0).equalsIgnoreCase(strings[19])) {
						int segID = Integer.parseInt(tokens.get(1));
						int startNodeID = Integer.parseInt(tokens.get(2));
						int endNodeID = Integer.parseInt(tokens.get(3));
						float segWidth = Float.parseFloat(tokens.get(4));
						int segKind = Integer.parseInt(tokens.get(5));
						String segName = tokens.get(6);
						int row = segmentTable.addRow();
						segmentTable.setInt(row, segIdCol, segID);
						segmentTable.setInt(row, segStartCol, startNodeID);
						segmentTable.setInt(row, segEndCol, endNodeID);
						segmentTable.setFloat(row, segWidthCol, segWidth);
						segmentTable.setInt(row, segKindCol, segKind);
						segmentTable.setText(row, segNameCol, segName);
					} // if segment
					} // if 
				} catch (Exception e) {
					throw e;
				} // try-catch

				try {	
					if (tokens.size() >= 2) {
						if (tokens.get(0).equalsIgnoreCase(strings[8])) {
							// Only updates the current block ID; rows are added by the block
							// extent lines that follow.
							blockID = Integer.parseInt(tokens.get(1));
						} // if block
					} // if 
				} catch (Exception e) {
					throw e;
				} // try-catch

				try {
					if (tokens.size() >= 5) {
					if (tokens.get(0).equalsIgnoreCase(strings[44])) {
						int startRow = Integer.parseInt(tokens.get(1));
						int minCol = Integer.parseInt(tokens.get(2));
						int maxCol = Integer.parseInt(tokens.get(3));
						float width = Float.parseFloat(tokens.get(4));
						int row = blockTable.addRow();
						blockTable.setInt(row, blockIdCol, blockID);
						blockTable.setInt(row, blockRowCol, startRow);
						blockTable.setInt(row, blockMinColCol, minCol);
						blockTable.setInt(row, blockMaxColCol, maxCol);
						blockTable.setFloat(row, blockStepCol, width);
					} // if block extent
					} // if 
				} catch (Exception e) {
					throw e;
				} // try-catch

				try {
					if (tokens.size() >= 2) {
						if (tokens.get(0).equalsIgnoreCase(strings[21])) {
							// Only updates the current zone ID used by later zone extent lines.
							zoneID = Integer.parseInt(tokens.get(1));
						} // if zone
					} // if 
				} catch (Exception e) {
					throw e;
				} // try-catch

				try {
					if (tokens.size() >= 5) {
					if (tokens.get(0).equalsIgnoreCase(strings[45])) {
						int startRow = Integer.parseInt(tokens.get(1));
						int minCol = Integer.parseInt(tokens.get(2));
						int maxCol = Integer.parseInt(tokens.get(3));
						float width = Float.parseFloat(tokens.get(4));
						int row = zoneTable.addRow();
						zoneTable.setInt(row, zoneIdCol, zoneID);
						zoneTable.setInt(row, zoneMinRowCol, startRow);
						zoneTable.setInt(row, zoneMinColCol, minCol);
						zoneTable.setInt(row, zoneMaxColCol, maxCol);
						zoneTable.setFloat(row, zoneStepCol, width);
					} // if zone extent
					} // if 
				} catch (Exception e) {
					throw e;
				} // try-catch

				// Spreads samples along a straight line between the start and end points at every
				// step-th column. For example, columns 0 to 10 with step 4 give 3 frames at
				// columns 0, 4 and 8. With a start of (0,0) and an end of (100,50), those land at
				// (0,0), (40,20) and (80,40), so column 10 itself is reached only when the step
				// divides the range.
				try {
					if (tokens.size() >= 10) {
					if (tokens.get(0).equalsIgnoreCase(strings[46])) {
						int row = Integer.parseInt(tokens.get(1));
						int minCol = Integer.parseInt(tokens.get(2));
						int maxCol = Integer.parseInt(tokens.get(3));
						// Rounding with a floor of 1 keeps the frame-count division below from
						// dividing by zero.
						int flightStep = Math.max(Math.round(Float.parseFloat(
							tokens.get(4))), 1);
						double startX = Double.parseDouble(tokens.get(5));
						double startY = Double.parseDouble(tokens.get(6));
						double endX = Double.parseDouble(tokens.get(7));
						double endY = Double.parseDouble(tokens.get(8));
						double bearing = Double.parseDouble(tokens.get(9));

						double dedX = 0.0;
						double dedY = 0.0;
						// When maxCol is not greater than minCol the deltas stay zero, so every
						// frame sits at the start point.
						if (maxCol > minCol) {
							dedX = (endX - startX) / (maxCol - minCol);
							dedY = (endY - startY) / (maxCol - minCol);
						} // if

						// Integer division truncates toward zero: min 5, max 2, step 1 gives -2
						// frames (none), but step 4 gives 1 frame.
						int frameCount = 1 + (maxCol - minCol) / flightStep;
						for (int k = 0; k < frameCount; k++) {

						rowB++;
						int col = minCol + k * flightStep;
						double x = startX + dedX * (col - minCol);
						double y = startY + dedY * (col - minCol);	

						int i = sampleBTable.addRow();
						// Stores the running counter here, while the line's own row field goes
						// into the key column.
						sampleBTable.setInt(i, indexColB, rowB); // Key
						sampleBTable.setInt(i, rowColB, col);
						sampleBTable.setInt(i, keyColB, row);
						sampleBTable.setInt(i, flagColB, 1);
						sampleBTable.setDouble(i, xColB, x);
						sampleBTable.setDouble(i, yColB, y);
						sampleBTable.setDouble(i, valueColB, bearing);
							if (testing) break;
						} // for frame k
					} // if
					} // if tokens.size
				} catch (Exception e) {
					throw e;
				} // try-catch

				// Same layout and interpolation as the block above, filling sampleATable and
				// advancing rowA.
				try {
					if (tokens.size() >= 10) {
					if (tokens.get(0).equalsIgnoreCase(strings[47])) {
						int row = Integer.parseInt(tokens.get(1));
						int minCol = Integer.parseInt(tokens.get(2));
						int maxCol = Integer.parseInt(tokens.get(3));
						int flightStep = Math.max(Math.round(Float.parseFloat(
							tokens.get(4))), 1);
						double startX = Double.parseDouble(tokens.get(5));
						double startY = Double.parseDouble(tokens.get(6));
						double endX = Double.parseDouble(tokens.get(7));
						double endY = Double.parseDouble(tokens.get(8));
						double bearing = Double.parseDouble(tokens.get(9));

						double dedX = 0.0;
						double dedY = 0.0;
						if (maxCol > minCol) {
							dedX = (endX - startX) / (maxCol - minCol);
							dedY = (endY - startY) / (maxCol - minCol);
						} // if 

						int frameCount = 1 + (maxCol - minCol) / flightStep;
						for (int k = 0; k < frameCount; k++) {

						rowA++;
						int col = minCol + k * flightStep;
						double x = startX + dedX * (col - minCol);
						double y = startY + dedY * (col - minCol);

						int i = sampleATable.addRow();
						sampleATable.setInt(i, indexColA, rowA); // Key
						sampleATable.setInt(i, rowColA, col);
						sampleATable.setInt(i, keyColA, row);
						sampleATable.setInt(i, flagColA, 1);
						sampleATable.setDouble(i, xColA, x);
						sampleATable.setDouble(i, yColA, y);
						sampleATable.setDouble(i, valueColA, bearing);
							if (testing) break;
						} // for frame k
					} // if
					} // if
				} catch (Exception e) {
					throw e;
				} // try-catch

				s = inputStream.readLine();
				if (testing) break;
			} // while	
			inputStream.close();
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		} // try-catch
	} // loadData method

	/**
	 * Holds every setting key, table name, column name and message used above; the static block
	 * below fills it.
	 */
	private static final String[] strings;

	// Decodes the string constants by XOR with a repeating five-value key.
	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};
		// The encoded array must hold at least 68 entries, one for each slot filled here.
		String[] tempArray = new String[68];
		for (int currentTarget = 0; currentTarget < tempArray.length; currentTarget++) {
			char[] chars = encoded[currentTarget].toCharArray();
			int position = 0;
			while (position < chars.length) {
				int key;
				switch (position % 5) {
					case 0:
						key = 25;
						break;
					case 1:
						key = 61;
						break;
					case 2:
						key = 60;
						break;
					case 3:
						key = 77;
						break;
					default:
						key = 5;
						break;
				} // switch
				chars[position] = (char) (chars[position] ^ key);
				position++;
			}
			// Interning makes equal decoded texts share one instance.
			tempArray[currentTarget] = new String(chars).intern();
		} // for
		strings = tempArray;
	} // static initializer
} // RouteExporter class
