// Stand-in for the FLEXlm licence API's vendor key provider base (the real library is not served).
package com.macrovision.flexlm;

import java.security.PublicKey;

public abstract class VendorInfo {

    public abstract String getVendorName();

    public abstract PublicKey getPublicKey(int strength);

    public abstract int[] getEncryptionSeeds();

    public abstract int[] getVendorKeys();

    public abstract int[] getCroKeys();

    public abstract int getDefaultStrength();
}
