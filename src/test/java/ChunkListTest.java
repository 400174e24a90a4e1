/*
 * Builds 25 traces whose single Int column cycles through 0, 1, 2, then splits them in two ways.
 * buildChunks(4) gives 3 chunks of 10, 10 and 5 rather than strides of 6. buildRange groups by
 * value, and group 2 holds the 8 traces with i % 3 == 2.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChunkListTest {

    private static DataSet2 traces(int count) {
        DataSet2 set = new DataSet2();
        int column = set.getColumns().addColumn("", "", DataType.Int);
        for (int i = 0; i < count; i++) {
            set.addChannel().getValues().setInt(column, i % 3);
        }
        return set;
    }

    @Test
    public void splitsIntoStridesOfAtLeastTenAndIntoValueGroups() throws Exception {
        ChunkList list = new ChunkList();
        list.setSource(traces(25));

        list.buildChunks(4);
        assertEquals(3, list.chunks.size());
        assertEquals(5, list.chunks.get(2).data.size());

        list.buildRange("", "");
        assertEquals(3, list.chunks.size());
        assertEquals(2, list.chunks.get(2).index);
        assertEquals(8, list.chunks.get(2).data.size());
        assertEquals(2, list.chunks.get(2).data.getChannel(7).getValues().getInt(0));
    }
}
