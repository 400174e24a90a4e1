/**
 * update decides whether every enabled check passes and, if so, calls target.apply with row,
 * minIndex and threshold; finish does nothing.
 */
public class ThresholdCheck extends BaseElement
{
	public int minIndex;
	public float threshold;
	public boolean flagEnabled;
	public boolean rangeEnabled;
	public double rangeMin;
	public double rangeMax;
	
	@Override
	public void finish() throws Exception
	{
	}

	
	@Override
	public void update() throws Exception
	{
		try
		{
			// Every listed condition must be satisfied; each enabled check below can only clear
			// ok, never set it back.
			boolean ok = true;
			for (int i = 0; i < conditions.size(); i++)
			{
				if (!conditions.get(i).satisfied) ok = false;
				if (BaseElement.loopBreakEnabled) break;
			}
			
			try
			{
				if (firstCheckEnabled)
				{
					if (!firstCheckPassed) ok = false;
					
				}
			}
			catch (Exception ie)
			{
				throw ie;
			}

			try
			{
				if (secondCheckEnabled)
				{
					if (!secondCheckPassed) ok = false;
					
				}
			}
			catch (Exception ie)
			{
				throw ie;
			}

			try
			{
				if (thirdCheckEnabled)
				{
					if (!thirdCheckPassed) ok = false;
					
				}
			}
			catch (Exception ie)
			{
				throw ie;
			}

			try
			{
				if (flagEnabled)
				{
					// A flag count of one or more fails the check.
					if (flagCount >= 1) ok = false;
					
				}
			}
			catch (Exception ie)
			{
				throw ie;
			}

			try
			{
				if (rangeEnabled)
				{
					// The range is inclusive at both ends.
					if (!(value >= rangeMin && value <= rangeMax)) ok = false;
					
				}
			}
			catch (Exception ie)
			{
				throw ie;
			}

			try
			{
				if (ok)
				{
					target.apply(row, minIndex, threshold);
				}
				
			}
			catch (Exception ie)
			{
				throw ie;
			}

		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			throw e;
		}
	}

	
	public ThresholdCheck() throws Exception
	{
		// -9999 marks minIndex and threshold as unset; both extra checks start disabled.
		this.minIndex = -9999;
		this.threshold = -9999.0F;
		this.flagEnabled = false;
		this.rangeEnabled = false;
		this.rangeMin = 0.0D;
		this.rangeMax = 0.0D;
	}

}
