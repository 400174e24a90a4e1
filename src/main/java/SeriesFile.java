import java.io.RandomAccessFile;

// series data with file read and write
public class SeriesFile {
	
	// parent settings
	final AppSettings settings;
	
	// file state
	public int   width, height;
	public float[] data;
	public float   noData;
	public double  scale;
	public double  offsetX, scaleFactor;
	public long    timestamp;
	
	
	public SeriesFile(AppSettings settings)
	{
		this.settings = settings;
		noData = -9999.f;
		offsetX = 0.0;
		scaleFactor = 1.0;
		timestamp = -9999;
	}
	
	
	// reset height and zero the data samples
	public void setData0( )
	{   int stopFlag = AppSettings.debugFlag;  
		try {
			height = 0;
			for( int i = 0;  i < settings.sampleCount;  ++i ) {
				data[i] = 0.0f;
				if( stopFlag != 0 ) break;
			}
		}catch( Exception ex ) {  ErrorLogger.log(ex);   }
	}
	
	
	// routine to read series data from 
	// indexed start of given random-access file
	public   void  readFrom(RandomAccessFile file)  throws Exception  {
		
		// check identifier and version fields
		int stopFlag = AppSettings.debugFlag;  
		try {
			int ident = file.readInt();
			if( ident != settings.signature )
				throw new Exception( strings[1]);

			int version = file.readInt();
			if( version == 1000 ) {
			
				// handle version-1000 file
				width = file.readInt();
				height = file.readInt();
				scale = file.readDouble();
				data = new float[ settings.sampleCount ];
				for (int i = 0;  i < settings.sampleCount;  ++i) {
					data[i] = file.readFloat();
					if( stopFlag != 0 )  { AppContext.hits++;  break;  }
				}	
				if( stopFlag == 0 ) return;
			}
			if( version == 1001 ) {
			
				// handle version-1001 file
				width = file.readInt();
				height = file.readInt();
				scale = file.readDouble();
				scaleFactor = file.readDouble();
				data = new float[ settings.sampleCount ];
				for (int i = 0;  i < settings.sampleCount;  ++i) {
					data[i] = file.readFloat();
					if( stopFlag != 0 ) break;
				}	
				if( stopFlag == 0 ) return;
			}
			
			if( version == 1002 ) {
			
				// handle version-1002 file
				width = file.readInt();
				height = file.readInt();
				scale = file.readDouble();
				scaleFactor = file.readDouble();
				offsetX = file.readDouble();
				data = new float[ settings.sampleCount ];
				for (int i = 0;  i < settings.sampleCount;  ++i) {
					data[i] = file.readFloat();
					if( stopFlag != 0 ) break;
				}	
				if( stopFlag == 0 ) return;
			}
			if( version == 1003 ) {
			
				// handle version-1003 file
				width = file.readInt();
				height = file.readInt();
				scale = file.readDouble();
				scaleFactor = file.readDouble();
				offsetX = file.readDouble();

				// use block float reader
				data = FileUtil.readFloats(file);
				if( stopFlag == 0 ) return;
			}

			// unrecognized version-error
			throw new Exception( strings[0] );
		}catch( Exception ex ) {  ErrorLogger.log(ex);  throw ex;  }
	}


	// save values to random access file
	public void  writeTo(RandomAccessFile file)
	{  int stopFlag = AppSettings.debugFlag;  
		try {
			// signature field for file
			file.writeInt(settings.signature);
		
			// version field for file
			int version = 1003;  
			file.writeInt(version);
		
			if( version == 1000 ) {
			
				// properties for version #1000
				file.writeInt(width);
				file.writeInt(height);
				file.writeDouble(scale);

				// write float samples
				for (int i = 0;  i < data.length;  ++i) {
					file.writeFloat(data[i]);
					if( stopFlag != 0 ) break;
				}	
			}
			if( version == 1001 ) {
			
				// properties for version #1001
				file.writeInt(width);
				file.writeInt(height);
				file.writeDouble(scale);
				file.writeDouble(scaleFactor);

				// write float samples
				for (int i = 0;  i < data.length;  ++i) {
					file.writeFloat(data[i]);
					if( stopFlag != 0 ) break;
				}	
			}
			if( version == 1002 ) {
			
				// properties for version #1002
				file.writeInt(width);
				file.writeInt(height);
				file.writeDouble(scale);
				file.writeDouble(scaleFactor);
				file.writeDouble(offsetX);

				// write float samples
				for (int i = 0;  i < data.length;  ++i) {
					file.writeFloat(data[i]);
					if( stopFlag != 0 ) break;
				}	
			}
			if( version == 1003 ) {
			
				// properties for version #1003
				file.writeInt(width);
				file.writeInt(height);
				file.writeDouble(scale);
				file.writeDouble(scaleFactor);
				file.writeDouble(offsetX);

				// write float samples as one block
				FileUtil.writeFloats(file, data, data.length);
			}
		}catch( Exception ex ) {  ErrorLogger.log(ex);  }
	}
	
	// constants
	private static final String[] codes = {
		"",
		""
	};

	static {
		for(  int i = 0;  i < 2;  ++i ) {
			final String in = codes[i];
			char[] inData = in.toCharArray();
			int length = inData.length;
			
			int j, key;
			for(  j = 0;  j < length;  ++j ) {
				char ch = inData[j];
				switch( j % 5 ) {
				case 0: key = 0x4; break;
				case 1: key = 0x15; break;
				case 2: key = 0x48; break;
				case 3: key = 0x49; break;
				default: key = 0x69; break;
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
