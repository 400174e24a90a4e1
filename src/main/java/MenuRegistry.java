/*
 * Holds one prototype of every processing plug-in class in a lazily created, process-wide
 * singleton and answers menu queries from that list: getCategories gives the category names to
 * show and getPlugins the prototypes of one category.
 */
import java.util.ArrayList;
import java.util.TreeSet;

/** The processing plug-ins by menu category: one prototype of every plug-in class. */
public class MenuRegistry {

    protected static MenuRegistry instance;

    protected final ArrayList<BasePlugin> plugins = new ArrayList<BasePlugin>();

    /**
     * Synchronized so two first callers can't each build a registry and instantiate every plug-in
     * twice.
     */
    public static synchronized MenuRegistry getInstance() {
        if (instance == null)
            instance = new MenuRegistry();
        return instance;
    }

    /**
     * Registration order is the order getPlugins returns within a category.
     */
    protected MenuRegistry() {
        plugins.add(new SweepPanel());
        plugins.add(new SettingsPanel4());
        plugins.add(new ClampedSeriesParameter());
        plugins.add(new ExponentPlugin());
        plugins.add(new FloatFieldPanel());
        plugins.add(new SamplingTask());
        plugins.add(new SmoothingPlugin());
        plugins.add(new ThresholdPanel());
        plugins.add(new SmoothingPanel());
        plugins.add(new SpectralNoiseGate());
        plugins.add(new PeakTypeSettingsPanel());
        plugins.add(new SignalPlugin());
        plugins.add(new AlignedSpectrumPanel());
        plugins.add(new AnglePanel());
        plugins.add(new SettingsPanel6());
        plugins.add(new SpectrumParamsPanel());
        plugins.add(new WaveformSettingsPanel());
        plugins.add(new LevelCurveEditor());
        plugins.add(new ExportTask());
        plugins.add(new ThresholdSettingsPanel());
        plugins.add(new AcquisitionTask());
        plugins.add(new SampleTrackLoader());
    }

    /** The categories holding a plug-in for the menu: not hidden unless asked for, and fit for an interactive flow where the key asks for one. */
    public ArrayList<String> getCategories(boolean includeHidden, String menuKey) {
        // The TreeSet drops duplicate categories and sorts them as strings, so each appears once,
        // alphabetically.
        TreeSet<String> categories = new TreeSet<String>();
        for (BasePlugin plugin : plugins) {
            if (plugin.hidden && !includeHidden)
                continue;
            // Non-interactive plug-ins are left out only when menuKey equals the name of
            // Status.Interactive; any other key keeps them.
            if (!plugin.interactive && Status.Interactive.name().equals(menuKey))
                continue;
            categories.add(plugin.category);
        }
        return new ArrayList<String>(categories);
    }

    /**
     * Matches the category exactly and includes hidden plug-ins; the new list holds the shared
     * prototypes themselves.
     */
    public ArrayList<BasePlugin> getPlugins(String category) {
        ArrayList<BasePlugin> found = new ArrayList<BasePlugin>();
        for (BasePlugin plugin : plugins) {
            if (plugin.category.equals(category))
                found.add(plugin);
        }
        return found;
    }
}
