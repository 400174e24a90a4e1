/**
 * Pairs a key with a counter that starts at zero and that increment raises by one.
 */
public class PageEntry
{
	public int key;
	public int count;

	public PageEntry(Object owner, int key)
	{
		this.key = key;
	}

	public void increment()
	{
		count++;
	}
}
