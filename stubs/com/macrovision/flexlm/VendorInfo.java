// Stand-in for the FLEXlm licence API's vendor key provider base (the real library is not served).
package com.macrovision.flexlm;

public abstract class VendorInfo {
}
