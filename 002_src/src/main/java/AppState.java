import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The panel of a processing sequence: the chain of plug-ins a widget runs its traces through.
 * Its plug-in menu adds steps to the chain; each step shows its settings panel in a tab.
 */
public class AppState extends JPanel implements ActionHandler {

    public static int flowState;
    public static int counter;
    public static int mode;

    protected final Status status;
    protected final Mapper mapper;
    protected final JTabbedPane steps = new JTabbedPane();

    public AppState() {
        this("Processing flow", Status.Processing);
    }

    public AppState(String title, Status status) {
        super(new BorderLayout());
        this.status = status;
        this.mapper = new Mapper(status);
        setBorder(BorderFactory.createTitledBorder(title));
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        bar.add(new MenuButton(mapper, false, this));
        add(bar, BorderLayout.NORTH);
        add(steps, BorderLayout.CENTER);
    }

    public Mapper getMapper() {
        return mapper;
    }

    public void addPlugin(BasePlugin plugin) throws Exception {
        mapper.add(plugin);
        steps.addTab(plugin.getTitle(), plugin.hasSettingsPanel() ? plugin.getSettingsPanel() : new JPanel());
        steps.setSelectedIndex(steps.getTabCount() - 1);
    }
}
