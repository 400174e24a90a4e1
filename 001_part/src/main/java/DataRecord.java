/**
 * Holds a record's name, enabled flag, count, values and owning table behind plain getters. A new
 * record starts disabled, visible and with count zero, and bumps the shared static instanceCount
 * only while Log.debugMode is on; setName and reset do nothing, and accepts returns true.
 */
public class DataRecord {

	protected String name;
	protected boolean enabled;
	protected int count;
	protected long[] values;
	public int[] indexes;
	
	protected boolean visible;
	protected DataTable owner;
	
	public DataRecord() {
		
		if(Log.debugMode) { instanceCount++; }
		
		enabled = false;
		count = 0;
		visible = true;
		
	} // end constructor

	public void setName(String text) { }
	
	public String getName() { return name; }
	public boolean isEnabled() { return enabled; }
	public long[] getValues() { return values; }
	public int getCount() { return count; }
	
	public DataTable getOwner() { return owner; }
	
	protected void reset() throws Exception { }
	public boolean accepts(int p, int r, int v) throws Exception { return true; }
	
	public static int instanceCount = 0;
} // end DataRecord
