import com.mongodb.BasicDBObject;
import com.mongodb.BulkWriteOperation;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class DatabaseMenu implements ActionListener {
	
	// menu item handlers
	protected JMenu       menu = new JMenu(strings[7]);
	protected JMenuItem   runItem;
	protected JMenuItem   listItem;
	
	// application status
	public static boolean abort;

	
	// constructor - create list of menu items
	public  DatabaseMenu(final JMenuBar menuBar)  {
		try {
			runItem  =  createMenuItem(menu, strings[6]);
			listItem =  createMenuItem(menu, strings[8]);
			menuBar.add(menu);
		}catch( Exception ex )  {  ErrorLogger.log(ex);  }
	}		
	
	
	// method to create submenu item
	protected JMenuItem  createMenuItem(final JMenu menu, final String title)  {
		try {
			// create and add item to menu list
			JMenuItem  item = new JMenuItem(title);
			menu.add(item);
		
			// add self as listener
			item.addActionListener(this);
			return item;
		}catch( Exception ex )  {  ErrorLogger.log(ex);  return null;  }
	}		
	
	
	// method to drop existing database, if any
	protected void  dropDatabaseIfExists(final MongoClient client,
										 final String name)  {
		try {
			// loop through databases
			List<String> dbNames = client.getDatabaseNames();
			for( String dbName : dbNames ) {
				if( dbName.equalsIgnoreCase(name) ) {
					System.out.println(strings[9] + dbName);
					client.dropDatabase(name);
				}
				if( abort )  break;
			}
		}catch( Exception ex )  {  ErrorLogger.log(ex);  }
	}

	
	// method to write table as a DB collection
	protected void  writeBulkTable(final DB database, final DataTable table)
	{	
		try {
			// create collection object for table name
			final long  startTime = System.currentTimeMillis();
			DBCollection  collection = database.getCollection(table.getName());
		
			// create bulk operation object
			BulkWriteOperation  operation = collection.initializeUnorderedBulkOperation();
		
			// loop to convert each row to a JSON object
			int     row;
			Object  data;
			BasicDBObject  object;
			int  pkeyColumn = table.getColumnIndex( table.getName() + strings[13] );
			for(  row = 0;  row < table.getRowCount();  ++row ) {
			
				// generate first object field as primary key
				int pkey = table.getInt(row, pkeyColumn);
				object = new BasicDBObject(strings[2], pkey);

				// loop to append rest of row
				for(  int col = 0;  col < table.getColumnCount();  ++col ) {
					data = table.getText(row, col);
					object = object.append( table.getColumnName(col), data );
					if( abort )  break;
				}
			
				// send object for bulk insert
				operation.insert(object);
				if( abort )  break;
			}
			operation.execute();
		
			// show time to create bulk write object
			final long  writeTime = System.currentTimeMillis() - startTime;
			System.out.println(strings[12] + writeTime);
		}catch( Exception ex )  {  ErrorLogger.log(ex);  }
	}		
	

	
	// method to write list of data records as DB collection
	protected void  writeBulkRecords(final DB database, final DataTable recordList)  {
		try {
			// create collection object for table name
			final long  startTime = System.currentTimeMillis();
			final DBCollection  collection = database.getCollection(strings[4]);
		
			// create bulk operation object
			int  count = 0;
			BulkWriteOperation  operation = null;
			BasicDBObject  object;
			long  recordTime = 0;
		
			// loop to convert each row to a JSON object
			for(  int row = 0;  row < recordList.getRowCount();  ++row ) {

				// create new bulk operation object as needed
				if( operation == null ) {
					operation = collection.initializeUnorderedBulkOperation();
					++count;
					recordTime = System.currentTimeMillis();
				}

				// generate first object field as row index
				object = new BasicDBObject(strings[2], row);

				// loop to append rest of columns to object
				for(  int col = 0;  col < recordList.getColumnCount();  ++col ) {
					Object  data = recordList.getText(row, col);
					object = object.append( recordList.getColumnName(col), data );
					if( abort )  break;
				}
				operation.insert(object);

				// check if limit has been exceeded
				if( ++count > 20000 ) {
					count = 0;
					operation.execute();

					// show time to create this bulk write object
					recordTime = System.currentTimeMillis() - recordTime;;
					System.out.println(strings[1]
									   + recordTime);
					operation = null;
				}
				if( abort )  break;
			}
			if( count > 0 ) {
				operation.execute();
				operation = null;
			}
		
			// show time for entire DB import
			final long  writeTime = System.currentTimeMillis() - startTime;
			System.out.println(strings[5]
							   + writeTime);

			// create DB indexes on two fields
			createIndexOn(collection, strings[3]);
			createIndexOn(collection, strings[0]);
		}catch( Exception ex )  {  ErrorLogger.log(ex);  }
	}		
	

	
	// method to create DB index on given field
	protected void  createIndexOn(final DBCollection collection, final String fieldName)  {
		try {
			final long  startTime = System.currentTimeMillis();
		
			// create index on given field name
			BasicDBObject field = new BasicDBObject(fieldName, 1);
			collection.createIndex(field);
		
			// show time to create index
			final long  writeTime = System.currentTimeMillis() - startTime;
			System.out.println(strings[14]
							   + writeTime);
		}catch( Exception ex )  {  ErrorLogger.log(ex);  }
	}		
	
	
	// handler for run-import of current context data
	protected void  runImport()  {
		try {
			// obtain reference to application context
			AppContext  context = AppContext.getInstance();
		
			// attempt to connect to database
			MongoClient client = new MongoClient(strings[11], 27017);
	
			// drop current database, if valid
			dropDatabaseIfExists(client, context.databaseName());
		
			// loop to create new collections as database
			DB    database = client.getDB(context.databaseName());
			System.out.println(strings[15]
							   + context.databaseName());

			// write current record and series tables
			writeBulkRecords(database, context.getRecordTable());
			writeBulkRecords(database, context.seriesData());
		
			// write settings table
			writeBulkTable(database, context.getMainSettings());
		}catch( Exception ex )  {  ErrorLogger.log(ex);  }
	}		
	

	
	// handler for list-database
	protected void  listDatabases()  {
		boolean stopFlag = abort;
		try {
			// attempt to connect to database
			MongoClient client = new MongoClient(strings[11], 27017);
	
			// loop through database names
			for( String dbName : client.getDatabaseNames() ) {
				System.out.println(" ");
				DB  database = client.getDB(dbName);
			
				// loop through collections within this DB
				for( String collName : database.getCollectionNames() ) {
					DBCollection  coll = database.getCollection(collName);
					String format = strings[10];
					String msg = String.format(format
									   , dbName
									   , collName
									   , (int) coll.count()  );
					System.out.println(msg);
				
					if( stopFlag )  break;
				}
				
				if( stopFlag )  break;
			}
		}catch( Exception ex )  {  ErrorLogger.log(ex);  }
	}		
	

	
	// action handler for menu buttons
	@Override
	public void  actionPerformed(ActionEvent event)  {
		try {
			// reload application settings
			AppContext  context = AppContext.getInstance();
			AppContext.getInstance().reload();

			// check for menu-item-selected event
			if( event.getSource() == listItem ) {
				listDatabases();
			}else if( event.getSource() == runItem ) {
				runImport();
			}
		}catch( Exception ex )  {  ErrorLogger.log(ex);  }
	}    
	
	
	// constant strings
	private static final String[] codes = {
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		""
	};

	static {
		for(  int i = 0;  i < codes.length;  ++i ) {
			final String in = codes[i];
			char[] inData = in.toCharArray();
			int length = inData.length;
			
			int j, key;
			for(  j = 0;  j < length;  ++j ) {
				char ch = inData[j];
				switch( j % 5 ) {
				case 0: key = 0x6c; break;
				case 1: key = 0x7d; break;
				case 2: key = 0x47; break;
				case 3: key = 0x69; break;
				default: key = 0x34; break;
				}
				ch ^= key;
				inData[j] = ch;
			}
			
			String out = new String(inData);
			codes[i] = out.intern();
		}
	}
	// mapping indices to string constants
	private static final String[] strings = codes;
}
