/*
 * Checks that addRangeIfNew returns false when it stores a range and true when the range overlaps
 * one already stored.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IntervalSetTest {

    @Test
    public void aRangeOverlappingAStoredOneIsNotStoredAgain() {
        IntervalSet drawn = new IntervalSet(new SidePanel());

        assertFalse(drawn.addRangeIfNew(10, 20));
        assertTrue(drawn.addRangeIfNew(15, 25));
        assertFalse(drawn.addRangeIfNew(30, 40));
        // 40 to 50 only touches 30 to 40 at 40, yet it counts as overlapping, so shared endpoints
        // count.
        assertTrue(drawn.addRangeIfNew(40, 50));
    }
}
