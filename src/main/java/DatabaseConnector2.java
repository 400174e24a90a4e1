/*
 * Opens a JDBC connection for a named database and stores the url, connection and connected flag
 * in fields inherited from Connector. The URL is one of two prefixes chosen by useLocal, followed
 * by the database name and a fixed suffix. Auto-commit is turned off, so changes made through this
 * connection take effect only when committed.
 */
import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnector2 extends Connector{

	private static final String[] lookupStrings;
	static {
		String buffer[] = new String[6];
		int index = 0;
		
		
		buffer[index++] = DatabaseConnector2.decode("");
		buffer[index++] = DatabaseConnector2.decode("");
		buffer[index++] = DatabaseConnector2.decode("");
		buffer[index++] = DatabaseConnector2.decode("");
		buffer[index++] = DatabaseConnector2.decode("");
		buffer[index++] = DatabaseConnector2.decode("");
		lookupStrings = buffer;
	}
	//XOR-decodes an obfuscated string literal
	private static String decode(String s){
		char[] chars = s.toCharArray();
		int count = chars.length;
		for(int j=0;j<count;j++){
			char c = chars[j];

			// Each position modulo 5 has its own constant, which differs from the constants in the
			// other classes' decode methods.
			switch(j%5){
				case 0:{
					c = (char)(c ^ 0x7f);
					break;
				}
				case 1:{
					c = (char)(c ^ 0x5e);
					break;
				}
				case 2:{
					c = (char)(c ^ 0x6c);
					break;
				}
				case 3:{
					c = (char)(c ^ 0x49);
					break;
				}
				default:{
					c = (char)(c ^ 0x47);
					break;
				}
			}
			chars[j] = c;
		}
		return new String(chars).intern();
	}
	
	
	public DatabaseConnector2(boolean useLocal,String database)throws Exception{
		try{	
            if(useLocal){
                urlPrefix = lookupStrings[1];
            }else{
                urlPrefix = lookupStrings[4];
            }
            this.database = database;
			url = urlPrefix + database;
			url = url + lookupStrings[2]; 
			System.out.println(lookupStrings[3] + url);
			connection = DriverManager.getConnection(url);
			connection.setAutoCommit(false);
			connected = true;
		}catch(Exception t){
			// On any failure the stack trace is printed, an error dialog naming the database is
			// shown and the JVM exits with status 1, so the declared exception never reaches the
			// caller.
			t.printStackTrace();
			JOptionPane.showMessageDialog(null,lookupStrings[5],lookupStrings[0]+database,JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

}
