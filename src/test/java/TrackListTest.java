import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TrackListTest {

    @Test
    public void keepsOnlyNonNegativeRangesThatSpanSomething() {
        TrackList tracks = new TrackList(null);

        assertTrue(tracks.addEntry(1, 2, 30, 4));
        assertFalse(tracks.addEntry(-1, 2, 30, 4));
        assertFalse(tracks.addEntry(5, 5, 5, 5));

        assertEquals(1, tracks.entries.size());
        assertEquals(30, tracks.entries.get(0).endX);
    }
}
