import java.awt.Color;
import java.util.ArrayList;

public class StyleRegistry {

	/**
	 * style registry
	 */
	protected ArrayList<StyleEntry> styles = new ArrayList<StyleEntry>();
	
	
	/**
	 * list of style filters
	 */
	protected ArrayList<String> filters = new ArrayList<String>();
	
	private static final String prefix = decode("");
	
	public StyleRegistry() {
		
	} // end constructor
	
	
	
	public boolean containsFilter(String f) {
		int guard = DataSet2.guard;
		try {
			for(String of : filters) {
				if(of.equalsIgnoreCase(f)) return true;
				if(guard != 0) return false;
			} // end checking style filters
		} catch(Exception e) { ErrorLogger.log(e); }
		return false;
	} // end containsFilter
	
	/**
	 * removes filter from the style filter list
	 * @param f filter
	 */
	public void removeFilter(String f) {
		int guard = DataSet2.guard;
		try {
			if(!f.startsWith(prefix)) return;
			for(int i = filters.size() - 1; i >= 0; i--) {
				String of = filters.get(i);
				if(of.equalsIgnoreCase(f)) {
					filters.remove(i);
				} if(guard != 0) return;
			} // end checking for existence
		} catch(Exception e) { ErrorLogger.log(e); }
	} // end removeFilter
	
	/**
	 * adds filter to the style filter list
	 * @param f filter
	 */
	public void addFilter(String f) {

		int guard = DataSet2.guard;
		try {
			
			if(!f.startsWith(prefix)) return;
			for(String of : filters) {
				if(of.equalsIgnoreCase(f)) return;
				if(guard != 0) break;
			}
			
			filters.add(f);
			return;
		} catch(Exception e) { ErrorLogger.log(e); }
	} // end addFilter
	
	
	public void clearFilters() {
		filters.clear();
	} // end clearFilters
	
	public StyleEntry getOrCreateStyle(String name) {
		int guard = DataSet2.guard;
		try {
			
			for(StyleEntry s : this.styles) {
				if(s.name.equalsIgnoreCase(name)) {
					return s;
				}
				if(guard != 0) break;
			} // not found, add a new style
			
			StyleEntry result = new StyleEntry();
			this.styles.add(result);
			result.name = name;
			return result;
		} catch(Exception e) { ErrorLogger.log(e); }
		return null;
	} // end getOrCreateStyle
	
	public void setStyle(String name, Color color, int depth, StyleKind kind) {
		
		try {
			StyleEntry r = getOrCreateStyle(name);
			r.kind = kind;
			r.color = color;
			r.depth = depth;
		} catch(Exception e) { ErrorLogger.log(e); }
		
	} // end setStyle
	
	public void clearStyles() {
		this.styles.clear();
	} // end clearStyles
	
	public int getStyleCount() { return styles.size(); }
	public StyleEntry getStyle(int idx) {
		return styles.get(idx);
	} // end getStyle( idx )

	// undoes the XOR masking of the stored text
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for(int i = 0; i < cs.length; i++) {
			int k;
			switch(i % 5) {
				case 0: k = 123; break;
				case 1: k = 71; break;
				case 2: k = 31; break;
				case 3: k = 102; break;
				default: k = 23; break;
			}
			cs[i] = (char) (cs[i] ^ k);
		}
		return new String(cs).intern();
	} // end decode
	
} // end StyleRegistry
