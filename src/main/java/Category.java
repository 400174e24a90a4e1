/*
 * Keeps a preferences node named rootName under the user root, with one child node per view name
 * that holds the view's filter and divider position. getProvider makes each DataProvider once,
 * over that child node and the AppContext table of the same name, and caches it. recalculate and
 * refreshViews then act only on the providers made so far.
 */
import java.util.HashMap;
import java.util.prefs.Preferences;

/**
 * The model behind the tabbed table views: the data providers by name, each over the open project's
 * table of that name, the result tables built for the views, and the views' filters and divider
 * positions, kept in a preferences node.
 */
public class Category {

    /** The views' tables: an imported project's shots, receivers and traces. */
    public static final String PRIMARY_KEY = "primary";
    public static final String SECONDARY_KEY = "secondary";
    public static final String TERTIARY_KEY = "records";
    public static final String BONE_WIRES = "boneWires";
    public static final String DARK_COMMON = "darkCommon";
    public static final String BRIGHT_COMMON = "brightCommon";

    /**
     * These keys live in each view's child node, not in the root node.
     */
    static final String FILTER_KEY = "filter";
    static final String DIVIDER_KEY = "divider";

    public HashMap<String, MemoryTable> tables = new HashMap<String, MemoryTable>();

    protected Preferences preferences;
    protected HashMap<String, DataProvider> providers = new HashMap<String, DataProvider>();

    public Category(String rootName) {
        // node creates the node if it does not exist yet.
        preferences = Preferences.userRoot().node(rootName);
    }

    public Preferences getPreferences() {
        return preferences;
    }

    /** The provider of the given name, made on first use over the project's table of that name. */
    public DataProvider getProvider(String name) {
        DataProvider provider = providers.get(name);
        if (provider == null) {
            provider = new DataProvider(preferences.node(name), AppContext.getInstance().table(name));
            providers.put(name, provider);
        }
        return provider;
    }

    /** The text a view's values must contain to be listed. */
    public String getFilter(String name) {
        // The empty string when the view has none stored.
        return preferences.node(name).get(FILTER_KEY, "");
    }

    public int getDividerLocation(String name) {
        // 200 until a location is stored for the view.
        return preferences.node(name).getInt(DIVIDER_KEY, 200);
    }

    public void setDividerLocation(String name, int location) {
        preferences.node(name).putInt(DIVIDER_KEY, location);
    }

    /** Numbers the column specs of every provider by their place after rows were added or removed. */
    public void recalculate() {
        for (DataProvider provider : providers.values()) {
            // Renumbers in list order: specs left at 0, 2 and 3 after a removal become 0, 1 and 2.
            for (int i = 0; i < provider.getColumns().size(); i++)
                provider.getColumns().get(i).index = i;
        }
    }

    /** Tells the views of every provider to show its data again. */
    public void refreshViews() {
        // Sends null data, and only to providers already made through getProvider.
        for (DataProvider provider : providers.values())
            provider.getNotifier().notifyListeners(provider, null);
    }
}
