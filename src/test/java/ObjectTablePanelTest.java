/*
 * Checks that unticking a data set's row in the panel's table hides its channel and that listeners
 * on the panel's data hear the change with the panel as source.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ObjectTablePanelTest {

    @Test
    public void hidingADataSetInTheTableHidesItsChannelsAndTellsTheListeners() {
        ObjectTablePanel panel = new ObjectTablePanel();
        DataSet2 set = new DataSet2();
        set.addChannel();
        panel.addListener(set);
        Object[] heard = new Object[1];
        Listener2 listener = (source, data) -> heard[0] = source;
        panel.getData().addListener(listener);

        panel.table.setValueAt(Boolean.FALSE, 0, 1);

        assertFalse(set.getChannel(0).visible);
        assertSame(panel, heard[0]);
    }
}
