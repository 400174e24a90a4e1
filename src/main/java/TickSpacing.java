// class to compute "nice" spacing between axis ticks

public class TickSpacing {
	
	// routine to set spacing between axis ticks
	public static double  niceStep(final double boxSize,
										   final int maxCount)  {
		int stopFlag = ComponentFonts.stopFlag;
		try {
			// range-check max tick count
			int maxTicks = Math.max(Math.min(maxCount, 100), 5);
			final int countLim = maxTicks * 2;
			final int countDiv = (int) (maxTicks * 0.5);

			// range-check box size to match count
			final double boxWidth = Math.max(0.01, boxSize);

			// step through powers of 10 from 0.01, check if count is in range
			double spacing = 0.01;
			while(true)
			{
				// check if size-to-spacing ratio exceeds limit
				int count = (int) (boxWidth / spacing);
				if( count <= countLim )
					break;
				spacing *= 10;
				if( stopFlag != 0 )
					break;
			}

			// check if spacing left slack for space between ticks
			int count = (int) (boxWidth / spacing);
			if( count > countDiv )
				return spacing;

			// try half the spacing, else a fifth
			spacing /= 2;
			count = (int) (boxWidth / spacing);
			if( count > countDiv )
				return spacing;
			return spacing / 2.5;
		}catch( Exception ex )  {  ErrorLogger.log(ex);  return boxSize / 5;  }
    }

}
