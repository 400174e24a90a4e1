/*
 * Checks that EntryStore.addEntry keeps its three arguments, in order, as the first, second and
 * third fields of the StringTriple it appends to entries.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class EntryStoreTest {

    @Test
    public void eachEntryKeepsItsThreeStringsInTheirFields() {
        EntryStore store = new EntryStore();
        store.addEntry("a", "b", "c");
        StringTriple t = store.entries.get(0);
        assertEquals("a", t.first);
        assertEquals("b", t.second);
        assertEquals("c", t.third);
    }
}
