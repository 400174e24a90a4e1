/*
 * Base for a flow step that also keeps listeners through WeakListenerList. The defaults describe a
 * step that is not a source: initialize succeeds, hasNext is false and getFrame returns null. next
 * increments processedCount before it calls getFrame, so the count includes every call, even one
 * that returns null. isConfigured is true only for steps marked isSource.
 */
import javax.swing.JComponent;

/**
 * A step of a processing flow. A step has a menu identity, an optional settings panel and its own
 * settings; it takes a trace set in process and hands out its result as output 0. A source step
 * (isSource) makes the frames a flow starts from: initialize, then hasNext and next until hasNext
 * is false. Listeners are told when the settings change.
 */
public abstract class BasePlugin extends WeakListenerList {

    public String name = "";
    public String description = "";
    public String category = "";

    public boolean enabled = true;
    public boolean hidden;
    public boolean interactive = true;
    /**
     * Sources override initialize, hasNext and getFrame, because the defaults below end a flow at
     * once.
     */
    public boolean isSource;

    public boolean valid = true;
    public String errorMessage = "";

    public FormModel settings = new FormModel();
    public Context context;
    public long processedCount;

    public abstract String getTitle();

    /** Takes the values of the settings panel into the settings. */
    public abstract void saveSettings();

    public abstract boolean hasSettingsPanel();

    public abstract JComponent getSettingsPanel() throws Exception;

    protected abstract void process(DataSet2 data) throws Exception;

    public abstract DataSet2 getData(int index) throws Exception;

    public boolean initialize() {
        return true;
    }

    public boolean hasNext() {
        return false;
    }

    public DataSet2 getFrame() {
        return null;
    }

    public DataSet2 next() {
        processedCount++;
        return getFrame();
    }

    public double getProgress() {
        return 0;
    }

    /** Only a source can start a flow. */
    public boolean isConfigured() {
        return isSource;
    }

    public boolean isValid() {
        return valid;
    }
}
