import java.util.ArrayList;

/**
 * The chain of plug-ins of a flow. map runs a trace set through every step, each step taking the
 * output of the one before. Its listeners hear of every settings change of its steps.
 */
public class Mapper extends WeakListenerList implements Listener2 {

    protected final ArrayList<BasePlugin> steps = new ArrayList<BasePlugin>();
    protected final Context context = new Context();

    public Mapper(Status status) {
        context.state = status;
    }

    public int size() {
        return steps.size();
    }

    public BasePlugin get(int index) {
        return steps.get(index);
    }

    public void add(BasePlugin plugin) {
        plugin.context = context;
        plugin.addListener(this);
        steps.add(plugin);
    }

    /** The plug-in menu offers the plug-ins that suit a flow of this status. */
    public String getMenuKey() {
        return context.state.name();
    }

    public void prepare() {
        for (BasePlugin step : steps) {
            step.context = context;
            step.initialize();
        }
    }

    public DataSet2 map(DataSet2 data) {
        try {
            for (BasePlugin step : steps) {
                step.process(data);
                data = step.getData(0);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return data;
    }

    public void onEvent(Object source, Object data) {
        notifyListeners(source, data);
    }
}
