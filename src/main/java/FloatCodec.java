/**
 * Stateless converter from packed IBM single-precision words to Java floats; src needs 4 bytes per
 * dst element.
 */
public class FloatCodec {

    /** Converts big-endian IBM System/360 single-precision words (sign, base-16 exponent biased by 64, 24-bit fraction) to floats. */
    public static void decode(byte[] src, float[] dst) {
        for (int i = 0; i < dst.length; i++) {
            int w = ((src[4 * i] & 0xff) << 24) | ((src[4 * i + 1] & 0xff) << 16)
                    | ((src[4 * i + 2] & 0xff) << 8) | (src[4 * i + 3] & 0xff);
            int fraction = w & 0x00ffffff;
            int exponent = (w >>> 24) & 0x7f;
            // The fraction over 2^24 lies in [0, 1) and is scaled by 16^(exponent - 64). The sign
            // is w's top bit, so w < 0 negates.
            double value = fraction / 16777216.0 * Math.pow(16.0, exponent - 64);
            dst[i] = (float) (w < 0 ? -value : value);
        }
    }
}
