/*
 * Adds samples to a SampleGrid: names group without regard to case, and an entry keeps the level
 * of its first sample. A sample at 10.3, too near the earlier 10.0, is refused.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SampleGridTest {

    @Test
    public void samplesGroupByNameAndCloseSamplesAreRefused() {
        SampleGrid grid = new SampleGrid();

        assertTrue(grid.addSample("a", 1.0, 10.0, 1, 2));
        assertFalse(grid.addSample("A", 5.0, 10.3, 2, 3));
        assertTrue(grid.addSample("A", 5.0, 11.0, 3, 4));
        assertTrue(grid.addSample("b", 2.0, 10.0, 4, 5));

        assertEquals(2, grid.entries.size());
        assertEquals(1.0, grid.entries.get(0).level, 0);
        assertEquals(2, grid.entries.get(0).points.size());
        // 3 is the index of the second, accepted A sample.
        assertEquals(3, grid.entries.get(0).points.get(1).index);
    }
}
