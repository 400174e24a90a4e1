/*
 * Exposes a project as a four-level Swing tree: the AppConfig root, its instruments, two column
 * bindings per instrument, and one cursor readout per binding. Child look-ups go through a map
 * from each instrument to its bindings. The map is rebuilt on every refresh notice, after which
 * every tree listener gets a structure change from the root. Nodes are matched by identity.
 */
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree of a statics project: the project, its layers, the elevation and velocity series of each
 * layer (ColumnBinding), and under each series its readout at the chart cursor (TooltipFormatter).
 * It is rebuilt when the project tells its listeners to refresh.
 */
public class ProjectTreeModel implements TreeModel, ProjectChangeListener {

    protected final AppConfig config;
    /**
     * Index 0 holds the elevation binding and index 1 the velocity binding of each instrument.
     */
    protected HashMap<Instrument, ColumnBinding[]> series = new HashMap<Instrument, ColumnBinding[]>();
    protected ArrayList<TreeModelListener> listeners = new ArrayList<TreeModelListener>();

    public ProjectTreeModel(AppConfig config) {
        this.config = config;
        // Built before registering with the config, so the model is complete before any refresh
        // notice.
        build();
        config.addListener(this);
    }

    /** New bindings of the series (the tables may have been reloaded), each keeping the last pick of the one it replaces. */
    protected void build() {
        HashMap<Instrument, ColumnBinding[]> old = series;
        series = new HashMap<Instrument, ColumnBinding[]>();
        for (int i = 0; i < config.getInstrumentCount(); i++) {
            Instrument instrument = config.getInstrument(i);
            ColumnBinding[] bindings = { instrument.getTitle(SeriesTitle.Elevation), instrument.getTitle(SeriesTitle.Velocity) };
            // Only instruments present before the rebuild hand over their buffers, matched by
            // position: elevation to elevation and velocity to velocity.
            for (int k = 0; old.containsKey(instrument) && k < bindings.length; k++)
                bindings[k].setBuffer(old.get(instrument)[k].getBuffer());
            series.put(instrument, bindings);
        }
    }

    @Override
    public void onTreeRefresh(Object source, String message) {
        build();
        // A single event at the root path tells the tree to reload everything under it.
        TreeModelEvent event = new TreeModelEvent(this, new TreePath(config));
        // Listeners are called on a copy of the list, so a listener may add or remove listeners
        // while it is being notified.
        for (TreeModelListener l : new ArrayList<TreeModelListener>(listeners))
            l.treeStructureChanged(event);
    }

    @Override
    public Object getRoot() {
        return config;
    }

    @Override
    public Object getChild(Object parent, int index) {
        if (parent == config)
            return config.getInstrument(index);
        if (parent instanceof Instrument)
            return series.get(parent)[index];
        if (parent instanceof ColumnBinding)
            return ((ColumnBinding) parent).getCursor();
        return null;
    }

    @Override
    public int getChildCount(Object parent) {
        if (parent == config)
            return config.getInstrumentCount();
        // An instrument missing from the map counts as having no children.
        if (parent instanceof Instrument)
            return series.containsKey(parent) ? series.get(parent).length : 0;
        if (parent instanceof ColumnBinding)
            return 1;
        return 0;
    }

    @Override
    public boolean isLeaf(Object node) {
        // Only cursor readouts are leaves; an instrument or binding is never a leaf, even with no
        // children.
        return node instanceof TooltipFormatter;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        for (int i = 0; i < getChildCount(parent); i++) {
            // Compares by identity, so a child counts only when it is the very object getChild
            // returns; otherwise the result is -1.
            if (getChild(parent, i) == child)
                return i;
        }
        return -1;
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        listeners.add(l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(l);
    }
}
