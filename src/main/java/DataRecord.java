/*
 * Holds one record of three integer coordinates, a count, a scale, an offset, a checksum and an
 * array of short samples, and copies it to or from a ByteBuffer at a given byte position using the
 * buffer's byte order. The seven header fields take 4 bytes each at offsets 0 to 24, and the
 * samples start at DATA_OFFSET 40, two bytes each, so a record of n samples spans 40 + 2n bytes
 * and bytes 28 to 39 are not touched. loadFrom fills the record from a SampleBuffer2 instead.
 */
import java.nio.ByteBuffer;

public class DataRecord{
    public int x = -9999;
    public int y = -9999;
    public int z = -9999;
    public int count = 0;
    public float scale = 4;
    public float offset = 0;
    public float checksum = 0;
    public short[] values = null;

    public final static int DATA_OFFSET = 40;
    public final static int OFFSET_X = 0;
    public final static int OFFSET_Y = OFFSET_X + 4;//int
    public final static int OFFSET_Z = OFFSET_Y + 4;//int
    public final static int OFFSET_COUNT = OFFSET_Z + 4;//int
    public final static int OFFSET_SCALE = OFFSET_COUNT + 4;//float
    public final static int OFFSET_OFFSET = OFFSET_SCALE + 4;//float
    public final static int OFFSET_CHECKSUM = OFFSET_OFFSET + 4;//float
	
    public DataRecord(int capacity){
    	try{
    		values = new short[capacity];
		}catch(Exception t){
            ErrorLogger.log(t);
		}
    }
    /**
     * Zeros the whole preallocated array before reading, so any slots that readValues does not
     * fill stay 0. values must be non-null, which the constructor's allocation provides. count
     * comes from getLength and may differ from values.length.
     */
    public void loadFrom(int pre_x,int pre_y,int pre_z,SampleBuffer2 buffer){
    	try{
	        this.x = pre_x;
	        this.y = pre_y;
	        this.z = pre_z;
	        this.scale = buffer.getScale();
	        this.offset = buffer.getOffset();
	        this.count = buffer.getLength();
	        for(int i = 0;i<values.length;i++){
	            values[i] = 0;
                if(RecordFlow.state != 0){
                    break;
                }
	        }
	        this.checksum = buffer.readValues(values);
		}catch(Exception t){
            ErrorLogger.log(t);
		}
    }
    /**
     * Allocates a fresh array of exactly count entries, replacing any earlier one; a count of zero
     * or less leaves values null. Example: count 3 at start 100 reads shorts at bytes 140, 142 and
     * 144. A buffer shorter than start + 40 + 2*count throws, which is logged and leaves the
     * fields already read.
     */
    public void read(java.nio.ByteBuffer buffer,int start){
    	try{
    		x = buffer.getInt(start + DataRecord.OFFSET_X);
	        y = buffer.getInt(start + DataRecord.OFFSET_Y);
	        z = buffer.getInt(start + DataRecord.OFFSET_Z);
	        count = buffer.getInt(start + DataRecord.OFFSET_COUNT);
	        scale = buffer.getFloat(start + DataRecord.OFFSET_SCALE);
	        offset = buffer.getFloat(start + DataRecord.OFFSET_OFFSET);
	        checksum = buffer.getFloat(start + DataRecord.OFFSET_CHECKSUM);
	        if(count > 0){
	            values = new short[count];
	            for(int i = 0;i<values.length;i++){
	                values[i] = buffer.getShort(start + DataRecord.DATA_OFFSET + i*2);
                    if(RecordFlow.state != 0){
                        break;
                    }
	            }
	        }else{
	            values = null;
	        }
		}catch(Exception t){
            ErrorLogger.log(t);
		}
    }
    
    /**
     * Writes count samples, not values.length, so count must not exceed the array length. The
     * header is written before the samples, so a failure part-way leaves a partly written record.
     */
    public void write(java.nio.ByteBuffer buffer,int start){
    	try{
            buffer.putInt(start + DataRecord.OFFSET_X,x);
            buffer.putInt(start + DataRecord.OFFSET_Y,y);
            buffer.putInt(start + DataRecord.OFFSET_Z,z);
            buffer.putInt(start + DataRecord.OFFSET_COUNT,count);
            buffer.putFloat(start + DataRecord.OFFSET_SCALE,scale);
            buffer.putFloat(start + DataRecord.OFFSET_OFFSET,offset);
            buffer.putFloat(start + DataRecord.OFFSET_CHECKSUM,checksum);
            if(count > 0){
                for(int i = 0;i<count;i++){
                    buffer.putShort(start + DataRecord.DATA_OFFSET + i*2,values[i]);
                    if(RecordFlow.state != 0){
                        break;
                    }
                }
            }
		}catch(Exception t){
            ErrorLogger.log(t);
		}
    }
};
