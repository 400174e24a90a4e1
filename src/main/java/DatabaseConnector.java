import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnector extends Connector
{
	private static final String[] strings={

		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),

	};

	/*********************************************************************
	Decode a stored string.
	*********************************************************************/
	private static String decode(String text)
	{
		char[] chars=text.toCharArray();
		for (int i=0;i<chars.length;i++)
		{
			int mask;
			switch (i%5)
			{
				case 0: mask=71; break;
				case 1: mask=106; break;
				case 2: mask=107; break;
				case 3: mask=114; break;
				default: mask=23; break;
			}
			chars[i]=(char)(chars[i]^mask);
		}
		return(new String(chars).intern());
	}

	/*********************************************************************
	JDBC database connector.
	 *********************************************************************/
	public DatabaseConnector(boolean debugMode,String databaseName)
	throws Exception
	{
		// Handle exceptions
		try
		{
			// Check for a debug session?
			if (debugMode)
				urlPrefix=strings[1];

			// Otherwise use the jar file
			if (!debugMode || ModeFlags.level!=0)
				urlPrefix=strings[2];

			// Attempt to connect to or create the database
			this.databaseName=databaseName;
			url=urlPrefix+databaseName;
			url+=strings[0];
			connection=DriverManager.getConnection(url);
			connection.setAutoCommit(false);

			// We are connected
			connected=true;
		}

		// Handle exceptions
		catch(Exception ex)
		{
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null,strings[3],strings[4]+databaseName,JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}
}
