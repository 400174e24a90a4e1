/*
 * A table sized for two entries keeps the first two keys it is given; the third add is dropped, so
 * lookup misses 30 and the count stays 2.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SparseFloatTableTest {

    @Test
    public void keepsValuesByKeyUpToItsCapacity() {
        SparseFloatTable t = new SparseFloatTable(7);
        t.capacity = 2;
        t.allocate();
        t.add(10, 1.5f);
        t.add(20, 2.5f);
        t.add(30, 3.5f);
        assertTrue(t.lookup(20));
        assertEquals(2.5f, t.foundValue, 0);
        assertFalse(t.lookup(30));
        assertEquals(2, t.count);
    }
}
