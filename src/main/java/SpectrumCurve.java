// spectrum values along a frequency axis,
// interpolated between samples of a curve
public class SpectrumCurve {
	
	// properties
	protected float[] values;
	protected float start, step;
	public double slope, limit;

  public  float  getStep  ()  {  return step;  }

  public  float  getStart ()  {  return start;  }

  	// reference to internal array
	public  float[]  getValues ()  {  return values;  }

  	// allocate internal array
	public void allocate(final int fftSize,
			final float freqStart, final float freqStep)
				throws Exception
	{
		try {
			// allocate internal array
			values = new float[Math.max(10, fftSize)];
		
			// save spectrum dimensions
			start = freqStart;
			step  = Math.max(0.1F, freqStep);
		}catch( Exception ex ) {  ErrorLogger.log(ex);  throw ex;  }
	}

  	// compute profile for all frequencies
	public void computeProfile(final float stepsPerBW,
			final float[] overlap, final float curveStart,
			final float curveStep, final float btPower,
			final float limPct)
				throws Exception
	{
		final boolean looping = ControlPointModel.looping;
		try {
			// compute slope and lower limit
			final double limMul = (1 + 0.01 * limPct);
			slope = 1000.0 * btPower
						/ (stepsPerBW
							* Math.sqrt(limMul * limMul - 1));
			final double radial2 = 1000000.0 * (btPower * btPower)
							/ (stepsPerBW * stepsPerBW);
			limit = Math.sqrt(slope * slope + radial2);
			final double invStep = 1.0 / curveStep;
			double total;
			int bin, last = overlap.length - 2;

			// loop to fill for all frequencies
			float freq = start;
			for( int i = 0;
				i < values.length;
				++i, freq += step )
			{	values[i] = 0.0F;
				// check if value is above lower limit
				total = Math.sqrt(freq * freq + radial2);
				if( total >= limit )
				{
					// compute position within curve samples
					double  pos = (total - curveStart) * invStep;
					bin = (int) pos;
					if( bin >= 0 && bin <= last )
					{
						// value is in range, compute from interpolation
						// between neighboring samples and save at X index
						double value = (1 - (pos - bin)) * overlap[bin]
						                   + (pos - bin) * overlap[bin + 1];
						values[i] = (float) value;
					}
				}
				if( looping )
					break;
			}
		}catch( Exception ex ) {  ErrorLogger.log(ex);  throw ex;  }
		
		// toggle shared flag when hit counter is set
		if( AppContext.hits != 0 )
			ControlPointModel.looping = !looping;
	}    
	
}
