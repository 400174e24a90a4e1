/*
 * Orders Channel objects by the long in sortColumn of their values, breaking ties with the long in
 * secondarySortColumn.
 */
import java.util.Comparator;

public class LongColumnComparator implements Comparator<Channel> {

	public int sortColumn = 0;
	public int secondarySortColumn = 0;
	
	@Override
	public int compare(Channel one, Channel two) {
		try {
			long a = one.getValues().getLong(sortColumn);
			long b = two.getValues().getLong(sortColumn);
			
			if(a > b) return 1;
			else if(a < b) return -1;
			
			a = one.getValues().getLong(secondarySortColumn);
			b = two.getValues().getLong(secondarySortColumn);
			
			if(a > b) return 1;
			else if(a < b) return -1;
			
			return 0;
		} catch(Exception e) { ErrorLogger.log(e); }
		// Reached only after an exception, such as a bad column index, which is logged, so the
		// pair counts as equal.
		return 0;
	} // end compare
	
} // end LongColumnComparator
