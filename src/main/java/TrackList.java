import java.util.ArrayList;

// list of RangeEntry items created for a DataSeries
public class TrackList {
	
	// properties
	public int minX, minY;
	public int count;
	public double originX, originY;
	public double scaleX, scaleY;
	public double angle, offset;
	public ArrayList<RangeEntry> entries;
	
	// references
	final DataSeries source;
	
	public TrackList(final DataSeries series)
	{
		final boolean looping = ChartSeries2.looping;
		source = series;
		// initialize objects
		minX = -9999;
		minY = -9999;
		count = -9999;
		originX = 0;
		originY = 0;
		scaleX = 0;
		scaleY = 0;
		angle = 0;
		offset = 0;
		entries = new ArrayList<RangeEntry>();
		
		if( looping )
			++AppContext.hits;
	}
	
	// add another entry to this mapping array
	public boolean addEntry(final int startX, final int startY, final int endX, final int endY)
	{
		// all coordinates must be non-negative
		if( startX < 0
				|| startY < 0
				|| endX < 0
				|| endY < 0 )
			return false;
		
		// create entry object, add if valid
		RangeEntry entry = new RangeEntry(
				source, startX, startY, endX, endY);
		if( entry.valid == true )
		{
			entries.add(entry);
			return true;
		}else
			return false;
	}

}
