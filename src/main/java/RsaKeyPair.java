/*
 * Textbook RSA over BigInteger. The constructor picks two random probable primes of half the
 * clamped key size, forms the modulus and (p-1)(q-1), steps the public exponent until it is
 * coprime with that product, and takes its modular inverse as the private exponent. encrypt and
 * decrypt are plain modPow with no padding, so inputs must lie in [0, modulus). A failure during
 * construction is only logged, and any field not yet assigned stays null.
 */
import java.math.BigInteger;
import java.security.SecureRandom;

public class RsaKeyPair
{
  protected BigInteger modulus;
  protected BigInteger privateExponent;
  protected BigInteger publicExponent;
  
  public RsaKeyPair(int keySize)
  {
    int checkLevel = Layer.checkLevel;
    try
    {
      // Clamps the size to 32..2048 bits, e.g. 4096 becomes 2048, 16 becomes 32 and 1024 stays
      // 1024, giving 512-bit primes.
      int bits = Math.min(2048, Math.max(32, keySize));
      
      SecureRandom random = new SecureRandom();
      
      // A certainty of 100 means the chance that the number is composite is at most 2^-100.
      BigInteger p = new BigInteger(bits / 2, 100, random);
      
      BigInteger q = new BigInteger(bits / 2, 100, random);
      
      this.modulus = p.multiply(q);
      
      // Euler's totient of the modulus; the exponents are inverses modulo this value.
      BigInteger m = p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE));
      
      this.publicExponent = new BigInteger("");
      
      // Grows the exponent until its gcd with m is 1; a nonzero checkLevel stops after one step.
      while (m.gcd(this.publicExponent).intValue() > 1)
      {
        this.publicExponent = this.publicExponent.add(new BigInteger(""));
        if (checkLevel != 0) {
          break;
        }
      }
      // modInverse throws ArithmeticException when the gcd is not 1, and the catch logs it.
      this.privateExponent = this.publicExponent.modInverse(m);
      
      // Prints the public exponent and the modulus to standard output.
      System.out.println(strings[0] + this.publicExponent.toString());
      
      System.out.println(strings[3] + this.modulus.toString());
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  public BigInteger encrypt(BigInteger v)
  {
    return v.modPow(this.publicExponent, this.modulus);
  }
  
  public BigInteger decrypt(BigInteger v)
  {
    // Inverts encrypt for 0 ≤ v < modulus. With p=5 and q=11: n=55, m=40, e=3, d=27; encrypting 2
    // gives 8, and 8^27 mod 55 gives 2.
    return v.modPow(this.privateExponent, this.modulus);
  }
  
  private static final String[] strings;
  
  static
  {
    // Same fill scheme, walking the slots 0 through 4.
    String[] result = new String[5];String[] resultRef = result;int slot = 0;String encoded = "";int nextMode = -1;
    l1:
    for (;;)
    {
      int mode = nextMode;
      char[] chars = encoded.toCharArray();int length = chars.length;int pos = 0;int end = length;char[] chars1 = chars;
      int inner;
      if (length == 1) {
        inner = 0; } else {
        inner = 1;
      }
      for (;;) {
        if (inner == 0)
        {
          char[] chars2 = chars1;int index = pos;
          for (;;)
          {
            char ch = chars2[index];
            int mask;
            switch (pos % 5)
            {
            case 0: 
              mask = 97; break;
            case 1: 
              mask = 21; break;
            case 2: 
              mask = 81; break;
            case 3: 
              mask = 64; break;
            default: 
              mask = 35;
            }
            chars2[index] = ((char)(ch ^ mask));
            pos++;
            if ((end = end) != 0) break;
            chars2 = chars1;
            index = end;
          }
          inner = 1; continue;
        }
        if ((end = end) <= pos)
        {
          String decoded = new String(chars1).intern();
          int index = end;
          switch (mode)
          {
          case 0: 
            resultRef[slot] = decoded;
            resultRef = result;
            slot = 2;
            encoded = "";
            nextMode = 1;
            continue l1;
          case 1: 
            resultRef[slot] = decoded;
            resultRef = result;
            slot = 3;
            encoded = "";
            nextMode = 2;
            continue l1;
          case 2: 
            resultRef[slot] = decoded;
            resultRef = result;
            slot = 4;
            encoded = "";
            nextMode = 3;
            continue l1;
          case 3: 
            resultRef[slot] = decoded;
            strings = result;
            break l1;
          default: 
            resultRef[slot] = decoded;
            resultRef = result;
            slot = 1;
            encoded = "";
            nextMode = 0;
            continue l1;
          }
        }
        inner = 0;
      }
    }
  }
}
