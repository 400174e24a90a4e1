/*
 * Reads a file of fixed-size records in chunks of up to 50000 records, always into the same byte
 * buffer. The constructor derives the whole-record count from the file length, sizes the buffer
 * for one full chunk and rewinds. Each readChunk call then fills the front of the buffer's array
 * and advances position, returning false once every record has been read; rewind starts the pass
 * over. I/O failures are logged and rethrown.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class ChunkedFileReader
{
  protected String path;
  protected RandomAccessFile file;
  protected long length;
  protected int recordSize;
  protected int recordCount;
  protected int chunkRecords;
  protected int chunkBytes;
  protected ByteBuffer buffer;
  
  public int position;
  public int chunkLength;
  
  public ChunkedFileReader(String pathTo, int rSize) throws Exception
  {
     boolean b = WeakListenerList.loopFlag;
     
    path = "";
    recordSize = 1;
    chunkRecords = 50000;
    
    position = 0;
    chunkLength = 0;
    
    try
    {
          path = pathTo;
          file = new RandomAccessFile(path, "");
          length = file.length();
          
          recordSize = rSize;
          // Trailing bytes that do not form a whole record are ignored: a 1050-byte file with
          // 100-byte records gives 10 records.
          recordCount = (int)(length / recordSize);
          chunkBytes = recordSize * chunkRecords;
          
          buffer = ByteBuffer.allocate(chunkBytes);
          rewind();
    }
    catch(Exception ex)
    {
       ErrorLogger.log(ex);
       throw ex;
    }
    
    if(b)
    {
       Log.enabled = (!Log.enabled);
    }
  }
  
  public ByteBuffer getBuffer() { return buffer; }
  public int getChunkLength() { return chunkLength; }
  
  public boolean readChunk() throws Exception
  {
    int recordsLeft;
    int bytesToRead;
    
    try
    {
          if (position >= recordCount)
          {
            return false;
          }
    
          recordsLeft = recordCount - position;
    
          chunkLength = chunkRecords;
          // The last chunk is cut to what remains: 120000 records are read as 50000, 50000 and
          // 20000.
          chunkLength = Math.min(chunkLength, recordsLeft); 
    
          bytesToRead = chunkLength * recordSize;
    
          // Reads straight into the backing array, so the buffer's position and limit are left
          // alone and only its first bytesToRead bytes belong to this chunk.
          file.read(buffer.array(), 0, bytesToRead);
          position += chunkLength;
    
          return true;
    }
    catch(Exception ex)
    {
       ErrorLogger.log(ex);
       throw ex;
    }
  }
  
  public void rewind() throws Exception
  {
    try
    {
          file.seek(0);
          position = 0;
    }
    catch(Exception ex)
    {
       ErrorLogger.log(ex);
       throw ex;
    }
  }
  
  public void close() throws Exception
  {
    try { file.close(); } catch(Exception ex) { ErrorLogger.log(ex); throw ex; }
  }

}
