/**
 * For each node id, counts the rows of the data source table whose depth value exceeds 0.1,
 * keeping separate counts for two node columns. It then writes those counts as a new integer
 * column into the primary and secondary tables and saves that column. compute fills primaryNodes
 * and secondaryNodes and reports progress; applyCache then maps each row of a table to its count
 * through that table's id column. Failures are logged and mark the task as failed.
 */
public class TileLoadTask extends Task2
{
	/**
	 * Keyed by node id; each entry counts the qualifying rows for that id.
	 */
	protected FeatureSet<PageEntry> primaryNodes = new FeatureSet<PageEntry>();
	protected FeatureSet<PageEntry> secondaryNodes = new FeatureSet<PageEntry>();
	public static boolean loopBreakEnabled;
	private static final String[] stringTable;
	// Decodes the string table.
	static
	{
		String[] table = new String[7];
		String[] target = table;
		int slot = 0;
		String text = "";
		int next = -1;
		outer: while (true)
		{
			int current = next;
			char[] chars = text.toCharArray();
			int len = chars.length;
			int pos = 0;
			int limit = len;
			char[] buffer = chars;
			int stage;
			if (len == 1)
			{
				stage = 0;
			}
			else
			{
				stage = 1;
			}
			while (true)
			{
				if (stage == 0)
				{
					char[] work = buffer;
					int index = pos;
					while (true)
					{
						char ch = work[index];
						int xorKey;
						switch (pos % 5)
						{
							case 0: xorKey = 30; break;
							case 1: xorKey = 2; break;
							case 2: xorKey = 42; break;
							case 3: xorKey = 37; break;
							default: xorKey = 83; break;
						}
						work[index] = (char)(ch ^ xorKey);
						pos++;
						if (limit != 0) break;
						work = buffer;
						index = limit;
					}
					stage = 1;
					continue;
				}
				if (limit <= pos)
				{
					String decoded = new String(buffer).intern();
					switch (current)
					{
						case 0:
							target[slot] = decoded;
							target = table;
							slot = 2;
							text = "";
							next = 1;
							continue outer;
						case 1:
							target[slot] = decoded;
							target = table;
							slot = 3;
							text = "";
							next = 2;
							continue outer;
						case 2:
							target[slot] = decoded;
							target = table;
							slot = 4;
							text = "";
							next = 3;
							continue outer;
						case 3:
							target[slot] = decoded;
							target = table;
							slot = 5;
							text = "";
							next = 4;
							continue outer;
						case 4:
							target[slot] = decoded;
							target = table;
							slot = 6;
							text = "";
							next = 5;
							continue outer;
						case 5:
							target[slot] = decoded;
							stringTable = table;
							break outer;
						default:
							target[slot] = decoded;
							target = table;
							slot = 1;
							text = "";
							next = 0;
							continue outer;
					}
				}
				stage = 0;
			}
		}
	}

	protected void applyCache(FeatureSet<PageEntry> entries, DataTable table)
	{
		try
		{
			// The id column's name is the table's own name followed by a fixed suffix.
			int tileW = table.getColumnIndex(table.getName() + stringTable[6]);
			int dd = table.addColumn(stringTable[5], DataType.Int);
			for (int i = 0; i < table.getRowCount(); i++)
			{
				int kTileID = table.getInt(i, tileW);
				int v = 0;
				// Rows whose id never appeared in a counted row get 0.
				if (entries.contains(kTileID)) v = entries.get(kTileID).count;
				table.setInt(i, dd, v);
				if (loopBreakEnabled) break;
			}
			
			// The new column is saved only after every row has been filled.
			AppContext.getInstance().getDataSource().saveColumn(table, stringTable[5]);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	
	@Override
	public boolean compute(ProgressListener2 listener)
	{
		try
		{
			AppContext context = AppContext.getInstance();
			DataTable gridData = context.getDataSource().getTable();
			// The index stays -9999 when the column is absent.
			int indNode1 = -9999;
			if (gridData.hasColumn(stringTable[2]))
			{
				indNode1 = gridData.getColumnIndex(stringTable[2]);
			}
			int indNode2 = -9999;
			if (gridData.hasColumn(stringTable[3]))
			{
				indNode2 = gridData.getColumnIndex(stringTable[3]);
			}
			int indDepth = gridData.getColumnIndex(stringTable[4]);
			listener.setMessage(stringTable[1]);
			for (int r = 0; r < gridData.getRowCount(); r++)
			{
				if (gridData.getFloat(r, indDepth) > 0.1f)
				{
					int kNode1 = gridData.getInt(r, indNode1);
					try
					{
						// Only the first qualifying row for an id creates an entry; later rows
						// reuse it, so increment runs once per qualifying row.
						if (!primaryNodes.contains(kNode1))
						{
							primaryNodes.put(new PageEntry(this, kNode1), kNode1);
						}
						
					}
					catch (Exception ie)
					{
						throw ie;
					}

					primaryNodes.get(kNode1).increment();
					int kNode2 = gridData.getInt(r, indNode2);
					try
					{
						if (!secondaryNodes.contains(kNode2))
						{
							secondaryNodes.put(new PageEntry(this, kNode2), kNode2);
						}
						
					}
					catch (Exception ie)
					{
						throw ie;
					}

					secondaryNodes.get(kNode2).increment();
				}

				try
				{
					if (r % 50000L == 0L)
					{
						// Progress reaches at most 50 percent because this loop is the first half
						// of the work; row 50000 of 200000 gives 12.5.
						listener.setProgress(100.0 * r / (2L * gridData.getRowCount()));
					}
				}
				catch (Exception ie)
				{
					throw ie;
				}
				if (loopBreakEnabled) break;
			}
			
			// Secondary counts go to the secondary table and primary counts to the primary table.
			applyCache(secondaryNodes, context.getSecondaryTable());
			applyCache(primaryNodes, context.getPrimaryTable());
			return true;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			// The message and the failed flag let the caller see why compute returned false.
			this.errorMessage = e.getMessage();
			failed = true;
			return false;
		}
	}

	
	/**
	 * Sets the title from the string table and makes the task non-cancelable and visible, with a
	 * buffer size of 512.
	 */
	public TileLoadTask()
	{
		super();
		active = true;
		title = stringTable[0];
		cancelable = false;
		bufferSize = 512;
		visible = true;
		if (loopBreakEnabled)
		{
			AppContext.counter++;
		}
	}

}
