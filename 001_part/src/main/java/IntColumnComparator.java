import java.util.Comparator;

public class IntColumnComparator implements Comparator<Row> {

	public int sortColumn = 0;
	public int secondarySortColumn = 0;
	
	@Override
	public int compare(Row one, Row two) {
		try {
			int a = one.getData().getInt(sortColumn);
			int b = two.getData().getInt(sortColumn);
			
			if(a > b) return 1;
			else if(a < b) return -1;
			
			a = one.getData().getInt(secondarySortColumn);
			b = two.getData().getInt(secondarySortColumn);
			
			if(a > b) return 1;
			else if(a < b) return -1;
			
			return 0;
		} catch(Exception e) { ErrorLogger.log(e); }
		return 0;
	} // end compare
	
} // end IntColumnComparator
