/*
 * Checks that ListenerList calls every added Processor with the notified object; both listeners
 * add to one list, so it ends with two entries.
 */
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class ListenerListTest {

    @Test
    public void everyListenerHearsTheNotification() {
        ArrayList<Object> heard = new ArrayList<Object>();
        Processor first = heard::add, second = heard::add;
        ListenerList list = new ListenerList();
        list.addListener(first);
        list.addListener(second);

        list.notifyListeners("changed");

        assertEquals(2, heard.size());
        assertEquals("changed", heard.get(1));
    }
}
