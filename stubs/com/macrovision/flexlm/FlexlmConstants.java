// Stand-in for the FLEXlm licence API's constants interface (the real library is not served).
package com.macrovision.flexlm;

public interface FlexlmConstants {
}
