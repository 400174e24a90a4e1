/*
 * The copy holds the very same item instance and the weight 4.0; its text is the item's text, then
 * "4.0", then the weight's root "2".
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class WeightedItemTest {

    @Test
    public void copyKeepsItemAndWeightAndTextShowsWeightAndItsRoot() {
        Candidate c = new Candidate();
        WeightedItem copy = new WeightedItem(new WeightedItem(c, 4.0));

        assertSame(c, copy.getItem());
        assertEquals(c.toString() + "4.02", copy.toString());
    }
}
