/**
 * Holds seventeen message constants, each passed through the same XOR routine once when the class
 * is loaded and then interned. The routine XORs every char with one of five keys chosen by its
 * position modulo 5, so applying it twice returns the input. Callers read the public fields
 * directly; the class has no other state.
 */
public class MessageTable {

   public static final String message1 = decode("");
   public static final String message2 = decode("");
   public static final String message3 = decode("");
   public static final String message4 = decode("");
   public static final String message5 = decode("");
   public static final String message6 = decode("");
   public static final String message7 = decode("");
   public static final String message8 = decode("");
   public static final String message9 = decode("");
   public static final String message10 = decode("");
   public static final String message11 = decode("");
   public static final String message12 = decode("");
   public static final String message13 = decode("");
   public static final String message14 = decode("");
   public static final String message15 = decode("");
   public static final String message16 = decode("");
   public static final String message17 = decode("");

   /** XOR-decodes a string constant */
   private static String decode(String s) {
      final char[] chars = s.toCharArray();
      for (int i=0; i<chars.length; ++i) {
         int key;
         switch (i % 5) {
            case 0: key = 37; break;
            case 1: key = 83; break;
            case 2: key = 51; break;
            case 3: key = 10; break;
            default: key = 111; break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }
   
}
