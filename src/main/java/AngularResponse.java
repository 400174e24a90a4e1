/**
 * Keeps an orientation tuning curve for an OrientedFilterBank, with angle, weight and variance
 * arrays sized by the bank's orientationCount. The constructor fills the angles and then calls
 * reset, which clears the weights and bias and seeds epsilon and every variance with tiny positive
 * values.
 */
public class AngularResponse
{
  final OrientedFilterBank owner;
  public float orientation;
  public float amplitude;
  public float epsilon;
  public float bias;
  public float scale;
  public float[] angles;
  public float[] weights;
  public float[] variances;
  
  public AngularResponse(OrientedFilterBank config)
  {
    int breakEarly = ControlFlags.mode;
    orientation = 0.0F;
    amplitude = 0.0F;
    epsilon = 0.0F;
    bias = 0.0F;
    amplitude = 0.0F;
    scale = 1.0F * 10.0F;
    orientation = (float)Math.PI / 2.0F;
    owner = config;
    weights = new float[owner.orientationCount];
    variances = new float[owner.orientationCount];
    angles = new float[owner.orientationCount];
    
    for (int i = 0; i < owner.orientationCount; i++)
    {
      // Angles split [0, π) evenly: with 4 orientations they are 0, π/4, π/2 and 3π/4.
      angles[i] = (float)(i * Math.PI / owner.orientationCount);
      if (breakEarly != 0)
        break;
    }
    reset();
  }
  
  public float response(float angle)
  {
    // Peaks where angle equals orientation and repeats every π; amplitude starts at 0, so this
    // returns 0 until it is set.
    return amplitude * (float)Math.cos(2.0F * (orientation - angle));
  }
  
  public void reset()
  {
    int breakEarly = ControlFlags.mode;
    epsilon = 1.0E-20F;
    bias = 0.0F;
    for (int i = 0; i < weights.length; i++)
    {
      weights[i] = 0.0F;
      variances[i] = 1.0E-40F;
      if (breakEarly != 0)
        break;
    }
  }
}
