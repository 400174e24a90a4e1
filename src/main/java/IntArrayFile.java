/*
 * Serializes an int array together with a version, a boolean flag and a label through a
 * RandomAccessFile, starting at the file's current position. A record is the marker 1000, then
 * version, array length, flag, the label in modified UTF-8, and the ints. save writes these fields
 * and the stream constructor reads them back in that same order.
 */
import java.io.RandomAccessFile;

/**Stores an int array together with a label and a flag, read from and written to a RandomAccessFile.*/
public class IntArrayFile{
    public String label = "";
    public boolean flag;
    public int[] values;
    public boolean loaded;
    public boolean changed = false;
    public int version = -9999;
    public int count;
    public IntArrayFile(){
        values = new int[100];
        loaded = true;
    }
    public IntArrayFile(RandomAccessFile f){
        values = new int[100];
        loaded = true;

        try{
            // loaded stays false unless the whole record reads; a wrong marker returns early with
            // the default 100-entry array and version -9999.
            loaded = false;
            int code = f.readInt();
            if(code != 1000){
                return;
            }
            version = f.readInt();
            // A negative length makes the allocation throw, which is caught and leaves loaded
            // false.
            int currentLength = f.readInt();
            if(currentLength != values.length){
            	values = new int[currentLength];
            }
            flag = f.readBoolean();
            label = f.readUTF();
            for(int i = 0;i<values.length;i++){
                values[i] = f.readInt();
                if(LoopFlags.stop){
                    break;
                }
            }
            loaded = true;
        }catch(Exception t){
            loaded = false;
        }
    }
    /**
     * Starts from 1, so an empty array or one holding only values of 1 or less yields 1.
     */
    public int maxValue(){
    	int m = 1;
        for(int i = 0;i<values.length;i++){
            m = Math.max(m,values[i]);
            if(LoopFlags.stop){
                break;
            }
        }
        return m;
    }
    public void save(RandomAccessFile f){
    	try{
    		int code = 1000;
            f.writeInt(code);
            if(code != 1000){
                return;
            }
            f.writeInt(version);
            f.writeInt(values.length);
            f.writeBoolean(flag);
            f.writeUTF(label);
            for(int i = 0;i<values.length;i++){
                f.writeInt(values[i]);
                if(LoopFlags.stop){
                    break;
                }
            }
		}catch(Exception t){
            ErrorLogger.log(t);
		}
    }
}
