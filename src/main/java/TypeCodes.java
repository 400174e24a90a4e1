/*
 * Translates between the application's DataType values and java.sql.Types codes, and turns either
 * form into a suffix string from a 12-entry table built when the class loads. It also chooses a
 * DataSource implementation from a storage-type name, matched case-insensitively, and
 * createDefault feeds create the storage type held by AppContext's instance. typeCode and
 * typeFromCode are not exact inverses: typeFromCode also accepts code -5 and REAL and reads any
 * unknown code as Text, whereas typeCode throws for a DataType it does not list.
 */
import java.sql.Types;

public class TypeCodes {
	public static int counter;

	private static final String[] strings;
	static {
		// Same scheme as a state machine. Starting at state -1 it fills slot 0, each later state
		// fills the next slot, and state 10 fills slot 11 and exits. Mode 1 checks for remaining
		// characters, and mode 0 XORs one character with the key picked by its position modulo 5
		// before the interned result is stored.
		String[] blockContainer = new String[12];
		String[] block = blockContainer;
		int index = 0;
		String value = "";
		int phase = -1;
		decode: for (;;) {
			int condition = phase;
			char[] values = value.toCharArray();
			int length = values.length;
			int indexCounter = 0;
			int end = length;
			char[] token = values;
			int state;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			for (;;) {
				if (state == 0) {
					char[] tokenBuffer = token;
					int position = indexCounter;
					for (;;) {
						char character = tokenBuffer[position];
						int key;
						switch (indexCounter % 5) {
						case 0:
							key = 118;
							break;
						case 1:
							key = 6;
							break;
						case 2:
							key = 83;
							break;
						case 3:
							key = 107;
							break;
						default:
							key = 100;
							break;
						}
						tokenBuffer[position] = (char) (character ^ key);
						indexCounter++;
						if ((end = end) != 0) {
							break;
						}
						tokenBuffer = token;
						position = end;
					}
					state = 1;
				} else {
					int threshold = end;
					if (threshold > indexCounter) {
						state = 0;
					} else {
						String name = new String(token).intern();
						threshold = end;
						switch (condition) {
						case 0:
							block[index] = name;
							block = blockContainer;
							index = 2;
							value = "";
							phase = 1;
							break;
						case 1:
							block[index] = name;
							block = blockContainer;
							index = 3;
							value = "";
							phase = 2;
							break;
						case 2:
							block[index] = name;
							block = blockContainer;
							index = 4;
							value = "";
							phase = 3;
							break;
						case 3:
							block[index] = name;
							block = blockContainer;
							index = 5;
							value = "";
							phase = 4;
							break;
						case 4:
							block[index] = name;
							block = blockContainer;
							index = 6;
							value = "";
							phase = 5;
							break;
						case 5:
							block[index] = name;
							block = blockContainer;
							index = 7;
							value = "";
							phase = 6;
							break;
						case 6:
							block[index] = name;
							block = blockContainer;
							index = 8;
							value = "";
							phase = 7;
							break;
						case 7:
							block[index] = name;
							block = blockContainer;
							index = 9;
							value = "";
							phase = 8;
							break;
						case 8:
							block[index] = name;
							block = blockContainer;
							index = 10;
							value = "";
							phase = 9;
							break;
						case 9:
							block[index] = name;
							block = blockContainer;
							index = 11;
							value = "";
							phase = 10;
							break;
						case 10:
							block[index] = name;
							break decode;
						default:
							block[index] = name;
							block = blockContainer;
							index = 1;
							value = "";
							phase = 0;
							break;
						}
						break;
					}
					state = 0;
				}
			}
		}
		strings = blockContainer;
	}

	/**
	 * An unmatched name yields null. Failures, including a null token, are logged and also yield
	 * null.
	 */
	public static DataSource create(String token, boolean reading, String path) {
		try {
			if (token.equalsIgnoreCase(strings[9])) {
				return new DatabaseConnector2(reading, path);
			}
			if (token.equalsIgnoreCase(strings[9])) {
				return new DatabaseConnector(reading, path);
			}
			if (!token.equalsIgnoreCase(strings[10])) {
				return null;
			}
			// The raw storage name picks RawReader or RawWriter on path by the reading flag,
			// whereas the database connector receives the flag itself.
			return reading ? new RawReader(path) : new RawWriter(path);
		} catch (Exception exception) {
			ErrorLogger.log(exception);
			return null;
		}
	}

	public static DataSource createDefault(boolean reading, String path) {
		try {
			return create(AppContext.getInstance().getStorageType(), reading, path);
		} catch (Exception exception) {
			ErrorLogger.log(exception);
			return null;
		}
	}

	/**
	 * Appends the suffix for the DataType's SQL code, using the same table entries as unitSuffix,
	 * so the two must change together. A DataType that typeCode rejects, null included, makes it
	 * throw; the catch logs the exception and returns entry 2 alone, without the prefix.
	 */
	public static String appendUnit(String prefix, DataType channel) {
		try {
			int type = typeCode(channel);
			if (type == -5) {
				return prefix + strings[3];
			}
			if (type == Types.BOOLEAN) {
				return prefix + strings[1];
			}
			if (type == Types.SMALLINT) {
				return prefix + strings[5];
			}
			if (type == Types.INTEGER) {
				return prefix + strings[6];
			}
			if (type == Types.VARCHAR) {
				return prefix + strings[4];
			}
			if (type == Types.DOUBLE) {
				return prefix + strings[0];
			}
			if (type == Types.FLOAT) {
				return prefix + strings[7];
			}
			return prefix + strings[8];
		} catch (Exception exception) {
			ErrorLogger.log(exception);
			return strings[2];
		}
	}

	/**
	 * Unlisted codes fall through to entry 8. For example, Types.REAL gets it, even though
	 * typeFromCode reads REAL as Float.
	 */
	public static String unitSuffix(int type) {
		try {
			if (type == -5) {
				return strings[3];
			}
			if (type == Types.BOOLEAN) {
				return strings[1];
			}
			if (type == Types.SMALLINT) {
				return strings[5];
			}
			if (type == Types.INTEGER) {
				return strings[6];
			}
			if (type == Types.VARCHAR) {
				return strings[4];
			}
			if (type == Types.DOUBLE) {
				return strings[0];
			}
			if (type == Types.FLOAT) {
				return strings[7];
			}
			return strings[8];
		} catch (Exception exception) {
			ErrorLogger.log(exception);
			return strings[2];
		}
	}

	/**
	 * Maps the six listed DataType constants to their java.sql.Types codes. Anything else, null
	 * included, throws an Exception with entry 11 as its message, and each try/catch only
	 * rethrows.
	 */
	public static int typeCode(DataType dataType) throws Exception {
		try {
			if (dataType == DataType.Bool) {
				return Types.BOOLEAN;
			}
		} catch (Exception exception) {
			throw exception;
		}
		try {
			if (dataType == DataType.Short) {
				return Types.SMALLINT;
			}
		} catch (Exception exception) {
			throw exception;
		}
		try {
			if (dataType == DataType.Int) {
				return Types.INTEGER;
			}
		} catch (Exception exception) {
			throw exception;
		}
		try {
			if (dataType == DataType.Float) {
				return Types.FLOAT;
			}
		} catch (Exception exception) {
			throw exception;
		}
		try {
			if (dataType == DataType.Double) {
				return Types.DOUBLE;
			}
		} catch (Exception exception) {
			throw exception;
		}
		try {
			if (dataType == DataType.Text) {
				return Types.VARCHAR;
			}
		} catch (Exception exception) {
			throw exception;
		}
		throw new Exception(strings[11]);
	}

	/**
	 * Several codes collapse onto one DataType: -5 and INTEGER both give Int, and FLOAT and REAL
	 * both give Float. So Float goes to FLOAT and back to Float, while a code not listed here,
	 * such as a date code, is read as Text.
	 */
	public static DataType typeFromCode(int type) throws Exception {
		try {
			if (type == -5) {
				return DataType.Int;
			}
		} catch (Exception exception) {
			throw exception;
		}
		try {
			if (type == Types.BOOLEAN) {
				return DataType.Bool;
			}
		} catch (Exception exception) {
			throw exception;
		}
		try {
			if (type == Types.DOUBLE) {
				return DataType.Double;
			}
		} catch (Exception exception) {
			throw exception;
		}
		try {
			if (type == Types.FLOAT) {
				return DataType.Float;
			}
		} catch (Exception exception) {
			throw exception;
		}
		try {
			if (type == Types.REAL) {
				return DataType.Float;
			}
		} catch (Exception exception) {
			throw exception;
		}
		try {
			if (type == Types.INTEGER) {
				return DataType.Int;
			}
		} catch (Exception exception) {
			throw exception;
		}
		try {
			if (type == Types.SMALLINT) {
				return DataType.Short;
			}
		} catch (Exception exception) {
			throw exception;
		}
		try {
			if (type == Types.VARCHAR) {
				return DataType.Text;
			}
		} catch (Exception exception) {
			throw exception;
		}
		return DataType.Text;
	}
}
