/*
 * Fans events out to listeners held only weakly, so registering never keeps a listener alive. post
 * moves to the event-dispatch thread, snapshots the live listeners under the bus lock while
 * dropping cleared ones, and calls them outside the lock.
 */
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

/** The program-wide event bus: posts reach every registered ChartListener on the event-dispatch thread. */
public class EventBus {

    static final EventBus instance = new EventBus();

    /** The record, and the satellite record, that the record viewer is asked to show (-1: none). */
    public static int recordKey = -1;
    public static int satelliteRecordKey = -1;

    protected final ArrayList<WeakReference<ChartListener>> listeners = new ArrayList<WeakReference<ChartListener>>();

    public static EventBus getInstance() {
        return instance;
    }

    public synchronized void addListener(ChartListener listener) {
        for (WeakReference<ChartListener> l : listeners) {
            // Identity check: adding the same listener twice has no effect.
            if (l.get() == listener)
                return;
        }
        listeners.add(new WeakReference<ChartListener>(listener));
    }

    public static void post(final EventType type, final Object source, final Object data) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    post(type, source, data);
                }
            });
            return;
        }
        ArrayList<ChartListener> live = new ArrayList<ChartListener>();
        synchronized (instance) {
            // Backward so removals don't shift entries not yet visited; add(0, …) keeps
            // registration order.
            for (int i = instance.listeners.size() - 1; i >= 0; i--) {
                ChartListener l = instance.listeners.get(i).get();
                if (l == null)
                    instance.listeners.remove(i);
                else
                    live.add(0, l);
            }
        }
        for (ChartListener l : live) {
            // A throwing listener is logged and the remaining listeners still receive the event.
            try {
                l.onEvent(type, source, data);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    public static void showRecord(Object source, int key) {
        // Only records the key; no event is posted.
        recordKey = key;
    }

    public static void showSatelliteRecord(Object source, int key) {
        satelliteRecordKey = key;
    }
}
