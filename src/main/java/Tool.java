/**
 * A mouse or key interaction on a LayerStack: it gets the canvas events, draws its overlay and
 * tells its listeners when its state changed.
 */
public abstract class Tool {

    public static int debugLevel;
    public static int flowState;
    public static int mode;

    public boolean active;
    public boolean consumed;
    public boolean inProgress;
    /**
     * fireChanged passes its source and data to every listener added here.
     */
    protected WeakListenerList notifier = new WeakListenerList();

    public Tool() {
    }

    /**
     * Listeners are only added; this class offers no way to remove one.
     */
    public void addListener(Listener2 listener) {
        notifier.addListener(listener);
    }

    public void fireChanged(Object source, Object data) {
        notifier.notifyListeners(source, data);
    }

    /**
     * Subclasses must supply event handling, overlay drawing and reset; this class itself only
     * keeps the listeners.
     */
    public abstract void handleEvent(InputEvent event);

    public abstract void draw(LineDrawer drawer);

    public abstract void reset();
}
