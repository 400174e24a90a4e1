/** Holds the program-wide event kind; every change is told to the listeners while active. */
public class UnitManager {

    /**
     * Created once when the class loads; getInstance always returns this one.
     */
    static final UnitManager instance = new UnitManager();

    public boolean active = true;
    protected PeakType peakType = PeakType.Peak;
    protected WeakListenerList notifier = new WeakListenerList();

    public static UnitManager getInstance() {
        return instance;
    }

    public PeakType getPeakType() {
        return peakType;
    }

    public void setPeakType(PeakType type) {
        // Setting the same type again notifies nobody.
        if (type == peakType)
            return;
        peakType = type;
        // While inactive the type still changes, but listeners hear nothing, then or later.
        if (active)
            notifier.notifyListeners(this, type);
    }

    public WeakListenerList getNotifier() {
        return notifier;
    }
}
