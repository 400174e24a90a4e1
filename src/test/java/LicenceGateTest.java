/*
 * Checks that the vendor has a public key at its default strength but none at strength 5, and that
 * SettingsStore then reports itself blocked.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LicenceGateTest {

    @Test
    public void gateIsBlockedWhenTheLicenceApiRefusesTheVendorsKeys() throws Exception {
        FlexlmVendorInfo vendor = new FlexlmVendorInfo();
        assertNotNull(vendor.getPublicKey(vendor.getDefaultStrength()));
        assertNull(vendor.getPublicKey(5));
        assertTrue(SettingsStore.getInstance().isBlocked());
    }
}
