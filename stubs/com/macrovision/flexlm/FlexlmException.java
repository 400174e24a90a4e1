// Stand-in for the FLEXlm licence API's exception (the real library is not served).
package com.macrovision.flexlm;

public class FlexlmException extends Exception {

    public FlexlmException(String message) {
        super(message);
    }
}
