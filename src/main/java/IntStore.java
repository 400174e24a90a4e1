/*
 * Keeps ints in an array grown on demand, with count one past the highest index ever set. It saves
 * or loads them as a UTF name, the count and that many ints; read and write log any failure and
 * rethrow it.
 */
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * growable int column, saved as name, count and values.
 */
public class IntStore {

	protected String name;
	protected int[] values = new int[100];
	protected int count = 0;

	public IntStore(String name) {
		this.name = name;
	}

	public int get(int index) {
		return values[index];
	}

	public void set(int index, int value) {
		// Grows to index+1 plus half the old size: setting index 150 in a 100-slot array gives 201
		// slots.
		if(index >= values.length) values = Arrays.copyOf(values, index + 1 + values.length / 2);
		values[index] = value;
		count = Math.max(count, index + 1);
	}

	public void write(RandomAccessFile f) throws Exception {
		try {
			f.writeUTF(name);
			f.writeInt(count);
			for(int i = 0; i < count; i++) f.writeInt(values[i]);
		} catch(Exception e) { ErrorLogger.log(e); throw e; }
	}

	public void read(RandomAccessFile f) throws Exception {
		try {
			name = f.readUTF();
			count = f.readInt();
			// At least 100 slots, like a new store, so later sets grow from the same base.
			values = new int[Math.max(100, count)];
			for(int i = 0; i < count; i++) values[i] = f.readInt();
		} catch(Exception e) { ErrorLogger.log(e); throw e; }
	}
}
