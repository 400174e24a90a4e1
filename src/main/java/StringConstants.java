/**
 * Holds nineteen public constants, configKey1 through configKey19, each built once during class
 * initialisation by passing stored text through the private decode. decode XORs every character
 * with a key picked by its position modulo 5, so the key pattern repeats every five characters. It
 * interns the resulting string, so equal constants share one instance. The public constructor does
 * nothing, and the constants are static, so they are read without an instance.
 */
public class StringConstants {
	
	public StringConstants() {
		
	} // end constructor
	
	public static final String configKey1 = decode("");
	public static final String configKey2 = decode("");
	public static final String configKey3 = decode("");
	public static final String configKey4 = decode("");
	public static final String configKey5 = decode("");
	public static final String configKey6 = decode("");
	public static final String configKey7 = decode("");
	public static final String configKey8 = decode("");
	public static final String configKey9 = decode("");
	public static final String configKey10 = decode("");
	public static final String configKey11 = decode("");
	public static final String configKey12 = decode("");
	public static final String configKey13 = decode("");
	public static final String configKey14 = decode("");
	public static final String configKey15 = decode("");
	public static final String configKey16 = decode("");
	public static final String configKey17 = decode("");
	public static final String configKey18 = decode("");
	public static final String configKey19 = decode("");

	// undoes the XOR masking of the stored text
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for(int i = 0; i < cs.length; i++) {
			int k;
			switch(i % 5) {
				case 0: k = 101; break;
				case 1: k = 64; break;
				case 2: k = 6; break;
				case 3: k = 106; break;
				default: k = 97; break;
			}
			cs[i] = (char) (cs[i] ^ k);
		}
		return new String(cs).intern();
	} // end decode
	
} // end StringConstants
