import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/** A key/value store with typed getters that fall back to their default, read from and written to a properties file. */
public class Settings {

    public static boolean stopEarly;

    protected final Properties values = new Properties();

    public String get(String key, String def) {
        return values.getProperty(key, def);
    }

    public double get(String key, double def) {
        try {
            return Double.parseDouble(values.getProperty(key));
        } catch (Exception e) {
            return def;
        }
    }

    public int get(String key, int def) {
        try {
            return Integer.parseInt(values.getProperty(key));
        } catch (Exception e) {
            return def;
        }
    }

    public boolean get(String key, boolean def) {
        String v = values.getProperty(key);
        if ("true".equalsIgnoreCase(v))
            return true;
        if ("false".equalsIgnoreCase(v))
            return false;
        return def;
    }

    /** The store's switch for optional settings: on unless set off. */
    public boolean isEnabled() {
        return get("options.enabled", true);
    }

    /** The number of detectors whose top and left columns a data set's header carries. */
    public int getDetectorCount() {
        return get("detectors", 1);
    }

    /** The model named by the active-model setting, read from the project's tables; null where none is named. */
    public Config5 getActiveConfig() throws Exception {
        String name = get("model.active", "");
        return name.isEmpty() ? null : AppContext.getInstance().getDataSource().find(name);
    }

    public void put(String key, String value) {
        values.setProperty(key, value == null ? "" : value);
    }

    public void put(String key, double value) {
        values.setProperty(key, Double.toString(value));
    }

    public void put(String key, int value) {
        values.setProperty(key, Integer.toString(value));
    }

    public void put(String key, boolean value) {
        values.setProperty(key, Boolean.toString(value));
    }

    public void load(String path) throws Exception {
        try (InputStream in = new FileInputStream(path)) {
            values.clear();
            values.load(in);
        }
    }

    public void save(String path) throws Exception {
        try (OutputStream out = new FileOutputStream(path)) {
            values.store(out, null);
        }
    }
}
