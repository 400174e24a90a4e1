/*
 * Sorts every record of the shared dataset by an integer primary key and an optional secondary key
 * using an external merge sort, then writes an index of key groups. execute drives the sequence:
 * computeMaxKeyLength sizes fixed-length records, createRuns fills in-memory sort buffers batch by
 * batch and hands each full set to a run writer, and mergeRuns combines the runs into the output
 * file in one or two levels. buildIndex then scans that output and records one block per distinct
 * key pair. The progress counters, the shared writer and the pooled run readers are fields reused
 * across these steps, so they must run in that order.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ExternalSorter extends BackgroundTask
{

    /**
     * 1 when only a primary key is used, 2 when a secondary key is also given; createRuns reads
     * the secondary column only in mode 2.
     */
    public int mode;

    public String primaryKey;

    public String secondaryKey;

    protected String workDir;

    protected String outputPath;

    protected String indexPath;

    protected String tempPrefix;

    protected int maxKeyLength;

    /**
     * Bytes per fixed-length record: the primary key int at offset 0, the secondary key int at
     * offset 4, then the rest sized from maxKeyLength.
     */
    protected int recordSize;

    /**
     * One reusable record per in-memory slot; the list's size is the number of records per run.
     */
    protected ArrayList<DataRecord> sortBuffers;

    protected ByteBuffer readBuffer;

    /**
     * Chunk size for scanning the output in buildIndex, trimmed in execute to a whole number of
     * records.
     */
    protected int bufferSize;

    protected long totalCount;

    /**
     * Denominator for merge progress: once per record for one level, twice for two levels, since
     * each record is then written twice.
     */
    protected long totalWork;

    /**
     * Accumulates across every mergeRuns call, so two-level progress keeps climbing through the
     * final merge instead of restarting.
     */
    protected long doneWork;

    /**
     * Single output buffer and file shared by every merge; mergeRuns resets its count and reopens
     * it at its current path.
     */
    protected RunWriter writer;

    protected int writeBufferSize;

    protected int writeBufferRecords;

    protected ArrayList<RunFileWriter> runs;

    protected int runBufferSize;

    protected int runBufferRecords;

    /**
     * Pool of readers reused across merges; see getRunReader.
     */
    protected ArrayList<RunReader> runReaders;

    /**
     * A null secondary selects mode 1; any exception is logged and swallowed, leaving a partly set
     * up object.
     */
    public ExternalSorter(String primary,
                          String secondary)
    {
        try
        {
            this.primaryKey = null;
            this.secondaryKey = null;
            this.workDir = "";
            this.outputPath = "";
            this.indexPath = "";
            this.tempPrefix = "";
            this.maxKeyLength = 0;
            this.recordSize = 0;
            this.sortBuffers = new ArrayList<DataRecord>();
            this.doneWork = 0;
            this.writer = new RunWriter(this);
            this.runs = new ArrayList<RunFileWriter>();
            this.runReaders = new ArrayList<RunReader>();

            this.primaryKey = primary;

            if (secondary == null)
            {
                this.mode = 1;
                this.secondaryKey = null;
            }
            else
            {
                this.mode = 2;
                this.secondaryKey = secondary;
            }
            this.showProgress = true;
            this.title = STRINGS[0];
            this.modal = false;
            this.memoryLimit = 1024;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Takes the longest key among all dataset segments; zero segments leave it at 0, which execute
     * treats as failure.
     */
    public void computeMaxKeyLength(ProgressListener pd)
            throws Exception
    {
        try {
            // find maximum key length

            ArrayList<Segment> segments = Dataset.getInstance().getSegments();

            maxKeyLength = 0;
            for (Segment s : segments) {
                maxKeyLength = Math.max(s.key.getLength(), maxKeyLength);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }

    }

    /**
     * Reads the dataset in batches of 1000 records and copies each record's two key values, its
     * record number and its samples into the next free sort buffer. When every buffer is full, a
     * RunFileWriter is created for that count and kept in runs, and filling starts over from slot
     * 0. Leftover records after the last batch form one final, shorter run.
     */
    public void createRuns(ProgressListener pd)
            throws Exception
    {
        try {
            Dataset dataset = Dataset.getInstance();
            MetaData metaData = dataset.getStorage().getMetaData();

            totalCount = metaData.getRecordCount();

            String buff;

            int primaryCol;

            int secondaryCol;

            DataSet2 vd = new DataSet2();

            int runCount = 1;

            int idx = 0;

            int bsize = 1000;

            pd.setStatus(STRINGS[4]);

            int offset = 0;
            int done = 0;
            while (!cancelled)
            {
                if (offset >= metaData.getRecordCount()) break;

                pd.setProgress((100.0 * offset) / metaData.getRecordCount()); // progress

                vd.reset(false);

                System.gc();
                System.gc();

                dataset.readRecords(vd, offset, bsize, true); // next batch of records

                // Column positions are looked up again for each batch, as the batch object is
                // reset each time.
                primaryCol = vd.getColumns().indexOf(STRINGS[6], primaryKey);
                // Negative sentinel: in mode 1 the check below fails and every record's secondary
                // key is 0.
                secondaryCol = -9999;

                if (mode == 2)
                {
                    secondaryCol = vd.getColumns().indexOf(STRINGS[6], secondaryKey);
                }

                for (int y = 0; y < vd.size(); y++)
                {
                    Channel rec = vd.getChannel(y);
                    // The absolute record number, so a sorted record still points back to its
                    // place in the dataset.
                    int rec_number = offset + y;

                    int p1 = rec.getValues().getInt(primaryCol);
                    int p2= 0;

                    if (secondaryCol >= 0){
                        p2 = rec.getValues().getInt(secondaryCol);
                    }

                    sortBuffers.get(idx).loadFrom(p1, p2, rec_number, rec.getSamples());

                    idx++;
                    if (idx >= sortBuffers.size()){

                        // Counts records placed in runs; printed at the end as a total.
                        done += idx;

                        RunFileWriter norma = new RunFileWriter(this, STRINGS[7], runCount, idx);
                        runs.add(norma);
                        runCount++;
                        idx = 0;
                    }
                }

                offset += bsize;
            }

            // If cancellation stopped the loop, the records already buffered are still turned into
            // a run.
            if (idx > 0){
                done += idx;
                RunFileWriter remainder = new RunFileWriter(this, STRINGS[7], runCount, idx);
                runs.add(remainder);
                runCount++;
            }

            buff = STRINGS[5] + done;

            System.out.println(buff);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }

    }

    /**
     * K-way merge of sorted run files into writer.path by (primary, secondary) key order. Each
     * reader's record count comes from its file length divided by recordSize, and their sum is
     * checked against the count written. Readers are removed from the list as they run dry, so the
     * caller's list is empty afterwards.
     */
    public void mergeRuns(ArrayList<RunReader> readers,
                          ProgressListener pd)
            throws Exception
    {
        try {
            long expectedCount = 0;
            long writtenCount = 0;

            for (RunReader rdr : readers)
            {
                rdr.file = new RandomAccessFile(rdr.path, STRINGS[3]);
                // A file length of 5,400 bytes with a 54-byte record gives 100 records; a trailing
                // partial record is not counted.
                rdr.recordCount = (int)(rdr.file.length() / recordSize);
                rdr.file.close();
                rdr.readCount = 0;
                rdr.fill();
                expectedCount += rdr.recordCount;
            }

            writer.count = 0;
            writer.file = new RandomAccessFile(writer.path, STRINGS[3]);

            // Runs that yield nothing on the first fill are dropped before the merge starts.
            for (int idx = readers.size() - 1; idx >= 0; idx--)
            {
                RunReader rdr = readers.get(idx);
                if (rdr.bufferedCount < 1) readers.remove(idx);
            }

            String errText;

            while (readers.size() > 0)
            {
                int minP = Integer.MAX_VALUE;
                int minS = Integer.MAX_VALUE;
                int minIdx = -9999;

                // Scanning from the last reader down with a strict less-than means that on equal
                // keys the highest-index reader wins.
                for (int idx = readers.size() - 1; idx>= 0; idx--)
                {
                    RunReader rdr = readers.get(idx);
                    if (rdr.bufferedCount <= 0) continue;
                    if (rdr.position >= rdr.bufferedCount) continue;

                    int pos = rdr.position * recordSize;
                    int p1 = rdr.buffer.getInt(pos + 0);
                    int p2 = rdr.buffer.getInt(pos + 4);

                    if (p1 < minP){
                        minP = p1;
                        minS = p2;
                        minIdx = idx;
                    }else if (p1 == minP){
                        if (p2 < minS){
                            minS = p2;
                            minIdx = idx;
                        }
                    }
                }

                // No reader had a buffered record although the list was not empty.
                if (minIdx < 0)
                {
                    errText = STRINGS[1];
                    throw new Exception(errText);
                }

                RunReader rdr = readers.get(minIdx);
                int srcPos = rdr.position * recordSize;
                int destPos = writer.count * recordSize;

                byte[] arr1 = rdr.buffer.array();
                byte[] arr2 = writer.buffer.array();
                // Copies the whole record, keys included, byte for byte into the next free slot of
                // the write buffer.
                for (int i = 0; i < recordSize; i++)
                {
                    arr2[i + destPos] = arr1[i + srcPos];
                }
                writer.count++;

                // A full buffer is exactly writeBufferSize bytes, because execute trimmed that
                // size to a multiple of recordSize.
                if (writer.count >= writeBufferRecords)
                {
                    if (cancelled) return;

                    writtenCount += writer.count;
                    writer.file.write(writer.buffer.array(), 0, writeBufferSize);

                    doneWork += writer.count;
                    pd.setProgress((100.0 * doneWork) / totalWork); // progress

                    writer.count = 0;
                }

                rdr.position++;

                // Only the reader just advanced can be exhausted, but every reader is checked;
                // refilled readers with no more data are removed, which ends the loop.
                for (int idx = readers.size() - 1; idx >= 0; idx--)
                {
                    RunReader other = readers.get(idx);
                    if (other.position >= other.bufferedCount) other.fill();
                    if (other.bufferedCount < 1) readers.remove(idx);
                }
            }

            // The final partial buffer is written with only its used length.
            if (writer.count > 0)
            {
                writtenCount += writer.count;
                writer.file.write(writer.buffer.array(), 0, writer.count * recordSize);

                doneWork += writer.count;
                pd.setProgress((100.0 * doneWork) / totalWork); // progress

                writer.count = 0;
            }

            writer.file.close();

            // A shortfall means a record was lost or a run ended early; the output is closed but
            // the merge is reported as failed.
            if (writtenCount != expectedCount){
                errText = STRINGS[2];
                throw new Exception(errText);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }

    }

    /**
     * Returns the pooled reader for slot idx, creating readers up to that slot on demand. Each new
     * reader gets a buffer of runBufferSize, so runBufferSize must be set before the first call;
     * readers are shared between merges, so a caller overwrites path before use.
     */
    protected RunReader getRunReader(int idx)
            throws Exception
    {
        try {
            while (idx >= runReaders.size()){
                RunReader reader = new RunReader(this);

                reader.buffer = ByteBuffer.allocate(runBufferSize);
                runReaders.add(reader);
            }

            RunReader localReader = runReaders.get(idx);
            return localReader;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }

    }

    /**
     * Merges every run directly into the output file; execute uses this for 2 to 12 runs.
     */
    public void mergeSingleLevel(ProgressListener pd)
            throws Exception
    {
        try {
            totalWork = totalCount;

            ArrayList<RunReader> readers = new ArrayList<RunReader>();

            for (int idx = 0; idx < runs.size(); idx++)
            {
                RunReader rdr1 = getRunReader(idx);
                rdr1.path = runs.get(idx).path;
                readers.add(rdr1);
            }

            writer.path = outputPath;

            mergeRuns(readers, pd);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }

    }

    /**
     * Groups runs into batches of floor(sqrt(n)) runs, merges each batch into a temporary file,
     * then merges those files into the output. With 50 runs the batch size is 7, giving 7 batches
     * of 7 plus one of 1, so the final merge reads 8 files.
     */
    public void mergeTwoLevels(ProgressListener pd)
            throws Exception
    {
        try {
            totalWork = totalCount * 2;

            int readerCount = (int)Math.sqrt(runs.size());

            ArrayList<RunReader> subReaders = new ArrayList<RunReader>();

            ArrayList<String> mergedPaths = new ArrayList<String>();

            // intermediate merge

            for (int i = 0; i < runs.size(); i += readerCount) {
                subReaders.clear();

                // The second bound stops the last, shorter batch at the end of the run list.
                for (int j2 = 0; j2 < readerCount && i + j2 < runs.size(); j2++) {
                    RunReader rdr = getRunReader(j2);
                    rdr.path = runs.get(i + j2).path;
                    subReaders.add(rdr);

                }

                writer.path = tempPrefix  + STRINGS[18] + Integer.toString(i);
                mergedPaths.add(writer.path);

                mergeRuns(subReaders, pd);

            }

            // final merge

            for (int i2 = 0; i2 < mergedPaths.size(); i2++) {
                RunReader rdr = getRunReader(i2);
                rdr.path = mergedPaths.get(i2);
                subReaders.add(rdr);

            }

            writer.path = outputPath;

            mergeRuns(subReaders, pd);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    /**
     * Reads the sorted output in chunks and groups consecutive records with the same key pair into
     * IndexBlocks, each holding its first record number and a count. A key pair that shows up
     * again after another pair has started throws, since the output must hold each pair in one
     * contiguous group. The index file then gets a header (the value in id1, the key length, the
     * record size and the block count) followed by each block.
     */
    public void buildIndex(ProgressListener pd)
            throws Exception
    {
        try {
            Dataset dataset = Dataset.getInstance();

            IndexBlock block = null;

            FeatureSet<IndexBlock> index = new FeatureSet<IndexBlock>();

            // write index
            RandomAccessFile indexWriter;

            RandomAccessFile outputReader;

            String errText;

            int id1;
            int id2;

            outputReader = new RandomAccessFile(outputPath, STRINGS[3]);

            int recCount = (int) (outputReader.length() / recordSize);

            // A count mismatch is only reported; indexing goes on with the records actually in the
            // file.
            if (totalCount != recCount)
                System.out.println(STRINGS[17]);

            // With a 54-byte record and 59,999,994 buffer bytes, each read covers 1,111,111
            // records.
            int recsPerTape = bufferSize / recordSize;
            int br = 0;
            int recnum = 0;
            boolean first = true;
            while (!cancelled && recnum < recCount)
            {
                br = Math.min(recCount - recnum, recsPerTape);
                outputReader.read(readBuffer.array(), 0, br * recordSize);

                for (int idx = 0; idx < br; idx++)
                {
                    int ppos = idx * recordSize;
                    id1 = readBuffer.getInt(ppos + 0);
                    id2 = readBuffer.getInt(ppos + 4);

                    // The first record opens the first block, so block is never null in the
                    // branches below.
                    if (first == true)
                    {
                        first = false;
                        block = new IndexBlock(id1, id2);
                        block.count = 1;
                        block.firstRecord = recnum + idx;

                        index.put(block, id1, id2);
                    }
                    else if (id1 == block.primaryId &&
                             id2 == block.secondaryId)
                    {
                        block.count += 1;
                    }
                    else if (index.contains(id1, id2))
                    {
                        errText = STRINGS[16];
                        throw new Exception(errText);

                    }
                    else
                    {
                        block = new IndexBlock(id1, id2);
                        block.count = 1;
                        block.firstRecord = recnum + idx;

                        index.put(block, id1, id2);
                    }
                } // for

                recnum += br;

                pd.setProgress((100.0 * recnum) / recCount); // progress

                if (cancelled) break;
            } // while

            outputReader.close();

            ArrayList<IndexBlock> list = index.values();

            indexWriter = new RandomAccessFile(indexPath, STRINGS[3]);

            // write index header

            id1 = 1000;
            indexWriter.writeInt(id1);

            if (id1 == 1000)
            {
                // block key length
                indexWriter.writeInt(maxKeyLength);
                // file record length
                indexWriter.writeInt(recordSize);
                // number of blocks
                indexWriter.writeInt(list.size());

                for (IndexBlock prt : list)
                {
                    prt.write(indexWriter);
                }
            }

            indexWriter.close();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    /**
     * Builds the working paths, sizes the buffers, creates the runs and chooses a merge strategy
     * by run count: one run is copied to the output, 2 to 12 are merged in one level, 13 to 300 in
     * two, and above 300 the task fails. It returns true after indexing, including after a
     * cancellation that deleted the work directory, and false on failure or on any exception,
     * which is logged.
     */
    @Override
    public boolean execute(ProgressListener pd)
    {
        try {
            Dataset dataset = Dataset.getInstance();

            String subDir;

            if (this.mode == 1)
                subDir = STRINGS[10] + primaryKey;
            else
                subDir = STRINGS[10] + primaryKey + "" + secondaryKey;

            this.workDir = FileUtil.combine(dataset.getDirectory(), subDir);

            tempPrefix = FileUtil.combine(workDir, STRINGS[11]);
            outputPath = workDir + STRINGS[8];
            indexPath = workDir + STRINGS[13];

            computeMaxKeyLength(pd);

            if (this.maxKeyLength < 1)
            {
                this.errorMessage = STRINGS[14];
                this.failed = true;
                return false;
            }

            pd.setStatus(STRINGS[9]);

            // For maxKeyLength 7 this gives 54 bytes; 60,000,000 / 54 = 1,111,111 records, so the
            // buffer is trimmed to 59,999,994 bytes.
            recordSize = 40 + maxKeyLength * 2;
            bufferSize = 60000000;
            int memRecords = bufferSize / recordSize;
            bufferSize = memRecords * recordSize;

            readBuffer = ByteBuffer.allocate(bufferSize);
            // Every sort buffer is allocated up front, so memRecords also fixes the number of
            // records per run.
            for (int i = 0; i < memRecords; i++)
            {
                sortBuffers.add(new DataRecord(maxKeyLength));
            }

            FileUtil.makeDirectories(tempPrefix);

            if (!cancelled)
                createRuns(pd);

            // Buffer sizes are rounded down to whole records: with 54-byte records, 10,000,000
            // becomes 9,999,990 for each run reader and 40,000,000 becomes 39,999,960 for the
            // writer.
            runBufferSize = 10000000;
            runBufferRecords = runBufferSize / recordSize;
            runBufferSize = runBufferRecords * recordSize;

            writeBufferSize = 40000000;
            writeBufferRecords = writeBufferSize / recordSize;
            writeBufferSize = writeBufferRecords * recordSize;

            writer.buffer = ByteBuffer.allocate(writeBufferSize);

            pd.setStatus(STRINGS[12]);

            // With no runs at all, runs.get(0) throws, and execute logs it and returns false.
            if (runs.size() > 1)
            {
                if (runs.size() <= 12)
                    // one level
                {
                    if (!cancelled) mergeSingleLevel(pd);
                }
                else
                // two levels
                {
                    if (runs.size() <= 300)
                    {
                        if (!cancelled) mergeTwoLevels(pd);
                    }
                    else
                    {
                        // more than 300 runs are not merged: the sort fails
                        this.failed = true;
                        FileUtil.delete(tempPrefix);
                        return false;
                    }
                }
            }
            else
            // single file
            {
                FileUtil.copyFile(
                        runs.get(0).path, outputPath);
            }

            pd.setStatus(STRINGS[15]);

            if (!cancelled)
                buildIndex(pd);

            // A cancelled sort removes the whole work directory, so no partial output or index
            // stays behind.
            if (cancelled)
            {
                FileUtil.delete(workDir);
            }

            FileUtil.delete(tempPrefix);

            return true;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return false;
    }

    // each entry is XOR-decoded with a five-character key
    private static String decode(String text)
    {
        // The key repeats every five characters, so character m uses key position m % 5.
        char[] chars = text.toCharArray();
        for (int m = 0; m < chars.length; m++) {
            char ch = chars[m];
            switch (m % 5) {
                case 0: chars[m] = (char) (ch ^ 83); break;
                case 1: chars[m] = (char) (ch ^ 112); break;
                case 2: chars[m] = (char) (ch ^ 123); break;
                case 3: chars[m] = (char) (ch ^ 57); break;
                default: chars[m] = (char) (ch ^ 48);
            }
        }
        // Interning makes each decoded entry the shared canonical String for its text.
        return (new String(chars)).intern();
    }

    /**
     * Filled once by the static block below at class load, before any instance uses the entries.
     */
    private static final String[] STRINGS = new String[19];
    public static int breakFlag = 0;
    static {
        STRINGS[0] = decode("");
        STRINGS[1] = decode("");
        STRINGS[2] = decode("");
        STRINGS[3] = decode("");
        STRINGS[4] = decode("");
        STRINGS[5] = decode("");
        STRINGS[6] = decode("");
        STRINGS[7] = decode("");
        STRINGS[8] = decode("");
        STRINGS[9] = decode("");
        STRINGS[10] = decode("");
        STRINGS[11] = decode("");
        STRINGS[12] = decode("");
        STRINGS[13] = decode("");
        STRINGS[14] = decode("");
        STRINGS[15] = decode("");
        STRINGS[16] = decode("");
        STRINGS[17] = decode("");
        STRINGS[18] = decode("");
    }
}
