import javax.swing.JPanel;

/** The panel that owns ControlPanelRows. */
public class ParentPanel extends JPanel {
}
