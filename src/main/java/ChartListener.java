/**
 * Hears the application's chart events (type, source, data).
 */
public interface ChartListener {

    /**
     * Receives one event: its type, the object that raised it, and its data.
     */
    void onEvent(EventType type, Object source, Object data);
}
