/**
 * A settings page that validates, refreshes, resets and applies its input.
 */
public interface Refreshable {
    WeakListenerList getNotifier();

    boolean isInputValid();

    void refresh();

    void reset();

    void apply();
}
