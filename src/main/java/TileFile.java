/*
 * Stores the measurements of one grid cell in a binary file and moves them into a DataSet2. The
 * file begins with a 36-byte header: magic int, version int, entry count int, two doubles for the
 * center and two ints for the cell. Measurement records follow the header. The loading constructor
 * reads the header and reads the records only when asked to. flush appends buffered entries to the
 * cell's file, which SampleCache.formatName locates. writeHeader then rewrites the stored count,
 * or deletes the file when there are no entries. uploadTo turns the in-memory entries into
 * channels of a collector.
 */
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class TileFile {
    
    /**
     * Maps cellX and cellY to the file path in writeHeader and flush.
     */
    final SampleCache locator;
    
    /**
     * The number of records counted for the file, which is separate from entries.size(): flush
     * adds the buffered count to it and then empties entries.
     */
    public int entryCount = 0;
    public double centerX;
    public double centerY;
    public ArrayList<Measurement> entries = new ArrayList<>();
    public boolean loaded = true;
    public int cellX;
    public int cellY;
    
    private static final String[] strings;
    
    public TileFile(SampleCache locator) {
      this.locator = locator;
    }
    
    public void uploadTo(DataSet2 collector) {
        boolean j = SampleCache.guard;
        try  {
            collector.reset(false);
            // The three columns share the group name at position 8, and each returned int is the
            // column handle passed to setInt below.
            int opcode = collector.getColumns().addColumn(strings[8], strings[7], DataType.Int);
            int idx = collector.getColumns().addColumn(strings[8], strings[5], DataType.Int);
            int initialNumProps = collector.getColumns().addColumn(strings[8], strings[6], DataType.Int);
            float[] array = new float[10];
            for(Measurement mea : entries) {
                Channel measurement = collector.addChannel();
                measurement.getValues().setInt(opcode, mea.xValue);
                measurement.getValues().setInt(idx, mea.yValue);
                measurement.getValues().setInt(initialNumProps, mea.zValue);
                // The buffer is reused and only reallocated on a length change: entries with 10,
                // 12 and 12 values keep the first array, then allocate once, then reuse.
                if(mea.values.length != array.length)
                    array = new float[mea.values.length];
                mea.fillValues(array);
                measurement.getSamples().write(array, array.length);
                measurement.getSamples().setIntensity(mea.intensity);
                measurement.getSamples().setCount(mea.count);
                // With SampleCache.guard set, only the first entry is uploaded.
                if(j)
                    break;
            }
        }catch(Exception e) {
            ErrorLogger.log(e);
        }
    }
    
    public TileFile(SampleCache locator, String fName, boolean addLoadLog) {
        boolean j = SampleCache.guard;
        this.locator = locator;
        entryCount = 0;
        entries = new ArrayList<>();
        loaded = true;
        try {
            // loaded becomes true only after a matching magic and version have been read; a
            // mismatch closes the file and leaves it false.
            loaded = false;
            RandomAccessFile file = new RandomAccessFile(fName, strings[0]);
            int magic = file.readInt();
            if(magic == 838383) {
                int version = file.readInt();
                if(version == 1000) {
                    entryCount = file.readInt();
                    centerX = file.readDouble();
                    centerY = file.readDouble();
                    cellX = file.readInt();
                    cellY = file.readInt();
                    // Entries are only read when the load log is requested
                    if(addLoadLog) {
                        String msg = String.format(strings[3] , cellX, cellY, entryCount);
                        System.out.println(msg);
                        int i = 0;
                        // If the file ends before entryCount records are read, a message is
                        // printed for each remaining index and nothing more is read.
                        while(i < entryCount) {
                            if(file.getFilePointer() < file.length()) {
                                Measurement m = new Measurement(file);
                                entries.add(m);
                            } else {
                                String missing = String.format(strings[2], i, entryCount);
                                System.out.println(missing);
                            }
                            i = i + 1;
                            if(j)
                                break;
                        }
                    }
                    // Without the load log, entries stays empty, but entryCount keeps the header's
                    // value.
                    file.close();
                    loaded = true;
                } else {
                    file.close();
                }
            } else {
                file.close();
            }
        }catch(Exception e) {
            ErrorLogger.log(e);
            loaded = false;
        }
    }
    
    public void writeHeader() {
        try {
            String path;
            RandomAccessFile file;
            int header;
            // A count below 1 means the tile has nothing to keep, so the else branch deletes its
            // file.
            if(entryCount >= 1) {
                header = 838383;
                int version = 1000;
                path = locator.formatName(cellX, cellY);
                // A new RandomAccessFile starts at position 0 and opening it does not truncate, so
                // these writes overwrite only the first 36 header bytes and leave the records
                // after them intact.
                file = new RandomAccessFile(path, strings[0]);
                file.writeInt(header);
                file.writeInt(version);
                file.writeInt(entryCount);
                file.writeDouble(centerX);
                file.writeDouble(centerY);
                file.writeInt(cellX);
                file.writeInt(cellY);
                file.close();
                String msg = String.format(strings[4], cellX, cellY, entryCount, entries.size());
                System.out.println(msg);
            }else {
                path = locator.formatName(cellX, cellY);
                if(FileUtil.exists(path)) {
                    FileUtil.delete(path);
                }
            }
        }catch(Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    public void flush() {
        boolean i = SampleCache.guard;
        try {
            // An empty buffer returns early, so no file is created for it.
            if(entries.size() < 1) {
                return;
            }
            int header = 838383;
            int version = 1000;
            String path = locator.formatName(cellX, cellY);
            // A new file gets a header holding the count from before this batch; a later
            // writeHeader call brings the stored count up to date.
            if(!FileUtil.exists(path)) {
                RandomAccessFile file = new RandomAccessFile(path, strings[0]);
                file.writeInt(header);
                file.writeInt(version);
                file.writeInt(entryCount);
                file.writeDouble(centerX);
                file.writeDouble(centerY);
                file.writeInt(cellX);
                file.writeInt(cellY);
                file.close();
            }
            File f = new File(path);
            RandomAccessFile file = new RandomAccessFile(path, strings[0]);
            // Seeking to the current length makes the records go after everything already in the
            // file.
            file.seek(f.length());
            for (Measurement m : entries) {
                m.write(file);
                if(i)
                    break;
            }
            file.close();
            // For example, a count of 40 with 5 buffered records becomes 45, and the buffer is
            // then cleared so the next flush does not write those records again.
            entryCount = entryCount + entries.size();
            String msg = String.format(strings[1], cellX, cellY, entryCount, entries.size());
            System.out.println(msg);
            entries.clear();
        }catch(Exception exception) {
            ErrorLogger.log(exception);
        }
    }
    
    // XOR-decodes one entry of the string table
    private static String decode(String v) {
        char[] chars = v.toCharArray();
        int offset = 0;
        while(offset < chars.length) {
            int key;
            // The key repeats with period 5 by character position, so positions 0, 5 and 10 share
            // one key.
            switch (offset % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 5;
            }
            chars[offset] = (char)(chars[offset] ^ key);
            offset++;
        }
        return new String(chars).intern();
    }
    
    static {
        strings = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
    }
}
