/*
 * Builds a titled Swing panel around a Mapper made for the given Status and drives it from a
 * toolbar. The MenuButton and the shot-display button are handed that same Mapper, so both work on
 * the chain this panel builds. The Run button, with this panel as its listener, exists only for
 * Status.Processing. addPlugin puts the step into the Mapper before it adds the tab, so a failing
 * add leaves no tab without a step.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The panel of a processing sequence: the chain of plug-ins a widget runs its traces through.
 * Its plug-in menu adds steps to the chain; each step shows its settings panel in a tab. A processing
 * flow is run in the background, its first step making the frames the others transform.
 */
public class AppState extends JPanel implements ActionHandler, ActionListener {

    public static int flowState;
    public static int counter;
    public static int mode;

    protected final Status status;
    protected final Mapper mapper;
    protected final JTabbedPane steps = new JTabbedPane();
    protected final JButton runButton = new JButton("Run");

    public AppState() {
        // The no-argument form is a processing flow, so it always has a Run button.
        this("Processing flow", Status.Processing);
    }

    public AppState(String title, Status status) {
        super(new BorderLayout());
        this.status = status;
        this.mapper = new Mapper(status);
        setBorder(BorderFactory.createTitledBorder(title));
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        bar.add(new MenuButton(mapper, false, this));
        if (status == Status.Processing) {
            runButton.addActionListener(this);
            bar.add(runButton);
        }
        JButton shots = new JButton("Shot display");
        shots.addActionListener(e -> AppContext.getInstance().getController().addWidget(new ShotDisplayWidget(mapper), "Shot display", title, true));
        bar.add(shots);
        add(bar, BorderLayout.NORTH);
        add(steps, BorderLayout.CENTER);
    }

    public Mapper getMapper() {
        return mapper;
    }

    public void addPlugin(BasePlugin plugin) throws Exception {
        mapper.add(plugin);
        // A step without a settings panel gets an empty JPanel, so every step still gets a tab.
        steps.addTab(plugin.getTitle(), plugin.hasSettingsPanel() ? plugin.getSettingsPanel() : new JPanel());
        // Selects the newest tab so the step just added shows its settings.
        steps.setSelectedIndex(steps.getTabCount() - 1);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // Every step's panel values are saved first, so the submitted task runs with what is
            // shown on screen.
            for (int i = 0; i < mapper.size(); i++)
                mapper.get(i).saveSettings();
            PipelineTask task = new PipelineTask();
            task.chain = mapper;
            AppContext.getInstance().submit(task);
        } catch (Exception ex) {
            // A failure while saving or submitting is only logged; steps after the failing one are
            // not saved and no task is submitted.
            ErrorLogger.log(ex);
        }
    }
}
