// Stores up to 120 integer intervals [low, high].
// Supports adding new ranges and checking for overlap.
public class IntervalSet
{
	final SidePanel owner;
	protected int[] lows;
	protected int[] highs;
	protected int count;

	protected IntervalSet(SidePanel owner)
	{
		this.owner = owner;
		lows = new int[120];
		highs = new int[120];
		count = 0;
	}

	public void clear()
	{
		count = 0;
	}

	public void addRange(int low, int high)
	{
		if (count >= lows.length) return;

		lows[count] = low;
		highs[count] = high;
		count++;
	}

	// Returns true if the range overlaps a stored one; otherwise stores it and returns false.
	public boolean addRangeIfNew(int low, int high)
	{
		boolean interrupted = SelectableItem.interrupted;
		try
		{
			int i = 0;
			while (i < count)
			{
				try
				{
					if (low <= highs[i] && high >= lows[i]) return true;
				}
				catch (Exception ex)
				{
					throw ex;
				}
				i++;

				if (interrupted) break;
			}
			addRange(low, high);
			return false;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
		return true;
	}
}
