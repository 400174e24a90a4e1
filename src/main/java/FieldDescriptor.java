/**
 *	Descriptor for a data column (field).
 */
public class FieldDescriptor 
{
	/** Name of the field */
	public String name = strings[12];
	/** Field number */
	public int ordinal = 0;
	/** Label of the field */
	public String label = strings[12];
	/** Ordering of this field */
	public Ordering kind = Ordering.None;
	/** Width of this field */
	public int width = 0;
		
	/** Value type for this data */
	public DataType valueType = DataType.Int;
	/** Storage type for this data */
	public DataType storageType = DataType.Int;
	/** Scale factor */
	public double scale;
	/** Whether this column is required */
	public boolean required = false;
	/** Whether this column is shown */
	public boolean visible = true;
	/** Number of decimals */
	public int decimals = 0;
	/** Data type for this field */
	public DataType dataType = DataType.Int;
	
	
	/** Comment text. */
	protected String comment = "";
	/** Description text. */
	protected String description = "";
	
	/**
	 *	Default constructor
	 */
	public FieldDescriptor()
	{
	}

	/**
	 *	Write out field definition as space-padded text.
	 *	@param record	Buffer to write record into
	 *	@param index	Starting byte position in buffer for record
	 */
	public void writeRecord(byte[] record, int index)
	{
		try
		{
			byte[] name_bytes;
			byte[] label_bytes;
			byte[] order_bytes;
			byte[] value_bytes;
			String temp_string;
	
			for (int z=0; z<40; z++) record[index+z]= 32;
			
			temp_string = name;
			if (name.equalsIgnoreCase(strings[5]))
				temp_string=strings[2];
			if (name.equalsIgnoreCase(strings[9]))
				temp_string=strings[3];
			if (name.equalsIgnoreCase(strings[0]))
				temp_string=strings[6];
			if (name.equalsIgnoreCase(strings[11]))
				temp_string=strings[10];
			
			name_bytes= temp_string.getBytes();
			
			for (int z=0; z<name_bytes.length; z++)
				record[index+z]= name_bytes[z];
			index=index+4;
			record[index-1]= 32;
			
			label_bytes= label.getBytes();
			
			for (int z=0; z<label_bytes.length; z++)
				record[index+z]= label_bytes[z];
			index=index+22;
			record[index-1]= 32;
			
			int ordinal_x = ordinal + 1;
	
			temp_string= Integer.toString(ordinal_x);
			order_bytes= temp_string.getBytes();
			
			for (int z=0; z<order_bytes.length; z++)
				record[index+z]= order_bytes[z];
			index=index+5;
			
			if (valueType == DataType.Int) temp_string = strings[1];
			if (valueType == DataType.Float) temp_string = strings[8];
			if (valueType == DataType.Short) temp_string = strings[4];
			if (valueType == DataType.FloatIBM) temp_string = strings[7];
	
			value_bytes = temp_string.getBytes();
	
	
			for (int i = 0; i < value_bytes.length; i++)
			{
				record[index + i]= value_bytes[i];
			}
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 *	Stringify this field descriptor.
	 *	@return	Stringified field descriptor
	 */
	@Override
	public String toString()
	{
		try
		{
			return String.format(strings[13], name, label);
		}
		catch (Exception ex)
		{
		}			
		return strings[12];
	}
	
	
	private static final String[] strings;
	
	// Decodes the obfuscated string table.
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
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
					key = 50;
					break;
				case 1:
					key = 18;
					break;
				case 2:
					key = 96;
					break;
				case 3:
					key = 97;
					break;
				default:
					key = 103;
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
