/*
 * Runs RowTransformer over three channels whose one column holds 5, 5 and 7. The test expects one
 * row copied into the target, id 1 written to channel 1, and -9999 written to channel 2.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RowTransformerTest {

    // column names are hidden strings: the key, flag and id columns of the set are one blank-named column
    @Test
    public void keyPairsGetIdsAndFirstFlaggedRowsAreCopiedOnce() {
        DataSet2 set = new DataSet2();
        int column = set.getColumns().addColumn("", "", DataType.Int);
        for (int v : new int[] { 5, 5, 7 }) {
            set.addChannel().getValues().setInt(column, v);
        }
        MemoryTable target = new MemoryTable();

        new RowTransformer(target, false).transform(set);

        assertEquals(1, target.getRowCount());
        assertEquals(1, target.getInt(0, 0));
        assertEquals(1, set.getChannel(1).getValues().getInt(column));
        assertEquals(-9999, set.getChannel(2).getValues().getInt(column));
    }
}
