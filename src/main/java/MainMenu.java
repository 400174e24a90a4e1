/*
 * Builds a file menu on a Swing menu bar and routes each item's clicks through actionPerformed to
 * its action. The actions include a record search over two tables, a label toggle, a test error, a
 * float encoding test, opening a window, and a folder scan that splits data files by record
 * status. Menu labels, paths and query pieces all come from the strings table, which the static
 * initializer fills before any instance exists. Failures in each action path are caught and handed
 * to ErrorLogger rather than thrown back to Swing. The static stopRequested flag is checked by the
 * long loops to end them early.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class MainMenu implements ActionListener
{
	/**
	 * Reading strings in a field initializer works because the static block below has filled it
	 * before any constructor runs.
	 */
	protected JMenu fileMenu = new JMenu(strings[23]);
	protected JMenuItem toggleItem;
	protected JMenuItem raiseErrorItem;
	protected JMenuItem convertItem;
	protected JMenuItem testItem;
	protected JMenuItem aboutItem;
	protected JMenuItem openWindowItem;
	protected JMenuItem scanItem;
	protected JMenuItem toolsItem;
	protected JMenuItem searchItem;
	protected JMenuItem helpItem;
	
	//reserved for extension functionality
	protected JMenuItem extraItem = null;
	
	protected JMenu toolsMenu = new JMenu(strings[29]);
	
	/**
	 * Shared by all instances; processFile, processDirectory and applyToRecords copy it into a
	 * local when they start and test that copy in their loops, and the toggle handler reads it
	 * when choosing its label.
	 */
	public static boolean stopRequested;
	
	/**
	 * Adds fileMenu to the bar, then creates the ten items in the order shown; if a step throws,
	 * the exception is logged and the items after it stay null, and a null field never matches an
	 * event source in actionPerformed.
	 */
	public MainMenu(JMenuBar mainMenuBar)
	{
		try
		{
			mainMenuBar.add(fileMenu);
			searchItem = addMenuItem(fileMenu, strings[31]);
			toggleItem = addMenuItem(fileMenu, strings[24]);			
			toolsItem = addMenuItem(fileMenu, strings[21]);
			raiseErrorItem = addMenuItem(fileMenu, strings[28]);
			convertItem = addMenuItem(fileMenu, strings[26]);
			openWindowItem = addMenuItem(fileMenu, strings[30]);
			scanItem = addMenuItem(fileMenu, strings[27]);
			testItem = addMenuItem(fileMenu, strings[25]);
			extraItem = addMenuItem(fileMenu, strings[20]);
			helpItem = addMenuItem(fileMenu, strings[22]);
		}
		catch(Exception exception)
		{
			ErrorLogger.log(exception);
		}
	}

	/**
	 * Appends a new item to menu and registers this object as its listener, so every click lands
	 * in actionPerformed; after logging a failure it returns null.
	 */
	protected JMenuItem addMenuItem(JMenu menu, String itemTitle)
	{
		try
		{
			JMenuItem item = new JMenuItem(itemTitle);
			menu.add(item);
			item.addActionListener(this);
			return item;
		}
		catch(Exception exception)
		{
			ErrorLogger.log(exception);
			return null;
		}
	}
	
	/**
	 * The exception is thrown and caught inside the method and passed to ErrorLogger, so despite
	 * the throws clause the caller sees a normal return.
	 */
	protected void raiseError() throws Exception
	{
		try
		{
			//raise test exception
			throw new Exception(strings[19]);
		}
		catch(Exception exception)
		{
			ErrorLogger.log(exception);
		}
	}
	
	/**
	 * Constructing SolverState is the whole action; a failure during construction is logged and
	 * the menu stays usable.
	 */
	public void openWindow()
	{
		try
		{
			new SolverState();
		}
		catch(Exception exception)
		{
			ErrorLogger.log(exception);
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////
	
	protected void processFile(File inputFile)
	{
		//sort records by status into separate files
		boolean stopRequested = MainMenu.stopRequested;
		// Splits one data file into three outputs that share its 3600-byte header: records whose
		// status short is 518, 519 or 520 go to the A, B and C outputs, and records with any other
		// status are written nowhere. Returns quietly when DataFile reports the file unreadable.
		try
		{
			DataFile sourceFile = new DataFile();
			sourceFile.open(inputFile.getAbsolutePath());
			if(sourceFile.isReadable() == false)
			{
				return;
			}

			System.out.println(inputFile.getAbsolutePath());
			
			RecordFormat format = sourceFile.getRecordFormat();
			int recordLength = format.size;
			int recordCount = sourceFile.getRecordCount();
			// Byte offset of the status field inside each record.
			int recordStatusFieldOffset = 206;
			
			String outPathA = (strings[9]+"");
			String outPathB = (strings[8]+"");
			String outPathC = (strings[11]+"");

			// Each output keeps the input's file name and differs only by its prefix, so inputs
			// with distinct names map to distinct outputs.
			String outFileNameA = outPathA+""+inputFile.getName();
			String outFileNameB = outPathB+""+inputFile.getName();
			String outFileNameC = outPathC+""+inputFile.getName();
			
			ByteBuffer headerData = Buffers.allocate(0, 3600);
			
			RandomAccessFile inputIO = new RandomAccessFile(inputFile.getAbsolutePath(), "");
			long recordCountA = (inputIO.length() - 3600) / recordLength;

			// Records are read 5000 at a time, so the chunk buffer needs chunkSize*recordLength
			// bytes; a record length of 240 gives 1,200,000 bytes.
			int chunkSize = 5000;
			
			RandomAccessFile outputIOA = new RandomAccessFile(outFileNameA, strings[10]);
			RandomAccessFile outputIOB = new RandomAccessFile(outFileNameB, strings[10]);
			RandomAccessFile outputIOC = new RandomAccessFile(outFileNameC, strings[10]); 
			
			// The header is copied before any record, so every output starts with the same 3600
			// bytes and its records follow at offset 3600 as in the input.
			inputIO.read(headerData.array(), 0, 3600);
			outputIOA.write(headerData.array(), 0, 3600);
			outputIOB.write(headerData.array(), 0, 3600);
			outputIOC.write(headerData.array(), 0, 3600);
			
			ByteBuffer recordsChunk = Buffers.allocate(0, chunkSize * recordLength);
			// Setting the order makes getShort decode the status with the format's byte order
			// instead of ByteBuffer's default big-endian.
			recordsChunk.order(format.order);
			
			for(int f=0; f<recordCount; f+=chunkSize)
			{				
				int startRecord, endRecord;
				startRecord = f;
				
				// The last chunk is clamped to recordCount-1: with 12000 records the chunks cover
				// 0-4999, 5000-9999 and 10000-11999, the last holding 2000 records.
				endRecord = startRecord + chunkSize-1;
				if(endRecord >= recordCount)
				{
					endRecord = recordCount-1;
				}
				int chunkRecordCount = endRecord - startRecord+1;
				int chunkSizeInBytes = chunkRecordCount*recordLength;
				
				// The long cast keeps startRecord*recordLength from overflowing int before the
				// header size is added.
				inputIO.seek(3600+(long)startRecord*recordLength);
				inputIO.read(recordsChunk.array(), 0, chunkSizeInBytes);
				
				// Three passes over the same chunk write A, then C, then B; within a pass records
				// are visited in order and chunks run in order, so each output keeps its records
				// in input order.
				for(int j=0; j<chunkRecordCount; j++)
				{
					int recordOffset = j*recordLength;
					
					short recordStatus = recordsChunk.getShort(recordOffset+recordStatusFieldOffset);
					
					try
					{
						 //518 for case A
						if(recordStatus == 518)
						{
							outputIOA.write(recordsChunk.array(), recordOffset, recordLength);
						}
					}
					catch(Exception exception)
					{
						throw exception;
					}
					
					// This break ends only the current pass; the check after the three passes ends
					// the chunk loop.
					if(stopRequested) break;
				}
				
				for(int j=0; j<chunkRecordCount; j++)
				{
					int recordOffset = j*recordLength;
					
					short recordStatus = recordsChunk.getShort(recordOffset+recordStatusFieldOffset);
					
					try
					{
						 //520 for case C
						if(recordStatus == 520)
						{
							outputIOC.write(recordsChunk.array(), recordOffset, recordLength);
						}
					}
					catch(Exception exception)
					{
						throw exception;
					}
					
					if(stopRequested) break;
				}

				for(int j=0; j<chunkRecordCount; j++)
				{
					int recordOffset = j*recordLength;
					
					short recordStatus = recordsChunk.getShort(recordOffset+recordStatusFieldOffset);
					
					try
					{
						 //519 for case B
						if(recordStatus == 519)
						{
							outputIOB.write(recordsChunk.array(), recordOffset, recordLength);
						}
					}
					catch(Exception exception)
					{
						throw exception;
					}
					
					if(stopRequested) break;
				}
				
				if(stopRequested) break;
			}
			
			inputIO.close();
			outputIOA.close();
			outputIOB.close();
			outputIOC.close();
		}
		catch(Exception exception)
		{
			ErrorLogger.log(exception);
		}
	}
	
	protected void processDirectory(String path)
	{
		// Runs processFile on each entry whose absolute path ends with the suffix in strings[7]; a
		// path that is not a directory returns at once. processFile logs its own failures, so one
		// bad file does not stop the rest.
		boolean stopRequested = MainMenu.stopRequested;
		
		try
		{
			File directory = new File(path);
			if(directory.isDirectory() == false) return;

			for(File inputFile: directory.listFiles())
			{
				String fileName;
				try
				{
					fileName = inputFile.getAbsolutePath();
					if(fileName.endsWith(strings[7]))
					{
						processFile(inputFile);
					}
				}
				catch(Exception exception)
				{
					throw exception;
				}
				if(stopRequested) break;
			}
		}
		catch(Exception exception)
		{
			ErrorLogger.log(exception);
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	//process all matching files in the default folder
	protected void scanDefaultFolder()
	{
		try
		{
			// The scan folder is the fixed path held in strings[12].
			String scanFolderPath = strings[12];
			
			processDirectory(scanFolderPath);
		}
		catch(Exception exception)
		{
			ErrorLogger.log(exception);
		}
	}
		
	//////////////////////////////////////////////////////////////////////////////////////////////
	
	protected void encodeFloat(float value, byte[] dst)
	{
		// Writes value into dst[0..3] as a sign-and-exponent byte followed by a 24-bit big-endian
		// fraction, then decodes dst with FloatCodec and prints the input beside the round-tripped
		// value through the format in strings[0]. Example 10.0: exponent 65, fraction 0.625, M
		// 0xA00000, so dst becomes 0x41, 0xA0, 0x00, 0x00.
		try
		{
			//bit 7 - sign (0 = pos, 1 = neg)
			//bits 0..6 - exponent (0..127), base is 0x10 (16) raised to power
			//bits 0..23 - mantissa integer stored big-endian
			
			float E = (float)Math.pow(256, 3);
			
			//bit sign
			int sign = 0;
			
			if(value < 0)
			{
				value = -value;
				sign = 1;
			}
			
			//exponent
			int exponent = (int)(Math.log(value)/Math.log(2.0)/4 + 1 + 64);
			
			//mantissa (< 1)
			double mantissa = value / Math.pow(16.0, exponent-64);
			
			// Scaling by 2^24 turns the fraction into a 24-bit integer; 0.0625 for 1.0 becomes
			// 1048576, 0x100000.
			int M = (int)(mantissa*E);
			
			int a0 = M % 256;
			int a1 = M / 256 % 256;
			int a2 = M / 256 / 256 % 256;
			int a3 = exponent;
			
			// The sign sets the top bit of the exponent byte: -1.0 gives 65+128 = 193.
			if(sign != 0) a3+=128;
			
			// Index 0 holds sign and exponent, indexes 1 to 3 the fraction from its high byte
			// down.
			dst[3] = (byte)toSignedByte(a0);
			dst[2] = (byte)toSignedByte(a1);
			dst[1] = (byte)toSignedByte(a2);
			dst[0] = (byte)toSignedByte(a3);
			
			// With a 4-byte dst one float is decoded into result[0].
			float result[] = new float[dst.length/4];
			
			FloatCodec.decode(dst, result);
			float testValue = result[0];

			double test = mantissa * Math.pow(16.0, exponent-64);
			
			System.out.println(String.format(strings[0], value, testValue));
			
			double z;
			
			z = 0;
		}
		catch(Exception exception)
		{
			ErrorLogger.log(exception);
		}
	}
	
	/**
	 * Maps 0..255 to a signed value with the same low 8 bits: 0..127 come back unchanged, while
	 * 193 gives -(256-193) = -63, which casts back to byte 0xC1.
	 */
	protected int toSignedByte(int unsigned_byte)
	{
		try
		{
			if(unsigned_byte < 128) return (byte)unsigned_byte;
			else
			{
				//two's complement
				return -(byte)(256-unsigned_byte);
			}
		}
		catch(Exception exception)
		{
			ErrorLogger.log(exception);
		}
		return 0;
	}

	/**
	 * Runs encodeFloat on powers of ten from 1e-5 to 1e7 and their negatives, reusing one 4-byte
	 * buffer, so its only result is the printed comparison lines.
	 */
	protected void testEncodings()
	{
		try
		{
			final int recordCount = 1;
			float[] source = new float[recordCount];
			float[] target = new float[recordCount];
			byte[] data = new byte[4*recordCount];
			
			encodeFloat(0.00001f, data);
			encodeFloat(0.0001f, data);
			encodeFloat(0.001f, data);
			encodeFloat(0.01f, data);
			encodeFloat(0.1f, data);
			encodeFloat(1.0f, data);
			encodeFloat(10.0f, data);
			encodeFloat(100.0f, data);
			encodeFloat(1000.0f, data);
			encodeFloat(10000.0f, data);
			encodeFloat(100000.0f, data);
			encodeFloat(10000000.0f, data);
			encodeFloat(-0.00001f, data);
			encodeFloat(-0.0001f, data);
			encodeFloat(-0.001f, data);
			encodeFloat(-0.01f, data);
			encodeFloat(-0.1f, data);
			encodeFloat(-1.0f, data);
			encodeFloat(-10.0f, data);
			encodeFloat(-100.0f, data);
			encodeFloat(-1000.0f, data);
			encodeFloat(-10000.0f, data);
			encodeFloat(-100000.0f, data);
			encodeFloat(-10000000.0f, data);
		}
		catch(Exception exception)
		{
			ErrorLogger.log(exception);
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////
	
	protected void applyToRecords(String toReplace, String tableName)
	{
		// For each i from 10 to 989 runs a query on tableName assembled from strings pieces,
		// toReplace and i, and writes each non-empty result to a file named from the context path,
		// tableName and i. Returns at once when the AppContext is not ready.
		boolean stopRequested = MainMenu.stopRequested;
		
		try
		{
			AppContext appContext = AppContext.getInstance();

			if(!appContext.isReady()) return;
			String filePath = appContext.getPath();
			DataSource dataSource = appContext.getDataSource();
			
			for(int i=10; i<990; i++)
			{
				DataTable dataTable = dataSource.query(tableName, strings[5]+toReplace+strings[4]+tableName+strings[6]+Integer.toString(i)+strings[2], DataFlags.DEFAULT);
				
				if(dataTable.getRowCount() > 0)
				{
					dataTable.writeFile(filePath+""+strings[1]+tableName+""+Integer.toString(i)+strings[3]);
				}				
				
				if(stopRequested)
				{
					break;
				}
			}
		}
		catch (Exception exception)
		{
			ErrorLogger.log(exception);
		}
	}

	/**
	 * Left empty, so the extra menu item does nothing unless a subclass overrides this hook.
	 */
	protected void onExtra()
	{
	
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			AppContext appContext = AppContext.getInstance();
			
			// Each branch compares the event source by identity with one stored item and returns
			// after its action, so at most one action runs per click.
			if(event.getSource() == helpItem)
			{
				HelpViewer.show();
				return;
			}
			if(event.getSource() == extraItem)
			{
				onExtra();
				return;
			}
			if(event.getSource() == searchItem)
			{
				if(!appContext.isReady()) return;
				String searchMask = JOptionPane.showInputDialog(null, strings[18], strings[15], JOptionPane.PLAIN_MESSAGE);
								
				// A cancelled dialog gives null and an empty entry has length 0; both end the
				// action without querying. Otherwise the same mask is applied to the tables named
				// by strings[14] and then strings[17].
				if(searchMask == null) return;
				if(searchMask.length() < 1) return;
				applyToRecords(searchMask, strings[14]);
				applyToRecords(searchMask, strings[17]);
				return;
			}
			if(event.getSource() == toggleItem)
			{
				appContext.toggled = !appContext.toggled;
				
				// The label follows the new state: strings[13] when switched on, strings[16] when
				// off, and strings[16] also when on while stopRequested is set.
				if(appContext.toggled)
				{
					toggleItem.setText(strings[13]);
					if(stopRequested)
					{
						toggleItem.setText(strings[16]);
					}
				}
				else
				{
					toggleItem.setText(strings[16]);
				}					
				return;
			}
			if(event.getSource() == toolsItem)
			{
				Tools.run();
				return;
			}	
			if(event.getSource() == testItem)
			{
				testEncodings();
				return;
			}
			if(event.getSource() == openWindowItem)
			{
				openWindow();
				return;
			}
			if(event.getSource() == scanItem)
			{
				scanDefaultFolder();
				return;
			}
			if(event.getSource() == raiseErrorItem)
			{
				//test exception handling
				raiseError();
				return;
			}
			if(event.getSource() == convertItem)
			{
				AboutDialog aboutDialog = new AboutDialog();
				// The dialog's selectedItem is read once its constructor returns; a null selection
				// submits nothing.
				if(aboutDialog.selectedItem != null)
					appContext.submit(aboutDialog.selectedItem);
				return;
			}
		}
		catch(Exception exception)
		{
			ErrorLogger.log(exception);
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////
	
	private static final String[] strings;
	
	static
	{
		//strings are stored XOR-encoded with a 5-byte repeating key
		String[] d = new String[32];
		// Each pass XORs the characters of p with the key value for their position mod 5, and the
		// switch on t stores the result in the next slot: d[0] from the default case while t is
		// -1, then one slot higher per pass. Case 30 is the only one that leaves the switch
		// without continue, so after d[31] is set the table is published to strings once and the
		// loop ends.
		String p = "";
		int t = -1;
		while(true)
		{
			char[] a = p.toCharArray();
			for(int i=0, n=a.length; i<n; i++)
				a[i] ^= switch(i % 5){case 0 -> 70; case 1 -> 119; case 2 -> 25; case 3 -> 98; default -> 110;};
			switch(t)
			{
			case 0: d[1] = new String(a).intern(); p = ""; t = 1; continue;
			case 1: d[2] = new String(a).intern(); p = ""; t = 2; continue;
			case 2: d[3] = new String(a).intern(); p = ""; t = 3; continue;
			case 3: d[4] = new String(a).intern(); p = ""; t = 4; continue;
			case 4: d[5] = new String(a).intern(); p = ""; t = 5; continue;
			case 5: d[6] = new String(a).intern(); p = ""; t = 6; continue;
			case 6: d[7] = new String(a).intern(); p = ""; t = 7; continue;
			case 7: d[8] = new String(a).intern(); p = ""; t = 8; continue;
			case 8: d[9] = new String(a).intern(); p = ""; t = 9; continue;
			case 9: d[10] = new String(a).intern(); p = ""; t = 10; continue;
			case 10: d[11] = new String(a).intern(); p = ""; t = 11; continue;
			case 11: d[12] = new String(a).intern(); p = ""; t = 12; continue;
			case 12: d[13] = new String(a).intern(); p = ""; t = 13; continue;
			case 13: d[14] = new String(a).intern(); p = ""; t = 14; continue;
			case 14: d[15] = new String(a).intern(); p = ""; t = 15; continue;
			case 15: d[16] = new String(a).intern(); p = ""; t = 16; continue;
			case 16: d[17] = new String(a).intern(); p = ""; t = 17; continue;
			case 17: d[18] = new String(a).intern(); p = ""; t = 18; continue;
			case 18: d[19] = new String(a).intern(); p = ""; t = 19; continue;
			case 19: d[20] = new String(a).intern(); p = ""; t = 20; continue;
			case 20: d[21] = new String(a).intern(); p = ""; t = 21; continue;
			case 21: d[22] = new String(a).intern(); p = ""; t = 22; continue;
			case 22: d[23] = new String(a).intern(); p = ""; t = 23; continue;
			case 23: d[24] = new String(a).intern(); p = ""; t = 24; continue;
			case 24: d[25] = new String(a).intern(); p = ""; t = 25; continue;
			case 25: d[26] = new String(a).intern(); p = ""; t = 26; continue;
			case 26: d[27] = new String(a).intern(); p = ""; t = 27; continue;
			case 27: d[28] = new String(a).intern(); p = ""; t = 28; continue;
			case 28: d[29] = new String(a).intern(); p = ""; t = 29; continue;
			case 29: d[30] = new String(a).intern(); p = ""; t = 30; continue;
			case 30: d[31] = new String(a).intern(); break;
			default: d[0] = new String(a).intern(); p = ""; t = 0; continue;
			}
			strings = d;
			break;
		}
	}
}
