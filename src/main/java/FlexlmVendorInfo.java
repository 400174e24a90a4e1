/*
 * Feeds vendor data to the flexlm API by extending VendorInfo. The vendor name and public-key
 * strings come from a static string table that is unmasked once when the class loads. getPublicKey
 * picks one of those strings by strength, and the seed and key getters build a new array on each
 * call.
 */
import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

/** Implementation of a vendor key provider.
 */
public class FlexlmVendorInfo
  extends VendorInfo 
  implements FlexlmConstants {


  /** Constructs the stub */
  public FlexlmVendorInfo() throws FlexlmException {
    
  }

  /**
   * The table is built during class initialisation, so decode is static and needs no instance
   * state.
   */
  private final static String[] S = new String[] {
    decode(""),
    decode(""),
    decode(""),
    decode("")
  };

  /** Reverses the XOR masking applied to the string table. */
  private static String decode(String masked) {
    char[] chars = masked.toCharArray();
    for(int i = 0; i < chars.length; i++) {
      int key;
      // Each char is XORed with a key cycling through five values by position, so positions 0 and
      // 5 both use 72. Applying it twice gives back the input, and the result is interned.
      switch(i % 5) {
      case 0: key = 72; break;
      case 1: key = 66; break;
      case 2: key = 38; break;
      case 3: key = 74; break;
      default: key = 64; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /** @return name of this vendor */
  public String getVendorName() {
    return S[3]; 
  }

  /** Supplies the key to the flexlm API 
   */
  public PublicKey getPublicKey(int strength) {
    switch(strength) {
    // Strengths 2, 3 and 4 use table entries 2, 1 and 0; any other strength returns null, which
    // callers must handle.
    case 2: return new FlexlmPublicKey(getVendorName(),S[2]);
    case 3: return new FlexlmPublicKey(getVendorName(),S[1]); 
    case 4: return new FlexlmPublicKey(getVendorName(),S[0]);
    default: return null;
    }
  }

  public int[] getEncryptionSeeds() {
    int[] ret = new int[2];
    ret[0] = 0x00000000;
    ret[1] = 0x00000000;
    return ret;
  }

  public int[] getVendorKeys() {
    // With debug mode nonzero this adds one to ImportChoiceDialog's shared count; the returned
    // array is always empty.
    int count = ImportChoiceDialog.instanceCount;
    int[] keys = {};
    if (AppContext.debugMode != 0) {
      count++;
      ImportChoiceDialog.instanceCount = count;
    }
    return keys;
  }

  public int[] getCroKeys() {
    int[] ret = new int[2];
    ret[0] = 0x00000000;
    ret[1] = 0x00000000;
    return ret;
  }



  public int getDefaultStrength() {
    // Strength 3 makes getPublicKey use table entry 1.
    return 3; //Default strength
  }


}
