/*
 * Holds a named list of SeriesFile items for the owning AppSettings.
 */
import java.util.ArrayList;

public class EntryList
{
	public String name;
	public ArrayList<SeriesFile> items;
	
	final AppSettings owner;
	
	protected EntryList(AppSettings owner)
	{
		this.owner = owner;
		name = "";
		items = new ArrayList<SeriesFile>();	
	}
}
