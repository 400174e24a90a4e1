/*
 * Gives one lazily created instance that writes start values through Settings3 and asks the
 * licence API whether the program may run.
 */
import com.macrovision.flexlm.License;

/**
 * The program's start settings (properties, the last window size and load count), kept in the
 * settings store, and its licence gate.
 */
public class SettingsStore {

    static final String WIDTH = "start.width";
    static final String HEIGHT = "start.height";
    static final String LOADED = "start.loaded";

    private static SettingsStore instance;

    public static synchronized SettingsStore getInstance() {
        if (instance == null)
            instance = new SettingsStore();
        return instance;
    }

    public void setProperty(String key, String value) {
        Settings3.put(key, value);
    }

    /** Asks the licence API for a licence with this program's vendor keys; blocked when it refuses. */
    public boolean isBlocked() {
        try {
            // Any exception from the checkout, of whatever kind, counts as a refusal.
            License.checkout(new FlexlmVendorInfo());
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    public void update(int width, int height, int loaded) {
        // Each put saves the file, so one update writes it three times.
        Settings3.put(WIDTH, width);
        Settings3.put(HEIGHT, height);
        Settings3.put(LOADED, loaded);
    }
}
