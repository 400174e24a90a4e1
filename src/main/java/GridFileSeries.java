/*
 * Reads and writes per-ensemble binary grid files and turns them into chart data or point layers.
 * Call open first: it loads the header index and coordinate layers and a properties file, and it
 * reads the scale bounds and the three record sizes. Every other reader or writer returns early
 * while loaded is false. Each data file has rowCount records of stride 4-byte floats; slots 0 and
 * 1 hold two named values and slots 2 onward the auxiliary columns. Ensemble numbers and row
 * offsets come from the coordinates layer, and each method logs its exceptions instead of
 * throwing.
 */
import java.awt.Color;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class GridFileSeries  {

	protected boolean loaded = false;

	protected String basePath;

	protected Layer headerIndex;

	protected Layer coordinates;

	protected String filePrefix;

	protected FormModel properties = new FormModel();

	protected int rowCount;
	protected int valueCount;
	protected int stride;
	protected float scaleMin;
	protected float scaleMax;

	public boolean isLoaded() {
		return loaded;
	}

	public void open(String basePath) {
		try {
			// Reset first, so a failed reopen leaves the series unloaded, and set true only after
			// every property is read.
			loaded = false;
			this.basePath = basePath;
			this.filePrefix = this.basePath + "" + strings[15];

			String headersPath = basePath + "" + strings[10];
			headerIndex = new Layer(headersPath);

			String geometryPath = basePath + "" + strings[17];
			coordinates = new Layer(geometryPath);

			String propertiesPath = basePath + "" + strings[18];
			properties.load(propertiesPath);

			scaleMax = (float) properties.getDouble(strings[16]);
			scaleMin = (float) properties.getDouble(strings[14]);
			rowCount = properties.getInt(strings[13]);
			valueCount = properties.getInt(strings[11]);
			stride = properties.getInt(strings[12]);

			loaded = true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Returns the number of points added, or 0 when not loaded, when the file is missing or on
	 * error. A point is added for each row whose value in auxiliary slot index exceeds 1.0.
	 */
	public int collectPoints(int index, Layer points, int ensemble) {
		// The stop flag is read once on entry, so when it is set each loop ends after its first
		// pass, and a later change is not seen.
		boolean stop = ControlFlags.stop;
		try {

			if (!loaded) {
				return 0;
			}

			String path = filePrefix + ""
					+ Integer.toString(ensemble)
					+ strings[1];

			if (!FileUtil.exists(path)) {
				return 0;
			}

			int byteCount = rowCount * 4 * stride;
			ByteBuffer buffer = Buffers.allocate(1, byteCount);

			RandomAccessFile f = new RandomAccessFile(path, strings[0]);
			f.read(buffer.array(), 0, byteCount);
			f.close();

			int count = 0;

			for (int row = 0; row < rowCount; row++) {

				int sourceIndex = 4 * row * stride;

				// Record start plus the slot 2+index; for example stride 8, row 3 and index 1 give
				// 96 + 12 = byte 108.
				int offset = sourceIndex + 4 * (2 + index);

				// Coordinates are looked up by ensemble and by row shifted by the coordinates
				// layer's first column.
				double x = coordinates.getX(ensemble, row + getOffset());
				double y = coordinates.getY(ensemble, row + getOffset());

				float value = buffer.getFloat(offset);

				if (value > 1.0f) {
					points.addPoint(x, y, value, 1.0f);
					count++;
				}
				if (stop) {
					break;
				}
			}

			return count;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return 0;
	}

	/**
	 * Collects points from every ensemble between the coordinate layer's first and last rows into
	 * one new layer. It returns null when no point passed the threshold or on error.
	 */
	public Layer extractPoints(int index) {
		boolean stop = ControlFlags.stop;

		try {

			Layer result = AppContext.getInstance().createLayer();
			result.clear();

			int pointCount = 0;

			for (int ensemble = getStartIndex(); ensemble <= getEndIndex(); ensemble++) {
				int count = collectPoints(index, result, ensemble);
				pointCount += count;
				if (stop) {
					break;
				}
			}

			if (pointCount < 1) {
				return null;
			}

			result.prepare(4);

			result.refresh();

			return result;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		return null;
	}

	/**
	 * Copies the four auxiliary column values of each chart row back into slots 2 to 5 of the
	 * ensemble's file. The whole file is read first, so slots 0, 1 and any past 5 keep their
	 * stored values when it is rewritten. The chart must have at least rowCount channels.
	 */
	public void writeValues(DataSet2 chart, int ensemble) {
		boolean stop = ControlFlags.stop;

		try {

			if (!loaded) {
				return;
			}

			String path = filePrefix + ""
					+ Integer.toString(ensemble)
					+ strings[1];

			if (!FileUtil.exists(path)) {
				return;
			}

			int byteCount = rowCount * 4 * stride;
			ByteBuffer buffer = Buffers.allocate(0, byteCount);

			RandomAccessFile f = new RandomAccessFile(path, strings[0]);
			f.read(buffer.array(), 0, byteCount);
			f.close();

			int auxColumnCount = 4;

			int[] columns = new int[2 + auxColumnCount];

			columns[0] = chart.getColumns().addColumn(strings[9], strings[4], DataType.Double);
			columns[1] = chart.getColumns().addColumn(strings[9], strings[6], DataType.Double);

			for (int i = 0; i < auxColumnCount; i++) {

				String aux = DataFlags.columnName(i + 1);
				columns[2 + i] = chart.getColumns().addColumn(strings[9], aux, DataType.Double);
				if (stop) {
					break;
				}
			}

			for (int row = 0; row < rowCount; row++) {

				ChartRow r = chart.getChannel(row).getValues();

				int index = row * 4 * stride;

				// Starts at 2, so the two named columns are registered but never written back.
				for (int i = 2; i < columns.length; i++) {

					int offset = index + 4 * i;

					float v = r.getFloat(columns[i]);

					buffer.putFloat(offset, v);
					if (stop) {
						break;
					}
				}
				if (stop) {
					break;
				}
			}

			RandomAccessFile f2 = new RandomAccessFile(path, strings[0]);
			f2.write(buffer.array(), 0, byteCount);
			f2.close();

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Mean of absolute values; an empty array gives 0/0, which is NaN for floats rather than an
	 * exception.
	 */
	public float meanAbs(float[] p) {
		boolean stop = ControlFlags.stop;
		try {
			float total = 0.0f;
			for (int i = 0; i < p.length; i++) {
				total += Math.abs(p[i]);
				if (stop) {
					break;
				}
			}
			return total / p.length;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return 0.0f;
	}

	public void clearColumn(int index) {
		boolean stop = ControlFlags.stop;
		try {
			for (int i = getStartIndex(); i <= getEndIndex(); i++) {
				clearSample(index, i);
				if (stop) {
					break;
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Sets auxiliary slot index to -9999 in every row of one ensemble's file, then rewrites the
	 * file.
	 */
	public void clearSample(int index, int ensemble) {
		boolean stop = ControlFlags.stop;

		try {

			if (!loaded) {
				return;
			}

			String path = filePrefix + ""
					+ Integer.toString(ensemble)
					+ strings[1];

			if (!FileUtil.exists(path)) {
				return;
			}

			int byteCount = rowCount * 4 * stride;
			ByteBuffer buffer = Buffers.allocate(1, byteCount);

			RandomAccessFile f = new RandomAccessFile(path, strings[0]);
			f.read(buffer.array(), 0, byteCount);
			f.close();

			for (int row = 0; row < rowCount; row++) {

				int baseOffset = row * 4 * stride;

				int offset = baseOffset + 4 * (2 + index);

				float v = -9999f;

				buffer.putFloat(offset, v);
				if (stop) {
					break;
				}
			}

			RandomAccessFile f2 = new RandomAccessFile(path, strings[0]);
			f2.write(buffer.array(), 0, byteCount);
			f2.close();

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Builds a chart with one channel per row, holding ensemble, shifted row index, coordinates,
	 * the six stored slot values and the row's samples from the header file. It returns an empty
	 * chart when not loaded or when either file is missing, and null on error.
	 */
	public DataSet2 buildChart(int ensemble) {
		boolean stop = ControlFlags.stop;

		try {

			DataSet2 chart = new DataSet2();

			if (!loaded) {
				return chart;
			}

			String headerPath = filePrefix + ""
					+ Integer.toString(ensemble)
					+ strings[2];

			String path = filePrefix + ""
					+ Integer.toString(ensemble)
					+ strings[1];

			if (!FileUtil.exists(headerPath)) {
				return chart;
			}

			if (!FileUtil.exists(path)) {
				return chart;
			}

			// The header file holds valueCount floats per row and the data file holds stride
			// floats per row; for example valueCount 100 puts row 2's samples at byte 800.
			int headerByteCount = rowCount * 4 * valueCount;
			int byteCount = rowCount * 4 * stride;

			ByteBuffer headerBuffer = Buffers.allocate(0, headerByteCount);
			ByteBuffer buffer = Buffers.allocate(1, byteCount);

			RandomAccessFile headerFile = new RandomAccessFile(headerPath,
					strings[0]);
			headerFile.read(headerBuffer.array(), 0, headerByteCount);
			headerFile.close();

			RandomAccessFile f2 = new RandomAccessFile(path, strings[0]);
			f2.read(buffer.array(), 0, byteCount);
			f2.close();

			float[] values = new float[valueCount];

			int sampleColumn = chart.getColumns().addColumn(strings[9],
					strings[8], DataType.Int);

			int indexColumn = chart.getColumns().addColumn(strings[9],
					strings[5], DataType.Int);

			int ixColumn = chart.getColumns().addColumn(strings[9],
					strings[7], DataType.Double);

			int iyColumn = chart.getColumns().addColumn(strings[9],
					strings[3], DataType.Double);

			int auxColumnCount = 4;

			int[] columns = new int[2 + auxColumnCount];

			columns[0] = chart.getColumns().addColumn(strings[9], strings[4], DataType.Double);
			columns[1] = chart.getColumns().addColumn(strings[9], strings[6], DataType.Double);

			for (int i = 0; i < auxColumnCount; i++) {

				String aux = DataFlags.columnName(i + 1);
				columns[2 + i] = chart.getColumns().addColumn(strings[9], aux, DataType.Double);
				if (stop) {
					break;
				}
			}

			float mmin = Float.MAX_VALUE;
			float mmax = Float.MIN_VALUE;

			for (int row = 0; row < rowCount; row++) {

				Channel trace = chart.addChannel();
				ChartRow r = trace.getValues();

				r.setInt(sampleColumn, ensemble);
				r.setInt(indexColumn, row + getOffset());

				double ix = coordinates.getX(ensemble, row + getOffset());
				double iy = coordinates.getY(ensemble, row + getOffset());

				r.setDouble(ixColumn, ix);
				r.setDouble(iyColumn, iy);

				int valueOffset = row * 4 * valueCount;

				for (int column = 0; column < valueCount; column++) {
					int sampleOffset = valueOffset + column * 4;
					float value = headerBuffer.getFloat(sampleOffset);
					values[column] = value;
					if (stop) {
						break;
					}
				}

				int index = row * 4 * stride;

				for (int i = 0; i < columns.length; i++) {

					int offset = index + 4 * i;

					float v = buffer.getFloat(offset);

					double d = v;

					r.setDouble(columns[i], d);
					if (stop) {
						break;
					}
				}

				// The per-row mean goes only into mmin and mmax.
				float mean = meanAbs(values);

				mmin = Math.min(mmin, mean);
				mmax = Math.max(mmax, mean);

				trace.getSamples().write(values, valueCount);

				trace.getSamples().setScaleMax(scaleMax);
				trace.getSamples().setScaleMin(scaleMin);
				if (stop) {
					break;
				}
			}

			int markerSize = 5;

			chart.getLegend().add(DataFlags.columnName(1),
					Color.black, markerSize, MarkerShape.FilledSquare);
			chart.getLegend().add(DataFlags.columnName(2),
					Color.magenta, markerSize, MarkerShape.FilledSquare);
			chart.getLegend().add(DataFlags.columnName(3),
					Color.cyan, markerSize, MarkerShape.FilledSquare);
			chart.getLegend().add(DataFlags.columnName(4),
					Color.black, markerSize, MarkerShape.FilledSquare);

			return chart;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}

	/**
	 * These three read the coordinates layer, so they need open to have set it.
	 */
	public int getOffset() {
		return coordinates.getFirstColumn();
	}

	public int getStartIndex() {
		return coordinates.getFirstRow();
	}

	public int getEndIndex() {
		return coordinates.getLastRow();
	}

	public Layer getCoordinates() {
		return coordinates;
	}

	private static final String[] strings;
	// decodes the XOR-encoded string table
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[19];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 105;
					break;
				case 1:
					key = 61;
					break;
				case 2:
					key = 11;
					break;
				case 3:
					key = 114;
					break;
				default:
					key = 73;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}
}
