/*
 * Accumulates a sample count, a sum of absolute values and a plain sum of float samples, and
 * stores them in a fixed binary layout through RandomAccessFile. The reading constructor and write
 * act only when the format argument is 1000, using an int followed by four doubles (36 bytes) in
 * the same order. count starts at 1e-5 instead of zero, so after n samples it holds n + 0.00001.
 */
import java.io.RandomAccessFile;

public class RunningStats
{
  public int version;
  public double count;
  public double absoluteSum;
  public double sum;
  public double extra;
  
  public RunningStats(int version)
  {
    this.count = 1.0E-05D;
    this.absoluteSum = 0.0D;
    this.sum = 0.0D;
    this.extra = 0.0D;
    
    this.version = version;
  }
  
  public RunningStats(RandomAccessFile stream, int version)
  {
    this.count = 1.0E-05D;
    this.absoluteSum = 0.0D;
    this.sum = 0.0D;
    this.extra = 0.0D;
    try
    {
      // With any other format the defaults remain and version stays 0. If a read fails partway,
      // the fields read before the failure keep their values.
      if (version == 1000)
      {
        this.version = stream.readInt();
        
        this.count = stream.readDouble();
        
        this.absoluteSum = stream.readDouble();
        
        this.sum = stream.readDouble();
        
        this.extra = stream.readDouble();
      }
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  /**
   * Writes in the same order the reading constructor reads; errors are logged, not thrown.
   */
  public void write(RandomAccessFile stream, int version)
  {
    try
    {
      if (version == 1000)
      {
        stream.writeInt(this.version);
        
        stream.writeDouble(this.count);
        
        stream.writeDouble(this.absoluteSum);
        
        stream.writeDouble(this.sum);
        
        stream.writeDouble(this.extra);
      }
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  public void accumulate(float value)
  {
    // extra is not changed by accumulation.
    this.count += 1.0D;
    this.absoluteSum += Math.abs(value);
    this.sum += value;
  }
}
