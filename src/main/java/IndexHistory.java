/*
 * Keeps three index values, fixed when the object is built, together with an ordered list of
 * recorded indices. The list starts with the initial selection as its first entry, and recordIndex
 * appends each later index.
 */
import java.util.ArrayList;

/**
 * holds three index values and the list of recorded indices
 */
public class IndexHistory {

	public int startIndex, endIndex, stepCount;
	public ArrayList<Integer> history;
	final ChartTab owner;

	public IndexHistory(ChartTab owner, int startIndex0, int endIndex0, int stepCount0, int selection0) {
		this.owner=owner;
		history = new ArrayList<Integer>();
		startIndex = startIndex0;
		endIndex = endIndex0;
		stepCount = stepCount0;
		history.add(selection0);
	}

	public void recordIndex(int index) {
		history.add(index);
	}

}
