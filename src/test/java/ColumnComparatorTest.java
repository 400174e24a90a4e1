/*
 * Sorts three channels with two comparators. LongColumnComparator orders by key and then by
 * second: (1, 7) comes first, then (2, 4e9) before (2, 5e9), values beyond int range that stay
 * distinct as longs. IntColumnComparator, sorting on second and then key, still puts the channel
 * with key 1 first.
 */
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

public class ColumnComparatorTest {

    @Test
    public void channelsSortOnTheFirstColumnThenTheSecond() {
        DataSet2 set = new DataSet2();
        int key = set.getColumns().addColumn("", "k", DataType.Int);
        int second = set.getColumns().addColumn("", "s", DataType.Double);
        double[][] rows = { { 2, 5e9 }, { 1, 7 }, { 2, 4e9 } };
        ArrayList<Channel> channels = new ArrayList<Channel>();
        for (double[] r : rows) {
            Channel c = set.addChannel();
            c.getValues().setDouble(key, r[0]);
            c.getValues().setDouble(second, r[1]);
            channels.add(c);
        }

        LongColumnComparator byLong = new LongColumnComparator();
        byLong.sortColumn = key;
        byLong.secondarySortColumn = second;
        Collections.sort(channels, byLong);
        assertEquals(7, channels.get(0).getValues().getLong(second));
        assertEquals(4000000000L, channels.get(1).getValues().getLong(second));

        IntColumnComparator byInt = new IntColumnComparator();
        byInt.sortColumn = second;
        byInt.secondarySortColumn = key;
        Collections.sort(channels, byInt);
        assertEquals(1, channels.get(0).getValues().getInt(key));
    }
}
