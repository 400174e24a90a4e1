/*
 * Keeps a synchronized list of bindings and answers listener callbacks by finding the binding
 * whose key is the callback's source object, then saving that binding. Adding, removing and both
 * lookups lock the list itself, so a lookup's iteration cannot interleave with an add or remove.
 * onValue also writes the reported number into the binding's cache entry before saving, onEvent
 * only saves, and the two message callbacks do nothing. Exceptions inside the list methods are
 * logged rather than rethrown, and a failed lookup yields null.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListenerRegistry implements Listener
{
    /**
     * Each access below holds this list's monitor, because iterating a synchronized list is not
     * atomic on its own.
     */
    List<Binding> listeners;
    
    public ListenerRegistry() {
        try {
            this.listeners = Collections.synchronizedList(new ArrayList<Binding>());
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Null and duplicate bindings are both accepted; the lookups skip null entries.
     */
    public void addListener(final Binding binding) {
        try {
            synchronized (this.listeners) {
                this.listeners.add(binding);
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Removes only the first element equal to the argument, so a binding added twice is still
     * registered once after one call.
     */
    public void removeListener(final Binding binding) {
        try {
            synchronized (this.listeners) {
                this.listeners.remove(binding);
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Returns the first binding, in insertion order, whose cache entry's name equals name.
     * Bindings with a null entry are skipped, and a null name matches nothing. An entry whose
     * getName returns null throws inside the loop; that exception is logged and the method returns
     * null.
     */
    public Binding findByName(final String name) {
        final int breakFlag = CacheEntry.breakFlag;
        try {
            synchronized (this.listeners) {
                for (final Binding binding : this.listeners) {
                    if (binding != null) {
                        final CacheEntry entry = binding.getEntry();
                        try {
                            if (entry != null && entry.getName().equals(name)) {
                                return binding;
                            }
                        }
                        catch (Exception ex2) {
                            throw ex2;
                        }
                    }
                    if (breakFlag != 0) {
                        break;
                    }
                }
                return null;
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return null;
    }
    
    /**
     * Matches with != on the reference, not equals, so only the exact Key instance stored in a
     * binding is found. Returns the first match, or null if there is none.
     */
    Binding findByKey(final Key key) {
        Binding value = null;
        try {
            synchronized (this.listeners) {
                for (final Binding binding : this.listeners) {
                    try {
                        if (binding == null || binding.getKey() != key) {
                            continue;
                        }
                    }
                    catch (Exception ex2) {
                        throw ex2;
                    }
                    value = binding;
                    break;
                }
                return value;
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return value;
        }
    }
    
    @Override
    public void onValueWithMessage(final Object o, final double n, final String s) throws InterruptedException {
    }
    
    @Override
    public void onValue(final Object o, final double n) throws InterruptedException {
        // The cast sits outside any try, so a source that is not a Key throws ClassCastException
        // to the caller.
        final Binding binding = findByKey((Key) o);
        if (binding != null) {
            // The entry's percent is overwritten before save, so the saved state includes the new
            // value; the matched binding's entry is used without a null check.
            binding.getEntry().percent = n;
            binding.save();
        }
    }
    
    @Override
    public void onMessage(final Object o, final String s) throws InterruptedException {
    }
    
    @Override
    public void onEvent(final Object o) throws InterruptedException {
        final Binding binding = findByKey((Key) o);
        if (binding != null) {
            binding.save();
        }
    }
}
