/*
 * Keeps a directory of tile files, one per square grid cell, and routes incoming measurement rows
 * to the cell whose centre is nearest each row's position. ingest filters rows by their distance
 * from that centre and by their status value, then appends Measurements to in-memory tiles.
 * compact writes the tiles out once at least 20000 have accumulated, and refresh writes all of
 * them and reloads the list from disk. The select methods browse the stored tiles, either the
 * nearest to a point or in list order. They load the chosen tile into a DataSet2 and track it in
 * current, currentIndex, currentX and currentY.
 */
import java.io.File;
import java.util.ArrayList;

public class SampleCache
{
   protected String directory;
   /**
    * Cell edge length and the acceptance radius around a cell centre. Both are zero until reset
    * sets them, and with maxDistance zero ingest accepts no rows.
    */
   protected double gridSize;
   protected double maxDistance;
   protected int chunkCount;
   protected int chunkSize;
   /**
    * The sample count is fixed by the first accepted row after construction or reset, while
    * needsCount is true.
    */
   protected int sampleCount;
   protected boolean needsCount;

   /**
    * Inclusive bounds on the status column that ingest accepts.
    */
   public double minRange;
   public double maxRange;
   
   protected ArrayList<TileFile> entries;
   public TileFile current;
   public double currentX;
   public double currentY;
   public int currentIndex;
   
   public static boolean guard;
   
   private static final String[] stringTable;
   
   // XOR-decodes the string table with a five-entry rotating key
   static
   {
   final String[] stringArray = {"", "", "", "", "", "", "", "", "", "", ""};
   final int[] key = {0x72, 0x7D, 0x50, 0x14, 0x5B};
   String string;
   char character;
   
   for(int offset = 0; offset < stringArray.length; ++offset)
   {
         final char[] charArray = stringArray[offset].toCharArray();
         
         for(int index = 0; index < charArray.length; ++index)
         {
            character = charArray[index];
            character ^= key[index % key.length];
            charArray[index] = character;
         }
         
         string = new String(charArray).intern();
         stringArray[offset] = string;
   }
   
   stringTable = stringArray;
   }

   
   /**
    * Starts with default chunking values and fills the tile list from whatever is already in the
    * directory.
    */
   public SampleCache(String path)
   {
      try
      {
            minRange = 0;
            maxRange = 20000;            
            chunkCount = 10;
            chunkSize = 10;
            sampleCount = 200;
            needsCount = true;
            entries = new ArrayList<TileFile>();
            current = null;
            currentIndex = 0;
            
            directory = path;
            loadEntries();
      }
      catch(Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }
   
   public int entryCount()
   {
      try { return entries.size(); } catch(Exception ex) { ErrorLogger.log(ex); }
      return 0;
   }
   
   /**
    * An out-of-range index is logged and gives 0.
    */
   public double getEntryX(int index)
   {
      try { return entries.get(index).centerX; } catch(Exception ex) { ErrorLogger.log(ex); }
      return 0;
   }
   
   public double getEntryY(int index)
   {
      try { return entries.get(index).centerY; } catch(Exception ex) { ErrorLogger.log(ex); }
      return 0.0;
   }
   
   public boolean hasEntries() { return entries.size() >= 1; }
   
   /**
    * Compares squared distances, which ranks the tiles the same way as true distances without a
    * square root. On a tie the earlier tile wins because the test is strict. Returns false with
    * current null when there are no tiles or when loading fails.
    */
   public boolean selectNearest(double x, double y, DataSet2 dataset)
   {
      boolean b = guard;
      double p;
      double px;
      double py;
      
      TileFile best = null;
      TileFile entry;
      
      String fileName;
      
      double nearestDistance = 1.0e40;
      
      try
      {
            dataset.reset(false);
    
            current = null;
    
            if (entries.size() < 1) return false;
    
    
    
            currentIndex = 0;
    
            for (int i = 0; i < entries.size(); ++i)
            {
              entry = entries.get(i);
    
              px = entry.centerX - x;
              py = entry.centerY - y;
    
              p = (px * px) + (py * py);
    
              if (p < nearestDistance)
              {
                nearestDistance = p;
                best = entry;
                currentIndex = i;
              }
              
              if(b) break;
            }
    
            fileName = formatName(best.cellX, best.cellY);
    
            // The chosen tile is reloaded from its file by cell name rather than reused from the
            // list, so the dataset receives what is stored on disk.
            current = new TileFile(this, fileName, true);
            current.uploadTo(dataset);
    
            currentX = current.centerX;
            currentY = current.centerY;
    
            return true;
      }
      catch(Exception ex)
      {
         ErrorLogger.log(ex);
         current = null;
         return false;
      }
    }
  
  public void selectNext(DataSet2 dataset)
  {
      TileFile entry;
      String fileName;
      
      try
      {
            dataset.reset(false);
    
            current = null;
    
            if (entries.size() < 1) return;
    
    
            currentIndex++;
            // Wraps around: with 3 tiles, index 2 moves to 0.
            if (currentIndex >= entries.size()) currentIndex = 0;
    
            entry = entries.get(currentIndex);
    
    
            fileName = formatName(entry.cellX, entry.cellY);
    
            current = new TileFile(this, fileName, true);
            current.uploadTo(dataset);
    
            currentX = current.centerX;
            currentY = current.centerY;
      }
      catch(Exception ex)
      {
         ErrorLogger.log(ex);
         current = null;
      }
   }
  
  public void selectPrevious(DataSet2 dataset)
  {
     TileFile entry;
     String fileName;
     
     try
     {
           dataset.reset(false);
    
           current = null;
    
           if (entries.size() < 1) return;
    
           currentIndex--;
           // Wraps around: with 3 tiles, index 0 moves to 2.
           if (currentIndex < 0) currentIndex = entries.size() - 1;
    
           entry = entries.get(currentIndex);
    
           fileName = formatName(entry.cellX, entry.cellY);
    
           current = new TileFile(this, fileName, true);
           current.uploadTo(dataset);
    
           currentX = current.centerX;
           currentY = current.centerY;
     }
     catch(Exception ex)
     {
        ErrorLogger.log(ex);
        current = null;
     }
  }
  
  public void loadEntries()
  {
     boolean b = guard;
     TileFile entry;
     
     File[] fi;
     String fileName;
     
     try
     {
           entries.clear();
           
           // listFiles gives null for a missing directory; the loop then throws, the error is
           // logged and the list stays empty.
           fi = new File(directory).listFiles();
           
           for(int x = 0; x < fi.length; ++x)
           {
              fileName = fi[x].getAbsolutePath();
              
              try
              {
                 if(fi[x].isFile())
                 {
                    // Only regular files whose path ends with the tile suffix are treated as
                    // tiles.
                    if(fileName.endsWith(stringTable[10]))
                    {
                       entry = new TileFile(this, fileName, false);
                       if(entry.loaded) entries.add(entry);
                       // A tile file that fails to load is deleted from disk, so it is not seen
                       // again on later scans.
                       if(!entry.loaded || b) fi[x].delete();
                    }
                 }
                 
                 if(b) return;
              }
              catch(Exception ex) { throw ex; }
           }
     }
     catch(Exception ex)
     {
        ErrorLogger.log(ex);
     }
  }
  
  protected String formatName(int cellX, int cellY)
  {
     // Builds the tile path from the directory and the cell coordinates; a formatting failure is
     // logged and gives null.
     try { return String.format(stringTable[9], directory, cellX, cellY); } catch(Exception ex) { ErrorLogger.log(ex); }
     return null;
  }
  
  /**
   * Deletes every regular file in the directory, but not subdirectories, and empties the list. It
   * also sets needsCount so that the next ingest measures the sample count again.
   */
  public void reset(double gridSize, double maxDistance)
  {
     boolean b = guard;
     File[] fi;
     
     try
     {
          entries.clear();
          current = null;
          needsCount = true;
    
          fi = new File(directory).listFiles();
    
          for (int x = 0; x < fi.length; ++x)
          {
            try
            {
               if (fi[x].isFile()) fi[x].delete();
               
               if(b) break;
            }
            catch(Exception ex) { throw ex; }
          }
    
          this.gridSize = gridSize;
          this.maxDistance = maxDistance;
     }
     catch(Exception ex)
     {
        ErrorLogger.log(ex);
     }
  }
  
  protected TileFile findOrCreateEntry(double x, double y) throws Exception
  {
     boolean b = guard;
     TileFile entry;
     
     double vx;
     double vy;
     
     int cell;
     
     try
     {
           vx = x / gridSize;
           vy = y / gridSize;
    
           // Rounds to the nearest cell: with gridSize 100, x 249 gives cell 2 and x 250 gives
           // cell 3. x -50 gives cell 0, and x -51 gives cell -1.
           cell = (int)Math.floor(0.5 + vx);
           vx = cell;
    
           cell = (int)Math.floor(0.5 + vy);
           vy = cell;
    
           for (TileFile item : entries)
           {
             try
             {
                if ((item.cellX == vx) && (item.cellY == vy))
                {
                  return item;
                }
                
                if(b) break;
             }
             catch(Exception ex) { throw ex; }
           }
    
           // No tile matches, so a new in-memory tile is made with its centre at cell times
           // gridSize (cell 2 gives 200) and appended.
           entry = new TileFile(this);
    
           entry.cellX = (int)vx;
           entry.cellY = (int)vy;
           entry.centerX = entry.cellX * gridSize;
           entry.centerY = entry.cellY * gridSize;
    
           entries.add(entry);
           return entry;
     }
     catch(Exception ex)
     {
        ErrorLogger.log(ex);
        throw ex;
     }
  }
  
  public void refresh() throws Exception
  {
     boolean b = guard;
     
     try
     {
          current = null;
    
          // A forced compact flushes every tile and writes its header whatever the total size.
          compact(true);
    
          for (TileFile item : entries)
          {
            item.writeHeader();
            if(b) break;
          }
    
          // Rebuilds the list from disk, replacing the in-memory tiles with the ones that load
          // from their files.
          loadEntries();
     }
     catch(Exception ex)
     {
        ErrorLogger.log(ex);
        throw ex;
     }
  }
  
  public void ingest(DataSet2 data) throws Exception
  {
     boolean b = guard;
     int xField;
     int yField;
     int levelField;
     int indexField;
     int countField;
     int statusField;
     
     TileFile entry;
     Measurement m;
     
     float[] chunk;
     double mx;
     double vx;
     double vy;
     int index;
     int count;
     int level;
     double status;
     
     Channel row;
     SampleBuffer2 chunkX;
     
     try
     {
           Checks.validate(data);
    
           // Column positions are looked up by group and name pairs from the decoded table, once
           // per call.
           indexField = data.getColumns().indexOf(stringTable[2], stringTable[5]);
           countField = data.getColumns().indexOf(stringTable[3], stringTable[7]);
           statusField = data.getColumns().indexOf(stringTable[1], stringTable[8]);
           xField = data.getColumns().indexOf(stringTable[1], stringTable[0]);
           yField = data.getColumns().indexOf(stringTable[1], stringTable[6]);
           levelField = data.getColumns().indexOf(stringTable[1], stringTable[4]);
    
           chunk = new float[10];
    
           for (int x = 0; x < data.size(); ++x)
           {
             row = data.getChannel(x);
    
             status = row.getValues().getDouble(statusField);
    
             vx = row.getValues().getDouble(xField);
             vy = row.getValues().getDouble(yField);
    
             entry = findOrCreateEntry(vx, vy);
    
             mx = entry.centerX - vx;
             // vx is reused: it holds the y offset here and the distance after the next line.
             vx = entry.centerY - vy;
    
             vx = Math.sqrt((mx * mx) + (vx * vx));
    
             // A row is kept only when it lies strictly inside maxDistance of its cell centre and
             // its status lies within minRange to maxRange.
             if ((vx < maxDistance) && (status >= minRange) && (status <= maxRange))
             {
                chunkX = row.getSamples();
    
                if (chunkX.getLength() > 0)
                {
                   if (needsCount)
                   {
                     needsCount = false;
                     sampleCount = chunkX.getLength();
                     // Example: 200 samples with chunkSize 10 give chunkCount 21.
                     chunkCount = 1 + (sampleCount / chunkSize);
                   }
    
                   // The scratch array is reallocated only when the sample length changes.
                   if (chunk.length != chunkX.getLength()) chunk = new float[chunkX.getLength()];
    
                   chunkX.read(chunk);
    
                   index = row.getValues().getInt(indexField);
                   count = row.getValues().getInt(countField);
                   level = row.getValues().getInt(levelField);
    
                   m = new Measurement(index, count, level, chunkX.getMin(), chunkX.getMax(), chunkCount, chunkSize, chunk);
                   entry.entries.add(m);
                }
             }
             
             if(b) break;
           }
    
           // Unforced, so the tiles are written only if the measurements reach the size threshold.
           compact(false);
     }
     catch(Exception ex)
     {
        ErrorLogger.log(ex);
        throw ex;
     }
     
     if(Log.enabled)
     {
        guard = (!b);
     }
  }
  
  public void compact(boolean overrideSize) throws Exception
  {
     boolean b = guard;
     
     int sz;
     
     try
     {
          if (!overrideSize)
          {
            sz = 0;
    
            for (TileFile item : entries)
            {
              sz += item.entries.size();
              if(b) break;
            }
    
            // Example: three tiles holding 8000 measurements each make 24000, which is enough to
            // flush; 15000 in total is not.
            if (sz < 20000) return;
          }
    
          for (TileFile item : entries)
          {
            item.flush();
            item.writeHeader();
            if(b) break;
          }
    
          System.gc();
          System.gc();
          System.gc();
          System.gc();
          System.gc();
          System.gc();
          System.gc();
     }
     catch(Exception ex)
     {
        ErrorLogger.log(ex);
        throw ex;
     }
  }
}
