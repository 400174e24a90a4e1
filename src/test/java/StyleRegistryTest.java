/*
 * Checks that styles and filters are keyed by name without regard to case: a second setStyle under
 * another case replaces the first, and removing a filter in any case removes it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import org.junit.Test;

public class StyleRegistryTest {

    @Test
    public void stylesAndFiltersAreKeptOncePerNameIgnoringCase() {
        StyleRegistry registry = new StyleRegistry();
        registry.setStyle("Wells", Color.red, 2, StyleKind.Line);
        registry.setStyle("wells", Color.blue, 5, StyleKind.Fill);
        registry.addFilter("Top");
        registry.addFilter("TOP");

        // "Wells" and "wells" are the same entry, so one style remains, carrying the later blue
        // colour and depth 5.
        assertEquals(1, registry.getStyleCount());
        assertEquals(Color.blue, registry.getStyle(0).color);
        assertEquals(5, registry.getStyle(0).depth);
        assertTrue(registry.containsFilter("top"));
        registry.removeFilter("top");
        assertFalse(registry.containsFilter("Top"));
    }
}
