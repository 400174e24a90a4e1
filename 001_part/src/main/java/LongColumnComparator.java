import java.util.Comparator;

public class LongColumnComparator implements Comparator<Row> {

	public int sortColumn = 0;
	public int secondarySortColumn = 0;
	
	@Override
	public int compare(Row one, Row two) {
		try {
			long a = one.getData().getLong(sortColumn);
			long b = two.getData().getLong(sortColumn);
			
			if(a > b) return 1;
			else if(a < b) return -1;
			
			a = one.getData().getLong(secondarySortColumn);
			b = two.getData().getLong(secondarySortColumn);
			
			if(a > b) return 1;
			else if(a < b) return -1;
			
			return 0;
		} catch(Exception e) { ErrorLogger.log(e); }
		return 0;
	} // end compare
	
} // end LongColumnComparator
