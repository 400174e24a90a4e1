/*
 * Keeps a list of Task2 items and a separate list of weakly held Observer listeners.
 * notifyListeners calls update(this) on each listener that has not been collected, and isAnyActive
 * reports whether some item has active set. When Task2.traceEnabled is set, both loops stop after
 * their first element. Errors are logged here rather than passed on, and getItem returns null for
 * a bad index.
 */
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class ItemRegistry {

    protected ArrayList<Task2> items = new ArrayList<Task2>();
    /**
     * Listeners are held weakly, so the registry does not keep them alive; a caller that holds no
     * other reference may stop receiving updates. Cleared references are never removed from this
     * list.
     */
    protected ArrayList<WeakReference<Observer>> listeners = new ArrayList<WeakReference<Observer>>();

    public void clearItems() {
        try {
            items.clear();
        } catch (Exception exc) {
            ErrorLogger.log(exc);
        }
    }

    public void addItem(Task2 item) {
        try {
            if (item != null) {
                // Nulls are ignored but duplicates are not checked, so the same task added twice
                // is counted twice by getItemCount.
                items.add(item);
            }
        } catch (Exception exc) {
            ErrorLogger.log(exc);
        }
    }

    public int getItemCount() {
        return items.size();
    }

    public Task2 getItem(int index) {
        try {
            return items.get(index);
        } catch (Exception exc) {
            ErrorLogger.log(exc);
            return null;
        }
    }

    public void addListener(Observer item) {
        try {
            if (item == null) {
                return;
            }
            // The same observer added twice is wrapped twice and receives two updates per
            // notifyListeners call.
            listeners.add(new WeakReference<Observer>(item));
        } catch (Exception exc) {
            ErrorLogger.log(exc);
        }
    }

    public void clearListeners() {
        try {
            listeners.clear();
        } catch (Exception exc) {
            ErrorLogger.log(exc);
        }
    }

    public void notifyListeners() {
        boolean traceEnabled = Task2.traceEnabled;
        try {
            Iterator<WeakReference<Observer>> it = listeners.iterator();
            while (it.hasNext()) {
                WeakReference<Observer> reference = it.next();
                Observer listener = reference.get();
                try {
                    if (listener != null) {
                        listener.update(this);
                    }
                } catch (Exception exc) {
                    // A listener's exception leaves the loop and is caught by the outer handler,
                    // so the listeners after it are not updated on that call.
                    throw exc;
                }
                if (traceEnabled) {
                    break;
                }
            }
        } catch (Exception exc) {
            ErrorLogger.log(exc);
        }
    }

    public boolean isAnyActive() {
        boolean traceEnabled = Task2.traceEnabled;
        try {
            Iterator<Task2> it = items.iterator();
            while (it.hasNext()) {
                Task2 item = it.next();
                // Returns on the first active item, so an empty list gives false.
                if (item.active) {
                    return true;
                }
                if (traceEnabled) {
                    return false;
                }
            }
        } catch (Exception exc) {
            ErrorLogger.log(exc);
        }
        return false;
    }
}
