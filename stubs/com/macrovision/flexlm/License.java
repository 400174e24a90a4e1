// Stand-in for the FLEXlm licence API's checkout call (the real library is not served).
// It always refuses: no licence is ever granted.
package com.macrovision.flexlm;

public class License {

    public static void checkout(VendorInfo vendor) throws FlexlmException {
        throw new FlexlmException("no licence granted");
    }
}
