/*
 * Fills a new Double column of a table from a fixed-width text file, matching each file line to a
 * table row by an integer key. importFile first builds a map from key value to row index and
 * prints any key it has already seen. It then adds the target column prefilled with -9999.0, reads
 * the file and writes each parsed value into the matching row. Finally it asks the application's
 * data source to save that column. importAll runs this for the primary and secondary tables of the
 * shared AppContext.
 */
import java.io.BufferedReader;
import java.io.FileReader;

public class DataImporter{
	private static final String[] lookupStrings;
	static {
		String buffer[] = new String[5];
		int index = 0;
		
		
		buffer[index++] = DataImporter.decode("");
		buffer[index++] = DataImporter.decode("");
		buffer[index++] = DataImporter.decode("");
		buffer[index++] = DataImporter.decode("");
		buffer[index++] = DataImporter.decode("");
		lookupStrings = buffer;
	}
	//XOR-decodes an obfuscated string literal
	private static String decode(String s){
		char[] chars = s.toCharArray();
		int count = chars.length;
		for(int j=0;j<count;j++){
			char c = chars[j];

			// The constant repeats every five characters, so index 7 uses the same one as index 2.
			switch(j%5){
				case 0:{
					c = (char)(c ^ 0x4f);
					break;
				}
				case 1:{
					c = (char)(c ^ 0xb);
					break;
				}
				case 2:{
					c = (char)(c ^ 0x3b);
					break;
				}
				case 3:{
					c = (char)(c ^ 0x38);
					break;
				}
				default:{
					c = (char)(c ^ 0x2b);
					break;
				}
			}
			chars[j] = c;
		}
		return new String(chars).intern();
	}
	public static void importFile(String path,DataTable table){
		try{
			AppContext context = AppContext.getInstance();
			Accumulator uidTable = new Accumulator();
			int uidColumn = table.getColumnIndex(lookupStrings[2]);
			for(int i=0;i<table.getRowCount();i++){
				int uid = table.getInt(i,uidColumn);
				// A repeated key is printed but not skipped, and put is still called with the
				// later row index.
				if(uidTable.contains(uid)){
					System.out.println(lookupStrings[0] + uid);
				}
				uidTable.put(uid,i);
                if(LoopFlags.stop){
                    break;
                }
			}

			int dataColumn = table.addColumn(lookupStrings[1],DataType.Double);
            for(int i=0;i<table.getRowCount();i++){
                // -9999.0 stays in every row that no file line matched.
                table.setDouble(i,dataColumn,-9999.0);
                if(LoopFlags.stop){
                    break;
                }
            }

			try(BufferedReader f = new BufferedReader(new FileReader(path))){
				String s = f.readLine();
				while(s != null){
					if(s.startsWith("")){
						// Columns are fixed: characters 12 to 19 hold the key and 25 to 34 the
						// value. A shorter line throws StringIndexOutOfBoundsException, which ends
						// the whole import before the save.
						String uidStr = s.substring(12,20);
						String dataStr = s.substring(25,35);
						int uid = Integer.parseInt(uidStr);
						double data = Double.parseDouble(dataStr);
						// Lines whose key is not in the table are skipped silently.
						if(uidTable.contains(uid)){
							table.setDouble(uidTable.get(uid),dataColumn,data);
						}
					}
					s = f.readLine();
	                if(LoopFlags.stop){
	                    break;
	                }
				}
			}
			context.getDataSource().saveColumn(table,lookupStrings[1]);

		}catch(Exception t){
			// Any failure is logged and swallowed, so callers cannot tell whether the column was
			// saved.
			ErrorLogger.log(t);
		}
	}
	public static void importAll(){
		try{
			AppContext context = AppContext.getInstance();
			importFile(lookupStrings[3],context.getPrimaryTable());
			importFile(lookupStrings[4],context.getSecondaryTable());

		}catch(Exception t){
			ErrorLogger.log(t);
		}
	}
}
