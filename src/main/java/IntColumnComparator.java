/*
 * Orders Channel objects by the int in sortColumn of their values, breaking ties with the int in
 * secondarySortColumn.
 */
import java.util.Comparator;

public class IntColumnComparator implements Comparator<Channel> {

	public int sortColumn = 0;
	public int secondarySortColumn = 0;
	
	@Override
	public int compare(Channel one, Channel two) {
		try {
			int a = one.getValues().getInt(sortColumn);
			int b = two.getValues().getInt(sortColumn);
			
			if(a > b) return 1;
			else if(a < b) return -1;
			
			a = one.getValues().getInt(secondarySortColumn);
			b = two.getValues().getInt(secondarySortColumn);
			
			if(a > b) return 1;
			else if(a < b) return -1;
			
			return 0;
		} catch(Exception e) { ErrorLogger.log(e); }
		// Reached only after an exception, such as a bad column index, which is logged, so the
		// pair counts as equal.
		return 0;
	} // end compare
	
} // end IntColumnComparator
