/**
 * Reads integer settings from the column header of a DataSet2, each addressed by a section name
 * and a key, into public fields. loadSettings reads the scalar values first. It then reads
 * per-detector top and left values and weights for detectors 1 up to the count from the
 * application Settings. readValue returns -9999 for an absent entry and 0 when the lookup throws.
 * Each of the four per-detector arrays has 10 slots from the constructor, and slot 0 is never
 * filled from the header.
 */
public class ParameterSet{
    public int  xOffset,
                yOffset,
                zOffset,
                width,
                scale,

                rows,
                cols,
                depth,
                speed,
                delay,
                enabled,
                version;
    public int[]    topValues,
                    leftValues,
                    topWeights,
                    leftWeights;
    public void loadSettings(DataSet2 set)throws Exception{
        try{
            // version is reset here and not read from the header by this method.
            version = -9999;
            Header h = set.getColumns();

            enabled = readValue(h,lookupStrings[0],lookupStrings[3]);

            xOffset = readValue(h,lookupStrings[1],lookupStrings[5]);
            yOffset = readValue(h,lookupStrings[1],lookupStrings[4]);
            zOffset = readValue(h,lookupStrings[1],lookupStrings[6]);
            width = readValue(h,lookupStrings[1],lookupStrings[9]);
            scale = readValue(h,lookupStrings[1],lookupStrings[2]);

            rows = readValue(h,lookupStrings[7],lookupStrings[5]);
            cols = readValue(h,lookupStrings[7],lookupStrings[4]);
            depth = readValue(h,lookupStrings[7],lookupStrings[6]);

            speed = readValue(h,lookupStrings[0],lookupStrings[10]);
            delay = readValue(h,lookupStrings[0],lookupStrings[8]);
            
            AppContext.getInstance();
            Settings p = AppContext.getInstance().getSettings();
            int detectors = p.getDetectorCount();
            for(int i = 0;i<leftValues.length;i++){
            	// Slots are preset to -9999 so entries past the detector count read as absent.
            	topValues[i] = leftValues[i] = topWeights[i] = leftWeights[i] = -9999;
                if(Diagnostics.enabled){
                    break;
                }
            }
            // Indices run from 1 to detectors, so more than 9 detectors throws at index 10; the
            // exception is logged and the later slots stay -9999.
            for(int i = 1;i<=detectors;i++){
            	topValues[i] = readValue(h,lookupStrings[1],DataFlags.topKey(i));
            	leftValues[i] = readValue(h,lookupStrings[1],DataFlags.leftKey(i));
            	topWeights[i] = readValue(h,lookupStrings[7],DataFlags.topKey(i));
            	leftWeights[i] = readValue(h,lookupStrings[7],DataFlags.leftKey(i));
                if(Diagnostics.enabled){
                    break;
                }
            }
        }catch(Exception t){
            ErrorLogger.log(t);
        }
    }
    public int readValue(Header h,String section,String key){
    	try{
            // -9999 marks a missing entry, set apart from a failed read, which returns 0 after
            // logging.
            if(!h.hasColumn(section,key)){
                return -9999;
            }
            return h.getInt(section,key);
		}catch(Exception t){
            ErrorLogger.log(t);
            return 0;
		}
    }
    public ParameterSet(){
    	if(Diagnostics.enabled){
            // The allocation counter only moves when diagnostics are enabled.
            AppContext.allocationCount++;
    	}
        topValues = new int[10];
        leftValues = new int[10];
        topWeights = new int[10];
        leftWeights = new int[10];
    }
	private static final String[] lookupStrings;
	static {
		String buffer[] = new String[11];
		int index = 0;
		
		
		buffer[index++] = ParameterSet.decode("");
		buffer[index++] = ParameterSet.decode("");
		buffer[index++] = ParameterSet.decode("");
		buffer[index++] = ParameterSet.decode("");
		buffer[index++] = ParameterSet.decode("");
		buffer[index++] = ParameterSet.decode("");
		buffer[index++] = ParameterSet.decode("");
		buffer[index++] = ParameterSet.decode("");
		buffer[index++] = ParameterSet.decode("");
		buffer[index++] = ParameterSet.decode("");
		buffer[index++] = ParameterSet.decode("");
		lookupStrings = buffer;
	}
	//XOR-decodes an obfuscated string literal
	private static String decode(String s){
		char[] chars = s.toCharArray();
		int count = chars.length;
		for(int j=0;j<count;j++){
			char c = chars[j];

			switch(j%5){
				case 0:{
					c = (char)(c ^ 0x7d);
					break;
				}
				case 1:{
					c = (char)(c ^ 0x4e);
					break;
				}
				case 2:{
					c = (char)(c ^ 0x36);
					break;
				}
				case 3:{
					c = (char)(c ^ 0x07);
					break;
				}
				default:{
					c = (char)(c ^ 0x5e);
					break;
				}
			}
			chars[j] = c;
		}
		return new String(chars).intern();
	}
}
