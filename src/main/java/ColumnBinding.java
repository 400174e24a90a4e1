/**	
 *	Class to handle all the column record keeping for a series.
 */
public class ColumnBinding
{
	private static final String[] strings;
	
	/** Indices of the auxiliary columns in the primary and secondary tables */
	int primaryAltIndex;
	int secondaryAltIndex;
	
	String columnName;
	
	/** Source of this column */
	SeriesTitle source;
		
	Boolean changed;
	Boolean modified;
	
	/** Link to app configuration object */
	AppConfig context;
	
	/** Link to app data table */
	DataTable fileTable;
	/** Link to compare data table, if any */
	DataTable compareTable;
	
	/** Index of the column name for this column into primary table */
	int primaryIndex;
	/** Index of the column name for this column into secondary table */
	int secondaryIndex;
	
	/** Index of this column */
	int columnIndex;
		
	/** Link to schema */
	Instrument schema;
	
	/**	Tooltip formatter for this column */
	TooltipFormatter cursor;
	
	/**	Array of values for this column in primary table */
	double[] primaryValues;
	
	/**	Array of values for this column in secondary table */
	double[] secondaryValues;
	
	/** Buffer state for this column. */
	PickResult buffer = new PickResult();
	
	/**
	 *	Constructor for column binding.
	 */
	public ColumnBinding(SeriesTitle source, AppConfig context, Instrument schema)
	{
		changed = false;
		columnIndex = -1;
		primaryIndex = -1;
		secondaryIndex = -1;
		primaryAltIndex = -1;
		secondaryAltIndex = -1;
		modified = false;
		try
		{
			this.source = source;
			this.schema = schema;
			this.context = context;
			
			AppContext ac = AppContext.getInstance();
			DataTable compare = ac.getSecondaryTable();
			DataTable file = ac.getPrimaryTable();
			if ((file != null) && (compare != null))
			{
				primaryValues = new double[file.getRowCount()];
				secondaryValues = new double[compare.getRowCount()];
			}
			cursor = new TooltipFormatter(this, this.context);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	/**
	 *	Constructor for column binding.
	 */
	public ColumnBinding(SeriesTitle source, AppConfig context, Instrument schema, int columnIndex) 
	{
		changed = false;
		this.columnIndex = -1;
		this.primaryIndex = -1;
		this.secondaryIndex = -1;
		this.primaryAltIndex = -1;
		this.secondaryAltIndex = -1;
		modified = false;
		try
		{
			this.columnIndex = columnIndex;
			this.source = source;
			this.schema = schema;
			this.context = context;
			compareTable = context.getSecondaryTable();
			fileTable = context.getPrimaryTable();
			columnName = context.getColumnName(this.columnIndex, this.source);

			// id the column
			if (fileTable.hasColumn(columnName))
				primaryIndex = fileTable.getColumnIndex(columnName);
			
			try 
			{
				if (compareTable != null && compareTable.hasColumn(columnName))
					secondaryIndex = compareTable.getColumnIndex(columnName);
			}
			catch (Exception ex) { throw ex; }
			
			try
			{
				if (fileTable.hasColumn(strings[1]))
					primaryAltIndex = fileTable.getColumnIndex(strings[1]);
			}
			catch (Exception ex) { throw ex; }
			
			try
			{
				if (compareTable != null && compareTable.hasColumn(strings[0]))
					secondaryAltIndex = compareTable.getColumnIndex(strings[0]);
			}
			catch (Exception ex) { throw ex; }
				
			if ((fileTable != null) && (compareTable != null))
			{
				primaryValues = new double[fileTable.getRowCount()];
				secondaryValues = new double[compareTable.getRowCount()];
				String name = context.getColumnName(this.columnIndex, this.source);
				if ((fileTable.hasColumn(name)) && (compareTable.hasColumn(name)))
				{
					int pidx = fileTable.getColumnIndex(name);
					int sidx = compareTable.getColumnIndex(name);
					
					for (int i = 0; i < primaryValues.length; i++)
					{
						double val = fileTable.getDouble(i, pidx);
						primaryValues[i] = val;
					}
	
					for (int j = 0; j < secondaryValues.length; j++)
					{
						double val = compareTable.getDouble(j, sidx);
						secondaryValues[j] = val;
					}
				}
			}
			cursor = new TooltipFormatter(this, this.context);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	/**
	 *	Getter for tooltip cursor for this series column.
	 */
	public TooltipFormatter getCursor()
	{
		return cursor;
	}
	
	/**
	 *	Getter for the column name.
	 */
	public String getName()
	{
		return columnName;
	}
	
	/**	Retrieve the data values for this column as an ordered row vector.
	 */
	public Axis2 collectRow() throws Exception
	{
		Axis2 row = new Axis2();
		int pcnt = context.getPrimaryRowCount();
		int scnt = context.getSecondaryRowCount();
		int idx = 0;
		while(true)
		{
			if (idx >= pcnt)
			{
				break;
			}
			row.add(getDoubleValue(idx));
			idx++;
		}

		idx = 0;
		while(true)
		{
			if (idx >= scnt)
			{
				break;
			}
			row.add(getSecondaryDoubleValue(idx));
			idx++;
		}

		return row;
	}

	/**
	 *	Retrieve the integer primary value under index, if available, otherwise just return index.
	 */
	public int getPrimaryIntValue(int idx) throws Exception
	{
		if (primaryAltIndex < 0)
			return idx;
		return fileTable.getInt(idx, primaryAltIndex);
	}

	/**
	 *	Retrieve the double primary value under index.
	 */
	public double getDoubleValue(int idx) throws Exception
	{
		if (primaryIndex < 0)
			return primaryValues[idx];
		return fileTable.getDouble(idx, primaryIndex);
	}

	/**
	 *	Retrieve the integer secondary value under index, if available, otherwise just return index.
	 */
	public int getSecondaryIntValue(int idx) throws Exception
	{
		if (secondaryAltIndex < 0)
			return idx;
		return compareTable.getInt(idx, secondaryAltIndex);
	}
	
	/**
	 *	Retrieve the secondary double value under index.
	 */
	public double getSecondaryDoubleValue(int idx) throws Exception
	{
		if (secondaryIndex < 0)
			return secondaryValues[idx];
		return compareTable.getDouble(idx, secondaryIndex);
	}

	/**
	 *	Assign value to the file table and the primary value buffer.
	 */
	public void setPrimaryValue(int idx, double value) throws Exception 
	{
		try
		{
			if (primaryIndex >= 0)
				fileTable.setDouble(idx, primaryIndex, value);
		}
		catch (Exception ex)
		{
			throw ex;
		}
		try
		{
			if (primaryValues != null)
				primaryValues[idx] = value;
		}
		catch (Exception ex)
		{
			throw ex;
		}
		modified = true;
	}
	
	/**
	 *	Assign value to the compare table and the secondary value buffer.
	 */
	public void setSecondaryValue(int idx, double value) throws Exception 
	{
		try
		{
			if (secondaryIndex >= 0)
				compareTable.setDouble(idx, secondaryIndex, value);
		}
		catch (Exception ex)
		{
			throw ex;
		}
		try
		{
			if (secondaryValues != null)
				secondaryValues[idx] = value;
		}
		catch (Exception ex)
		{
			throw ex;
		}
		modified = true;
	}
	
	/**
	 *	Getter for Modified.
	 */
	public Boolean getModified()
	{
		return modified;
	}

	/**
	 *	Setter for Modified.
	 */
	public void setModified(Boolean v)
	{
		modified = v;
	}
	
	/**
	 *	Get the series schema descriptor link.
	 *	@return	schema	Link to Instrument descriptor.
	 */
	public Instrument getSchema()
	{
		return schema;
	}
	
	@Override
	public String toString()
	{
		return source.toString();
	}
	
	/**
	 *	Getter for column changed property.
	 */
	public Boolean getChanged()
	{
		return changed;
	}
	
	/**
	 *	Setter for column changed property.
	 */
	public void setChanged(Boolean v)
	{
		changed = v;
	}
	
	/**
	 *	Getter for primary values array.
	 */
	public double[] getPrimaryValues()
	{
		return primaryValues;
	}

	/**
	 *	Getter for secondary values array.
	 */
	public double[] getSecondaryValues()
	{
		return secondaryValues;
	}
	
	/**
	 *	Getter for column buffer.
	 */
	public PickResult getBuffer()
	{
		return buffer;
	}
	
	/**
	 *	Setter for column buffer.
	 */
	public void setBuffer(PickResult buffer)
	{
		this.buffer = buffer;
	}
	
	/**
	 *	Getter for column source data
	 */
	public SeriesTitle getSource()
	{
		return source;
	}
	
	// Decodes the obfuscated string table.
	static
	{
		String[] encoded = { "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			while (pos < chars.length)
			{
				int key;
				switch (pos % 5)
				{
				case 0:
					key = 81;
					break;
				case 1:
					key = 93;
					break;
				case 2:
					key = 37;
					break;
				case 3:
					key = 81;
					break;
				default:
					key = 16;
					break;
				}
				chars[pos] ^= (char) key;
				pos++;
			}
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
	
}
