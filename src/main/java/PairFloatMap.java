/**
 * Holds up to capacity float values keyed by int pairs in parallel arrays: set capacity, call
 * reset to allocate them, add until full, then call lookup, which reports a hit and leaves the
 * value in lastValue.
 */
public class PairFloatMap {
	public int width;
	public int height;
	public int capacity = 0;
	public int[] keys1;
	public int[] keys2;
	public float[] values;
	public int size = 0;
	public float lastValue;

	public PairFloatMap(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void reset() {
		size = 0;
		keys1 = new int[capacity];
		keys2 = new int[capacity];
		values = new float[capacity];
	}

	public boolean lookup(int value1, int value2) {
		boolean bit = BaseElement.debug;
		int i = 0;
		while (i < size) {
			// add never rejects a repeated pair, so the earliest stored copy is the one found
			// here.
			if (value1 == keys1[i] && value2 == keys2[i]) {
				lastValue = values[i];
				return true;
			}
			i++;
			if (bit) {
				return false;
			}
		}
		return false;
	}

	public void add(int key1, int key2, float value) {
		try {
			// Once size reaches capacity, further entries are dropped without notice.
			if (size >= capacity) {
				return;
			}
			keys1[size] = key1;
			keys2[size] = key2;
			values[size] = value;
			size += 1;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
