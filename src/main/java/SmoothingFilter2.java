/**
 * Smooths float arrays in place, either with a fixed three-tap average or with a symmetric kernel
 * derived from a ScalarFunction source. Setters mark the kernel stale; filter rebuilds it through
 * recomputeKernel when the source reports enabled or the kernel is stale or not ready, and
 * recomputeKernel then disables the source so later calls reuse the kernel. Both passes write into
 * a shared scratch buffer and copy back, so each output reads unsmoothed neighbours.
 */
public class SmoothingFilter2
{
  protected boolean ready;
  protected ScalarFunction source;
  protected boolean stale;
  protected float   threshold;
  protected int     windowSize;
  protected float[] kernel;
  protected float[] buffer;
  
  public SmoothingFilter2()
  {
    ready = false;
    source = null;
    stale = true;
    threshold = 4.0F;
    windowSize = 1;
    kernel = new float[1];
    buffer = new float[300];
    if (AppContext.countInstances != 0)
      ScalarFunction.instanceCount++;
  }
  
  public void smooth(float[] a, int n)
  {
    boolean stopEarly = ScalarFunction.instanceCount != 0;
    try
    {
      if (a == null)
        return;
      n = Math.min(n, a.length);
      // Arrays shorter than 10, after capping n at the array length, are left unchanged.
      if (n < 10)
        return;
      // The buffer grows with 100 spare slots, so slightly longer later inputs reuse it.
      if (n > buffer.length)
        buffer = new float[n + 100];
      for (int i = 0; i < n; i++)
      {
        // Weights are 0.25, 0.5, 0.25; at either end the missing neighbour is dropped, so a[0]
        // becomes 0.5·a[0] + 0.25·a[1].
        float value = 0.5f * a[i];
        int tmp = i - 1;
        if (tmp >= 0)
          value += 0.25f * a[tmp];
        tmp = i + 1;
        if (tmp < n)
          value += 0.25f * a[tmp];

        buffer[i] = value;
        if (stopEarly)
          break;
      }
      for (int i = 0; i < n; i++) {
        a[i] = buffer[i];
        if (stopEarly)
          break;
      }
    } catch (Exception exception) {
      ErrorLogger.log(exception);
    }
  }
  
  public void filter(float[] input, int length)
  {
    boolean stopEarly = ScalarFunction.instanceCount != 0;
    try
    {
      if (source == null)
        return;
      if (input == null)
        return;
      length = Math.min(length, input.length);
      if (length < 10)
        return;
      if (source.isEnabled() || stale || !ready) {
        recomputeKernel();
      }
      // Reached when recomputeKernel threw before finishing; the input is then left unchanged.
      if (!ready)
        return;

      if (length > buffer.length)
      {
        buffer = new float[length + 100];
      }
      for (int i = 0; i < length; i++)
      {
        // kernel[j] weights both the sample j before and the sample j after; taps past either end
        // are skipped.
        float v = kernel[0] * input[i];
        for (int j = 1; j < kernel.length; j++)
        {
          int idx = i - j;
          if (idx >= 0)
            v += kernel[j] * input[idx];

          idx = i + j;
          if (idx < length)
            v += kernel[j] * input[idx];
          if (stopEarly)
            break;
        }
        buffer[i] = v;
        if (stopEarly)
          break;
      }
      for (int i = 0; i < length; i++)
      {
        input[i] = buffer[i];
        if (stopEarly)
          break;
      }
    } catch (Exception exception) {
      ErrorLogger.log(exception);
    }
  }
  
  protected void recomputeKernel()
  {
    boolean stopEarly = ScalarFunction.instanceCount != 0;
    try
    {
      ready = false;
      stale = true;
      if (source == null)
        return;
      int slotCount = windowSize / 2;

      // With threshold 4 and windowSize 11 this is 1000/44 ≈ 22.7, so the source is sampled at
      // 22.7, 45.5 and so on for the 5 slots.
      float spectralLimit = 1000.0f / (threshold * windowSize);
      // cosine series of the source response gives the symmetric kernel taps
      for (int k = 0; k < kernel.length; k++) {
        float omega = (2 * 3.1415927F * k) / windowSize;

        float sum = source.transform(0.0F);
        for (int i = 1; i <= slotCount; i++)
        {
          float packetVariance = spectralLimit * i;
          float p = source.transform(packetVariance);

          sum += 2.0f * p * (float)Math.cos(omega * i);
          if (stopEarly)
            break;
        }
        kernel[k] = sum / windowSize;
        if (stopEarly)
          break;
      }
      // Disabling the source lets filter skip the rebuild until the source is enabled again or a
      // setter marks the kernel stale.
      source.disable();
      ready = true;
      stale = false;
    }
    catch (Exception exception)
    {
      ErrorLogger.log(exception);
    }
  }
  
  public void setSource(ScalarFunction source)
  {
    try
    {
      this.source = source;
      stale = true;
      ready = false;
    }
    catch (Exception exception)
    {
      ErrorLogger.log(exception);
    }
  }
  
  public void setThreshold(float v)
  {
    try
    {
      // Changes under 0.001 are ignored and keep the current kernel.
      if (Math.abs(v - threshold) < 0.001F)
        return;

      threshold = v;
      stale = true;
      ready = false;
    }
    catch (Exception exception)
    {
      ErrorLogger.log(exception);
    }
  }
  
  public void setWindowSize(int v)
  {
    try
    {
      // The raw request is compared, so asking for 4 while the size is 11 still reallocates the
      // kernel.
      if (windowSize == v)
        return;

      stale = true;
      ready = false;
      // Clamped to 11..121 and forced odd: 20 becomes 21, giving a kernel of 1 + 10 = 11 taps.
      windowSize = Math.max(11, v);
      windowSize = Math.min(121, windowSize);
      if (windowSize % 2 == 0)
        windowSize++;

      kernel = new float[1 + windowSize / 2];
      kernel[0] = 1.0F;
    }
    catch (Exception exception) {
      ErrorLogger.log(exception);
    }
  }
}
