/*
 * Stores one boolean per row in a growable array and exposes it through the Column API, with every
 * numeric and text accessor converting to and from getBool/setBool. Writes go through setBool,
 * which grows the array with ensureCapacity and then calls rowChanged. Reads also call
 * ensureCapacity, so reading past the end grows the array and yields false. write and read use a
 * matching binary layout on a RandomAccessFile: a header int, the value 1000, the name, a row
 * count, then two bytes per row.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class BooleanColumn extends Column {

   protected boolean[] values = new boolean[100];
   /**
    * Decoded once at class load; index 2 is the type name and index 3 is the message for an empty
    * name, while 0 and 1 are the read failures for a bad header and a bad version value.
    */
   private static final String[] strings = { decode(""), decode(""), decode(""), decode("") };

   /** XOR-decodes a string constant */
   private static String decode(String s) {
      // Each char is XORed with a key that cycles through five values by position, so the same
      // routine both encodes and decodes; an empty input gives an empty interned string.
      final char[] chars = s.toCharArray();
      for (int i=0; i<chars.length; ++i) {
         int key;
         switch (i % 5) {
            case 0: key = 10; break;
            case 1: key = 125; break;
            case 2: key = 87; break;
            case 3: key = 34; break;
            default: key = 48; break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   public BooleanColumn() {
   }

   public String typeName() { return strings[2]; }

   /** Name only ctor */
   public BooleanColumn(String name) throws Exception {
      try {
         // A null name throws NullPointerException here, which is logged and rethrown like the
         // empty-name case.
         if (name.length()<1) throw new Exception(strings[3]);
         this.name = name;
         this.values = new boolean[100];
         refresh();
      } catch (Exception e) { ErrorLogger.log(e); throw e; }
   }

   /** Name and initial capacity ctor */
   public BooleanColumn(String name, int initialCapacity) throws Exception {
      try {
         if (name.length()<1) throw new Exception(strings[3]);
         this.name = name;
         // Adds 100 spare slots to the requested size, never going below 100: initialCapacity 20
         // gives 120, and -50 gives 100.
         this.values = new boolean[Math.max(100, 100+initialCapacity)];
         refresh();
      } catch (Exception e) { ErrorLogger.log(e); throw e; }
   }

   public void reset(int offset) {
   }

   public void write(RandomAccessFile f) throws Exception {
      try {
         // This header int and the 1000 that follows must match what read checks, or read rejects
         // the file.
         f.writeInt(0x05892eb0);
         f.writeInt(1000);
         f.writeUTF(name);
         // The full array length is stored, unused spare slots included, so a reload keeps the
         // same length.
         f.writeInt(values.length);

         // Each boolean takes a two-byte short, so 100 slots write 200 bytes.
         int count = 2*values.length;
         ByteBuffer bb = Buffers.allocate(0, count);
         for (int i=0; i<values.length; i++) {
            if (values[i]) bb.putShort((short)1);
            else bb.putShort((short)0);
         }
         f.write(bb.array(), 0, count);
      } catch (Exception e) { ErrorLogger.log(e); throw e; }
   }

   public void read(RandomAccessFile f) throws Exception {
      try {
         int headerValue = f.readInt();
         if (headerValue != 0x05892eb0) throw new Exception(strings[0]);
         int versionNum = f.readInt();
         if (versionNum != 1000) throw new Exception(strings[1]);
         name = f.readUTF();

         int count = f.readInt();
         // Multiplying as a long avoids int overflow, and rejecting counts larger than the bytes
         // left stops a corrupt count from forcing a huge allocation.
         if (count < 0 || 2L*count > f.length() - f.getFilePointer())
            throw new Exception("Invalid row count: " + count);
         // The array is sized to exactly the stored count, with no spare slots, unlike the
         // constructors.
         values = new boolean[count];

         count = 2*count;
         ByteBuffer bb = Buffers.allocate(0, count);
         f.read(bb.array(), 0, count);
         for (int i=0; i<values.length; i++) {
            // Any nonzero short reads back as true, which matches write's use of 1 and 0.
            values[i] = bb.getShort() != 0;
         }
      } catch (Exception e) { ErrorLogger.log(e); throw e; }
   }

   public Column copy() {
      try {
      // This constructor adds 100 spare slots, so the copy is longer than the source; on any
      // failure the error is logged and null is returned.
      BooleanColumn output = new BooleanColumn(name, values.length);
      for (int i=0; i<values.length; ++i)
         output.setBool(i, values[i]);
      output.refresh();
      return output;
      } catch (Exception e) { ErrorLogger.log(e); }
      return null;
   }

   public DataType getType() { return DataType.Bool; }

   protected void ensureCapacity( int capacity ) throws Exception {
      try {
         // Growth happens when capacity is at least the current length, because index capacity
         // would then be out of bounds.
         if (capacity < values.length) return;
         int oldCount = values.length;
         // Adds half the old length plus one: ensureCapacity(100) on a 100-slot array gives 100 +
         // 50 + 1 = 151 slots.
         capacity += oldCount / 2 + 1;
         boolean[] temp = Arrays.copyOf( values, capacity );
         for (int i=oldCount; i<capacity; ++i)
            temp[i] = false;
         values = null;
         values = temp;
      } catch (Exception e) { ErrorLogger.log(e); throw e; }
   }
   
   public void removeAt( int rowIndex ) {
      try {
         // Shifts each later row down one place; the array keeps its length, so the last slot
         // keeps its old value.
         for (int i=rowIndex; i<values.length-1; ++i)
            values[i] = values[i+1];
      } catch (Exception e) { ErrorLogger.log(e); }
   }

   ////
   ///  Getters and Setters
   //

   /** Sets an individual entry.  Row: the row containing the item.  Value: the new value in the location */
   public void setBool(int rowIndex, boolean value) throws Exception {
      try {
         // Growing first lets a caller write at any non-negative index without sizing the column
         // beforehand.
         ensureCapacity(rowIndex);
         values[rowIndex] = value;
         rowChanged(rowIndex);
      } catch (Exception e) { ErrorLogger.log(e); throw e; }
   }
   @Override
   public boolean getBool(int rowIndex) throws Exception {
      try {
         ensureCapacity(rowIndex);
         return values[rowIndex];
      } catch (Exception e) { ErrorLogger.log(e); throw e; }
   }

   public void setLong(int rowIndex, long value) throws Exception {
      try {
         // Any nonzero value becomes true, so 5 and -1 both store true.
         setBool(rowIndex, value!=0);
      } catch (Exception e) { ErrorLogger.log(e); throw e; }
   }

   public long getLong(int rowIndex) throws Exception {
      try {
         if (!getBool(rowIndex))
            return 0;
         return 1;
      } catch (Exception e) { ErrorLogger.log(e); throw e; }
   }

   
   @Override
   public void setInt(int rowIndex, int value) throws Exception {
      try {
         setBool(rowIndex, value!=0);
      } catch (Exception e) { ErrorLogger.log(e); throw e; }
   }
   @Override
   public int getInt(int rowIndex) throws Exception {
      try {
         if (!getBool(rowIndex))
            return 0;
         return 1;
      } catch (Exception e) { ErrorLogger.log(e); throw e; }
   }
   
   public void setFloat(int rowIndex, float value) throws Exception {
      try {
         // NaN compares unequal to 0, so NaN stores true.
         setBool(rowIndex, value!=0);
      } catch (Exception e) { ErrorLogger.log(e); throw e; }
   }
   
   public float getFloat(int rowIndex) throws Exception {
      try {
         if (!getBool(rowIndex))
            return 0.0f;
         return 1.0f;
      } catch (Exception e) { ErrorLogger.log(e); throw e; }
   }
   
   public void setDouble(int rowIndex, double value) throws Exception {
      try {
         setBool(rowIndex, value!=0);
      } catch (Exception e) { ErrorLogger.log(e); throw e; }
   }
   
   public double getDouble(int rowIndex) throws Exception {
      try {
         if (!getBool(rowIndex))
            return 0.0;
         return 1.0;
      } catch (Exception e) { ErrorLogger.log(e); throw e; }
   }
   
   public void setString(int rowIndex, String value) throws Exception {
      try {
         // Only "true" in any letter case gives true; null and any other text store false.
         setBool(rowIndex, Boolean.parseBoolean(value));
      } catch (Exception e) { ErrorLogger.log(e); throw e; }
   }

   @Override
   public String getText(int rowIndex, int currencyCode) throws Exception {
      // currencyCode is ignored; the text is always "true" or "false".
      return getString(rowIndex);
   }

   public String getString(int rowIndex) throws Exception {
      try {
         return Boolean.toString(getBool(rowIndex));
      } catch (Exception e) { ErrorLogger.log(e); throw e; }
   }
}
