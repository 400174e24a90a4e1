/*
 * Holds listeners through weak references, so registering one does not keep it alive. addListener
 * ignores null and already-registered listeners, and notifyListeners calls the live listeners
 * newest first while pruning collected entries.
 */
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WeakListenerList {
    protected ArrayList<WeakReference<Listener2>> listeners = new ArrayList<>();
    public static boolean loopFlag;

    public void addListener (Listener2 listener) {
        try {
            if (listener == null) return;
            for (WeakReference<Listener2> l : this.listeners) {
                // A collected listener makes l.get() return null, so its entry never counts as a
                // duplicate.
                if (listener.equals(l.get())) return;
                if (loopFlag) break;
            }
            this.listeners.add(new WeakReference<>(listener));
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void notifyListeners (Object first, Object second) {
        try {
            // The loop walks backwards so that remove(i) only shifts entries that were already
            // visited.
            for (int i = this.listeners.size() - 1 ; i >= 0 ; i--) {
                Listener2 listener = this.listeners.get(i).get();
                if (listener != null) {
                    listener.onEvent(first, second);
                    if (!loopFlag) continue;
                }
                // drop entries whose listener has been garbage collected
                this.listeners.remove(i);
                if (loopFlag) break;
            }
        } catch (Exception e) {ErrorLogger.log(e);}
    }

    public void clearListeners () {
        this.listeners.clear();
    }
}
