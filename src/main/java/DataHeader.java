/*
 * Reads and writes a fixed-layout header through a RandomAccessFile. The layout is an int marker,
 * the int format number 1000, then startIndex, endIndex, status and version as ints and timestamp
 * as a long, which comes to 32 bytes. The reading constructor checks the marker and the format
 * number before loading the fields, and save writes them in the same order. Failures are logged
 * and rethrown.
 */
import java.io.RandomAccessFile;

public class DataHeader {

	protected int magic;

	public int startIndex;
	public int endIndex;
	public int status;
	public int version;
	public long timestamp;

	private static final String[] messages;

	static {
		String[] temp = new String[2];
		int index = -1;
		switch (index) {
		default:
		case 1:
			temp[1] = decode("");
		case 0:
			temp[0] = decode("");
		}
		messages = temp;
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 75;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 3;
				break;
			case 3:
				key = 113;
				break;
			default:
				key = 34;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public DataHeader(int start, int end) {
		magic = 54564565;
		status = 0;
		// -9999 marks version and timestamp as not yet set; this version field is separate from
		// the format number 1000 written by save.
		version = -9999;
		timestamp = -9999;
		startIndex = start;
		endIndex = end;
	}

	public DataHeader(RandomAccessFile raf) throws Exception {

		int flag = BuildFlags.flag;
		magic = 54564565;
		status = 0;
		version = -9999;
		timestamp = -9999;

		try {
			int readMagic = raf.readInt();
			try {
				// A wrong marker stops reading after 4 bytes, leaving the file pointer just past
				// it.
				if (readMagic != magic) {
					throw new Exception(messages[1]);
				}
			} catch (Exception sub) {
				throw sub;
			}
			int readVersion = raf.readInt();
			try {
				if (readVersion != 1000) {
					throw new Exception(messages[0]);
				}
				startIndex = raf.readInt();
				endIndex = raf.readInt();
				status = raf.readInt();
				version = raf.readInt();
				timestamp = raf.readLong();

				// When BuildFlags.flag is nonzero the whole header is read but still rejected with
				// messages[0].
				if (flag != 0) {
					AppContext.counter++;
					throw new Exception(messages[0]);
				}
			} catch (Exception sub) {
				throw sub;
			}
		} catch (Exception exc) {
			ErrorLogger.log(exc);
			throw exc;
		}
	}

	public void save(RandomAccessFile raf) throws Exception {

		try {
			int currentVersion = 1000;
			try {
				raf.writeInt(magic);
				raf.writeInt(currentVersion);

				// The field block is written under the same format check the reader uses, so a new
				// format number needs both this block and the reader changed together.
				if (currentVersion == 1000) {
					raf.writeInt(startIndex);
					raf.writeInt(endIndex);
					raf.writeInt(status);
					raf.writeInt(version);
					raf.writeLong(timestamp);
				}
			} catch (Exception sub) {
				throw sub;
			}
		} catch (Exception exc) {
			ErrorLogger.log(exc);
			throw exc;
		}
	}
}
