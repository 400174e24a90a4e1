/*
 * Holds one trace of float samples with its x, y and z values and a peak intensity, and stores it
 * in a RandomAccessFile in compact form: a fixed header, then chunkCount chunks of chunkSize
 * signed bytes, each with its own float scale. The file constructor reads exactly what write
 * writes, in the same order, so the two must change together.
 */
import java.io.RandomAccessFile;

public class Measurement
{
   public int xValue;
   public int yValue;
   public int zValue;
   public int count;
   public float intensity;
   public float[] values;

   protected int chunkCount;
   protected int chunkSize;

   public Measurement(int index, int count, int level, float min, float max, int chunkCount, int chunkSize, float[] samples)
   {
      xValue = index;
      yValue = count;
      zValue = level;
      // Samples beyond chunkCount*chunkSize are dropped; a shorter input leaves the tail of values
      // at zero.
      this.count = Math.min(samples.length, chunkCount * chunkSize);
      this.chunkCount = chunkCount;
      this.chunkSize = chunkSize;
      // Peak magnitude of the range: min -3 and max 2 give 3.
      intensity = Math.max(Math.abs(min), Math.abs(max));
      values = new float[chunkCount * chunkSize];
      System.arraycopy(samples, 0, values, 0, this.count);
   }

   public Measurement(RandomAccessFile file) throws Exception
   {
      xValue = file.readInt();
      yValue = file.readInt();
      zValue = file.readInt();
      count = file.readInt();
      intensity = file.readFloat();
      chunkCount = file.readInt();
      chunkSize = file.readInt();
      values = new float[chunkCount * chunkSize];
      byte[] packed = new byte[chunkSize];
      for (int c = 0; c < chunkCount; c++)
      {
         float scale = file.readFloat();
         file.readFully(packed);
         for (int i = 0; i < chunkSize; i++)
         {
            // Bytes from -127 to 127 map back linearly: scale 2 and byte 64 give about 1.0079.
            values[c * chunkSize + i] = packed[i] * scale / 127f;
         }
      }
   }

   public void write(RandomAccessFile file) throws Exception
   {
      file.writeInt(xValue);
      file.writeInt(yValue);
      file.writeInt(zValue);
      file.writeInt(count);
      file.writeFloat(intensity);
      file.writeInt(chunkCount);
      file.writeInt(chunkSize);
      byte[] packed = new byte[chunkSize];
      for (int c = 0; c < chunkCount; c++)
      {
         // Each chunk is scaled to its own peak so quiet chunks keep precision; an all-zero chunk
         // keeps scale 0 and writes zero bytes without dividing. Peak 2 and value 1 give
         // round(63.5) = 64.
         float scale = 0;
         for (int i = 0; i < chunkSize; i++)
         {
            scale = Math.max(scale, Math.abs(values[c * chunkSize + i]));
         }
         for (int i = 0; i < chunkSize; i++)
         {
            packed[i] = (byte)(scale > 0 ? Math.round(127f * values[c * chunkSize + i] / scale) : 0);
         }
         file.writeFloat(scale);
         file.write(packed);
      }
   }

   public void fillValues(float[] target)
   {
      System.arraycopy(values, 0, target, 0, Math.min(values.length, target.length));
   }
}
