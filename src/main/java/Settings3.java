/*
 * Wraps one shared Settings store behind synchronized static getters and setters. The store is
 * loaded once, from a file in the user's home folder, when the class is first used. Every put
 * writes the whole file again at once. Load and save failures are only logged, so the store keeps
 * working in memory either way.
 */
import java.io.File;

import javax.swing.JTextField;

/** The program-wide settings store of the processing plug-ins, kept in a properties file in the user's folder. */
public class Settings3 {

    static final String path = new File(System.getProperty("user.home"), ".seismic-settings.properties").getPath();
    static final Settings store = new Settings();

    static {
        try {
            // A missing file is not an error; the store simply starts without values from disk.
            if (new File(path).isFile())
                store.load(path);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static synchronized String get(String key, String def) {
        return store.get(key, def);
    }

    public static synchronized double get(String key, double def) {
        return store.get(key, def);
    }

    public static synchronized int get(String key, int def) {
        return store.get(key, def);
    }

    public static synchronized boolean get(String key, boolean def) {
        return store.get(key, def);
    }

    public static synchronized void put(String key, String value) {
        store.put(key, value);
        save();
    }

    public static synchronized void put(String key, double value) {
        store.put(key, value);
        save();
    }

    public static synchronized void put(String key, int value) {
        store.put(key, value);
        save();
    }

    public static synchronized void put(String key, boolean value) {
        store.put(key, value);
        save();
    }

    /** Shows the stored value, or the default, in a text field. */
    public static void initField(JTextField field, String key, double def) {
        // Double.toString decides the text: 0.5 shows as "0.5" and 0.0001 as "1.0E-4".
        field.setText(Double.toString(get(key, def)));
    }

    static void save() {
        try {
            store.save(path);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
