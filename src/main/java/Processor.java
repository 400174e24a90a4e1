/**
 * Receives a notification carrying its source object and returns nothing.
 */
public interface Processor {
    void onNotify(Object source);
}
