/*
 * Lists the files in getFolder that open as a ProfileLine, wrapping each in a ChartSeriesStyle
 * with a cycling colour and showing it by name in that colour. The constructor registers the
 * listener, loads the list and sets the starting selection before it attaches itself as selection
 * listener. After that, each finished selection change notifies the listeners with this panel as
 * sender.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The list of the project's profile lines: the files of its profiles folder that open as one, each
 * with a colour (ChartSeriesStyle). A change of selection is told to the listener.
 */
public class ProfileListPanel extends JPanel implements ListSelectionListener {

    public static int state;
    protected static final Color[] COLORS = { Color.red, Color.blue, Color.magenta, Color.orange, Color.green, Color.cyan };

    protected final DefaultListModel<ChartSeriesStyle> styles = new DefaultListModel<ChartSeriesStyle>();
    protected final JList<ChartSeriesStyle> list = new JList<ChartSeriesStyle>(styles);
    protected final WeakListenerList listeners = new WeakListenerList();

    public ProfileListPanel(boolean multiple, Listener2 listener, int selected) {
        super(new BorderLayout());
        add(new JScrollPane(list), BorderLayout.CENTER);
        list.setSelectionMode(multiple ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean isSelected, boolean hasFocus) {
                ChartSeriesStyle style = (ChartSeriesStyle) value;
                // The cell shows the name that NameValidator makes from the line's base path, not
                // the style object's own text.
                super.getListCellRendererComponent(l, NameValidator.makeName(style.model.getBasePath(), ""), index, isSelected, hasFocus);
                setForeground(style.color);
                return this;
            }
        });
        listeners.addListener(listener);
        reload();
        if (selected < styles.size()) {
            list.setSelectedIndex(selected);
        }
        // Attached after the starting selection, so that first selection is never reported.
        list.addListSelectionListener(this);
    }

    /** The project's folder of profile lines. */
    public static String getFolder() {
        // The folder is the data directory with "profiles" appended, passed through combine with
        // an empty second part.
        return FileUtil.combine(AppContext.getInstance().getDataDirectory() + "profiles", "");
    }

    public void reload() {
        styles.clear();
        // A file that fails to open is logged and skipped. The colour index comes from
        // styles.size(), so skipped files leave no gap, and the seventh line loaded is red again.
        for (String path : FileUtil.listFiles(getFolder(), true, false)) {
            try {
                ChartSeriesStyle style = new ChartSeriesStyle(this);
                style.model = new ProfileLine(path);
                style.color = COLORS[styles.size() % COLORS.length];
                styles.addElement(style);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    public ProfileLine getSelectedProfile() {
        ChartSeriesStyle style = list.getSelectedValue();
        // With several rows selected this gives the lowest selected row's line, and null when none
        // is selected.
        return style == null ? null : style.model;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Events sent while a selection is still adjusting are skipped, so a drag sends one
        // notification at its end.
        if (!e.getValueIsAdjusting()) {
            listeners.notifyListeners(this, null);
        }
    }
}
