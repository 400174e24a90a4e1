/**
 * Pairs up rows of a source table that share the same key triple and attaches rows of a second
 * table to those keys, all inside the constructor. A source row's triple is its primary-level, key
 * and second-key values, with 0 for any optional column that is absent. The first row seen with a
 * triple is stored in the index, and every later row with that triple adds one row to the mapped
 * output table that pairs it with the first. Group-source rows are then bucketed into groups by a
 * group id column and linked to the indexed source row whose triple they match. Callers should
 * read the getters only when isReady is true; otherwise getError may hold the reason.
 */
public class TableMapper {
	public boolean isReady() {
		return ready;
	}
	public String getError() {
		return error;
	}
	public DataTable getMapped() {
		return mapped;
	}
	public FeatureSet<Group> getGroups() {
		return groups;
	}
	/**
	 * Does all the work eagerly, so the object is fully built or left with ready false when this
	 * returns.
	 */
	public TableMapper(DataTable table, DataTable groupSource,
			FeatureSet<String> labels) {
		boolean t = ChartSeries2.singlePass;
		ready = false;
		error = "";
		// -9999 marks a column as absent; every later check tests for a value of at least 0.
		primaryColumn = -9999;
		sourceKeyColumn = -9999;
		sourceSecondColumn = -9999;
		groupColumn = -9999;
		groupKeyColumn = -9999;
		groupSecondColumn = -9999;
		index = new FeatureSet<Integer>();
		groups = new FeatureSet<Group>();
		try {
			this.labels = labels;
			source = table;
			this.groupSource = groupSource;
			// The output has seven columns: three key ints, then a text and an int for the later
			// row, then a text and an int for the first row.
			mapped = new MemoryTable();
			mapped.setName(strings[7]);
			int primaryIndex = mapped.addColumn(strings[6], DataType.Int);
			int gi = mapped.addColumn(strings[12], DataType.Int);
			int ssi = mapped.addColumn(strings[16], DataType.Int);
			int si = mapped.addColumn(strings[10], DataType.Text);
			int bfi = mapped.addColumn(strings[5], DataType.Int);
			int ni = mapped.addColumn(strings[15], DataType.Text);
			int ki = mapped.addColumn(strings[9], DataType.Int);
			// An early return here leaves ready false with error set, and the mapped table keeps
			// its columns but no rows.
			if (!source.hasColumn(strings[12])) {
				error = strings[4];
				return;
			}
			if (!groupSource.hasColumn(strings[8])) {
				error = strings[1];
				return;
			}
			sourceKeyColumn = source.getColumnIndex(strings[12]);
			groupKeyColumn = 
				groupSource.getColumnIndex(strings[8]);
			sourceSecondColumn = -9999;
			groupSecondColumn = -9999;
			// The second key is optional, but once the source has it the group source must have
			// its partner column so triples from both tables line up.
			if (source.hasColumn(strings[16])) {
				if (!groupSource.hasColumn(strings[17])) {
					error = strings[14];
					return;
				}
				sourceSecondColumn = source.getColumnIndex(strings[16]);
				groupSecondColumn =
					groupSource.getColumnIndex(strings[17]);
			}
			primaryColumn = -9999;
			groupColumn = -9999;
			// The primary level follows the same rule: present in the source means required in the
			// group source.
			if (source.hasColumn(strings[6])) {//Primary level
				if (!groupSource.hasColumn(strings[2])) {
					error = strings[13]; 
					return;
				}
				primaryColumn = source.getColumnIndex(strings[6]);
				groupColumn = 
					groupSource.getColumnIndex(strings[2]);
			}
			int pki = source.getColumnIndex(strings[0]);
			int lki = source.getColumnIndex(strings[11]);
			for (int r = 0; r < source.getRowCount(); r++) {
				// Absent optional parts stay 0, so tables without them still build valid triples.
				int pk = 0, gk = source.getInt(r, sourceKeyColumn), 
					sk = 0;
				if (sourceSecondColumn >= 0) {
					sk = source.getInt(r, sourceSecondColumn);
				}
				if (primaryColumn >= 0) {
					pk = source.getInt(r, primaryColumn);
				}
				// For example, if rows 0 and 3 both have primary 2, key 5 and second 0, row 0 is
				// registered and row 3 writes a mapped row with 2, 5, 0, then row 3's label and
				// value, then row 0's label and value.
				if (index.contains(pk, gk, sk)) {//Already registered with index and group key. Create pair
					int ir = index.get(pk, gk, sk);
					int lk = source.getInt(ir, lki);
					int bfr = source.getInt(ir, pki);
					String name = labels.get(lk);
					int lk2 = source.getInt(r, lki);
					int bfr2 = source.getInt(r, pki);
					String sname = labels.get(lk2);
					int counter = mapped.addRow();
					mapped.setInt(counter, primaryIndex, pk);
					mapped.setInt(counter, gi, gk);
					mapped.setInt(counter, ssi, sk);
					mapped.setText(counter, si, sname);
					mapped.setInt(counter, bfi, bfr2);
					mapped.setText(counter, ni, name);
					mapped.setInt(counter, ki, bfr);
				}
				else {//Register. This is first of the two to pair
					// The index is never updated after the first row, so a third row with the same
					// triple also pairs with that first row.
					index.put(new Integer(r), pk, gk, sk);
				}
				if (t) {
					break;
				}
			}
			int l2 = 0;
			// The group id column can differ from the key columns, so several groups may point at
			// the same indexed triple.
			int gk = groupSource.getColumnIndex(strings[3]);
			for (int r = 0; r < groupSource.getRowCount(); r++) {	
				int pk = 0, gk2 = groupSource.getInt(r, gk), 
					sk = 0, pk2 = 0;
				// A group is created for every id seen, even when none of its rows match the
				// index.
				if (!groups.contains(gk2)) {
					Group group = new Group(gk2);
					groups.put(group, gk2);
				}
				pk = groupSource.getInt(r, groupKeyColumn);
				if (groupSecondColumn >= 0) {
					sk = groupSource.getInt(r, groupSecondColumn);
				}
				if (groupColumn >= 0) {
					pk2 = groupSource.getInt(r, groupColumn);
				}
				// The triple is built in the same order used for index.put (primary, key, second),
				// taken from the partner columns.
				if (index.contains(pk2, pk, sk)) {//Match to index. Can address group
					Group group = groups.get(gk2);
					group.rows.add(r);
					// Each match overwrites sourceRow, so when one group's rows match different
					// triples, the last match decides.
					group.sourceRow = index.get(pk2, pk, sk);
				}
				else {
					l2++;
				}
				if (t) {
					break;
				}
			}
			// Reached only when both loops finish without an exception.
			ready = true;
		}
		catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	protected DataTable source, groupSource, mapped;
	protected int primaryColumn, sourceKeyColumn, sourceSecondColumn,
		groupColumn, groupKeyColumn, groupSecondColumn;
	/**
	 * Keyed by the triple (primary, key, second) and holding the row number of the first source
	 * row with that triple.
	 */
	protected FeatureSet<Integer> index;
	
	protected FeatureSet<Group> groups;
	protected FeatureSet<String> labels;
	protected boolean ready;
	protected String error;
	
	private static final String[] strings;
	static {
		// Encoded literals, each decoded in place with a repeating five-key XOR
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		// Each string is restored by XORing each character with one of five keys picked by its
		// position mod 5, then interned.
		String[] s = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] cArr = encoded[n].toCharArray();
			int i = 0;
			while (i < cArr.length) {
				int key;
				switch(i % 5) {
				case 0:
					key = 0x3d;
					break;
				case 1:
					key = 0x64;
					break;
				case 2:
					key = 0x5d;
					break;
				case 3:
					key = 0x3e;
					break;
				default:
					key = 0x1d;
					break;
				}
				cArr[i] = (char) (cArr[i] ^ key);
				i++;
			}
			s[n] = new String(cArr).intern();
		}
		strings = s;
	}	
}
