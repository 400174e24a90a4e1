/*
 * All nodes from getNode share one Properties object and one lists map, so key "b" in node "a" is
 * the property "a.b" of the same file. Reads parse the stored text and fall back to the default
 * when the key is missing or, for numbers, when the text won't parse. Lists live only in the
 * shared map and are never written by save.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

/**
 * Typed settings kept as text under keys, read from and written to a properties file.
 * A node shares the store of its parent under the prefix of its name.
 */
public class FormModel {

    protected Properties values;
    protected String prefix;
    protected HashMap<String, ArrayList<String>> lists = new HashMap<String, ArrayList<String>>();

    public FormModel() {
        this(new Properties(), "");
    }

    protected FormModel(Properties values, String prefix) {
        this.values = values;
        this.prefix = prefix;
    }

    public FormModel getNode(String name) {
        // Prefixes nest, so getNode("a").getNode("b") reads key "c" as "a.b.c".
        FormModel node = new FormModel(values, prefix + name + ".");
        node.lists = lists;
        return node;
    }

    public boolean contains(String key) {
        return values.getProperty(prefix + key) != null || lists.containsKey(prefix + key);
    }

    /** The list kept under the key, made empty on first use; it is held in memory only. */
    public ArrayList<String> getList(String key) {
        ArrayList<String> list = lists.get(prefix + key);
        if (list == null) {
            list = new ArrayList<String>();
            lists.put(prefix + key, list);
        }
        return list;
    }

    public String getString(String key, String defaultValue) {
        return values.getProperty(prefix + key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String text = values.getProperty(prefix + key);
        // Boolean.parseBoolean gives false for any text but "true" in any letter case, so only a
        // missing key returns the default.
        return text == null ? defaultValue : Boolean.parseBoolean(text.trim());
    }

    public int getInt(String key, int defaultValue) {
        try {
            String text = values.getProperty(prefix + key);
            // Text is trimmed, so " 12 " gives 12, while "12.5" gives the default.
            return text == null ? defaultValue : Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public double getDouble(String key, double defaultValue) {
        try {
            String text = values.getProperty(prefix + key);
            return text == null ? defaultValue : Double.parseDouble(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public double getDouble(String key) {
        return getDouble(key, 0.0);
    }

    public void putString(String key, String value) {
        values.setProperty(prefix + key, value);
    }

    public void putBoolean(String key, boolean value) {
        putString(key, Boolean.toString(value));
    }

    public void putInt(String key, int value) {
        putString(key, Integer.toString(value));
    }

    public void putDouble(String key, double value) {
        putString(key, Double.toString(value));
    }

    /** Stores the value only where the key has none yet. */
    public void setDefault(String key, int value) {
        // An empty string counts as a value and is kept.
        if (values.getProperty(prefix + key) == null) putInt(key, value);
    }

    public void load(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            // Properties.load adds to the current values, replacing keys the file holds and
            // keeping the rest.
            values.load(in);
        }
    }

    public void save(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Properties.store escapes keys and values, and its key order is unspecified.
            values.store(out, null);
        }
    }
}
