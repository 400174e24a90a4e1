/*
 * A CPU benchmark job that spends its time summing natural and base-10 logarithms in two nested
 * loops whose counts come from the task's form configuration. getConfig seeds defaults of 2000
 * outer and 1000000 inner iterations, and runBenchmark reads the same two keys with the same
 * fallbacks, so the job runs even when getConfig was never called. saveSnapshot writes a new cache
 * entry under a temporary name and records that path in the task's configuration. All keys and
 * labels come from a static array filled once at class load.
 */
import java.io.File;

public class BenchmarkTask
  extends Key
{
  /**
   * From the shown uses: index 0 is the task name, 1 and 2 are the outer and inner loop-count
   * keys, 3 is the snapshot file name and 4 is the key under which the snapshot path is stored.
   */
  private static final String[] strings;
  
  public static void saveSnapshot(BenchmarkTask task)
  {
    try
    {
      // The temporary name serves as a directory, and the file name from strings[3] is joined to
      // it with the platform separator.
      String dir = CacheManager.getInstance().createTempName();
      
      String path = dir + File.separator + strings[3];
      
      // If creating the name or writing the entry throws, control jumps to the catch, so the path
      // is never put into the config and the error is only logged.
      CacheEntry.write(path, new CacheEntry());
      
      task.getConfig().putString(strings[4], path);
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  @Override
  public FormModel getConfig()
  {
    try
    {
      // Both defaults are applied on every call; a failure here is logged and the config is still
      // returned.
      this.config.setDefault(strings[1], 2000);
      
      this.config.setDefault(strings[2], 1000000);
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
    return this.config;
  }
  
  @Override
  public String getName()
  {
    return strings[0];
  }
  
  @Override
  public void runBenchmark()
    throws Exception
  {
    // traceLevel is read once. When it is nonzero, every loop below exits after a single pass:
    // each divide loop divides once, the inner loop stops after j = 1 and the method returns after
    // i = 1.
    int traceLevel = CacheEntry.traceLevel;
    try
    {
      int outerLoops = this.config.getInt(strings[1], 2000);
      int innerLoops = this.config.getInt(strings[2], 1000000);
      
      double v1 = 0.0D;
      double v2 = 0.0D;
      // The outer loop runs 1..outerLoops inclusive and the inner loop runs 1..innerLoops-1, so
      // the defaults give 2000 × 999999 log pairs.
      for (int i = 1; i <= outerLoops; i++)
      {
        // The stop flag is checked once per outer pass, so a stop takes effect only after the
        // current inner loop finishes.
        if (this.stopRequested) {
          return;
        }
        for (int j = 1; j < innerLoops; j++)
        {
          // The argument 1 + i + j is at least 3, so both logarithms are positive and the two sums
          // only grow.
          double logValue = Math.log(1.0D + i + j);
          double log10Value = Math.log10(1.0D + i + j);
          
          v1 += logValue;
          v2 += log10Value;
          // Divides by ten until the sum is at most 1e10, e.g. 1.2e10 becomes 1.2e9 after one
          // pass, which keeps the sums within a fixed range.
          while (v1 > 10000000000.0D)
          {
            v1 /= 10.0D;
            if (traceLevel != 0) {
              break;
            }
          }
          while (v2 > 10000000000.0D)
          {
            v2 /= 10.0D;
            if (traceLevel != 0) {
              break;
            }
          }
          if (traceLevel != 0) {
            break;
          }
        }
        if (traceLevel != 0) {
          return;
        }
      }
    }
    catch (Exception e)
    {
      // Rethrows the exception unchanged to the caller.
      throw e;
    }
  }
  
  /**
   * Does nothing; runBenchmark ends early only through the stopRequested flag or traceLevel.
   */
  @Override
  public void stop() {}
  
  static
  {
    // Fills the array one slot at a time. Each pass takes the current source text, XORs every
    // character with a key that cycles over five values by position, interns the result and stores
    // it in the current slot.
    String[] result = new String[5];String[] resultRef = result;int slot = 0;String encoded = "";int nextMode = -1;
    l1:
    for (;;)
    {
      int mode = nextMode;
      char[] chars = encoded.toCharArray();int length = chars.length;int pos = 0;int end = length;char[] chars1 = chars;
      int inner;
      if (length == 1) {
        inner = 0; } else {
        inner = 1;
      }
      for (;;) {
        if (inner == 0)
        {
          char[] chars2 = chars1;int index = pos;
          for (;;)
          {
            char ch = chars2[index];
            int mask;
            // The key depends on pos % 5, e.g. position 7 uses the case 2 value and position 10
            // the case 0 value.
            switch (pos % 5)
            {
            case 0: 
              mask = 87; break;
            case 1: 
              mask = 106; break;
            case 2: 
              mask = 7; break;
            case 3: 
              mask = 80; break;
            default: 
              mask = 11;
            }
            chars2[index] = ((char)(ch ^ mask));
            pos++;
            if ((end = end) != 0) break;
            chars2 = chars1;
            index = end;
          }
          inner = 1; continue;
        }
        if ((end = end) <= pos)
        {
          String decoded = new String(chars1).intern();
          int index = end;
          // The mode chain runs -1, 0, 1, 2, 3 and moves the slot from 0 to 4; mode 3 fills the
          // last slot and publishes the array to strings.
          switch (mode)
          {
          case 0: 
            resultRef[slot] = decoded;
            resultRef = result;
            slot = 2;
            encoded = "";
            nextMode = 1;
            continue l1;
          case 1: 
            resultRef[slot] = decoded;
            resultRef = result;
            slot = 3;
            encoded = "";
            nextMode = 2;
            continue l1;
          case 2: 
            resultRef[slot] = decoded;
            resultRef = result;
            slot = 4;
            encoded = "";
            nextMode = 3;
            continue l1;
          case 3: 
            resultRef[slot] = decoded;
            strings = result;
            break l1;
          default: 
            resultRef[slot] = decoded;
            resultRef = result;
            slot = 1;
            encoded = "";
            nextMode = 0;
            continue l1;
          }
        }
        inner = 0;
      }
    }
  }
}
