/** A key/value store whose getters and puts take the type from their default or value. */
public class Settings extends FormModel {

    public static boolean stopEarly;

    public String get(String key, String def) {
        return getString(key, def);
    }

    public double get(String key, double def) {
        return getDouble(key, def);
    }

    public int get(String key, int def) {
        return getInt(key, def);
    }

    /** true or false as stored; the default for any other text. */
    public boolean get(String key, boolean def) {
        // Letter case is ignored: "TRUE" gives true, while "yes", "1" or no stored text give def.
        String v = getString(key, null);
        if ("true".equalsIgnoreCase(v))
            return true;
        if ("false".equalsIgnoreCase(v))
            return false;
        return def;
    }

    /** The store's switch for optional settings: on unless set off. */
    public boolean isEnabled() {
        // Only a stored "false" turns it off; any other value leaves it on.
        return get("options.enabled", true);
    }

    /** The number of detectors whose top and left columns a data set's header carries. */
    public int getDetectorCount() {
        // One detector when the key is unset.
        return get("detectors", 1);
    }

    /** The model named by the active-model setting, read from the project's tables; null where none is named. */
    public ControlPointModel getActiveConfig() throws Exception {
        String name = get("model.active", "");
        // An empty or unset name returns null without touching the data source.
        return name.isEmpty() ? null : AppContext.getInstance().getDataSource().find(name);
    }

    public void put(String key, String value) {
        // null is stored as the empty string.
        putString(key, value == null ? "" : value);
    }

    public void put(String key, double value) {
        putDouble(key, value);
    }

    public void put(String key, int value) {
        putInt(key, value);
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }
}
