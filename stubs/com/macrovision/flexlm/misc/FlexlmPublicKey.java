// Stand-in for the FLEXlm licence API's vendor public key (the real library is not served).
package com.macrovision.flexlm.misc;

import java.security.PublicKey;

public class FlexlmPublicKey implements PublicKey {

    private final String keyData;

    public FlexlmPublicKey(String vendorName, String keyData) {
        this.keyData = keyData;
    }

    public String getAlgorithm() {
        return null;
    }

    public String getFormat() {
        return null;
    }

    public byte[] getEncoded() {
        return keyData.getBytes();
    }
}
