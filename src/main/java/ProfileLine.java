/*
 * Builds a straight line of evenly spaced sampling points between two map positions and gives each
 * point its own binary file, made of a fixed header block followed by fixed-size records.
 * collectSamples gathers channels from a data set whose positions lie within a search radius of a
 * point, scales them into 16-bit samples and buffers them per point. flushSamples appends those
 * buffers to the point files, and save calls it before rewriting each header's record count and
 * the index file that holds the line geometry. The one-argument constructor rebuilds the points
 * from that index file, and readPointSamples turns a point file back into a data set. Most loops
 * stop early when the static abortRequested flag was already set on entry.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

/**
 * Most methods catch exceptions, log them through ErrorLogger, and then either rethrow or return
 * null, false or a sentinel value.
 */
public class ProfileLine
{
	/**
	 * Only buildHeightMatrix reads it, so setSurface must be called before that method.
	 */
	protected ControlPointModel surface;
	protected int		fileVersion					= -9999;
	/**
	 * Record header layout, as written by flushSamples: a marker int at offset 0, the secondary id
	 * at 4, the primary id at 8, the float scale at 12 and the extra id at 16. The samples start
	 * at offset 40.
	 */
	protected int		headerSize					= 40;
	/**
	 * Both constructors replace this with headerSize + 2 * sampleCount; for example, 512 samples
	 * give 40 + 1024 = 1064 bytes per record.
	 */
	protected int		recordSize					= 4 * 6;
	/**
	 * Size of the block at the start of each point file: x as a double at 0, y as a double at 8,
	 * the index int at 16 and the record count int at 20.
	 */
	protected int		blockSize					= 100;
	protected ArrayList<ProfilePoint> points 			= new ArrayList<ProfilePoint>();
	protected FileStore	fileStore					= new FileStore();
	/**
	 * -9999 marks the width as unset; collectSamples takes it from the first accepted channel
	 * while it is below 0.01.
	 */
	protected float		sampleWidth					= (float) -9999;
	/**
	 * Setting either this flag or useAlignment makes collectSamples project each channel position
	 * onto the line before the distance test.
	 */
	public boolean		useProjection 				= false;
	public boolean		useAlignment  				= false;		
	/**
	 * Number of samples stored per record; it comes from AppContext for a new line, or from the
	 * index file when one is reopened.
	 */
	protected int		sampleCount 				= 0;
	protected RangeInfo	sampleRange;
	/**
	 * Both paths stay empty until initPaths runs at the end of a constructor.
	 */
	protected String cacheDir = "";
	protected String cachePrefix = "";
	protected IndexTable indexTable;

	/**
	 * Direction of the line in radians, from atan2; collectSamples and the point placement use its
	 * cosine and sine.
	 */
	protected double	slope;
	protected double	startX;
	protected double	startY;
	protected double	endX;
	/**
	 * This holds the end Y coordinate, which getEndY returns.
	 */
	protected double	startY2;

	public static final String fileSuffix;
	protected String basePath;
	/**
	 * Channels are accepted only when their amplitude lies inside this inclusive window.
	 */
	public double minAmplitude 				= 0;
	public double maxAmplitude 				= 100000;

	public void setSurface(ControlPointModel s) {  
		surface = s;  
	}

	public int getVersion() {  

		return fileVersion;  
	}

	/**
	 * Returns true when the writer is not valid, when its scale differs from s by more than 0.01,
	 * or when either check throws; for example, 1.000 against 1.005 gives false.
	 */
	public boolean needsRefresh(double s) {    
		try { 
			if (!sampleWriter.isValid()) return true; 
			if (Math.abs(s - sampleWriter.getScale()) > 0.01) return true;
		} catch (Exception e) {

			ErrorLogger.log(e);
			return true;
		}

		return false;
	}

	public SampleWriter getWriter() { 

		return sampleWriter;  
	}

	/**
	 * Deletes the previous data file, opens the writer with the record layout, and then, for each
	 * point, reads its records with the raw bytes kept (s = true), prepares them through
	 * AppContext and writes them. Failures are logged and not rethrown.
	 */
	public void writeProfile(double scl, JProgressBar b) {
		// The flag is copied once on entry, so setting abortRequested later does not stop this
		// loop; the same pattern holds in the other methods.
		boolean a = abortRequested;

		try {			
			FileUtil.delete(dataPath);
			dataPath = FileUtil.combine(basePath, STRINGS[11]);
			sampleWriter.open(scl, headerSize, recordSize, sampleWidth, sampleCount); 
			DataSet2 ds = new DataSet2();
			b.setMinimum(0);
			b.setMaximum(getPointCount());

			for (int p = 0; p < getPointCount(); p++) {

				b.setValue(p);
				// Repaints the bar at once so progress shows while this loop keeps the calling
				// thread busy.
				b.paintImmediately(0, 0, 555, 25);
				readPointSamples(p, ds, true);
				AppContext.getInstance().prepare(ds, false, false);
				sampleWriter.write(ds);
				if (a) break;
			}

			b.setValue(0);   
			sampleWriter.close(); 
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Created by both constructors for dataPath.
	 */
	protected SampleWriter sampleWriter;

	public int getPointCount()
	{          
		return points.size();
	}

	public ProfilePoint getPoint(int i) {   

		return points.get(i);
	}

	public double getPointX(int i) {   

		return points.get(i).x;
	}

	public double getPointY(int i) {   

		return points.get(i).y;
	}

	public String getBasePath() {              

		return basePath;
	}

	public String getFolderPath() {              

		return folderPath;
	}

	public String getDirPath() {              

		return dirPath;
	}

	/**
	 * Joins the two strings directly, with no separator inserted between them.
	 */
	public String resolvePath(String n) {

		return dirPath + "" + n;
	}

	/**
	 * Returns the list of file names inside the line's directory.
	 * @return list of file names
	 */
	public ArrayList<String> listDirFiles() {

		// Returns null after logging when the listing fails; listCacheFiles does the same for
		// cachePrefix.
		try { 
			return FileUtil.listFiles(dirPath, false, false); 
		} catch (Exception e) { 
			ErrorLogger.log(e);
		}

		return null; 
	}

	public ArrayList<String> listCacheFiles() {

		try { 
			return FileUtil.listFiles(cachePrefix, false, false); 
		} catch (Exception e) { 
			ErrorLogger.log(e);
		}

		return null; 
	}

	/**
	 * The name is appended directly to cachePrefix, and failures are logged and rethrown.
	 */
	public void writeSamples(String n, DataSet2 h, float a, float s, int b) throws Exception {

		try {
			String p = cachePrefix + "" + n;
			fileStore.write(p, h, a, s, b); 
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	/**
	 * Writes a data set into the line's data directory.
	 * @param fileName target file name
	 * @param h        data set to write
	 * @throws Exception if the file cannot be written
	 */
	public void writeSamplesInDir(String fileName, DataSet2 h, float min, float max, int id) throws Exception {

		try {
			String path = resolvePath(fileName);
			fileStore.write(path, h, min, max, id); 
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	/**
	 * Returns null when the cache file is missing. Otherwise it adds three columns and gives
	 * channel i the index i and the x and y of profile point i. The data set must not hold more
	 * channels than there are points, or getPointX throws and the exception is logged and
	 * rethrown.
	 */
	public DataSet2 loadSamples(String f) throws Exception
	{
		boolean a = abortRequested;

		try {
			String p = cachePrefix + "" + f;     

			if (!FileUtil.exists(p)) return null;
			DataSet2 ds = fileStore.read(p); 

			int ic = ds.getColumns().addColumn(STRINGS[0], STRINGS[2],    DataType.Int);
			int ac = ds.getColumns().addColumn(STRINGS[0], STRINGS[1], DataType.Double);
			int bc = ds.getColumns().addColumn(STRINGS[0], STRINGS[3], DataType.Double);

			int i = 0;
			while (i < ds.size()) { 

				ChartRow r = ds.getChannel(i).getValues();
				double x = getPointX(i);
				double y = getPointY(i);
				r.setInt(ic, i);
				r.setDouble(ac, x);
				r.setDouble(bc, y);
				i++;
				if (a) break;
			}

			return ds;

		} catch (Exception e) { 
			ErrorLogger.log(e);
			throw e;
		}
	}

	/**
	 * Load a data set from the line's data directory.
	 * @param fileName name of the file inside the line's directory
	 * @return loaded data set or <code>null</code> if the file does not exist
	 * @throws Exception if the file cannot be read
	 */
	public DataSet2 loadDirSamples(String fileName) throws Exception
	{
		// Works the same way as loadSamples, but the file name is resolved against dirPath.
		boolean a = abortRequested;

		try {
			String path = resolvePath(fileName);

			if (!FileUtil.exists(path)) return null;
			DataSet2 ds = fileStore.read(path);

			int ic = ds.getColumns().addColumn(STRINGS[0], STRINGS[2],    DataType.Int);
			int ac = ds.getColumns().addColumn(STRINGS[0], STRINGS[1], DataType.Double);
			int bc = ds.getColumns().addColumn(STRINGS[0], STRINGS[3], DataType.Double);

			int i = 0;
			while (i < ds.size()) {

				ChartRow r = ds.getChannel(i).getValues();
				double x = getPointX(i);
				double y = getPointY(i);
				r.setInt(ic, i);
				r.setDouble(ac, x);
				r.setDouble(bc, y);
				i++;
				if (a) break;
			}

			return ds;
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	public float getSampleWidth() { 

		return sampleWidth;
	}

	public double getStartX() {

		return startX;
	}

	public double getEndX() {

		return endX;
	}

	public double getStartY() {

		return startY;
	}

	public double getEndY() {

		return startY2;
	}

	public int getSampleCount()
	{
		return sampleCount;
	}

	public RangeInfo getSampleRange() { 
		return sampleRange;
	}

	public String getCacheDir() { return cacheDir; }
	public String getCachePrefix() { return cachePrefix; }

	/**
	 * Normalises the name and checks it against the entries under the cache prefix.
	 * @param a name without path structure
	 * @return <code>true</code> when the normalised name has at least two
	 *         characters and no entry of that name is reported
	 */
	public boolean hasSampleFile(String a)
	{  
		try {
			if (a == null) return false;
			// Sanitising comes first, so the two-character minimum applies to the cleaned name.
			a = NameValidator.sanitize(a);		
			if (a.length() < 2) return false;
			String n = cachePrefix + "" + a;            
			return !(FileUtil.exists(n));
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		return false;
	}

	/**
	 * Must run after the points are built, because IndexTable receives getPointCount(); failures
	 * are only logged, which can leave sampleRange and indexTable null.
	 */
	protected void initPaths() {

		try {
			cacheDir = FileUtil.combine(basePath, STRINGS[24]);
			cachePrefix = FileUtil.combine(cacheDir, STRINGS[10]);
			String rangeFile = cacheDir + "" + STRINGS[23];
			sampleRange = new RangeInfo(rangeFile);
			String ix = cacheDir + "" + STRINGS[22];
			indexTable = new IndexTable(ix, getPointCount(), this);
		} catch (Exception e){ 
			ErrorLogger.log(e);
		}
	}
	public IndexTable getIndexTable() { 
		return indexTable; 
	}

	/**
	 * Builds a matrix from the index table over the sample range,
	 * one row per profile point.
	 * @return a Matrix object of dimensions [points x samples]
	 */
	public Matrix buildSampleMatrix() {

		boolean a = abortRequested;

		try {
			// The column spacing divides the range into count - 1 intervals; for example, min 0,
			// max 100 and count 5 give a span of 25 and columns at 0, 25, 50, 75 and 100.
			int c = sampleRange.getCount();
			float fist = (float) sampleRange.getMin();
			float last = (float) sampleRange.getMax();
			float span = (last - fist) / (c - 1); 
			// The table has to be loaded with this axis before getRow is called for each point.
			indexTable.load(fist, span, c);
			Matrix m = new Matrix(points.size(), c); 

			for (int i = 0; i < points.size(); i++) {
				float[] v = indexTable.getRow(i);
				for (int s = 0; s < c; s++) {	
					m.set(i, s, v[s]);
					if (a) break;
				}
				if (a) break;
			} 
			m.setAxis(fist, span);
			return m;
		} catch (Exception e) { 
			ErrorLogger.log(e);
		}

		return null;
	}

	/**
	 * Creates one point file per step along the line, each holding only its header, and records
	 * the line geometry for save.
	 */
	public ProfileLine (String basePath, double startX, double startY, double endX, double endY, double step, double radius) throws Exception
	{  
		boolean a = abortRequested;

		try {
			this.basePath = basePath;
			folderPath = FileUtil.getFolder(this.basePath);
			dirPath = FileUtil.combine(this.basePath, STRINGS[10]);
			indexPath = this.basePath + "" + fileSuffix;
			dataPath = FileUtil.combine(this.basePath, STRINGS[11]);
			sampleWriter = new SampleWriter(dataPath);
			sampleCount = AppContext.getInstance().getSampleCount();

			double dx = endX - startX;

			double dy = endY - startY;
			double length = Math.sqrt(dx * dx + dy * dy);       		
			slope = Math.atan2(dy, dx);
			// Adding 0.9 before truncating rounds the count up when the fractional part is at
			// least 0.1: length 10 with step 3 gives 3.33 + 0.9, so 4 points, while 10.05 with
			// step 5 gives 2.01 + 0.9, so 2 points.
			int count = (int) (0.9 + length / step);
			searchRadius = radius;
			stepLength   = step; 
			// The end point is moved onto the step grid: 4 points at step 3 give a total length of
			// 9, so the end lies 9 units along the slope rather than 10.
			totalLength  = stepLength * (count - 1);
			this.startX = startX;
			this.startY = startY;
			this.endX = this.startX + totalLength * Math.cos(slope);
			startY2 = this.startY + totalLength * Math.sin(slope);

			// One header buffer is reused for every point; only its first 24 bytes are set on each
			// pass.
			ByteBuffer bb = Buffers.allocate(0, blockSize);
			ProfilePoint p;

			for (int i = 0; i < count; i++) {

				double l = stepLength * i;   
				p = new ProfilePoint();		            
				p.index = i;
				p.recordCount = 0;
				p.x = this.startX + l * Math.cos(slope);
				p.y = this.startY + l * Math.sin(slope);
				p.path = basePath + "" + String.format(STRINGS[13], p.index);
				bb.putDouble(0, p.x);
				bb.putDouble(8, p.y);
				bb.putInt(16, p.index);
				bb.putInt(20, p.recordCount);
				// Each file starts with a full header block and a record count of zero.
				RandomAccessFile f = new RandomAccessFile(p.path, STRINGS[9]);
				f.write(bb.array(), 0, blockSize);
				f.close();            		
				points.add(p);
				if (a) break;
			}

			// The record size is set only after sampleCount is known and the point files exist.
			recordSize = headerSize + 2 * sampleCount;
			initPaths();
		} catch (Exception e) { 
			ErrorLogger.log(e);
			throw e;
		}

		try { if (AppContext.counter == 0) return; } catch (Exception e) { throw e; }
		abortRequested = !a;
	}

	/**
	 * Reused across reads and reallocated when sampleCount changes length.
	 */
	protected float [] sampleBuffer;

	public double cPair;
	public double lengthScale;
	public float [][] grid = null;


	public void loadPoint(int index, DataSet2 ds) throws Exception
	{ 
		try {  
			readPointSamples(index, ds, false); 
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	/**
	 * Resets ds, reads the whole point file, checks its size and adds one channel per record.
	 * Samples become raw short / scale. When s is true, each channel also keeps a copy of its raw
	 * record bytes in record.
	 */
	public void readPointSamples(int index, DataSet2 ds, boolean s) throws Exception
	{  
		boolean a = abortRequested;

		try {
			ds.reset(false);
			ProfilePoint pp = points.get(index);
			RandomAccessFile rf = new RandomAccessFile(pp.path, STRINGS[9]);
			// When the record count is still unknown (negative, as after reopening), the file's
			// own length is used, so the size check passes and the header then supplies the count.
			int s2 = (int) rf.length();            		

			// With a known record count the expected file size can be checked.
			if (pp.recordCount >= 0) s2 = blockSize + pp.recordCount * recordSize;

			if (rf.length() != s2) { 
				rf.close(); 
				throw new Exception(STRINGS[8]);
			} 

			ByteBuffer bb = Buffers.allocate(0, s2);

			try {

				rf.read(bb.array(), 0, s2);
				rf.close();

				// Index and record count not yet known: take them from the file header.
				if (pp.recordCount < 0) {
					pp.index = bb.getInt(16);
					pp.recordCount = bb.getInt(20);
				}

			} catch (Exception e) {throw e;}

			int r = 0;     
			int ac = ds.getColumns().addColumn(STRINGS[0], STRINGS[6], DataType.Int);
			int bc = ds.getColumns().addColumn(STRINGS[0], STRINGS[5], DataType.Int);
			int dc = -9999;
			// For files older than version 1001, dc stays negative and the extra id at offset 16
			// is not read.
			if (fileVersion >= 1001) dc = ds.getColumns().addColumn(STRINGS[0], STRINGS[7], DataType.Int);

			try {
				if (sampleBuffer == null) sampleBuffer = new float[sampleCount];
			} catch (Exception e){
				throw e;
			}

			try {
				if (sampleBuffer.length != sampleCount) sampleBuffer = new float[sampleCount];				
			} catch (Exception e){
				throw e;
			}

			while (r < pp.recordCount) {

				// Offset of record r; for example, with blockSize 100 and recordSize 1064, record
				// 2 begins at 100 + 2 * 1064 = 2228.
				int i0 = blockSize + r * recordSize; 
				int fi = bb.getInt(i0 + 0);
				// The primary id at offset 8 goes to the first column and the secondary id at
				// offset 4 to the second, matching the layout written in flushSamples.
				int i2 = bb.getInt(i0 + 8);
				int p2 = bb.getInt(i0 + 4);             
				float scl = bb.getFloat(i0 + 12);

				// Every record starts with this marker.
				try {
					if (fi != 8254829) throw new Exception(STRINGS[4]);
				} catch (Exception e) { throw e; }

				Channel dc0 = ds.addChannel();
				dc0.getValues().setInt(ac, i2);
				dc0.getValues().setInt(bc, p2);
				if (dc >= 0) {
					int d04 = bb.getInt(i0 + 16);
					dc0.getValues().setInt(dc, d04);
				}

				int isam = i0 + headerSize;
				for (int i = 0; i < sampleCount; i++) {
					short sampleRaw = bb.getShort(isam + 2 * i);
					// Reverses the scaling in collectSamples: a scale of 300 with a raw value of
					// 15000 gives 50.0.
					sampleBuffer[i] = sampleRaw / scl;
					if (a) break;
				}

				try {
					dc0.getSamples().write(sampleBuffer, sampleBuffer.length);
					dc0.getSamples().setSampleInterval(sampleWidth);         
							
					if (s) {
						try {
							// The record buffer is kept when its capacity already equals
							// recordSize and is replaced otherwise.
							if (dc0.record == null) { dc0.record = ByteBuffer.allocate(recordSize); }
						} catch (Exception e) { throw e; }

						try {
							if (dc0.record.capacity() != recordSize) dc0.record = ByteBuffer.allocate(recordSize);
						} catch (Exception e) { throw e; }

						byte [] dst = dc0.record.array();  
						System.arraycopy(bb.array(), i0, dst, 0, recordSize); 
					}	

				} catch (Exception e) { throw e; }

				r += 1;

				if (a) break;
			}

			// Runs once, after all the channels have been added.
			DataUtils.update(ds);

		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}       	
	}

	/**
	 * Builds a matrix of surface values along the profile line: one row per
	 * profile point and one column per sample.
	 * @return matrix instance or <code>null</code> on failure
	 */
	public Matrix buildHeightMatrix()
	{
		// Fills each row with surface values at the point's x and y, using col * sampleWidth as
		// the third argument. If the surface has no points, the matrix is returned without being
		// filled.
		boolean a = abortRequested;

		try {
			Matrix j = new Matrix(points.size(), sampleCount);
			if (surface.pointCount() < 1) return j;

			int row = 0;
			while (row < points.size()) {

				ProfilePoint pp = points.get(row);
				int col = 0;
				while (col < sampleCount) {
					double offset = col * sampleWidth;
					j.set(row, col, (float) surface.valueAt(pp.x, pp.y, offset));
					col += 1;
					if (a) break;
				}
				row += 1;
				if (a) break;
			}
			j.setAxis(0.0, sampleWidth);
			return j;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return null;
	}
	
	public double distanceToNearest(double x, double y)
	{
		boolean a = abortRequested;

		try {
			// Starts at 1e50; with no points the result is therefore about 1e25, while an
			// exception returns 1e50.
			double md = 1e+25 * 1e+25;

			ProfilePoint p = null;
			for (int i=0;i<points.size();i++) {
				p = points.get(i);
				double dx = x - p.x;
				double dy = y - p.y;	
				double d2 = (dx*dx + dy*dy);
				if (d2 < md) md = d2;
				if (a) break;
			}
			md += 1e-40; 
			return Math.sqrt(md);
		} catch (Exception e) { 
			ErrorLogger.log(e);
		} 

		return 1e+25 * 1e+25;
	}

	/**
	 * Each accepted channel is added as a block to every point within the search radius, not only
	 * the nearest one, and each such point's recordCount goes up at the same moment. Blocks stay
	 * in memory until flushSamples runs.
	 */
	public void collectSamples(DataSet2 ds) throws Exception
	{
		boolean a = abortRequested;

		try {
			DataTransform.apply(ds);  
			int ix = ds.getColumns().indexOf(STRINGS[0], STRINGS[16]);
			int iy = ds.getColumns().indexOf(STRINGS[0], STRINGS[15]);
			int ic = ds.getColumns().indexOf(STRINGS[0], STRINGS[6]);
			int ir = ds.getColumns().indexOf(STRINGS[0], STRINGS[5]);
			int ia = ds.getColumns().indexOf(STRINGS[0], STRINGS[7]);
			int ie0 = ds.getColumns().indexOf(STRINGS[0], STRINGS[17]);

			// Squared distances are compared with the squared radius, so no square root is needed.
			double sr2 = searchRadius * searchRadius;
			double sc = Math.cos(slope);
			double ss = Math.sin(slope);
			float [] r = new float[10];

			for (int s = 0; s < ds.size(); s++) {

				Channel dc = ds.getChannel(s);
				double amp = dc.getValues().getDouble(ie0);

				try {	
					if (dc.visible && (amp >= minAmplitude) && (amp <= maxAmplitude)) {

						// Sample width is taken from the first accepted channel.
						if (sampleWidth < 0.01f) {

							sampleWidth = dc.getSamples().getSampleInterval();
						}

						double cx = dc.getValues().getDouble(ix);
						double cy = dc.getValues().getDouble(iy);

						if (useProjection || useAlignment) {                    			

							// Project the position onto the profile line.
							double ps = (cx - startX) * sc + (cy - startY) * ss;    
							// For example, with slope 0, a start at (0, 0) and a channel at (5,
							// 3), ps is 5 and the position becomes (5, 0).
							cx = startX + ps * sc;     
							cy = startY + ps * ss; 
						}

						for (ProfilePoint p : points) {

							double dx = p.x - cx;
							double dy = p.y - cy;				
							double dis = dx * dx + dy * dy;         

							if (dis < sr2) {	

								// The read buffer is reused while channel lengths match.
								if (dc.getSamples().getLength() != r.length) r = new float[dc.getSamples().getLength()];
								dc.getSamples().read(r);

								// The channel maximum maps to 30000, below the 32767 short limit.
								// The 1e-20 floor keeps the division finite for an all-zero
								// channel; for example, a maximum of 2.5 gives a scale of 12000,
								// so a sample of 1.0 is stored as 12000.
								float range = Math.max(dc.getSamples().getMax(), 1e-20f);
								SampleBlock sb = new SampleBlock();
								sb.samples = new short[sampleCount];
								sb.scale = 30000.0f / range;

								// Scale the samples into the short range; missing samples stay zero.
	                            int copyCount = Math.min(r.length, sampleCount);
	                            for (int mm = 0; mm < copyCount; mm++) { sb.samples[mm] = (short)(sb.scale * r[mm]); if (a) break; }
	                            for (int m = copyCount; m < sampleCount; m++) { sb.samples[m] = 0; if (a) break; }

								sb.primaryId = dc.getValues().getInt(ic);
								sb.secondaryId = dc.getValues().getInt(ir);
								sb.extraId = dc.getValues().getInt(ia);
								p.blocks.add(sb);
								p.recordCount += 1;
							}

							if (a) break;
						}
					}

				} catch (Exception e) {throw e;}

				if (a) break;
			} 

			// Total buffered bytes. With recordSize 1064, more than 20,000,000 bytes means 18,797
			// or more blocks, which triggers a flush to disk.
			int total = 0;
			for (ProfilePoint p : points) {		
				total += recordSize * p.blocks.size();
				if (a) break;
			}

			try {	
				if (total > 20000000) flushSamples();
			} catch (Exception e) {throw e;}

		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	/**
	 * Flushes first so that every counted record is on disk before the header count at offset 20
	 * is rewritten. It then writes the index file: a marker, version 1001, and the geometry in the
	 * order the one-argument constructor reads it back. Failures are only logged.
	 */
	public void save() 
	{
		boolean a = abortRequested;
		try {  
			flushSamples();  
			ByteBuffer bbh = Buffers.allocate(0, blockSize);

			for (ProfilePoint pp : points) {

				RandomAccessFile rf = new RandomAccessFile(pp.path, STRINGS[9]);
				rf.read(bbh.array(), 0, blockSize);            		
				bbh.getInt(16);
				bbh.putInt(20, pp.recordCount);

				rf.seek(0);          	   
				rf.write(bbh.array(), 0, blockSize);

				rf.seek(0);
				rf.read(bbh.array(), 0, blockSize);
				bbh.getInt(20);

				rf.close();
				if (a) break;
			} 

			RandomAccessFile f = new RandomAccessFile(indexPath, STRINGS[9]);
			fileVersion = 1001;
			// File marker, followed by the format version.
			f.writeInt(5777222);            
			f.writeInt(fileVersion);

			if ((fileVersion == 1000) || (fileVersion == 1001)) {

				f.writeFloat(sampleWidth);
				f.writeInt(sampleCount);
				f.writeInt(points.size());
				f.writeDouble(slope);
				f.writeDouble(searchRadius);
				f.writeDouble(stepLength);
				f.writeDouble(totalLength);
				f.writeDouble(startX);
				f.writeDouble(startY);
				f.writeDouble(endX);
				f.writeDouble(startY2);			

			}

			f.close();

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Packs all pending blocks of a point into one buffer, appends it at the end of the point file
	 * and clears the blocks. recordCount was already raised in collectSamples, so it is not
	 * changed here.
	 */
	protected void flushSamples() throws Exception
	{
		boolean a = abortRequested;

		try {
			int fi = 8254829;

			for (ProfilePoint pp : points) {

				if (pp.blocks.size() > 0) {
					int cnt = recordSize * pp.blocks.size();

					ByteBuffer bb = Buffers.allocate(0, cnt);
					for (int j = 0; j < pp.blocks.size(); j++) {
						SampleBlock sb = pp.blocks.get(j);
						int i0 = j * recordSize;
						bb.putInt(i0 + 0,  fi);					
						bb.putInt(i0 + 4,  sb.secondaryId);
						bb.putInt(i0 + 8,  sb.primaryId);
						bb.putFloat(i0 + 12, sb.scale);
						bb.putInt(i0 + 16, sb.extraId);
						int isam = i0 + headerSize;
						// The sample array has sampleCount entries, so it fills exactly the
						// recordSize - headerSize bytes after the header.
						for (int i = 0; i < sb.samples.length; i++) {
							bb.putShort(isam + 2 * i, sb.samples[i]);
							if (a) break;
						}
						if (a) break;
					}

					// Append the collected records to the point's file.
					RandomAccessFile rf = new RandomAccessFile(pp.path, STRINGS[9]);
					rf.seek(rf.length());
					rf.write(bb.array(), 0, cnt);
					rf.close();
					pp.blocks.clear();
				}

				if (a) break;
			}            	

		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	/**
	 * Reopens a saved line from its index file. It checks the marker, accepts only versions 1000
	 * and 1001, restores recordSize, and places the points by linear interpolation between start
	 * and end; any other version throws.
	 */
	public ProfileLine (String basePath) throws Exception
	{
		boolean a = abortRequested;

		try {
			this.basePath = basePath;
			folderPath = FileUtil.getFolder(this.basePath);
			dirPath = FileUtil.combine(this.basePath, STRINGS[10]);
			indexPath = this.basePath + "" + fileSuffix;
			dataPath = FileUtil.combine(this.basePath, STRINGS[11]);
			sampleWriter = new SampleWriter(dataPath);

			RandomAccessFile f = new RandomAccessFile(indexPath, STRINGS[9]);
			if (f.readInt() != 5777222) {
				f.close();
				throw new Exception(STRINGS[14]);
			}
			fileVersion = f.readInt();
			Buffers.allocate(0, blockSize);

			if ((fileVersion == 1000) || (fileVersion == 1001)) {

				sampleWidth = f.readFloat();
				sampleCount = f.readInt();
				recordSize = headerSize + 2 * sampleCount;
				int count = f.readInt();
				slope = f.readDouble();
				searchRadius = f.readDouble();
				stepLength = f.readDouble();
				totalLength = f.readDouble();
				startX = f.readDouble();
				startY = f.readDouble();
				endX = f.readDouble();
				startY2 = f.readDouble();
				// For example, 4 points from x 0 to 9 give a step of 3.
				double dx = (endX - startX) / (count - 1);
				double dy = (startY2 - startY) / (count - 1);

				for (int i = 0; i < count; i++) {
					ProfilePoint p = new ProfilePoint();
					p.path = basePath + "" + String.format(STRINGS[13], i);
					p.x = startX + i * dx;
					p.y = startY + i * dy;
					// Index and record count are read from the point file on first load.
					p.recordCount = -9999;
					p.index = -9999;
					points.add(p);
					if (a) {
						AppContext.counter++;
						break;
					}
				}

				if (!a) {
					f.close();
					initPaths();
					return;
				}
			}

			f.close();
			throw new Exception(STRINGS[12]);
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	/**
	 * Shows an error dialog and returns false when the name is null, shorter than three
	 * characters, invalid, reserved, or already present under dirPath. It returns true only when
	 * every check passes, and any exception gives false.
	 */
	public boolean validateName(String name)
	{
		try {
			if (name == null) {
				JOptionPane.showMessageDialog(null, STRINGS[19], "", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if (name.length() < 3) {
				JOptionPane.showMessageDialog(null, STRINGS[19], "", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if (!NameValidator.isValid(name, true, false)) {
				JOptionPane.showMessageDialog(null, STRINGS[21], "", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if (NameValidator.isReserved(name)) {
				JOptionPane.showMessageDialog(null, STRINGS[18], "", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if (!FileUtil.exists(resolvePath(name))) return true;
			JOptionPane.showMessageDialog(null, STRINGS[20], "", JOptionPane.ERROR_MESSAGE);
			return false;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}

	public void reset(){}

	protected String dataPath;
	protected String indexPath;
	protected String folderPath;
	protected String dirPath;
	public double angle;
	protected double searchRadius;
	protected double stepLength;
	protected double totalLength;
	/**
	 * Static, so every instance shares it; each method reads it only once, on entry.
	 */
	public static boolean abortRequested;

	// Each string is stored XOR-ed with a repeating five-character key.
	private static final String [] STRINGS;
	static {
		fileSuffix = decode("");
		// The array holds 25 entries, and indices 0 to 24 are each assigned once below.
		String [] strings = new String[25];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		strings[5] = decode("");
		strings[6] = decode("");
		strings[7] = decode("");
		strings[8] = decode("");
		strings[9] = decode("");
		strings[10] = decode("");
		strings[11] = decode("");
		strings[12] = decode("");
		strings[13] = decode("");
		strings[14] = decode("");
		strings[15] = decode("");
		strings[16] = decode("");
		strings[17] = decode("");
		strings[18] = decode("");
		strings[19] = decode("");
		strings[20] = decode("");
		strings[21] = decode("");
		strings[22] = decode("");
		strings[23] = decode("");
		strings[24] = decode("");
		STRINGS = strings;
	}

	/**
	 * Applying the same key again restores the input, and the result is interned, so equal decoded
	 * strings share one instance.
	 */
	private static String decode (String text) {
		char[] chars = text.toCharArray();
		int index = 0;
		while (index < chars.length) {
			char key;
			switch (index % 5) {
				case 0: key = 0x15; break;
				case 1: key = 0x71; break;
				case 2: key = 0x29; break;
				case 3: key = 0x52; break;
				default: key = 0x11;
			}
			chars[index] = (char)(chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
}
