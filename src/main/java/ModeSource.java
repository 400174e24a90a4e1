/**
 * Where the gather mode (shot, receiver, bin) comes from, with a notifier for its changes.
 */
public interface ModeSource {

    /**
     * Returns the current mode; callers read it again after each notice.
     */
    GatherMode getMode();

    WeakListenerList getNotifier();
}
