/**
 * Where the gather mode (shot, receiver, bin) comes from, with a notifier for its changes.
 */
public interface ModeSource {

    Settings4 getMode();

    WeakListenerList getNotifier();
}
